/*
 * Shows a paged list of hotels, either near the user's coordinates or in a chosen city. Every
 * query goes through getData, which reads the shared filter fields (coordinates, radius, price,
 * star, text, brand, dates). Its success callback hands the result to setData, which either
 * replaces or appends rows depending on the conditionQuery flag. A parallel list of HotelModel
 * records is kept for item clicks and for the map screen. Filters come back from DistanceActivity
 * (request 20), FilterActivity (request 30) and the star popup via pop(). Typed text feeds a
 * keyword-suggestion popup whose visibility is steered by the needHide and canclick flags.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelListService;
import com.norvavel.ule.common.travel.domain.AllHotelListModel;
import com.norvavel.ule.common.travel.domain.Detail;
import com.norvavel.ule.common.travel.domain.KeyWordsModle;
import com.norvavel.ule.common.travel.domain.RoomInfo;
import com.norvavel.ule.common.travel.domain.RoomProdInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.HotelModel;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelAdapter;
import com.norvavel.ule.lifepay.flightbooking.adapter.OnNextPagerListener;
import com.norvavel.ule.lifepay.flightbooking.adapter.Page;
import com.norvavel.ule.lifepay.ule.util.PopupWindowTools;
import com.norvavel.ule.lifepay.ule.util.Util;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近－酒店列表页
 */
public class HotelListActivity extends BaseActivity implements View.OnClickListener,
		OnNextPagerListener, PopupWindowTools.popClickListener {
	/**
	 * Intent extra keys. initData reads them, and they are written again when this screen starts
	 * HotelListMapActivity and BargainActivity.
	 */
	public static final String ARRIVE_TIME = "arrive_time";
	public static final String BRANDID = "brandid";
	public static final String CITY = "city";
	public static final String CITYID = "cityid";
	public static final String DISTANCE = "distance";
	public static final String DISTRICTID = "districtid";
	public static final String LATITUDE = "latitude";
	public static final String LEAVE_TIME = "leave_time";
	public static final String LOCATIONID = "locationid";
	public static final String LONGITUDE = "longitude";
	public static final String PRICEFILTER = "pricefilter";
	public static final String QUERYTEXT = "querytext";
	public static final String QUERY_TYPE = "query_type";
	public static final String STAR = "stars";
	/* 查询类型 */
	private int query_type;
	/* 筛选 */
	private LinearLayout distance_select, star_select, filter_select;
	private ListView hotel_list_view;
	private EditText query_edit;
	private TextView hotel_special_price;// 酒店特价
	/**
	 * Position last returned by DistanceActivity; it is sent back as that screen's "index" extra
	 * and indexes indexDistance.
	 */
	private int index;
	private HotelAdapter adapter;
	private Page page = new Page();
	private SimpleDateFormat goHotel = new SimpleDateFormat("yyyy/MM/dd",
			Locale.CHINA);
	private Calendar now = Calendar.getInstance();
	private ArrayList<Detail> dataModel;
	private String arrivalDate, departureDate;// 出行时间
	private String latitude = "", longitude = "";
	/**
	 * Maps a distance position to a radius in the units the request uses. Position 3 gives "2000".
	 * Position 0 is turned into an empty string in onActivityResult instead of "0".
	 */
	private int indexDistance[] = new int[] { 0, 500, 1000, 2000, 4000, 8000,
			10000 };
	/**
	 * Stays "10000" for city queries until a distance is picked; nearby queries overwrite it from
	 * the intent.
	 */
	private String distance = "10000";
	public String priceFilter = "";// 价格
	/**
	 * Start as empty strings, but onCreate and initData replace cityId, starRate and the city-mode
	 * fields with getStringExtra results, which are null when an extra is absent.
	 */
	private String lowRate = "", highRate = "", starRate = "", districtId = "",
			locationId = "", brandId = "", cityId = "", queryText = "";
	/**
	 * One HotelModel per loaded hotel, accumulated across pages and cleared only on a condition
	 * query. Row clicks index into it by list position minus the header row.
	 */
	private ArrayList<HotelModel> hm = new ArrayList<HotelModel>();
	private ArrayList<HotelModel> sendData = new ArrayList<HotelModel>();
	/* 关键字PopupWindow */
	ListView keyword_list;
	KeyWordsAdapter keyWordsAdapter;
	PopupWindow popupwindow;
	private int screenWidth, screenHeight;
	/**
	 * Read by setData: true clears old rows and scrolls to the top. onNextPage sets it false, so
	 * the next response is appended.
	 */
	private boolean conditionQuery;// 类型为true表示是因为条件查询而导致focus改变，false是因为滚动底部而使focus改变
	/**
	 * When true, updatePopUpWindow dismisses the suggestion popup instead of showing it, so a late
	 * keyword response cannot reopen it after a search. Any typed change resets it to false.
	 */
	private boolean needHide = false;
	/**
	 * Cleared just before query_edit.setText so that the resulting onTextChanged skips one keyword
	 * request; the watcher then sets it back to true.
	 */
	private boolean canclick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Default stay is today to tomorrow in yyyy/MM/dd, built by advancing the shared Calendar
		// one day. City queries replace both dates from the intent.
		arrivalDate = goHotel.format(now.getTime());
		now.add(Calendar.DATE, 1);
		departureDate = goHotel.format(now.getTime());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		setContentView(R.layout.ulife_hotel_list);
		// Defaults to 1, the nearby mode. With 2, the title uses the city name. Any other value
		// gets no title but follows the city-mode branches.
		query_type = getIntent().getIntExtra(QUERY_TYPE, 1);
		cityId=getIntent().getStringExtra(CITYID);
		starRate=getIntent().getStringExtra(STAR);
		// initView must run before initData, because initData toggles distance_select and the
		// request callback writes into adapter.
		initTitleBar();
		initView();
		initData();
	}

	/*
	 * 初始化各种数据
	 */
	private void initData() {
		// Nearby mode takes coordinates and radius straight from the intent.
		if (query_type == 1) {
			longitude = getIntent().getStringExtra(LONGITUDE);
			latitude = getIntent().getStringExtra(LATITUDE);
			distance = getIntent().getStringExtra(DISTANCE);
		} else {
			if (app.currentCity != null) {
				// Coordinates are used only when the located city name starts with the requested
				// city. Otherwise latitude and longitude stay empty and the distance filter is
				// hidden. With no located city, neither branch runs and the layout's visibility
				// stands.
				if (app.currentCity.startsWith(getIntent().getStringExtra(CITY))) {
					longitude = getIntent().getStringExtra(LONGITUDE);
					latitude = getIntent().getStringExtra(LATITUDE);
					distance_select.setVisibility(View.VISIBLE);
				} else {
					distance_select.setVisibility(View.GONE);
				}
			}
			arrivalDate = getIntent().getStringExtra(ARRIVE_TIME);
			departureDate = getIntent().getStringExtra(LEAVE_TIME);
			districtId = getIntent().getStringExtra(DISTRICTID);
			locationId = getIntent().getStringExtra(LOCATIONID);
			brandId = getIntent().getStringExtra(BRANDID);
			priceFilter=getIntent().getStringExtra(PRICEFILTER);
			queryText=getIntent().getStringExtra(QUERYTEXT);
		}
		// First request: current pageIndex with 20 hotels per page.
		getData(page.pageIndex + "", "20", longitude, latitude, cityId,
				distance, priceFilter, starRate, arrivalDate,
				departureDate, queryText, brandId);
	}

	// 列表网络数据请求后的设置
	private void setData(AllHotelListModel returnData) {
		// A new filter or search replaces the list; paging responses fall through and are added to
		// what is shown.
		if (conditionQuery) {
			adapter.clearData();
			hm.clear();
		}
		// A shallow copy of the hotels is kept for setHotelModelData, which appends one HotelModel
		// per entry to hm.
		dataModel = (ArrayList<Detail>) returnData.hotels.clone();
		setHotelModelData();// 向这个model里面添加数据
		// The server's total count drives onNextPage; a non-numeric countNum would throw
		// NumberFormatException here.
		page.total = Integer.parseInt(returnData.page.countNum);
		adapter.setData(returnData.hotels);
		adapter.notifyDataSetChanged();
		// Only new queries jump back to the top; appended pages keep the scroll position.
		if (conditionQuery) {
			hotel_list_view.setSelection(0);
		}
	}

	/*
	 * 获得酒店列表网络数据
	 */
	private void getData(String pageIndex, String number, String longitude,
			String latitude, String cityId, String radius, String priceFilter,
			String hotelLevel, String downDate, String outDate,
			String queryString, String brandIds) {
		// Start shows the loading indicator, and both Success and Failure end it. A returnCode
		// other than "0000" shows the server message instead of updating the list.
		AsyncQueryHotelListService.QueryHotelListServiceListener mQueryHotelListServiceListener = new AsyncQueryHotelListService.QueryHotelListServiceListener() {
			@Override
			public void Success(httptaskresult result, AllHotelListModel returnData) {
				app.endLoading();
				if (returnData.returnCode.equals("0000")) {
					setData(returnData);
				} else {
					Toast.makeText(HotelListActivity.this, returnData.returnMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void Start(httptaskresult result) {
				app.startLoading(HotelListActivity.this);
			}

			@Override
			public void Failure(httptaskresult result) {
				app.endLoading();
				Toast.makeText(HotelListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		};
		// The arguments are positional. Besides the caller's values, the fixed strings "1,2,3,4"
		// and "All" are sent unchanged with every request.
		AsyncQueryHotelListService mAsyncQueryHotelListService = new AsyncQueryHotelListService(
				PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
				"", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), cityId,
				downDate, outDate, "1,2,3,4", pageIndex, number, longitude,
				latitude, radius, priceFilter, hotelLevel, queryString,"All", brandIds);
		mAsyncQueryHotelListService
				.setQueryHotelListServiceListener(mQueryHotelListServiceListener);
		// Exceptions thrown while issuing the request are only printed, so no toast is shown for
		// them.
		try {
			mAsyncQueryHotelListService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获得酒店id 经纬度 名称
	 */
	private void setHotelModelData() {
		// Copies display fields from each hotel. invoiceMode is taken from the first product of
		// the first room, and only when both lists and the string are non-empty; otherwise the
		// model keeps its default.
		for (Detail info : dataModel) {
			HotelModel data = new HotelModel();
			data.hotelId = info.hotelId;
			data.latitude = info.latitude;
			data.longitude = info.longitude;
			data.hotelName = info.hotelName;
			data.lowRates = info.lowRates;
			data.star = info.starRate;
			data.scoreReview = info.scoreReview;
			ArrayList<RoomInfo> roomList = info.roomList;
			if (ValueUtils.isListNotEmpty(roomList)) {
				ArrayList<RoomProdInfo> prodList = roomList.get(0).prodList;
				if (ValueUtils.isListNotEmpty(prodList)) {
					String invoiceMode = prodList.get(0).invoiceMode;
					if (ValueUtils.isStrNotEmpty(invoiceMode)) {
						data.invoiceMode = invoiceMode;
					}
				}
			}
			hm.add(data);
		}
	}

	/*
	 * 初始化标题
	 */
	private void initTitleBar() {
		if (query_type == 1) {
			requestTitleBar().setTitle("附近酒店");
		} else if (query_type == 2) {
			String city = getIntent().getStringExtra(CITY);
			requestTitleBar().setTitle(city + "酒店");
		}
		// The map button does nothing until at least one hotel is loaded. It passes the loaded
		// hotels as JSON together with the current filters.
		requestTitleBar().setRightImage(R.drawable.ulife_hotel_map_bg,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (hm.size() == 0)
							return;
						Intent intent = new Intent(HotelListActivity.this,
								HotelListMapActivity.class);
						intent.putExtra(QUERY_TYPE, query_type);
						String json = translateDataToString();
						intent.putExtra("json_data", json);
						intent.putExtra(ARRIVE_TIME, arrivalDate);
						intent.putExtra(LEAVE_TIME, departureDate);
						intent.putExtra(QUERY_TYPE, query_type);
						intent.putExtra(CITYID, cityId);
						intent.putExtra(STAR, starRate);
						intent.putExtra(PRICEFILTER, priceFilter);
						intent.putExtra(LONGITUDE, longitude);
						intent.putExtra(LATITUDE, latitude);
						intent.putExtra(BRANDID, brandId);
						intent.putExtra(DISTANCE, distance);
						startActivity(intent);
					}
				});
	}

	/**
	 * Serializes hm in order, one object per hotel. invoiceMode is not included. A JSONException
	 * on a hotel is printed and the partly filled object is still added.
	 */
	private String translateDataToString() {
		JSONArray ja = new JSONArray();
		for (HotelModel h : hm) {
			JSONObject jb = new JSONObject();
			try {
				jb.put("hotelId", h.hotelId);
				jb.put("latitude", h.latitude);
				jb.put("longitude", h.longitude);
				jb.put("hotelName", h.hotelName);
				jb.put("lowRates", h.lowRates);
				jb.put("star", h.star);
				jb.put("scoreReview", h.scoreReview);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ja.put(jb);
		}
		return ja.toString();
	}

	/*
	 * 初始化view
	 */
	private void initView() {
		query_edit = (EditText) findViewById(R.id.query_edit);
		/* 列表 */
		hotel_list_view = (ListView) findViewById(R.id.hotel_list_view);
		/* 酒店头部view,酒店特价 */
		View hotel_sale_layout = getLayoutInflater().inflate(
				R.layout.ulife_hotel_sale, null);
		hotel_special_price = (TextView) hotel_sale_layout
				.findViewById(R.id.hotel_special_price);
		// The header occupies list position 0, so hotel rows start at position 1.
		hotel_list_view.addHeaderView(hotel_sale_layout);
		hotel_sale_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HotelListActivity.this,
						BargainActivity.class);
				intent.putExtra(QUERY_TYPE, query_type);
				intent.putExtra(CITYID, cityId);
				intent.putExtra(STAR, starRate);
				intent.putExtra(PRICEFILTER, priceFilter);
				intent.putExtra(ARRIVE_TIME, arrivalDate);
				intent.putExtra(LEAVE_TIME, departureDate);
				intent.putExtra(LONGITUDE, longitude);
				intent.putExtra(LATITUDE, latitude);
				intent.putExtra(DISTRICTID, districtId);
				intent.putExtra(LOCATIONID, locationId);
				intent.putExtra(BRANDID, brandId);
				intent.putExtra(DISTANCE, distance);
				intent.putExtra(CITY,getIntent().getStringExtra(CITY));
				startActivity(intent);

			}
		});
		/* adapter */
		if (query_type == 1) {
			adapter = new HotelAdapter(this, 1);
		} else {
			adapter = new HotelAdapter(this, 2);
		}
		// The adapter receives this activity and the same Page instance, so pageIndex resets made
		// here are on the object the adapter holds.
		adapter.setOnNextPageListener(this, page);
		hotel_list_view.setAdapter(adapter);
		hotel_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(HotelListActivity.this,
						HotelRoomTypeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("checkinTime", arrivalDate);
				bundle.putString("checkoutTime", departureDate);
				// Position minus one skips the header row, clamped at 0. Position 3 opens hm entry
				// 2.
				bundle.putString(
						"hotelId",
						hm.get(((position - 1) >= 0 ? (position - 1) : 0)).hotelId);
				bundle.putBoolean("isFromOrder", false);
				bundle.putString(
						"hotel_praise",
						hm.get(((position - 1) >= 0 ? (position - 1) : 0)).scoreReview);
				bundle.putBoolean("isAgain", false);
				bundle.putString("invoiceMode", hm.get(((position - 1) >= 0 ? (position - 1) : 0)).invoiceMode);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		/* 筛选view */
		distance_select = (LinearLayout) findViewById(R.id.distance_select);
		star_select = (LinearLayout) findViewById(R.id.star_select);
		filter_select = (LinearLayout) findViewById(R.id.filter_select);
		distance_select.setOnClickListener(this);
		star_select.setOnClickListener(this);
		filter_select.setOnClickListener(this);
		query_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId,
					KeyEvent keyEvent) {
				// UNSPECIFIED is accepted as well as SEARCH, covering keyboards that report Enter
				// without a specific action. The search restarts at page 1 with the trimmed text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					conditionQuery = true;
					page.pageIndex = 1;
					queryText=query_edit.getText().toString().trim();
					getData(page.pageIndex + "", "20", longitude, latitude,
							cityId, distance, priceFilter, starRate,
							arrivalDate, departureDate, queryText, brandId);
					// Hides the keyboard and moves focus to the list. needHide makes any
					// suggestion response still in flight close the popup rather than show it.
					showOrHiddenInputMethod(false, query_edit);
					hotel_list_view.requestFocus();
					needHide = true;
					return true;
				}
				return false;
			}
		});
		/* 关键字搜索 */
		query_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, int start,
					int before, int count) {
				// Each typed change requests suggestions. A programmatic setText after a
				// suggestion click arrives with canclick false, is skipped once, and re-arms the
				// flag.
				if (canclick) {
					needHide = false;
					queryKeyWords(s.toString());
				}else{
					canclick=true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/*
	 * 发送关键字请求
	 */
	private void queryKeyWords(final String key) {
		// Sends the city id and the raw typed text. Each outcome, including failures and parse
		// errors, ends in updatePopUpWindow, with null when there are no usable names.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cityId", cityId);
		map.put("hotelKey", key);
		AppAsyncService asyncService = new AppAsyncService("/trip/hotelNameCloundSearch.do", PostLifeApplication.config.SERVER_TRIP,
						PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,"",
						PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), map);
		asyncService.setAppServiceLinstener(new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Success(httptaskresult result, JSONObject retObj) {
				try {
					KeyWordsModle keyWordsModle = new KeyWordsModle(retObj);
					if (keyWordsModle.returnCode.equals("0000")) {
						updatePopUpWindow(keyWordsModle.nameList, key);
					} else {
						updatePopUpWindow(null, key);
					}
				} catch (Exception e) {
					e.printStackTrace();
					updatePopUpWindow(null, key);
				}
			}
			@Override
			public void Start(httptaskresult result) {
			}
			@Override
			public void Failure(httptaskresult result) {
				updatePopUpWindow(null, key);
			}
		});
		try {
			asyncService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新关键字提示
	 */
	public void updatePopUpWindow(List<String> list, String key) {
		// Responses for text the user has since changed are dropped. If the box now holds "abc", a
		// reply for "ab" does nothing.
		if (query_edit.getText().toString().equals(key)) {
			// The popup, its list and its adapter are built once and reused for later responses.
			if (popupwindow == null) {
				popupwindow = new PopupWindow();
				View quertlayout = getLayoutInflater().inflate(
						R.layout.ulife_popupwindow_keywords_layout, null);
				popupwindow.setContentView(quertlayout);
				popupwindow.setBackgroundDrawable(new BitmapDrawable());
				popupwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupwindow.setOutsideTouchable(true);
				popupwindow.setFocusable(true);
				keyword_list = (ListView) quertlayout.findViewById(R.id.keyword_list);
				keyWordsAdapter = new KeyWordsAdapter(this);
				keyword_list.setAdapter(keyWordsAdapter);
				keyword_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int index, long id) {
						// A picked suggestion becomes the query text. canclick stops the setText
						// below from starting another suggestion request, and the search restarts
						// at page 1.
						queryText = keyWordsAdapter.getItem(index);
						canclick=false;
						query_edit.setText(queryText);
						needHide = true;
						popupwindow.dismiss();
						showOrHiddenInputMethod(false, query_edit);
						hotel_list_view.requestFocus();
						page.pageIndex = 1;
						conditionQuery = true;
						getData(page.pageIndex + "", "20", longitude,
								latitude, cityId, distance, priceFilter,
								starRate, arrivalDate, departureDate, queryText, brandId);
					}
				});
			}
			// A null list yields zero rows through getCount.
			keyWordsAdapter.setList(list);
			keyWordsAdapter.notifyDataSetInvalidated();
			// Sizes the list to its widest row, so the wrap-content popup fits the longest
			// suggestion.
			keyword_list.getLayoutParams().width = Util.getWidestView(this,keyWordsAdapter);
			// After a search, the popup is always closed. While typing, an empty result closes it
			// and a non-empty one opens it under the box if it is not already showing.
			if (needHide) {
				popupwindow.dismiss();
			} else {
				if (ValueUtils.isListEmpty(list)) {
					popupwindow.dismiss();
				}
				if (!popupwindow.isShowing() && !ValueUtils.isListEmpty(list)) {
					popupwindow.showAsDropDown(query_edit);
				}
			}
		}
	}

	/*
	 * 获得键盘管理器 软键盘显示或隐藏
	 */
	private void showOrHiddenInputMethod(boolean sure, EditText edit) {
		// true toggles the soft keyboard. false hides it from the edit box's window.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (sure) {
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			inputManager.hideSoftInputFromWindow(edit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * popup动画的设置
	 */
	private PopupWindow generatePopupWindow(View v) {
		PopupWindow pop = new PopupWindow(v, screenWidth, screenHeight);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.ulife_postsdk_pop_anim_style);
		return pop;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens leave the filters unchanged.
		if (resultCode != RESULT_OK)
			return;
		// Result of the distance screen. Index 2 gives radius "1000"; index 0 sends an empty
		// radius.
		if (requestCode == 20) {
			index = data.getIntExtra("index", 0);
			distance = indexDistance[index] + "";
			if (index == 0) {
				distance = "";
			}
			conditionQuery = true;
			page.pageIndex = 1;
			getData(page.pageIndex + "", "20", longitude, latitude, cityId,
					distance, priceFilter, starRate, arrivalDate,
					departureDate, queryText, brandId);
		}
		// Result of FilterActivity: 0 clears text and brand, 1 and 2 store a location or district
		// id and search by its name, and 3 filters by brand with the text cleared. locationId and
		// districtId are not request arguments; they are only forwarded to BargainActivity.
		if (requestCode == 30) {
			int property = data.getIntExtra("property", 0);
			switch (property) {
			case 0:
				queryText = "";
				brandId = "";
				break;
			case 1:
				locationId = data.getStringExtra("property_id");
				queryText = data.getStringExtra("property_NAME");
				break;
			case 2:
				districtId = data.getStringExtra("property_id");
				queryText = data.getStringExtra("property_NAME");
				break;
			case 3:
				brandId = data.getStringExtra("property_id");
				queryText = "";
				break;
			}
			conditionQuery = true;
			page.pageIndex = 1;
			getData(page.pageIndex + "", "20", longitude, latitude, cityId,
					distance, priceFilter, starRate, arrivalDate,
					departureDate, queryText, brandId);
		}
	}

	@Override
	public void onClick(View view) {
		// Each selector starts a different path: distance returns through request 20, star through
		// pop(), and filter through request 30.
		if (view.getId() == R.id.distance_select) {
			Intent intent = new Intent(HotelListActivity.this,
					DistanceActivity.class);
			intent.putExtra("index", index);
			startActivityForResult(intent, 20);
		} else if (view.getId() == R.id.star_select) {
			View starLayout = getLayoutInflater().inflate(
					R.layout.ulife_hotel_star_pop_layout, null);
			PopupWindowTools tools = PopupWindowTools.getInstance(
					HotelListActivity.this, starLayout, view);
			tools.setPopClickListener(HotelListActivity.this);
			tools.setSureFalse();
			// starPop is a static field of PopupWindowTools, filled by getInstance, and is shown
			// at the bottom of the selector's parent.
			PopupWindowTools.starPop.showAtLocation(
					(View) (view.getParent()), Gravity.BOTTOM, 0, 0);
		} else if (view.getId() == R.id.filter_select) {
			Intent intent = new Intent(this, FilterActivity.class);
			intent.putExtra(CITYID, cityId);
			intent.putExtra("wherein", true);
			intent.putExtra(QUERY_TYPE, query_type);
			startActivityForResult(intent, 30);
		}
	}

	@Override
	public void onNextPage(Page page) {
		// The parameter shadows the field. A result of at most 20 fits on the first page, so no
		// further request is made even if increase succeeds.
		if (page.increase(page.total)) {
			if (page.total <= 20)
				return;
			getData(page.pageIndex + "", "20", longitude, latitude, cityId,
					distance, priceFilter, starRate, arrivalDate,
					departureDate, queryText, brandId);
			// Set after the request is issued, but the callback runs later, so setData sees false
			// and appends the page.
			conditionQuery = false;
		}
	}

	@Override
	public void pop(String priceStr, String price, String oldsort,
			String starStr) {
		// Only priceStr and oldsort are used: they become the price and star filters, and the list
		// reloads from page 1.
		this.priceFilter = priceStr;
		this.starRate = oldsort;
		conditionQuery = true;
		page.pageIndex = 1;
		getData(page.pageIndex + "", "20", longitude, latitude, cityId,
				distance, priceFilter, starRate, arrivalDate, departureDate, queryText, brandId);
	}

	/*
	 * 关键字Adapter
	 */
	public class KeyWordsAdapter extends BaseAdapter {
		/**
		 * Backs the suggestion popup and holds the last list passed to setList, which may be null.
		 */
		private Context context;
		private List<String> list;

		KeyWordsAdapter(Context context) {
			this.context = context;
		}

		private void setList(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			} else {
				// Shows at most 8 suggestions; 12 names give 8 rows.
				return list.size() > 8 ? 8 : list.size();
			}
		}

		@Override
		public String getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			// The ViewHolder is made when a row view is first inflated and then reused from the
			// view's tag when Android recycles the row.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.ulife_keywords_listview_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_keyword = (TextView) convertView
						.findViewById(R.id.tv_keyword);
				convertView.setTag(holder);
				holder.tv_keyword.setText(list.get(index));
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				holder.tv_keyword.setText(list.get(index));
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_keyword;
		}
	}

	@Override
	public String getName() {
		// Fixed identifier returned for this screen.
		return "HOTELLIST";
	}
}
