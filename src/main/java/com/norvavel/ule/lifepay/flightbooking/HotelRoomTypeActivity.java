/*
 * Shows the room types one hotel offers for a chosen stay, and lets the user filter them or open
 * the hotel's images, its details, a date picker, one room's detail or the order form. onCreate
 * reads the hotel id, dates and flags from the launching intent and builds a list header for the
 * hotel summary. It then asks AsyncQueryHotelDetailService for the hotel detail, and a successful
 * reply goes through bindData, which fills the header and puts a fresh HotelRoomAdapter on the
 * list. Four filter controls above the list write codes into that adapter's filter fields and
 * refresh it, and bindData copies those codes into each new adapter. When the screen was opened
 * with isFromOrder, each place that needs the stay dates compares today's date with checkinDate
 * again and may switch to the replacement dates that initData prepared.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelDetailService;
import com.norvavel.ule.common.travel.domain.GuaranteeDataInfo;
import com.norvavel.ule.common.travel.domain.HotelDetailInfo;
import com.norvavel.ule.common.travel.domain.HotelImageInfo;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.common.travel.domain.PersistInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelDetailModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelRoomAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Desc : 房型列表界面
 * Name : HotelRoomTypeActivity
 */
public class HotelRoomTypeActivity extends BaseActivity implements
		View.OnClickListener {
	// 标题
	private TitleBar titlebar;

	// 住宿相关
	private ListView hotel_room_listview = null;
	/**
	 * Header views. They live inside the list header inflated by buildHeader, so they stay null
	 * until that method runs.
	 */
	private RelativeLayout hotel_name_layout, hotel_pic_layout,
			hotel_address_layout, hotel_date_layout;
	private TextView hotel_name = null;
	private LinearLayout hotel_star_layout = null;
	private ImageView hotel_star_1,hotel_star_2, hotel_star_3, hotel_star_4, hotel_star_5;
	private ImageView hotel_wifi_icon, hotel_parking_icon, hotel_swimming_icon,
			hotel_exercise_icon;
	private ImageViewEx hotel_room_pic;
	private TextView hotel_room_pic_num, hotel_praise, hotel_traffic, hotel_star,
			hotel_address, hotel_distance, hotel_check_in_date,
			hotel_leave_date, hotel_day_num;
	// 上面分类
	private LinearLayout ll_on_reservation, ll_pay_type, ll_have_breakfast,
			ll_bed_type;
	/**
	 * Filter bar views, looked up from the activity layout in initClassificationView. ll_pay_type
	 * also serves as the vertical reference when placing both dropdowns.
	 */
	private TextView tv_on_reservation, tv_pay_type, tv_have_breakfast,
			tv_bed_type;

	// popwindow
	PopupWindow showByPayTypePopWindow, showByBedTypePopWindow;

	// 跳转数据
	private String indate, outdate;
	/**
	 * Calendars returned by the date picker. They are set only in onActivityResult and used there
	 * to rebuild the date strings and the night count.
	 */
	private Calendar mInCalendar, mLeaveCalendar;
	/**
	 * checkinDate and checkoutDate hold "yyyy/MM/dd" strings, the pattern every DateUtils call
	 * here parses with. newCheckinDate and newCheckoutDate stay empty unless initData's
	 * compareDate check returns 1. praise holds the rating text from the intent or, failing that,
	 * from the reply.
	 */
	private String clm_id = "", hotelIds = "", checkinDate = "",
			checkoutDate = "", newCheckinDate = "", newCheckoutDate = "",
			praise = "";
	/**
	 * Night count shown in the header. buildHeader computes it from the date strings and
	 * onActivityResult computes it from the picked calendars; it stays 0 if parsing fails on the
	 * first build.
	 */
	private int dayNum = 0;
	/**
	 * isFromOrder turns on the replacement-date handling in every method that passes or shows the
	 * stay dates.
	 */
	private boolean isFromOrder = false, isAgain = false;

	/**
	 * Replaced as a whole by bindData. roomList is the list handed to the adapter, and the row
	 * click listener indexes it with the position stored in each clicked view's tag.
	 */
	private List<HotelRoomInfo> roomList = new ArrayList<HotelRoomInfo>();
	private List<HotelImageInfo> imageList = new ArrayList<HotelImageInfo>();
	private List<PersistInfo> persist = new ArrayList<PersistInfo>();
	private String thumbNailUrl = "";

	public double latitude, longitude;
	/**
	 * Null until the first successful reply, which is why goHotelDetail checks it.
	 */
	private HotelDetailInfo detailInfo;

	private GuaranteeDataInfo guaranteeData;

	/**
	 * Passed to each new HotelRoomAdapter along with the room list.
	 */
	private boolean persistShow;

	/**
	 * Turns a picked calendar into the header's "M月d日" label, the same pattern buildHeader
	 * requests from DateUtils.getFormatDate.
	 */
	private SimpleDateFormat goFormat = new SimpleDateFormat("M月d日");

	/**
	 * Turns a picked calendar back into the "yyyy/MM/dd" form that checkinDate and checkoutDate
	 * must keep for the DateUtils comparisons.
	 */
	private SimpleDateFormat nextFormat = new SimpleDateFormat("yyyy/MM/dd");

	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);

	/**
	 * Created only in bindData and never set back to null, so once a reply is bound it stays
	 * non-null. The dropdowns refuse to open before that, which keeps their row handlers from
	 * reaching a null adapter.
	 */
	private HotelRoomAdapter ADAPTER;

	private String facilities = "";

	public String usrId = "", cityId = "", cityName = "", hotelName = "",
			score = "";
	public int starRate = 0, lowRate = 0;
	public String districtId = "", businessZoneId = "";

	// 线上支付计数
	private int TV_ON_RESERVATION_STATE = 0;
	// 床型计数
	private int TV_BED_TYPE_STATE = 0;
	// 含早计数
	private int TV_HAVE_BREAKFAST_STATE = 0;

	/**
	 * Order matters. initData must fill the date fields before initViews, whose buildHeader
	 * formats them, and the detail query comes last so the header and list views exist when the
	 * reply is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_hotel_room_type);
		titlebar = requestTitleBar();
		titlebar.setTitle("酒店房型");
		initData();
		initViews();
		// Picks the same dates the header shows: the replacement pair when compareDate on today
		// and checkinDate returns 1, otherwise the dates received.
		if (isFromOrder) {
			String nowDate = DateUtils.getNowDate()[5];
			if (1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
				getHotelDetail(hotelIds, newCheckinDate, newCheckoutDate);
			} else {
				getHotelDetail(hotelIds, checkinDate, checkoutDate);
			}
		} else {
			getHotelDetail(hotelIds, checkinDate, checkoutDate);
		}
	}

	/**
	 * Reads the launch extras; without extras every field keeps its initial value. A missing
	 * string key makes Bundle.getString return null, which replaces the empty default.
	 */
	private void initData() {
		// 接收数据
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromOrder = bundle.getBoolean("isFromOrder", false);
			isAgain = bundle.getBoolean("isAgain", false);
			checkinDate = bundle.getString("checkinTime");
			checkoutDate = bundle.getString("checkoutTime");
			praise = bundle.getString("hotel_praise");
			hotelIds = bundle.getString("hotelId");
		}
		// yyyy/MM/dd
		if (isFromOrder) {
			// Index 5 of DateUtils.getNowDate is taken as today in the "yyyy/MM/dd" pattern passed
			// to compareDate. Every such check in this class reads it again instead of caching the
			// outcome.
			String nowDate = DateUtils.getNowDate()[5];// 当前日期
			if (1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
				newCheckinDate = nowDate;
				// The replacement check-out date is element 2 of DateUtils.getDayAfter applied to
				// the replacement check-in date.
				newCheckoutDate = DateUtils.getDayAfter(newCheckinDate,
						"yyyy/MM/dd")[2];
			} else {
				checkinDate = getIntent().getStringExtra("checkinTime");
				checkoutDate = getIntent().getStringExtra("checkoutTime");
			}
		}
	}

	/**
	 * Must run after initData. buildHeader assigns the header TextViews and computes indate,
	 * outdate and dayNum, and the three setText calls right after depend on both.
	 */
	private void initViews() {
		hotel_room_listview = (ListView) findViewById(R.id.hotel_room_listview);
		// The header is added with isSelectable false, so it is not treated as a list item. Its
		// own layouts take clicks through this activity.
		hotel_room_listview.addHeaderView(buildHeader(), null, false);

		hotel_check_in_date.setText("" + indate);
		hotel_leave_date.setText("" + outdate);
		hotel_day_num.setText("" + dayNum);
		// The filter bar is in the activity layout, not the header, so its views are looked up on
		// the activity.
		initClassificationView();
	}

	/**
	 * Only the four TextViews get the click listener; taps on the surrounding LinearLayouts are
	 * not handled.
	 */
	private void initClassificationView() {
		ll_on_reservation = (LinearLayout) findViewById(R.id.ll_on_reservation);
		tv_on_reservation = (TextView) findViewById(R.id.tv_on_reservation);
		ll_pay_type = (LinearLayout) findViewById(R.id.ll_pay_type);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		ll_bed_type = (LinearLayout) findViewById(R.id.ll_bed_type);
		tv_bed_type = (TextView) findViewById(R.id.tv_bed_type);
		ll_have_breakfast = (LinearLayout) findViewById(R.id.ll_have_breakfast);
		tv_have_breakfast = (TextView) findViewById(R.id.tv_have_breakfast);

		tv_on_reservation.setOnClickListener(this);
		tv_pay_type.setOnClickListener(this);
		tv_bed_type.setOnClickListener(this);
		tv_have_breakfast.setOnClickListener(this);
	}

	/**
	 * Inflates the hotel summary header without a parent and wires its clickable parts to onClick.
	 * As a side effect it computes indate, outdate and dayNum from whichever date pair applies.
	 */
	private View buildHeader() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.ulife_activity_hotel_room_type_top, null);
		hotel_name_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_name_layout);
		hotel_name_layout.setOnClickListener(this);
		hotel_name = (TextView) view.findViewById(R.id.hotel_name);
		hotel_star = (TextView) view.findViewById(R.id.hotel_star);
		hotel_star_layout = (LinearLayout) view
				.findViewById(R.id.hotel_star_layout);
		hotel_star_1 = (ImageView) view.findViewById(R.id.hotel_star_1);
		hotel_star_2 = (ImageView) view.findViewById(R.id.hotel_star_2);
		hotel_star_3 = (ImageView) view.findViewById(R.id.hotel_star_3);
		hotel_star_4 = (ImageView) view.findViewById(R.id.hotel_star_4);
		hotel_star_5 = (ImageView) view.findViewById(R.id.hotel_star_5);
		hotel_pic_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_pic_layout);
		hotel_room_pic = (ImageViewEx) view.findViewById(R.id.hotel_room_pic);
		hotel_room_pic.setOnClickListener(this);
		hotel_room_pic_num = (TextView) view
				.findViewById(R.id.hotel_room_pic_num);
		hotel_praise = (TextView) view.findViewById(R.id.hotel_praise);
		hotel_traffic = (TextView) view.findViewById(R.id.hotel_traffic);
		hotel_swimming_icon = (ImageView) view
				.findViewById(R.id.hotel_swimming_icon);
		hotel_parking_icon = (ImageView) view
				.findViewById(R.id.hotel_parking_icon);
		hotel_exercise_icon = (ImageView) view
				.findViewById(R.id.hotel_exercise_icon);
		hotel_wifi_icon = (ImageView) view.findViewById(R.id.hotel_wifi_icon);
		hotel_address_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_address_layout);
		hotel_address_layout.setOnClickListener(this);
		hotel_address = (TextView) view.findViewById(R.id.hotel_address);
		hotel_distance = (TextView) view.findViewById(R.id.hotel_distance);
		hotel_date_layout = (RelativeLayout) view
				.findViewById(R.id.hotel_date_layout);
		hotel_date_layout.setOnClickListener(this);
		hotel_check_in_date = (TextView) view
				.findViewById(R.id.hotel_check_in_date);
		hotel_leave_date = (TextView) view.findViewById(R.id.hotel_leave_date);
		hotel_day_num = (TextView) view.findViewById(R.id.hotel_day_num);
		// nowDate is read once here and shared by both checks below, so the labels and the night
		// count follow the same branch.
		String nowDate = DateUtils.getNowDate()[5];// 当前日期
		if (isFromOrder) {
			if (1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
				indate = DateUtils.getFormatDate(newCheckinDate, "yyyy/MM/dd",
						"M月d日");
				outdate = DateUtils.getFormatDate(newCheckoutDate,
						"yyyy/MM/dd", "M月d日");
			} else {
				indate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd",
						"M月d日");
				outdate = DateUtils.getFormatDate(checkoutDate, "yyyy/MM/dd",
						"M月d日");
			}
		} else {
			indate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "M月d日");
			outdate = DateUtils
					.getFormatDate(checkoutDate, "yyyy/MM/dd", "M月d日");
		}
		// 入住天数
		try {
			// If daysBetween throws ParseException, the catch leaves dayNum at its previous value,
			// which is 0 on the first build.
			if (isFromOrder) {
				if (1 == DateUtils.compareDate(nowDate, checkinDate,
						"yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
					dayNum = DateUtils.daysBetween(newCheckinDate,
							newCheckoutDate, "yyyy/MM/dd");
				} else {
					dayNum = DateUtils.daysBetween(checkinDate, checkoutDate,
							"yyyy/MM/dd");
				}
			} else {
				dayNum = DateUtils.daysBetween(checkinDate, checkoutDate,
						"yyyy/MM/dd");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * One handler serves the header, the filter bar and the rows of both dropdowns, because each
	 * popup row registers this activity as its listener. Branches are matched by view id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hotel_name_layout) {
			// 跳转到酒店详情
			goHotelDetail();
		} else if (v.getId() == R.id.hotel_room_pic) {
			// 跳转到图片展示
			if (ValueUtils.isListNotEmpty(imageList)) {
				goViewPager();
			}
		} else if (v.getId() == R.id.hotel_address_layout) {
			// 跳转导航
			launchNavigator(latitude, longitude);
		} else if (v.getId() == R.id.hotel_date_layout) {
			// 跳转到日期选择
			goDatePick();
		} else if (v.getId() == R.id.tv_on_reservation) {// 线上支付
			// ADAPTER is created only in bindData, so these filter handlers do nothing until a
			// detail response has been bound.
			change_On_Reservation_State();
		} else if (v.getId() == R.id.tv_pay_type) {// 支付类型
			showByPayTypePopWindow(v);
		} else if (v.getId() == R.id.tv_bed_type) {// 床型
			showByBedTypePopWindow(v);
		} else if (v.getId() == R.id.tv_have_breakfast) {// 含早
			change_Have_Breakfast_State();
		} else if (v.getId() == R.id.rl_1) {
			changePayState(paytypeviewholder.prepay_iv,
					paytypeviewholder.prepay_tv, showByPayTypePopWindow);
			ADAPTER.paymentFilter = 1;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_2) {
			changePayState(paytypeviewholder.cash_iv,
					paytypeviewholder.cash_tv, showByPayTypePopWindow);
			ADAPTER.paymentFilter = 2;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_3) {
			changePayState(paytypeviewholder.guarantee_iv,
					paytypeviewholder.guarantee_tv, showByPayTypePopWindow);
			ADAPTER.paymentFilter = 3;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_4) {
			// The "all" row passes no ImageView, so after changePayState no row icon is visible,
			// only the highlighted text.
			changePayState(null, paytypeviewholder.all_tv,
					showByPayTypePopWindow);
			ADAPTER.paymentFilter = 0;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_a) {
			// Bed rows follow the same pattern with bedTypeFilter: 1 for tv_singlebed, 2 for
			// tv_doublebed, 3 for tv_threebed and 0 for tv_allbed.
			changeBedState(bedtypeviewholder.tv_singlebed, showByBedTypePopWindow);
			ADAPTER.bedTypeFilter = 1;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_b) {
			changeBedState(bedtypeviewholder.tv_doublebed, showByBedTypePopWindow);
			ADAPTER.bedTypeFilter = 2;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_c) {
			changeBedState(bedtypeviewholder.tv_threebed, showByBedTypePopWindow);
			ADAPTER.bedTypeFilter = 3;
			ADAPTER.notifyDataSetChanged();
		} else if (v.getId() == R.id.rl_d) {
			changeBedState(bedtypeviewholder.tv_allbed, showByBedTypePopWindow);
			ADAPTER.bedTypeFilter = 0;
			ADAPTER.notifyDataSetChanged();
		}
	}

	/**
	 * Caches the dropdown's row views. It is kept as the popup content view's tag, so later
	 * openings get the same instance back.
	 */
	private class PayTypeViewHolder {
		public TextView prepay_tv;
		public ImageView prepay_iv;
		public TextView cash_tv;
		public ImageView cash_iv;
		public TextView guarantee_tv;
		public ImageView guarantee_iv;
		public TextView all_tv;
		public ImageView all_iv;
	}

	/**
	 * Holder of the single pay-type popup, read again from the content view's tag each time the
	 * popup opens.
	 */
	PayTypeViewHolder paytypeviewholder;
	// 上一次选择的支付方式
	private ImageView pay_type_iv;
	/**
	 * The views currently highlighted in the pay-type popup, kept so the next choice can restore
	 * them to the plain look.
	 */
	private TextView pay_type_tv;

	/**
	 * Builds the pay-type dropdown on first use with "all" preselected, then shows it below the
	 * tapped filter. The x offset centres a 70 dp popup under the anchor: for a 200 px anchor
	 * where dip2Px gives 140 for 70 dp, x is 100 − 70 = 30. The y offset is the bar's y plus
	 * height, minus the anchor's y plus height, minus 5 dp: with bar 0 and 100, anchor 20 and 60,
	 * and 5 dp as 10 px, it is 100 − 80 − 10 = 10.
	 */
	public void showByPayTypePopWindow(View view) {
		if (ADAPTER == null) {
			return;
		}
		// A popup that was already built is reused, and its holder comes back from the content
		// view's tag.
		if (showByPayTypePopWindow != null) {
			paytypeviewholder = (PayTypeViewHolder) showByPayTypePopWindow
					.getContentView().getTag();
		}
		if (showByPayTypePopWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(
					R.layout.ulife_popup_showbypaytype, null);
			// 初始化ViewHolder
			paytypeviewholder = new PayTypeViewHolder();
			paytypeviewholder.prepay_tv = (TextView) contentview
					.findViewById(R.id.prepay_tv);
			paytypeviewholder.cash_tv = (TextView) contentview
					.findViewById(R.id.cash_tv);
			paytypeviewholder.guarantee_tv = (TextView) contentview
					.findViewById(R.id.guarantee_tv);
			paytypeviewholder.all_tv = (TextView) contentview
					.findViewById(R.id.all_tv);
			paytypeviewholder.prepay_iv = (ImageView) contentview
					.findViewById(R.id.prepay_iv);
			paytypeviewholder.cash_iv = (ImageView) contentview
					.findViewById(R.id.cash_iv);
			paytypeviewholder.guarantee_iv = (ImageView) contentview
					.findViewById(R.id.guarantee_iv);
			paytypeviewholder.all_iv = (ImageView) contentview
					.findViewById(R.id.all_iv);
			// 绑定点击事件
			contentview.findViewById(R.id.rl_1).setOnClickListener(this);
			contentview.findViewById(R.id.rl_2).setOnClickListener(this);
			contentview.findViewById(R.id.rl_3).setOnClickListener(this);
			contentview.findViewById(R.id.rl_4).setOnClickListener(this);
			// Tagging the content view with the holder is what lets later openings recover it
			// without looking up the views again.
			contentview.setTag(paytypeviewholder);

			// 设置popupwindow的宽和高
			showByPayTypePopWindow = new PopupWindow(contentview,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 设置popupwindow的布局
			showByPayTypePopWindow.setContentView(contentview);
			// 点在空白处，popupwindow消失
			showByPayTypePopWindow.setFocusable(true);
			// 设一个透明的背景，这样点在空白处才能监听
			showByPayTypePopWindow.setBackgroundDrawable(new ColorDrawable(0));

			// 默认全部局选中
			paytypeviewholder.all_iv.setVisibility(View.GONE);
			// Marks the "all" row as the starting choice, so the first pick un-highlights it.
			paytypeviewholder.all_tv.setTextColor(Color.parseColor("#f7632c"));
			pay_type_iv = paytypeviewholder.all_iv;
			pay_type_tv = paytypeviewholder.all_tv;
		}
		// 设置popupWindow的在手机中的显示位置
		showByPayTypePopWindow.showAsDropDown(
				view,
				view.getWidth() / 2
						- UtilTools.dip2Px(HotelRoomTypeActivity.this, 70) / 2,
				(int) (ll_pay_type.getHeight() + ll_pay_type.getY()
						- view.getHeight() - view.getY() - UtilTools.dip2Px(
						HotelRoomTypeActivity.this, 5)));
	}

	/**
	 * 改变选择项
	 * 
	 * @param iv
	 * @param tv
	 * @param popupWindow
	 */
	private void changePayState(ImageView iv, TextView tv, PopupWindow popupWindow) {
		// Moves the highlight. The previous icon is hidden and its text greyed, the new icon is
		// shown and its text set to the accent colour, then the pair is remembered and the popup
		// closed. Null arguments are skipped, so a null icon leaves every icon hidden.
		if (pay_type_iv != null) {
			pay_type_iv.setVisibility(View.GONE);
		}
		if (pay_type_tv != null) {
			pay_type_tv.setTextColor(Color.parseColor("#424242"));
		}
		if (iv != null) {
			iv.setVisibility(View.VISIBLE);
		}
		if (tv != null) {
			tv.setTextColor(Color.parseColor("#f7632c"));
		}
		pay_type_iv = iv;
		pay_type_tv = tv;
		popupWindow.dismiss();
	}

	BedTypeViewHolder bedtypeviewholder;
	// 上一次选择的床型
	private TextView bed_type_tv;

	public void showByBedTypePopWindow(View view) {
		if (ADAPTER == null) {
			return;
		}
		if (showByBedTypePopWindow != null) {
			bedtypeviewholder = (BedTypeViewHolder) showByBedTypePopWindow
					.getContentView().getTag();
		}
		if (showByBedTypePopWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(
					R.layout.ulife_popup_showbybedtype, null);
			// 初始化ViewHolder
			bedtypeviewholder = new BedTypeViewHolder();
			// 绑定点击事件
			contentview.findViewById(R.id.rl_a).setOnClickListener(this);
			contentview.findViewById(R.id.rl_b).setOnClickListener(this);
			contentview.findViewById(R.id.rl_c).setOnClickListener(this);
			contentview.findViewById(R.id.rl_d).setOnClickListener(this);
			bedtypeviewholder.tv_singlebed = (TextView) contentview
					.findViewById(R.id.tv_singlebed);
			bedtypeviewholder.tv_doublebed = (TextView) contentview
					.findViewById(R.id.tv_doublebed);
			bedtypeviewholder.tv_threebed = (TextView) contentview
					.findViewById(R.id.tv_threebed);
			bedtypeviewholder.tv_allbed = (TextView) contentview
					.findViewById(R.id.tv_allbed);

			contentview.setTag(bedtypeviewholder);

			// 设置popupwindow的宽和高
			showByBedTypePopWindow = new PopupWindow(contentview,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 设置popupwindow的布局
			showByBedTypePopWindow.setContentView(contentview);
			// 点在空白处，popupwindow消失
			showByBedTypePopWindow.setFocusable(true);
			// 设一个透明的背景，这样点在空白处才能监听
			showByBedTypePopWindow.setBackgroundDrawable(new ColorDrawable(0));

			// 默认全部局选中
			bedtypeviewholder.tv_allbed.setTextColor(Color.parseColor("#f7632c"));
			bed_type_tv = bedtypeviewholder.tv_allbed;
		}
		// 设置popupWindow的在手机中的显示位置
		showByBedTypePopWindow.showAsDropDown(
				view,
				view.getWidth() / 2
						- UtilTools.dip2Px(HotelRoomTypeActivity.this, 70) / 2,
				(int) (ll_pay_type.getHeight() + ll_pay_type.getY()
						- view.getHeight() - view.getY() - UtilTools.dip2Px(
						HotelRoomTypeActivity.this, 5)));
	}

	/**
	 * 改变选择项
	 * 
	 * @param textView
	 * @param popupWindow
	 */
	private void changeBedState(TextView textView, PopupWindow popupWindow) {
		// The same highlight swap as changePayState but for text only, since the bed rows have no
		// icon. The popup is dismissed last.
		if (bed_type_tv != null) {
			bed_type_tv.setTextColor(Color.parseColor("#424242"));
		}
		if (textView != null) {
			textView.setTextColor(Color.parseColor("#f7632c"));
		}

		bed_type_tv = textView;
		popupWindow.dismiss();
	}

	/**
	 * 切换含早筛选状态
	 */
	private void change_Have_Breakfast_State() {
		// Toggles between two states. The label's look, TV_HAVE_BREAKFAST_STATE and
		// ADAPTER.breakfastFilter all flip together, 0 to 1 and back. They stay in step across
		// re-queries because bindData copies the filter value into each new adapter.
		if (ADAPTER == null) {
			return;
		}
		if (TV_HAVE_BREAKFAST_STATE == 0) {
			tv_have_breakfast.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ulife_y_hotel_edit_bor));
			tv_have_breakfast.setTextColor(Color.WHITE);
			TV_HAVE_BREAKFAST_STATE = 1;

			ADAPTER.breakfastFilter = 1;
			ADAPTER.notifyDataSetChanged();
		} else {
			tv_have_breakfast.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ulife_hotel_edit_bor));
			tv_have_breakfast.setTextColor(Color.parseColor("#ff88817f"));
			TV_HAVE_BREAKFAST_STATE = 0;

			ADAPTER.breakfastFilter = 0;
			ADAPTER.notifyDataSetChanged();
		}
	}

	/**
	 * 切换线上支付筛选状态
	 */
	private void change_On_Reservation_State() {
		// The same two-state toggle for the online-payment chip, driving ADAPTER.saleStatusFilter
		// through TV_ON_RESERVATION_STATE.
		if (ADAPTER == null) {
			return;
		}
		if (TV_ON_RESERVATION_STATE == 0) {
			// 改变选择状态
			tv_on_reservation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ulife_y_hotel_edit_bor));
			tv_on_reservation.setTextColor(Color.WHITE);
			TV_ON_RESERVATION_STATE = 1;

			ADAPTER.saleStatusFilter = 1;
			ADAPTER.notifyDataSetChanged();
		} else {
			tv_on_reservation.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ulife_hotel_edit_bor));
			tv_on_reservation.setTextColor(Color.parseColor("#ff88817f"));
			TV_ON_RESERVATION_STATE = 0;

			ADAPTER.saleStatusFilter = 0;
			ADAPTER.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the four bed-type row labels and is stored as the bed popup content view's tag.
	 */
	private class BedTypeViewHolder {
		public TextView tv_singlebed;
		public TextView tv_doublebed;
		public TextView tv_threebed;
		public TextView tv_allbed;
	}

	private void launchNavigator(double hotelLatitude, double hotelLongitude) {
	}

	/**
	 * Runs one detail query for the given hotel and dates. The parameters shadow the fields, so
	 * each caller chooses which date pair is sent. The loading indicator opened in Start is closed
	 * in both Success and Failure.
	 */
	private void getHotelDetail(String hotelIds, String checkinDate,
			String checkoutDate) {
		AsyncQueryHotelDetailService task = new AsyncQueryHotelDetailService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), hotelIds,
				checkinDate, checkoutDate, "1,2,3");
		task.setQueryHotelDetailLinstener(new AsyncQueryHotelDetailService.QueryHotelDetailListener() {
			@Override
			public void Success(httptaskresult result,
					QueryHotelDetailModle item) {
				app.endLoading();
				// Only returnCode "0000" binds the reply. Any other code shows returnMessage and
				// leaves the screen as it was.
				if (item.returnCode.equals("0000")) {
					bindData(item);
				} else {
					showToast(item.returnMessage);
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelRoomTypeActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
			}
		});
		// Exceptions from getData are printed and not passed on to the caller.
		try {
			task.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the reply into the fields, fills the header and replaces the list adapter. It expects
	 * data and guaranteeData to be present in the reply, since both are dereferenced.
	 */
	private void bindData(QueryHotelDetailModle item) {
		this.detailInfo = item.data;

		roomList = this.detailInfo.roomList;
		imageList = this.detailInfo.imageList;
		guaranteeData = this.detailInfo.guaranteeData;

		persistShow = guaranteeData.persistShow;
		persist = guaranteeData.persist;
		// The rating passed in the intent wins; the reply's scoreReview is used only when that one
		// is empty.
		if (ValueUtils.isStrEmpty(praise)) {
			praise = this.detailInfo.scoreReview;
		}
		System.out.println("persist.size()=" + persist.size());
		// 地图数据
		longitude = detailInfo.longitude;
		latitude = detailInfo.latitude;
		cityId = detailInfo.cityId;
		cityName = detailInfo.cityName;
		hotelName = detailInfo.hotelName;
		starRate = detailInfo.starRate;
		// score drops the last character of praise, so "95%" gives "95". A praise of one character
		// or less leaves score unchanged.
		if (praise != null && praise.length() > 1) {
			score = praise.substring(0, praise.length() - 1);
		}
		lowRate = detailInfo.lowRates;
		districtId = detailInfo.districtId;
		businessZoneId = detailInfo.businessZoneId;

		hotel_name.setText("" + this.detailInfo.hotelName);
		facilities = this.detailInfo.facilities;
		setHotelServiceIcon(facilities);
		setHotelStarRate(detailInfo.starRate);
		thumbNailUrl = this.detailInfo.thumbNailUrl;
		// The photo count badge shows only when there are images; for example, 12 images display
		// "12张". The thumbnail loads only when thumbNailUrl is also non-empty.
		if (ValueUtils.isListNotEmpty(imageList)) {
			hotel_room_pic_num.setVisibility(View.VISIBLE);
			hotel_room_pic_num.setText(imageList.size() + "张");
			if (ValueUtils.isStrNotEmpty(thumbNailUrl)) {
				hotel_room_pic.SetRemoteImgUrl(thumbNailUrl,
						imagataskbase.ImageType.O);
			}
		} else {
			hotel_room_pic_num.setVisibility(View.GONE);
		}
		hotel_address.setText("" + this.detailInfo.hotelAddress);
		if (ValueUtils.isStrNotEmpty(praise)) {
			// A rating with a decimal point is cut at the point and gets a "%", so "96.5" shows
			// "好评:96%". Without a point the rating is shown as given, so "95%" shows "好评:95%".
			int temp = praise.indexOf('.');
			if (temp == -1) {
				hotel_praise.setText("好评:" + praise);
			} else {
				hotel_praise.setText("好评:" + praise.substring(0, temp) + "%");
			}
		} else {
			hotel_praise.setText("");
		}

		// Each reply gets a new adapter. Copying the four filter codes from the old one keeps the
		// list in step with the chips and popup highlights, which keep their state across date
		// changes.
		HotelRoomAdapter oldAdapter = ADAPTER;
		ADAPTER = new HotelRoomAdapter(this, roomList, listener, persistShow);
		if (oldAdapter != null) {
			ADAPTER.saleStatusFilter = oldAdapter.saleStatusFilter;
			ADAPTER.paymentFilter = oldAdapter.paymentFilter;
			ADAPTER.bedTypeFilter = oldAdapter.bedTypeFilter;
			ADAPTER.breakfastFilter = oldAdapter.breakfastFilter;
		}
		hotel_room_listview.setAdapter(ADAPTER);
	}

	/**
	 * Reached only when imageList is non-empty, which happens only after bindData has set
	 * detailInfo, so detailInfo is non-null here.
	 */
	private void goViewPager() {
		Bundle bundle = new Bundle();
		bundle.putString("viewpage_image_type", "hotel");
		// The cast fails at runtime unless the reply's image list implements Serializable.
		bundle.putSerializable("image_list",
				(Serializable) this.detailInfo.imageList);
		goActy(HotelViewPagerActivity.class, bundle);
	}

	/**
	 * Opens the hotel detail screen with text taken from the reply. It does nothing before the
	 * first successful reply.
	 */
	private void goHotelDetail() {
		if (detailInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("hotel_name", detailInfo.hotelName);
		bundle.putString("hotel_address", detailInfo.hotelAddress);
		bundle.putString("hotel_tel", detailInfo.hotelTel);
		bundle.putInt("hotel_star_rate", detailInfo.starRate);
		bundle.putString("hotel_general_fac", detailInfo.generalFac);
		bundle.putString("hotel_traffic", detailInfo.traffic);
		bundle.putString("hotel_detail_desc", detailInfo.detailDesc);
		goActy(HotelDetailActivity.class, bundle);
	}

	/**
	 * Opens HotelCalendarActivity with the current stay converted from "yyyy/MM/dd" to "yyyyMMdd".
	 * Request code 48 sends the answer to the date branch of onActivityResult.
	 */
	private void goDatePick() {
		Bundle data = new Bundle();
		data.putBoolean("can_return", true);
		data.putString("select_date", "depart_select");
		if (isFromOrder) {
			String nowDate = DateUtils.getNowDate()[5];// 当前日期
			if (1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
				data.putString("depart_date", DateUtils.getFormatDate(
						newCheckinDate, "yyyy/MM/dd", "yyyyMMdd"));
				data.putString("return_date", DateUtils.getFormatDate(
						newCheckoutDate, "yyyy/MM/dd", "yyyyMMdd"));
			} else {
				data.putString("depart_date", DateUtils.getFormatDate(
						checkinDate, "yyyy/MM/dd", "yyyyMMdd"));
				data.putString("return_date", DateUtils.getFormatDate(
						checkoutDate, "yyyy/MM/dd", "yyyyMMdd"));
			}
		} else {
			data.putString("depart_date", DateUtils.getFormatDate(checkinDate,
					"yyyy/MM/dd", "yyyyMMdd"));
			data.putString("return_date", DateUtils.getFormatDate(checkoutDate,
					"yyyy/MM/dd", "yyyyMMdd"));
		}
		data.putBoolean("press_return", false);
		goActyForResult(HotelCalendarActivity.class, 48, data);
	}

	/**
	 * Handles taps inside list rows. Both branches read the row position from the view's tag and
	 * act only when that room's saleStatus is true, so taps on rooms not on sale do nothing.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.hotel_item_pic) {
				// 操作跳转到房型详情
				int picPosition = (Integer) v.getTag();
				HotelRoomInfo roomInfo = roomList.get(picPosition);
				if (roomInfo.saleStatus) {
					String detailRoomId = roomInfo.roomId;
					String detailRoomTypeId = roomInfo.roomTypeId;
					goHotelRoomDetail(roomInfo, hotelIds, detailRoomId,
							detailRoomTypeId, picPosition);
				}
			} else if (v.getId() == R.id.hotel_item_reserve) {
				// 跳转到填写订单
				int position = (Integer) v.getTag();
				System.out.println("position==" + position);
				HotelRoomInfo orderRoomInfo = roomList.get(position);
				if (orderRoomInfo.saleStatus) {
					String roomId = orderRoomInfo.roomId;
					String roomTypeId = orderRoomInfo.roomTypeId;
					String ratePlanId = orderRoomInfo.ratePlanId;
					String paymentType = orderRoomInfo.paymentType;
					String customerType = orderRoomInfo.customerType;
					// invoiceMode is kept in a field rather than passed as an argument;
					// goHotelOrder reads it right after.
					invoiceMode = orderRoomInfo.invoiceMode;
					// 跳转填写订单
					goHotelOrder(hotelIds, roomId, roomTypeId, ratePlanId,
							position, paymentType, customerType);
				}
			}
		}
	};

	/**
	 * Sends the chosen room, the hotel's facility string and the ids to HotelRoomDetailActivity,
	 * together with the same date pair the header shows.
	 */
	private void goHotelRoomDetail(HotelRoomInfo roomInfo, String hotelIds,
			String roomId, String roomTypeId, int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("hotel_room_info", roomInfo);
		bundle.putSerializable("hotel_facilities", facilities);
		bundle.putString("hotel_id", hotelIds);
		bundle.putString("room_id", roomId);
		bundle.putString("room_type_id", roomTypeId);
		bundle.putInt("hotel_room_position", position);
		if (isFromOrder) {
			String nowDate = DateUtils.getNowDate()[5];// 当前日期
			if (1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
				bundle.putString("checkinDate", newCheckinDate);
				bundle.putString("checkoutDate", newCheckoutDate);
			} else {
				bundle.putString("checkinDate", checkinDate);
				bundle.putString("checkoutDate", checkoutDate);
			}
		} else {
			bundle.putString("checkinDate", checkinDate);
			bundle.putString("checkoutDate", checkoutDate);
		}
		goActy(HotelRoomDetailActivity.class, bundle);
	}

	private String invoiceMode;

	/**
	 * Builds the order form extras from the tapped room, the city taken from the reply and the
	 * current date pair, then opens HotelOrderInputActivity.
	 */
	private void goHotelOrder(String hotelIds, String roomId,
			String roomTypeId, String ratePlanId, int position,
			String paymentType, String customerType) {
		Bundle bundle = new Bundle();
		bundle.putString("hotel_id", hotelIds);
		bundle.putString("room_id", roomId);
		bundle.putString("room_type_id", roomTypeId);
		bundle.putString("rate_plan_id", ratePlanId);
		bundle.putInt("hotel_room_position", position);

		bundle.putString("hotel_paymentType", paymentType);
		bundle.putString("hotel_customerType", customerType);

		bundle.putString("hotel_city_id", cityId);
		bundle.putString("hotel_city_name", cityName);

		bundle.putString("invoiceMode", invoiceMode);

		if (isFromOrder) {
			String nowDate = DateUtils.getNowDate()[5];// 当前日期
			if (1 == DateUtils.compareDate(nowDate, checkinDate, "yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
				bundle.putString("checkinDate", newCheckinDate);
				bundle.putString("checkoutDate", newCheckoutDate);
			} else {
				bundle.putString("checkinDate", checkinDate);
				bundle.putString("checkoutDate", checkoutDate);
			}
		} else {
			bundle.putString("checkinDate", checkinDate);
			bundle.putString("checkoutDate", checkoutDate);
		}
		goActy(HotelOrderInputActivity.class, bundle);
	}

	/**
	 * Handles only RESULT_OK; code 48 carries a picked stay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Both calendars must be present in the result. They rebuild checkinDate and
			// checkoutDate in "yyyy/MM/dd" and the header labels in "M月d日".
			if (requestCode == 48) {
				this.mInCalendar = (Calendar) data
						.getSerializableExtra("depart_calendar");
				this.mLeaveCalendar = (Calendar) data
						.getSerializableExtra("return_calendar");
				this.checkinDate = this.nextFormat.format(this.mInCalendar
						.getTime());
				this.checkoutDate = this.nextFormat.format(this.mLeaveCalendar
						.getTime());
				this.indate = this.goFormat.format(this.mInCalendar.getTime());
				this.outdate = this.goFormat.format(this.mLeaveCalendar
						.getTime());
				// Nights are the millisecond gap divided by 86,400,000 with the remainder dropped.
				// Calendars two days apart at the same time of day give 172,800,000 / 86,400,000 =
				// 2.
				this.dayNum = (int) ((this.mLeaveCalendar.getTimeInMillis() - this.mInCalendar
						.getTimeInMillis()) / (24 * 60 * 60 * 1000));
				hotel_check_in_date.setText(indate);
				hotel_leave_date.setText(outdate);
				hotel_day_num.setText("" + dayNum);
				// Queries again with the picked dates directly. Later date checks compare today
				// with this new checkinDate.
				getHotelDetail(hotelIds, checkinDate, checkoutDate);
			} else if (requestCode == 0) {
				if (isFromOrder) {
					String nowDate = DateUtils.getNowDate()[5];// 当前日期
					if (1 == DateUtils.compareDate(nowDate, checkinDate,
							"yyyy/MM/dd")) {// 时间已过期，重置下单离开日期
						getHotelDetail(hotelIds, newCheckinDate,
								newCheckoutDate);
					} else {
						getHotelDetail(hotelIds, checkinDate, checkoutDate);
					}
				} else {
					getHotelDetail(hotelIds, checkinDate, checkoutDate);
				}
			}
		}
	}

	/**
	 * Only ratings 3, 4 and 5 get a text label; 0 to 2 clear it, and any other value leaves the
	 * previous text. The icon row is then updated for the same rating.
	 */
	private void setHotelStarRate(int starRate) {
		switch (starRate) {
		case 0:
			hotel_star.setText("");
			break;
		case 1:
			hotel_star.setText("");
			break;
		case 2:
			hotel_star.setText("");
			break;
		case 3:
			hotel_star.setText("（三星）");
			break;
		case 4:
			hotel_star.setText("（四星）");
			break;
		case 5:
			hotel_star.setText("（五星）");
			break;
		}
		setHotelStarIcon(starRate);
	}

	/**
	 * For ratings 1 to 5 it shows that many star icons and hides the rest, so 4 shows the first
	 * four and hides the fifth. A rating of 0 hides the whole row, and other values change
	 * nothing.
	 */
	private void setHotelStarIcon(int starRate) {
		switch (starRate) {
		case 0:
			hotel_star_layout.setVisibility(View.GONE);
			break;
		case 1:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.GONE);
			hotel_star_3.setVisibility(View.GONE);
			hotel_star_4.setVisibility(View.GONE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 2:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.GONE);
			hotel_star_4.setVisibility(View.GONE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 3:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.VISIBLE);
			hotel_star_4.setVisibility(View.GONE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 4:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.VISIBLE);
			hotel_star_4.setVisibility(View.VISIBLE);
			hotel_star_5.setVisibility(View.GONE);
			break;
		case 5:
			hotel_star_layout.setVisibility(View.VISIBLE);
			hotel_star_1.setVisibility(View.VISIBLE);
			hotel_star_2.setVisibility(View.VISIBLE);
			hotel_star_3.setVisibility(View.VISIBLE);
			hotel_star_4.setVisibility(View.VISIBLE);
			hotel_star_5.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 根据逗号分隔的设施编号显示对应的服务图标
	 */
	private void setHotelServiceIcon(String facilities) {
		// Splits the comma-separated codes and matches whole tokens: "1,5,11" shows the wifi,
		// parking and exercise icons, while " 5" with a space would not match. Codes 1–4 select
		// the wifi drawable, 5–6 parking, 9–10 swimming and 11 exercise, and other codes are
		// ignored. Icons are only made visible here, never hidden, so one shown for an earlier
		// reply stays on screen.
		System.out.println("facilities==" + facilities);
		if (ValueUtils.isStrNotEmpty(facilities)) {
			String[] services = facilities.split(",");
			List<String> tempList = Arrays.asList(services);
			if (tempList.contains("1") || tempList.contains("2")
					|| tempList.contains("3") || tempList.contains("4")) {
				hotel_wifi_icon.setVisibility(View.VISIBLE);
				hotel_wifi_icon.setImageResource(R.drawable.ulife_hotel_wifi);
			}
			if (tempList.contains("5") || tempList.contains("6")) {
				hotel_parking_icon.setVisibility(View.VISIBLE);
				hotel_parking_icon
						.setImageResource(R.drawable.ulife_hotel_parking);
			}
			if (tempList.contains("9") || tempList.contains("10")) {
				hotel_swimming_icon.setVisibility(View.VISIBLE);
				hotel_swimming_icon
						.setImageResource(R.drawable.ulife_hotel_swimming);
			}
			if (tempList.contains("11")) {
				hotel_exercise_icon.setVisibility(View.VISIBLE);
				hotel_exercise_icon
						.setImageResource(R.drawable.ulife_hotel_exercise);
			}
		}
	}

	/**
	 * The name this activity reports through BaseActivity's getName.
	 */
	@Override
	public String getName() {
		return "HOTELINFO";
	}

}
