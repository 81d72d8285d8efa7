/*
 * Creates a hotel order by sending two Gson-built JSON documents as form fields. The nested
 * classes hold the order and invoice data, and the constructors store them with the device string.
 * initPostParamsMap serializes them each time it builds the fields, and parse wraps the reply in
 * CreatHotelOrderModle.
 */
package com.norvavel.ule.api.travel.service;

import com.google.gson.Gson;
import com.norvavel.ule.api.base.service.AsyncModelService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;
import org.json.JSONObject;
import java.io.Serializable;
import java.util.Map;

/**
 * Creates a hotel order: the order (and the invoice, when one is asked for) go as JSON fields
 * orderInfo and invoiceInfo, with the device info.
 */
public class AsyncCreateHotelOrderService extends AsyncModelService<CreatHotelOrderModle> {

	/**
	 * Gson writes each public field under its own name. Every String starts as "", so unset text
	 * fields go out as empty strings rather than being left out, while unset int and double fields
	 * go out as 0 and 0.0. Gson skips the static serialVersionUID.
	 */
	public static class HotelCreateOrderInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String userOnlyId = "", buyerName = "", buyerPhone = "", buyerEmail = "", buyerNote = "",
				buyerContactName = "", userNickName = "", roomPersistDate = "", checkinDate = "", checkoutDate = "",
				ruleDescription = "", hotelId = "", hotelName = "", hotelAddress = "", cityName = "", hotelPhone = "",
				roomId = "", roomTypeId = "", roomName = "", ratePlanId = "", roomBreakfast = "", roomBedType = "",
				roomImageUrl = "", customerType = "", paymentType = "", cardBank = "", cardNo = "", cardholderName = "",
				cardholderPapersType = "", cardholderPapersNo = "", cardCvv = "", cvvVerify = "", cardValidYear = "",
				cardValidMonth = "";
		public int roomNumber, guaranteed, hotelStarRate, roomBroadnet, nightlyRates, needPhoneNo;
		public double guaranteedAmount, orderAmount;
	}

	/**
	 * Every invoice field is text, amount included, so an amount of "120.00" is serialized as a
	 * JSON string, not a number.
	 */
	public static class InvoiceInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String invoiceType = "", invoiceMode = "", invoiceAmount = "", invoiceTitle = "", invoiceName = "",
				invoicePhone = "", invoiceProvince = "", invoiceCity = "", invoiceDistrict = "", invoiceStreet = "",
				invoicePostalCode = "", invoiceTaxRegNo = "", invoiceOrgType = "";
	}

	private HotelCreateOrderInfo orderInfo;
	private String deviceinfo;
	private InvoiceInfo invoiceInfo;

	public AsyncCreateHotelOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id,
			String market_id, String base_info, HotelCreateOrderInfo orderInfo, String deviceinfo) {
		// Chains to the full constructor with a null invoice, which initPostParamsMap then sends
		// as an empty invoiceInfo field.
		this(Server, app, user, device, clm_id, market_id, base_info, orderInfo, deviceinfo, null);
	}

	public AsyncCreateHotelOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id,
			String market_id, String base_info, HotelCreateOrderInfo orderInfo, String deviceinfo,
			InvoiceInfo invoiceInfo) {
		super("/travel/hotel/createOrder.do", Server, app, user, device, clm_id, market_id, base_info);
		this.orderInfo = orderInfo;
		this.deviceinfo = deviceinfo;
		this.invoiceInfo = invoiceInfo;
	}

	@Override
	protected Map<String, String> initPostParamsMap() {
		// A new Gson is made per call; a null orderInfo would be serialized as the text "null"
		// rather than being dropped.
		Gson gson = new Gson();
		return fields("orderInfo", gson.toJson(orderInfo), "invoiceInfo",
				invoiceInfo == null ? "" : gson.toJson(invoiceInfo), "deviceinfo", deviceinfo);
	}

	@Override
	protected CreatHotelOrderModle parse(String content) throws Exception {
		return new CreatHotelOrderModle(new JSONObject(content));
	}

	public interface CreatHotelOrderListener extends Listener<CreatHotelOrderModle> {
	}

	/**
	 * Stores the listener in the inherited serviceListener field, replacing any listener set
	 * before.
	 */
	public void setCreatHotelOrderLinstener(CreatHotelOrderListener listener) {
		this.serviceListener = listener;
	}
}
