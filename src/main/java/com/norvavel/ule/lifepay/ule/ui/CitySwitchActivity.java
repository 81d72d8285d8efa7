/*
 * Shows a list of provinces fetched from a network service and, once the user picks a city from
 * that list, broadcasts the chosen province and city ids and closes. onCreate wires the widget
 * container and back button, then starts the province request; its success callback builds the
 * list and its adapter. Each request shows the app loading indicator in its Start callback and
 * hides it in Success or Failure. Network changes and back presses go to the widget container
 * first, and action events from it are turned into jumps.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCityService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetProvinceService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.life.domain.LifeArea;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.adapter.ACCitySwitchAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.ACProvinceSwitchAdapter;
import com.norvavel.ule.lifepay.ule.ui.obj.LifeProvince;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitySwitchActivity  extends Base implements ACCitySwitchAdapter.ICitySelectListener, WGTContainer.OnContainerEventListener {

	private Map<String, LifeProvince> data = new HashMap<String, LifeProvince>();
	private ArrayList<LifeProvince> mProviceLsit = new ArrayList<LifeProvince>();
	private WGTContainer container;
	private ACProvinceSwitchAdapter adapter;
	private ListView mProvinceLV;
	private TextView mACTitle;
	private LifeArea lifeArea = null;// 地址
	private LifeProvince lifeProvice = null;// 省份
	List<Province> provinceInfo;
	private final String TAG = "CitySwitchActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ulife_main_location_switch);

		container = (WGTContainer) findViewById(R.id.switch_container);
		container.setOnContainerEventListener(this);

		ImageView back = (ImageView) findViewById(R.id.left_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getProvinceInfo();
	}

	@Override
	public void setSelectCity(String provinceId, String cityId) {
		// The result leaves as a broadcast through the application context, so any receiver
		// registered for the "city_switch_newcity_key" action gets the ids as the string extras
		// "province" and "city"; the screen then finishes.
		Intent intent = new Intent();
		intent.putExtra("province", provinceId);
		intent.putExtra("city", cityId);
		intent.setAction("city_switch_newcity_key");
		getApplicationContext().sendBroadcast(intent);
		finish();

	}

	/**
	 * 加载地址数据
	 * @param item
	 *            地址数据
	 */
	private void loadProivceData(ProvinceListViewModle item) {
		// Runs from the province request's success callback, so the views and adapter are only set
		// up once data has arrived.
		UleLog.debug(TAG, "loadProivceData");
		//去掉 “全国”
		for(int i = 0;i < item.provinceInfo.size(); i++){
			// Only the first entry with id "0" is dropped; break is needed because remove shifts
			// the later entries down one index. Example: ids ["0","11","12"] become ["11","12"].
			if("0".equals(item.provinceInfo.get(i).provinceId)){
				item.provinceInfo.remove(i);
				break;
			}
		}
		mACTitle = (TextView) findViewById(R.id.ac_addresschoose_title);
		mProvinceLV = (ListView) findViewById(R.id.ac_province_lv);
		mProvinceLV.setVerticalFadingEdgeEnabled(false);
		mACTitle.setVisibility(View.VISIBLE);
		adapter = new ACProvinceSwitchAdapter(this);
		// The listener and area are set before setData so the adapter has them when the rows are
		// built.
		adapter.setICitySelectListener(this);
		adapter.setLifeArea(lifeArea);
		this.mProvinceLV.setAdapter(adapter);

		adapter.setData(item.provinceInfo);

	}

	/**
	 * 城市地址归类处理
	 * @param lifeInfo
	 *            地址信息
	 */
	private void groupData(List<City> lifeInfo) {
	}

	public void getCityService(String provinceId) {

		// The request carries the same server, app, user, device and market parameters as the
		// province request, plus the province id.
		String SERVER_ULE = app.config.SERVER_ULE;
		AppInfo domainAppinfo = PostLifeApplication.domainAppinfo;
		UserInfo domainUser = PostLifeApplication.domainUser;
		ulifeandroiddevice deviceInfo = app.dev.deviceInfo;
		String MsgId = "newaddress" + app.MSGID;
		String marketId = app.config.marketId;
		String deviceinfojson = app.dev.deviceInfo.deviceinfojson();

		AsyncShoppingGetCityService service = new AsyncShoppingGetCityService(SERVER_ULE, domainAppinfo, domainUser, deviceInfo, MsgId,
				marketId, deviceinfojson, provinceId);
		service.setGetCityServiceLinstener(new AsyncShoppingGetCityService.GetCityServiceLinstener() {
			@Override
			public void Success(httptaskresult arg, CityListViewModle item) {
				// Only a non-null result whose returnCode is "0000" is passed on.
				if (item != null && item.returnCode.equals("0000")) {
					// 加载列表数据
					groupData(item.cityInfo);
				}
				// endLoading runs whatever the result, so the indicator shown in Start is
				// dismissed.
				app.endLoading();
			}

			@Override
			public void Start(httptaskresult arg) {
				app.startLoading(CitySwitchActivity.this);

			}

			@Override
			public void Failure(httptaskresult arg) {
				app.endLoading();
			}
		});
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getProvinceInfo() {

		String SERVER_ULE = app.config.SERVER_ULE;
		AppInfo domainAppinfo = PostLifeApplication.domainAppinfo;
		UserInfo domainUser = PostLifeApplication.domainUser;
		ulifeandroiddevice deviceInfo = app.dev.deviceInfo;
		String MsgId = "newaddress" + app.MSGID;
		String marketId = app.config.marketId;
		String deviceinfojson = app.dev.deviceInfo.deviceinfojson();


		AsyncShoppingGetProvinceService service = new AsyncShoppingGetProvinceService(SERVER_ULE, domainAppinfo, domainUser, deviceInfo,
				MsgId, marketId, deviceinfojson);
		service.setGetProvinceServiceLinstener(new AsyncShoppingGetProvinceService.GetProvinceServiceLinstener() {
			@Override
			public void Success(httptaskresult arg, ProvinceListViewModle item) {

				// Only a non-null result whose returnCode is "0000" builds the list; otherwise the
				// screen stays without it.
				if (item != null && item.returnCode.equals("0000")) {
					// 加载城市信息
					loadProivceData(item);
				}
				app.endLoading();
			}

			@Override
			public void Start(httptaskresult arg) {
				app.startLoading(CitySwitchActivity.this);

			}

			@Override
			public void Failure(httptaskresult arg) {
				app.endLoading();
			}
		});
		// An exception thrown by getData itself is printed and swallowed, so onCreate still
		// completes.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void jumpInner(Action act) {

	}

	@Override
	protected void notifyNetworkChange(boolean networkOn) {
		// alertUleEvent
		UleEventNetwork e = new UleEventNetwork(networkOn);

		// container is assigned in onCreate; the check covers a call that comes before it.
		if (container != null) {
			container.alertUleEvent(e);
		}
	}

	@Override
	public void onWgtChange(BaseWgt wgt) {

	}

	@Override
	public boolean onUleEvent(WGTContainer container, UleEvent event) {

		boolean had = false;
		// Only event code 4608 is handled. It is cast to UleEventAction, so an event with that
		// code of any other type throws ClassCastException. Returning false leaves every other
		// event unhandled.
		switch (event.Event) {
		case 4608:
			UleEventAction act = (UleEventAction) event;
			jump(act.act);
			had = true;
			break;
		}
		return had;
	}

	@Override
	public void onBackToEnd() {

		finish();
	}

	@Override
	public void onBackPressed() {

		// The container gets the first chance at the back press; the default behaviour runs only
		// when the container does not consume it.
		if (container == null || !container.back()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onTitleBackClick() {

	}
}
