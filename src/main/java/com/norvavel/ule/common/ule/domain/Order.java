/*
 * Maps one order JSON object into flat string fields plus nested Delevery packages, each holding
 * Prd product lines. The Order constructor reads the top-level keys and builds each Delevery from
 * the "delevery" array, and each Delevery builds Prd items from its "prd" array. Delevery and Prd
 * are inner classes bound to their Order. A Delevery copies the order's cancel and confirm flags
 * when it is created and writes queryAuditDetailFlag back onto the order, so the order's
 * constructor must read those flags before building packages. The no-argument constructors give
 * placeholder objects whose assigned fields are blank strings.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1928711453899801116L;

	/**
	 * Fields without an initializer stay null when the JSON lacks their key. Most fields with an
	 * initializer keep that default instead, while pay_amount and transUsrPhone get explicit
	 * fallbacks in the constructor.
	 */
	public String order_id;

	public String esc_orderid;

	public String create_time;

	public String order_amount;

	public String order_status;

	public String orderTag;

	public String order_sub_status;
	public String supportBuyType;
	/**
	 * "false" survives JSON construction when the key is missing, and each Delevery copies it. The
	 * no-argument constructor replaces it with "".
	 */
	public String isConfirmOrder = "false";
	public String orderType = "";
	public String pay_amount;
	
	public String businessType = "";
	public String transUsrPhone;
	
	public List<Delevery> delevery = new ArrayList<Delevery>();
	public String transProvince = "";
	public String transCity = "";
	public String transArea = "";
	public String transTown = "";
	public String transAddress = "";
	public String transPhone = "";
	public String transMobile = "";
	public String transName = "";
	/**
	 * "0.0" is kept when the JSON lacks transAmount. The no-argument constructor sets "" instead.
	 */
	public String transAmount = "0.0";
	public String allCommented = "";
	public String storeId = "";
	public String supportedByType = "";
	public String isOrderComment = "false";
	public String feedback = "";
	/**
	 * Starts at 3 unless the JSON has "transType". optInt yields 0 when that value cannot be read
	 * as a number.
	 */
	public int transType = 3;
	public int shipitemNotifyEmail = 0;
	public String isCanDelete = "";
	public String isCanResume = "";
	public String isCanCancel = "";
	public String isMerAuditFlag = "";
	public String merchantAuditStatusDes = "";
	public String queryAuditDetailFlag = "";
	public String toHtml5URL = "";
	public String virSupportedBuyType = "";
	public String serviceQuality = "";
	public String logisticsQuality = "";
	
	public String buyerNote = "";
	
	public String activityUrl = "";
	public String activityDesc = "";
    public String orderActiveTime = "";
    public String isYuSiFlag = "";
    public String orderTotalCommission = "";
    
    public String pay_version = "";
    
    public String isGroupFlag = "";
    
    public String orderStatusDesc = "";
    public String isShowCountdownFlag = "";
    public String currentMillisTime = "";
    public String orderActiveMillisTime = "";
    
    public String faceValue;
    public String mobile;
    public String couponAmount;
    
    public String isCheckSFZ = "";
    
    /**
     * Not read from JSON by either constructor. It starts false and is changed only by code
     * outside this class.
     */
    public boolean isChoose;
    

	/**
	 * Non-static inner class: its constructor reads and writes the enclosing Order's fields.
	 * Serializing a Delevery also serializes that Order.
	 */
	public class Delevery implements Serializable{
		private static final long serialVersionUID = 1928231453899801116L;
		public String delevery_order_id;
		public String storage_name;
		public String order_status;
		public String order_sub_status;
		public String package_id;
		public String package_status;
		
		public String complete_time = "";
		
		public String sale_type = "";
		public List<Prd> prd = new ArrayList<Prd>();
		/**
		 * The JSON constructor never reads orderType, esc_orderid, positionInDelevery, isCheckSFZ,
		 * userName or orderTag, so they keep their initial values. orderTag keeps null and the
		 * others keep "" or 0.
		 */
		public String orderType = "";
		public String esc_orderid = "";
		public int positionInDelevery = 0;
		public String logisticsName = "";
		public String isMerAuditFlag = "";
		public String toHtml5URL = "";
		public String isCheckSFZ = "";
		public String userName = "";
		/**
		 * These two fields are snapshots taken when the package is created. Later changes to the
		 * order's isCanCancel or isConfirmOrder are not reflected here.
		 */
		public String deleveryIsCanCancel;
		public String deleveryIsConfirmOrder;
		public String orderTag;

		public Delevery(JSONObject jsn) throws JSONException {
			// Order reads isCanCancel and isConfirmOrder before it builds its delevery list. Each
			// package therefore gets the order's values, which are "" and "false" when those keys
			// were absent.
			this.deleveryIsCanCancel = isCanCancel; //取订单的
			this.deleveryIsConfirmOrder = isConfirmOrder; 
			if (jsn.has("delevery_order_id")) {
				this.delevery_order_id = jsn.optString("delevery_order_id");
			}
			if (jsn.has("storage_name")) {
				this.storage_name = jsn.optString("storage_name");
			}
			if (jsn.has("order_status")) {
				this.order_status = jsn.optString("order_status");
			}
			if (jsn.has("order_sub_status")) {
				this.order_sub_status = jsn.optString("order_sub_status");
			}
			if (jsn.has("package_id")) {
				this.package_id = jsn.optString("package_id");
			}
			if (jsn.has("package_status")) {
				this.package_status = jsn.optString("package_status");
			}
			if (jsn.has("complete_time")) {
				this.complete_time = jsn.optString("complete_time");
			}
			if (jsn.has("sale_type")) {
				this.sale_type = jsn.optString("sale_type");
			}
			if(jsn.has("logisticsName")){
				this.logisticsName = jsn.optString("logisticsName");
			}
			if(jsn.has("isMerAuditFlag")){
				this.isMerAuditFlag = jsn.optString("isMerAuditFlag");
			}
			if(jsn.has("toHtml5URL")){
				this.toHtml5URL = jsn.optString("toHtml5URL");
			}
			if (jsn.has("queryAuditDetailFlag")) {
				// Delevery has no field of this name, so this writes the enclosing Order's
				// queryAuditDetailFlag. With several packages, the last one carrying the key wins.
				// The order-level key, read later in Order's constructor, overrides them all.
				queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
			}
			// A "prd" value that is not an array, or an element that is not an object, throws
			// JSONException and aborts the whole Order construction.
			if (jsn.has("prd")) {
				JSONArray ja = jsn.getJSONArray("prd");
				for (int i = 0; i < ja.length(); i++) {
					prd.add(new Prd(ja.getJSONObject(i)));
				}
			}
		}

		/**
		 * Unlike the JSON constructor, this copies nothing from the enclosing order.
		 * deleveryIsCanCancel, deleveryIsConfirmOrder and orderTag are left null.
		 */
		public Delevery() {
			this.delevery_order_id = "";
			this.storage_name = "";
			this.order_status = "";
			this.order_sub_status = "";
			this.package_id = "";
			this.package_status = "";
			this.complete_time = "";
			this.sale_type = "";
			this.prd = new ArrayList<Prd>();
		}
	}

	/**
	 * Also a non-static inner class, so each product line keeps a reference to its Order.
	 */
	public class Prd implements Serializable{
		public String attributes;
		public String sal_price;
		public String sku_desc;
		public String product_pic;
		public String listing_id;
		public String item_weight;
		public String product_name;
		public String item_id;
		public String product_num;
		public String buyer_comment;
		public String is_comment = "true";
		public String listingTag;
		public String phoneNum = "";
		public String toTshirUrl;
		public String isCanReplace = "";
		public String noSupMerchant = "";
		public String replaceMsg = "";
		public String merchantSku = "";
		public String prdCommission = "";
		public String merchantOnlyid = "";
		public String delevery_order_id;

		/**
		 * The first eleven fields use optString with no has check, so an absent key becomes "".
		 * is_comment keeps "true" unless the key is present. delevery_order_id is never read here
		 * and stays null.
		 */
		public Prd(JSONObject jsn) throws JSONException {
			this.attributes = jsn.optString("attributes");
			this.sal_price = jsn.optString("sal_price");
			this.sku_desc = jsn.optString("sku_desc");
			this.product_pic = jsn.optString("product_pic");
			this.listing_id = jsn.optString("listing_id");
			this.item_weight = jsn.optString("item_weight");
			this.product_name = jsn.optString("product_name");
			this.item_id = jsn.optString("item_id");
			this.product_num = jsn.optString("product_num");
			this.buyer_comment = jsn.optString("buyer_comment");
			this.merchantOnlyid = jsn.optString("merchantOnlyid");
			if (jsn.has("is_comment"))
				this.is_comment = jsn.optString("is_comment");
			if(jsn.has("listingTag")){
				this.listingTag = jsn.optString("listingTag");
			};
			if(jsn.has("toTshirUrl")){
				this.toTshirUrl = jsn.optString("toTshirUrl");
			};
			if (jsn.has("isCanReplace")) {
				isCanReplace = jsn.optString("isCanReplace");
			}
			if (jsn.has("noSupMerchant")) {
				noSupMerchant = jsn.optString("noSupMerchant");
			}
			if (jsn.has("replaceMsg")) {
				replaceMsg = jsn.optString("replaceMsg");
			}
			if (jsn.has("merchantSku")) {
				merchantSku = jsn.optString("merchantSku");
			}
			if (jsn.has("prdCommission")) {
				prdCommission = jsn.optString("prdCommission");
			}
		}

		/**
		 * Sets is_comment to "" rather than the JSON path's "true". phoneNum, merchantSku,
		 * prdCommission and merchantOnlyid keep their "" initializers. delevery_order_id stays
		 * null.
		 */
		public Prd() {
			this.attributes = "";
			this.sal_price = "";
			this.sku_desc = "";
			this.product_pic = "";
			this.listing_id = "";
			this.listingTag = "";
			this.toTshirUrl = "";
			this.item_weight = "";
			this.product_name = "";
			this.item_id = "";
			this.product_num = "";
			this.buyer_comment = "";
			this.is_comment = "";
			this.isCanReplace = "";
			this.noSupMerchant = "";
			this.replaceMsg = "";
		}
	}
	
	public Address to;
	
	public Invoice ticket;

	public Order(JSONObject jsn) throws JSONException {
		// These three are read with no has check, so a missing key gives "" rather than null.
		this.isCanDelete = jsn.optString("isCanDelete");
		this.isCanResume = jsn.optString("isCanResume");
		// read before the delevery list, whose items copy this flag
		this.isCanCancel = jsn.optString("isCanCancel");
		
		if(jsn.has("faceValue")){
			this.faceValue = jsn.optString("faceValue");
		}
		
		if(jsn.has("mobile")){
			this.mobile = jsn.optString("mobile");
		}
		
		if(jsn.has("couponAmount")){
			this.couponAmount = jsn.optString("couponAmount");
		}
		
		if(jsn.has("order_id")){
			this.order_id = jsn.optString("order_id");
		}
		if(jsn.has("esc_orderid")){
			this.esc_orderid = jsn.optString("esc_orderid");
		}
		if(jsn.has("create_time")){
			this.create_time = jsn.optString("create_time");
		}
		if(jsn.has("order_amount")){
			this.order_amount = jsn.optString("order_amount");
		}
		if(jsn.has("order_status")){
			this.order_status = jsn.optString("order_status");
		}
		if(jsn.has("orderTag")){
			this.orderTag = jsn.optString("orderTag");
		}
		
		if(jsn.has("order_sub_status")){
			this.order_sub_status = jsn.optString("order_sub_status");
		}
		if(jsn.has("supportBuyType")){
			this.supportBuyType = jsn.optString("supportBuyType");
		}
		if(jsn.has("isConfirmOrder")){
			this.isConfirmOrder = jsn.optString("isConfirmOrder");
		}
		if(jsn.has("orderType")){
			this.orderType = jsn.optString("orderType");
		}
		if(jsn.has("businessType")){
			this.businessType = jsn.optString("businessType");
		}
		if(jsn.has("pay_amount")){
			// These fallbacks guarantee that an absent key leaves neither pay_amount nor
			// transUsrPhone null.
			this.pay_amount = jsn.optString("pay_amount");
		}else{
			this.pay_amount = "0.00";
		}
		if(jsn.has("transUsrPhone")){
			this.transUsrPhone = jsn.optString("transUsrPhone");
		}else{
			this.transUsrPhone = "";
		}
		// Packages are built only after isCanCancel and isConfirmOrder are set, because each
		// Delevery copies them. Fields read below this point are not yet available to the
		// packages.
		if(jsn.has("delevery")){
			JSONArray data = jsn.getJSONArray("delevery");
			for (int i = 0; i < data.length(); i++) {
				delevery.add(new Delevery(data.getJSONObject(i)));
			}
		}
		
		// For the five address parts, a value whose trimmed text is "null" becomes "". For
		// example, " null " becomes "", while "Nullah" is kept. transPhone, transMobile and
		// transName get no such cleanup.
		if(jsn.has("transProvince")){
			this.transProvince = jsn.optString("transProvince");
			if(transProvince!=null){
				if(transProvince.trim().equals("null")){ transProvince = "";}
			}
		}
		if(jsn.has("transCity")){
			this.transCity = jsn.optString("transCity");
			if(transCity!=null){
				if(transCity.trim().equals("null")){ transCity = "";}
			}
		}
		if(jsn.has("transArea")){
			this.transArea = jsn.optString("transArea");
			if(transArea!=null){
				if(transArea.trim().equals("null")){ transArea = "";}
			}
		}
		if(jsn.has("transTown")){
			this.transTown = jsn.optString("transTown");
			if(transTown!=null){
				if(transTown.trim().equals("null")){ transTown = "";}
			}
		}
		if(jsn.has("transAddress")){
			this.transAddress = jsn.optString("transAddress");
			if(transAddress!=null){
				if(transAddress.trim().equals("null")){ transAddress = "";}
			}
		}
		if(jsn.has("transPhone")){
			this.transPhone = jsn.optString("transPhone");
		}
		if(jsn.has("transMobile")){
			this.transMobile = jsn.optString("transMobile");
		}
		if(jsn.has("transName")){
			this.transName = jsn.optString("transName");
		}
		if(jsn.has("transAmount")){
			this.transAmount = jsn.optString("transAmount");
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
		if (jsn.has("isOrderComment")) {
			this.isOrderComment = jsn.optString("isOrderComment");
		}
		if (jsn.has("feedback")) {
			this.feedback = jsn.optString("feedback");
		}
		
		if (jsn.has("transType")) {
			this.transType = jsn.optInt("transType");
		}
		
		if (jsn.has("shipitemNotifyEmail")) {
			this.shipitemNotifyEmail = jsn.optInt("shipitemNotifyEmail");
		}
		
		if(jsn.has("buyerNote")){
			this.buyerNote = jsn.optString("buyerNote");
		}
		if(jsn.has("isMerAuditFlag")){
			this.isMerAuditFlag = jsn.optString("isMerAuditFlag");
		}
		if(jsn.has("merchantAuditStatusDes")){
			this.merchantAuditStatusDes = jsn.optString("merchantAuditStatusDes");
		}
		// This replaces any queryAuditDetailFlag that Delevery constructors wrote earlier onto
		// this order.
		if(jsn.has("queryAuditDetailFlag")){
			this.queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
		}
		if(jsn.has("toHtml5URL")){
			this.toHtml5URL = jsn.optString("toHtml5URL");
		}
		if(jsn.has("queryAuditDetailFlag")){
			this.queryAuditDetailFlag = jsn.optString("queryAuditDetailFlag");
		}
		
		// Read without a has check, so both become "" when absent, which matches their
		// initializers.
		this.activityUrl = jsn.optString("activityUrl");
		this.activityDesc = jsn.optString("activityDesc");
		
		if(jsn.has("orderActiveTime")){
			this.orderActiveTime = jsn.optString("orderActiveTime");
		}
		if(jsn.has("isYuSiFlag")){
			this.isYuSiFlag = jsn.optString("isYuSiFlag");
		}
		if(jsn.has("orderTotalCommission")){
			this.orderTotalCommission = jsn.optString("orderTotalCommission");
		}
		if(jsn.has("pay_version")){
			this.pay_version = jsn.optString("pay_version");
		}
		if(jsn.has("virSupportedBuyType")){
			this.virSupportedBuyType = jsn.optString("virSupportedBuyType");
		}
		if(jsn.has("isGroupFlag")){
			isGroupFlag = jsn.optString("isGroupFlag");
		}
		if(jsn.has("orderStatusDesc")){
			orderStatusDesc = jsn.optString("orderStatusDesc");
		}
		if(jsn.has("isShowCountdownFlag")){
			isShowCountdownFlag = jsn.optString("isShowCountdownFlag");
		}
		if(jsn.has("currentMillisTime")){
			currentMillisTime = jsn.optString("currentMillisTime");
		}
		if(jsn.has("orderActiveMillisTime")){
			orderActiveMillisTime = jsn.optString("orderActiveMillisTime");
		}
		if(jsn.has("isCheckSFZ")){
			isCheckSFZ = jsn.optString("isCheckSFZ");
		}
	}

	/**
	 * Builds an empty order. isConfirmOrder, transAmount and isOrderComment become "" instead of
	 * their JSON-path defaults "false", "0.0" and "false". pay_amount ends as "0.00". Fields not
	 * assigned here keep their initializers. faceValue, mobile and couponAmount stay null.
	 */
	public Order() {
		this.order_id = "";
		this.esc_orderid = "";
		this.create_time = "";
		this.order_amount = "";
		this.order_status = "";
		this.orderTag = "";
		this.order_sub_status = "";
		this.supportBuyType = "";
		this.isConfirmOrder = "";
		this.orderType = "";
		this.pay_amount = "";
		this.pay_amount = "0.00";
		this.transUsrPhone = "";
		this.transUsrPhone = "";
		this.delevery = new ArrayList<Delevery>();
		this.transProvince = "";
		this.transCity = "";
		this.transArea = "";
		this.transAddress = "";
		this.transPhone = "";
		this.transMobile = "";
		this.transName = "";
		this.transAmount = "";
		this.allCommented = "";
		this.storeId = "";
		this.supportedByType = "";
		this.isOrderComment = "";
		this.feedback = "";
		this.transType = 3;
		this.shipitemNotifyEmail = 0;
		this.buyerNote = "";
		this.activityUrl = "";
		this.activityDesc = "";


	}
}
