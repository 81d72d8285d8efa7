/*
 * Shows the page configured as the client's right page in a script-driven activity. onCreate
 * applies orientation, layout, fullscreen and immersive status-bar settings, then initialises the
 * JS context, evaluates the page script and fires the onload event, in that order. The script is
 * read from the resolved file path, or from the asset path when no file exists there. If loading
 * fails, an inline not-found page is rendered instead. A configuration change re-applies screen
 * adaptation and runs the same three page steps again. The back key calls Act.exit.
 */
package com.peldelia.emp.client.core.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.uitl.Act;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import me.jessyan.autosize.AutoAdaptStrategy;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.ScreenUtils;

/**
 * Activity showing the configured right page
 */
public class RightFixedActivity extends BaseActivity  {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // permitAll lifts StrictMode checks on this thread, so work such as reading the page script on
    // the main thread is not flagged.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
    StrictMode.setThreadPolicy(policy);
    app = (App) getApplication();
    Intent intent = getIntent();

    String orientation = ConfigManager.getClientConfig().getOrientation();
    // A non-empty "orientation" extra overrides the configured value. Only "horizontal" and
    // "vertical" change the requested orientation, and any other value leaves it as it is.
    if (intent.getStringExtra("orientation") != null && !intent.getStringExtra("orientation").equals("")) {
      orientation = intent.getStringExtra("orientation");
    }

    if ("horizontal".equals(orientation)) {
      // Orientation is requested before super.onCreate, only when no orientation has been
      // requested yet; super.onCreate and setContentView always run.
      if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    }else  if ("vertical".equals(orientation)){
      if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutId(this, "activity_main"));

      // The soft keyboard starts hidden when the page opens.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // Fullscreen is applied only for the exact string "false"; null or any other value keeps the
    // status bar.
    if ("false".equals(ConfigManager.getClientConfig().getShowStatusBar())) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Immersive mode applies when the config says "true" or the intent asks for it, and only on
    // API 19 (KITKAT) or higher.
    if (("true".equals(ConfigManager.getClientConfig().getImmersiveStatusBar()) || intent.getBooleanExtra("immersiveStatusBar", false)) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)) {

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      ll_main = (LinearLayout) findViewById(ResourceUtil.getId(this, "ll_main"));
      mParamss = (LinearLayout.LayoutParams) ll_main.getLayoutParams();
      int statusBarHeight = ScreenUtils.getStatusBarHeight();
      // The translucent status bar lets content draw beneath it, so ll_main is pushed down by a
      // top margin equal to the status-bar height.
      mParamss.setMargins(0, statusBarHeight, 0, 0);
      getWindow().addFlags(WindowManager.LayoutParams
          .FLAG_TRANSLUCENT_STATUS);
      ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
      // A gray view of status-bar height is pinned to the top of the decor view to fill the area
      // left above ll_main.
      mStatusBarViews = new View(this);
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
      lp.gravity = Gravity.TOP;
      mStatusBarViews.setLayoutParams(lp);
      mStatusBarViews.setBackgroundColor(Color.parseColor("#4D4D4D"));
      decorView.addView(mStatusBarViews);
    }

    String rightPageName = ResourceManager.getResourcePathFromSrc(ConfigManager
        .getClientConfig().getRightPage());
    rightPageName = ResourceManager.convertHtmlFileName(rightPageName);
    if (!FileUtil.isFileExist(rightPageName)) {
      ResourceManager.convertToAssetPath(rightPageName);
    }

    // Values are initialised before the JS context is built, and the page script is evaluated
    // before onload fires.
    ValuesManager.initValues(this);
    initJsContext();
    loadJSPage();
    fireOnLoadEvent();
    this.storedState = savedInstanceState;
  }

  public void loadJSPage() {
    // The refresh handler is registered with AppManager before the page script runs.
    AppManager.setHandel(refreshHand);
    InputStream inputStream = null;
    try {
      String scriptPath = ResourceManager.convertHtmlFileName(ResourceManager
          .getResourcePathFromSrc(ConfigManager.getClientConfig()
              .getRightPage()));
      // The file path is preferred, and the asset path is the fallback when no file exists at it.
      if (!FileUtil.isFileExist(scriptPath)) {
        scriptPath = ResourceManager.convertToAssetPath(scriptPath);
      }
      DebugLog.timestamp("start load page.....");
      inputStream = FileUtil.getFileInputStream(scriptPath);
      getJavascriptEngine().evaluate(inputStream);
      // After the page script, a snippet reads the context value "tordarel_globalDelay" and passes
      // it to Emp.openUIEventDelay only if it is truthy.
      StringBuilder globalDelay = new StringBuilder(100);
      globalDelay.append("var globalDelay = ");
      globalDelay.append("Emp.getContextValue(\"tordarel_globalDelay\");\n");
      globalDelay.append("if(globalDelay){\n");
      globalDelay.append("    Emp.openUIEventDelay(globalDelay);\n");
      globalDelay.append("}");
      getJavascriptEngine().evaluate(globalDelay.toString());
      DebugLog.timestamp("end page load");
      DebugLog.println();
    } catch (Exception e) {
      // Any exception, such as a missing file or a script error, renders an inline page with a nav
      // bar, two labels and a panel tap handler that calls page goBack.
      getJavascriptEngine().evaluate("Emp.page.setId('_body_689170428');var _nav_2023446650=new Emp.Nav({'id':'_nav_2023446650','title':'页面未找到','enableLeft':'true'});Emp.page.add(_nav_2023446650);var _div_687602849=new Emp.Panel({'layout':'VBox','hAlign':'center','width':'360','id':'_div_687602849','vAlign':'middle','height':'640'});_div_687602849.addEvent('onClick',goBack);var _input_1921460207=new Emp.Label({'id':'_input_1921460207','value':'该页面未找到，请检查'});_div_687602849.add(_input_1921460207);var _input_1142751812=new Emp.Label({'id':'_input_1142751812','value':'点击空白处返回上一页'});_div_687602849.add(_input_1142751812);Emp.page.add(_div_687602849);function goBack(){$M.page.goBack()}Emp.page.render();");
      e.printStackTrace();
    } finally {
      // The stream is closed whether or not loading succeeded, and a close failure is only
      // printed.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // After Act.exit the key event is still passed to super, whose result is returned.
      Act.exit(this);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The AutoSize strategy, if one is set, is re-applied for the new configuration before the
    // page is rebuilt.
    AutoAdaptStrategy autoAdaptStrategy = AutoSizeConfig.getInstance()
        .getAutoAdaptStrategy();
    if (autoAdaptStrategy != null) {
      autoAdaptStrategy.applyAdapt(this, this);
    }
    initJsContext();
    loadJSPage();
    fireOnLoadEvent();
  }
}
