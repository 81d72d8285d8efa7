/*
 * Hosts one page script per activity. onCreate reads the launch extras, applies the orientation
 * and status-bar settings, binds a script engine from the App, evaluates the page file and fires
 * the script's onLoad. The script then builds native models through this class; they are
 * registered by id in objects, and method calls, activity results and reloads reach them through
 * that map. goTo and goBack move between pages by claiming or reusing slot activities on the App's
 * stack. onDestroy releases the slot, receivers, dialogs, bridge and engine.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.component.EmpBridge;
import com.peldelia.emp.client.core.component.ModelFactory;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.WidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeDocView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.core.nativemodel.other.NativeDialog;
import com.peldelia.emp.client.core.nativemodel.other.NativeDownFile;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWKWebView;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.CommonDialog;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ManifestUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * 页面宿主：一个 activity 承载一个页面脚本。页面脚本在绑定到本页面的脚本引擎中运行，
 * 经 jstojava → EmpBridge 创建原生模型（objects，按模型 id 登记），渲染到 ll_main。
 * 页面槽位 Activity1…Activity15 由 intent 的 jsUrl（脚本路径）、jsonData（参数）、
 * paramIsObject、orientation、immersiveStatusBar 启动。
 */
public class BaseActivity extends Activity {

	/** 当前网络类型 */
	public static String netWorkType;

	/**
	 * The Application cast to App in onCreate; most methods fetch App again from getApplication or
	 * getApplicationContext.
	 */
	public App app;
	public LinearLayout ll_main;
	public LinearLayout.LayoutParams mParamss;
	public View mStatusBarViews;
	/**
	 * Passed to AppManager.setHandel in onCreate, so debug refresh messages for this page arrive
	 * on the main thread; RefreshHandler gives the message codes.
	 */
	public Handler refreshHand = new RefreshHandler();
	/**
	 * Set only when a page was loaded in onCreate; null on a first start.
	 */
	public Bundle storedState;
	/** 子类已做过 Activity.onCreate 与布局（StartUpActivity 的热启动），本类不再加载页面 */
	public boolean isRecreate = false;
	public Map<String, Object> functions = new HashMap<String, Object>();
	/**
	 * A LinkedHashMap keeps creation order, which is the order onActivityResult offers results to
	 * the models; a second model with the same id replaces the first.
	 */
	public Map<String, IModel> objects = new LinkedHashMap<String, IModel>();
	/** 页面参数（intent 的 jsonData） */
	public String params;
	public boolean paramIsObject;
	/** 页面是否还在（destroy 后为 false） */
	public boolean isShow = false;
	/** 悬浮窗（NativeDialog.showWindowDialog） */
	public View windowAlertView;
	public JSONObject listviewLabelStyle;
	/** 列表中当前拉开了左侧菜单的行 */
	public NativePanel inListViewhasLeftDiv;
	public boolean shakeMode = false;
	/**
	 * Disposed in onDestroy, which ends any subscriptions added to it along with the page.
	 */
	public CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * Created on every onCreate, including the recreate path, so login results can be routed to
	 * baseUiListener in onActivityResult.
	 */
	public Tencent instance;
	public IUiListener baseUiListener = new BaseUiListener();

	/**
	 * Lets doSuperCreate run Activity.onCreate once even when a subclass has called it before this
	 * onCreate.
	 */
	private boolean superCreated = false;
	private IJavascriptEngine javascriptEngine;
	private EmpBridge empBridge;
	private String pageUrl;
	private String parentUrl;
	private String pageOrientation;
	/**
	 * Filled through saveIncludeFile, which adds each path once.
	 */
	private final List<String> allUrls = new ArrayList<String>();
	private final List<BroadcastReceiver> receiverList = new ArrayList<BroadcastReceiver>();
	private final List<CommonDialog> commonDialogs = new ArrayList<CommonDialog>();
	private final List<NativeDialog> dialogs = new ArrayList<NativeDialog>();
	/**
	 * Keyed by request code; a new request with a code still waiting replaces the older handler,
	 * and each result removes its entry.
	 */
	private final Map<Integer, AbstractPermissionHandler> permissionHandlers = new HashMap<Integer, AbstractPermissionHandler>();

	/** 只执行 Activity.onCreate（StartUpActivity 自行完成其余的启动） */
	public void doSuperCreate(Bundle savedInstanceState) {
		// The second call, from onCreate after a subclass already called it, does nothing instead
		// of running Activity.onCreate again.
		if (!superCreated) {
			superCreated = true;
			super.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		doSuperCreate(savedInstanceState);
		app = (App) getApplication();
		// Makes this page the App's current activity; onResume sets it again and onDestroy clears
		// it only if it still points here.
		App.mActivity = this;
		isShow = true;
		// QQ 登录（umBridge.oauth，platform qq）所用
		instance = Tencent.createInstance(ManifestUtil.getMetaData("qq_key"), getApplicationContext());
		String jsUrl = getIntent().getStringExtra("jsUrl");
		// Subclasses that set isRecreate, and launches without a jsUrl extra, stop here with no
		// layout, engine or page; ll_main then stays null until createPageOnStart looks it up.
		if (isRecreate || jsUrl == null) {
			return;
		}
		// Lets the main thread do disk and network work without StrictMode penalties; loadPage
		// reads the page file on this thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		ClientConfig config = ConfigManager.getClientConfig();
		Intent intent = getIntent();
		String orientation = intent.getStringExtra("orientation");
		// An empty or missing orientation extra falls back to the client config's orientation.
		if (Tools.isStrEmpty(orientation)) {
			orientation = config.getOrientation();
		}
		setPageOrientation(orientation);
		setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
		ll_main = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_main"));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Only the exact text "false" hides the status bar; a missing value leaves it shown.
		if ("false".equals(config.getShowStatusBar())) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Either the config or the launch extra turns the immersive bar on; it needs ll_main,
		// found just above.
		if ("true".equals(config.getImmersiveStatusBar()) || intent.getBooleanExtra("immersiveStatusBar", false)) {
			setImmersiveStatusBar();
		}
		AppManager.setHandel(refreshHand);
		// The engine must be bound before loadPage evaluates the script, and onLoad fires only
		// after the script has run and defined its page.
		initJsContext();
		loadPage(jsUrl);
		fireOnLoadEvent();
		storedState = savedInstanceState;
	}

	/** 状态栏透明，内容下移一个状态栏高，状态栏处放一条灰色 */
	private void setImmersiveStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Reads the platform's status bar height; without that resource the height is 0, so the
		// margin and the bar collapse.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		// Changes ll_main's own layout params in place, pushing the page content down by the bar
		// height.
		mParamss = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
		mParamss.setMargins(0, statusBarHeight, 0, 0);
		mStatusBarViews = new View(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		lp.gravity = Gravity.TOP;
		mStatusBarViews.setLayoutParams(lp);
		// The bar view sits at the top of the decor view and fills the translucent status area
		// with dark grey.
		mStatusBarViews.setBackgroundColor(Color.parseColor("#4D4D4D"));
		((ViewGroup) getWindow().getDecorView()).addView(mStatusBarViews);
	}

	/** 载入并执行页面脚本 */
	public void loadPage(String url) {
		// Recorded before evaluating, so goTo can store it as the next page's preUrl and
		// RefreshHandler can reload it.
		pageUrl = url;
		Intent intent = getIntent();
		// Params are taken from the launch intent on every load, so a debug reload passes the same
		// parameters again.
		params = intent.getStringExtra("jsonData");
		paramIsObject = intent.getBooleanExtra("paramIsObject", false);
		InputStream in = null;
		try {
			in = FileUtil.getFileInputStream(url);
			getJavascriptEngine().evaluate(in);
		} catch (IOException e) {
			Log.e("page", "cannot load page " + url, e);
			getJavascriptEngine().evaluate(ResourceManager.PAGE_NOT_FOUND_SCRIPT);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("page", "cannot close page " + url, e);
				}
			}
		}
	}

	/** 从应用的引擎池取一个脚本引擎绑定到本页面 */
	public void initJsContext() {
		// On a reload the old engine is unbound and disposed before another is taken from the App,
		// so it stops serving this page.
		if (javascriptEngine != null) {
			javascriptEngine.unbind();
			javascriptEngine.dispose();
		}
		javascriptEngine = ((App) getApplication()).getJavascripetEngine();
		javascriptEngine.bind(this);
	}

	public IJavascriptEngine getJavascriptEngine() {
		return javascriptEngine;
	}

	/** 引擎绑定到本页面时建立的桥（释放时为 null） */
	public void setEmpBridge(EmpBridge empBridge) {
		this.empBridge = empBridge;
	}

	/** 触发页面的 onLoad，并把页面参数交给脚本 */
	public void fireOnLoadEvent() {
		// After onDestroy the engine is null, so a late call does nothing.
		if (javascriptEngine == null) {
			return;
		}
		String args;
		// Example: params "abc" with paramIsObject false reach the script as the quoted string
		// "abc"; with paramIsObject true, params such as {"a":1} are passed as raw JSON; empty
		// params become null.
		if (Tools.isStrEmpty(params)) {
			args = "null";
		} else if (paramIsObject) {
			args = params;
		} else {
			args = JSONObject.toJSONString(params);
		}
		javascriptEngine.evaluate("Emp.page.fireOnLoad(" + args + ");");
	}

	/** 本页面的参数（jsonData） */
	public String getPageParams() {
		return params;
	}

	/** 在一个空闲槽位中打开页面 */
	public void gotoPage(String url, String jsonData) {
		// Takes a free slot from the App and pushes it; when none is free nothing happens. Unlike
		// goTo it passes no orientation, preUrl or paramIsObject, so the page reads paramIsObject
		// as false.
		App app = (App) getApplicationContext();
		ActivityModel activityModel = app.getInstance();
		if (activityModel != null) {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), activityModel.getClassName());
			intent.putExtra("jsonData", jsonData);
			intent.putExtra("jsUrl", url);
			intent.putExtra("model", activityModel.getClassName());
			activityModel.setUsed(true);
			activityModel.setPageUrl(url);
			app.getStack().add(activityModel);
			startActivity(intent);
		}
	}

	/**
	 * 打开页面：已在页面栈中的页面回到它（其上的页面关闭），否则占用一个空闲槽位。
	 *
	 * @param page 页面脚本路径（安装目录中没有时用 assets 中的）
	 */
	public void goTo(String page, String params, boolean isDestroySelf, String animation, String orientation,
			boolean paramIsObject, boolean immersiveStatusBar) {
		App app = (App) getApplicationContext();
		// An installed copy of the page is used when present; otherwise the path is mapped into
		// assets.
		String url = FileUtil.isFileExist(page) ? page : ResourceManager.convertToAssetPath(page);
		// A page already on the stack is reused rather than opened a second time.
		ActivityModel model = app.getTopActivityModelByUrl(url);
		Intent intent = new Intent();
		if (model == null) {
			model = app.getInstance();
			// With no free slot the failure is logged, nothing opens, and isDestroySelf is
			// ignored.
			if (model == null) {
				Log.e("goTo", "no free page slot for " + url);
				return;
			}
			model.setUsed(true);
			model.setPageUrl(url);
			model.setPreUrl(pageUrl);
			app.getStack().add(model);
			intent.putExtra("model", model.getClassName());
		} else {
			// CLEAR_TOP with SINGLE_TOP closes the pages above the existing one and hands it this
			// intent through onNewIntent, which reads only backData, so the page is not reloaded
			// with the new params.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		intent.setClassName(getPackageName(), model.getClassName());
		intent.putExtra("jsUrl", url);
		intent.putExtra("jsonData", params);
		intent.putExtra("paramIsObject", paramIsObject);
		intent.putExtra("orientation", orientation);
		intent.putExtra("immersiveStatusBar", immersiveStatusBar);
		startActivity(intent);
		// Set right after startActivity, where overridePendingTransition takes effect.
		changeAnimation(animation);
		if (isDestroySelf) {
			finish();
		}
	}

	/**
	 * 返回：url 为空时回到上一页，否则回到页面栈中该页面（其上的页面都关闭）；
	 * params 非空时交给回到的页面（Emp.page.fireOnBack）。
	 */
	public void goBack(String url, String params, String animation, boolean paramIsObject) {
		App app = (App) getApplicationContext();
		ActivityModel target;
		// An empty url means the page just below the top of the stack.
		if (Tools.isStrEmpty(url)) {
			target = app.getNextTop();
		} else {
			// Same lookup as goTo, except that a url that is not a file is first turned into a
			// resource path and html file name; a path still missing falls back to assets.
			String page = FileUtil.isFileExist(url) ? url : ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc(url));
			if (!FileUtil.isFileExist(page)) {
				page = ResourceManager.convertToAssetPath(page);
			}
			target = app.getTopActivityModelByUrl(page);
		}
		// With no target found the current page still finishes, and the system shows whatever lies
		// below.
		if (target != null) {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), target.getClassName());
			// The target is brought forward without being recreated and receives backData through
			// onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("backData", params);
			intent.putExtra("paramIsObject", paramIsObject);
			startActivity(intent);
		}
		finish();
		// Set after finish so that the exit uses the chosen animation.
		changeAnimation(animation);
	}

	public void goBack(String params, String animation, boolean paramIsObject) {
		// The empty url makes goBack return to the previous page.
		goBack("", params, animation, paramIsObject);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String backData = intent.getStringExtra("backData");
		// Only non-empty backData reaches the script, wrapped the same way as onLoad params:
		// quoted unless paramIsObject.
		if (javascriptEngine != null && !Tools.isStrEmpty(backData)) {
			String args = intent.getBooleanExtra("paramIsObject", false) ? backData : JSONObject.toJSONString(backData);
			javascriptEngine.evaluate("Emp.page.fireOnBack(" + args + ");");
		}
	}

	private void changeAnimation(String animation) {
		// Any other value, null included, keeps the left push.
		String in = "push_left_in";
		String out = "push_left_out";
		if ("slideright".equals(animation)) {
			in = "push_right_in";
			out = "push_right_out";
		} else if ("slideup".equals(animation)) {
			in = "push_up_in";
			out = "push_up_out";
		} else if ("slidedown".equals(animation)) {
			in = "push_down_in";
			out = "push_down_out";
		} else if ("fade".equals(animation)) {
			in = "fade_in";
			out = "fade_out";
		} else if ("zoom".equals(animation)) {
			in = "zoom_in";
			out = "zoom_out";
		}
		// Animation resources are looked up by these names.
		overridePendingTransition(ResourceUtil.getAnimId(this, in), ResourceUtil.getAnimId(this, out));
	}

	/** 页面方向：horizontal 横屏，vertical 竖屏，其他不限定 */
	public void setPageOrientation(String orientation) {
		pageOrientation = orientation;
		// Other values leave the current requested orientation in place; they do not reset it.
		if ("horizontal".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("vertical".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public String getPageOrientation() {
		return pageOrientation;
	}

	/** 页面脚本建立的模型树，渲染后放入 ll_main */
	public void createPageOnStart(JSONObject page) {
		// The root and every model with an id are registered in objects while they are built.
		INativeUIModel root = createUIModel(page);
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		root.render();
		// On the isRecreate path onCreate never looked ll_main up, so it is found here on first
		// use.
		if (ll_main == null) {
			ll_main = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_main"));
		}
		// Any earlier tree is removed, so a reload replaces the content instead of adding to it.
		ll_main.removeAllViews();
		ll_main.addView(root.getNativeWidget());
	}

	/** 按 {model, id, type, properties, children} 建立界面模型（连同子模型），未渲染 */
	public INativeUIModel createUIModel(JSONObject json) {
		return createUIModel(json, null);
	}

	/** 同上，并加入父容器 parent（可为 null） */
	public INativeUIModel createUIModel(JSONObject json, BaseContainerUIModel parent) {
		// A null parent leaves the root unattached; every model with an id is registered, as in
		// createNativeObject.
		return buildUIModel(json, parent, false, null, null);
	}

	/** 同 createUIModel，整棵模型以灰色显示 */
	public INativeUIModel createUIModelGray(JSONObject json, BaseContainerUIModel parent) {
		// The gray flag is passed down to every child in the recursion.
		return buildUIModel(json, parent, true, null, null);
	}

	/**
	 * 列表行的模型树：不按 id 登记在页面上（每行重复），有 tag 的模型放入 tagViews（tag → 模型）
	 * 与 adapterTagViews（tag → 同 tag 的全部模型）。
	 */
	public INativeUIModel createListviewUIModel(JSONObject json, BaseContainerUIModel parent,
			HashMap<String, BaseWidgetModel> tagViews, HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews) {
		return buildUIModel(json, parent, false, tagViews, adapterTagViews);
	}

	private INativeUIModel buildUIModel(JSONObject json, BaseContainerUIModel parent, boolean gray,
			HashMap<String, BaseWidgetModel> tagViews, HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews) {
		// A null model or one that is not a widget model is rejected, with the requested model
		// name in the message.
		IModel created = newModel(json);
		if (!(created instanceof BaseWidgetModel)) {
			throw new IllegalArgumentException("not a UI model: " + json.getString("model"));
		}
		BaseWidgetModel model = (BaseWidgetModel) created;
		// Models are registered only outside list rows, where tagViews is null; rows repeat the
		// same ids and would overwrite each other in objects.
		initModel(model, json, tagViews == null);
		if (gray) {
			model.setSelfDeal(true);
		}
		String tag = model.getProperty("tag");
		// adapterTagViews must be non-null whenever tagViews is. Example: if two rows with tag
		// "price" are built with the same maps, tagViews keeps the second row's model while
		// adapterTagViews["price"] holds both.
		if (tagViews != null && tag != null) {
			tagViews.put(tag, model);
			ArrayList<BaseWidgetModel> same = adapterTagViews.get(tag);
			if (same == null) {
				same = new ArrayList<BaseWidgetModel>();
				adapterTagViews.put(tag, same);
			}
			same.add(model);
		}
		if (parent != null) {
			// The model joins its parent before its own children are built, so the tree is
			// attached from the top down.
			parent.add(model);
		}
		JSONArray children = json.getJSONArray("children");
		// Children listed on a model that is not a container are ignored.
		if (children != null && model instanceof BaseContainerUIModel) {
			for (int i = 0; i < children.size(); i++) {
				buildUIModel(children.getJSONObject(i), (BaseContainerUIModel) model, gray, tagViews, adapterTagViews);
			}
		}
		return model;
	}

	/** 建立模型并登记；json 的 model 为组件名或类名 */
	public IModel createNativeObject(JSONObject json) {
		IModel model = newModel(json);
		// Null from the factory is an error; any other model is cast to WidgetModel for
		// initialisation.
		if (model == null) {
			throw new IllegalArgumentException("unknown model " + json.getString("model"));
		}
		initModel((WidgetModel) model, json, true);
		return model;
	}

	private IModel newModel(JSONObject json) {
		return ModelFactory.createObject(this, json);
	}

	private void initModel(WidgetModel model, JSONObject json, boolean register) {
		model.setContext(this);
		// Without an id the model is set up but not registered; with a repeated id the newer model
		// takes the map entry.
		String id = json.getString("id");
		model.setModelId(id);
		if (json.getString("type") != null) {
			model.setType(json.getString("type"));
		}
		JSONObject properties = json.getJSONObject("properties");
		// Missing properties become an empty object.
		model.setProperties(properties == null ? new JSONObject() : properties);
		if (register && id != null) {
			objects.put(id, model);
		}
	}

	/**
	 * 调用模型的方法：json 为 {method, value}，value 非空时调 method(String)，否则 method()。
	 * 返回方法的返回值（字符串），无返回值时为 ""。
	 */
	public String fireModelMethod(String modelId, String json) {
		IModel model = objects.get(modelId);
		// An unknown id is logged and gives "".
		if (model == null) {
			Log.e("fireModelMethod", "no model " + modelId);
			return "";
		}
		JSONObject obj = JSONObject.parseObject(json);
		String method = obj.getString("method");
		String value = obj.getString("value");
		try {
			Object result;
			// Example: {"method":"setText","value":"hi"} calls setText("hi"), while
			// {"method":"clear"} calls clear(). getMethod finds only public methods, inherited
			// ones included.
			if (value != null) {
				Method m = model.getClass().getMethod(method, String.class);
				result = m.invoke(model, value);
			} else {
				Method m = model.getClass().getMethod(method);
				result = m.invoke(model);
			}
			return result == null ? "" : result.toString();
		} catch (Exception e) {
			Log.e("fireModelMethod", modelId + "." + method, e);
			return "";
		}
	}

	public Map<String, IModel> getObjects() {
		// Returns the live map, so callers' changes affect this page.
		return objects;
	}

	public IModel getObjectByKey(String key) {
		return objects.get(key);
	}

	public Map<String, Object> getFunctions() {
		return functions;
	}

	/** 本页面载入的其他脚本（子页面、include 的文件），调试更新时据此刷新 */
	public List<String> getAllUrls() {
		return allUrls;
	}

	public void saveIncludeFile(String path) {
		// Keeps each include path once; including the same file again adds nothing.
		if (!allUrls.contains(path)) {
			allUrls.add(path);
		}
	}

	public void setParentUrl(String url) {
		parentUrl = url;
	}

	public String getParentUrl() {
		return parentUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public List<BroadcastReceiver> getReceiverList() {
		return receiverList;
	}

	public void addCommonDialog(CommonDialog dialog) {
		commonDialogs.add(dialog);
	}

	/** 页面打开的对话框，随页面关闭 */
	public void addDialog(NativeDialog dialog) {
		dialogs.add(dialog);
	}

	/** 在页面上放一个悬浮窗（左上角 x、y 像素，gravity 为 left/right/center…）；全局的悬浮窗随应用前后台显示与隐藏 */
	public void addView(View view, int x, int y, boolean isGlobal, String gravity) {
		// A page holds one floating view: any earlier one is removed first, along with its global
		// registration.
		closeWindowDialog();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Top-left by default, "bottom" means bottom-left; x and y are applied as left and top
		// margins under the chosen gravity.
		int g = Gravity.TOP | Gravity.LEFT;
		if ("right".equals(gravity)) {
			g = Gravity.TOP | Gravity.RIGHT;
		} else if ("center".equals(gravity)) {
			g = Gravity.CENTER;
		} else if ("bottom".equals(gravity)) {
			g = Gravity.BOTTOM | Gravity.LEFT;
		}
		lp.gravity = g;
		lp.leftMargin = x;
		lp.topMargin = y;
		((ViewGroup) getWindow().getDecorView()).addView(view, lp);
		windowAlertView = view;
		// A global view also registers this page as the App's windowActivity.
		if (isGlobal) {
			((App) getApplication()).windowActivity = this;
		}
	}

	public void closeWindowDialog() {
		// The view is detached only if still attached; App.windowActivity is cleared only when it
		// points at this page, so another page's global view stays.
		if (windowAlertView != null && windowAlertView.getParent() != null) {
			((ViewGroup) windowAlertView.getParent()).removeView(windowAlertView);
		}
		windowAlertView = null;
		App app = (App) getApplication();
		if (app.windowActivity == this) {
			app.windowActivity = null;
		}
	}

	/** 调试信息：页面地址与模型数 */
	public org.json.JSONObject debug(String json) {
		// Built with org.json, unlike the fastjson objects elsewhere in this class; a failed put
		// is logged and the partial result returned.
		org.json.JSONObject result = new org.json.JSONObject();
		try {
			result.put("pageUrl", pageUrl);
			result.put("models", objects.size());
			result.put("request", json);
		} catch (org.json.JSONException e) {
			Log.e("debug", e.toString());
		}
		return result;
	}

	/**
	 * 申请一组权限，结果交给 handler（按其 requestCode）；都已授予时直接回调。
	 */
	public void requestGroupPermissions(String[] permissions, AbstractPermissionHandler handler) {
		// Example: asking for two permissions when only one is granted puts one denial in results,
		// so both go to the system request; when both are granted the handler is called at once
		// and no dialog appears.
		boolean granted = true;
		int[] results = new int[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			results[i] = checkSelfPermission(permissions[i]);
			granted &= results[i] == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			handler.onPermissionCallback(handler.getRequestCode(), permissions, results);
			return;
		}
		// Stored before the request so onRequestPermissionsResult can find the handler by its
		// code.
		permissionHandlers.put(handler.getRequestCode(), handler);
		requestPermissions(permissions, handler.getRequestCode());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Removing the entry means a repeated result for the same code falls through to the
		// library below.
		AbstractPermissionHandler handler = permissionHandlers.remove(requestCode);
		if (handler == null) {
			// 不是页面模型申请的：交给底部插件（其内嵌页面在本页申请权限）
			com.tordarel.slidetablayoutlibrary.pms.PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults,
					com.tordarel.slidetablayoutlibrary.utils.DevUtils.getInstance().callbacks);
			return;
		}
		// At most one warning, at the first denial; the handler still receives the full results.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				PermissionUtils.showPermissionWarn(this,
						"未获得" + PermissionUtils.getGroupName(handler.getGroupCode()) + "权限，请在设置中开启");
				break;
			}
		}
		handler.onPermissionCallback(requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the login SDK, which handles its own request codes through
		// baseUiListener.
		Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
		if (requestCode == 624 && NativeDownFile.callBack != null) {
			// 从权限设置页回来：下载按此时的存储权限继续或失败
			NativeDownFile.callBack.storagePermission(String.valueOf(XXPermissions.isGranted(this, Permission.Group.STORAGE)));
		}
		if (requestCode == BaseCapacityBridge.REQUEST_SELECT_IMAGES) {
			((BaseCapacityBridge) EmpBridgeManager.getBridge(this, "baseCapacityBridge")).onActivityResult(requestCode, data);
		}
		// Iterates over a copy, so a model that adds or removes models while handling the result
		// does not break the loop; each public onActivityResult(int, Intent) is found by
		// reflection.
		for (IModel model : new ArrayList<IModel>(objects.values())) {
			try {
				Method m = model.getClass().getMethod("onActivityResult", int.class, Intent.class);
				m.invoke(model, requestCode, data);
			} catch (NoSuchMethodException e) {
				// 该模型不接收结果
			} catch (Exception e) {
				Log.e("onActivityResult", model.getModelId(), e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The resumed page becomes current again, for example when a page above it closes.
		isShow = true;
		App.mActivity = this;
		// Broadcast so that any receiver of "activityEvent" learns of this lifecycle step.
		sendActivityEvent("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		sendActivityEvent("onPause");
	}

	@Override
	protected void onDestroy() {
		// Sent first, while the bridge and engine still exist.
		sendActivityEvent("onDestroy");
		isShow = false;
		((App) getApplication()).setUnUsed(getClass().getName());
		for (BroadcastReceiver receiver : receiverList) {
			try {
				// Unregistering a receiver that is already gone throws IllegalArgumentException;
				// it is ignored so the rest are still unregistered.
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// 已注销
			}
		}
		receiverList.clear();
		compositeDisposable.dispose();
		for (CommonDialog dialog : commonDialogs) {
			dialog.dismiss();
		}
		commonDialogs.clear();
		for (NativeDialog dialog : dialogs) {
			dialog.close();
		}
		dialogs.clear();
		closeWindowDialog();
		if (nativeDocView != null) {
			nativeDocView.onDestroy();
		}
		// Timers started by the script are cleared before the bridge is released.
		if (empBridge != null) {
			empBridge.clearAllInterval();
			empBridge.release();
		}
		if (javascriptEngine != null) {
			javascriptEngine.unbind();
			javascriptEngine.dispose();
			// Nulling the engine makes later fireOnLoadEvent and onNewIntent calls do nothing.
			javascriptEngine = null;
		}
		// Cleared only if no newer page has become current meanwhile.
		if (App.mActivity == this) {
			App.mActivity = null;
		}
		super.onDestroy();
	}

	private void sendActivityEvent(String eventType) {
		Intent intent = new Intent("activityEvent");
		intent.putExtra("eventType", eventType);
		sendBroadcast(intent);
	}

	/**
	 * 调试更新：what 1 重新载入当前页面；what 2 其他脚本（obj 为 /src/… 路径）有变，
	 * 广播 "_refresh" 给载入它的组件。
	 */
	private class RefreshHandler extends Handler {
		RefreshHandler() {
			// Bound to the main looper, so reloads run on the UI thread whichever thread sends the
			// message.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && pageUrl != null) {
				// Old models are dropped so that the re-run script registers fresh ones; the same
				// url and intent params are reused.
				objects.clear();
				initJsContext();
				loadPage(pageUrl);
				fireOnLoadEvent();
			} else if (msg.what == 2 && msg.obj != null) {
				Intent intent = new Intent("_refresh");
				// The changed script path travels as the "url" extra.
				intent.putExtra("url", msg.obj.toString());
				sendBroadcast(intent);
			}
		}
	}

	/** QQ 登录结果交给页面脚本 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The response's string form goes to the script's success callback; errors pass their
			// message and a cancel passes "cancel" to the failure callback.
			com.peldelia.emp.client.core.component.EventManager.callBack(BaseActivity.this,
					"oauthSuccessCallback", String.valueOf(response), "");
		}

		@Override
		public void onError(UiError error) {
			com.peldelia.emp.client.core.component.EventManager.callBack(BaseActivity.this,
					"oauthFailureCallback", error.errorMessage, "");
		}

		@Override
		public void onCancel() {
			com.peldelia.emp.client.core.component.EventManager.callBack(BaseActivity.this,
					"oauthFailureCallback", "cancel", "");
		}
	}

	/** 页面上的文档视图：页面销毁时停止显示 */
	private NativeDocView nativeDocView;
	/** 页面上的 X5 网页视图（选择文件的结果经 onActivityResult 交给所有模型） */
	private NativeWKWebView nativeWkWebView;

	/**
	 * Stored so that onDestroy can stop the doc view with the page.
	 */
	public void setNativeDocView(NativeDocView nativeDocView) {
		this.nativeDocView = nativeDocView;
	}

	public void setNativeWkWebView(NativeWKWebView nativeWkWebView) {
		this.nativeWkWebView = nativeWkWebView;
	}
}
