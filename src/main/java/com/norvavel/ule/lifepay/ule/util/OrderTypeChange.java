/*
 * Converts a BigOrderDetail, with its deliveries and their products, into the Order model by
 * copying fields one at a time. BigOrder2Order fills the top-level fields and passes the delivery
 * list to BigDelevery2Delevery, which passes each delivery's product list to BigPrd2Prd. Numeric
 * ids and statuses become strings through String.valueOf, and the returned lists are new
 * ArrayLists, never null.
 */
package com.norvavel.ule.lifepay.ule.util;

import com.norvavel.ule.common.ule.domain.BigOrderDetail;
import com.norvavel.ule.common.ule.domain.Order;
import com.norvavel.ule.common.ule.domain.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeChange {

	public static Order BigOrder2Order(BigOrderDetail bigOrderDetail) {
		Order order = new Order();
		order.activityUrl = bigOrderDetail.activityUrl;
		order.order_id = String.valueOf(bigOrderDetail.order_id);
		// isConfirmOrder comes from the source's isOrderComment, and the status and amount come
		// from the big-order fields.
		order.isConfirmOrder = bigOrderDetail.isOrderComment;
		order.feedback = bigOrderDetail.feedback;
		order.supportBuyType = bigOrderDetail.supportBuyType;
		order.order_status = String.valueOf(bigOrderDetail.big_order_status);
		order.esc_orderid = bigOrderDetail.esc_orderid;
		order.activityDesc = bigOrderDetail.activityDesc;
		order.pay_amount = bigOrderDetail.pay_amount;
		order.orderType = bigOrderDetail.order_type;
		order.create_time = bigOrderDetail.create_time;
		order.order_amount = bigOrderDetail.big_order_amount;
		order.isCanCancel = bigOrderDetail.isCanCancel;
		List<BigOrderDetail.Delevery> bigDeleverys = bigOrderDetail.delevery;
		// Runs before the null check below, because BigDelevery2Delevery returns an empty list for
		// null input.
		order.delevery = BigDelevery2Delevery(bigDeleverys);
		
		// Shipping contact fields come from the first delivery only; later deliveries add only to
		// order.delevery. transMobile and transUsrPhone both receive trans_phone.
		if(bigDeleverys!= null && bigDeleverys.size() > 0) {
			BigOrderDetail.Delevery delevery = bigDeleverys.get(0);
			order.transMobile = delevery.trans_phone;
			order.transUsrPhone = delevery.trans_phone;
			order.transAddress = delevery.trans_address;
			order.transAmount = delevery.trans_amount;
			order.transName = delevery.trans_name;
			order.transType = Integer.valueOf(delevery.trans_type);
		}
		return order;
	}
	public static List<com.norvavel.ule.common.ule.domain.Order.Delevery> BigDelevery2Delevery(List<BigOrderDetail.Delevery> bigDelevery){
		List<com.norvavel.ule.common.ule.domain.Order.Delevery> delevery = new ArrayList<com.norvavel.ule.common.ule.domain.Order.Delevery>();
		if(bigDelevery!= null && bigDelevery.size() > 0) {
			int size = bigDelevery.size();
			for (int i = 0; i < size; i++) {
				// Order.Delevery is an inner class, so each element needs an enclosing Order; this
				// Order is created only to build it and is not otherwise used.
				com.norvavel.ule.common.ule.domain.Order order = new com.norvavel.ule.common.ule.domain.Order();
				Order.Delevery orderDelevery = order.new Delevery();
				BigOrderDetail.Delevery sourceDelevery = bigDelevery.get(i);
				// Each delivery's products go through BigPrd2Prd, which gives an empty list when
				// prd is null.
				orderDelevery.prd =  BigPrd2Prd(sourceDelevery.prd);
				orderDelevery.order_sub_status = String.valueOf(sourceDelevery.order_sub_status);
				orderDelevery.order_status = String.valueOf(sourceDelevery.order_status);
				orderDelevery.sale_type = sourceDelevery.sale_type;
				orderDelevery.delevery_order_id = sourceDelevery.delevery_order_id;
				orderDelevery.package_id = sourceDelevery.package_id;
				orderDelevery.storage_name = sourceDelevery.storage_name;
				orderDelevery.complete_time = sourceDelevery.complete_time;
				delevery.add(orderDelevery);
			}
		}
		
		return delevery;
	}
	
	public static List<com.norvavel.ule.common.ule.domain.Order.Prd> BigPrd2Prd(List<OrderItem> prd){
		
		
		List<com.norvavel.ule.common.ule.domain.Order.Prd> prdList = new ArrayList<com.norvavel.ule.common.ule.domain.Order.Prd>();
		if(prd != null &&prd.size() > 0) {
			int size = prd.size();
			for (int i = 0; i < size; i++) {
				com.norvavel.ule.common.ule.domain.Order order = new Order();
				// Uses the same enclosing-instance pattern as for Delevery.
				Order.Prd orderPrd = order.new Prd();
				OrderItem item = prd.get(i);
				// product_num, listing_id and item_id are turned into strings; the other fields
				// are copied as they are.
				orderPrd.product_num = String.valueOf(item.product_num);
				orderPrd.product_pic = item.product_pic;
				orderPrd.is_comment = item.is_comment;
				orderPrd.sal_price = item.sal_price;
				orderPrd.listing_id = String.valueOf(item.listing_id);
				orderPrd.buyer_comment = item.buyer_comment;
				orderPrd.item_id = String.valueOf(item.item_id);
				orderPrd.product_name = item.product_name;
				orderPrd.attributes = item.attributes;
				orderPrd.sku_desc = item.sku_desc;
				orderPrd.item_weight = item.item_weight;
				prdList.add(orderPrd);
			}
		}
		return prdList;
	}
}
