/*
 * Wraps a JavaScript-enabled WebView as a widget model: creatUi builds the view and installs its
 * clients and listeners, and render then feeds widget properties such as url, loadData and value
 * into setters that load content. Navigation goes through shouldOverrideUrlLoading, which syncs
 * stored cookies into the WebView for http(s) pages and hands other schemes to external apps. Page
 * events go back through EventManager under event names prefixed with the model id. Callbacks
 * share three pieces of state: the last page origin, used as a payment Referer; a stopload flag
 * that blocks further http(s) navigation; and the httpUrl property, which decides which pages may
 * run script through the Emp bridge. creatUi must run before the setters and navigation methods,
 * since they dereference nativeView.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pay.model.WVJBWebView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.core.component.downfile.DownFile;
import com.peldelia.emp.client.core.component.downfile.DownFileProcess;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.umeng.UmUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ManifestUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class NativeWebView extends BaseWidgetModel implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The WebView created in creatUi; it is null until then.
     */
    private WVJBWebView nativeView = null;
    /**
     * Scheme and host of the last ordinary http(s) URL navigated to (see getDomain), sent as the
     * Referer when a payment-page URL is reloaded.
     */
    private String lastUrlDomain = null;
    /**
     * Set by stopLoad; while true, http(s) navigations are swallowed. Only the external-app
     * fallback in shouldOverrideUrlLoading clears it, and only when no app handles the URL.
     */
    private boolean stopload = false;
    /**
     * Settings of nativeView cached by creatUi; getUA checks it for null to tell whether creatUi
     * has run.
     */
    private WebSettings mWebSettingss;

    public NativeWebView(BaseActivity context) {
        super(context);
    }

    @Override
    public void creatUi() {
        nativeView = new WVJBWebView(context);
        setNativeWidget(nativeView);
        mWebSettingss = nativeView.getSettings();
        String sUserAgent = mWebSettingss.getUserAgentString();
        // Appends a marker, with no separating space, to the platform's default user agent so
        // served pages can recognise the app; getUA returns this combined string.
        mWebSettingss.setUserAgentString(sUserAgent + "(EMSJDAPP)");//拼接userAgent
        mWebSettingss.setAllowFileAccess(true);//设置可以访问文件
        mWebSettingss.setDomStorageEnabled(true);// 设置是否打开DOM存储API
        mWebSettingss.setJavaScriptEnabled(true);//设置可以支持js脚本
        mWebSettingss.setBlockNetworkImage(false);
        mWebSettingss.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettingss.setLoadsImagesAutomatically(true);
        mWebSettingss.setGeolocationEnabled(true);
        mWebSettingss.setMediaPlaybackRequiresUserGesture(false);
        nativeView.setHorizontalScrollBarEnabled(true);//水平显示滚动
        nativeView.setVerticalScrollBarEnabled(false); //垂直不显示滚动
        /* 设置webview兼容http不安全链接*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources instead of
            // blocking all of them.
            mWebSettingss.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        nativeView.setDownloadListener(new MyWebViewDownLoadListener());
        // Exposes JavascriptHandler to page script as the global object Emp, so a page calls
        // Emp.execute(script); the handler itself decides whether that page may.
        nativeView.addJavascriptInterface(new JavascriptHandler(), "Emp");
        // The WebViewClient callbacks below use this Activity, taken from the view's own context.
        final Activity act = (Activity) nativeView.getContext();

        nativeView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                /**
                 * 使用setLoadData时候，url会是一个base64加密的，对base64的url进行cookie的处理，会导致
                 * pingnull = '&pageref='一系列的问题，因此这里做了一个过滤
                 */
                if (url != null && !url.startsWith("data:text/html;")) {
                    // Pushes the cookie store held for this URL into the WebView again once the
                    // page finishes.
                    dealCookie(url);
                }
                // Fires the onFinished event with empty args for every finished page, including
                // data: pages skipped above.
                EventManager.callBack(act,
                        getModelId() + "onFinished", "");
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, and no event is sent to the page logic
                // for it.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Reports the platform error description as the argument of the onFailured event.
                EventManager.callBack(act,
                        getModelId() + "onFailured",
                        EventManager.getArgs(description));
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted URL is first reported as onStartLoad, decoded as UTF-8 where
                // possible; a URL the decoder rejects, such as one with a stray % sequence, is
                // reported raw instead.
                try {
                    EventManager.callBack(context, getModelId() + "onStartLoad",
                            URLDecoder.decode(url, "UTF-8"), "");
                } catch (Exception e) {
                    e.printStackTrace();
                    EventManager.callBack(context, getModelId() + "onStartLoad",
                            url, "");
                }

                // Returning true means this method handled the URL and the WebView must not load
                // it; returning false lets the WebView load it itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (url.startsWith("https://wx.tenpay.com")) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();

                        if (url.contains("orderapi.ems.com.cn")) {
                            extraHeaders.put("Referer", ManifestUtil.getMetaData("TENPAYURL"));
                        } else {
                            extraHeaders.put("Referer", lastUrlDomain);
                        }
                        view.loadUrl(url, extraHeaders);
                    } else {
                        // Ordinary http(s) pages record their origin and get their stored cookies
                        // synced before loading, so the request carries the session cookies.
                        lastUrlDomain = getDomain(url);
                        CookieStore cookieStore = CookieStoreManager.getCookieStore(url);
                        ConnCookie.syncToWebview(context, cookieStore, url);
                        // With stopload set the navigation is dropped and the current page stays.
                        if (stopload) {
                            return true;
                        } else {
                            //兼容Android 8.0以上,避免重定向的加载
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                view.loadUrl(url);
                                return true;
                            }
                            return false;
                        }
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipays")) {
                    //处理支付宝
                    if (UmUtil.isAliPayInstalled(context)) {
                        // Launched only when the installed-app check passes; otherwise the link is
                        // dropped silently, because the method still returns true. The two
                        // payment-scheme branches below behave the same way.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else if (url.startsWith("upwrp://")) {
                    //银联
                    if (UPPayAssistEx.checkWalletInstalled(context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    if (UmUtil.isWeixinAvilible(context)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                } else {
                    // Any other scheme is offered to an external activity.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles it and stopload is set, the flag is cleared here
                        // once and the URL is dropped.
                        if (stopload) {
                            stopload = false;
                            return true;
                        }
                        e.getMessage();
                        // Otherwise the WebView tries the URL itself, and a toast asks the user to
                        // install the client app.
                        view.loadUrl(url);
                        Toast.makeText(getContext(), "请先安装客户端", Toast.LENGTH_SHORT).show();

                    }
                }
                return true;
            }

        });

        nativeView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The dialog cannot be dismissed, so the request always ends in grant or deny;
                    // allowing grants every resource the page asked for.
                    new AlertDialog.Builder(context)
                            .setTitle("权限请求")
                            .setMessage(request.getOrigin() + "想使用您的摄像头或麦克风")
                            .setCancelable(false)
                            .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    request.grant(request.getResources());
                                }
                            }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    request.deny();
                                }
                            }).show();
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Both choices pass true as the retain flag, so the WebView remembers the answer
                // for this origin instead of prompting again; dismissing the cancelable dialog
                // invokes the callback with neither.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "想使用您当前位置").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // origin, allow, remember
                        callback.invoke(origin, true, true);
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // origin, allow, remember

                        callback.invoke(origin, false, true);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Each scroll callback sends the onScroll event with offsets converted by Tools.px2dip;
        // isBottom is "1" only from onPageEnd and "0" from the other two.
        nativeView.setOnScrollChangeListener(new WVJBWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                final JSONObject jon = new JSONObject();
                jon.put("x-coord", Tools.px2dip(context, l));
                jon.put("y-coord", Tools.px2dip(context, t));
                jon.put("isBottom", "1");
                String args = jon.toString();
                args = EventManager.getArgs(args);
                EventManager.callBack(getContext(), getModelId() + "onScroll", args);
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                final JSONObject jon = new JSONObject();
                jon.put("x-coord", Tools.px2dip(context, l));
                jon.put("y-coord", Tools.px2dip(context, t));
                jon.put("isBottom", "0");
                String args = EventManager.getArgs(jon.toString());
                EventManager.callBack(context, getModelId() + "onScroll", args);
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                final JSONObject jon = new JSONObject();
                jon.put("x-coord", Tools.px2dip(context, l));
                jon.put("y-coord", Tools.px2dip(context, t));
                jon.put("isBottom", "0");
                String args = jon.toString();
                args = EventManager.getArgs(args);
                EventManager.callBack(context, getModelId() + "onScroll", args);
            }
        });
    }

    public void stopLoad() {
        // Affects later navigations only; it does not halt the load in progress, which stop()
        // does.
        stopload = true;
    }

    /**
     * 获取UA
     */
    public String getUA() {
        if (mWebSettingss != null) {
            return mWebSettingss.getUserAgentString();
        }
        // Returns the literal string "null", not null, when creatUi has not run yet.
        return "null";
    }

    /**
     * Asks the user before downloading; on confirmation the file name lookup and the download
     * start on a new thread, because getReallyFileName makes a blocking HTTP request.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(final String remoteUrl, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // 处理遇到的下载行为
            new AlertDialog.Builder(context)
                    .setTitle("正在准备下载并打开文件")
                    .setMessage("确定吗？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Get file name from Content-Disposition field
                                    String fileName = getReallyFileName(remoteUrl);
                                    // Keeps only the part after the last slash, then strips quotes
                                    // and semicolons left over from a Content-Disposition value,
                                    // e.g. "report.pdf" in quotes becomes report.pdf.
                                    fileName = fileName
                                            .substring(fileName.lastIndexOf("/") + 1);
                                    // 过滤文件名中非法字符
                                    fileName = fileName.replace("\"", "");
                                    fileName = fileName.replace(";", "");

                                    // The file is written into the app download directory under
                                    // that name, so two downloads with the same name get the same
                                    // path.
                                    final String localPath = ResourceManager
                                            .getDownLoadDir() + fileName;
                                    DownFile file = new DownFile(context, remoteUrl, localPath,
                                            new DownFileProcess() {
                                                @Override
                                                public void onSuccess(File file) {
                                                    EventManager.callBack(context,
                                                            getModelId() + "onSuccess",
                                                            EventManager.getArgs(file.getName()));
                                                    // After reporting onSuccess, the finished file is
                                                    // opened through the capacity bridge with an
                                                    // argument shaped {"file":{"filename":localPath}}.
                                                    BaseCapacityBridge bb = new BaseCapacityBridge(context);


                                                    JSONObject fileObj = new JSONObject();
                                                    fileObj.put("filename", localPath);
                                                    JSONObject fileArg = new JSONObject();
                                                    fileArg.put("file", fileObj);
                                                    bb.openFile(fileArg);

                                                }

                                                @Override
                                                public void onFailure(int statusCode,
                                                                      String error_msg) {
                                                    // Failure and progress are reported as onFailure and
                                                    // loading events carrying the values DownFile
                                                    // supplies.
                                                    EventManager.callBack(context,
                                                            getModelId() + "onFailure",
                                                            error_msg, statusCode);
                                                }

                                                @Override
                                                public void loading(int count, int current) {
                                                    Log4j.debug("正在下载：" + count + " " + current);
                                                    EventManager.callBack(context,
                                                            getModelId() + "loading", count,
                                                            current);
                                                }
                                            });
                                    file.start();
                                }
                            }).start();
                            // The toast shows as soon as the thread starts, before the download
                            // finishes.
                            Toast.makeText(context, "正在下载文件，请稍后",
                                    Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton("否", null).show();
        }
    }

    /**
     * 获取远程文件的真实名字
     */
    private String getReallyFileName(String path) {
        // Returns null for an empty path, "" if the URL is malformed, and the whole input path if
        // the request fails with an I/O error.
        if (path == null || path.length() < 1) {
            return null;
        }
        String fileName = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            @SuppressWarnings("unused")
            int code = conn.getResponseCode();
            // After the response, getURL reflects any redirect the connection followed, so the
            // fallback name comes from the final location.
            url = conn.getURL();
            fileName = conn.getHeaderField("Content-Disposition");
            if (fileName != null && fileName.contains("filename=")) {
                // Takes the text after filename= up to the next semicolon: attachment;
                // filename="a.pdf"; x=1 gives "a.pdf" with its quotes, which the caller strips.
                fileName = fileName.substring(fileName.indexOf("filename=") + 9).split(";")[0];
            } else {
                // Without that header the URL path plus query is used, e.g. /docs/a.pdf?v=2, of
                // which the caller keeps a.pdf?v=2.
                fileName = url.getFile();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            fileName = path;
        } finally {
            // The connection is released on every path, including exceptions.
            if (conn != null)
                conn.disconnect();
        }
        return fileName;
    }

    /**
     * 供页面调用的js接口，在UI线程中执行传入的脚本
     */

    public class JavascriptHandler {

        /**
         * Called by page script on a WebView background thread; the work is posted to the UI
         * thread, where WebView state such as getUrl must be read.
         */
        @JavascriptInterface
        public void execute(final String str) {
            getContext().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Checks the page showing when the runnable runs, not when the call was made,
                    // against the httpUrl property that setHttpUrl records.
                    if (!isTrustedPage(nativeView.getUrl(), getProperty("httpUrl"))) {
                        return;
                    }
                    (context instanceof BaseActivity
                            ? ((BaseActivity) context).getJavascriptEngine() : null).evaluate(str);
                }
            });

        }
    }

    /** Whether a page may run script through Emp.execute: a local page, or one on the widget's or the app server's host. */
    static boolean isTrustedPage(String pageUrl, String httpUrl) {
        // A page with no URL yet is never trusted.
        if (pageUrl == null) {
            return false;
        }
        if (pageUrl.startsWith("file:") || pageUrl.startsWith("data:")) {
            return true;
        }
        String host = Uri.parse(pageUrl).getHost();
        return host != null && (httpUrl != null && host.equals(Uri.parse(httpUrl).getHost())
                || host.equals(Uri.parse(ConfigManager.getClientConfig().getAppUrl()).getHost()));
    }

    // Determines whether going backward is possible.
    public String canGoBack() {
        // Answers with the strings "true" or "false" rather than a boolean.
        if (nativeView.canGoBack()) {
            return "true";
        }
        return "false";
    }

    private void dealCookie(String path) {
        CookieStore cookieStore = CookieStoreManager.getCookieStore(path);
        ConnCookie.syncToWebview(context, cookieStore, path);
    }

    @Override
    public void render() {
        // url, loadData and value can each start a load in this order, so the last non-empty one
        // of them decides which content stays shown.
        super.render();
        setBackgroundColor(getProperty("backgroundColor"));
        setScrollbarStyle(getProperty("scrollbarStyle"));
        setBackgroundImage(getProperty("backgroundImage"));
        setUrl(getProperty("url"));
        setLoadData(getProperty("loadData"));
        setValue(getProperty("value"));
        setScaleEnable(getProperty("enableScale"));
    }

    private void setScaleEnable(String enableScale) {
        // An empty value leaves the zoom settings unchanged; any text other than true, in any
        // case, turns wide viewport, overview mode and zoom controls off.
        if (!Tools.isStrEmpty(enableScale)) {
            boolean enableScaleFlag = Boolean.parseBoolean(enableScale);
            nativeView.getSettings().setUseWideViewPort(enableScaleFlag);
            nativeView.getSettings().setLoadWithOverviewMode(enableScaleFlag);
            nativeView.getSettings().setBuiltInZoomControls(enableScaleFlag);
        }
    }


    public void setUrl(String url) {

        if (Tools.isStrEmpty(url)) {
            return;
        }
        // Values starting with http or / are resolved to a remote address; anything else is a
        // local page, using the generated copy on disk when it exists and the assets path
        // otherwise.
        if (url.startsWith("http") || url.startsWith("/")) {
            String remoteUrl = ResourceManager.getRemoteSrc(url);
            setHttpUrl(remoteUrl);
        } else {
            url = ResourceManager.getResourcePathFromSrcForWebview(url);
            String src = "";
            // The file: prefix is removed so the existence check sees a plain filesystem path.
            if (!FileUtil.isFileExist(url.replace("file:", ""))) {// 如果未生成到外部
                src = ResourceManager.convertWebviewHtmlToAssetPath(url);
            } else {
                src = url;
            }
            setLocalUrl(src);
        }

    }

    @Override
    public void setBackgroundColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for text it cannot parse.
            nativeView.setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setScrollbarStyle(String style) {
        if (!TextUtils.isEmpty(style)) {
            // Unrecognised style names are ignored; shown and hidden toggle both scrollbars,
            // overriding the defaults set in creatUi.
            if ("inside".equals(style)) {
                nativeView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            } else if ("outside".equals(style)) {
                nativeView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            } else if ("shown".equals(style)) {
                nativeView.setVerticalScrollBarEnabled(true);
                nativeView.setHorizontalScrollBarEnabled(true);
            } else if ("hidden".equals(style)) {
                nativeView.setVerticalScrollBarEnabled(false);
                nativeView.setHorizontalScrollBarEnabled(false);
            }
        }
    }

    @Override
    public void setBackgroundImage(String image) {
        if (Tools.isStrEmpty(image)) {
            return;
        }
        // The image source is stored as a property before it is decoded and applied.
        setProperty("backgroundImage", image);
        //先将背景设置为空，之后设置背景图片
        nativeView.setBackgroundColor(Color.TRANSPARENT);
        nativeView.setBackgroundDrawable(ImageUtil.bitmap2Drawable(ImageUtil
                .getBitmapFromSrc(image)));
    }

    /**
     * url 为http开头的远程路径
     *
     * @param url
     */
    public void setHttpUrl(String url) {
        if (null != url) {
            // Cookies are synced before loadUrl so the first request already carries them.
            CookieStore cookie = CookieStoreManager.getCookieStore(url);
            ConnCookie.syncToWebview(context, cookie, url);
            nativeView.loadUrl(url);
            // isTrustedPage reads this property to allow Emp.execute for pages on this host.
            setProperty("httpUrl", url);
        }
    }

    public void setDebuggingEnabled(String debugging) {
        // Only the text true, in any case, enables debugging; the setting is static and applies to
        // every WebView in the process.
        boolean debug = Boolean.parseBoolean(debugging);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debug);
        } else {
            Log.e("webview", "android version must be higher then KITKAT");
        }
    }

    public void setAllowUniversalAccess(String allow) {
        boolean alloww = Boolean.parseBoolean(allow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // When enabled, script in file: pages may read content from any origin.
            nativeView.getSettings().setAllowUniversalAccessFromFileURLs(alloww);
        } else {
            Log.e("webview",
                    "android version must be higher then JELLY_BEAN_MR1");
        }
    }

    /**
     * 执行js
     *
     * @param script
     */
    public void execute(String script) {
        // Runs the script in the currently loaded page by loading it as a javascript: URL.
        nativeView.loadUrl("javascript:" + script);
    }

    /**
     * Sets a URL to the local file in the assets directory.
     *
     * @param url
     *            The file;s URL to set.
     */
    public void setLocalUrl(String url) {
        if (null != url) {
            nativeView.loadUrl(url);
            // Recorded as localUrl; isTrustedPage does not use this property.
            setProperty("localUrl", url);
        }
    }

    /**
     * 以base64方式加载html内容
     *
     * @param url
     *            The html content to load.
     */
    public void setLoadData(String url) {
        if (null != url && !"".equals(url)) {
            // The HTML is base64-encoded before loadData so characters such as # and % in the
            // markup are not read as URL syntax; the page then has a data:text/html URL, which
            // onPageFinished skips for cookies.
            url = Base64.encodeToString(url.getBytes(), Base64.NO_PADDING);
            nativeView
                    .loadData(url, "text/html; charset=UTF-8", "base64");
        }
    }

    // Stops loading all resources.
    public void stop() {
        nativeView.stopLoading();
    }

    // Reloads the webpage.
    public void refresh() {
        nativeView.reload();
    }

    // Navigates to the previous item in the history list.
    public void goBack() {
        nativeView.goBack();
    }

    // Navigates to the next item in the history list.
    public void goForward() {
        nativeView.goForward();
    }

    @Override
    public void setValue(String value) {
        // A null value changes nothing; a value starting with http loads as a remote page, any
        // other text is rendered as HTML markup, and the value is then stored by the base class.
        if (value == null) {
            return;
        }
        if (value.startsWith("http")) {
            setHttpUrl(value);
        } else {
            setLoadData(value);
        }
        super.setValue(value);
    }

    @Override
    public String getValue() {
        // Always null; the displayed content is not read back.
        return null;

    }

    /**
     * 根据输入参数url，获取这个http url 的域名的一部分。
     */
    public String getDomain(String url) {
        int index = 0;
        int count = 0;
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                count++;
                if (count == 2) {
                } else if (count == 3) {
                    index = i;
                }
            }
        }
        return url.substring(0, index);
    }

    public void onScroll() {
        // Replaces the listener installed in creatUi with empty callbacks, so onScroll events stop
        // after this call.
        nativeView.setOnScrollChangeListener(new WVJBWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

            }
        });
    }
}
