/*
 * Holds the app-wide state and services of a life-payment SDK, built around a Context. Each
 * constructor stores the context and the BD location listener, then runs init. init loads
 * preferences, location, logging, the image loader, package info, Config and device info, in that
 * order, because each step reads what the step before it set. It then builds the thread pools, the
 * pay session id and the version marks, registers with the pay, address and statistics SDKs, and
 * finally publishes the instance for getApp. Many fields are static, so every instance shares them
 * and the last one constructed overwrites them. All persisted values live in the single
 * ulePreferences file.
 */
package com.norvavel.ule.lifepay;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncStoreDeviceInfoService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.ule.service.AsyncCheckRosterBindService;
import com.norvavel.ule.api.ule.service.AsyncShoppingStoreDeviceInfoService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.thread.threadspool;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.ule.domain.RosterBindModle;
import com.norvavel.ule.liberary.UleTakePic.thread.PictureSubmitThread;
import com.norvavel.ule.lifepay.ule.config.Config;
import com.norvavel.ule.lifepay.ule.device.deviceManager;
import com.norvavel.ule.lifepay.ule.device.ulifedeviceManager;
import com.norvavel.ule.lifepay.ule.mobile.SendContact;
import com.norvavel.ule.lifepay.ule.net.ConnectionChangeReceiver;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.ui.WGTContainer;
import com.norvavel.ule.lifepay.ule.ui.WGTFactory;
import com.norvavel.ule.lifepay.ule.util.DIdUtil;
import com.norvavel.ule.lifepay.ule.util.UleLrucache;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ViewCacher;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Application主：1、初始化基础参数 2、建立image loader
 */
public class PostLifeApplication {

	public static final String ITEM_TRACK_INDEX_BIG = "INDEX_BIG_BANNER"; // 首页大图
	public static final String ITEM_TRACK_INDEX_SMALL = "INDEX_SMALL_BANNER"; // 首页小图
	public static final String ITEM_TRACK_SEARCH = "SEARCH"; // 搜索
	public static final String ITEM_TRACK_COLLECTION = "COLLECTION"; // 收藏
	public static final String ITEM_TRACK_BRAND_STREET = "BRAND_STREET";// 品牌包邮街
	public static final String ITEM_TRACK_CATEGORY1 = "CATEGORY1";// 产品一级分类
	public static final String ITEM_TRACK_CATEGORY2 = "CATEGORY2";// 产品二级分类
	public static final String ITEM_TRACK_CATEGORY3 = "CATEGORY3";// 产品三级分类
	public static final String ITEM_TRACK_CART = "CART";
	public static final String ITEM_TRACK_HISTORY = "HISTORY";
	public static final String ITEM_TRACK_SPECIAL = "SPECIAL_SALE";// 特卖
	public static final String ITEM_TRACK_ORDER = "MY_ORDER";// 我的订单
	public static final String ITEM_TRACK_PUSH = "PUSH";// 推送

	/**
	 * Current tracking label; it is static and starts empty, so every instance reads and writes
	 * the same value.
	 */
	public static String ITEM_TRACK = "";
	// 强化跟踪的ITEM_TRACK
	public static String STRONG_ITEM_TRACK = "";

	public static String MSGID = "";

	public boolean getcoupon_success = false;
	/**
	 * Filled by LoadPackageInfo, with versionCode and versionName overwritten by the two fixed
	 * fields below. CreatAPPInfo1, initPaySessionId, checkVersion and the device-info requests
	 * read it.
	 */
	public PackageInfo packageinfo = null;
	/**
	 * Version reported everywhere in place of the installed package's own values: 103 and "1.0.3".
	 */
	private final int uleVersionCode = 103;
	private final String uleVersionName = "1.0.3";

	/**
	 * Loading dialog reused by startLoading(Context) while the same context is passed. A null
	 * barContext forces the next call to build a fresh dialog.
	 */
	private UleLoadingDialog bar = null;
	private Context barContext = null;
	/**
	 * Last Android location fix, written by accessLocation and mLocationListener and returned by
	 * getLocation.
	 */
	private Location location = null;
	private LocationManager alm = null;

	// 用来记录支付流程开始时间的
	public long[] payStartTime = new long[3];
	/**
	 * Read only inside init to choose the logging setup, so it must be set before an instance is
	 * constructed.
	 */
	public static boolean debug = false;
	public static ArrayList<ClientInfo> selectedFlyers = new ArrayList<ClientInfo>();
	/**
	 * Built by CreatAPPInfo1; the pay SDK registration and every request service read it.
	 */
	public static AppInfo domainAppinfo = null;
	/**
	 * Replaced wholesale by LogOut, saveLogin, loginSuccess and getSavedLogin rather than edited
	 * in place.
	 */
	public static UserInfo domainUser = new UserInfo();
	/**
	 * General request pool, handed to Configor in init so code outside this class shares it.
	 */
	private ThreadsPool domainPool;

	private ThreadsPool domainImage_pool;

	/**
	 * Device manager created by LoadDeviceInfo2; each new instance replaces the static one.
	 */
	public static ulifedeviceManager dev = null;

	public String locationText;

	public String currentCity;

	public String currentCityId;

	/**
	 * Name of the one private preferences file that every get, set and remove helper in this class
	 * uses.
	 */
	public final static String ULE_PREFERENCES = "ulePreferences";

	public final static String UUID = "UUID";

	/**
	 * LoadConfig reassigns both the key and the secret, picking the production or the beta pair
	 * from mIsUlifePro.
	 */
	public static String appsecret = "YOUR_APP_SECRET";

	private static String appkey = "YOUR_APP_KEY";

	public static final String from_appid = "YOUR_FROM_APPID";
	public final static String TIME_MARK_KEY = "time_mark";
	public final String SUBMIT_TIME_MARK_KEY = "submit_time_mark_key";

	public static final String from_secret = "YOUR_FROM_SECRET";
	public static final int maxDownloadNum = 2;
	public static final String LOGINUSER = "loginUser";
	public static final String MOBILE_NUMBER = "mobileNumber";
	/**
	 * Built by initPaySessionId as "ADR#versionCode#marketId#sessionId".
	 */
	public static String PAY_SESSION_ID;
	public static String LogName = "mpysh";

	public static final String mobileKey = "YOUR_MOBILE_KEY";

	public static final String VI_PASSWORD = "YOUR_VI_PASSWORD";

	/**
	 * Published at the end of init and returned by getApp.
	 */
	private static PostLifeApplication mAppApplication;

	public static Config config = null;

	public static int cartNumber = 0;

	public static UleLrucache lrucache = null;
	public final static String password = "YOUR_PASSWORD";

	/**
	 * Device id from DIdUtil, used as the session id. getSessionID fetches it again only when it
	 * is null, not when it is empty.
	 */
	public static String ULE_ANDROID_ID = "";

	/**
	 * Server time minus local time in milliseconds, set by setTimeDiff.
	 */
	public static long TIME_DIFF = 0;

	public static long startLoading_time = 0;
	public static long endLoading_time = 0;
	public static long endIndexImage = 0;
	public static int downloadNum = 0;

	public static boolean networkAlive = true;

	public static boolean enableFileLog = false;

	public static final String FILELOG = "file_log_enable";

	public static final byte[] iv = { 0x0D, 0x08, 0x03, 0x10, 0x17, 0x6, 0xB, 0x05 };
	public static final byte[] VI_IV = { 0x04, 0x07, 0x08, 0x0F, 0x08, 0x09, 0x07, 0x00 };

	/** 请求订单接口iv */
	public static final byte[] ORDER_IV = { 0x01, 0x07, 0x09, 0x10, 0x08, 0x0A, 0x07, 0x00 };
	public static final byte[] mobile_iv = { 0x04, 0x07, 0x08, 0x0F, 0x08, 0x09, 0x07, 0x00 };

	public static String msgid = "";

	public static boolean isMobilePhoneChange = false;
	public static boolean isGasChange = false;
	public static boolean isFixedPhoneChange = false;
	public static boolean isElectricChange = false;
	public static boolean isTVChange = false;
	public static boolean isWaterChange = false;
	public static boolean isCityChange = false;
	public static boolean isSceneryCityChange = false;

	public static String isMobilePhone = "";
	public static String isGas = "";
	public static String isFixedPhone = "";
	public static String isElectric = "";
	public static String isTV = "";
	public static String isWater = "";
	public static String isCity = "";
	public static String isSceneryCity = "";
	/**
	 * The constructors create locationListener before init runs, because initLocation registers it
	 * with this client.
	 */
	public LocationClient mLocationClient;
	public MyLocationListener locationListener;

	/**
	 * Coordinates of the last BD location fix, set by MyLocationListener.
	 */
	public double lati;

	public double longi;

	public Geocoder geocoder;
	
	public String jPushId;

	/**
	 * Both flags default to true. The three-argument constructor overrides them before init, so
	 * LoadConfig and the pay SDK see the chosen environment.
	 */
	private boolean mIsPpcaPro = true;

	private boolean mIsUlifePro = true;

	/**
	 * mContext must be set before init, because almost every init step reads it.
	 */
	public PostLifeApplication(Context context) {
		mContext = context;
		locationListener = new MyLocationListener();
		init();
	}

	/**
	 * The Boolean arguments are unboxed into the primitive fields, so passing null throws
	 * NullPointerException.
	 */
	public PostLifeApplication(Context context, Boolean isPpcaPro, Boolean isUlifePro) {
		mContext = context;
		locationListener = new MyLocationListener();
		mIsPpcaPro = isPpcaPro;
		mIsUlifePro = isUlifePro;
		init();
	}

	public static String getAppkey() {
		return appkey;
	}

	public static void sendLog2Net(String parent, String current, String uuid) {
	}

	/**
	 * "".endsWith(temp) holds only when temp is empty, which is what getSharedPreferences returns
	 * for a missing key. The first call therefore stores "true" and returns true. Later calls
	 * parse the value with Boolean.valueOf, so any text other than "true" (case ignored) gives
	 * false.
	 */
	public boolean isOpenPush() {
		boolean push_type;
		String temp = getSharedPreferences("ISPUSH");
		if ("".endsWith(temp)) {
			setSharedPreferences("ISPUSH", "true");
			push_type = true;
		} else {
			push_type = Boolean.valueOf(temp);
		}
		return push_type;
	}

	/**
	 * Sends device info with the push key and the user id over HTTPS. It needs config, dev and
	 * packageinfo from init. Exceptions from getData are printed, not thrown.
	 */
	public void sendDeviceToken() {
		AsyncStoreDeviceInfoService tStoreDeviceInfo = new AsyncStoreDeviceInfoService(config.SERVER_ULE, domainAppinfo,
				domainUser, dev.deviceInfo, "", config.CHANNEL, dev.deviceInfo.deviceinfojson(), getSessionID(),
				domainUser.userID, "", config.PUSHKEY, "" + packageinfo.versionCode);
		tStoreDeviceInfo.setHttps(true);
		try {
			tStoreDeviceInfo.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Serializes the user into LOGINUSER through UtilTools. If that write throws IOException,
	 * domainUser has still been replaced. getLocation may query location providers here. The
	 * address SDK is re-registered so it sees the new user.
	 */
	public void saveLogin(UserInfo user) {
		try {

			domainUser = user;
			setSharedPreferences(LOGINUSER, UtilTools.toString(user));

		} catch (IOException ex) {
			UleLog.error(mContext.toString(), "save login error!");
		}

		Location l = getLocation();
		String lat_lon = "";
		if (l != null) {
			// Formats the fix as "latitude,longitude", for example 31.2 and 121.5 give
			// "31.2,121.5"; with no fix the string stays empty.
			lat_lon = l.getLatitude() + "," + l.getLongitude();

		}
		String oldVersion = getSharedPreferences("old_version");
		// The device log is sent only on API 23 and above with READ_PHONE_STATE granted; on older
		// versions nothing is logged here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				UleMobileLog.onDevice(mContext, domainUser.userID, getSessionID(), oldVersion, lat_lon,
						getcachedUUID());
			}
		}

		UleAddressSDKContext.mUleAddressApi.registerApp(config.SERVER_ULE, domainAppinfo, domainUser, dev.deviceInfo,
				config.marketId, dev.deviceInfo.deviceinfojson());

	}

	public void getMyPoint() {
	}

	/**
	 * True when there is an active network that is connected or connecting; no active network
	 * gives false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Needs packageinfo and ULE_ANDROID_ID to be set first, because the session id, version name
	 * and cached UUID are copied into the new device info.
	 */
	public void LoadDeviceInfo2() {
		dev = new ulifedeviceManager();
		dev.init(mContext);
		dev.deviceInfo.setSessionID(getSessionID());
		dev.deviceInfo.setAppVersionName(packageinfo.versionName);
		dev.deviceInfo.setUUID(getcachedUUID());
		dev.refrashstoragestatic(mContext);
		setDeviceL1num();
	}

	/**
	 * Falls back to the stored mobile number only when the device reports no line number, or an
	 * empty one.
	 */
	private void setDeviceL1num() {
		if (dev.deviceInfo.getLine1num() == null || dev.deviceInfo.getLine1num().equals("")) {
			String num = this.getSharedPreferences(MOBILE_NUMBER);
			if (num != null && !num.equals("")) {
				dev.deviceInfo.setLine1num(num);
			}
		}

	}

	/**
	 * Reads appkey and appsecret, so it must run after LoadConfig. The UUID is read straight from
	 * preferences and is "" if none was saved.
	 */
	public void CreatAPPInfo1() {
		domainAppinfo = new AppInfo("" + packageinfo.versionCode, packageinfo.versionName, getSessionID(),
				getSharedPreferences(UUID), appkey, appsecret, config.marketId, "");
	}

	private void init() {

		// Unless "isrememberMe" holds exactly "rememberMe", the stored login is cleared on every
		// start.
		if (!"rememberMe".equals(getSharedPreferences("isrememberMe"))) {
			LogOut();
		}
		removeSharedPreferences("last_get_hot_city_msg_time");

		mLocationClient = new LocationClient(mContext.getApplicationContext());
		initLocation();
		mLocationClient.start();

		// The id is fetched here because LoadDeviceInfo2 and the SDK registrations below read it
		// through getSessionID.
		ULE_ANDROID_ID = DIdUtil.getInstance(mContext).getDId();

		initImageLoader(mContext);
		if (debug) {
			UleLog.setEnable("postlifesdk", true, true, true, true, true, true, true, true, true, true);
			UleMobileLog.DEBUG = true;
			UleLog.setPackageName(mContext.getPackageName());
			// enableFileLog comes from the stored FILELOG flag; a missing value parses to false.
			// The next line turns file logging on whenever debug is set.
			enableFileLog = Boolean.valueOf(this.getSharedPreferences(FILELOG));
			UleLog.setfileLogEnable(true);
		} else {
			UleLog.setEnable("postlifesdk", false, false, false, false, false, false, false, false, false, false);
			UleMobileLog.DEBUG = false;
			UleLog.setfileLogEnable(false);
		}

		// Order matters: package info feeds Config, Config and package info feed the device info,
		// and all three feed CreatAPPInfo1.
		LoadPackageInfo();
		LoadConfig();
		LoadDeviceInfo2();

		CreatAPPInfo1();

		// 按网络类型（移动网络 / WIFI）创建线程池
		if (image_pool == null) {
			if (dev.deviceInfo.getNetworktype() == 0) {
				image_pool = new threadspool("MOBILE");
			} else {
				image_pool = new threadspool("WIFI");
			}
		}

		if (domainPool == null) {
			if (dev.deviceInfo.getNetworktype() == 0) {
				domainPool = new ThreadsPool("MOBILE");
			} else {
				domainPool = new ThreadsPool("WIFI");
			}
		}

		Configor.setThreadsPool(domainPool);

		if (null == domainImage_pool) {
			if (dev.deviceInfo.getNetworktype() == 0) {
				domainImage_pool = new ThreadsPool("MOBILE");
			} else {
				domainImage_pool = new ThreadsPool("WIFI");
			}
		}
		// The picture submit thread's static pool is replaced by this instance's image pool, so
		// the last constructed instance wins.
		PictureSubmitThread.mPool = image_pool;
		initBroadCastReceiver();

		lrucache = new UleLrucache(mContext);
		// 并创建pay session id
		initPaySessionId();
		accessLocation();

		// 检查当前版本与上一版本是否有所更改...
		checkVersion();

		UleImageView.setImageExternalCacheDir((Application) mContext, Config.ULE_CACHE_PATH);

		UlePaySDKContext.mUlePayApi.setEnvironmentAndDebug(mIsUlifePro, true);
		// Registers with the pay SDK using domainUser's current token. It is empty here unless
		// something has restored a login since LogOut.
		setPaySdkLoginSuccess();

		// Published only after setup, so getApp never returns an instance that is half built by
		// init.
		mAppApplication = this;

		UleAddressSDKContext.mUleAddressApi.registerApp(config.SERVER_ULE, domainAppinfo, domainUser, dev.deviceInfo,
				config.marketId, dev.deviceInfo.deviceinfojson());


		// 调用统计SDK
		UleMobileLog.init((Application) mContext, getSessionID(), config.marketId, String.valueOf(packageinfo.versionCode),
				LogName, "android", appkey, config.SERVER_TRACK, config.SERVER_ULE, appsecret);

		UleMobileLog.onLaunch(mContext, domainUser.userID, getSessionID(), "");

	}

	/**
	 * Returns the external storage root path, or null when storage is not mounted.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private void initNavi() {
	}

	/**
	 * Builds the pay SDK credentials from domainAppinfo and the user token, so CreatAPPInfo1 must
	 * have run. Calling it again after login passes the new token.
	 */
	public void setPaySdkLoginSuccess() {
		UleApiInfo uleApiInfo = new UleApiInfo(domainAppinfo.Appkey, domainAppinfo.Appsec, config.marketId,
				domainAppinfo.versionCode, domainAppinfo.versionName, domainAppinfo.SessionID, domainAppinfo.UUID,
				domainUser.userToken, LogName);

		UlePaySDKContext.mUlePayApi.registerApp(uleApiInfo);
	}

	/**
	 * Creates an instance only on the first call; later calls ignore the context argument and
	 * return the stored instance.
	 */
	public static PostLifeApplication getApp(Context context) {
		if (mAppApplication == null) {
			mAppApplication = new PostLifeApplication(context);

		}
		return mAppApplication;
	}

	/**
	 * Creates the connectivity receiver and then registers it, both on the application context.
	 */
	private void initBroadCastReceiver() {
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory
				.createConnectionChangeReceiver(mContext.getApplicationContext());
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory
				.regConnectionChangeReceiver(mContext.getApplicationContext());
	}

	/**
	 * 设置网络监听
	 */
	public void SetConnectivityListener(ConnectionChangeReceiver.INetStateChangeHandler listener) {
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory.setOnStateChangeHandler(listener,
				mContext.getApplicationContext());
	}

	/**
	 * 移除网络监听
	 */
	public void RemoveConnectivityListener(ConnectionChangeReceiver.INetStateChangeHandler listener) {
		ConnectionChangeReceiver.ConnectionChangeReceiverFactory.removeOnStateChangeHandler(listener);
	}

	/**
	 * 加载安装软件配置（获取应用程序的版本号、包名称等信息）
	 */
	public void LoadPackageInfo() {
		// 1.获取包的管理者
		PackageManager pm = mContext.getPackageManager();
		try {
			// 2.根据包名称 获取包信息
			packageinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			packageinfo.versionCode = uleVersionCode;
			packageinfo.versionName = uleVersionName;
		} catch (PackageManager.NameNotFoundException e) {
			UleLog.excaption(e);
			packageinfo = null;
		}
	}

	/**
	 * The session id is appended only when it is longer than 10 characters. With marketId "1000"
	 * and a 12-character id "abcdef123456" the result is "ADR#103#1000#abcdef123456"; a
	 * 10-character id gives "ADR#103#1000#".
	 */
	public void initPaySessionId() {

		if (getSessionID() != null && getSessionID().length() > 10) {
			PAY_SESSION_ID = "ADR" + "#" + packageinfo.versionCode + "#" + config.marketId + "#" + getSessionID();
		} else {
			PAY_SESSION_ID = "ADR" + "#" + packageinfo.versionCode + "#" + config.marketId + "#";
		}
	}

	/**
	 * 显示进度条
	 */
	public void startLoading(Context context) {
		// Reuses the dialog when the same context is passed again, otherwise builds a new one. A
		// dialog already showing is dismissed first, so show below starts it afresh.
		if (bar == null) {
			bar = new UleLoadingDialog(context, R.style.ulife_postsdk_mydialog, "数据加载中,请稍候...");
			barContext = context;
		} else {
			if (bar.isShowing()) {
				bar.dismiss();
			}
			if (barContext != context) {
				bar = new UleLoadingDialog(context, R.style.ulife_postsdk_mydialog, "数据加载中,请稍候...");
				barContext = context;
			}
		}

		// A finishing Activity gets no dialog, only a debug log; any other context shows it at
		// once.
		if (context instanceof Activity) {
			Activity a = (Activity) context;
			if (a.isFinishing()) {
				UleLog.debug("ULE_TAG", "" + a.isFinishing());
			} else {
				bar.show();
			}
		} else {
			bar.show();
		}
	}

	/**
	 * Always builds a new dialog with the given message and clears barContext, so the next
	 * startLoading(Context) call also builds a fresh dialog.
	 */
	public void startLoading(Context context, String message) {
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
		}
		bar = new UleLoadingDialog(context, R.style.ulife_postsdk_mydialog, message);
		barContext = null;

		if (context instanceof Activity) {
			Activity a = (Activity) context;
			if (a.isFinishing()) {
				UleLog.debug("ULE_TAG", "" + a.isFinishing());
			} else {
				bar.show();
			}
		} else {
			bar.show();
		}
	}

	/**
	 * 关闭进度条
	 */
	public void endLoading() {
		// Dismisses and forgets the dialog; a second call does nothing because bar is then null.
		if (bar != null) {
			bar.dismiss();
			bar = null;
			barContext = null;
		}
	}

	/**
	 * config 赋值（全局请求配置文件）
	 */
	private void LoadConfig() {
		// Replaces the static Config on each call. mIsPpcaPro picks the PPCA server, mIsUlifePro
		// picks the production or beta server set along with the key and secret, and every other
		// field comes from the same resources in both modes.
		config = new Config();

		LogName = "mpysh";
		config.marketId = mContext.getResources().getString(R.string.ulife_postsdk_marketId);

		if (mIsPpcaPro) {
			config.SERVER_PPCA = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_PPCA);
		} else {
			config.SERVER_PPCA = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_TEST_PPCA);
		}

		if (mIsUlifePro) {
			appkey = "YOUR_APP_KEY";
			appsecret = "YOUR_APP_SECRET";
			config.SERVER_ULE = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_ULE);
			config.SERVER_TRIP = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_TRIP);
			config.MIN_AUTUMN_SERVER_ULE = mContext.getResources()
					.getString(R.string.ulife_postsdk_MIN_AUTUMN_SERVER_ULE);
			config.MIN_AUTUMN_CREATE_ORDER_SERVER_ULE = mContext.getResources()
					.getString(R.string.ulife_postsdk_MIN_AUTUMN_CREATE_ORDER_SERVER_ULE);
			config.SERVER_TRACK = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_TRACK);
		} else {
			appkey = "YOUR_BETA_APP_KEY";
			appsecret = "YOUR_BETA_APP_SECRET";
			config.SERVER_ULE = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_ULE_BETA);
			config.SERVER_TRIP = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_TRIP_BETA);
			config.MIN_AUTUMN_SERVER_ULE = mContext.getResources()
					.getString(R.string.ulife_postsdk_MIN_AUTUMN_SERVER_ULE_BETA);
			config.MIN_AUTUMN_CREATE_ORDER_SERVER_ULE = mContext.getResources()
					.getString(R.string.ulife_postsdk_MIN_AUTUMN_CREATE_ORDER_SERVER_ULE_BETA);
			config.SERVER_TRACK = mContext.getResources().getString(R.string.ulife_postsdk_BETA_SERVER_TRACK);
		}

		config.INDEX_KEY = mContext.getResources().getString(R.string.ulife_postsdk_INDEX_KEY);
		config.LOGISTICS_KEY = mContext.getResources().getString(R.string.ulife_postsdk_LOGISTICS_KEY);
		config.UPDATE_KEY = mContext.getResources().getString(R.string.ulife_postsdk_UPDATE_KEY);
		config.INDEX_KEY2 = mContext.getResources().getString(R.string.ulife_postsdk_INDEX_KEY2);

		// The channel is built from the market id, for example marketId "1000" gives
		// "MOBILE_ANDROID_1000".
		config.CHANNEL = "MOBILE_ANDROID_" + config.marketId;
		config.PPJ_KEY = mContext.getResources().getString(R.string.ulife_postsdk_INDEX_KEY_PPJ);
		config.QR_ACTION_KEY = mContext.getResources().getString(R.string.ulife_postsdk_QR_ACTION_KEY);
		config.START_PAGE = mContext.getResources().getString(R.string.ulife_postsdk_START_PAGE);

		config.TUIJIAN = mContext.getResources().getString(R.string.ulife_postsdk_APP_TUIJIAN);

		config.XMPP_SERVER = mContext.getResources().getString(R.string.ulife_postsdk_XMPP_SERVER);
		config.XMPP_SERVER_DOMAIN = mContext.getResources().getString(R.string.ulife_postsdk_XMPP_SERVER_DOMAIN);
		config.XMPP_SERVER_PORT = mContext.getResources().getInteger(R.integer.ulife_postsdk_XMPP_SERVER_PORT);
		config.FAST_BAR = mContext.getResources().getString(R.string.ulife_postsdk_FAST_BAR);
		config.CLIENT_TYPE = mContext.getResources().getString(R.string.ulife_postsdk_CLIENT_TYPE);
		config.INVITE_FRIEND_PRODLIST = mContext.getResources()
				.getString(R.string.ulife_postsdk_INVITE_FRIEND_PRODLIST);
		config.INDEX_PROD_LIST = mContext.getResources().getString(R.string.ulife_postsdk_INDEX_PROD_LIST);
		config.TRANS_BANNER = mContext.getResources().getString(R.string.ulife_postsdk_TRANS_BANNER);

		config.PUSHKEY = mContext.getResources().getString(R.string.ulife_postsdk_PUSH_KEY);
		config.SERVER_APP = mContext.getResources().getString(R.string.ulife_postsdk_SERVER_APP);

		config.SHARESDK_QQZONE_KEY = mContext.getResources().getString(R.string.ulife_postsdk_SHARESDK_QQZONE_KEY);
		config.SHARESDK_WX_KEY = mContext.getResources().getString(R.string.ulife_postsdk_SHARESDK_WX_KEY);

		config.SHARESDK_WX_SECRETKEY = mContext.getResources().getString(R.string.ulife_postsdk_SHARESDK_WX_SECRETKEY);
		config.INDEX_FUNCTION_KEY = mContext.getResources().getString(R.string.ulife_postsdk_INDEX_FUNCTION_KEY);
		config.AREA_ACTIVITY_KEY = mContext.getResources().getString(R.string.ulife_postsdk_AREA_ACTIVITY_KEY);

		config.ULE_CANCEL_RESON = mContext.getResources().getString(R.string.ulife_postsdk_ULE_CANCEL_RESON);

		config.INDEX_PERSONAL_ORDERLIST_KEY = mContext.getResources()
				.getString(R.string.ulife_postsdk_INDEX_PERSONAL_ORDERLIST_KEY);

		config.POSTLIFE_RECOMMEND_SHARE = mContext.getResources()
				.getString(R.string.ulife_postsdk_POSTLIFE_RECOMMEND_SHARE);
	}

	/**
	 * Returns 0, the same value used for mobile networks in init, when no device manager exists
	 * yet.
	 */
	public int getNetType() {
		if (dev != null)
			return dev.deviceInfo.getNetworktype();
		return 0;
	}

	/**
	 * net is server time in milliseconds. For example net 1,000,500 against local 1,000,000 stores
	 * +500, and adding TIME_DIFF to local time approximates server time.
	 */
	public static void setTimeDiff(long net) {
		long local = System.currentTimeMillis();
		long diff = net - local;
		TIME_DIFF = diff;
		UleLog.info("uleapp setTimeDiff", "TIME_DIFF: " + TIME_DIFF);
	}

	/**
	 * 保存UUID
	 */
	public void setUUID(String UUID) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(PostLifeApplication.UUID, UUID);
			editor.commit();

			dev.deviceInfo.setUUID(getcachedUUID());
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	/**
	 * 获取缓存的UUID
	 */
	public String getcachedUUID() {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			return sp.getString(UUID, "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return "";
	}

	/**
	 * The last city, province, country and layer values each live under their own key in
	 * ulePreferences. Each setter commits synchronously, and each getter returns "" when the key
	 * is absent or reading fails.
	 */
	public void setLastCity(String city) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("last_city", city);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}
	public String getLastCity() {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			return sp.getString("last_city", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return "";
	}
	public void setLastProvince(String province) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("last_province", province);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}
	public String getLastProvince() {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			return sp.getString("last_province", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return "";
	}
	public void setLastCountry(String country) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("last_country", country);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}
	public String getLastCountry() {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			return sp.getString("last_country", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return "";
	}
	public void setLastLayer(String layer) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("last_layer", layer);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}
	public String getLastLayer() {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			return sp.getString("last_layer", "");
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
		return "";
	}

	/**
	 * 获取ULE平台自定义的SessionID
	 */
	public String getSessionID() {
		// Fetches the id again only when it is null; an empty id is returned unchanged.
		if (ULE_ANDROID_ID == null) {
			ULE_ANDROID_ID = DIdUtil.getInstance(mContext).getDId();
		}
		return ULE_ANDROID_ID;
	}

	/**
	 * 判断用户是否登录
	 */
	public boolean islogin() {
		// An in-memory token counts as logged in. Otherwise getSavedLogin restores the stored user
		// and may start a bind check.
		if (domainUser != null && domainUser.userToken != null && domainUser.userToken.length() > 0)
			return true;
		else
			return getSavedLogin();
	}

	/**
	 * 保存用户是否已绑定手机状态
	 */
	public void saveMobileBindStatus(String bindStatus) {
		try {
			// Only the exact text "true" marks the user as bound, sends the update broadcast and
			// re-saves the login when remember-me is on. Any value is still stored as-is under
			// "mobile_is_bind".
			if (bindStatus != null && bindStatus.equals("true")) {
				SendContact.sendUpdateBroadcastRepeat(mContext);
				domainUser.bindMobile = "1";
				UleLog.debug(TAG, "isrememberMe:" + getSharedPreferences("isrememberMe"));
				String isrememberMe = getSharedPreferences("isrememberMe");
				if (!TextUtils.isEmpty(isrememberMe)) {
					if (isrememberMe.equals("rememberMe")) {
						saveLogin(domainUser);
					}
				} 
			}
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			sp.edit().putString("mobile_is_bind", bindStatus).commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	/**
	 * 
	 * 移除是否已绑定手机状态
	 */
	public void removeBindStatus() {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			sp.edit().remove("mobile_is_bind").commit();
		} catch (Exception e) {
			UleLog.error(deviceManager.class.toString(), e.toString());
		}
	}

	/**
	 * 当前用户是否已绑定手机
	 */
	public boolean mobileIsBind() {
		// True only when bindMobile equals "1" after trimming, so " 1 " also counts.
		if (domainUser.bindMobile.trim().equals("1"))
			return true;
		else
			return false;
	}

	/**
	 * LogOut 退出登录，清除用户登录信息
	 */
	public void LogOut() {
		// Resets the user and deletes the stored login and bind status. The pay and address SDKs
		// keep their last registration.
		domainUser = new UserInfo();
		domainUser = new UserInfo();

		removeSharedPreferences(LOGINUSER);

		removeBindStatus();
	}

	public void loginSuccess(UserInfo userInfo) {
		// Sets domainUser and then persists it; saveLogin assigns it again and re-registers the
		// address SDK.
		domainUser = userInfo;
		saveLogin(userInfo);
	}

	/**
	 * 判断用户是否已绑定手机
	 */
	private void getBindStatus() {
		UleLog.debug(TAG, "user.bindMobile:" + domainUser.bindMobile);
		// Queries the server only when the user is not already bound. A "0000" return code stores
		// the server's bind value; any other code, or a failure, stores "false".
		if (!mobileIsBind()) {
			AsyncCheckRosterBindService checkRosterBindService = new AsyncCheckRosterBindService(config.SERVER_ULE,
					domainAppinfo, domainUser, dev.deviceInfo, MSGID, config.marketId, dev.deviceInfo.deviceinfojson(),
					domainUser.userID);
			checkRosterBindService.setHttps(true);
			checkRosterBindService
					.setCheckRosterBindServiceLinstener(new AsyncCheckRosterBindService.CheckRosterBindServiceLinstener() {

						@Override
						public void Success(httptaskresult Value, RosterBindModle data) {
							if (data.returnCode.equals("0000")) {
								saveMobileBindStatus(data.bind);
							} else {
								saveMobileBindStatus("false");
							}
						}

						@Override
						public void Start(httptaskresult Value) {

						}

						@Override
						public void Failure(httptaskresult Value) {
							saveMobileBindStatus("false");
						}
					});

			try {
				checkRosterBindService.getData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * getSavedLogin 获取用户已登录信息
	 */
	public boolean getSavedLogin() {
		try {
			// Deserializes the stored user into domainUser. A user with no bindMobile is logged
			// out and reported as not logged in; otherwise the bind check starts and the method
			// returns true.
			domainUser = (UserInfo) UtilTools.fromString(getSharedPreferences(LOGINUSER));
			if (domainUser.bindMobile == null) {
				LogOut();
				return false;
			}
			getBindStatus();
			return true;
		} catch (ClassNotFoundException ex) {
			UleLog.error(mContext.toString(), "get saved login error!");
			return false;
		} catch (IOException ex) {
			UleLog.error(mContext.toString(), "get saved login error!");
			return false;
		}

	}

	/**
	 * Returns "" for a missing key or on any exception, which callers treat as "not set".
	 */
	public String getSharedPreferences(String key) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			return sp.getString(key, "");
		} catch (Exception e) {
			UleLog.error(mContext.toString(), e.toString());

		}
		return "";
	}

	/**
	 * Removes the key with a synchronous commit; errors are only logged.
	 */
	public void removeSharedPreferences(String key) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(mContext.toString(), e.toString());
		}
	}

	/**
	 * Stores the string with a synchronous commit; errors are only logged.
	 */
	public void setSharedPreferences(String key, String value) {
		try {
			SharedPreferences sp = mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			UleLog.error(mContext.toString(), e.toString());
		}
	}

	/**
	 * 弹出Toast
	 */
	public void openToast(Context context, String message) {
		Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);

		t.show();
	}

	/**
	 * 根据接口返回的非0000状态调用此处，处理全局事件，如Token验证失败等。
	 */
	public void ErroCodeOperating(Context context, WGTContainer container, httptaskresult tResult, int erroCode,
			String erromessage) {
		// Codes 23 and 24 show a fixed token-failure message; every other code shows erromessage.
		// Both use a long toast.
		if (erroCode == 23 || erroCode == 24) {
			Toast.makeText(context, "USER_TOKEN验证失败,重新登陆", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, erromessage, Toast.LENGTH_LONG).show();
		}
	}

	public void ErroCodeNoUserToken(WGTContainer container, httptaskresult tResult, String erroCode,
			String erromessage) {
		if (!erroCode.equals("0023")) {
			return;
		} else if (erroCode.equals("0024")) {
		}
	}

	/**
	 * Shows a dialog with a single OK button; exceptions from building or showing it are logged.
	 */
	public void openOptionsDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onClickListener) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message)
					.setPositiveButton(R.string.ulife_postsdk_btn_ok, onClickListener).show();
		} catch (Exception e) {
			UleLog.error(PostLifeApplication.class.toString(), e.toString());
		}
	}

	/**
	 * Shows a dialog with a title and message but no buttons.
	 */
	public void openOptionsDialogTip(Context context, String title, String message) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
		} catch (Exception e) {
			Log.w("openOptionsDialog", e.toString());
		}
	}

	/**
	 * Returns the shown dialog, or null when building or showing it threw.
	 */
	public AlertDialog openOptionsDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onClickListenerLeft, DialogInterface.OnClickListener onClickListenerRight) {
		AlertDialog dialog = null;
		try {
			dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(
					R.string.ulife_postsdk_btn_ok, onClickListenerLeft).setNegativeButton(R.string.ulife_postsdk_btn_cancel,
					onClickListenerRight).show();
		} catch (Exception e) {
			UleLog.error(PostLifeApplication.class.toString(), e.toString());
		}
		return dialog;
	}

	/**
	 * Sends "1" when open is true and "0" otherwise. The session id serves as the device token,
	 * together with the cached UUID and the fixed version code.
	 */
	public void loadDeviceInfoForPush(boolean open) {
		String push = "0";
		if (open) {
			push = "1";
		}
		String device_token = getSessionID();
		String user_id = domainUser.userID;
		String uuid = getcachedUUID();
		String device_type = "android";

		AsyncShoppingStoreDeviceInfoService deviceInfoService = new AsyncShoppingStoreDeviceInfoService(
				config.SERVER_ULE, domainAppinfo, domainUser, dev.deviceInfo,
				MSGID, config.marketId, dev.deviceInfo.deviceinfojson(),
				device_token, push, user_id, uuid, device_type, String.valueOf(packageinfo.versionCode));

		deviceInfoService.setHttps(true);
		try {
			deviceInfoService.getData();
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	public void accessLocation() {
		try {
			alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// Runs only when the GPS or network provider is enabled. It tries the cached fix of
			// the best enabled provider under these criteria, then of GPS, then of network. Update
			// requests are removed before the method returns, so the result normally comes from
			// last-known fixes. Exceptions, such as a SecurityException without location
			// permission, are logged.
			if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);// 设置为最大精度
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);// 设置不需要获取方向信息，方向信息也就是行进方向
				criteria.setCostAllowed(true);// 设置允许产生资费
				criteria.setPowerRequirement(Criteria.POWER_LOW);// 要求低耗电
				String str = alm.getBestProvider(criteria, true);
				location = alm.getLastKnownLocation(str);
				alm.requestLocationUpdates(str, 0, 0, mLocationListener);
				if (location == null && alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					alm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
					location = alm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}

				if (location == null && alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

					alm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
					location = alm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (location != null) {
					UleLog.debug("uleapp",
							"location1" + location.getLatitude() + "=======" + location.getLongitude());
				}
				alm.removeUpdates(mLocationListener);
			}
		} catch (Exception e) {
			UleLog.excaption(e);
		}
	}

	/** 定位轮询 */
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			alm.removeUpdates(mLocationListener);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location loc) {
			if (location == null) {
				location = loc;
			} else {
				location = loc;
			}
			alm.removeUpdates(mLocationListener);
			if (location != null) {
				UleLog.debug("uleapp", "location2:" + location.getLatitude() + "=======" + location.getLongitude());
			}

		}

	};

	private String TAG = "uleapp";
	public String lan_ = null;
	public String lon_ = null;
	public String locProv = "";
	public String locCity = "";
	public String locRegion = "";

	/**
	 * Records the coordinates as strings and asks Geocoder for at most one address. On IOException
	 * the address list stays null and myCity, myProvince and myCountry keep their previous values.
	 */
	private void updateWithNewLocation(Location location) {
		List<Address> addList = null;
		if (location != null) {
			/* 获取城市需要用的经纬度 */
			double lat = location.getLatitude();
			lan_ = String.valueOf(location.getLatitude());
			double lng = location.getLongitude();
			lon_ = String.valueOf(location.getLongitude());

			try {
				geocoder = new Geocoder(mContext);
				addList = geocoder.getFromLocation(lat, lng, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (addList != null && addList.size() > 0) {

				myCity = "";
				myProvince = "";
				myCountry = "";

				for (int i = 0; i < addList.size(); i++) {
					Address add = addList.get(i);

					// The parts are concatenated over the list, and each result then loses its
					// last character; for example a locality "AB" leaves myCity as "A".
					myCity += add.getLocality();
					myProvince += add.getAdminArea();
					myCountry += add.getSubLocality();
				}

				if (myCity != null && myCity.length() != 0) {
					myCity = myCity.substring(0, myCity.length() - 1);
				}

				if (myProvince != null && myProvince.length() != 0) {
					myProvince = myProvince.substring(0, myProvince.length() - 1);
				}

				if (myCountry != null && myCountry.length() != 0) {
					myCountry = myCountry.substring(0, myCountry.length() - 1);
				}
			}

			UleLog.debug("UleLifePayApplication", "myProvince-city-Country:" + myProvince + "=======" + myCity
					+ "=======" + myCountry);
		}
		else{
			UleLog.debug("UleLifePayApplication", "无法获取地理位置");
		}

	}

	public String myCity = "";
	public String myProvince = "";
	public String myCountry = "";
	public String postSdkCity = "";
	public String postSdkProvince = "";

	/**
	 * 对比版本从而保存老版本号
	 */
	public void checkVersion() {
		String oldVersion = getSharedPreferences("old_version");

		if (null == oldVersion || oldVersion.equals("") == true) {
			oldVersion = String.valueOf(packageinfo.versionCode);
			setSharedPreferences("old_version", oldVersion);
		}

		String savedCurrentVersion = getSharedPreferences("current_version");
		if (savedCurrentVersion != null && savedCurrentVersion.equals("") == false) {
			int savedCurrentVersionCode = Integer.valueOf(savedCurrentVersion);
			if (savedCurrentVersionCode < packageinfo.versionCode) {
				setSharedPreferences("old_version", savedCurrentVersion);
				setSharedPreferences("current_version", String.valueOf(packageinfo.versionCode));
			}
		}
		else{
			savedCurrentVersion = String.valueOf(packageinfo.versionCode);
			setSharedPreferences("current_version", savedCurrentVersion);
		}
	}

	// 获取当前位置
	public Location getLocation() {
		UleLog.debug(TAG, "getLocation===========");
		if (location == null) {
			accessLocation();
		}
		updateWithNewLocation(location);
		return location;
	}

	public DisplayImageOptions option = null;

	private threadspool pool;
	private threadspool image_pool;
	private Context mContext;

	public List<WeakReference<Activity>> car = new ArrayList<WeakReference<Activity>>();

	/**
	 * 低内存处理
	 */
	public void onLowMemory() {

		UleImageView.clearMemoryCache();
		WGTFactory.INSTANCE.release();
		ViewCacher.INSTANCE.release();
		System.gc();

	}

	/**
	 * Weak references let registered activities be collected without being removed from this list
	 * first.
	 */
	private List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();


	public void add(Activity a) {
		WeakReference<Activity> w = new WeakReference<Activity>(a);
		activities.add(w);
	}

	/**
	 * Removes the first entry that refers to this exact Activity object. Entries whose Activity
	 * was already collected remain until exit.
	 */
	public void remove(Activity a) {
		for (int i = 0; i < activities.size(); i++) {
			WeakReference<Activity> w = activities.get(i);
			Activity current = w.get();
			if (a == current) {
				activities.remove(w);
				w.clear();
				return;
			}
		}
	}

	/**
	 * Drains the list from the front, finishing each Activity that is still alive and skipping
	 * collected ones, then releases the caches.
	 */
	public void exit() {
		while (activities.size() > 0) {
			WeakReference<Activity> w = activities.remove(0);
			Activity a = w.get();
			if (a != null) {
				a.finish();
			}
		}

		UleImageView.clearMemoryCache();
		WGTFactory.INSTANCE.release();
		ViewCacher.INSTANCE.release();
	}

	public void initImageLoader(Context context) {

		// Images are cached in "PostLife/Cache". The memory cache holds 4 MB (4 * 1024 * 1024 =
		// 4,194,304 bytes), one size per image. LIFO order loads the newest requests first.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "PostLife/Cache");


		ImageLoaderConfiguration configFile = new ImageLoaderConfiguration.Builder(context).threadPriority(
				Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCacheSize(4 * 1024 * 1024).diskCacheFileNameGenerator(
				new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024).diskCache(
				new UnlimitedDiskCache(cacheDir)).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(configFile);
		// The display options show the list selector drawable while loading and on failure, and
		// cache images both in memory and on disk.
		option = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.ulife_list_selector).showImageOnFail(R.drawable.ulife_list_selector).bitmapConfig(
				Bitmap.Config.ARGB_8888).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	}

	/**
	 * Requests high-accuracy bd09ll coordinates with addresses every 3000 ms. MyLocationListener
	 * stops the client after the first non-null fix.
	 */
	private void initLocation() {
		mLocationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	public String latitude = "";

	public String longitude = "";

	/**
	 * Copies province, city, district, address and coordinates from the fix into this instance's
	 * fields. currentCity drops its last character, so "AB" becomes "A". The client is then
	 * stopped, so only one fix is kept per start.
	 */
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				myProvince = location.getProvince();
				myCity = location.getCity();
				postSdkCity = location.getCity();
				myCountry = location.getDistrict();
				
				UleLog.debug(TAG, "onReceiveLocation   MyLocationList"+myProvince+"last"+getLastCity());
				if (myCity != null && getLastCity() != null) {
					if (!myCity.equals(getLastCity()) && !getLastCity().equals("")) {
						
					}
				}

				locationText = location.getAddrStr();
				
				latitude = location.getLatitude() + "";
				longitude = location.getLongitude() + "";
				lati = location.getLatitude();
				longi = location.getLongitude();
				
				currentCity = location.getCity();
				
				if (currentCity != null) {
					currentCity = currentCity.substring(0, currentCity.length() - 1);
				}
				mLocationClient.stop();
			}
		}

	}
	
	/**
	 * Gives direct access to the same ulePreferences file that the key-based helpers use.
	 */
	public SharedPreferences getSharedPreferences(){
		return mContext.getSharedPreferences(ULE_PREFERENCES, mContext.MODE_PRIVATE);
	}
	
	//微信登录并且没有绑定的用户使用
	public String getUserIdFromIntent(Intent intent) {
		String result = "";
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String uriString = uri.toString().trim();
				if (!uriString.isEmpty()) {
					if (uriString.contains("userId")) {
						String useridStr = uriString.substring(uriString.indexOf("userId"));
						if (!useridStr.isEmpty()) {
							if (useridStr.contains("&")) {
								useridStr = useridStr.substring(useridStr.indexOf("userId"), useridStr.indexOf('&'));
							}
							String userid = useridStr.substring(useridStr.indexOf("=") + 1);
							Log.d("PostLife", "userid" + userid);
							result = userid;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Reads the stored login without changing domainUser; the result is "" when nothing is stored
	 * or it cannot be deserialized.
	 */
	public String getLastUserId(){
		String result = "";
		String user = getSharedPreferences("loginUser");
		if(!TextUtils.isEmpty(user)){
			UserInfo us;
			try {
				us = (UserInfo)UtilTools.fromString(user);
				if(us != null){
					result = us.userID;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
