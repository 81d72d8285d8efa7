package com.norvavel.ule.paysdk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlPayByPsbcMobileBankModel;
import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.modelpay.JsNativeModel;
import com.norvavel.ule.paysdk.modelpay.JsNativeTitle;
import com.norvavel.ule.paysdk.modelpay.UlePayApp;
import com.norvavel.ule.paysdk.ui.dsbridge.DWebView;
import com.norvavel.ule.paysdk.util.UtilTools;
import com.norvavel.ule.paysdk.view.TitleBar;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5支付统一页面
 */
public class PayByWebViewActivity extends BaseActivity {
    private static final String TAG = "PayByWebViewActivity";
    private UlePayApp mApp;

    private TitleBar titlebar;

    private static final String NATIVE_SCHEME = "ULEMOBILE://";
    /**
     * First "_"-separated token of a native path that reports a payment outcome, followed by a
     * status digit, e.g. "ulePayCardResult_1".
     */
    private static final String ULEPAYCARDRESULT = "ulePayCardResult";
    private static final String popView_finish = "ulePopView";
    /**
     * Query flag read by setShowTitle; the "=true" and "=false" variants below decide whether the
     * native title bar is shown for the loaded page.
     */
    private static final String H5NATIVETITLE = "uleNeedNativeTitle";
    private static final String H5HIDENATIVETITLE = H5NATIVETITLE + "=false";
    private static final String H5SHOWNATIVETITLE = H5NATIVETITLE + "=true";

    private DWebView mWebView;
    private PlAppPrePayModel plAppPrePayModel = null;
    private PlPayByPsbcMobileBankModel plPayByPsbcMobileBankModel = null;
    private String userID = "";
    private String mTitle = "";// 展示title
    private String mUrl = "";
    private String mCookie = "";
    /**
     * Only the first onPageStarted shows the loading indicator; later page starts within the same
     * activity do not.
     */
    private boolean isFirstLoading = true;

    /**
     * Created as a field initializer while the activity is constructed on the main thread, so
     * every runnable posted to it runs on the main thread; it is used only for post and
     * postDelayed.
     */
    private WeakHandler weakHandler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = new UlePayApp(this);
        setContentView(R.layout.com_norvavel_ule_paysdk_webview_acty);
        mWebView = (DWebView)findViewById(R.id.ule_paysdk_webview);
        // A non-null bank model switches the activity into POST mode: loadUrl posts a form instead
        // of loading mUrl, and back presses end the page with an uncertain result.
        plAppPrePayModel = (PlAppPrePayModel)(getIntent()
                .getSerializableExtra("com_norvavel_ule_paysdk_data_order_payparams_key"));
        plPayByPsbcMobileBankModel = (PlPayByPsbcMobileBankModel)(getIntent()
                .getSerializableExtra("intent_key_webview_psbc_post_params"));
        userID = getIntent().getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        mTitle = getIntent().getStringExtra("intent_key_webview_title");
        mUrl = getIntent().getStringExtra("intent_key_webview_url");
        mCookie = getIntent().getStringExtra("intent_key_webview_cookie");

        initTitleBar();
        initWebView();
        loadUrl();
    }

    private void initTitleBar() {
        titlebar = this.requestTitleBar();
        titlebar.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        titlebar.setTitle("" + mTitle);
        titlebar.setOnBackClickListener(new TitleBar.onBackClickListener() {

            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        opUserAgent(webSettings);
        // Exposes the JsApi methods to page scripts; the clients below handle navigation, SSL
        // errors and titles.
        mWebView.setJavascriptInterface(new JsApi());
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Methods called from page scripts; WebView invokes bridge methods on a background thread, so
     * anything touching views is posted to weakHandler rather than run directly.
     */
    final class JsApi {

        @JavascriptInterface
        public void setNativeTitle(final JSONObject jsonObject) throws JSONException {
            UleLog.debug(TAG, "setNativeTitle");
            // The title bar may only be changed on the main thread, hence the post instead of a
            // direct call.
            weakHandler.post(new Runnable() {

                @Override
                public void run() {
                    JsNativeTitle jsNativeTitle = new JsNativeTitle(jsonObject);
                    jsSetTitleView(jsNativeTitle);
                }
            });
        }

        @JavascriptInterface
        public void generalAction(JSONObject jsonObject) throws JSONException {
            UleLog.debug(TAG, "generalAction");
            // The JSON is parsed on the bridge thread; onJsAction itself posts the dispatch to the
            // main thread.
            JsNativeModel jsNativeModel = new JsNativeModel(jsonObject);
            onJsAction(jsNativeModel);
        }

    }

    /**
     * Name of the page function that receives the next scan result; it is only overwritten by a
     * non-empty name, so a later scan request without a callback reuses the previous one.
     */
    private String jsFunctionForQrcode = "";

    /**
     * Dispatches one page action by its type: "0" is handed to jumpNativeWgt, "1" starts a scan,
     * and "4" calls a page function with no arguments; any other type does nothing.
     */
    private void onJsAction(final JsNativeModel jsNativeModel) {
        UleLog.debug(TAG, "onJsAction");
        weakHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null model is ignored. When both version bounds are present and the SDK
                // versionCode, after UtilTools.getVersionInterval converts each bound, falls
                // outside the inclusive range, the action is only logged. If either bound is
                // empty, no version check is made.
                if (jsNativeModel != null) {
                    // 版本区间只在两端都给出时校验
                    if (!TextUtils.isEmpty(jsNativeModel.minversion)
                            && !TextUtils.isEmpty(jsNativeModel.maxversion)
                            && !(Integer.parseInt(UlePaySDKContext.mUlePayApi.getUleApiInfo().versionCode) >= Integer
                            .parseInt(UtilTools
                                    .getVersionInterval(jsNativeModel.minversion))
                            && Integer
                                    .parseInt(UlePaySDKContext.mUlePayApi.getUleApiInfo().versionCode) <= Integer
                                    .parseInt(UtilTools
                                            .getVersionInterval(jsNativeModel.maxversion)))) {
                        UleLog.debug(TAG, "generalAction 版本号限制区间[" + jsNativeModel.minversion
                                + "," + jsNativeModel.maxversion + "]");
                    }
                    else if ("0".equals(jsNativeModel.type)) {
                        // 调用原生功能
                        jumpNativeWgt(jsNativeModel.android_action);
                    }
                    else if ("1".equals(jsNativeModel.type)) {// 开启二维码扫描
                        goQrcode(jsNativeModel.android_action);
                    }
                    else if ("4".equals(jsNativeModel.type)) {
                        if (mWebView != null) {
                            // For android_action "refresh" this loads "javascript:refresh()",
                            // running that function in the current page.
                            mWebView.loadUrl("javascript:" + jsNativeModel.android_action + "()");
                        }
                    }
                }
            }

        });

    }

    /**
     * Rebuilds the title from page-supplied data: an empty title hides the bar, and the right-hand
     * area is replaced by a fresh container on every call.
     */
    public void jsSetTitleView(JsNativeTitle jsNativeTitle) {
        if (jsNativeTitle != null) {
            titlebar.setVisibility(TextUtils.isEmpty(jsNativeTitle.title) ? View.GONE
                    : View.VISIBLE);
            titlebar.setTitle(jsNativeTitle.title);
            // The container wraps its icons in width and fills the title bar's height.
            RelativeLayout.LayoutParams llLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(llLayoutParams);
            if (jsNativeTitle.rightIcon != null && jsNativeTitle.rightIcon.size() > 0) {
                for (JsNativeModel rightIconBean : jsNativeTitle.rightIcon) {
                    // Unlike onJsAction, each icon's version range is always checked here; only
                    // icons whose range contains the SDK versionCode are added, so if all are
                    // filtered out the right area is still shown, but empty.
                    if (Integer.parseInt(UlePaySDKContext.mUlePayApi.getUleApiInfo().versionCode) >= Integer
                            .parseInt(UtilTools
                                    .getVersionInterval(rightIconBean.minversion))
                            && Integer.parseInt(UlePaySDKContext.mUlePayApi
                                    .getUleApiInfo().versionCode) <= Integer
                                    .parseInt(UtilTools
                                            .getVersionInterval(rightIconBean.maxversion))) {
                        View view = createRightIconView(rightIconBean);
                        linearLayout.addView(view);
                    }
                }
                titlebar.setRightLLView(linearLayout);
                titlebar.hideRightLLView(View.VISIBLE);

            }
            else {
                // With no icon list at all, the right-hand area is hidden instead of being shown
                // empty.
                titlebar.hideRightLLView(View.GONE);
            }
        }

    }

    /**
     * Builds one tappable column holding an image over a caption; tapping it sends the same model
     * back through onJsAction, so the type and version rules there decide what happens.
     */
    private View createRightIconView(final JsNativeModel rightIconBean) {
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout iconLL = new LinearLayout(this);
        iconLL.setLayoutParams(llLayoutParams);
        iconLL.setPadding(UtilTools.dip2Px(this, 5), 0, UtilTools.dip2Px(this, 5), 0);
        iconLL.setOrientation(LinearLayout.VERTICAL);
        iconLL.setGravity(Gravity.CENTER);

        ImageView iconImg = new ImageView(this);
        // Without a caption the image fills the whole column; with one, it shrinks to a 30dp
        // square so the 10sp caption fits underneath.
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                TextUtils.isEmpty(rightIconBean.iconTitle) ?
                        ViewGroup.LayoutParams.MATCH_PARENT : UtilTools.dip2Px(this, 30),
                TextUtils.isEmpty(rightIconBean.iconTitle) ?
                        ViewGroup.LayoutParams.MATCH_PARENT : UtilTools.dip2Px(this, 30));
        iconImg.setLayoutParams(imgLayoutParams);
        iconImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconLL.addView(iconImg);

        TextView iconTV = new TextView(this);
        iconTV.setTextColor(getResources().getColor(R.color.ule_paysdk_ff333333));
        iconTV.setTextSize(10);
        iconTV.setSingleLine(true);
        iconTV.setGravity(Gravity.CENTER);
        iconTV.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        iconTV.setMaxEms(5);
        LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconTV.setLayoutParams(tvLayoutParams);
        iconLL.addView(iconTV);

        iconImg.setVisibility(TextUtils.isEmpty(rightIconBean.imgUrl) ? View.GONE : View.VISIBLE);
        // The image loads asynchronously into the view; the visibility set just above decides
        // whether the result is seen.
        ImageLoader.getInstance().displayImage(rightIconBean.imgUrl, iconImg);
        iconTV.setVisibility(TextUtils.isEmpty(rightIconBean.iconTitle) ? View.GONE : View.VISIBLE);
        iconTV.setText(rightIconBean.iconTitle);

        iconLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onJsAction(rightIconBean);
            }
        });

        return iconLL;
    }

    /**
     * Remembers the callback name, then starts the external scanner; the scanned text arrives in
     * onActivityResult under the same request code.
     */
    private void goQrcode(String jsFunction) {
        if (!TextUtils.isEmpty(jsFunction)) {
            jsFunctionForQrcode = jsFunction;
        }
        try {// 这种形式可使用二维码的一维码，第三方二维码app需兼容此种形式
            // A custom action, so only a scanner app that registers this action string can answer;
            // the extra asks for EAN_13 mode so one-dimensional codes are read too.
            final Intent intent = new Intent("com.google.zxing.client.android.SCAN.ule");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra("SCAN_MODE", "EAN_13");
            startActivityForResult(intent, Consts.Intents.REQUEST_MORE_READBARCODE_BACK);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            UleLog.error(TAG, "没有zxing扫码类");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Consts.Intents.REQUEST_MORE_READBARCODE_BACK:
                // Cancelled or failed scans are dropped, and so is a result when no callback name
                // has ever been set.
                if (resultCode == Activity.RESULT_OK) {
                    if (mWebView != null && !TextUtils.isEmpty(jsFunctionForQrcode)) {
                        String codeData = data.getStringExtra("SCAN_RESULT");
                        // 扫码内容作为转义后的字符串字面量传给js
                        mWebView.loadUrl("javascript:" + jsFunctionForQrcode + "(" + JSONObject.quote(codeData) + ")");
                    }
                }
            default:
                break;
        }

    }

    /**
     * Static so it holds no implicit reference to the activity; it keeps the context only through
     * a weak reference, and its empty handleMessage means it serves only for posting runnables.
     */
    private final static class WeakHandler extends Handler {
        WeakReference<Context> mContextReference;

        public WeakHandler(Context ctx) {
            mContextReference = new WeakReference<Context>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            UleLog.debug(TAG, "onPageStarted url " + url);
            // The flag is cleared right after the first check, so the indicator appears on the
            // first page start only.
            if (isFirstLoading) {
                mApp.startLoading(PayByWebViewActivity.this);
            }
            isFirstLoading = false;
            // Schedules endLoading about one second after every page start, so the indicator is
            // dismissed even before onPageFinished arrives.
            closeLoading();
            setShowTitle(view, url);
        }

        // Returning true keeps the WebView from loading the URL itself; the default super call
        // returns false and lets the load go ahead.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UleLog.debug(TAG, "shouldOverrideUrlLoading url " + url);
            // 解码后返回
            String decodedUrl = URLDecoder.decode(url);
            UleLog.debug(TAG, "decode: " + decodedUrl);
            boolean result = false;
            // Anything shorter than the prefix cannot carry it, and checking the length first
            // keeps substring from going out of range.
            if (decodedUrl.length() < NATIVE_SCHEME.length()) {
                result = super.shouldOverrideUrlLoading(view, decodedUrl);
                return result;
            }

            String scheme = decodedUrl.substring(0, NATIVE_SCHEME.length());
            if (scheme.toUpperCase(Locale.CHINA).equals(NATIVE_SCHEME)) {
                decodedUrl = decodedUrl.substring(NATIVE_SCHEME.length());
                // 不交给WebView处理,直接跳转Native界面
                result = jumpNativeWgt(decodedUrl);
                return result;
            }

            result = super.shouldOverrideUrlLoading(view, decodedUrl);
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            UleLog.debug(TAG, "onPageFinished" + view.getTitle());
            // The flag is applied again once the page has finished, when view.getTitle holds the
            // page's real title for the title bar.
            setShowTitle(view, url);
            mApp.endLoading();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page stays blank instead of
            // continuing over a failed connection.
            handler.cancel();// 证书校验失败时拒绝加载
        }

    };

    private void closeLoading() {
        weakHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The delayed task may run after setup has changed, so it checks mApp before
                // ending the indicator.
                if (mApp != null)
                    mApp.endLoading();
            }
        }, 1000);
    }

    /**
     * Both overrides defer to the default behaviour; received titles are only logged, and the
     * title bar is driven by setShowTitle and jsSetTitleView.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            UleLog.debug(TAG, "onReceivedTitle" + title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    };

    /**
     * The cookie is written synchronously before the load is posted, so the first request already
     * carries it; posting makes the load run after onCreate has returned.
     */
    private void loadUrl() {
        // 设置前软件cookie策略
        writeDefaultCookie(mCookie);
        weakHandler.post(new Runnable() {

            @Override
            public void run() {
                if (plPayByPsbcMobileBankModel != null) {
                    // Produces a form body such as "transName=A&Plain=B&Signature=C"; the field
                    // order follows HashMap iteration.
                    String postParam = getEncodeParams(initPostParamsMap(), "UTF-8");
                    UleLog.debug(TAG, "action url is " + plPayByPsbcMobileBankModel.action);
                    UleLog.debug(TAG, "paramStr is " + postParam);
                    try {
                        mWebView.postUrl(plPayByPsbcMobileBankModel.action,
                                postParam.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    // 加载页面
                    mWebView.loadUrl(mUrl.replace("http//", "http://").replace("https//", "https://"));
                }
                // 将WebView当前显示置于顶端
                mWebView.bringToFront();
            }
        });
    }

    /**
     * Collects the three signed bank fields for the POST body; with no bank model the map is
     * empty, and null field values are turned into empty strings later in getEncodeParams.
     */
    protected Map<String, String> initPostParamsMap() {
        Map<String, String> body = new HashMap<String, String>();
        if (plPayByPsbcMobileBankModel != null) {
            body.put("transName", plPayByPsbcMobileBankModel.transName);
            body.put("Plain", plPayByPsbcMobileBankModel.Plain);
            body.put("Signature", plPayByPsbcMobileBankModel.Signature);
        }
        return body;
    }

    /**
     * URL-encodes each key and value, with null becoming "", and joins the pairs with '&' before
     * trimming the final '&'. For example {a:"x y", b:null} gives "a=x+y&b=", and an empty map
     * gives "". An unknown encoding name is rethrown as an unchecked exception.
     */
    protected String getEncodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(
                        entry.getKey() == null ? "" : entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry
                        .getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().equals("") ? "" : encodedParams.toString().substring(0,
                    encodedParams.toString().length() - 1);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /**
     * Stores one cookie, mall_cookie, with the value taken from the intent for a fixed domain, and
     * the log line leaves out the value. createInstance must come before
     * CookieSyncManager.getInstance, and sync pushes the change to storage.
     */
    private void writeDefaultCookie(String value) {
        UleLog.debug(TAG, "shopmall.example is mall_cookie=***;domain=shopmall.example");
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        cm.setCookie("shopmall.example", "mall_cookie=" + value + ";domain=shopmall.example");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Removes every cookie in the process-wide CookieManager, not just the one written in loadUrl,
     * so other WebViews in the app lose their cookies as well.
     */
    private void clearCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (cm != null) {
            cm.removeAllCookie();
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Adds an app marker to the default user agent; with client_type "c", market "m" and
     * versionCode "100" the suffix is " UleApp/android_c_m_100", which lets pages detect that they
     * run inside this SDK.
     */
    public void opUserAgent(WebSettings websettings) {

        if (null != websettings) {

            // 读取userAgent
            String user_agent = websettings.getUserAgentString();

            // 拼接发送用户信息参数
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(user_agent).append(" ").append("UleApp")
                    .append("/").append("android").append("_")
                    .append(UlePaySDKContext.mUlePayApi.getUleApiInfo().client_type).append("_")
                    .append(UlePaySDKContext.mUlePayApi.getUleApiInfo().android_market).append("_")
                    .append(UlePaySDKContext.mUlePayApi.getUleApiInfo().versionCode);
            websettings.setUserAgentString(stringBuilder.toString());

            UleLog.debug(TAG, "user_agent:" + websettings.getUserAgentString());
        }

    }

    /**
     * Called both from native-scheme links and from type "0" page actions. It returns true
     * whenever splitting on '_' gives at least one token, even an unknown one, so the WebView
     * treats such a link as handled.
     */
    private boolean jumpNativeWgt(String name) {
        UleLog.debug(TAG, "name: " + name);
        boolean result = false;
        String[] param = name.split("_");
        if (param != null && param.length > 0) {
            result = true;
        }
        else {
            return result;
        }

        // For ulePayCardResult, status "0" closes the page without setting a result, "1" reports
        // pay_success, "2" reports part_pay, and any other status leaves the page open.
        if (param[0].equals(ULEPAYCARDRESULT) && param.length >= 2) {
            if ("0".equalsIgnoreCase(param[1])) {
                finish();
            }
            else if ("1".equalsIgnoreCase(param[1])) {
                Intent it = new Intent();
                it.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "pay_success");
                setResult(Activity.RESULT_OK, it);
                finish();
            }
            else if ("2".equalsIgnoreCase(param[1])) {
                Intent it = new Intent();
                it.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "part_pay");
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        }
        else if (param[0].equals(popView_finish)) {
            finish();
        }
        return result;
    }

    /**
     * Matching ignores case, so "?uleNeedNativeTitle=FALSE" hides the bar. With "=true" the bar is
     * shown and takes the page's title. A URL that carries the flag with any other value leaves
     * the bar unchanged.
     */
    private void setShowTitle(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.toUpperCase(Locale.CHINA).contains(H5NATIVETITLE.toUpperCase(Locale.CHINA))) {
                if (url.toUpperCase(Locale.CHINA).contains(H5SHOWNATIVETITLE.toUpperCase(Locale.CHINA))) {
                    if (!TextUtils.isEmpty("" + view.getTitle())) {
                        titlebar.setTitle("" + view.getTitle());
                    }
                    titlebar.setVisibility(View.VISIBLE);
                }
                else if (url.toUpperCase(Locale.CHINA).contains(H5HIDENATIVETITLE.toUpperCase(Locale.CHINA))) {
                    titlebar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // In POST mode the bank page's outcome cannot be known here, so back always ends the
        // activity with pay_uncertain rather than stepping through the page history.
        if (plPayByPsbcMobileBankModel != null) {
            Intent it = new Intent();
            it.putExtra("com_norvavel_ule_paysdk_data_pay_result_key", "pay_uncertain");
            setResult(Activity.RESULT_OK, it);
            finish();
        }
        else {
            // Otherwise back steps through the page history first, and the activity only closes
            // once there is nothing left to go back to.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
            else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Only in POST mode, returns true when the history entry just before the current one is the
     * bank form's action URL; any exception while reading the history gives false.
     */
    private boolean backForwardUrlNeedClose() {
        if (plPayByPsbcMobileBankModel == null) {
            return false;
        }
        boolean flag = false;
        try {
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            if (backForwardList != null && backForwardList.getSize() > 0) {// 空也会有一条历史记录
                int currentIndex = backForwardList.getCurrentIndex();
                if (currentIndex >= 1) {
                    WebHistoryItem historyItem = backForwardList.getItemAtIndex(currentIndex - 1);
                    if (historyItem != null) {
                        String backPageUrl = historyItem.getUrl();
                        if (!TextUtils.isEmpty(backPageUrl)
                                && backPageUrl.equals(plPayByPsbcMobileBankModel.action)) {
                            flag = true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all cookies, including the session cookie written in loadUrl, so none of them
        // remain after the page closes; the soft keyboard is also hidden.
        clearCookie();
        this.hideSoftInuputKeyboards();
    }
}
