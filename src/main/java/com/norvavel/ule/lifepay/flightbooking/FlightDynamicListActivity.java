/*
 * Shows the flights between two cities passed in the launching intent's extras, loading them page
 * by page from a remote query service. The first page comes from getDynamicByCityData, called from
 * initViews, and replaces the list. Each later page comes from getMoreDynamicByCityData, triggered
 * when scrolling stops on the last loaded row, and is appended to that same list. pageId and
 * totalSize are shared by both loaders and by the scroll handler. Tapping a row, or the adapter's
 * state button, opens the detail screen for that flight.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncQueryDynamicFlightInfoByCityService;
import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.common.travel.domain.DynamicSegment;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.DynamicAdapter;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.DateUtils;

import java.util.List;

public class FlightDynamicListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Sent as an argument of every query; nothing in this class changes it from the empty string.
	 */
	private String clm_id = "";
	private ListView dynamic_listview;
	private TextView dynamic_list_tv;
	private DynamicAdapter adapter;

	private String leaveCity = "";
	private String arriveCity = "";

	/**
	 * Set to the first page's flights by bindData and then grown in place by each later page, so
	 * appending relies on a first page having been bound.
	 */
	private List<DynamicFlightInfo> list;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * Total flight count reported by the server, used to stop paging; falls back to 10 when the
	 * count cannot be parsed.
	 */
	private int totalSize = 10;

	/**
	 * Next page to request: starts at 1 and advances only after a successful response.
	 */
	private int pageId = 1;
	private String loginName = "";

	private String PAGE_SEZE = "20";
	private String QUERY_TYPE_fLIGHTNO = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_dynamic_list);
		TitleBar titleBar = requestTitleBar();
		titleBar.setTitle("航班列表");

		// Logged-out users send an empty login name with each query.
		if (isLogin()) {
			loginName = PostLifeApplication.domainUser.userName;
		}

		// Must run before initViews, because the first query started there reads leaveCity and
		// arriveCity.
		initDatas();
		initViews();
	}

	private void initDatas() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			leaveCity = bundle.getString("dynamic_leave_city");
			arriveCity = bundle.getString("dynamic_arrive_city");
		}
	}

	private void initViews() {
		adapter = new DynamicAdapter(this);
		adapter.setOnStateClick(stateClick);
		dynamic_list_tv = (TextView) findViewById(R.id.dynamic_list_tv);
		dynamic_list_tv.setText(DateUtils.getNowDate()[2]);
		dynamic_listview = (ListView) findViewById(R.id.dynamic_listview);
		if (dynamic_listview.getAdapter() == null) {
			dynamic_listview.setAdapter(adapter);
		}
		if (list == null) {
			getDynamicByCityData();
		}

		dynamic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes list directly, which holds the same flights, in the same
				// order, that were handed to the adapter.
				goDynamicDetail(list.get(position));
			}
		});

		dynamic_listview.setOnScrollListener(this);
	}

	private void getDynamicByCityData() {

		AsyncQueryDynamicFlightInfoByCityService flightQueryService = new AsyncQueryDynamicFlightInfoByCityService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo
						.deviceinfojson(), leaveCity, arriveCity, pageId,
				loginName, PAGE_SEZE, QUERY_TYPE_fLIGHTNO);
		flightQueryService
				.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByCityService.QueryDynamicFlightInfoByCityListener() {

					@Override
					public void Success(httptaskresult result,
							DynamicSegment item) {
						app.endLoading();
						// The first page is accepted only with return code "0000" and at least one
						// flight; otherwise nothing is bound, the header keeps only the date and
						// pageId stays 1.
						if (item.returnCode.equals("0000")
								&& item.flights != null
								&& item.flights.size() != 0) {
							String count = item.count;
							dynamic_list_tv.setText(DateUtils.getNowDate()[2]
									+ " (共" + count + "趟航班)");
							// For example, a count of "45" gives 45, while a null or non-numeric
							// count gives 10.
							try {
								totalSize = Integer.valueOf(item.count);
							} catch (Exception e) {
								totalSize = 10;
							}
							bindData(item.flights);
							// Advanced after binding, so the next scroll-triggered load asks for
							// page 2.
							pageId++;
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(FlightDynamicListActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});

		// Any exception from starting the request is only printed, and the list stays as it was.
		try {
			flightQueryService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(List<DynamicFlightInfo> list) {
		this.list = list;
		if (adapter != null) adapter.setData(list);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// Example with totalSize 45: once 45 rows are loaded and row 44 is the last visible one,
		// this branch only logs and no further page is requested. With 20 rows loaded and row 19
		// visible when scrolling goes idle, the else branch loads page pageId.
		if (totalSize == visibleLastIndex + 1
				&& totalSize == adapter.getCount()) {
			System.out.println("totalSize==" + totalSize);
			System.out.println("adapter.getCount()==" + adapter.getCount());
			System.out.println("visibleLastIndex==" + visibleLastIndex);
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex) {
			getMoreDynamicByCityData(pageId);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen, e.g. first visible row 12 with 8 rows visible gives 19.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	// 点击查动态
	private DynamicAdapter.OnItemClick stateClick = new DynamicAdapter.OnItemClick() {
		@Override
		public void onClick(View view, DynamicFlightInfo data) {
			goDynamicDetail(data);
		}
	};

	private void goDynamicDetail(DynamicFlightInfo data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("flight_dynamic", data);
		bundle.putBoolean("isList", true);
		bundle.putBoolean("isNotice", false);
		goActy(FlightDynamicDetailActivity.class, bundle);
	}

	/**
	 * The pageId parameter shadows the field, so the increment below must name the outer field
	 * explicitly.
	 */
	private void getMoreDynamicByCityData(int pageId) {

		AsyncQueryDynamicFlightInfoByCityService flightQueryService = new AsyncQueryDynamicFlightInfoByCityService(
				PostLifeApplication.config.SERVER_TRIP,
				PostLifeApplication.domainAppinfo,
				PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, clm_id,
				PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo
						.deviceinfojson(), leaveCity, arriveCity, pageId,
				loginName, PAGE_SEZE, QUERY_TYPE_fLIGHTNO);
		flightQueryService
				.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByCityService.QueryDynamicFlightInfoByCityListener() {

					@Override
					public void Success(httptaskresult result,
							DynamicSegment item) {
						app.endLoading();
						// Unlike the first page, a "0000" response with no flights is still
						// accepted: totalSize is updated and pageId advances.
						if (item.returnCode.equals("0000")) {
							try {
								totalSize = Integer.valueOf(item.count);
							} catch (Exception e) {
								totalSize = 10;
							}
							synchronized (this) {
								if (item.flights != null)
									list.addAll(item.flights);
							}
							adapter.setData(list);
							FlightDynamicListActivity.this.pageId++;
						}
					}

					@Override
					public void Start(httptaskresult result) {
						app.startLoading(FlightDynamicListActivity.this);
					}

					@Override
					public void Failure(httptaskresult result) {
						app.endLoading();
					}
				});

		try {
			flightQueryService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getName() {
		return "DYNAMICLIST";
	}
}
