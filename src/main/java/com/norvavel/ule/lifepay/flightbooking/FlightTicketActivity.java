/*
 * Runs a flight search form: the user picks departure and arrival cities, a departure date, an
 * optional return date and a cabin class, then opens the result list with those choices in a
 * Bundle. onCreate builds the views, restores the saved cabin class, sets default dates and asks
 * CityDefaultValueTool for default cities, which come back through cityFinish. City and date
 * pickers run as activities for result (request codes 0, 1 and 48), and onActivityResult writes
 * their answers back into the shared city and calendar fields. startSearch reads those fields,
 * saves the cabin class and the cities, and starts FlightListActivity. The cabin choice comes from
 * the nested MyDialog through its PositionChange callback.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click, radio-check and default-city listener, so every view set up in initView
 * reports back to the methods below.
 */
public class FlightTicketActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		CityDefaultValueTool.CityFinishListener {
	/**
	 * Shared-preferences key for the cabin class, stored as the string "0", "1" or "2"; initData
	 * reads it and startSearch writes it.
	 */
	private final String CANGWEI = "cangwei";
	/**
	 * Managed-dialog id given to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	public static final int PICK_POSITION = 1;
	public static final String TAG = "FlightTicketActivity";
	private View mLeaveCityBtn;
	private TextView mLeaveCityText;
	private View mArriveCityBtn;
	private TextView mArriveCityText;
	private View mGoDateBtn;
	private View mBackDateBtn;
	private TextView mGoDatePickText;
	private TextView mGoDatePickRightText;
	private View mPositionChoiceBtn;
	private View mBackDateLayout;
	private View choice_position_linear;
	private View go_date_linear;
	private ImageView mPositionChangeBtn;// 更换地点
	private TextView mBackDatePickText;
	private TextView mBackDatePickRightText;
	private TextView mPositonText;
	private Button mSearchBtn;
	private TextView mSearchBtnText;
	private RadioButton go_single;// 单程
	private RadioButton go_back;// 往返
	private View view_left;
	private View view_right;
	private LinearLayout flight_strategy_layout;// 攻略
	private LinearLayout flight_dynamic_layout;// 动态
	private LinearLayout flight_order_layout;// 订单
	/**
	 * Captured once when the activity is built, so bindDateData labels dates relative to that
	 * moment, not to the time of each redraw.
	 */
	private Calendar now = Calendar.getInstance();
	private Calendar mGoCalendar;
	private Calendar mBackCalendar;
	/**
	 * Full date shown on the date buttons; the "E" format below gives the weekday name, and
	 * yyyyMMdd is the compact form sent to the calendar and list screens.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINA);
	private SimpleDateFormat mYearWeekFormat = new SimpleDateFormat("E",
			Locale.CHINA);
	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);

	private RotateAnimation rotateAnimation;
	private CityInfo mLeaveCity;
	private CityInfo mArriveCity;
	/**
	 * True in round-trip mode; it controls whether the return-date row shows and whether return
	 * dates go into the extras.
	 */
	private boolean isArrive = false;// 是否往返
	/**
	 * mPosition drives the dialog's selection and the saved preference, while positionValue is
	 * sent as go_seat_type; initData and the dialog callback set both to the same constant.
	 */
	private int mPosition;// 舱位
	private static final int POSITION_ALL = 0;
	private static final int POSITION_ECONOMY = 1;
	private static final int POSITION_FIRST = 2;
	private int positionValue = POSITION_ECONOMY;
	private CityDefaultValueTool tool;// 默认值工具
	/**
	 * Kept so onDestroy can tell whether the SDK still holds this screen's listener.
	 */
	private UlifeConfirm.LoginServiceLinstener loginListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before it is queried for authorization further down.
		UlifeConfirm.mUlifePostSdkApi.init(getApplicationContext());
		setContentView(R.layout.ulife_flight_ticket_layout);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ulife_postsdk_flight_ticket_title);
		// initView must come first, because initData writes into mPositonText, which initView
		// looks up.
		initView();
		initData();
		tool = CityDefaultValueTool.getInstance(app, this);
		// The listener is registered before conditionToSetValue, so the default cities it reports
		// reach cityFinish.
		tool.setCityFinishListener(this);
		tool.conditionToSetValue();
		String userid = app.getUserIdFromIntent(getIntent());

		if (!userid.isEmpty()) {
			// With a user id from the intent, authorization is queried, and the date labels are
			// bound only when the login callback reports success.
			UlifeConfirm.mUlifePostSdkApi.queryAuthorization(this, "APP_ID_PLACEHOLDER",
					"APP_KEY_PLACEHOLDER", userid);
			UlifeConfirm.mUlifePostSdkApi
					.setloginServiceLinstener(loginListener = new UlifeConfirm.LoginServiceLinstener() {

						@Override
						public void Success(UleLifePayUserViewModle item) {
							bindData();
						}

						@Override
						public void Failure() {
							app.openToast(FlightTicketActivity.this,
									"登陆失败，请先登录");
						}
					});
		} else {
			// Without an id in the intent, the last logged-in user is used; if there is none
			// either, the screen shows a toast and closes.
			if (app.getLastUserId().isEmpty()) {
				app.openToast(this, "获取userId失败，请先登录");
				finish();
			} else {
				bindData();
			}

		}
	}

	private void initData() {
		// Maps the saved string to a cabin class: empty or "0" means all cabins, "1" means economy
		// and "2" means business/first. Any other value leaves the label untouched and both fields
		// at their initial values.
		String cangDefault = app.getSharedPreferences(CANGWEI);
		if (cangDefault.equals("") || cangDefault.equals("0")) {// 全部
			mPositonText.setText("全部");
			mPosition = POSITION_ALL;
			positionValue = POSITION_ALL;
		} else if (cangDefault.equals("1")) {// 经济舱
			mPositonText.setText("经济舱");
			mPosition = POSITION_ECONOMY;
			positionValue = POSITION_ECONOMY;
		} else if (cangDefault.equals("2")) {// 公务舱
			mPositonText.setText("公务舱/头等舱");
			mPosition = POSITION_FIRST;
			positionValue = POSITION_FIRST;
		}
		// The departure date defaults to today and the return date to two days later; a lenient
		// Calendar rolls an overflowing day into the next month, so day 30 of a 31-day month plus
		// 2 becomes day 1 of the next.
		mGoCalendar = Calendar.getInstance();
		mBackCalendar = Calendar.getInstance();
		mBackCalendar.set(Calendar.DAY_OF_MONTH,
				mBackCalendar.get(Calendar.DAY_OF_MONTH) + 2);
	}

	private void bindData() {
		bindDateData();
	}

	/**
	 * Recolours the one-way and round-trip labels after the current callback returns. Message 1
	 * comes from initView and recolours only when one-way is not checked. Message 2 comes from
	 * onCheckedChanged and gives the checked button the first colour and the other button the
	 * second.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (go_single.isChecked()) {

				} else {
					go_single.setTextColor(0XFFF7642E);
					go_back.setTextColor(0XFF88817F);
				}
				System.out.println("go_single.isChecked:"
						+ go_single.isChecked());
				break;
			case 2:

				if (go_single.isChecked()) {
					go_single.setTextColor(0XFFF7642E);
					go_back.setTextColor(0XFF88817F);
				} else {
					go_single.setTextColor(0XFF88817F);
					go_back.setTextColor(0XFFF7642E);
				}

				System.out.println("go_single.isChecked:"
						+ go_single.isChecked());
				break;
			}
		};
	};

	private void bindDateData() {
		// Each date is packed as year*10000 + month*100 + day, with Calendar.MONTH counting from
		// 0; for example, day 5 of month index 2 in year Y gives Y*10000 + 205. A difference of 0,
		// 1 or 2 from today picks today, tomorrow or the day after, and anything else shows the
		// weekday name.
		Date go = mGoCalendar.getTime();
		Date back = mBackCalendar.getTime();
		int nowInt = now.get(Calendar.YEAR) * 10000
				+ now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
		int goInt = mGoCalendar.get(Calendar.YEAR) * 10000
				+ mGoCalendar.get(Calendar.MONTH) * 100
				+ mGoCalendar.get(Calendar.DAY_OF_MONTH);
		int backInt = mBackCalendar.get(Calendar.YEAR) * 10000
				+ mBackCalendar.get(Calendar.MONTH) * 100
				+ mBackCalendar.get(Calendar.DAY_OF_MONTH);
		if (nowInt == goInt) {
			mGoDatePickRightText.setText("今天");
		} else if (goInt - nowInt == 1) {
			mGoDatePickRightText.setText("明天");
		} else if (goInt - nowInt == 2) {
			mGoDatePickRightText.setText("后天");
		} else {
			mGoDatePickRightText.setText(mYearWeekFormat.format(go));
		}
		if (nowInt == backInt) {
			mBackDatePickRightText.setText("今天");
		} else if (backInt - nowInt == 1) {
			mBackDatePickRightText.setText("明天");
		} else if (backInt - nowInt == 2) {
			mBackDatePickRightText.setText("后天");
		} else {
			mBackDatePickRightText.setText(mYearWeekFormat.format(back));
		}
		// The full dates are written after the relative labels; both buttons are refreshed even
		// while the return row is hidden.
		mGoDatePickText.setText(mDateFormat.format(go));
		mBackDatePickText.setText(mDateFormat.format(back));
	}

	private void initView() {
		go_single = (RadioButton) findViewById(R.id.go_single);// 单程
		go_back = (RadioButton) findViewById(R.id.go_back);// 往返
		go_single.setOnCheckedChangeListener(this);
		go_back.setOnCheckedChangeListener(this);
		// Queues the first colour update; it runs after onCreate finishes, when both radio buttons
		// exist.
		mHandler.sendEmptyMessage(1);
		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);
		mLeaveCityBtn = findViewById(R.id.leave_city_btn);
		mLeaveCityBtn.setOnClickListener(this);
		// Each city and cabin button holds its own back_btn_text child, so the lookup is scoped to
		// that container to reach the right label.
		mLeaveCityText = (TextView) mLeaveCityBtn
				.findViewById(R.id.back_btn_text);
		mPositionChangeBtn = (ImageView) findViewById(R.id.change_position_btn);// 更换地点
		mPositionChangeBtn.setOnClickListener(this);
		mArriveCityBtn = findViewById(R.id.arrive_city_btn);
		mArriveCityBtn.setOnClickListener(this);
		mArriveCityText = (TextView) mArriveCityBtn
				.findViewById(R.id.back_btn_text);
		mGoDateBtn = findViewById(R.id.go_date_btn);
		mGoDateBtn.setOnClickListener(this);
		mBackDateLayout = findViewById(R.id.back_date_layout);
		go_date_linear = findViewById(R.id.go_date_linear);// 去程
		choice_position_linear = findViewById(R.id.choice_position_linear);// 舱位
		go_date_linear.setOnClickListener(this);
		mBackDateLayout.setOnClickListener(this);
		choice_position_linear.setOnClickListener(this);
		mBackDateBtn = findViewById(R.id.back_date_btn);
		mBackDateBtn.setOnClickListener(this);
		mPositionChoiceBtn = findViewById(R.id.position_choice_btn);
		mPositionChoiceBtn.setOnClickListener(this);
		mPositonText = (TextView) mPositionChoiceBtn
				.findViewById(R.id.back_btn_text);
		mSearchBtn = (Button) findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mGoDatePickText = (TextView) mGoDateBtn
				.findViewById(R.id.date_pick_text);
		mGoDatePickRightText = (TextView) mGoDateBtn
				.findViewById(R.id.date_pick_right_text);
		mBackDatePickText = (TextView) mBackDateBtn
				.findViewById(R.id.date_pick_text);
		mBackDatePickRightText = (TextView) mBackDateBtn
				.findViewById(R.id.date_pick_right_text);
		FlightTicketActivity.this.getResources()
				.getDimension(R.dimen.ulife_postsdk_radio_btn_width);
		FlightTicketActivity.this.getResources()
				.getDimension(R.dimen.ulife_postsdk_radio_btn_height);
		flight_strategy_layout = (LinearLayout) findViewById(R.id.flight_strategy_layout);// 攻略
		flight_dynamic_layout = (LinearLayout) findViewById(R.id.flight_dynamic_layout);// 动态
		flight_order_layout = (LinearLayout) findViewById(R.id.flight_order_layout);// 订单
		flight_strategy_layout.setOnClickListener(this);
		flight_dynamic_layout.setOnClickListener(this);
		flight_order_layout.setOnClickListener(this);
		// Hidden at start, because the form opens in one-way mode and only switchArrive shows it.
		mBackDateLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Only this screen's own login listener is let go; another screen may have set its own.
		if (UlifeConfirm.mUlifePostSdkApi.loginLinstener == loginListener) {
			UlifeConfirm.mUlifePostSdkApi.setloginServiceLinstener(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// City buttons pass the current text of both cities, plus 0 for departure or 1 for
		// arrival; that number also serves as the request code.
		if (v.getId() == R.id.leave_city_btn) {
			goPlaceResult(mLeaveCityText.getText(), mArriveCityText.getText(),
					0);
		} else if (v.getId() == R.id.arrive_city_btn) {
			goPlaceResult(mArriveCityText.getText(), mLeaveCityText.getText(),
					1);
		} else if (v.getId() == R.id.go_date_btn
				|| v.getId() == R.id.go_date_linear) {
			goDatePick();
		} else if (v.getId() == R.id.back_date_btn
				|| v.getId() == R.id.back_date_layout) {
			backDatePick();
		} else if (v.getId() == R.id.position_choice_btn
				|| v.getId() == R.id.choice_position_linear) {
			pickPosition();
		} else if (v.getId() == R.id.search_btn) {
			startSearch();
		} else if (v.getId() == R.id.change_position_btn) {
			// Turns the swap icon 90 degrees about its centre over 300 ms while the two city
			// buttons slide past each other and swap their values.
			rotateAnimation = new RotateAnimation(0, 90, v.getWidth() / 2,
					v.getHeight() / 2);
			rotateAnimation.setDuration(300);
			v.startAnimation(rotateAnimation);
			changeLeftToRight(mLeaveCityBtn, mArriveCityBtn);

		} else if (v.getId() == R.id.flight_strategy_layout) {
			goActy(FlightStrategyActivity.class);
		} else if (v.getId() == R.id.flight_dynamic_layout) {
			goActy(FlightDynamicActivity.class);
		} else if (v.getId() == R.id.flight_order_layout) {
			goActy(OrderActivity.class);
		}

	}

	/**
	 * flag goes out as both the pick_where extra and the request code, so onActivityResult knows
	 * which city field the answer belongs to.
	 */
	private void goPlaceResult(CharSequence defaultCity,
			CharSequence anotherCity, int flag) {
		Intent intent = new Intent(this, CityPickActivity.class);
		intent.putExtra("pick_where", flag);
		intent.putExtra("default_city", defaultCity);
		intent.putExtra("another_city", anotherCity);
		intent.putExtra("city_type", 1);
		startActivityForResult(intent, flag);
	}

	/**
	 * Opens the calendar to choose the departure date; press_return is false here and true in
	 * backDatePick, and both share request code 48.
	 */
	private void goDatePick() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("can_return", isArrive);
		bundle.putString("select_date", "depart_select");
		bundle.putString("depart_date", yyyyMMdd.format(mGoCalendar.getTime()));
		bundle.putBoolean("press_return", false);
		// The current return date is sent only in round-trip mode.
		if (isArrive) {
			bundle.putString("return_date",
					yyyyMMdd.format(mBackCalendar.getTime()));
		}
		goActyForResult(FlightCalendarActivity.class, 48, bundle);
	}

	private void backDatePick() {
		Bundle bundle = new Bundle();
		bundle.putString("select_date", "return_select");
		bundle.putBoolean("can_return", isArrive);
		bundle.putString("depart_date", yyyyMMdd.format(mGoCalendar.getTime()));
		bundle.putBoolean("press_return", true);
		if (isArrive) {
			bundle.putString("return_date",
					yyyyMMdd.format(mBackCalendar.getTime()));
		}
		goActyForResult(FlightCalendarActivity.class, 48, bundle);
	}

	/**
	 * Slides the left view down and the right view up by right.getLeft() pixels over 200 ms. The
	 * views are not moved for good: when the left animation ends, the city objects and their texts
	 * are swapped instead.
	 */
	private void changeLeftToRight(View left, View right) {
		int leftTop = 0;
		int leftToY = right.getLeft();
		int rightTop = 0;
		int rightToY = 0 - right.getLeft();

		TranslateAnimation animationLeft = new TranslateAnimation(0, 0,
				leftTop, leftToY);
		TranslateAnimation animationRight = new TranslateAnimation(0, 0,
				rightTop, rightToY);
		animationLeft.setDuration(200);
		animationRight.setDuration(200);
		left.startAnimation(animationLeft);
		right.startAnimation(animationRight);
		animationLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The swap is posted 10 ms later rather than run inside the end callback;
				// mLeaveCity and mArriveCity must both be non-null by then.
				mLeaveCityText.postDelayed(new Runnable() {

					@Override
					public void run() {
						CityInfo tempcity = mLeaveCity;
						mLeaveCity = mArriveCity;
						mArriveCity = tempcity;
						mLeaveCityText.setText(mLeaveCity.cityName);
						mArriveCityText.setText(mArriveCity.cityName);
					}
				}, 10);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			// Both city pickers return a CityInfo under the pick_where key, and a null result
			// leaves the current city as it was.
			if (requestCode == 0) {// 出发城市
				CityInfo city = (CityInfo) data
						.getSerializableExtra("pick_where");
				if (null != city) {
					mLeaveCity = city;
					mLeaveCityText.setText(city.cityName);
				}
			} else if (requestCode == 1) {// 到达城市
				CityInfo city = (CityInfo) data
						.getSerializableExtra("pick_where");
				if (null != city) {
					mArriveCity = city;
					mArriveCityText.setText(city.cityName);
				}
			} else if (requestCode == 48) {
				boolean isUpdateView = false;
				Calendar go = (Calendar) data
						.getSerializableExtra("depart_calendar");
				Calendar back = (Calendar) data
						.getSerializableExtra("return_calendar");
				if (null != go) {
					mGoCalendar = go;
					isUpdateView = true;
				}
				if (null != back) {
					mBackCalendar = back;
					isUpdateView = true;
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.set(go.get(Calendar.YEAR),
							go.get(Calendar.MONTH),
							go.get(Calendar.DAY_OF_MONTH) + 1);
					mBackCalendar = calendar;
				}
				// The labels are redrawn only when a calendar object came back; the derived return
				// date is not drawn on its own.
				if (isUpdateView) {
					bindDateData();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two underline heights are 1 dp and 2 dp, converted to pixels for the layout params.
		int h_normal = UtilTools.dip2Px(this, 1);
		int h_press = UtilTools.dip2Px(this, 2);
		LinearLayout.LayoutParams params_view_left = (LinearLayout.LayoutParams) view_left
				.getLayoutParams();
		LinearLayout.LayoutParams params_view_right = (LinearLayout.LayoutParams) view_right
				.getLayoutParams();
		// Only go_back's events change the underlines and the mode: when checked, the right
		// underline becomes the thick one in the first colour and round-trip mode is turned on;
		// when unchecked, the left underline takes that style and one-way mode returns.
		if (buttonView == go_back) {
			if (isChecked) {
				view_right.setBackgroundColor(0XFFF7642E);
				params_view_right.height = h_press;
				view_right.setLayoutParams(params_view_right);
				view_left.setBackgroundColor(0XFFE6E6E6);
				params_view_left.height = h_normal;
				view_left.setLayoutParams(params_view_left);
				switchArrive();
				Log.i(TAG, "往返");
			} else {
				view_right.setBackgroundColor(0XFFE6E6E6);
				params_view_right.height = h_normal;
				view_right.setLayoutParams(params_view_right);
				view_left.setBackgroundColor(0XFFF7642E);
				params_view_left.height = h_press;
				view_left.setLayoutParams(params_view_left);
				switchSingle();
				Log.i(TAG, "单程");
			}
		}
		// Posted for every check change on either button, so the text colours follow the final
		// checked state.
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * One-way mode hides the return row; the departure label is made visible again.
	 */
	private void switchSingle() {
		isArrive = false;
		mBackDateLayout.setVisibility(View.GONE);
		mGoDatePickRightText.setVisibility(View.VISIBLE);
	}

	private void switchArrive() {
		isArrive = true;
		mBackDateLayout.setVisibility(View.VISIBLE);
	}

	private void pickPosition() {
		showDialog(PICK_POSITION);
	}

	/**
	 * onCreateDialog builds the dialog once per id and caches it, so this step runs before every
	 * display to show the current mPosition.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == PICK_POSITION) {
			MyDialog my_dialog = (MyDialog) dialog;
			my_dialog.setUIInit(mPosition);
			Log.e(TAG, "onPrepareDialog.....");

		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == PICK_POSITION) {
			// The callback below updates mPosition, the cabin label and positionValue together for
			// each of the three constants.
			MyDialog myDialog = new MyDialog(this,
					R.style.ulife_postsdk_dialog_style);
			myDialog.setDefault(mPosition);
			myDialog.setOnPositionChange(new MyDialog.PositionChange() {

				@Override
				public void postionChanged(int position) {
					mPosition = position;
					if (mPosition == POSITION_ALL) {
						mPositonText.setText("全部");
						positionValue = POSITION_ALL;
					} else if (mPosition == POSITION_ECONOMY) {
						mPositonText.setText("经济舱");
						positionValue = POSITION_ECONOMY;
					} else if (mPosition == POSITION_FIRST) {
						mPositonText.setText("公务舱/头等舱");
						positionValue = POSITION_FIRST;
					}
				}
			});
			return myDialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * 城市值返回回调
	 */
	@Override
	public void cityFinish(CityInfo leave, CityInfo arrive) {
		mLeaveCity = leave;
		mArriveCity = arrive;
		// 特殊异常判断
		repairLeaveCityNullValueError();
		// The repair above runs first because the tool may hand back a missing or unnamed
		// departure city.
		mLeaveCityText.setText(mLeaveCity.cityName);
		mArriveCityText.setText(mArriveCity.cityName);
	}

	/**
	 * 修复该出发城市为空则根据到达城市智能修复出发城市
	 */
	private void repairLeaveCityNullValueError() {
		// A missing departure city is created, and an empty name is filled only when the arrival
		// is Shanghai or Beijing, using the other of the two cities; for any other arrival the
		// name stays empty.
		if (mLeaveCity == null || ValueUtils.isStrEmpty(mLeaveCity.cityName)) {
			if (mLeaveCity == null) {
				mLeaveCity = new CityInfo();
			}
			if ("上海".equals(mArriveCity.cityName)) {
				mLeaveCity.cityName = "北京";
				mLeaveCity.cityPinyin = "BEIJING";
			} else if ("北京".equals(mArriveCity.cityName)) {
				mLeaveCity.cityName = "上海";
				mLeaveCity.cityPinyin = "SHANGHAI";
			}
		}
	}

	private void startSearch() {
		// The same-city check compares pinyin and is skipped when the departure pinyin is null.
		if (null != mLeaveCity.cityPinyin
				&& mLeaveCity.cityPinyin.equals(mArriveCity.cityPinyin)) {
			Toast.makeText(this, "出发和到达不能为同一城市", Toast.LENGTH_SHORT).show();
		} else {
			String depCityEn = mLeaveCity.cityPinyin;
			String arrCityEn = mArriveCity.cityPinyin;
			String depCityCn = mLeaveCity.cityName;
			String arrCityCn = mArriveCity.cityName;
			// 与当前保存的城市不同时才保存
			if (!(depCityCn.equals(tool.mLeaveCity.cityName) && arrCityCn
					.equals(tool.mArriveCity.cityName))) {
				tool.setPreferenceAndUpdateValue(mLeaveCity, mArriveCity,
						"query_string");
			}
			UleLog.error(TAG, "出发城市：" + depCityCn + " 到达城市：" + arrCityCn);
			// Saved as "0", "1" or "2", the format initData reads back on the next launch.
			app.setSharedPreferences(CANGWEI, mPosition + "");
			Bundle extras = new Bundle();
			extras.putString("go_dep_city", depCityEn);
			extras.putString("go_arr_city", arrCityEn);
			extras.putString("go_dep_city_cn", depCityCn);
			extras.putString("go_arr_city_cn", arrCityCn);
			extras.putString("go_dep_date", yyyyMMdd.format(mGoCalendar.getTime()));
			// The flight type is 2 for a round trip and 1 for one-way; go_arr_date is added only
			// for a round trip.
			extras.putInt("go_flight_type", isArrive ? 2 : 1);
			if (isArrive) {
				extras.putString("go_arr_date",
						yyyyMMdd.format(mBackCalendar.getTime()));
			}
			extras.putInt("go_seat_type", positionValue);
			goActy(FlightListActivity.class, extras);
		}
	}

	/**
	 * Cabin-class picker with three options, each mapped to one of the outer POSITION constants; a
	 * choice is reported through PositionChange and then closes the dialog.
	 */
	static class MyDialog extends Dialog implements View.OnClickListener {
		private View business;
		private View tourist;
		private View all;
		private TextView TourText;
		private TextView busText;
		/**
		 * Stored by setDefault before the dialog is created and applied in onCreate once the views
		 * exist.
		 */
		private int defaultValue;
		private PositionChange pc;
		private View icon0;
		private View icon1;
		private View icon2;

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ulife_flight_position_pick_layout);
			setCanceledOnTouchOutside(true);
			business = findViewById(R.id.business_btn);// 公务舱
			business.setOnClickListener(this);
			tourist = findViewById(R.id.tourist_btn);// 经济舱
			tourist.setOnClickListener(this);
			all = findViewById(R.id.all_btn);// 全部
			all.setOnClickListener(this);
			icon0 = findViewById(R.id.icon0);
			icon1 = findViewById(R.id.icon1);
			icon2 = findViewById(R.id.icon2);
			// Runs after the icon lookups, because setUIInit needs icon0 to icon2.
			setUIInit(defaultValue);
		}

		public void setDefault(int defaultValue) {
			this.defaultValue = defaultValue;
		}

		/**
		 * Marks one option's text and icon as selected and clears the others. For POSITION_FIRST
		 * the selection goes on the business_btn container itself, and any other value leaves
		 * every state as it was.
		 */
		public void setUIInit(int value) {
			if (value == POSITION_ALL) {
				findViewById(R.id.all_text).setSelected(true);
				findViewById(R.id.tourist_text).setSelected(false);
				findViewById(R.id.business_btn).setSelected(false);
				icon0.setSelected(true);
				icon1.setSelected(false);
				icon2.setSelected(false);
			} else if (value == POSITION_ECONOMY) {
				findViewById(R.id.all_text).setSelected(false);
				findViewById(R.id.tourist_text).setSelected(true);
				findViewById(R.id.business_btn).setSelected(false);
				icon0.setSelected(false);
				icon1.setSelected(true);
				icon2.setSelected(false);
			} else if (value == POSITION_FIRST) {
				findViewById(R.id.all_text).setSelected(false);
				findViewById(R.id.tourist_text).setSelected(false);
				findViewById(R.id.business_btn).setSelected(true);
				icon0.setSelected(false);
				icon1.setSelected(false);
				icon2.setSelected(true);
			}
		}

		@Override
		public void onClick(View v) {
			// With no listener set, a tap does nothing and the dialog stays open.
			if (R.id.business_btn == v.getId()) {
				if (null != pc) {
					pc.postionChanged(POSITION_FIRST);
					this.dismiss();
				}
			} else if (R.id.tourist_btn == v.getId()) {
				if (null != pc) {
					pc.postionChanged(POSITION_ECONOMY);
					this.dismiss();
				}
			} else if (R.id.all_btn == v.getId()) {
				if (null != pc) {
					pc.postionChanged(POSITION_ALL);
					this.dismiss();
				}
			}
		}

		public void setOnPositionChange(PositionChange pc) {
			this.pc = pc;
		}

		/**
		 * Receives POSITION_ALL, POSITION_ECONOMY or POSITION_FIRST from the dialog's clicks.
		 */
		interface PositionChange {
			public void postionChanged(int position);
		}
	}

	@Override
	public String getName() {
		// A fixed identifier for this screen, returned through the base class's getName.
		return "FLIGHT";
	}

}
