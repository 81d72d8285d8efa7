/*
 * Collects the credit card that guarantees a hotel booking and places the order. onCreate shows
 * the guaranteed amount and wires the submit button. submit validates the card fields, then copies
 * the booking from the intent extras and the signed-in user into one HotelCreateOrderInfo and
 * sends it through AsyncCreateHotelOrderService. On return code "0000" the listener opens the
 * result screen and finishes; any other outcome keeps the user on the form with a toast.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncCreateHotelOrderService;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.DateUtils;

/**
 * A room held by a guarantee: the order from HotelOrderInputActivity (guests, contact, hotel,
 * room, stay, amounts) is placed together with the credit card that guarantees it, then
 * HotelOrderResultActivity shows the result.
 */
public class HotelGuaranteeModeActivity extends BaseActivity {

	/**
	 * Card fields are read only when submit runs.
	 */
	private EditText cardNo;
	private EditText holder;
	private EditText idNo;
	private EditText cvv;
	private EditText validity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_hotel_guarantee_layout);
		requestTitleBar().setTitle("信用卡担保");
		((TextView) findViewById(R.id.guarantee_amount)).setText("担保金额："
				+ getString(R.string.ulife_postsdk_RMB_character) + getIntent().getDoubleExtra("guaranteedAmount", 0));
		cardNo = (EditText) findViewById(R.id.guarantee_card_no);
		holder = (EditText) findViewById(R.id.guarantee_holder);
		idNo = (EditText) findViewById(R.id.guarantee_id_no);
		cvv = (EditText) findViewById(R.id.guarantee_cvv);
		validity = (EditText) findViewById(R.id.guarantee_validity);
		findViewById(R.id.guarantee_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String card = cardNo.getText().toString().trim();
		String name = holder.getText().toString().trim();
		String code = cvv.getText().toString().trim();
		String valid = validity.getText().toString().trim();
		// Requires a card number of 13 to 19 digits, a non-empty holder, a three-digit CVV and a
		// validity in MM/YY form with the month 01 to 12. The ID number is not checked.
		if (!card.matches("[0-9]{13,19}") || name.length() == 0 || !code.matches("[0-9]{3}")
				|| !valid.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
			showToast("请填写正确的信用卡信息");
			return;
		}
		// Booking fields come from the extras handed over by the order input screen.
		// "hotel_room_info" must be present, since room is dereferenced below.
		Bundle b = getIntent().getExtras();
		HotelRoomInfo room = (HotelRoomInfo) b.getSerializable("hotel_room_info");
		AsyncCreateHotelOrderService.HotelCreateOrderInfo order = new AsyncCreateHotelOrderService.HotelCreateOrderInfo();
		order.userOnlyId = PostLifeApplication.domainUser.userID;
		order.userNickName = PostLifeApplication.domainUser.userName;
		order.buyerName = b.getString("hotel_buyer_name");
		order.buyerPhone = b.getString("hotel_buyer_phone");
		order.buyerContactName = b.getString("hotel_buyerContactName");
		order.roomPersistDate = b.getString("roomPersistDate");
		order.roomNumber = b.getInt("hotel_room_num");
		// Marks the order as guaranteed, the same 1 that the result screen later receives.
		order.guaranteed = 1;
		order.guaranteedAmount = b.getDouble("guaranteedAmount");
		// Stay dates arrive as yyyy/MM/dd and are sent reformatted as yyyy-MM-dd.
		order.checkinDate = DateUtils.getFormatDate(b.getString("depart_date"), "yyyy/MM/dd", "yyyy-MM-dd");
		order.checkoutDate = DateUtils.getFormatDate(b.getString("return_date"), "yyyy/MM/dd", "yyyy-MM-dd");
		order.orderAmount = b.getDouble("totalPrice");
		order.hotelId = b.getString("hotel_id");
		order.hotelName = b.getString("hotel_name");
		order.hotelAddress = b.getString("hotel_address");
		order.hotelPhone = b.getString("hotel_tel");
		order.hotelStarRate = b.getInt("hotel_star_rate");
		order.roomId = room.roomId;
		order.roomTypeId = room.roomTypeId;
		order.roomName = room.roomName;
		order.ratePlanId = room.ratePlanId;
		order.roomBreakfast = room.breakfast;
		order.roomBedType = room.roomBedType;
		order.customerType = b.getString("hotel_customerType");
		order.paymentType = b.getString("hotel_paymentType");
		order.cardNo = card;
		order.cardholderName = name;
		// Fixed values sent with every guaranteed order from this screen.
		order.cardholderPapersType = "01";
		order.cardholderPapersNo = idNo.getText().toString().trim();
		order.cardCvv = code;
		order.cvvVerify = "1";
		// Validity has already matched MM/YY, so characters 0 to 1 give the month and the text
		// from index 3 gives the two-digit year. The year is prefixed with "20" to make four
		// digits.
		order.cardValidMonth = valid.substring(0, 2);
		order.cardValidYear = "20" + valid.substring(3);
		// The device tag joins "ADR", the version code, the market id and the device id with '#'.
		String deviceinfo = "ADR#" + app.packageinfo.versionCode + "#" + PostLifeApplication.config.marketId + "#"
				+ PostLifeApplication.dev.deviceInfo.getDeviceId();
		AsyncCreateHotelOrderService service = new AsyncCreateHotelOrderService(PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), order, deviceinfo);
		service.setCreatHotelOrderLinstener(new AsyncCreateHotelOrderService.CreatHotelOrderListener() {
			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelGuaranteeModeActivity.this);
			}

			@Override
			public void Success(httptaskresult result, CreatHotelOrderModle item) {
				app.endLoading();
				// Only "0000" counts as success. Any other code shows the server's returnMessage
				// and leaves the form filled.
				if ("0000".equals(item.returnCode)) {
					Bundle data = new Bundle();
					data.putString("hotel_escOrderid", item.escOrderid);
					data.putInt("guaranteed", 1);
					goActy(HotelOrderResultActivity.class, data);
					// Finishing here means back from the result screen does not return to the card
					// form.
					finish();
				} else {
					showToast(item.returnMessage);
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				showToast(R.string.ulife_postsdk_err_network_err);
			}
		});
		// An exception thrown by getData itself gets the same network toast as a Failure callback.
		try {
			service.getData();
		} catch (Exception e) {
			showToast(R.string.ulife_postsdk_err_network_err);
		}
	}

	@Override
	public String getName() {
		return "HOTELGUARANTEE";
	}
}
