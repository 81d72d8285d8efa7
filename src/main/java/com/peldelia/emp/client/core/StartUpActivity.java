/*
 * Startup activity that first derives screen-scaling globals (baseDpY, dpProportion, dpWidth,
 * spProportion) from display metrics, then brings the client up along one of two paths, and
 * finally loads the configured entry script into the JavaScript engine. When the client is not yet
 * initialised, or needs re-initialising outside debug mode, init() runs setup on a worker thread
 * and posts message 2. Otherwise onCreate shows the splash page itself, and initJsContextCache
 * posts message 1 after preparing JS contexts. GoEntryHandler receives either message on the main
 * thread and calls goToEntyPage, which needs entryUrl to have been set by showLogoPage.
 */
package com.peldelia.emp.client.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastWhiteStyle;
import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.debug.DebugServices;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.Act;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.NetUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import me.jessyan.autosize.AutoAdaptStrategy;
import me.jessyan.autosize.AutoSizeConfig;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 启动时候的默认activity
 */
public class StartUpActivity extends BaseActivity {

    /**
     * Task id of the latest StartUpActivity instance, captured in onCreate; it stays -1 until
     * onCreate has run and is read through getDefautlTaskID.
     */
    private static int defaultTaskID = -1;
    /**
     * Created during construction on the main thread, so its messages are handled there; the
     * worker threads in init and initJsContextCache post message 2 or 1 to it.
     */
    Handler handle = new GoEntryHandler();

    /**
     * Resolved entry page path, set only by showLogoPage and read by goToEntyPage; null until
     * showLogoPage runs.
     */
    String entryUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        doSuperCreate(savedInstanceState);

        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        defaultTaskID = StartUpActivity.this.getTaskId();

        // permitAll lifts every StrictMode check on this thread, so disk and network calls made
        // later on the main thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Constants.DPI_CODE = Act.getScreenDPI(this);

        // Keeps the screen's aspect ratio in the base size, e.g. baseDpX 360 on a 1080 x 2340
        // screen gives 2340 * 360 / 1080 = 780.
        GlobalManager.baseDpY = (getResources().getDisplayMetrics().heightPixels * GlobalManager.baseDpX) / (getResources().getDisplayMetrics().widthPixels);

        GlobalManager.dpProportion = Tools.calculateDpProportion(this, GlobalManager.baseDpX, GlobalManager.baseDpY);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        // The shorter side is used, so dpWidth comes out the same in landscape and portrait; e.g.
        // a 2340 x 1080 landscape screen with density 3 and dpProportion 1 gives 1080 / 3 / 1 +
        // 0.5 = 360.5, truncated to 360.
        if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
            GlobalManager.dpWidth = (int) (getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().density / GlobalManager.dpProportion + 0.5f);
        } else {
            GlobalManager.dpWidth = (int) (widthPixels / getResources().getDisplayMetrics().density / GlobalManager.dpProportion + 0.5f);
        }

        // A per-model entry from the iphoneType preferences wins; returnFontAdaption returns 0
        // when the model has none, which selects the size-based default below.
        double tempFontSize = this.returnFontAdaption(Build.MODEL);
        if (tempFontSize != 0) {
            GlobalManager.spProportion = (float) tempFontSize;
        } else {
            // getScreenInch also returns 0 when measuring fails, which lands in the under-6-inch
            // branch and gives 0.88.
            if (getScreenInch(this) < 6) {
                GlobalManager.spProportion = 0.88f;
            } else {
                GlobalManager.spProportion = 0.86f;
            }
        }

        // Not initialised: init() does the setup off the main thread, and the splash is shown from
        // GoEntryHandler when message 2 arrives.
        if (!ClientInitManager.isInited()) {
            init();
        } else {
            //如果配置还没有被初始化
            if (ConfigManager.getClientConfig() == null) {
                // Loading the config here keeps the getClientConfig() calls below from working on
                // a null config.
                ConfigManager.init();
            }
            // Re-init is forced only when the check asks for it and debugMode is exactly the
            // string "false"; in debug mode the already initialised state is reused.
            if (ClientInitManager.isEmpClientNeedReInit(this) && "false".equals(ConfigManager.getClientConfig().getDebugMode())) {
                init();
            } else {
                //用户自主设置界面全屏
                boolean hideStatusBar = "false".equals(ConfigManager.getClientConfig().getShowStatusBar());

                // hideStatusBar is true only when showStatusBar is exactly the string "false".
                if (hideStatusBar) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                app = (App) getApplication();
                Intent intent = getIntent();
                String orientationConfig = ConfigManager.getClientConfig().getOrientation();
                // A non-empty orientation extra in the launching intent overrides the configured
                // value.
                if (intent.getStringExtra("orientation") != null
                        && !intent.getStringExtra("orientation").equals("")) {
                    orientationConfig = intent.getStringExtra("orientation");
                }
                if ("horizontal".equals(orientationConfig)) {
                    // Orientation is forced only while none is requested yet; the branch flags
                    // isRecreate, calls super.onCreate again and inflates activity_main. Values
                    // other than horizontal and vertical leave the orientation unchanged.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        isRecreate = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        super.onCreate(savedInstanceState);
                        setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
                    }
                } else if ("vertical".equals(orientationConfig)) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        isRecreate = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        super.onCreate(savedInstanceState);
                        setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
                    }
                }

                // The worker thread starts before showLogoPage runs, but its message 1 is handled
                // on the main thread only after onCreate returns, so entryUrl is set by then.
                initJsContextCache();
                showLogoPage();
                //应该在启动画面启动之后调用数据接口初始化常量数据
                ValuesManager.initValues(this);
            }
        }
        this.storedState = savedInstanceState;

        // 初始化Toast框架
        ToastUtils.init(getApplication(), new ToastWhiteStyle());
    }

    /**
     * Resolves the entry page path into entryUrl, marks the entry app as current, and shows
     * activity_main with a full-size child whose background is the configured entry image. It is
     * called on the main thread, from onCreate or from GoEntryHandler on message 2.
     */
    public void showLogoPage() {
        ImageUtil.getIImageCache(getApplicationContext());
        String entryAppId = ConfigManager.getClientConfig().getEntryAppId();
        String enterPagePath = ConfigManager.getClientConfig().getEntryPage();
        // The path goes through two ResourceManager conversions, then falls back to an asset path
        // when no file exists on disk at the converted location.
        enterPagePath = ResourceManager.getResourcePathFromSrc(entryAppId, enterPagePath);
        enterPagePath = ResourceManager.convertHtmlFileName(enterPagePath);
        if (!FileUtil.isFileExist(enterPagePath)) {
            enterPagePath = ResourceManager.convertToAssetPath(enterPagePath);
        }
        entryUrl = enterPagePath;
        //设置当前应用 id
        AppManager.setCurrentAppId(entryAppId);
        AppManager.adapte(entryAppId);

        // Replaces any content set earlier, including the activity_main inflated in the
        // orientation branch of onCreate.
        setContentView(ResourceUtil.getLayoutId(this, "activity_main"));
        ll_main = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_main"));
        LinearLayout currentView = new LinearLayout(this);
        ll_main.addView(currentView);
        currentView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        String image = ConfigManager.getClientConfig().getEntryImage();
        ImageUtil.getIImageCache().setViewsBackGround(currentView, image);
        EditText editText = new EditText(this);
        app = (App) getApplication();
        // Registers this activity with the App.
        app.addActivity(this);
    }

    /**
     * Runs off the main thread because isServerEnable makes a blocking HTTP request.
     * initStartJsContext is called once when the App holds fewer than 3 contexts, and message 1 is
     * posted last so the entry page loads only after these steps.
     */
    public void initJsContextCache() {
        //开启一个子线程创建缓存的jsContext
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (app.getContextListSize() < 3)
                    app.initStartJsContext();
                app.setInit(true);
                AppManager.setApp(app);
                isServerEnable();
                handle.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * 启动入口页面
     */
    public void loadEntryPage(String url) {
        // Order matters: refreshHand is registered and the per-page maps are reset first, and the
        // page is pushed on the App stack as an ActivityModel record. initJsContext must then run
        // before loadPage evaluates the script, and fireOnLoadEvent runs after evaluation.
        AppManager.setHandel(refreshHand);
        functions = new HashMap<>();
        ll_main = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_main"));
        App app = (App) this.getApplicationContext();
        // Record for this activity, marked used and given url as its page before it joins the App
        // stack.
        ActivityModel activityModel = new ActivityModel(false, "com.peldelia.emp.client.core.StartUpActivity", "utile");
        activityModel.setUsed(true);
        activityModel.setPageUrl(url);
        activityModel.setClassName(this.getClass().getName());
        app.getStack().add(activityModel);
        objects = new LinkedHashMap<>();
        initJsContext();
        loadPage(url);
        fireOnLoadEvent();

    }

    /**
     * 引核初始化
     */
    public void init() {

        // Work runs on a worker thread. Message 2 is sent right after the config is ensured, so
        // GoEntryHandler can show the splash and enter the page while initValues and setInit(true)
        // are still running here.
        new Thread() {
            public void run() {
                ClientInitManager.init(StartUpActivity.this);

                //如果配置还没有被初始化
                if (ConfigManager.getClientConfig() == null) {
                    ConfigManager.init();
                }
                app = (App) getApplication();
                handle.sendEmptyMessage(2);//handleMessage (Message msg)

                //应该在启动画面启动之后调用数据接口初始化常量数据
                ValuesManager.initValues(StartUpActivity.this);
                app.setInit(true);
            }
        }.start();
    }


    /**
     * Runs on the main thread, and both messages end in goToEntyPage. Only message 2 first applies
     * fullscreen and calls showLogoPage, because on the other path onCreate already did both. The
     * debug service is started on every message when debugMode is exactly "true".
     */
    final class GoEntryHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //调试模式下启动调试服务
            if (ConfigManager.getClientConfig().getDebugMode().equals("true")) {
                DebugServices.startup();
            }

            if (msg.what == 2) {
                //用户自主设置界面全屏
                boolean hideStatusBar = "false".equals(ConfigManager.getClientConfig().getShowStatusBar());

                if (hideStatusBar) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                showLogoPage();
                goToEntyPage();
            } else {
                goToEntyPage();
            }
        }

    }

    /**
     * 该方法用于判断调试服务器是否正常启动
     */
    private void isServerEnable() {
        // Skips the probe unless the network is up and both debug flags are set;
        // isConnectJSDebugServer then keeps whatever value it had.
        if (!NetUtil.isNetWorkEnable(this) || !GlobalManager.isDebugMode || !GlobalManager.isJSDebugEnable) {
            return;
        }


        String baseHttpUrl = "http://";
        String logDebugUrl = "/log";
        String targetServerUrl = baseHttpUrl + ConfigManager.getClientConfig().getDebugServerUrl() + logDebugUrl;

        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(targetServerUrl);
            // Blocking request, which is why its caller runs it off the main thread.
            HttpResponse response = client.execute(get);
            int resStatus = response.getStatusLine().getStatusCode();
            // Only status 200 counts as connected; any other status, or any exception such as an
            // unreachable server, sets the flag to false.
            if (resStatus == HttpStatus.SC_OK) {
                GlobalManager.isConnectJSDebugServer = true;
            } else {
                if (Log.isError()) {
                    Log.e("DebugServices", "js调试服务器连接失败...");
                }
                GlobalManager.isConnectJSDebugServer = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Log.isError()) {
                Log.e("DebugServices", "js调试服务器连接失败...");
            }
            GlobalManager.isConnectJSDebugServer = false;
        }
    }

    /**
     * @param url js文件路径
     */
    public void loadPage(String url) {
        // Start parameters come from the intent extras jsonData and paramIsObject, with
        // paramIsObject defaulting to false.
        Intent myIntent = this.getIntent();
        InputStream in = null;
        try {


            params = myIntent.getStringExtra("jsonData");
            paramIsObject = myIntent.getBooleanExtra("paramIsObject", false);
            in = FileUtil.getFileInputStream(url);
            Uri uri = myIntent.getData();
            // A data URI on the intent replaces those parameters with JSON built from it: host
            // app1, path /index and query x=1 give
            // {"appId":"app1","url":"/index","urlData":{"x":"1"}}, with paramIsObject set to
            // false.
            if (uri != null) {
                String host = uri.getHost();
                String path = uri.getPath();
                JSONObject jsonParam = new JSONObject();
                JSONObject jsonURLParam = new JSONObject();
                Set<String> names = uri.getQueryParameterNames();
                for (String key : names) {
                    String value = uri.getQueryParameter(key);
                    jsonURLParam.put(key, value);
                }
                jsonParam.put("appId", host);
                jsonParam.put("url", path);
                jsonParam.put("urlData", jsonURLParam);
                params = jsonParam.toJSONString();
                paramIsObject = false;
            }
            // The whole script stream is evaluated in the engine prepared by initJsContext, after
            // params and paramIsObject have been set.
            getJavascriptEngine().evaluate(in);
            //设置黑白模式
            SharedPreferences preferences = getSharedPreferences("app-white-black", MODE_PRIVATE);
            Boolean appWhiteBlack = preferences.getBoolean("app-white-black", false);
            // Setting saturation to 0 and drawing the decor view through a hardware layer with
            // this paint renders the whole window in grayscale.
            if (appWhiteBlack) {
                View decorView = getWindow().getDecorView();
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(cm));
                decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } catch (Exception e) {
            // Any failure, from opening the file to evaluating it, is only printed, and the method
            // returns normally.
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including when evaluation throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void goToEntyPage() {
        // Uses entryUrl, which showLogoPage must already have set.
        loadEntryPage(entryUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back calls Act.exit, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Act.exit(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AutoSizeConfig config = AutoSizeConfig.getInstance();
        AutoAdaptStrategy strategy = config.getAutoAdaptStrategy();
        // Re-applies AutoSize's adaptation to this activity after a configuration change; skipped
        // when no strategy is set.
        if (strategy != null) {
            // 配置变化后对当前 Activity 重新适配
            strategy.applyAdapt(this, this);
        }

    }

    @Override
    public void gotoPage(String url, String jsonData) {
        App app = (App) this.getApplicationContext();
        //开始新一个新的Activity
        ActivityModel activityModel =
                app.getInstance();
        // getInstance supplies the ActivityModel whose class is launched; when it returns null,
        // nothing is started.
        if (activityModel != null) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), activityModel.getClassName());
            intent.putExtra("jsonData", jsonData);
            intent.putExtra("jsUrl", url);
            intent.putExtra("model", activityModel.getClassName());
            // The model is marked used, given the url and pushed on the App stack before
            // startActivity.
            activityModel.setUsed(true);
            activityModel.setPageUrl(url);
            app.getStack().add(activityModel);
            this.startActivity(intent);
        }

    }

    /**
     * Physical diagonal in inches from the current metrics: 1080 px at 400 xdpi and 2340 px at 400
     * ydpi give sqrt(2.7 * 2.7 + 5.85 * 5.85), about 6.44.
     */
    public double returnFontSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.  heightPixels / metrics.ydpi, 2));
    }

    /**
     * Like returnFontSize, but uses the full real screen size where it can be read, rounds to one
     * decimal, and returns 0 if anything throws.
     */
    public static double getScreenInch(BaseActivity mContext) {
        double screenInches = 0;
        try {
            WindowManager windowManager = mContext.getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            double diagonal = 0;

            int realWidth = 0, realHeight = 0;

            // API 17 and up read the real size directly; API 14 to 16 call getRawHeight and
            // getRawWidth by reflection; older versions fall back to the metrics size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                display.getRealSize(size);
                realWidth = size.x;
                realHeight = size.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Class c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRawHeight");
                realHeight = (Integer) method.invoke(display);
                method = c.getMethod("getRawWidth");
                realWidth = (Integer) method.invoke(display);
            } else {
                realWidth = dm.widthPixels;
                realHeight = dm.heightPixels;
            }

            // E.g. 1080 x 2340 real pixels at 400 dpi both ways give about 6.44, which
            // formatDouble turns into 6.4.
            diagonal = Math.sqrt((realWidth / dm.xdpi) * (realWidth / dm.xdpi) + (realHeight / dm.ydpi) * (realHeight / dm.ydpi));
            screenInches = formatDouble(diagonal, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenInches;
    }

    /**
     * @param value 要舍入的值.
     * @param scale 保存小数位数.
     * @return value 返回舍入值.
     */
    private static double formatDouble(double value, int scale) {
        // new BigDecimal(double) keeps the exact binary value, then HALF_UP rounds to scale
        // places: 6.443 with scale 1 gives 6.4, and 6.46 gives 6.5.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);//四舍五入
        return bd.doubleValue();
    }

    public boolean saveIphoneType() {
        // Writes fixed entries keyed by model string into the iphoneType preferences, each a JSON
        // string with inmc and newfontsixe values that returnFontAdaption reads back. commit
        // writes synchronously and returns whether it succeeded.
        SharedPreferences preferences = getSharedPreferences("iphoneType", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("HUAWEI MT1-U06", "{\"inmc\":\"6.0\",\"newfontsixe\":\"0.86\"}");
        editor.putString("HUAWEI Mate7 min", "{\"inmc\":\"6.0\",\"newfontsixe\":\"0.86\"}");
        editor.putString("ZTE M901C", "{\"inmc\":\"6.0\",\"newfontsixe\":\"0.86\"}");

        editor.putString("Le X620", "{\"inmc\":\"5.5\",\"newfontsixe\":\"1.0\"}");
        return editor.commit();
    }

    public double returnFontAdaption(String iphoneType) {
        // Looks up the model in the iphoneType preferences; a missing entry or an empty
        // newfontsixe gives 0, otherwise its number is returned, e.g. "0.86" gives 0.86.
        SharedPreferences preferences = getSharedPreferences("iphoneType", MODE_PRIVATE);
        String json = preferences.getString(iphoneType, "");
        if (!json.equals("")) {
            JSONObject jsonObject = JSONObject.parseObject(json);
            String proportion = jsonObject.getString("newfontsixe");
            if (proportion.equals("")) {
                return 0;
            } else {
                return Double.valueOf(proportion);
            }
        }
        return 0;
    }

    /**
     * Returns -1 until some StartUpActivity.onCreate has run.
     */
    public static int getDefautlTaskID() {
        return defaultTaskID;
    }
}
