/*
 * Starts the application runtime when the process starts and holds state shared across pages.
 * onCreate registers lifecycle callbacks that track the top activity and count visible activities,
 * sets up screen adaptation, and builds a fixed list of 15 ActivityModel slots. It then creates
 * JavaScript engines loaded with the system scripts and pools them, with one engine built at once
 * and five more added from a background thread. Page navigation uses two lists: mobelList for slot
 * allocation and stack for the order of open pages. The engine pool is accessed through
 * synchronized methods because the filling thread and its consumers run at the same time.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.multidex.MultiDex;

import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.javascriptEngine.JavascriptEngineFactory;
import com.peldelia.emp.client.core.umeng.Um;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.extend.ExtenedManager;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.CrashHandler;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.imageloader.GlideConfig;
import com.peldelia.emp.client.uitl.imageloader.ImageLoader;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.ScreenUtils;

public class App extends Application {

	/**
	 * Both appid and appKey must be non-empty for reInitPush to register push.
	 */
	public static String appid = "";
	public static String appKey = "";

	public String coreJs;
	/**
	 * Pool of engines that are ready to use. The background thread in InitJavascriptEnginePool
	 * adds to it while other threads take from it, so access goes through synchronized methods.
	 */
	List<IJavascriptEngine> jsContextList;
	public static  BaseActivity mActivity;
	private   BroadcastReceiver receiver;
	/**
	 * The fixed set of activity slots built in onCreate. A slot is free while isUsed() is false.
	 */
	List<ActivityModel> mobelList ;
	/**
	 * Open page models in order of opening, with the last entry on top.
	 */
	List<ActivityModel> stack ;
	ArrayList<Activity> activities;

	/**
	 * Holds the activity whose windowAlertView is shown or hidden as the app moves between
	 * foreground and background.
	 */
	BaseActivity windowActivity;
	boolean isBackground;
	private static  int javascriptEngineType;

	private boolean isInit =false;


	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean init) {
		isInit = init;
	}



	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// MultiDex is installed here, before onCreate, so classes in secondary dex files can be
		// loaded during application setup.
		MultiDex.install(this);

	}

	/**
	 * Clears both page lists and finishes each tracked activity, then kills the process, so
	 * nothing after these calls runs.
	 */
	public void loginOutApp(){
			stack.clear();
			mobelList.clear();
			for(int i=0;i<activities.size();i++){

				Activity activity = activities.get(i);
				activity.finish();
			}
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	@Override
	public void onCreate() {
		
		super.onCreate();
		AppManager.setApp((App) getApplicationContext());
		//注册activity生命周期
		autoSizeInit();
		// There are two separate registrations. This one tracks the top activity, and the next one
		// counts started activities to detect background.
		registerActivityLifecycle(this);
		registerActivityLifecycleCallbacks(this);
		CrashHandler.getInstance().init(getApplicationContext(),this);
		// Writes this Application's toString under "app" in the "data" preferences. commit()
		// writes synchronously.
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("data",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  sharedPreferences.edit();
		editor.putString("app",this.toString());
		editor.commit();

		// The engine type must be set before any engine is created below.
		javascriptEngineType = JavascriptEngineFactory.TYPE_V8;

		mobelList = new ArrayList<ActivityModel>();
		stack = new ArrayList<>();
		activities=new ArrayList<>();
		ExtenedManager.loadExtendWidget();
		// All 15 slots start free with type "utile", so getInstance(String) finds a slot only for
		// that type.
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity1","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity2","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity3","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity4","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity5","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity6","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity7","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity8","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity9","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity10","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity11","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity12","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity13","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity14","utile"));
		mobelList.add(new ActivityModel(false,"com.peldelia.emp.client.core.activitys"+".Activity15","utile"));
		ResourceManager.init(getPackageName());
		// 友盟登录、分享（umBridge、shareBridge）所需的平台配置
		Um.preInit();
		Um.init();
		jsContextList=new ArrayList<IJavascriptEngine>();

		// This first engine is created and loaded synchronously, so the pool is non-empty as soon
		// as onCreate returns. More engines arrive later from the background thread.
		IJavascriptEngine bindingAgent = JavascriptEngineFactory.getInstance(javascriptEngineType);
		loadSysteLibaray(bindingAgent);
		jsContextList.add(bindingAgent);
		InitJavascriptEnginePool();
		// Forwards each broadcast to the top activity. The "type" extra names the callback and the
		// "args" extra becomes its argument.
		IntentFilter intentFilter = new IntentFilter("com.peldelia.mobile.msg.broadcast");
		receiver=new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// the page on top gets the message as the callback its type names
				EventManager.callBack(TopActivityProvider.getInstance().getTopActivity(), intent.getStringExtra("type"),
						EventManager.getArgs(intent.getStringExtra("args")));
			}
		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
			// this app.
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}

		ImageLoader.getInstance().strategy(new GlideConfig()).configure();
	}

	/**
	 * 适配初始化
	 */
	private void autoSizeInit() {
		// The design size is 375x667 dp. Before each adaptation, scaling uses the width when
		// height/width exceeds 1.4. For example, a 1080x2340 portrait screen gives a ratio of 2.17
		// and scales by width, while a 2340x1080 landscape screen gives 0.46 and scales by height.
		AutoSizeConfig.getInstance().setExcludeFontScale(false).setOnAdaptListener(new onAdaptListener() {
			@Override
			public void onAdaptBefore(Object target, Activity activity) {
				int widthScreen = ScreenUtils.getScreenSize(activity)[0];
				int heightScreen = ScreenUtils.getScreenSize(activity)[1];
				//baseWidth 按宽度适配
				AutoSizeConfig.getInstance().setBaseOnWidth(
						(float)heightScreen / (float)widthScreen > 1.4);
				//设置屏幕的宽和高
				AutoSizeConfig.getInstance().setScreenWidth(widthScreen);
				AutoSizeConfig.getInstance().setScreenHeight(heightScreen);
			}
			@Override
			public void onAdaptAfter(Object target, Activity activity) {
			}
		})
				.setLog(true)
				.setDesignHeightInDp(667)
				.setDesignWidthInDp(375);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**
	 * Returns the first free slot in list order, or null when all 15 are taken. It does not mark
	 * the slot as used.
	 */
	public ActivityModel getInstance(){
		
		for(ActivityModel model : mobelList){
			
			if(!model.isUsed()){
				
				return  model;
				
			}
			
		}
		return  null;
		
	}
	
	
	/**
	 * Like getInstance(), but the slot's type must also equal ini.
	 */
	public ActivityModel getInstance(String ini){
		
		for(ActivityModel model : mobelList){
			
			if(!model.isUsed()&&ini.equals(model.getType())){
				
				return  model;
				
			}
			
		}
		return  null;
		
	}
	
	/**
	 * Frees the slot with this class name, clears its URLs and drops it from the stack. Only the
	 * first match is handled.
	 */
	public void setUnUsed(String className){
		
		for(ActivityModel model : mobelList){
			if(!model.getClassName().equals(className)){
				continue;
			}
			
			model.setUsed(false);
			model.setPageUrl(null);
			model.setPreUrl(null);
			stack.remove(model);
			break;
		}
		
	}

	/**
	 * 通过url获取Activity的Model对象
	 * @param url
	 * @return
	 */
	public ActivityModel getActivityModelByPageUrl(String url) {
		// Returns null for an empty url, otherwise the first slot whose page URL equals it.
		if(Tools.isStrEmpty(url)){
			return  null;
		}
		for(ActivityModel model : mobelList){
			if(url.equals(model.getPageUrl())){
				return model;
			}
			
		}

		return  null;

	}
	
	public String getCoreJs() {
		return coreJs;
	}

	public void setCoreJs(String coreJs) {
		this.coreJs = coreJs;
	}
	
	/**
	 * Takes the engine at the head of the pool and removes it. When the pool is empty, it builds
	 * and loads a new engine on the caller's thread instead, which blocks for the full script
	 * load.
	 */
	@SuppressWarnings("deprecation")
	public synchronized IJavascriptEngine getJavascripetEngine(){
		if(jsContextList.size()==0){
			IJavascriptEngine bindingAgent =JavascriptEngineFactory.getInstance(javascriptEngineType);
			loadSysteLibaray(bindingAgent);
			return bindingAgent;
		}else{
			Log4j.debug("引擎数量+=="+jsContextList.size());
			IJavascriptEngine js = jsContextList.get(0);
			jsContextList.remove(0);
			return js;
		}
	}
	
	public synchronized int getContextListSize(){
		return  jsContextList.size();
	}

	public synchronized void addJsContext(IJavascriptEngine js){
		jsContextList.add(js);
	}


	/**
	 * Builds five engines one after another on a new thread. Each is added as soon as it is ready,
	 * so callers can receive early ones before the loop ends.
	 */
	public  void InitJavascriptEnginePool() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long  t;
				IJavascriptEngine bindingAgent;
				for(int i=0;i<5;i++) {
					t = System.currentTimeMillis();
					bindingAgent = JavascriptEngineFactory.getInstance(javascriptEngineType);
					if (Log.isDebug()) {
						Log.d("create context", System.currentTimeMillis() - t + "");
					}
					t = System.currentTimeMillis();
					loadSysteLibaray(bindingAgent);
					// Each pooled engine has releaseLocker called after loading and before it
					// joins the pool, as initStartJsContext also does.
					bindingAgent.releaseLocker();
					if (Log.isDebug()) {
						Log.d("load core", System.currentTimeMillis() - t + "");
					}

					addJsContext(bindingAgent);
				}
			}
		}).start();

	}


	public  void addModel(ActivityModel model){
		
		stack.add(model);
        
	}
	public List<ActivityModel> getStack() {
		return stack;
	}

	public void setStack(List<ActivityModel> stack) {
		this.stack = stack;
	}
	/**
	 * 销毁从最后到该页面的所有页面
	 * @param url
	 * @return
	 */
	public ActivityModel getTopActivityModelByUrl(String url) {
		// Scans from the top, removes every entry above the first match, and returns the match.
		// For a stack [A,B,C,D] with B's URL, D and C are removed, leaving [A,B], and B is
		// returned. It returns null when nothing matches.
		for(int i = stack.size() -1; i >= 0; i--){
			if(stack.get(i).getPageUrl().equals(url)){
				ActivityModel model = stack.get(i);
				removeByIndex(i);
				return model;
			}
		}
		return null;
	}
	
	/**
	 * Pops the top entry and returns the new top. For [A,B,C] it returns B and leaves [A,B]. With
	 * fewer than two entries it returns null and leaves the stack unchanged.
	 */
	public ActivityModel getNextTop(){
		ActivityModel model = null;
			if(this.stack.size() - 2 >= 0){
				model  = this.stack.get(this.stack.size()-2);
				this.stack.remove(this.stack.size() -1);
			}
		return model;
	}
	
	public ActivityModel getTop(){
		ActivityModel model = null;
			if(this.stack.size() - 1 >= 0){
				model  = this.stack.get(this.stack.size()-1);
			}
		return model;
	}
	
	/**
	 * Removes entries from the end down to index+1, so the indexes still to be removed stay valid.
	 */
	private void removeByIndex(int index){
		int size = stack.size() -1;
		for(int i = size; i > index; i--){
			stack.remove(i);
		}
	}

	public  void loadSysteLibaray(IJavascriptEngine bindingAgent){
		// 系统脚本

		try{
			// The scripts run in a fixed order: utils.js, core.js, class.js, then each extension
			// script. An IOException on any asset skips all the scripts after it, and only the
			// stack trace is printed.
			bindingAgent.evaluate(getApplicationContext().getAssets().open("js/utils.js"));
			bindingAgent.evaluate(getApplicationContext().getAssets().open("js/core.js"));
			bindingAgent.evaluate(getApplicationContext().getAssets().open("js/class.js"));

			// 拓展脚本
			for (String js:ExtenedManager.extendWidgetJavascript) {
				bindingAgent.evaluate(js);
			}
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}
	public  void loadExtendWidget(IJavascriptEngine bindingAgent){
		if(ExtenedManager.extendWidgetJavascript.size()>0){
			for (String js:ExtenedManager.extendWidgetJavascript) {
				bindingAgent.evaluate(js);
			}
		}
	}
	/**
	 * Adds three loaded engines to the pool synchronously on the caller's thread.
	 */
	public  void  initStartJsContext(){

		IJavascriptEngine bindingAgent =JavascriptEngineFactory.getInstance(javascriptEngineType);
		loadSysteLibaray(bindingAgent);
		bindingAgent.releaseLocker();
		addJsContext(bindingAgent);
		bindingAgent =JavascriptEngineFactory.getInstance(javascriptEngineType);
		loadSysteLibaray(bindingAgent);
		bindingAgent.releaseLocker();
		addJsContext(bindingAgent);
		bindingAgent =JavascriptEngineFactory.getInstance(javascriptEngineType);
		loadSysteLibaray(bindingAgent);
		bindingAgent.releaseLocker();
		addJsContext(bindingAgent);
	}
	public static void reInitPush(Context context) {
			if(!TextUtils.isEmpty(App.appid)&& !TextUtils.isEmpty(App.appKey)){
				MiPushClient.registerPush(context, App.appid,App.appKey);
			}else{
				L.e("xiaomi-push","XiaomiPushService is disable, appid is empty");
				Log.e("xiaomi-push","XiaomiPushService is disable, appid is empty");
			}
	}






	/**
	 * Created, started and resumed events each set the top activity, so the latest of these events
	 * wins. Destroy does not reset it.
	 */
	public static void registerActivityLifecycle(Application app)
	{
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
				TopActivityProvider.getInstance().setTopActivity(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity)
			{

			}

			@Override
			public void onActivityStarted(Activity activity)
			{
				TopActivityProvider.getInstance().setTopActivity(activity);
			}

			@Override
			public void onActivityResumed(Activity activity)
			{
				TopActivityProvider.getInstance().setTopActivity(activity);
			}

			@Override
			public void onActivityPaused(Activity activity)
			{

			}

			@Override
			public void onActivityStopped(Activity activity)
			{

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{

			}
		});
	}


	private boolean hasX5Core = false;
	private int count = 0;


	/**
	 * If X5 is disabled, a core download starts; otherwise the environment is initialised
	 * directly. A successful install triggers initialisation, and a failed view init or failed
	 * download starts another download. Both callbacks increment the same count, so failures one
	 * to four retry and the fifth stops, whichever callback caused them.
	 */
	public  void initX5(App mApp) {
		Log.i("X5", "QbSdkx5初始化");
		android.util.Log.d("traceX5", "QbSdkx5初始化");
		QbSdk.setDownloadWithoutWifi(true);
		QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
				// x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，此时会使用系统内核。
				Log.i("X5", "QbSdk x5 onViewInitFinished is " + isX5Core);
				android.util.Log.d("traceX5", "QbSdk x5 onViewInitFinished is " + isX5Core);
				if(hasX5Core || isX5Core){
					return;
				}
				count ++;
				if(count >= 5){
					return;
				}
				TbsDownloader.startDownload(mApp);

			}

			@Override
			public void onCoreInitFinished()
			{
				Log.i("X5", "QbSdk x5 内核加载成功 ");
				android.util.Log.d("traceX5", "QbSdk x5 内核版本号:"+ QbSdk.getTbsVersion(mApp));
			}
		};
		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadFinish(int errorCode) {
				// Once hasX5Core is set, later download results are treated as success and never
				// retried.
				if(hasX5Core || errorCode == TbsListener.ErrorCode.DOWNLOAD_SUCCESS){
					hasX5Core = true;
					Log.i("X5", "QbSdkonDownloadFinish -->下载X5内核完成");
					android.util.Log.d("traceX5", "QbSdkonDownloadFinish -->下载X5内核完成：");
					return;
				}
				count ++;
				if(count >= 5){
					return;
				}
				Log.i("X5", "QbSdkonDownloadFinish -->下载X5内核错误码：" + errorCode);
				android.util.Log.d("traceX5", "QbSdkonDownloadFinish -->下载X5内核错误码：" + errorCode);
				TbsDownloader.startDownload(mApp);
			}

			@Override
			public void onInstallFinish(int errorCode) {
				if(errorCode != TbsListener.ErrorCode.DOWNLOAD_INSTALL_SUCCESS){
					Log.i("X5", "QbSdkonInstallFinish -->安装X5内核错误码：" + errorCode);
					android.util.Log.d("traceX5", "QbSdkonInstallFinish -->安装X5内核错误码：" + errorCode);
					return;
				}
				Log.i("traceX5", "QbSdkonInstallFinish -->安装X5内核成功");
				android.util.Log.d("traceX5", "QbSdkonInstallFinish -->安装X5内核成功=="+Thread.currentThread());
				QbSdk.initX5Environment(mApp, preInitCallback);
			}

			@Override
			public void onDownloadProgress(int progress) {
				Log.i("X5", "QbSdkonDownloadProgress -->下载X5内核进度：" + progress);
				android.util.Log.d("traceX5", "QbSdkonDownloadProgress -->下载X5内核进度：" + progress);
			}
		});
		if(QbSdk.isX5DisabledSync(mApp)){
			TbsDownloader.startDownload(mApp);
		}else {
			hasX5Core = true;
			QbSdk.initX5Environment(mApp, preInitCallback);
		}
	}

	public  void addActivity(Activity activity){
	}



	/**
	 * The number of activities that are started but not yet stopped.
	 */
	int countActivity;
	public void registerActivityLifecycleCallbacks(Application app)
	{
		app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				countActivity ++;
				// The step from zero to one started activity while in the background marks a
				// return to the foreground.
				if(countActivity == 1 && isBackground){
					isBackground = false;
					setVisible();
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				countActivity --;
				// When the count reaches zero or below, the app has gone to the background.
				if(countActivity <= 0 && !isBackground){
					isBackground = true;
					setGone();
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	/**
	 * Does nothing when no windowActivity is set, or when its alert view has no window token
	 * because it is not attached.
	 */
	private void setVisible(){
		if(windowActivity == null){
			return;
		}
		if(windowActivity.windowAlertView.getWindowToken() == null){
			return;
		}
		windowActivity.windowAlertView.setVisibility(View.VISIBLE);
	}
	private void setGone(){
		if(windowActivity == null  ){
			return;
		}
		if(windowActivity.windowAlertView.getWindowToken() == null){
			return;
		}
		windowActivity.windowAlertView.setVisibility(View.GONE);
	}
}
