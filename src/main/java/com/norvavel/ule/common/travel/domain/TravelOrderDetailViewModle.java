/*
 * Maps a travel order detail response from a JSONObject onto public fields, after the base
 * ResultViewModle constructor has received the same object. Order-level flags, the first leg
 * (unsuffixed names) and the second leg (names ending in 2) are copied key by key, each only when
 * its key is present. A field therefore stays null when its key is absent, instead of becoming the
 * empty string that optString would give. The cstmInfo array is the only nested data, and each of
 * its elements becomes a CstmInfo.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelOrderDetailViewModle extends ResultViewModle implements Serializable {
	private static final long serialVersionUID = 5208951323180897528L;

	public String escOrderStatus;// 订单状态
	public String cacelFlag;
	public String payTime;
	public String orderCreateTime;
	public String orderNo;
	public String airline;
	public String airline2;
	public String mileage;
	public String mileage2;
	public String flightType;
	public String flightNum;
	public String payFlag;
	public String orderBackFlag;
	public String escOrderid;
	public String status;
	public String orderStatus;
	/**
	 * Stays 0.0 when the key is absent; if the key is present but not numeric, optDouble yields
	 * NaN rather than throwing, so anything formatting this amount must expect NaN.
	 */
	public double amount;
	public String supportBuyType;
	public String tripFlag;
	public String mailAddr;
	public String mailType;
	// 航程1
	public String departDate;
	public String airlineName;
	public String flightNo;
	public String departCity;
	public String arriveCity;
	public String depPortName;
	public String arrPortName;
	public String airFloor;
	public String depTime;
	public String arrTime;
	public String flightModel;
	public String flightModelName;
	public String seat;
	public String backRule;
	public String etMemo;

	// 航程2
	public String departDate2;
	public String airlineName2;
	public String flightNo2;
	public String departCity2;
	public String arriveCity2;
	public String depPortName2;
	public String arrPortName2;
	public String airFloor2;
	public String depTime2;
	public String arrTime2;
	public String flightModel2;
	public String seat2;
	public String backRule2;
	public String etMemo2;

	public String mailName;
	public String mailMoblie;
	public String mailPhone;
	public String personNum;
	public String postalFee;
	/**
	 * Created empty at declaration, so it is not null even when cstmInfo is absent or every
	 * element fails to parse.
	 */
	public List<CstmInfo> cstmInfo = new ArrayList<CstmInfo>();
	public String virSupportedBuyType;

	/**
	 * Can throw JSONException from the super call or from getJSONArray; failures inside single
	 * cstmInfo elements are caught and do not abort construction.
	 */
	public TravelOrderDetailViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Each has() guard is what leaves a field null for a missing key; without the guard the
		// field would become an empty string, and null checks on it would no longer match.
		if (jsn.has("escOrderStatus")) {
			escOrderStatus = jsn.optString("escOrderStatus");
		}
		if (jsn.has("cacelFlag")) {
			cacelFlag = jsn.optString("cacelFlag");
		}
		if (jsn.has("payTime")) {
			payTime = jsn.optString("payTime");
		}
		if (jsn.has("orderCreateTime")) {
			orderCreateTime = jsn.optString("orderCreateTime");
		}
		if (jsn.has("orderNo")) {
			orderNo = jsn.optString("orderNo");
		}
		if (jsn.has("airline")) {
			airline = jsn.optString("airline");
		}

		if (jsn.has("airline2")) {
			airline2 = jsn.optString("airline2");
		}

		if (jsn.has("mileage")) {
			mileage = jsn.optString("mileage");
		}
		if (jsn.has("mileage2")) {
			mileage2 = jsn.optString("mileage2");
		}
		if (jsn.has("flightType")) {
			flightType = jsn.optString("flightType");
		}
		if (jsn.has("flightNum")) {
			flightNum = jsn.optString("flightNum");
		}
		if (jsn.has("payFlag")) {
			payFlag = jsn.optString("payFlag");
		}
		if (jsn.has("orderBackFlag")) {
			orderBackFlag = jsn.optString("orderBackFlag");
		}

		if (jsn.has("escOrderid")) {
			escOrderid = jsn.optString("escOrderid");
		}
		if (jsn.has("status")) {
			status = jsn.optString("status");
		}
		if (jsn.has("orderStatus")) {
			orderStatus = jsn.optString("orderStatus");
		}
		if (jsn.has("amount")) {
			amount = jsn.optDouble("amount");
		}
		if (jsn.has("supportBuyType")) {
			supportBuyType = jsn.optString("supportBuyType");
		}
		if (jsn.has("tripFlag")) {
			tripFlag = jsn.optString("tripFlag");
		}

		if (jsn.has("mailAddr")) {
			mailAddr = jsn.optString("mailAddr");

		}

		if (jsn.has("mailType")) {
			mailType = jsn.optString("mailType");
		}

		if (jsn.has("departDate")) {
			departDate = jsn.optString("departDate");

		}
		if (jsn.has("airlineName")) {
			airlineName = jsn.optString("airlineName");

		}
		if (jsn.has("flightNo")) {
			flightNo = jsn.optString("flightNo");

		}
		if (jsn.has("departCity")) {
			departCity = jsn.optString("departCity");

		}
		if (jsn.has("arriveCity")) {
			arriveCity = jsn.optString("arriveCity");

		}
		if (jsn.has("depPortName")) {
			depPortName = jsn.optString("depPortName");

		}
		if (jsn.has("arrPortName")) {
			arrPortName = jsn.optString("arrPortName");

		}
		if (jsn.has("airFloor")) {
			airFloor = jsn.optString("airFloor");

		}
		if (jsn.has("depTime")) {
			depTime = jsn.optString("depTime");
		}
		if (jsn.has("arrTime")) {
			arrTime = jsn.optString("arrTime");
		}
		if (jsn.has("flightModel")) {
			flightModel = jsn.optString("flightModel");

		}
		if (jsn.has("flightModelName")) {
			flightModelName = jsn.optString("flightModelName");

		}
		if (jsn.has("seat")) {
			seat = jsn.optString("seat");

		}
		if (jsn.has("backRule")) {
			backRule = jsn.optString("backRule");

		}
		if (jsn.has("etMemo")) {
			etMemo = jsn.optString("etMemo");

		}

		// 航程2
		if (jsn.has("departDate2")) {
			// Second-leg fields are read without looking at tripFlag or flightType, so a response
			// that lacks these keys simply leaves them null.
			departDate2 = jsn.optString("departDate2");

		}
		if (jsn.has("airlineName2")) {
			airlineName2 = jsn.optString("airlineName2");

		}
		if (jsn.has("flightNo2")) {
			flightNo2 = jsn.optString("flightNo2");

		}
		if (jsn.has("departCity2")) {
			departCity2 = jsn.optString("departCity2");

		}
		if (jsn.has("arriveCity2")) {
			arriveCity2 = jsn.optString("arriveCity2");

		}
		if (jsn.has("depPortName2")) {
			depPortName2 = jsn.optString("depPortName2");

		}
		if (jsn.has("arrPortName2")) {
			arrPortName2 = jsn.optString("arrPortName2");

		}
		if (jsn.has("airFloor2")) {
			airFloor2 = jsn.optString("airFloor2");

		}
		if (jsn.has("depTime2")) {
			depTime2 = jsn.optString("depTime2");
		}
		if (jsn.has("arrTime2")) {
			arrTime2 = jsn.optString("arrTime2");
		}
		if (jsn.has("flightModel2")) {
			flightModel2 = jsn.optString("flightModel2");

		}
		if (jsn.has("seat2")) {
			seat2 = jsn.optString("seat2");

		}
		if (jsn.has("backRule2")) {
			backRule2 = jsn.optString("backRule2");

		}
		if (jsn.has("etMemo2")) {
			etMemo2 = jsn.optString("etMemo2");

		}

		if (jsn.has("mailName")) {
			mailName = jsn.optString("mailName");

		}

		if (jsn.has("mailMoblie")) {
			mailMoblie = jsn.optString("mailMoblie");

		}
		if (jsn.has("mailPhone")) {
			mailPhone = jsn.optString("mailPhone");

		}
		if (jsn.has("personNum")) {
			personNum = jsn.optString("personNum");

		}
		if (jsn.has("postalFee")) {
			postalFee = jsn.optString("postalFee");
		}
		if (jsn.has("cstmInfo")) {
			// getJSONArray sits outside the try, so a cstmInfo value that is not an array throws
			// out of the constructor, while a bad element only loses that element.
			JSONArray ja = jsn.getJSONArray("cstmInfo");
			for (int i = 0; i < ja.length(); i++) {
				// Per-element catch: a failing element is logged and skipped, so the list can be
				// shorter than the array; with three elements where the second is malformed,
				// cstmInfo ends with two entries in their original order.
				try {
					cstmInfo.add(new CstmInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Read without a has() guard, so unlike the fields above this one becomes an empty string,
		// not null, when the key is missing.
		virSupportedBuyType = jsn.optString("virSupportedBuyType");
	}
}
