/*
 * Holds a product's sale status and invoice mode; the defaults true and "" survive only when jsn
 * is null, since missing keys read as false and "".
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 房量信息
 *
 */
public class RoomProdInfo implements Serializable{
	
	// 产品在线销售状态
	public boolean saleStatus = true;
	
	public String invoiceMode = "";
	
	public RoomProdInfo(JSONObject jsn) {
		if (jsn != null) {
			saleStatus = jsn.optBoolean("saleStatus");
			invoiceMode = jsn.optString("invoiceMode");
		}
	}
}
