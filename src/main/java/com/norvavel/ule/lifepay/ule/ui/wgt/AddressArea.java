/*
 * A three-level address picker that leads the user from province to city to district, loading each
 * level's list from a remote service into one shared ListView. mCurrentLayout records the current
 * level, and each show method attaches its adapter only when that level is current. Choices build
 * up in mAddressInfo until a district tap sends an area event carrying it to the container and
 * steps back. The province and city header TextViews act as breadcrumbs: tapping one, or pressing
 * back, returns to that level. Cached adapters are reused when their stored parent id still
 * matches.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCityService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetAreaService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetProvinceService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.AreaListViewModle;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.database.obj.AddressInfo;
import com.norvavel.ule.lifepay.ule.device.ulifeandroiddevice;
import com.norvavel.ule.lifepay.ule.ui.adapter.AreaAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.CityAdapter;
import com.norvavel.ule.lifepay.ule.ui.adapter.ProvinceAdapter;
import com.norvavel.ule.lifepay.ule.ui.animation.Rotate3DAnimation;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventArea;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.Map;

public class AddressArea extends BaseWgt implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = "AddressArea";
	private TextView mProvinceTV;
	private TextView mCityTV;
	private ListView mListView;
	
	private ProvinceAdapter	mProvinceAdapter;
	private CityAdapter		mCityAdapter;
	private AreaAdapter		mAreaAdapter;
	
	/**
	 * Holds the ids, names and postcode chosen so far; setData replaces it with the caller's
	 * object, and later picks write into that same object.
	 */
	private AddressInfo mAddressInfo = new AddressInfo();
	private PostLifeApplication uleappcontext;
	/**
	 * Set once a district has been chosen; after that onBackKeyDown returns false instead of
	 * moving up a level.
	 */
	private boolean IsBack = false;
	/**
	 * Which list level is showing or expected next; the show methods and network callbacks read it
	 * to decide whether to attach an adapter.
	 */
	private NOWLAYOUT mCurrentLayout = NOWLAYOUT.PROVINCE; 
	/**
	 * Animation durations in milliseconds: the header slide-in and the header flip-out.
	 */
	private final int ANIMATIME = 200;
	private final int ANIM3DTIME = 300;
	private enum NOWLAYOUT {
	    PROVINCE,CITYS,AREA
	}
	
	public AddressArea(Context context) {
		super(context);
	}

	public AddressArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView(Context context) {
		UleLog.debug(TAG, "initView");
		uleappcontext = PostLifeApplication.getApp(context);
		inflate(context, R.layout.ulife_addressarea_layout, this);
		mProvinceTV = (TextView) findViewById(R.id.aa_province);
		mCityTV = (TextView) findViewById(R.id.aa_city);
		mListView = (ListView) findViewById(R.id.aa_arealist);
		// Both breadcrumb headers start hidden and become visible only when a level has been
		// picked or setData supplies one.
		mProvinceTV.setVisibility(View.GONE);
		mCityTV.setVisibility(View.GONE);
		setHandler();
	}
	
	private void setHandler(){
		mProvinceTV.setOnClickListener(this);
		mCityTV.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	
	/**
	 * With null, starts at the province list; otherwise shows both headers for the given province
	 * and city and loads that city's district list. The level is set to AREA before the fetch so
	 * showArea attaches the result when it arrives, and the fetch runs every time, with no cache
	 * check.
	 */
	public void setData(AddressInfo data){
		UleLog.debug(TAG, "data == null"+(data == null));
		if(data == null){
			getProvinceInfo();
		}
		else{
			mAddressInfo = data;
			mProvinceTV.setText(data.provinceName);
			mCityTV.setText(data.cityName);
			mProvinceTV.setVisibility(View.VISIBLE);
			mCityTV.setVisibility(View.VISIBLE);
			mCurrentLayout = NOWLAYOUT.AREA;
			getAreaInfo(mAddressInfo.cityId);
		}
    }
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.aa_province){
			exitAnima(mProvinceTV);
			if(mCurrentLayout == NOWLAYOUT.AREA){
				exitAnima(mCityTV);
			}
			openProvince();
		}
		else if(v.getId() == R.id.aa_city){
			exitAnima(mCityTV);
			openCitys(mAddressInfo.provinceId);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Province province;
		City city;
		Area area;
		switch (mCurrentLayout) {
		case PROVINCE:
			if(mProvinceAdapter == null)return;
			province = mProvinceAdapter.getItem(position);
			if(province == null)return;
			mAddressInfo.provinceId = province.provinceId;
			mAddressInfo.provinceName = province.provinceName;
            mCurrentLayout = NOWLAYOUT.CITYS;

            openCitys(mAddressInfo.provinceId);
			mProvinceTV.setText(mAddressInfo.provinceName);
			enterAnima(mProvinceTV);
			break;
		case CITYS:
			if(mCityAdapter == null || mCityAdapter.getCount() < position)return;
			city  = mCityAdapter.getItem(position);
			if(city == null)return;
			mAddressInfo.cityId = city.cityId;
			mAddressInfo.cityName = city.cityName;
			// Set before openAreas because openAreas sets AREA only on its cached path; on the
			// fetch path showArea needs AREA already set to attach the new adapter.
			mCurrentLayout = NOWLAYOUT.AREA;
            openAreas(mAddressInfo.cityId);
			mCityTV.setText(mAddressInfo.cityName);
			
			enterAnima(mCityTV);
			break;
		case AREA:
			if(mAreaAdapter == null)return;
			area = mAreaAdapter.getItem(position);
			if(area == null)return;
			mAddressInfo.areaId  = area.areaId;
			mAddressInfo.areaName = area.areaName;
			// The postcode is carried along so the event holds a full district record.
			mAddressInfo.areaPostCode = mAreaAdapter.getItem(position).postCode;
			backAddressInfo();
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Marks the widget finished, posts the collected address to the container as an event, then
	 * leaves through stepBack.
	 */
	private void backAddressInfo(){
		IsBack = true;
		UleEventArea uleEvent = new UleEventArea(mAddressInfo);
		container.alertUleEvent(uleEvent);
		container.stepBack();
	}
	
	
	
	@Override
	public boolean onBackKeyDown() {
		if(IsBack)return false;
		switch (mCurrentLayout) {
		case PROVINCE:
			return false;
		case CITYS:
			exitAnima(mProvinceTV);
			openProvince();
			return true;
		case AREA:
			exitAnima(mCityTV);
			openCitys(mAddressInfo.provinceId);
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * The province adapter is kept and reused, while mCityAdapter is dropped so the next city
	 * request fetches again.
	 */
	private void openProvince(){
		mCurrentLayout = NOWLAYOUT.PROVINCE;
		if(mProvinceAdapter != null){
			showProvince();
		}else{
			getProvinceInfo();
		}
		mCityAdapter = null;
	}
	
	/**
	 * Cities are cached per province: with cities for province "11" loaded, reopening "11" reuses
	 * them and "12" fetches. Any district adapter is dropped because it belongs to the old city.
	 */
	private void openCitys(String proviceId){
		mCurrentLayout = NOWLAYOUT.CITYS;
		if(mCityAdapter != null && proviceId.equals(mCityAdapter.getProvince())){
			showCity();
		}else{
			getCityInfo(proviceId);
		}
		mAreaAdapter = null;
	}
	
	/**
	 * Reuses the district adapter only if it was built for the same city; otherwise it fetches,
	 * and the caller must already have set AREA.
	 */
	private void openAreas(String cityId){
		if(mAreaAdapter != null &&  cityId.equals(mAreaAdapter.getCity()) ){
			mCurrentLayout = NOWLAYOUT.AREA;
			showArea();
		}else{
			getAreaInfo(cityId);
		}
	}
	
	
	
	/**
	 * The removal changes the response's own list in place before the adapter wraps it.
	 */
	private void loadProivceData(ProvinceListViewModle item){
		UleLog.debug(TAG, "loadProivceData");
		// Drop the first entry whose provinceId is "0"
		for(int j = 0; j < item.provinceInfo.size(); j++){
			if("0".equals(item.provinceInfo.get(j).provinceId)){
				item.provinceInfo.remove(j);
				break;
			}
		}
		mProvinceAdapter = new ProvinceAdapter(getContext(), 0, item.provinceInfo);
		showProvince();
	}
	
	/**
	 * Attaches the adapter only while the province level is current, so a province response that
	 * arrives after the user has moved on does not replace the list.
	 */
	private void showProvince(){
		if(mCurrentLayout == NOWLAYOUT.PROVINCE){
			mListView.setAdapter(mProvinceAdapter);
		}
	}
	 
	/**
	 * Builds the province request from the application's server address, domain objects, device
	 * info and market id. Start shows the loading indicator, and Success and Failure both end it.
	 * Only a non-null result with return code "0000" replaces the adapter, and exceptions thrown
	 * by getData are only printed.
	 */
	public void getProvinceInfo() {
		String serverUrl = PostLifeApplication.config.SERVER_ULE;
		AppInfo domainAppinfo = PostLifeApplication.domainAppinfo;
		UserInfo domainUser = PostLifeApplication.domainUser;
		
		ulifeandroiddevice deviceInfo =  PostLifeApplication.dev.deviceInfo;
				
		// All three fetches share this message id prefix with the application's MSGID.
		String msgId =  "newaddress" + uleappcontext.MSGID;
		String marketId = uleappcontext.config.marketId;
		String jsondevice = uleappcontext.dev.deviceInfo.deviceinfojson();
		
		final AsyncShoppingGetProvinceService service = new AsyncShoppingGetProvinceService(serverUrl,domainAppinfo,domainUser,deviceInfo,msgId,marketId,jsondevice);

		service.setGetProvinceServiceLinstener(new AsyncShoppingGetProvinceService.GetProvinceServiceLinstener(){
	   		@Override
	   		public void Success(httptaskresult result, ProvinceListViewModle item)
	   		{
	   			if(item != null && item.returnCode.equals("0000")){	
	   				loadProivceData(item);
	   			} 
	   			uleappcontext.endLoading();
	   		}
	   		@Override
	   		public void Start(httptaskresult result) {
	   			uleappcontext.startLoading(getContext());
	   		}
			@Override
			public void Failure(httptaskresult result) {
				uleappcontext.endLoading();
			}}
	   		);
	   		try{	
			service.getData();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private void loadCityData(CityListViewModle item, String proviceid){
		mCityAdapter = new CityAdapter(getContext(), 0, item.cityInfo);
		mCityAdapter.setProvince(proviceid);//城市的列表需要知道它的Province 父节点
		showCity();
	}
	
	private void showCity(){
		if(mCurrentLayout == NOWLAYOUT.CITYS){
			mListView.setAdapter(mCityAdapter);
		}
	}
	
	/**
	 * Fetches the cities of one province. If the call fails or the return code is not "0000", the
	 * level falls back to PROVINCE and no city adapter is built.
	 */
	public void getCityInfo(final String provinceId) {
		String serverUrl= PostLifeApplication.config.SERVER_ULE;
	    
		AppInfo domainAppinfo= PostLifeApplication.domainAppinfo;
		
		UserInfo domainUser =PostLifeApplication.domainUser;
		
		ulifeandroiddevice deviceInfo =  PostLifeApplication.dev.deviceInfo;
				
		String msgId = "newaddress"+ uleappcontext.MSGID;
		String marketId = uleappcontext.config.marketId;
		String jsondevice = uleappcontext.dev.deviceInfo.deviceinfojson();
		final AsyncShoppingGetCityService service = new AsyncShoppingGetCityService(serverUrl,domainAppinfo,domainUser,deviceInfo,msgId,marketId,jsondevice, provinceId);

		service.setGetCityServiceLinstener(new AsyncShoppingGetCityService.GetCityServiceLinstener(){
	   		@Override
	   		public void Success(httptaskresult result, CityListViewModle item)
	   		{
	   			if(item != null && item.returnCode.equals("0000")){	
	   				loadCityData(item, provinceId);
	   			}else{
	   				mCurrentLayout = NOWLAYOUT.PROVINCE;
	   			}
	   			uleappcontext.endLoading();
	   		}
	   		@Override
	   		public void Start(httptaskresult result) {
	   			uleappcontext.startLoading(getContext());
	   		}
			@Override
			public void Failure(httptaskresult result) {
				mCurrentLayout = NOWLAYOUT.PROVINCE;
				uleappcontext.endLoading();
			}
	   		}
	   		);
	   		try{	
			service.getData();
			}catch(Exception e){
				e.printStackTrace();
			}
		
		
	}
 
	
	/**
	 * Tags the new adapter with its city so openAreas can tell whether the cache matches.
	 */
	private void loadAreaData(AreaListViewModle item, String cityid){
		UleLog.debug(TAG, "item.areaInfo.size()"+item.areaInfo.size());
		mAreaAdapter = new AreaAdapter(getContext(), 0, item.areaInfo);
		mAreaAdapter.setCity(cityid);//区域的列表需要知道它的City 父节点
		showArea();
	}
	
	private void showArea(){
		if(mCurrentLayout == NOWLAYOUT.AREA){
			UleLog.debug(TAG, "showArea mCurrentLayout == NOWLAYOUT.AREA");
			mListView.setAdapter(mAreaAdapter);
		}
	}
	
	
	/**
	 * Fetches the districts of one city. If the call fails or the return code is not "0000", the
	 * level falls back to CITYS; otherwise loadAreaData shows the list when AREA is still current.
	 */
	public void getAreaInfo(final String cityid) {
		String serverUrl= PostLifeApplication.config.SERVER_ULE;
	    
		AppInfo domainAppinfo= PostLifeApplication.domainAppinfo;
		
		UserInfo domainUser =PostLifeApplication.domainUser;
		
		ulifeandroiddevice deviceInfo =  PostLifeApplication.dev.deviceInfo;
				
		String msgId = "newaddress"+ uleappcontext.MSGID;
		String marketId = uleappcontext.config.marketId;
		String jsondevice = uleappcontext.dev.deviceInfo.deviceinfojson();

		
		final AsyncShoppingGetAreaService service = new AsyncShoppingGetAreaService(serverUrl,domainAppinfo,domainUser,deviceInfo,msgId,marketId,jsondevice,cityid);

		service.setGetAreaServiceLinstener(new AsyncShoppingGetAreaService.GetAreaServiceLinstener(){
	   		@Override
	   		public void Success(httptaskresult result, AreaListViewModle item)
	   		{
	   			if(item != null && item.returnCode.equals("0000")){	
	   				UleLog.debug(TAG,"item"+item.areaInfo.size());
	   				loadAreaData(item, cityid);
	   			}else{
	   				mCurrentLayout = NOWLAYOUT.CITYS;
	   			}
	   			uleappcontext.endLoading();
	   		}
	   		@Override
	   		public void Start(httptaskresult result) {
	   			uleappcontext.startLoading(getContext());
	   		}
			@Override
			public void Failure(httptaskresult result) {
				mCurrentLayout = NOWLAYOUT.CITYS;
				uleappcontext.endLoading();
			}
	   		}
	   		);
	   		 try{	
			service.getData();
            }catch(Exception e){
           	  e.printStackTrace();
            }	
					
	}
 
	
	
	
	/**
	 * Headers enter with a vertical slide and leave with a 3D flip.
	 */
	private void enterAnima(View view) {
		TranslateAnim(view);
	}

	private void exitAnima(final View view) {
		rotate3DAnim(view);
	}

	private void TranslateAnim(View view) {
		// Moves the view from 50dp above its place down to its place, linearly over ANIMATIME.
		TranslateAnimation transAnim = new TranslateAnimation(0, 0, -UtilTools.dip2Px(getContext(), 50), 0);
		transAnim.setInterpolator(new LinearInterpolator());
		transAnim.setDuration(ANIMATIME);
		// No transform is kept after the slide ends, and the start offset applies before it
		// begins.
		transAnim.setFillAfter(false);
		transAnim.setFillBefore(true);
		
		transAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Shows the view when the slide starts, because the exit flip left it GONE.
				view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		view.setAnimation(transAnim);
		
	}

	private void rotate3DAnim(final View view) {
		final Rotate3DAnimation rotateAnima = new Rotate3DAnimation(0, -90, view.getWidth() / 2, 0);
		rotateAnima.setInterpolator(new LinearInterpolator());
		rotateAnima.setDuration(ANIM3DTIME);
		// Keeps the flipped end state until the end listener hides the view.
		rotateAnima.setFillAfter(true);
		rotateAnima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the header from layout after the flip, so it takes no space until it
				// slides in again.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(rotateAnima);
	}
	
	
	
	
	
	/**
	 * No work is needed when the page is brought to the front, sent back, added to the stack or
	 * released.
	 */
	@Override
	public void onBringToFront() {

	}

	@Override
	public void onSentToBack() {

	}

	@Override
	public void onAddToStack() {

	}

	@Override
	public void onDestory() {

	}

	@Override
	public void onDispose() {

	}

	/**
	 * Keeps the title bar's left back control visible, and there is no right-hand view.
	 */
	@Override
	public int leftBackVisibility() {
		return VISIBLE;
	}

	@Override
	public View setRightView() {
		return null;
	}

	@Override
	public int getLifeCycle() {
		return 3;
	}

	@Override
	public boolean needLogin() {
		return false;
	}

	@Override
	protected String getTitleString() {
		return getResources().getString(R.string.ulife_postsdk_addressnew_title);
	}

	@Override
	protected boolean needTitle() {
		return true;
	}

	@Override
	protected void startFromAction(Map<String, Object> params) {
		
	}

	@Override
	public String getPageName() {
		return "ADDRESSCHOOSE";
	}

}
