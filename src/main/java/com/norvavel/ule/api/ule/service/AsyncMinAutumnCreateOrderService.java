/*
 * Sends an order for one item: the constructor stores the order details plus the ski, skt and sks
 * values, and initPostParams turns them into a form body whose data field holds the JSON built by
 * getOrderInfo. Complete parses the reply into a MinAutumnCreateOrderModle and passes it to
 * Success. A reply that cannot be parsed goes through Error, which either schedules a retry on the
 * base class handler or reports Failure. Every callback checks the listener for null, so events
 * that arrive before a listener is set are dropped.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.MinAutumnCreateOrderModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncMinAutumnCreateOrderService extends BaseAsyncService {
	private static final String TAG = "AsyncMinAutumnCreateOrderService";
	/**
	 * Held by reference and read only when initPostParams builds the body.
	 */
	private MinAutumnNewOrderInfo mOrderInfo;
	/**
	 * Copied from user.userID in the constructor, so a null UserInfo throws a NullPointerException
	 * there.
	 */
	private String userId = "";
	private String ski = "";
	private String skt = "";
	private String sks = "";
	/**
	 * When this is null, Start, Success and Failure are only logged and then dropped.
	 */
	protected onCreateOrderServiceLinstener serviceLinstener;

	/**
	 * The endpoint path is fixed, and the inherited isHttps flag is set once the base class has
	 * been built.
	 */
	public AsyncMinAutumnCreateOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, 
			String clm_id,String market_id,String base_info, MinAutumnNewOrderInfo orderInfo,
			String ski,String skt,String sks) {
		super("/payment2"+"/post-mall-seckill-order-create.do", Server, app, user, device,  clm_id,market_id,base_info);
		this.mOrderInfo = orderInfo;
		this.userId = user.userID;
		this.ski = ski;
		this.skt = skt;
		this.sks = sks;
		isHttps = true;
	}

	/**
	 * Every field starts as an empty string, so a field that a constructor leaves unset reaches
	 * getOrderInfo as "" rather than null.
	 */
	public static class MinAutumnNewOrderInfo{
		public String addressid = "";
		public String userID = "";
		public String userName = "";
		public String province = "";
		public String city = "";
		public String area = "";
		public String townsCode = "";
		public String townsName = "";
		public String postalCode = "";
		public String userAddress = "";
		public String version = "";
		public String phoneNumber = "";
		public String telNumber = "";
		public String telAreaCode = "";
		public String transType = "";
		public String needInvoice = "";
		public String invoiceTitle = "";
		public String invoiceContent = "";
		public String companyName = "";
		public String itemInfo = "";
		public String sessionId = "";
		public String userEmail = "";
		public String provinceId = "";
		public String cityId = "";
		public String areaId = "";
		public String userToken = "";
		public String storeId = "";
		public String itemId = "";
		public String listId = "";
		public String seckillChannel = "";
		public String macId = "";
		public String qty = "";

		/**
		 * Copies the address parts, including userName, from the Address and maps need_invoice to
		 * "Y" or "N". townsCode, townsName, version and qty stay "", and a null address throws a
		 * NullPointerException.
		 */
		public MinAutumnNewOrderInfo(Address address, String user_id,String user_name,
									 String trans_type,boolean need_invoice,String invocie_title,
									 String invoice_content,String company_name,String item_info,
									 String session_id, String user_email, String userToken,
									 String storeId, String itemId, String listId, String seckillChannel, String macId){
			addressid = address.addressId;
			userID = user_id;
			userName = address.userName; 
			province = address.provinceName;
			city = address.cityName;
			area = address.areaName;
			postalCode = address.postalCode;
			userAddress = address.userAddress;
			phoneNumber = address.phoneNumber;
			telNumber = address.telNumber;
			telAreaCode = address.telAreaCode;
			transType = trans_type;
			if(need_invoice){
				needInvoice = "Y";
			}else{
				needInvoice = "N";
			}
			invoiceTitle = invocie_title;
			invoiceContent = invoice_content;
			companyName = company_name;
			itemInfo = item_info;
			sessionId = session_id;
			userEmail = user_email;
			provinceId = address.provinceId;
			cityId = address.cityId;
			areaId = address.areaId;
			this.userToken = userToken;
			this.storeId = storeId;
			this.itemId = itemId;
			this.listId = listId;
			this.seckillChannel = seckillChannel;
			this.macId = macId;
		}

		/**
		 * Same mapping as the constructor above, plus qty; townsCode, townsName and version still
		 * stay "".
		 */
		public MinAutumnNewOrderInfo(Address address, String user_id,String user_name,
									 String trans_type,boolean need_invoice,String invocie_title,
									 String invoice_content,String company_name,String item_info,
									 String session_id, String user_email, String userToken,
									 String storeId, String itemId, String listId, String seckillChannel, String macId, String qty){
			addressid = address.addressId;
			userID = user_id;
			userName = address.userName;
			province = address.provinceName;
			city = address.cityName;
			area = address.areaName;
			postalCode = address.postalCode;
			userAddress = address.userAddress;
			phoneNumber = address.phoneNumber;
			telNumber = address.telNumber;
			telAreaCode = address.telAreaCode;
			transType = trans_type;
			this.qty = qty;
			if(need_invoice){
				needInvoice = "Y";
			}else{
				needInvoice = "N";
			}
			invoiceTitle = invocie_title;
			invoiceContent = invoice_content;
			companyName = company_name;
			itemInfo = item_info;
			sessionId = session_id;
			userEmail = user_email;
			provinceId = address.provinceId;
			cityId = address.cityId;
			areaId = address.areaId;
			this.userToken = userToken;
			this.storeId = storeId;
			this.itemId = itemId;
			this.listId = listId;
			this.seckillChannel = seckillChannel;
			this.macId = macId;
		}
		
		/**
		 * Takes every address part as its own string, so towns, townsId and version can be set;
		 * towns goes to townsName and townsId to townsCode.
		 */
		public MinAutumnNewOrderInfo(String addressid,String province,String city,String area,String towns,String provinceId,String cityId,String areaId,String townsId,String postalCode,
				String userAddress,String version,String phoneNumber,String telNumber,String telAreaCode,String userID,
				String userName,String transType,boolean need_invoice,String invoiceTitle,String invoiceContent,
				String companyName,String itemInfo,String sessionId, String userEmail, String userToken,
				String storeId,String itemId,String listId, String seckillChannel, String macId,String qty){
			this.addressid = addressid;
			this.userID = userID;
			this.userName = userName;
			this.province = province;
			this.city = city;
			this.area = area;
			this.townsName = towns;
			this.postalCode = postalCode;
			this.userAddress = userAddress;
			this.version = version;
			this.phoneNumber = phoneNumber;
			this.telNumber = telNumber;
			this.telAreaCode = telAreaCode;
			this.transType = transType;
			if(need_invoice){
				this.needInvoice = "Y";
			}else{
				this.needInvoice = "N";
			}
			this.invoiceTitle = invoiceTitle;
			this.invoiceContent = invoiceContent;
			this.companyName = companyName;
			this.itemInfo = itemInfo;
			this.sessionId = sessionId;
			this.userEmail = userEmail;
			this.provinceId = provinceId;
			this.cityId = cityId;
			this.areaId = areaId;
			this.townsCode = townsId;
			this.userToken = userToken;
			this.storeId = storeId;
			this.itemId = itemId;
			this.listId = listId;
			this.seckillChannel = seckillChannel;
			this.macId = macId;
			this.qty = qty;
		}
	}
	
	/**
	 * Start and Success come from Start and Complete. Failure comes from Error only when no retry
	 * is left or retrying is off.
	 */
	public static interface onCreateOrderServiceLinstener{
		public void Start(httptaskresult result);

		public void Success(httptaskresult result,MinAutumnCreateOrderModle item);

		public void Failure(httptaskresult result);
	}

	/**
	 * Complete also calls this when parsing fails. While _retryAble holds and _count is positive,
	 * one retry is spent (a _count of 2 becomes 1) and TASK_RETY_MSG is posted after _delay. Once
	 * _count reaches 0, the listener gets Failure.
	 */
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");

		if (this._retryAble && this._count > 0) {
			this._count--;
			// A new one-shot Timer is made for each retry; the task cancels it, so the timer's
			// thread ends after this single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					timer.cancel();
					// If posting throws, the exception is only printed, so neither a retry nor a
					// Failure follows.
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, this._delay);
		} else {
			if (this.serviceLinstener != null)
				this.serviceLinstener.Failure(result);
		}
	}

	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (this.serviceLinstener != null)
			this.serviceLinstener.Start(result);
	}

	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * The cast, the JSON parse and the model construction share one try block, so a failure in any
	 * of them goes to Error instead of Success.
	 */
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		String content;
		MinAutumnCreateOrderModle item;
		try {
			content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new MinAutumnCreateOrderModle(js);
		} catch (Exception e) {
			e.printStackTrace();
			Error(result);
			return;
		}

		if (this.serviceLinstener != null) {
			this.serviceLinstener.Success(result,item);
			
		}
	}
	
	@Override
	protected String initPostParams() {
		// The fields go in the order data, ski, skt, sks, userId. data is URL-encoded as UTF-8,
		// and the other values are appended as given.
		StringBuilder sb = new StringBuilder();

		// With ski=a, skt=b, sks=c and userId=u, the body reads data=<encoded
		// JSON>&ski=a&skt=b&sks=c&userId=u.
		sb.append("data=")
				.append(encodeFormValue(getOrderInfo(mOrderInfo)))
				.append("&ski=").append(ski)
				.append("&skt=").append(skt)
				.append("&sks=").append(sks)
				.append("&userId=").append(userId);
		return sb.toString();
	}
	
	/**
	 * Builds the JSON by string concatenation, so key names and their order are exactly as
	 * written. seckillToken takes userToken, orderType is a fixed code, and orderInfo holds one
	 * store with one item whose qty is the constant "1". userAddress, userName and invoiceTitle
	 * pass through jsonText.
	 */
	public String getOrderInfo(MinAutumnNewOrderInfo orderInfo){
		String itemInfo = "{\"cartType\":\"\",\"seckillToken\":\"" + orderInfo.userToken + "\",\"voucherNo\":\"\","
				+"\"cartToken\":\"\",\"orderType\":\"2201\",\""
				+"userId\":\"" + orderInfo.userID + "\","
				+"\"address\":"
				+"{"
				+"\"proCode\":\"" + orderInfo.provinceId + "\","
				+"\"proName\":\"" + orderInfo.province + "\","
				+"\"cityCode\":\"" + orderInfo.cityId + "\","
				+"\"cityName\":\"" + orderInfo.city + "\","
				+"\"areaCode\":\"" + orderInfo.areaId + "\","
				+"\"areaName\":\"" + orderInfo.area + "\","
				+"\"townsCode\":\"" + orderInfo.townsCode + "\","
				+"\"townsName\":\"" + orderInfo.townsName + "\","
				+"\"usrAddress\":\"" + jsonText(orderInfo.userAddress) + "\","
				+"\"version\":\"" + orderInfo.version + "\","
				+"\"usrName\":\"" + jsonText(orderInfo.userName) + "\","
				+"\"zipcode\":\"" + orderInfo.postalCode + "\","
				+"\"mobileNum\":\"" + orderInfo.phoneNumber + "\","
				+"\"telNumber\":\"" + "" + "\","
				+"\"telAreaCode\":\"" + "" + "\""
				+"},"
				+"\"packStation\":"
				+"{"
				+"\"packStationFlag\":\"" + "0" + "\","
				+"\"packStationAddress\":\"" + "" + "\","
				+"\"packStationCode\":\"" + "" + "\""
				+"},"
				+"\"invoice\":"
				+"{"
				+"\"invoiceFlag\":\"" + orderInfo.needInvoice + "\","
				+"\"InvoiceHead\":\"" + jsonText(orderInfo.invoiceTitle) + "\""
				+"},"
				+"\"orderInfo\":"
				+"["
				+"{"
				+"\"store\":"
				+"{"
				+"\"storeId\":\"" + orderInfo.storeId + "\","
				+"\"storeName\":\"" + "" + "\""
				+"},"
				+"\"items\":"
				+"["+"{\"itemid\":\"" + orderInfo.itemId + "\",\"listid\":\"" + orderInfo.listId + "\",\"qty\":\"" + "1" + "\"}"+"],"
				+"\"transInfo\":{\"transMode\":\"\"},"
				+"\"couponCode\":\"\"," 
				+"\"points\":\"\""
				+"}"
				+"],"
				+"\"cunyouzhnaInfo\":[],"
				+"\"seckillChannel\":\"" + orderInfo.seckillChannel + "\",\"macId\":\"" + orderInfo.macId + "\"}";
		return itemInfo;
	}

	/**
	 * Escapes s so it can sit between the quotes the template already supplies. JSONObject.quote
	 * adds escapes and outer quotes, and substring removes the outer quotes: a"b becomes "a\"b"
	 * and then a\"b. A null input becomes the text null.
	 */
	private static String jsonText(String s) {
		if (s == null) {
			return "null";
		}
		String q = JSONObject.quote(s);
		return q.substring(1, q.length() - 1);
	}
	
	@Override
	protected String initQueryParams() {
		return "";
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnCreateOrderServiceLinstener(onCreateOrderServiceLinstener serviceLinstener)
	{
		this.serviceLinstener = serviceLinstener;
	}
}
