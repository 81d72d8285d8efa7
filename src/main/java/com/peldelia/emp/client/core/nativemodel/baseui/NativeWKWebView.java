/*
 * Wraps a Tencent X5 WebView as a UI widget whose page, scrolling, background, zoom and user agent
 * come from model properties. creatUi must run first: it builds the view and settings and installs
 * the navigation, download, file-chooser and geolocation handlers, and most other methods
 * dereference nativeView. Navigation routes custom app schemes to external apps and copies stored
 * cookies into the view before http loads. File inputs keep the page's callback in
 * mUploadMessageForAndroid5 until onActivityResult answers it. Downloads resolve a file name over
 * the network on a worker thread, then save the file and open it.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.core.component.downfile.DownFile;
import com.peldelia.emp.client.core.component.downfile.DownFileProcess;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.umeng.UmUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ManifestUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * Widget model around one X5 WebView; page events are reported through EventManager under keys
 * made of the model id plus a suffix such as "onFinished".
 */
public class NativeWKWebView extends BaseWidgetModel implements Serializable{
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String PDF = "application/pdf";
    public static final String PPT = "application/vnd.ms-powerpoint";
    public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public static final String TEXT = "text/*";
    public static final String XLS = "application/vnd.ms-excel application/x-excel";
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final long serialVersionUID = 1L;
    /**
     * Created in creatUi; null until then.
     */
    private WebView nativeView = null;
    /**
     * Scheme and host of the last http(s) navigation, sent as the Referer when the page goes to a
     * wx.tenpay.com URL.
     */
    private String lastUrlDomain = null;

    /**
     * Set by stopLoad(); while true, shouldOverrideUrlLoading cancels http(s) navigations. It is
     * cleared only in the ActivityNotFoundException branch for non-http schemes.
     */
    private boolean stopLoad = false;
    /**
     * Last applied zoom setting, returned as text by isEnableScale.
     */
    private boolean enableScale = true;
    private android.webkit.ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; it must get exactly one onReceiveValue call (null
     * means nothing picked), then be cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes that onActivityResult switches on to tell camera, image-picker and
     * generic-file results apart.
     */
    public final static int FILE_CHOOSER_RESULT_CODE = 444;
    public final static int FILE_CAMERA_RESULT_CODE = 555;
    public static final int FILE_SELECT_FILE_CODE = 666;
    /**
     * Target file for the camera capture, set in takeCamera and read back in onActivityResult when
     * the result intent has no data.
     */
    private String cameraFielPath;
    /**
     * User agent captured after the "(EMSJDAPP)" suffix is appended, so resetUA restores the
     * suffixed string, not the stock one.
     */
    private String defaultUa;
    private WebSettings mWebSettings;
    private String[] mimeTypes = new String[] { "image/*", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/pdf", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-excel", "application/x-excel", "application/msword", "text/*" };

    public NativeWKWebView(BaseActivity context) {
        super(context);
    }

    /**
     * Builds the WebView, applies settings and handlers, exposes JavascriptHandler to page script
     * as "Emp", and finally registers this model with the activity.
     */
    @Override
    public void creatUi() {
        nativeView = new WebView(context);
        setNativeWidget(nativeView);
        mWebSettings = nativeView.getSettings();
        String UserAgent = mWebSettings.getUserAgentString();
        // Appends a fixed marker to the stock user agent string.
        String ua = UserAgent + "(EMSJDAPP)";
        mWebSettings.setUserAgentString(ua);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setGeolocationEnabled(true);
        nativeView.setHorizontalScrollBarEnabled(true);
        nativeView.setVerticalScrollBarEnabled(false);
        final int version = Build.VERSION.SDK_INT;
        defaultUa = mWebSettings.getUserAgentString();
        nativeView.setDownloadListener(new MyWebViewDownLoadListener());

        // 添加Javascript接口
        nativeView.addJavascriptInterface(new JavascriptHandler(), "Emp");

        // The view's context is cast to Activity for the EventManager callbacks below.
        Activity a = (Activity) nativeView.getContext();
        nativeView.setWebViewClient(new WebViewClient() {
            // After each page load, cookies are synced again and the "onFinished" event is fired.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Inline content loaded through setLoadData has a data:text/html URL and has no
                // cookie store to sync, so it is skipped.
                if (url != null && !url.startsWith("data:text/html;")) {
                    dealCookie(url);
                }
                EventManager.callBack(a, getModelId() + "onFinished", "");
            }

            // Every SSL error cancels the request, so the failing page does not load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Reports load errors as "onFailured" with the error description as argument.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                EventManager.callBack(a, getModelId() + "onFailured", EventManager.getArgs(description));
            }

            // Returning true means this code handled the URL and the WebView must not load it
            // itself; every non-http(s) URL ends in true.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Fires "onStartLoad" for every navigation before any filtering.
                EventManager.callBack(context, getModelId() + "onStartLoad", url, "");
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    // Each payment scheme opens its app only when that app is installed; otherwise
                    // the navigation is swallowed without a message.
                    if (url.startsWith("alipays:") || url.startsWith("alipays")) {
                        if (UmUtil.isAliPayInstalled(context)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                        }
                        return true;
                    } else if (url.startsWith("upwrp://")) {
                        if (UPPayAssistEx.checkWalletInstalled(context)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                        }
                        return true;
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        if (UmUtil.isWeixinAvilible(context)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(intent);
                        }
                        return true;
                    }
                    // Any other custom scheme is handed to the system. If no app can handle it,
                    // the URL is loaded in the view unless stopLoad is set, and an install hint is
                    // shown.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A pending stop consumes the flag here and drops the navigation.
                        if (stopLoad) {
                            stopLoad = false;
                            return true;
                        }
                        e.getMessage();
                        view.loadUrl(url);
                        Toast.makeText(getContext(), "请先安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // wx.tenpay.com pages are loaded with an explicit Referer header: the TENPAYURL
                // manifest meta-data when the URL contains "orderapi.example", otherwise the
                // domain of the previous page.
                if (url.startsWith("https://wx.tenpay.com")) {
                    final Map<String, String> extraHeaders = new HashMap<String, String>();
                    if (url.contains("orderapi.example")) {
                        extraHeaders.put("Referer", ManifestUtil.getMetaData("TENPAYURL"));
                    } else {
                        extraHeaders.put("Referer", lastUrlDomain);
                    }
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Ordinary http(s) navigation: the domain is remembered for the Referer case above
                // and cookies are synced before the page requests anything.
                lastUrlDomain = getDomain(url);
                CookieStore cookieStore = CookieStoreManager.getCookieStore(url);
                ConnCookie.syncToWebview(context, cookieStore, url);
                // stopLoad blocks the navigation but is not cleared on this path.
                if (stopLoad) {
                    return true;
                }
                // Below Android O the URL is loaded explicitly and true returned; from O on, false
                // lets the WebView load it itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

        nativeView.setWebChromeClient(new WebChromeClient() {
            // Asks the user before a page gets location; the third invoke argument true makes the
            // WebView remember the answer for that origin.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("位置信息");
                builder.setMessage(origin + "想使用您当前位置").setCancelable(true).setPositiveButton("允许", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, true);
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, true);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                mUploadMessageForAndroid5 = uploadMsg;

                boolean hasImageAccept = false;
                for (String acceptType : fileChooserParams.getAcceptTypes()) {
                    if ("image/*".equals(acceptType)) {
                        hasImageAccept = true;
                        break;
                    }
                }

                if (hasImageAccept)
                    openImageChooserActivity();
                else
                    openFileChooseProcess();

                return true;
            }
        });

        context.setNativeWkWebView(this);
    }

    /**
     * Requests storage access, then opens a generic picker limited to mimeTypes; its result
     * arrives with FILE_SELECT_FILE_CODE.
     */
    private void openFileChooseProcess() {

        context.requestGroupPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new AbstractPermissionHandler() {

            @Override
            public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                boolean canUse = true;
                // Any single denied permission counts as a refusal.
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        canUse = false;
                        break;
                    }
                }

                if (canUse) {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    context.startActivityForResult(Intent.createChooser(i, "Choose"), FILE_SELECT_FILE_CODE);
                } else {
                    Toast.makeText(getContext(), "请开启应用存储权限", Toast.LENGTH_SHORT).show();
                    // On refusal the page is told nothing was picked, so its pending file input is
                    // answered and released.
                    if (mUploadMessageForAndroid5 != null) {
                        mUploadMessageForAndroid5.onReceiveValue(null);
                        mUploadMessageForAndroid5 = null;
                    }
                }
            }
        });
    }

    /**
     * Shows a two-button dialog: the negative button captures with the camera after camera and
     * storage permission, the positive one picks from the gallery after storage permission.
     */
    public void openImageChooserActivity() {
        new AlertDialog.Builder(context).setMessage("请选择").setNegativeButton("相机", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int which) {

                context.requestGroupPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE }, new AbstractPermissionHandler() {

                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        boolean canUse = true;
                        for (int i : grantResults) {
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                canUse = false;
                                break;
                            }
                        }

                        if (canUse) {
                            takeCamera();
                        } else {
                            Toast.makeText(getContext(), "请开启应用拍照及存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The dialog is dismissed right after the permission request is issued, not after
                // the user answers it.
                dialog.dismiss();
            }

        }).setPositiveButton("相册", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int which) {
                context.requestGroupPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new AbstractPermissionHandler() {

                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        boolean canUse = true;
                        for (int i : grantResults) {
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                canUse = false;
                                break;
                            }
                        }

                        if (canUse) {
                            takePhoto();
                        } else {
                            Toast.makeText(getContext(), "请开启应用存储权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * Starts a camera capture that writes a JPEG named by the current time in milliseconds at the
     * root of external storage.
     */
    private void takeCamera() {
        cameraFielPath = Environment.getExternalStorageDirectory() + "//" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(cameraFielPath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is shared with the camera app through the package's ".fileprovider" authority;
        // this needs a matching FileProvider entry in the manifest.
        Uri cameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", vFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        context.startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
    }

    /**
     * Opens a chooser for any openable image; the result arrives with FILE_CHOOSER_RESULT_CODE.
     */
    private void takePhoto() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        context.startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Only sets a flag; the current load continues and only later navigations are affected.
     */
    public void stopLoad() {
        stopLoad = true;
    }

    /**
     * Returns the literal text "null" when called before creatUi.
     */
    public String getUA() {
        if (mWebSettings != null) {
            return mWebSettings.getUserAgentString();
        }
        return "null";
    }

    public void setUA(String ua) {
        if (mWebSettings != null) {
            mWebSettings.setUserAgent(ua);
        }
    }

    /**
     * Restores the user agent captured in creatUi, including the appended marker.
     */
    public void resetUA() {
        if (mWebSettings != null) {
            mWebSettings.setUserAgent(defaultUa);
        }
    }

    /**
     * Boolean state reported as the text "true" or "false".
     */
    public String isEnableScale() {
        return enableScale ? "true" : "false";
    }

    /**
     * Public form of the zoom switch; it also does nothing before creatUi. Boolean.parseBoolean
     * accepts only "true" in any letter case, so "yes" or "1" turns zoom off.
     */
    public void setEnableScale(String enableScale) {
        if (mWebSettings == null || Tools.isStrEmpty(enableScale)) {
            return;
        }
        boolean enable = Boolean.parseBoolean(enableScale);
        nativeView.getSettings().setUseWideViewPort(enable);
        nativeView.getSettings().setLoadWithOverviewMode(enable);
        nativeView.getSettings().setBuiltInZoomControls(enable);
        this.enableScale = enable;
    }

    /**
     * This widget reports no value.
     */
    @Override
    public String getValue() {
        return null;
    }

    /**
     * Asks for confirmation, then resolves the file name and downloads on a new thread, because
     * the name lookup opens an HTTP connection.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        public void onDownloadStart(final String remoteUrl, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
            new AlertDialog.Builder(context).setTitle("正在准备下载并打开文件").setMessage("确定吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // For a non-empty URL the lookup never returns null; it falls back to
                            // the last path segment and then to a timestamp.
                            String fileName = getReallyFileName(remoteUrl);
                            // Cuts the name out of a Content-Disposition value. Example:
                            // attachment; filename="report.pdf" becomes "report.pdf" with quotes,
                            // and the quotes are removed below, giving report.pdf.
                            int nameIndex = fileName.indexOf("filename=");
                            if (nameIndex >= 0) {
                                fileName = fileName.substring(nameIndex + "filename=".length());
                                int nameEnd = fileName.indexOf(";");
                                if (nameEnd >= 0) {
                                    fileName = fileName.substring(0, nameEnd);
                                }
                            }
                            // Keeps only the part after the last slash, e.g. "/files/a.doc" from
                            // the URL fallback becomes "a.doc"; a query string, if present, stays
                            // in the name.
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            fileName = fileName.replace("\"", "");
                            fileName = fileName.replace(";", "");
                            // The download overwrites any file of the same name in the download
                            // directory.
                            final String localPath = ResourceManager.getDownLoadDir() + fileName;
                            // Download progress and outcome are forwarded to script as "loading",
                            // "onSuccess" and "onFailure" events; on success the file is opened
                            // through the bridge's openFile with its local path.
                            final DownFile downFile = new DownFile(context, remoteUrl, localPath,
                                    new DownFileProcess() {
                                        @Override
                                        public void onSuccess(File file) {
                                            // 文件下载成功
                                            EventManager.callBack(context, getModelId() + "onSuccess", EventManager.getArgs(file.getName()));
                                            //通过文件预览器打开这个下载的文件，传入下载的文件名
                                            BaseCapacityBridge bridge = new BaseCapacityBridge(context);
                                            JSONObject fileInfo = new JSONObject();
                                            fileInfo.put("filename", localPath);
                                            JSONObject args = new JSONObject();
                                            args.put("file", fileInfo);
                                            bridge.openFile(args);
                                        }

                                        @Override
                                        public void onFailure(int srcFileSize, String responseDesc) {
                                            EventManager.callBack(context, getModelId() + "onFailure", responseDesc, srcFileSize);
                                        }

                                        @Override
                                        public void loading(int progress, int total) {
                                            Log4j.debug("正在下载：" + progress + " " + total);
                                            EventManager.callBack(context, getModelId() + "loading", progress, total);
                                        }
                                    });
                            downFile.start();
                        }
                    }).start();
                    // Shown on the UI thread at once, while the download thread is still starting.
                    Toast.makeText(context, "正在下载文件，请稍后", Toast.LENGTH_SHORT).show();

                }
            }).setNegativeButton("否", null).show();
        }
    }

    /**
     * 获取下载的文件名
     */
    private String getReallyFileName(String downurl) {
        // Opens a connection to read Content-Disposition, falling back to the path of the final
        // URL after redirects. Connection errors are only logged, leaving the empty name so the
        // later fallback applies.
        String filename = "";
        if (downurl == null || downurl.length() < 1) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(downurl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            int responseCode = conn.getResponseCode();

            // The final URL reflects any redirects the connection followed, so the fallback name
            // comes from the real file location.
            URL resultUrl = conn.getURL();

            //获取下载的文件名，注意要用getHeaderField("Content-Disposition")
            filename = conn.getHeaderField("Content-Disposition");
            if (filename == null || filename.length() < 1) { //如果获取不到，从Url中获取  
                filename = resultUrl.getFile();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Last fallback: the last path segment of the original URL, then the current time in
        // milliseconds when there is none.
        if (filename == null || filename.length() < 1) {
            filename = Uri.parse(downurl).getLastPathSegment();
            if (filename == null || filename.length() < 1) {
                filename = String.valueOf(System.currentTimeMillis());
            }
        }
        return filename;
    }

    /**
     * Back-history availability as the text "true" or "false".
     */
    public String canGoBack() {
        if (nativeView.canGoBack()) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Copies stored cookies for the URL into the WebView's cookie storage.
     */
    private void dealCookie(String url) {
        CookieStore cookieStore = CookieStoreManager.getCookieStore(url);
        ConnCookie.syncToWebview(context, cookieStore, url);
    }

    /**
     * Applies the model properties in a fixed order. url, loadData and value can each start a
     * load, and each new load replaces the one requested before it.
     */
    @Override
    public void render() {
        super.render();
        setBackgroundColor(getProperty("backgroundColor"));
        setScrollbarStyle(getProperty("scrollbarStyle"));
        setBackgroundImage(getProperty("backgroundImage"));
        setUrl(getProperty("url"));
        setLoadData(getProperty("loadData"));
        setValue(getProperty("value"));
        setScaleEnable(getProperty("enableScale"));
    }

    /**
     * Same effect as setEnableScale without the settings null check; render calls it.
     */
    private void setScaleEnable(String enable) {
        if (Tools.isStrEmpty(enable)) {
            return;
        }

        boolean isEnabled = Boolean.parseBoolean(enable);
        nativeView.getSettings().setUseWideViewPort(isEnabled);
        nativeView.getSettings().setLoadWithOverviewMode(isEnabled);
        nativeView.getSettings().setBuiltInZoomControls(isEnabled);
        this.enableScale = isEnabled;
    }

    /**
     * URLs starting with "http" or "/" load as remote pages. Anything else is resolved as a local
     * resource and falls back to an asset path when no file exists at the resolved path with
     * "file:" removed.
     */
    public void setUrl(String url) {
        if(Tools.isStrEmpty(url)) {
            return;
        }
        if(url.startsWith("http") || url.startsWith("/")) {
            setHttpUrl(ResourceManager.getRemoteSrc(url));
        } else {
            url = ResourceManager.getResourcePathFromSrcForWebview(url);
            url =  FileUtil.isFileExist(url.replace("file:", "")) ? url
                    : ResourceManager.convertWebviewHtmlToAssetPath(url);
            File urlFile = new File(url);
            setLocalUrl(url);
        }
    }

    /**
     * Accepts any format Color.parseColor does, such as "#RRGGBB", "#AARRGGBB" or "red"; other
     * text makes it throw IllegalArgumentException.
     */
    @Override
    public void setBackgroundColor(String backgroundColor) {
        if (TextUtils.isEmpty(backgroundColor)) {
            return;
        }
        nativeView.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    /**
     * Only "inside", "outside", "shown" and "hidden" have an effect; other values are ignored.
     */
    public void setScrollbarStyle(String scrollbarStyle) {
        if (TextUtils.isEmpty(scrollbarStyle)) {
            return;
        }

        if ("inside".equals(scrollbarStyle)) {
            nativeView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        } else if ("outside".equals(scrollbarStyle)) {
            nativeView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        } else if ("shown".equals(scrollbarStyle)) {

            nativeView.setVerticalScrollBarEnabled(true);
            nativeView.setHorizontalScrollBarEnabled(true);
        } else if ("hidden".equals(scrollbarStyle)) {
            nativeView.setVerticalScrollBarEnabled(false);
            nativeView.setHorizontalScrollBarEnabled(false);
        }
    }

    @Override
    public void setBackgroundImage(String backgroundImage) {
        if (Tools.isStrEmpty(backgroundImage)) {
            return;
        }
        // The source is stored as a property so it can be read back later.
        setProperty("backgroundImage", backgroundImage);

        Bitmap map = ImageUtil.getBitmapFromSrc(backgroundImage);
        // The colour is cleared first and the bitmap drawable then replaces the view background.
        nativeView.setBackgroundColor(Color.TRANSPARENT);

        nativeView.setBackgroundDrawable(ImageUtil.bitmap2Drawable(map));
    }

    /**
     * Cookies are synced before loadUrl so the first request carries them.
     */
    public void setHttpUrl(String httpUrl) {
        if (httpUrl != null) {
            CookieStore cookieStore = CookieStoreManager.getCookieStore(httpUrl);
            ConnCookie.syncToWebview(context, cookieStore, httpUrl);
            nativeView.loadUrl(httpUrl);

            // The stored httpUrl is what JavascriptHandler compares the current page against
            // before running script.
            setProperty("httpUrl", httpUrl);

        }
    }

    // debugging-enabled  webkit调试
    public void setDebuggingEnabled(String enabled) {
        // Uses the platform WebView's static switch, which covers all platform WebViews in the
        // process; any text but "true" disables it.
        boolean enableFlag = Boolean.parseBoolean(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.webkit.WebView.setWebContentsDebuggingEnabled(enableFlag);
        } else {
            Log.e("webview", "android version must be higher then KITKAT");
        }
    }

    // allow-universal-access webview容器允许跨域访问
    public void setAllowUniversalAccess(String enabled) {
        // Lets script on file: pages reach any origin when enabled; below API 17 only an error is
        // logged.
        boolean enableFlag = Boolean.parseBoolean(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nativeView.getSettings().setAllowUniversalAccessFromFileURLs(enableFlag);
        } else {
            Log.e("webview", "android version must be higher then JELLY_BEAN_MR1");
        }
    }

    //execute(function)  function:字符串，一段javascript代码
    public void execute(String javascript) {
        // Runs the script in the current page as a javascript: URL; the result is not returned.
        nativeView.loadUrl("javascript:" + javascript);
    }

    /**
     * Loads the path as given and records it as the "localUrl" property.
     */
    public void setLocalUrl(String localUrl) {
        if (localUrl != null) {
            nativeView.loadUrl(localUrl);
            setProperty("localUrl", localUrl);
        }
    }

    /**
     * Shows an HTML string as UTF-8; the null encoding means the content is not treated as base64.
     */
    public void setLoadData(String loadData) {
        if (loadData == null || "".equals(loadData)) {
            return;
        }
        nativeView.loadData(loadData, "text/html; charset=UTF-8", null);
    }

    public void stop() {
        nativeView.stopLoading();
    }

    public void refresh() {
        nativeView.reload();
    }

    public void goBack() {
        nativeView.goBack();
    }

    public void goForward() {
        nativeView.goForward();
    }

    /**
     * A value starting with "http" is loaded as a URL; any other text is shown as HTML.
     */
    @Override
    public void setValue(String value) {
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

    /** 
     * 得到域名 
     */
    public String getDomain(String url) {
        int index = 0;
        int count = 0;
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                count++;
                if (count == 2) {
                    continue;
                }
                if (count == 3) {
                    index = i;
                }
            }
        }
        return url.substring(0, index);
    }

    /**
     * Methods exposed to page script under the name "Emp".
     */
    public class JavascriptHandler {
        @JavascriptInterface
        public void execute(final String script) {

            // Calls from page script arrive off the UI thread, so the work is moved there before
            // the view is touched.
            getContext().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Script runs only when the current page passes the isTrustedPage check
                    // against the URL stored by setHttpUrl; otherwise the call is silently
                    // dropped.
                    if (!NativeWebView.isTrustedPage(nativeView.getUrl(), getProperty("httpUrl"))) {
                        return;
                    }
                    (context instanceof BaseActivity ? ((BaseActivity) context).getJavascriptEngine() : null).evaluate(script);
                }
            });
        }
    }

    /**
     * Called with only the request code and data intent, so a cancelled picker shows up as a null
     * intent and the page receives null.
     */
    public void onActivityResult(int requestCode, Intent intent) {

        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri uri = null;
            // Camera apps given EXTRA_OUTPUT often return no data, so the captured file is used
            // when it exists.
            if ((intent == null || intent.getData() == null) && hasFile(cameraFielPath)) {
                uri = Uri.fromFile(new File(cameraFielPath));
            } else if (intent != null) {
                uri = intent.getData();
            }
            if (mUploadMessageForAndroid5 != null) {
                // The page's file input is answered once and then released.
                mUploadMessageForAndroid5.onReceiveValue(uri == null ? null : new Uri[] { uri });
                mUploadMessageForAndroid5 = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (mUploadMessageForAndroid5 != null) {
                onActivityResultAboveL(intent);
            }
        } else if (requestCode == FILE_SELECT_FILE_CODE) {
            if (intent != null) {
                File file = new File(intent.getDataString());
            }
            if (mUploadMessageForAndroid5 != null) {
                onActivityResultAboveL(intent);
            }
        }
    }

    /**
     * Looks up the file-system path stored in the DATA column of the first row for a content URI;
     * the cursor is closed even when the lookup throws.
     */
    public String getRealPathFromURI(Context ctx, Uri uri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = ctx.getContentResolver().query(uri, proj, null, null, null);
            // Throws IllegalArgumentException when the provider has no DATA column.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean hasFile(String path) {
        // A null path makes new File throw, which is caught and reported as false.
        boolean exists = true;
        try {
            File file = new File(path);
            if (!file.exists()) {
                exists = false;
            }

        } catch (Exception e) {
            android.util.Log.i("error", e.toString());
            exists = false;
        }

        return exists;
    }

    /**
     * Builds the answer for the pending file input: every URI from a multi-select ClipData,
     * replaced by the single data URI when one is present.
     */
    private void onActivityResultAboveL(Intent intent) {

        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // When both are set, the data URI wins, so a multi-selection arrives as one file.
            if (dataString != null)
                results = new Uri[] { Uri.parse(dataString) };
        }

        // Callers check the callback for null first; it is cleared afterwards so no second answer
        // is sent.
        mUploadMessageForAndroid5.onReceiveValue(results);
        mUploadMessageForAndroid5 = null;
    }

}
