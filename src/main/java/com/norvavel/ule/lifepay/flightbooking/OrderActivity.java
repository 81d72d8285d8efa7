/*
 * Looks up orders in one of two modes chosen by two radio buttons, and both need a verification
 * code sent to a phone through AsyncGetCommonCodeService. Passenger mode takes name, ID, phone and
 * code and hands them to OrderListActivity without a request here. Order mode takes name, phone
 * and code, queries hotel orders from the server and opens HotelOrderActivity with the results.
 * isHotelOrderQuery holds the active mode: onCheckedChanged sets it and swaps the visible layouts,
 * and onClick reads it to pick which fields to validate and which query to run. Every service
 * callback shows the loading indicator on Start and clears it on Success or Failure.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncGetCommonCodeService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrderListService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.travel.domain.HotelOrderListInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelOrdersListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;

import java.util.ArrayList;

/** 订单页 */
public class OrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private RadioButton mPersonRadio, mOrderRadio;
	private EditText mOrderName, mOrderPhone;
	private View mOrderLayout, mPersonLayout, view_right, view_left;
	private ImageView tpname_rule_view;
	private EditText mPersonName, mPersonId, mPersonPhone, mVerifiEdit;
	private Button mQueryBtn;
	private GetValidateCodeButton mVerifiBtn;
	private TextView flyerTicketsQueryTip;
	/**
	 * False by default, so until the order radio is checked, validation, code sending and the
	 * query all follow passenger mode.
	 */
	private boolean isHotelOrderQuery;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TitleBar mTitleBar = requestTitleBar();
		mTitleBar.setTitle("机票查询");
		setContentView(R.layout.ulife_flight_order_query_layout);
		initUI();
	}

	private void initUI() {
		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);
		mPersonRadio = (RadioButton) findViewById(R.id.person_radio);
		mPersonRadio.setOnCheckedChangeListener(this);
		mOrderRadio = (RadioButton) findViewById(R.id.order_id_radio);
		mOrderRadio.setOnCheckedChangeListener(this);
		mOrderLayout = findViewById(R.id.order_id_layout);
		mOrderName = (EditText) findViewById(R.id.order_id_edit);
		mOrderPhone = (EditText) findViewById(R.id.order_phone_edit);
		tpname_rule_view = (ImageView) findViewById(R.id.tpname_rule_view);
		tpname_rule_view.setOnClickListener(this);
		mPersonName = (EditText) findViewById(R.id.person_name_edit);
		mPersonId = (EditText) findViewById(R.id.person_id_edit);
		mPersonPhone = (EditText) findViewById(R.id.person_phone_edit);
		mPersonLayout = findViewById(R.id.person_name_layout);
		mVerifiEdit = (EditText) findViewById(R.id.verification_code_edit);
		mVerifiBtn = (GetValidateCodeButton) findViewById(R.id.verification_code_btn);
		mVerifiBtn.setOnClickListener(this);
		mQueryBtn = (Button) findViewById(R.id.query_btn);
		mQueryBtn.setOnClickListener(this);
		flyerTicketsQueryTip = (TextView) findViewById(R.id.flyer_ticket_query_tip);
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Only the newly checked button acts; the callback for the radio being unchecked does
		// nothing. Each switch recolors the two tab indicator views, calls cancel on the code
		// button and empties the code field, so a code entered in one mode is not carried into the
		// other.
		if (isChecked) {
			if (buttonView == mPersonRadio) {
				view_right.setBackgroundColor(Color.parseColor("#eaeaea"));
				view_left.setBackgroundColor(Color.parseColor("#f7632c"));
				isHotelOrderQuery = false;
				mOrderLayout.setVisibility(View.GONE);
				mPersonLayout.setVisibility(View.VISIBLE);
				flyerTicketsQueryTip.setVisibility(View.VISIBLE);
			} else if (buttonView == mOrderRadio) {
				view_right.setBackgroundColor(Color.parseColor("#f7632c"));
				view_left.setBackgroundColor(Color.parseColor("#eaeaea"));
				isHotelOrderQuery = true;
				mOrderLayout.setVisibility(View.VISIBLE);
				mPersonLayout.setVisibility(View.GONE);
				flyerTicketsQueryTip.setVisibility(View.GONE);
			}
			mVerifiBtn.cancel();
			mVerifiEdit.setText(null);
		}
	}

	@Override
	public void onClick(final View v) {
		// The query button runs query only after the active mode's fields pass validation. The
		// code button sends a code only to the phone field of the active mode.
		if (v == mQueryBtn) {
			if (isHotelOrderQuery) {
				if (checkOrder()) {
					query();
				}
			} else {
				if (checkSeize()) {
					query();
				}
			}
		} else if (v == mVerifiBtn) {
			if (isHotelOrderQuery) {
				if (checkPhone(mOrderPhone)) {
					sendCheckCode(mOrderPhone.getText().toString());
				}
			} else {
				if (checkPhone(mPersonPhone)) {
					sendCheckCode(mPersonPhone.getText().toString());
				}
			}
		}
		// The rule image opens TPNameRule. It is a separate check, but it cannot match the same
		// view as the buttons above.
		if (v == tpname_rule_view) {
			goActy(TPNameRule.class);
		}
	}

	@Override
	public String getName() {
		return null;
	}

	private boolean checkPhone(final EditText source) {
		boolean valid = false;
		// Any non-empty text passes; no phone format is checked here.
		if (TextUtils.isEmpty(source.getText())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 发送验证码
	 *
	 * @param phone
	 */
	private void sendCheckCode(final String phone) {
		// The response is handled by the shared codeListener below.
		final AsyncGetCommonCodeService service = new AsyncGetCommonCodeService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), phone);
		service.setGetCommonCodeServiceLinstener(codeListener);
		try {
			service.getData();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On return code "0000" it shows a success toast and calls setDisable on the code button. Any
	 * other code shows the server's returnMessage, and a network failure shows its own toast.
	 */
	private AsyncGetCommonCodeService.GetCommonCodeServiceLinstener codeListener = new AsyncGetCommonCodeService.GetCommonCodeServiceLinstener() {
		@Override
		public void Success(final httptaskresult result, final ResultViewModle resultModel) {
			app.endLoading();
			if (resultModel.returnCode.equals("0000")) {
				Toast.makeText(OrderActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				mVerifiBtn.setDisable();
			} else {
				Toast.makeText(OrderActivity.this, resultModel.returnMessage, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void Start(final httptaskresult result) {
			app.startLoading(OrderActivity.this);
		};

		@Override
		public void Failure(final httptaskresult result) {
			app.endLoading();
			Toast.makeText(OrderActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 查询订单
	 */
	private void query() {
		final Bundle bundle = new Bundle();
		// Passenger mode sends order_type 2, query_which 1 and the raw field texts as extras to
		// OrderListActivity. Order mode trims the same kind of input and requests hotel orders
		// instead.
		if (!isHotelOrderQuery) { // 按机票订单查询
			bundle.putInt("order_type", 2);
			bundle.putInt("query_which", 1);
			bundle.putString("params_name", mPersonName.getText().toString());
			bundle.putString("params_id", mPersonId.getText().toString());
			bundle.putString("params_phone", mPersonPhone.getText().toString());
			bundle.putString("params_vaildit", mVerifiEdit.getText().toString());
			goActy(OrderListActivity.class, bundle);
		} else { // 按手机号查询
			getDataByMobile(mOrderName.getText().toString().trim(), mOrderPhone.getText().toString().trim(), mVerifiEdit.getText()
					.toString().trim());
		}
	}

	/**
	 * 判断机票验证信息
	 */
	private boolean checkSeize() {
		boolean valid = false;
		// Fields are checked in on-screen order and checking stops at the first empty one, so the
		// user sees one toast at a time.
		if (TextUtils.isEmpty(mPersonName.getText())) {
			Toast.makeText(this, "乘机人不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPersonId.getText())) {
			Toast.makeText(this, "乘机人身份证不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mPersonPhone.getText())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mVerifiEdit.getText())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 判断酒店验证信息
	 */
	private boolean checkOrder() {
		boolean valid = false;
		// Order mode needs no ID, only name, phone and code.
		if (TextUtils.isEmpty(mOrderName.getText())) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mOrderPhone.getText())) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mVerifiEdit.getText())) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 获取酒店订单
	 *
	 * @param username
	 *            姓名
	 * @param phone
	 *            手机号
	 * @param vcode
	 *            验证码
	 */
	private void getDataByMobile(final String username, final String phone, final String vcode) {
		final AsyncQueryHotelOrderListService service = new AsyncQueryHotelOrderListService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo,
				"",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), username,
				phone, vcode, "0", 20 + "");
		service.setQueryHotelOrderListServiceLinstener(new AsyncQueryHotelOrderListService.QueryHotelOrderListServiceLinstener() {
			@Override
			public void Success(final httptaskresult result, final QueryHotelOrdersListViewModle resultModel) {
				app.endLoading();
				if (resultModel.returnCode.equals("0000")) {
					// total defaults to 20 and is replaced only when the server's total parses as
					// an int. For example, "35" gives 35, while null or "abc" keeps 20.
					int total = 20;
					try {
						total = Integer.parseInt(resultModel.total);
					} catch (final Exception e) {
					}
					final ArrayList<HotelOrderListInfo> list = (ArrayList<HotelOrderListInfo>) resultModel.hotelOrderListInfo;
					// A null or empty list shows a toast and stays on this screen.
					if (null == list || 0 == list.size()) {
						Toast.makeText(OrderActivity.this, "没有订单", Toast.LENGTH_SHORT).show();
					} else {
						UleLog.debug(OrderActivity.this.getClass().getSimpleName(),
								list.toString());
						// Passes the query inputs, params_order_type 17, the parsed total and the
						// list itself to HotelOrderActivity. The list goes in with
						// putSerializable.
						final Bundle bundle = new Bundle();
						bundle.putString("params_name", username);
						bundle.putString("params_phone", phone);
						bundle.putString("params_vaildit", vcode);
						bundle.putInt("params_order_type", 17);
						bundle.putInt("params_order_total_by_mobile", total);
						bundle.putSerializable("params_order_data", list);
						goActy(HotelOrderActivity.class, bundle);
					}
				} else {
					Toast.makeText(OrderActivity.this, resultModel.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(final httptaskresult result) {
				app.startLoading(OrderActivity.this);
			}

			@Override
			public void Failure(final httptaskresult result) {
				// A failed request clears the loading indicator and shows the network error
				// string.
				app.endLoading();
				Toast.makeText(OrderActivity.this, R.string.ulife_postsdk_err_network_err, Toast.LENGTH_SHORT).show();
			}
		});
		try {
			service.getData();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
