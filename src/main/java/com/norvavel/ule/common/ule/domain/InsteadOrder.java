/*
 * Builds an order object from a JSON object, together with its delivery records and the products
 * in each delivery. The outer constructor copies the top-level keys, then passes each element of
 * the "delevery" array to InsteadDelevery. That constructor in turn passes each element of its
 * "prd" array to InsteadPrd. A key is read only when present, so an absent key leaves its field at
 * the declared default, which is null for strings without one. A malformed nested element throws
 * JSONException up through all three constructors, so no partly built order is returned.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsteadOrder implements Serializable{
	private static final long serialVersionUID = 1928711453899801116L;
	public String order_id;//	订单id
	public String esc_orderid;//	ESCORDERID
	public String create_time;//	creation Date
	public String order_amount;//	orderAmount
	public String order_status;//	orderDisplayStatus
	public String order_sub_status;//	orderSubStatus
	/**
	 * Kept as text rather than a boolean; "false" stays unless the JSON supplies its own string.
	 */
	public String isConfirmOrder="false";
	public String supportBuyType;
	public String orderType;//	订单类型
	public String pay_amount;//	实付金额
	public String transUsrPhone;//	代购人电话
	public String transProvince="";//	代购城市-省
	public String transCity="";//	代购城市-市
	public String transArea="";//	代购城市-区
	public String transAddress="";//	代购地址
	public String transPhone="";//	代购人座机
	public String transMobile="";//	代购人手机
	public String transName="";//	代购人名称
	/**
	 * Defaults to the text "0.0" when the JSON has no transAmount key; the value is never parsed
	 * as a number here.
	 */
	public String transAmount="0.0";//	代购金额
	public String allCommented = "";//订单是否评论过,"true":评论过,"false"或空:未评论
	public String storeId ="";
	public String supportedByType ="";
	public String isOrderComment ="false";//true已评论 false未评论
	public String feedback ="";
	public int    transType  =3;
	public int    shipitemNotifyEmail=0 ;
	/**
	 * Filled in JSON array order by the constructor; it stays an empty list, never null, when the
	 * "delevery" key is absent.
	 */
	public List<InsteadDelevery> delevery = new ArrayList<InsteadDelevery>();
	public String serviceQuality="";//服务评价
	public String logisticsQuality="";//物流评价
	/**
	 * Neither this nor the address below is assigned by the constructor, so both are null until a
	 * caller sets them.
	 */
	public Invoice ticket;
	public Address to;//	代购人地址
	public String buyerNote="";
	
	/**
	 * Selection state; the constructor never touches it, so every parsed order starts as false.
	 */
	public boolean isChoose;//用于记录选中状态
	
	
	/**
	 * Non-static inner class, so each instance keeps a reference to the InsteadOrder that created
	 * it. Serializing a delivery therefore also serializes that order.
	 */
	public class InsteadDelevery implements Serializable{
		private static final long serialVersionUID = 1928231453899801116L;
		public String delevery_order_id;//	运单编号
		public String storage_name;//	出货仓库
		public String order_status;//	运单状态
		public String order_sub_status;//	运单子状态
		public String package_id;//	包裹单号
		public String package_status;//	包裹状态
		public String complete_time="";//	订单完成时间
		public String sale_type="";//	销售类型
		public List<InsteadPrd> prd = new ArrayList<InsteadPrd>();
		public String orderType = "";//	订单类型
		public String esc_orderid = "";//	创建订单号
		/**
		 * Not read from JSON; stays 0 until a caller records which delivery this is.
		 */
		public int positionInDelevery = 0;//记录属于哪个delevery
		/**
		 * A missing key leaves the first six fields null, while complete_time and sale_type keep
		 * their "" default.
		 */
		public InsteadDelevery(JSONObject jsn) throws JSONException {
			if (jsn.has("delevery_order_id")) {
				this.delevery_order_id = jsn.getString("delevery_order_id");
			}
			if (jsn.has("storage_name")) {
				this.storage_name = jsn.getString("storage_name");
			}
			if (jsn.has("order_status")) {
				this.order_status = jsn.getString("order_status");
			}
			if (jsn.has("order_sub_status")) {
				this.order_sub_status = jsn.getString("order_sub_status");
			}
			if (jsn.has("package_id")) {
				this.package_id = jsn.getString("package_id");
			}
			if (jsn.has("package_status")) {
				this.package_status = jsn.getString("package_status");
			}
			if (jsn.has("complete_time")) {
				this.complete_time = jsn.optString("complete_time");
			}
			if (jsn.has("sale_type")) {
				this.sale_type = jsn.optString("sale_type");
			}
			// Products are added in array order; a non-object element makes getJSONObject throw,
			// which aborts this delivery and the enclosing order.
			if (jsn.has("prd")) {
				JSONArray ja = jsn.getJSONArray("prd");
				for(int i = 0;i < ja.length(); i++){
					prd.add(new InsteadPrd(ja.getJSONObject(i)));
				}
			}
		}
		
	}

	/**
	 * Also an inner class of InsteadOrder; when built inside InsteadDelevery's constructor, the
	 * enclosing order is supplied implicitly.
	 */
	public class InsteadPrd implements Serializable{
		private static final long serialVersionUID = 1L;
		public String attributes;//	商品属性
		public String sal_price;//	价格
		public String sku_desc;//	sku描述
		public String product_pic;//	商品图片地址
		public String listing_id;//	SKUID
		public String item_weight;//	重量
		public String product_name;//	商品名称
		public String item_id;//	商品ID
		public String product_num;//	购买数量
		/**
		 * Unlike the delivery's own delevery_order_id, this and phoneNum are never filled from
		 * JSON by the constructor.
		 */
		public String delevery_order_id;//运单编号
		public String buyer_comment;//评价内容
		/**
		 * Defaults to "true" when the key is absent, which the field's own comment reads as
		 * already commented.
		 */
		public String is_comment="true";//是否已经评论过
		public String phoneNum="";
		
		public InsteadPrd(JSONObject jsn) throws JSONException {
			if (jsn.has("attributes")) {
				this.attributes = jsn.getString("attributes");
			}
			if (jsn.has("sal_price")) {
				this.sal_price = jsn.getString("sal_price");
			}
			if (jsn.has("sku_desc")) {
				this.sku_desc = jsn.getString("sku_desc");
			}
			if (jsn.has("product_pic")) {
				this.product_pic = jsn.getString("product_pic");
			}
			if (jsn.has("listing_id")) {
				this.listing_id = jsn.getString("listing_id");
			}
			if (jsn.has("item_weight")) {
				this.item_weight = jsn.getString("item_weight");
			}
			if (jsn.has("product_name")) {
				this.product_name = jsn.getString("product_name");
			}
			if (jsn.has("item_id")) {
				this.item_id = jsn.getString("item_id");
			}
			if (jsn.has("product_num")) {
				this.product_num = jsn.getString("product_num");
			}
			if (jsn.has("buyer_comment")) {
				this.buyer_comment = jsn.optString("buyer_comment");
			}
			if (jsn.has("is_comment")) {
				this.is_comment = jsn.optString("is_comment");
			}
		}
		
	}
	
	/**
	 * Reads the top-level keys and builds the deliveries last. getString is used for the
	 * identifiers and amounts, optString for most of the trans* and flag fields.
	 */
	public InsteadOrder(JSONObject jsn) throws JSONException {
		if (jsn.has("order_id")) {
			this.order_id = jsn.getString("order_id");
		}
		if (jsn.has("esc_orderid")) {
			this.esc_orderid = jsn.getString("esc_orderid");
		}
		if (jsn.has("create_time")) {
			this.create_time = jsn.getString("create_time");
		}
		if (jsn.has("order_amount")) {
			this.order_amount = jsn.getString("order_amount");
		}
		if (jsn.has("order_status")) {
			this.order_status = jsn.getString("order_status");
		}
		if (jsn.has("order_sub_status")) {
			this.order_sub_status = jsn.getString("order_sub_status");
		}
		if (jsn.has("supportBuyType")) {
			this.supportBuyType = jsn.optString("supportBuyType");
		}
		if(jsn.has("isConfirmOrder")){
			this.isConfirmOrder = jsn.optString("isConfirmOrder");
		}
		if (jsn.has("orderType")) {
			this.orderType = jsn.getString("orderType");
		}
		// Unlike most fields, pay_amount and transUsrPhone get an explicit fallback when absent:
		// "0.00" and "" rather than null.
		if (jsn.has("pay_amount")) {
			this.pay_amount = jsn.getString("pay_amount");
		}else{
			this.pay_amount = "0.00";
		}
		if (jsn.has("transUsrPhone")) {
			this.transUsrPhone = jsn.getString("transUsrPhone");
		}else{
			this.transUsrPhone = "";
		}
		// The four address parts treat the literal text "null", after trimming, as empty, so "
		// null " becomes "" while "nullable" is kept. The phone, mobile and name fields below get
		// no such check.
		if (jsn.has("transProvince")) {
			this.transProvince = jsn.optString("transProvince");
			if(this.transProvince != null && this.transProvince.trim().equals("null")){
				this.transProvince = "";
			}
		}
		if (jsn.has("transCity")) {
			this.transCity = jsn.optString("transCity");
			if(this.transCity != null && this.transCity.trim().equals("null")){
				this.transCity = "";
			}
		}
		if (jsn.has("transArea")) {
			this.transArea = jsn.optString("transArea");
			if(this.transArea != null && this.transArea.trim().equals("null")){
				this.transArea = "";
			}
		}
		if (jsn.has("transAddress")) {
			this.transAddress =  jsn.optString("transAddress");
			if(this.transAddress != null && this.transAddress.trim().equals("null")){
				this.transAddress = "";
			}
		}
		if (jsn.has("transPhone")) {
			this.transPhone =  jsn.optString("transPhone");
		}
		if (jsn.has("transMobile")) {
			this.transMobile =  jsn.optString("transMobile");
		}
		if (jsn.has("transName")) {
			this.transName =  jsn.optString("transName");
		}
		if (jsn.has("transAmount")) {
			this.transAmount =  jsn.optString("transAmount");
		}
		if(jsn.has("allCommented")){
			this.allCommented = jsn.optString("allCommented");
		}
		if(jsn.has("storeId")){
			this.storeId = jsn.optString("storeId");
		}
		if(jsn.has("supportedByType")){
			this.supportedByType = jsn.optString("supportedByType");
		}
		if(jsn.has("isOrderComment")){
			this.isOrderComment = jsn.optString("isOrderComment");
		}
		
		if(jsn.has("feedback")){
			this.feedback= jsn.optString("feedback");
		}
		// Both ints come through optInt, so a present but non-numeric value gives 0, overriding
		// the declared defaults of 3 and 0.
		if(jsn.has("transType")){
			this.transType= jsn.optInt("transType");
		}
		if(jsn.has("shipitemNotifyEmail")){
			this.shipitemNotifyEmail= jsn.optInt("shipitemNotifyEmail");
		}
		if(jsn.has("buyerNote")){
			this.buyerNote= jsn.optString("buyerNote");
		}
		
		// Deliveries keep array order, so delevery.get(i) matches element i of the JSON; an empty
		// array leaves the list empty.
		if (jsn.has("delevery")) {
			JSONArray data = jsn.getJSONArray("delevery");
			for (int i = 0; i < data.length(); i++) {
				delevery.add(new InsteadDelevery(data.getJSONObject(i)));
			}
		}
		
	}

}
