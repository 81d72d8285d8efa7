/*
 * Shows a payment-success page. initView inflates the layout, binds its views and wires both
 * buttons to onClick. setData stores the order and its skip type, then calls setMessage, which
 * shows the mobile-order details or the life/flight text and fills the time labels through
 * setPayTime. setMessage writes into the views bound in initView, so setData only works once those
 * views exist. The check-order button opens a flight order list or a hotel order screen, chosen by
 * the stored skip type.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.HotelOrderActivity;
import com.norvavel.ule.lifepay.flightbooking.OrderListActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventExpireWgt;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaySuccess extends BaseWgtAdapter implements View.OnClickListener {

	private TextView pay_time1;
	private TextView pay_time2;
	private TextView pay_time3;

	public static final String DES = "PaySuccess";
	private ImageView pay_imge;
	private Button mCheckOrder;
	private Button mGoBuy;
	private OrderToPay.OrderPayParams mOrderPayParams;
	/**
	 * Starts as "" rather than null, so the send2OrderCheckLayout comparisons always have a value
	 * to compare against.
	 */
	private String mSkipType = "";
	private LinearLayout ll_moblie;
	private LinearLayout ll_ProgressBar;
	private TextView tv_moblie_toast;
	private TextView tv_life_text;
	private TextView mobile_order_info_tv_mobile;
	private TextView mobile_order_info_tv_prdname;

	public PaySuccess(Context context) {
		super(context);
	}

	public PaySuccess(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void initView(Context context) {
		inflate(context, R.layout.ulife_paysuccess_layout, this);
		mGoBuy = (Button) findViewById(R.id.paySuccess_reBuy);
		mCheckOrder = (Button) findViewById(R.id.paySuccess_checkOrder);
		pay_imge = (ImageView) findViewById(R.id.pay_imge);
		pay_time1 = (TextView) findViewById(R.id.pay_time1);
		pay_time2 = (TextView) findViewById(R.id.pay_time2);
		pay_time3 = (TextView) findViewById(R.id.pay_time3);
		ll_moblie = (LinearLayout) findViewById(R.id.ll_moblie);
		// mobile_order_info
		mobile_order_info_tv_prdname = (TextView) findViewById(R.id.mobile_order_info_tv_prdname);
		mobile_order_info_tv_mobile = (TextView) findViewById(R.id.mobile_order_info_tv_mobile);

		tv_life_text = (TextView) findViewById(R.id.tv_life_text);
		tv_moblie_toast = (TextView) findViewById(R.id.tv_moblie_toast);
		ll_ProgressBar = (LinearLayout) findViewById(R.id.ll_ProgressBar);

		setHanlder();
	}

	@Override
	public int getLifeCycle() {
		return 1;
	}

	public void setData(OrderToPay.OrderPayParams order) {
		mOrderPayParams = order;
		// order must be non-null, because skipType is read from it directly.
		mSkipType = order.skipType;
		setMessage(mOrderPayParams);
	}

	// Blank text and the literal "null" count as empty
	public static boolean isEmpty(String str) {
		boolean empty = true;
		if ((str != null) && (str.length() != 0)) {
			String trimmed = str.trim();
			if ((trimmed.length() != 0) && (!trimmed.equals("null"))) {
				empty = false;
			}
		}

		return empty;

	}

	/**
	 * time is expected in the yyyy-MM-dd HH:mm:ss form. For a 19-character value, day is
	 * characters 0–9 and huors is characters 10–15, trimmed to HH:mm, with the seconds cut off. A
	 * value shorter than 10 characters throws. v is the number of days passed to
	 * nDaysAfterOneDateString for the third label.
	 */
	private void setPayTime(OrderToPay.OrderPayParams order, int v) {
		String time = order.buyerPayTime;
		Log.e("time", String.valueOf(time));
		// With no pay time from the order, the current local time is used in the same pattern, so
		// the substring offsets still match.
		if (isEmpty(time)) {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			time = formatter.format(curDate);
		}
		String day = time.substring(0, 10).trim();
		String huors = time.substring(10, time.length() - 3)
				.trim();
		String newyaer = nDaysAfterOneDateString(day, v);

		pay_time1.setText(day + "\n" + huors);
		pay_time2.setText(day + "\n" + huors);
		pay_time3.setText("预计" + newyaer + "\n" + "00:00前");
	}

	//只加天数
	public String nDaysAfterOneDateString(String basicDate, int n) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date tmpDate = null;
		try {
			tmpDate = df.parse(basicDate);
		} catch (Exception e) {
			// 日期型字符串格式错误
			return basicDate;
		}
		// Epoch milliseconds are floored to whole UTC days, then 1 + n days are added and the
		// total is turned back into milliseconds at UTC midnight. Under UTC+8, local midnight of
		// basicDate is 16:00 UTC on the previous day, so the +1 cancels that and the result
		// formats as basicDate plus n days. Under UTC itself the result is basicDate plus n + 1
		// days.
		long nDay = (tmpDate.getTime() / (60 * 60 * 1000 * 24) + 1 + n)
				* (60 * 60 * 1000 * 24);
		tmpDate.setTime(nDay);

		return df.format(tmpDate);
	}

	/**
	 * A non-combined order shows the mobile details and an estimate one day on. Otherwise LIFE
	 * hides the mobile section and uses 9 days, and every other skip type also hides the progress
	 * bar and shows fixed text. If the order is null or combined and mSkipType is null, nothing on
	 * screen changes.
	 */
	private void setMessage(OrderToPay.OrderPayParams order) {
		if (mOrderPayParams != null && !mOrderPayParams.isCombineOrder()) {
			pay_imge.setImageResource(R.drawable.ulife_liuchengtu_pay);
			mobile_order_info_tv_prdname.setText(order.prdAmout);
			mobile_order_info_tv_mobile.setText(order.mobile);
			setPayTime(order, 1);
		} else if (mSkipType != null) {
			if (mSkipType.equals("LIFE")) {
				tv_life_text.setVisibility(View.VISIBLE);
				ll_moblie.setVisibility(View.GONE);
				tv_moblie_toast.setVisibility(View.GONE);
				setPayTime(order, 9);
			} else if (mSkipType.equals("FLIGHT")) {
				tv_life_text.setVisibility(View.VISIBLE);
				ll_moblie.setVisibility(View.GONE);
				tv_moblie_toast.setVisibility(View.GONE);
				ll_ProgressBar.setVisibility(View.GONE);
				tv_life_text.setText("您的订单提交成功，我们将尽快为您处理。详情可至个人中心-我的订单查看。");
			} else {
				tv_life_text.setVisibility(View.VISIBLE);
				ll_moblie.setVisibility(View.GONE);
				tv_moblie_toast.setVisibility(View.GONE);
				ll_ProgressBar.setVisibility(View.GONE);
				tv_life_text.setText("您的订单提交成功，我们将尽快为您处理。详情可至个人中心-我的订单查看。");
			}
		}

	}

	private void setHanlder() {
		mGoBuy.setOnClickListener(this);
		mCheckOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the check-order button has an action; the rebuy button's click does nothing.
		if (v == mCheckOrder) {
			send2OrderCheckLayout();
		} else if (v == mGoBuy) {
		}

	}

	private void send2OrderCheckLayout() {
		// Non-combined orders open nothing. FLIGHT opens the order list with order_type 1, and
		// HOTEL_ORDER opens the hotel order screen.
		if (mOrderPayParams != null && !mOrderPayParams.isCombineOrder()) {
		} else if ("FLIGHT".equals(mSkipType)) {
			ticketOrder();
		} else if ("HOTEL_ORDER".equals(mSkipType)) {
			HotelOrder();
		}
	}

	private void HotelOrder() {
		Intent intent = new Intent(getContext(), HotelOrderActivity.class);
		getContext().startActivity(intent);
	}

	private void ticketOrder() {
		Intent intent = new Intent(getContext(), OrderListActivity.class);
		intent.putExtra("order_type", 1);
		getContext().startActivity(intent);
	}

	@Override
	protected String getTitleString() {
		return "支付成功";
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	public String getPageName() {
		return "PAYSUCCESS";
	}

	@Override
	public void onBringToFront() {
		container.alertUleEvent(new UleEventExpireWgt(74597));
		super.onBringToFront();
	}

	@Override
	public boolean onBackKeyDown() {
		return false;
	}

	/**
	 * Acts the same as the one-argument setData; plAppPrePayModel is not read.
	 */
	public void setData(OrderToPay.OrderPayParams order,
			PlAppPrePayModel plAppPrePayModel) {
		mOrderPayParams = order;
		mSkipType = order.skipType;
		setMessage(mOrderPayParams);

	}

}
