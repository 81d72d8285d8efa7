/*
 * Lists a user's hotel orders in a paged ListView, in one of two modes chosen by the Intent's
 * PARAMS_ORDER_TYPE: by user ID with four category tabs, or from a list, name, phone and code
 * handed over in the Intent. In user-ID mode getData fetches the first page of a category and
 * queryOrdersServiceLinstener replaces mData. Scrolling to the last row calls getOrderByUserId or
 * getDataByMobile, which append the next page to that same list. Each row opens a detail screen,
 * can start payment through the pay SDK, or can cancel after a confirm dialog, sometimes after a
 * cancel check first. A successful cancel sets the static needReload flag and calls onResume,
 * which reloads the "all" category.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.travel.service.AsyncCancelHotelOrderRequstService;
import com.norvavel.ule.api.travel.service.AsyncIfCancelPrePayService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrderListService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelOrdersService;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.travel.domain.HotelOrderListInfo;
import com.norvavel.ule.common.travel.domain.IfCancelPrePayModule;
import com.norvavel.ule.common.travel.domain.QueryHotelOrdersListViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.CancelMobileOrderDialog;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;

import java.util.ArrayList;
import java.util.List;

public class HotelOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Adapter over OrderListView rows, each built from one server order; getCount treats a null
	 * list as empty.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		List<OrderListView> mData;

		MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps the caller's list by reference, so rows that paging appends to mData show after
		 * notifyDataSetChanged without another setData call.
		 */
		public void setData(List<OrderListView> data) {
			mData = data;
		}

		@Override
		public int getCount() {

			return mData != null ? mData.size() : 0;
		}

		@Override
		public OrderListView getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// ViewHolder pattern: child views are looked up once, when a row is first inflated,
			// and cached in the view's tag; recycled rows reuse them from getTag.
			MyAdapter.ViewHolder holder;
			if (convertView == null) {
				holder = new MyAdapter.ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ulife_flight_order_list_hotel_order_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.hotel_name);
				holder.status = (TextView) convertView.findViewById(R.id.order_status);
				holder.info = (TextView) convertView.findViewById(R.id.hotel_info);
				holder.checkin_time = (TextView) convertView
						.findViewById(R.id.hotel_time_checkin);
				holder.checkout_time = (TextView) convertView
						.findViewById(R.id.hotel_time_checkout);
				holder.money = (TextView) convertView.findViewById(R.id.hotel_money);
				holder.pay_or_cancel_layout = (LinearLayout) convertView
                        .findViewById(R.id.pay_or_cancel_layout);
				holder.pay = (TextView) convertView.findViewById(R.id.pay_or_rebook);
				holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
				convertView.setTag(holder);
			} else {
				holder = (MyAdapter.ViewHolder) convertView.getTag();
			}

			final OrderListView info = getItem(position);

			holder.name.setText(info.hotelName);

			// statusText stays null for any status text other than the three named ones; that null
			// is what picks the plain, unspanned branch below.
			String statusText = null;
			int statusColor = 0;
			// 订单取消 is shown orange and 已入住 uses text_color_bottom; 预定成功 gets a span in the
			// label's own text color. Any other status is shown plain in parentheses with no span.
			if (info.orderStatus.equals("订单取消")) {
				statusText = " (订单取消)";
				statusColor = mContext.getResources().getColor(
						R.color.ulife_postsdk_sweet_orange);
			} else if (info.orderStatus.equals("预定成功")) {
				statusText = " (预定成功)";
				statusColor = holder.status.getCurrentTextColor();
			}

			if (info.orderStatus.equals("已入住")) {
				statusText = " (已入住)";
				statusColor = mContext.getResources().getColor(
						R.color.ulife_postsdk_text_color_bottom);
			}
			if (statusText != null) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(statusText);
				// The span covers the whole string, including the leading space and the
				// parentheses, so the entire label takes statusColor.
				ssb.setSpan(new ForegroundColorSpan(statusColor), 0, statusText.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.status.setText(ssb);
			} else {
				holder.status.setText(" (" + info.orderStatus + ")");
			}

			holder.info.setText(info.roomType + " " + info.roomNum + "间");
			// The amount is parsed as a double and truncated, not rounded: "299.80" becomes 299.8,
			// then 299, and the row shows "￥299". Unparseable text leaves orderAmount empty, so
			// only "￥" shows.
			String orderAmount = "";
			try {
				double amount = Double.valueOf(info.orderAmount);
				int realAmount = (int) amount;
				orderAmount = String.valueOf(realAmount);
			} catch (NumberFormatException e) {
			}
			holder.money.setText("￥" + orderAmount);

			holder.checkin_time.setText(info.checkinTime + "入住");
			holder.checkout_time.setText(info.checkoutTime + "离店");
			// Rows alternate shading by position: 0, 2 and 4 get background_color2, and odd
			// positions get white. Because recycled views are reused, the background is set on
			// every bind.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.ulife_postsdk_background_color2));
			} else {
				convertView.setBackgroundColor(mContext.getResources()
						.getColor(R.color.ulife_postsdk_white));
			}

			// 判断是否显示支付按钮
			if (info.reserveFlag.equals("1") && info.orderStatusCode == 3) {
				// Pay is offered only when reserveFlag is "1" and the status code is 3. Any other
				// row hides both the pay button and its container, and the cancel passes below may
				// show the container again.
				holder.pay_or_cancel_layout.setVisibility(View.VISIBLE);
				holder.pay.setVisibility(View.VISIBLE);
			} else {
				holder.pay_or_cancel_layout.setVisibility(View.GONE);
				holder.pay.setVisibility(View.GONE);
			}

			/*
			 * 重新判断所需按钮是否显示的条件
			 */
			if (info.assureStatus.equals("未担保")) {
				// Four passes set the cancel button and its container from assureStatus and
				// orderStatusCode; the two hiding passes run first and the two showing passes
				// last, so a later match wins. For an "已担保" order with code 13, the second pass
				// hides the container and cancel, then the fourth shows them again.
				if (info.orderStatusCode == 1 || info.orderStatusCode == 14
						|| info.orderStatusCode == 15 || info.orderStatusCode == 17) {
					holder.pay_or_cancel_layout.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.GONE);
				}
			}
			if (info.assureStatus.equals("已担保")) {
				if (info.orderStatusCode == 1 || info.orderStatusCode == 2
						|| info.orderStatusCode == 4 || info.orderStatusCode == 5
						|| info.orderStatusCode == 13 || info.orderStatusCode == 14
						|| info.orderStatusCode == 15 || info.orderStatusCode == 17) {
					holder.pay_or_cancel_layout.setVisibility(View.GONE);
					holder.cancel.setVisibility(View.GONE);
				}
			}

			// For "未担保" orders the hide codes (1, 14, 15, 17) and the show codes (2 to 5, 10 to
			// 13, 16) do not overlap. A code-3 order with reserveFlag "1" therefore ends up with
			// both pay and cancel visible.
			if (info.assureStatus.equals("未担保")) {
				if (info.orderStatusCode == 3 || info.orderStatusCode == 2
						|| info.orderStatusCode == 4 || info.orderStatusCode == 5
						|| info.orderStatusCode == 10 || info.orderStatusCode == 11
						|| info.orderStatusCode == 12 || info.orderStatusCode == 13
						|| info.orderStatusCode == 16) {
					holder.pay_or_cancel_layout.setVisibility(View.VISIBLE);
					holder.cancel.setVisibility(View.VISIBLE);
				}
			}
			if (info.assureStatus.equals("已担保")) {
				if (info.orderStatusCode == 3 || info.orderStatusCode == 10
						|| info.orderStatusCode == 11 || info.orderStatusCode == 12
						|| info.orderStatusCode == 13 || info.orderStatusCode == 16) {
					holder.pay_or_cancel_layout.setVisibility(View.VISIBLE);
					holder.cancel.setVisibility(View.VISIBLE);
				}
			}
			// 取消订单
			// 1.判断是否需要校验
			// 2.根据结果判断是否出现对话框
			holder.cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Orders with reserveFlag "1" at status 13 go through the server cancel check,
					// which can refuse or quote a penalty. Every other order goes straight to the
					// plain confirm dialog.
					if (info.reserveFlag.equals("1") && info.orderStatusCode == 13) {
						ifCanCancelPrePay(info.escOrderId);
					} else {
						cancel(info.escOrderId);
					}
				}
			});
			// 立即支付
			holder.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The app's key, secret, market channel, version, session, UUID and user token
					// are registered with the pay SDK before the pre-pay request. The request
					// sends the user ID, order ID, raw amount string and virSupportedBuyType.
					String appKey = app.domainAppinfo.Appkey;
					String appsec = app.domainAppinfo.Appsec;
					String channel = app.config.marketId;
					String versionCode = app.domainAppinfo.versionCode;
					String versionName = app.domainAppinfo.versionName;
					String sessionId = app.domainAppinfo.SessionID;
					String uuid = app.domainAppinfo.UUID;
					String userToken = app.domainUser.userToken;

					UleApiInfo uleApi = new UleApiInfo(appKey, appsec, channel,
							versionCode, versionName, sessionId, uuid, userToken,
							"mpysh");
					UlePaySDKContext.mUlePayApi.registerApp(uleApi);

					UlePaySDKContext.mUlePayApi.getAppPrePayInfo(HotelOrderActivity.this,
							app.domainUser.userID, info.escOrderId, info.orderAmount,
							info.virSupportedBuyType, new AppPrePayListener() {
								@Override
								public void onPrePayResult(PlAppPrePayModel item) {
									// On a pre-pay result, an Action is built for ShoppingActivity
									// with the OrderToPay widget. The order ID serves as both the
									// only sub-order and the pay certificate, the pre-pay amount
									// is fixed at "0", and the model the SDK returned travels
									// under param_order_param_new. The pay types passed here come
									// from supportBuyType, not from the virSupportedBuyType sent
									// to the SDK.
									Action action = new Action();
									action.actyName = ShoppingActivity.class.getName();
									action.wgtClass = OrderToPay.class.getName();
									OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
									params.subOrderList.add(info.escOrderId);
									params.payCertificate = info.escOrderId;
									params.orderAmount = "" + info.orderAmount;
									params.supportPayType = info.supportBuyType;
									params.prePayAmount = "0";
									params.skipType = "HOTEL_ORDER";
									action.parameters.put("orderParam", params);
									action.parameters.put("param_order_param_new", item);
									activity.jump(action);
								}

								@Override
								public void onPrePayFailure() {
								}
							}, 1);

				}
			});
			// A row tap opens HotelOrderDetailActivity with the row's fields under the key
			// constants declared on the activity. The check-in time goes under both startTime and
			// checkinTime, and the check-out time under both apartTime and checkoutTime.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HotelOrderDetailActivity.class);
					intent.putExtra(escOrderId, info.escOrderId);
					intent.putExtra(orderStatus, info.orderStatus);
					intent.putExtra(startTime, info.checkinTime);
					intent.putExtra(apartTime, info.checkoutTime);
					intent.putExtra(address, info.address);
					intent.putExtra(amount, info.orderAmount);
					intent.putExtra(payWays, info.payways);
					intent.putExtra(roomType, info.roomType);
					intent.putExtra(roomNum, info.roomNum);
					intent.putExtra(hotelName, info.hotelName);
					intent.putExtra(contact, info.contact);
					intent.putExtra(mobile, info.mobile);
					intent.putExtra(assureStatus, info.assureStatus);
					intent.putExtra(checkinTime, info.checkinTime);
					intent.putExtra(checkoutTime, info.checkoutTime);
					intent.putExtra(telephone, info.telephone);
					intent.putExtra(night, info.night);
					intent.putExtra(customerName, info.customerName);
					intent.putExtra(hotelId, info.hotelId);
					intent.putExtra(longgitude, info.longgitude);
					intent.putExtra(latitude, info.latitude);

					if (intent != null) {
						if (mContext != null) {
							mContext.startActivity(intent);
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Child views of one row, cached in the row's tag by getView.
		 */
		class ViewHolder {
			TextView name;
			TextView status;
			TextView info;
			TextView checkin_time;
			TextView checkout_time;
			TextView money;
			LinearLayout pay_or_cancel_layout;
			TextView pay;
			TextView cancel;

		}
	}

	/**
	 * Flat copy of one HotelOrderListInfo for display. Several fields are renamed on the way:
	 * hotelAddress becomes address, paymentType becomes payways, transUsrName becomes contact,
	 * transUsrPhone becomes mobile, hotelPhone becomes telephone and hotelImgUrl becomes img.
	 */
	class OrderListView {
		public String hotelName;
		public String orderStatus;
		public String roomType;
		public String roomNum;
		public String checkinTime;
		public String checkoutTime;
		public String orderAmount;
		public String escOrderId;
		public String address;
		public String payways;
		public String contact;
		public String mobile;
		public String idType;
		public String idNumber;
		public String assureStatus;
		public String partnerConfirmTime;
		public String telephone;
		public String img;
		public String night;
		public String customerName;
		public String hotelId;
		public String longgitude;
		public String latitude;
		public String supportBuyType;
		public String virSupportedBuyType;
		public String reserveFlag;
		/**
		 * Numeric status that drives the pay and cancel button rules in getView, while orderStatus
		 * is the text shown and matched for colouring.
		 */
		public int orderStatusCode;

		public OrderListView(HotelOrderListInfo hotelOrder) {
			this.hotelName = hotelOrder.hotelName;
			this.orderStatus = hotelOrder.orderStatus;
			this.roomType = hotelOrder.roomType;
			this.roomNum = hotelOrder.roomNum;
			this.checkinTime = hotelOrder.checkinTime;
			this.checkoutTime = hotelOrder.checkoutTime;
			this.orderAmount = hotelOrder.orderAmount;
			this.escOrderId = hotelOrder.escOrderId;
			this.address = hotelOrder.hotelAddress;
			this.payways = hotelOrder.paymentType;
			this.contact = hotelOrder.transUsrName;
			this.mobile = hotelOrder.transUsrPhone;
			this.idType = hotelOrder.idType;
			this.idNumber = hotelOrder.idNumber;
			this.assureStatus = hotelOrder.assureStatus;
			this.partnerConfirmTime = hotelOrder.partnerConfirmTime;
			this.telephone = hotelOrder.hotelPhone;
			this.img = hotelOrder.hotelImgUrl;
			this.night = hotelOrder.night;
			this.customerName = hotelOrder.customerName;
			this.hotelId = hotelOrder.hotelId;
			this.supportBuyType = hotelOrder.supportBuyType;
			this.reserveFlag = hotelOrder.reserveFlag;
			this.orderStatusCode = hotelOrder.orderStatusCode;
			this.virSupportedBuyType = hotelOrder.virSupportedBuyType;
		}

	}

	private final String TAG = "HotelOrderActivity";

	/**
	 * Only user-ID mode reloads. When needReload is set, the thread blocks for one second, then
	 * the first page of the "all" category is fetched and the All tab is highlighted. The flag is
	 * cleared whether or not a reload happened; mobile mode never reloads here.
	 */
	protected void onResume() {
		super.onResume();

			if (queryType != QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE) {
				if (needReload) {
					SystemClock.sleep(1000);
					getData("");
					mCurrentOrderType = "";
					mAllOrder.setTextColor(
							getResources().getColor(R.color.ulife_postsdk_text_color_bottom));
					mOccupancyOrder.setTextColor(
							getResources().getColor(R.color.ulife_postsdk_text_gray));
					mConfirmOrder.setTextColor(
							getResources().getColor(R.color.ulife_postsdk_text_gray));
					mCancleOrder.setTextColor(
							getResources().getColor(R.color.ulife_postsdk_text_gray));
				}
				needReload = false;
			}
	}

	/**
	 * Values for the PARAMS_ORDER_TYPE extra; onCreate falls back to the user-ID mode when the
	 * extra is absent.
	 */
	public static final int QUERY_HOTEL_ORDERLIST_TYPE_USER = 18;
	public static final int QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE = 17;
	/**
	 * Category codes sent as the query value. The empty string asks for every order, and
	 * resetListTitleBar matches these same literal strings to place the tab indicator.
	 */
	private static final String ORDER_TYPE_WAIT = "3"; // 待处理
	private static final String ORDER_TYPE_COUNTERSIGN = "5"; // 待确认 提交订单，等待酒店确认返回
	private static final String ORDER_TYPE_OCCUPANCY = "13"; // 已入住
	private static final String ORDER_TYPE_ALL = ""; // 查询全部订单
	/**
	 * Rows requested per page. It is also the starting and fallback value of both totals, so the
	 * end-of-list check has a number before any response arrives.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Start offset for getData. Nothing in this class changes it, so getData always asks for the
	 * first page; later pages use offsets from the scroll listener instead.
	 */
	private int mPageStartIndex = 0;
	/**
	 * Category chosen in onCreate for the very first load, either "3" or "".
	 */
	public String IsORDER_TYPE_WAIT = "";
	private int queryType;

	private AsyncQueryHotelOrdersService mNativeService;
	private ListView mList;
	private MyAdapter mAdapter;
	private LinearLayout mEmptyLayout;
	private Drawable mDrawable;
	private String mCurrentOrderType;

	/**
	 * Server-reported order counts, read by the scroll listener to decide whether all rows are
	 * loaded. totalSizeByUid is refreshed on every first-page response; totalSizeBymobile comes
	 * only from the Intent.
	 */
	private int totalSizeByUid = PAGE_SIZE;
	private int totalSizeBymobile = PAGE_SIZE;


	private String name;
	private String phone;
	private String validCode;
	/**
	 * The one row list shared with mAdapter. First-page responses clear and refill it, and paging
	 * responses add to its end.
	 */
	private List<OrderListView> mData;
	/**
	 * Self reference set in onCreate, used as the context for dialogs, toasts and jump from inner
	 * listeners.
	 */
	HotelOrderActivity activity;
	private TextView mAllOrder;
	private TextView mOccupancyOrder;
	private TextView mConfirmOrder;
	private TextView mCancleOrder;
	/**
	 * Static, so it is shared by every instance. cancleOrder sets it after a successful cancel,
	 * and onResume consumes it.
	 */
	public static boolean needReload = false;

	/**
	 * Intent extra keys read in onCreate; the mobile mode reads all five of the others only when
	 * PARAMS_ORDER_TYPE is the mobile value.
	 */
	public static final String PARAMS_ORDER_TYPE = "params_order_type";
	public static final String PARAMS_NAME = "params_name";
	public static final String PARAMS_PHONE = "params_phone";
	public static final String PARAMS_VAILDIT = "params_vaildit";
	public static final String PARAMS_ORDER_DATA = "params_order_data";
	public static final String PARAMS_ORDER_TOTAL_BY_MOBILE = "params_order_total_by_mobile";

	// 订单详情页面的参数键
	public static final String address = "address";
	public static final String amount = "amount";
	public static final String apartTime = "apartTime";
	public static final String assureStatus = "assureStatus";
	public static final String checkinTime = "checkinTime";
	public static final String checkoutTime = "checkoutTime";
	public static final String contact = "contact";
	public static final String customerName = "customerName";
	public static final String escOrderId = "escOrderId";
	public static final String hotelId = "hotelId";
	public static final String hotelName = "hotelName";
	public static final String invoiceMode = "invoiceMode";
	public static final String isAgain = "isAgain";
	public static final String isFromOrder = "isFromOrder";
	public static final String latitude = "latitude";
	public static final String longgitude = "longitude";
	public static final String mobile = "mobile";
	public static final String night = "night";
	public static final String orderStatus = "orderStatus";
	public static final String payWays = "payWays";
	public static final String roomNum = "roomNum";
	public static final String roomType = "roomType";
	public static final String startTime = "startTime";
	public static final String telephone = "telephone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.ulife_hotel_order_layout);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.ulife_postsdk_uc_info_row_03);
		mEmptyLayout = (LinearLayout) findViewById(R.id.empty);
		mList = (ListView) findViewById(R.id.order_list);
		mAdapter = new MyAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			// State kept across scroll callbacks: onScroll updates visibleLastIndex.
			// isFullLoadedShow makes the "全加载完" toast appear once until a later page request
			// resets it.
			int visibleLastIndex = 0; // 最后的可视项索引
			boolean isFullLoadedShow = false;
			int totalSize = PAGE_SIZE;


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling stops and the last visible index equals the last adapter index,
				// the list is complete only if the total equals both that index plus one and the
				// row count. For example, with a total of 45 and 20 rows loaded, stopping at index
				// 19 gives 20, not 45, so the next page starts at offset 20. After 45 rows,
				// stopping at index 44 matches and shows the toast once.
				int itemLastIndex = mAdapter.getCount() - 1;

				if (queryType == QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE) {
					totalSize = totalSizeBymobile;
				} else {
					totalSize = totalSizeByUid;
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					if (visibleLastIndex == itemLastIndex) {
						if (totalSize == visibleLastIndex + 1
								&& totalSize == mAdapter.getCount()) {
							if (!isFullLoadedShow) {
								showToast("全加载完");
							}
							isFullLoadedShow= true;
						} else {
							isFullLoadedShow = false;
							if (queryType == QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE) {
								getDataByMobile(name, phone, validCode,
										itemLastIndex + 1);
								// 分页
							} else {
								// The current tab's category is passed so that the next page stays
								// in the same filter. The offset is the number of rows already
								// loaded.
								getOrderByUserId(mCurrentOrderType, itemLastIndex
										+ 1);
							}
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
				UleLog.info(TAG, "visibleLastIndex= " + visibleLastIndex);

			}
		});

		Intent intent = getIntent();
		// A missing extra yields the user-ID mode.
		queryType = intent
				.getIntExtra(PARAMS_ORDER_TYPE, QUERY_HOTEL_ORDERLIST_TYPE_USER);
		if (queryType == QUERY_HOTEL_ORDERLIST_TYPE_MOBILE_VCODE) {
			name = intent.getStringExtra(PARAMS_NAME);
			phone = intent.getStringExtra(PARAMS_PHONE);
			validCode = intent.getStringExtra(PARAMS_VAILDIT);
			// In mobile mode the first page arrives ready-made as a serialized list in the Intent,
			// along with its total. The category bar is hidden because those tabs only drive
			// user-ID queries.
			totalSizeBymobile = intent.getIntExtra(PARAMS_ORDER_TOTAL_BY_MOBILE,
					PAGE_SIZE);
			ArrayList<HotelOrderListInfo> list = (ArrayList<HotelOrderListInfo>) intent
					.getSerializableExtra(PARAMS_ORDER_DATA);
			findViewById(R.id.ll_category_indication).setVisibility(View.GONE);
			if (mData == null) {
				mData = new ArrayList<OrderListView>();
			} else {
				mData.clear();
			}
			int size = list.size();
			for (int i = 0; i < size; i++) {
				OrderListView listViewItem = new OrderListView(list.get(i));
				mData.add(listViewItem);
				UleLog.debug(TAG, listViewItem.toString());
			}
			mAdapter.setData(mData);
			mAdapter.notifyDataSetChanged();

		} else {

			// The indicator drawable and the four tab views exist only in user mode, and
			// setListType and resetListTitleBar depend on them.
			mDrawable = getResources().getDrawable(R.drawable.ulife_hotel_order_list_type);

			mAllOrder = (TextView) findViewById(R.id.all_order);
			mOccupancyOrder = (TextView) findViewById(R.id.occupancy_order);
			mConfirmOrder = (TextView) findViewById(R.id.confirm_order);
			mCancleOrder = (TextView) findViewById(R.id.cancel_order);

			mAllOrder.setOnClickListener(this);
			mOccupancyOrder.setOnClickListener(this);
			mConfirmOrder.setOnClickListener(this);
			mCancleOrder.setOnClickListener(this);
			// The opening category depends on whether the cancel_order tab is visible in the
			// inflated layout. If it is, the first load asks for category "3"; otherwise it asks
			// for all orders.
			if (mCancleOrder.getVisibility() == View.VISIBLE) {
				mCurrentOrderType = ORDER_TYPE_WAIT;
				IsORDER_TYPE_WAIT = ORDER_TYPE_WAIT;
			} else {
				mCurrentOrderType = "";
				IsORDER_TYPE_WAIT = "";
			}
			getData(IsORDER_TYPE_WAIT);
		}

	}

	/**
	 * Requests the first page (offset mPageStartIndex, size PAGE_SIZE) of the given category for
	 * the current user over HTTPS. Results go to queryOrdersServiceLinstener, which replaces the
	 * rows; an exception thrown by getData is only printed.
	 */
	private void getData(String value) {
		mNativeService = new AsyncQueryHotelOrdersService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "",
				PostLifeApplication.domainUser.userID, value,
				String.valueOf(mPageStartIndex), String.valueOf(PAGE_SIZE));
		mNativeService.setHttps(true);
		mNativeService.setQueryHotelOrdersServiceLinstener(queryOrdersServiceLinstener);
		try {
			mNativeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one further page of the given category for the current user, from the given offset.
	 * Its success handler adds to mData and never creates it, so an earlier first-page load must
	 * already have filled mData.
	 */
	private void getOrderByUserId( String IsORDER_TYPE_WAIT,
			final int itemLastIndex) {

		mNativeService = new AsyncQueryHotelOrdersService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), "", "",
				PostLifeApplication.domainUser.userID, IsORDER_TYPE_WAIT,
				String.valueOf(itemLastIndex), String.valueOf(PAGE_SIZE));
		mNativeService.setHttps(true);
		mNativeService
				.setQueryHotelOrdersServiceLinstener(new AsyncQueryHotelOrdersService.QueryHotelOrdersServiceLinstener() {

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(HotelOrderActivity.this);
					}

					@Override
					public void Success(httptaskresult result,
							QueryHotelOrdersListViewModle item) {
						app.endLoading();
						// "0000" is the success code; any other code shows the server's
						// returnMessage and leaves the rows unchanged.
						if (item.returnCode.equals("0000")) {

							List<HotelOrderListInfo> hotelList = item.hotelOrderListInfo;
							// An empty page changes nothing, so the list keeps its rows and the
							// scroll listener may ask again on the next idle scroll.
							if (hotelList == null || hotelList.size() == 0 ) {

							} else if (hotelList != null && hotelList.size() > 0) {

								int size = hotelList.size();
								for (int i = 0; i < size; i++) {
									OrderListView listViewItem = new OrderListView(
											hotelList.get(i));
									mData.add(listViewItem);
									UleLog.debug(TAG, listViewItem.toString());
								}
								mAdapter.notifyDataSetChanged();
								resetListTitleBar();
							}

						} else {
							Toast.makeText(HotelOrderActivity.this,
									item.returnMessage, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
						Toast.makeText(HotelOrderActivity.this,
								R.string.ulife_postsdk_err_network_err, Toast.LENGTH_SHORT).show();
					}
				});
		try {
			mNativeService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles first-page responses from getData. It updates totalSizeByUid, then either clears the
	 * list and shows the empty layout, or replaces all rows and redraws the tab indicator. The
	 * Start callback shows the app's loading indicator, and Success and Failure both end it.
	 */
	private AsyncQueryHotelOrdersService.QueryHotelOrdersServiceLinstener queryOrdersServiceLinstener = new AsyncQueryHotelOrdersService.QueryHotelOrdersServiceLinstener() {

		@Override
		public void Success(httptaskresult result, QueryHotelOrdersListViewModle item) {
			app.endLoading();
			if (item.returnCode.equals("0000")) {

				List<HotelOrderListInfo> list = item.hotelOrderListInfo;
				try {
					// The total arrives as text: "37" becomes 37, and text that cannot be parsed
					// falls back to PAGE_SIZE, 20.
					totalSizeByUid = Integer.valueOf(item.total);
				} catch (Exception e) {
					totalSizeByUid = PAGE_SIZE;
				}
				if (list == null || list.size() == 0) {
					// With no orders, every tab indicator is removed, including the current one,
					// and the empty layout is shown.
					if (mData == null) {
						mData = new ArrayList<OrderListView>();
					}
					mData.clear();
					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
					resetListType(mAllOrder);
					resetListType(mOccupancyOrder);
					resetListType(mConfirmOrder);
					resetListType(mCancleOrder);
					mEmptyLayout.setVisibility(View.VISIBLE);

				} else if (list != null && list.size() > 0) {
					mEmptyLayout.setVisibility(View.GONE);
					if (mData == null) {
						mData = new ArrayList<OrderListView>();
					} else {
						mData.clear();
					}
					int size = list.size();
					for (int i = 0; i < size; i++) {
						OrderListView listViewItem = new OrderListView(
								list.get(i));
						mData.add(listViewItem);
						UleLog.debug(TAG, listViewItem.toString());
					}

					mAdapter.setData(mData);
					mAdapter.notifyDataSetChanged();
					resetListTitleBar();

				}

			} else {
				Toast.makeText(HotelOrderActivity.this,
						item.returnMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void Failure(httptaskresult result) {
			app.endLoading();
			Toast.makeText(HotelOrderActivity.this,
					"网络异常", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void Start(httptaskresult result) {
			app.startLoading(HotelOrderActivity.this);
		}
	};

	/**
	 * Fetches one further page of orders for the name, phone and code taken from the Intent, from
	 * the given offset. It appends to mData like getOrderByUserId, but does not touch the tab
	 * indicator because the tabs are hidden in this mode.
	 */
	private void getDataByMobile(String name, String phone, String valid_code,
			int itemLastIndex) {

		AsyncQueryHotelOrderListService service = new AsyncQueryHotelOrderListService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), name, phone,
				valid_code, String.valueOf(itemLastIndex), String.valueOf(PAGE_SIZE));
		service.setHttps(true);
		service.setQueryHotelOrderListServiceLinstener(new AsyncQueryHotelOrderListService.QueryHotelOrderListServiceLinstener() {

			@Override
			public void Success(httptaskresult result, QueryHotelOrdersListViewModle item) {
				app.endLoading();
				if (item.returnCode.equals("0000")) {

					ArrayList<HotelOrderListInfo> hotelList = (ArrayList<HotelOrderListInfo>) item.hotelOrderListInfo;
					if (hotelList == null || hotelList.size() == 0) {

					} else if (hotelList != null && hotelList.size() > 0) {

						int size = hotelList.size();
						for (int i = 0; i < size; i++) {
							OrderListView listViewItem = new OrderListView(
									hotelList.get(i));
							mData.add(listViewItem);
							UleLog.debug(TAG, listViewItem.toString());
						}
						mAdapter.notifyDataSetChanged();

					}

				} else {
					Toast.makeText(HotelOrderActivity.this,
							item.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelOrderActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				Toast.makeText(HotelOrderActivity.this,
						R.string.ulife_postsdk_err_network_err, Toast.LENGTH_SHORT).show();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取当前订单是否能够订单支付
	private void getPrePayInfo(String txId, String amount, String payWays,
			final OrderListView order) {
		// Registers with the pay SDK from the same session fields as the row's pay button, then
		// asks for pre-pay info and passes any result to createOrderSuccessNew along with the
		// order.
		String appKey = app.domainAppinfo.Appkey;
		String appsec = app.domainAppinfo.Appsec;
		String channel = app.config.marketId;
		String versionCode = app.domainAppinfo.versionCode;
		String versionName = app.domainAppinfo.versionName;
		String sessionId = app.domainAppinfo.SessionID;
		String uuid = app.domainAppinfo.UUID;
		String userToken = app.domainUser.userToken;

		UleApiInfo uleApi = new UleApiInfo(appKey, appsec, channel,
				versionCode, versionName, sessionId, uuid, userToken,
				"mpysh");
		UlePaySDKContext.mUlePayApi.registerApp(uleApi);

		UlePaySDKContext.mUlePayApi.getAppPrePayInfo(this,
				app.domainUser.userID, txId, amount, payWays,
				new AppPrePayListener() {
					@Override
					public void onPrePayResult(PlAppPrePayModel item) {
						createOrderSuccessNew(item, order);
					}

					@Override
					public void onPrePayFailure() {
					}
				}, 1);
	}

	private void createOrderSuccessNew(PlAppPrePayModel item,
			OrderListView order) {

	}

	/**
	 * Asks the server whether the order may be cancelled before any confirm dialog. cancelType "1"
	 * refuses with a toast, and "2" allows it without a fee. Any other value quotes the fees:
	 * penalty "50" and poundage "5" produce "可以取消，但要收取罚金：50元，手续费：5元。". Confirming calls
	 * cancleOrder.
	 */
	private void ifCanCancelPrePay(final String escOrderId) {
		AsyncIfCancelPrePayService IfCancelPrePayService = new AsyncIfCancelPrePayService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(), escOrderId) ;
		IfCancelPrePayService.setHttps(true);
		IfCancelPrePayService
				.setIfCancelPrePayServiceListener(new AsyncIfCancelPrePayService.IfCancelPrePayServiceListener() {

					@Override
					public void Start(httptaskresult result) {
					}

					@Override
					public void Failure(httptaskresult result) {
						Toast.makeText(activity, result.Message,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void Success(httptaskresult result,
										IfCancelPrePayModule item) {
						if (item.returnCode.equals("0000")) {
							if (item.cancelType.equals("1")) {
								Toast.makeText(activity, "该订单无法取消",
										Toast.LENGTH_SHORT).show();
							} else {
								String tips = "";
								if (item.cancelType.equals("2")) {
									tips = "可以取消不收罚金";
								} else {
									tips = "可以取消，但要收取罚金："
											+ item.penaltyToCustomer + "元，"
											+ "手续费：" + item.poundage + "元。";

								}
								final CancelMobileOrderDialog dialog = new CancelMobileOrderDialog(
										activity);
								dialog.setCancelDialogLisenter(new CancelMobileOrderDialog.CancelDialogLisenter() {

									@Override
									public void NotCancelOrder() {
										dialog.dismiss();

									}

									@Override
									public void CancelOrder() {
										dialog.dismiss();
										cancleOrder(escOrderId);

									}
								});
								dialog.show();
								dialog.setDetailText(tips, "您确定取消该订单?");

							}

						} else {
							Toast.makeText(activity, item.returnMessage,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		try {
			IfCancelPrePayService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plain confirm dialog with no fee text; confirming sends the cancel request.
	 */
	private void cancel(final String escOrderId) {
		final CancelMobileOrderDialog dialog = new CancelMobileOrderDialog(
				activity);
		dialog.setCancelDialogLisenter(new CancelMobileOrderDialog.CancelDialogLisenter() {

			@Override
			public void NotCancelOrder() {
				dialog.dismiss();

			}

			@Override
			public void CancelOrder() {
				dialog.dismiss();
				cancleOrder(escOrderId);
			}
		});
		dialog.show();
		dialog.setDetailText("", "您确定取消该订单?");
	}

	/**
	 * Sends the cancel request for the current user and order. On "0000" it sets needReload and
	 * calls onResume directly, so in user mode the list reloads into the "all" category. In mobile
	 * mode onResume does nothing, so the list is not refreshed.
	 */
	private void cancleOrder(String escOrderId) {
		AsyncCancelHotelOrderRequstService orderRequstService = new AsyncCancelHotelOrderRequstService(
				PostLifeApplication.config.SERVER_ULE,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "",
				PostLifeApplication.config.marketId,
				PostLifeApplication.dev.deviceInfo.deviceinfojson(),
				PostLifeApplication.domainUser.userID, escOrderId);
		orderRequstService.setHttps(true);
		orderRequstService
				.setReturnTicketRequstServiceLinstener(new AsyncCancelHotelOrderRequstService.CancelHotelOrderServiceLinstener() {

					@Override
					public void Start(httptaskresult result) {

					}

					@Override
					public void Success(httptaskresult result, ResultViewModle item) {
						if (item.returnCode.equals("0000")) {
							needReload = true;
							// Calling the override directly re-runs its reload branch at once
							// instead of waiting for the activity to be resumed again.
							activity.onResume();
						} else {
							Toast.makeText(activity, item.returnMessage,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void Failure(httptaskresult result) {
						Toast.makeText(activity, result.Message,
								Toast.LENGTH_SHORT).show();
					}
				});
		try {
			orderRequstService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setCompoundDrawables draws a drawable at its bounds, so the bounds are first set to the
	 * drawable's minimum size. The indicator is placed below the tab text.
	 */
	private void setListType(TextView tx) {
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
                mDrawable.getMinimumHeight());
		tx.setCompoundDrawables(null, null, null, mDrawable);
	}

	private void resetListType(TextView tx) {
		tx.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Puts the indicator under the tab that matches mCurrentOrderType and clears the other three.
	 * Any value other than "", "3", "5" or "13" leaves all indicators as they were.
	 */
	private void resetListTitleBar() {
		if (mCurrentOrderType.equals("")) { //全部
			setListType(mAllOrder);
			resetListType(mOccupancyOrder);
			resetListType(mConfirmOrder);
			resetListType(mCancleOrder);
		} else if (mCurrentOrderType.equals("3")) {
			setListType(mCancleOrder);
			resetListType(mOccupancyOrder);
			resetListType(mConfirmOrder);
			resetListType(mAllOrder);
		} else if (mCurrentOrderType.equals("5")) {
			setListType(mConfirmOrder);
			resetListType(mAllOrder);
			resetListType(mOccupancyOrder);
			resetListType(mCancleOrder);
		} else if (mCurrentOrderType.equals("13")) {//已入住

			setListType(mOccupancyOrder);
			resetListType(mAllOrder);
			resetListType(mConfirmOrder);
			resetListType(mCancleOrder);
		}

	}

	@Override
	public void onClick(View v) {
		// Each tab fetches the first page of its category, stores that category for paging and the
		// indicator, and colours its own label while greying the rest.
		if (v.getId() == R.id.all_order) {
			getData(ORDER_TYPE_ALL);
			mCurrentOrderType = ORDER_TYPE_ALL;
			mAllOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_color_bottom));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mCancleOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));

		} else if (v.getId() == R.id.occupancy_order) {

			mCurrentOrderType = ORDER_TYPE_OCCUPANCY;
			getData(ORDER_TYPE_OCCUPANCY);
			mAllOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_color_bottom));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mCancleOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));

		} else if (v.getId() == R.id.confirm_order) {
			mCurrentOrderType = ORDER_TYPE_COUNTERSIGN;
			getData(ORDER_TYPE_COUNTERSIGN);
			mAllOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_color_bottom));
			mCancleOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));

		} else if (v.getId() == R.id.cancel_order) {
			mCurrentOrderType = ORDER_TYPE_WAIT;
			getData(ORDER_TYPE_WAIT);
			mAllOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mOccupancyOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mConfirmOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_gray));
			mCancleOrder.setTextColor(getResources().getColor(R.color.ulife_postsdk_text_color_bottom));
		}

	}

	@Override
	public String getName() {
		// Fixed identifier this screen reports through getName.
		return "HOTELORDER";
	}
}
