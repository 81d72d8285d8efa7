/*
 * Bridges page-side AJAX calls to an HttpTask. Setters and add methods store parameters, headers,
 * files, a raw body and XML options in fields. submit then builds a fresh task, picks the form
 * encoding from the action's suffix and the secured flag, and sends the request. The callback
 * decrypts or converts the reply, keeps it in responseText and reports through EventManager as the
 * model id plus "onSuccess" or "onFailure". Configuration must come before submit, because submit
 * reads the fields at call time. params and secured carry over into later submits on the same
 * instance.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.ConnHttp;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.security.ChannelConfig;
import com.peldelia.emp.client.core.security.SecurityMananger;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

public class NativeAjax extends BaseOtherNative {

    private static final long serialVersionUID = 1L;
    /**
     * Activity that owns each task and receives every EventManager callback.
     */
    private Activity context;
    /**
     * Raw action as set by the page. It is resolved to a remote address only inside submit and
     * getCookies, and its suffix picks the encoding path.
     */
    private String action;
    /**
     * Pairs build up across addParam and addParams and are never cleared here. Each submit sends
     * them together with that submit's own keys.
     */
    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Last reply body after decryption or XML conversion. It is null until a callback gets a
     * result, and each later reply overwrites it, including non-200 ones.
     */
    private String responseText;

    /**
     * Lazy cache of file entries. Null means getFiles has not yet seeded it from the model's files
     * property.
     */
    private JSONArray filesUrls = null;

    /**
     * Starts false. submit forces it true for .mobile actions, and it then stays true for later
     * submits unless setSecured resets it.
     */
    private boolean secured = false;

    // 传递XML的设置
    private boolean postxml = false;
    private String rootElement = "xml";
    private String xmlPrefix = "";

    /**
     * Raw body handed to the task with the headers. It stays null until a non-empty value is set.
     */
    private String postData = null;
    /**
     * Header objects are kept exactly as parsed from the page JSON. They reach the task twice,
     * once with the raw body and once with the XML settings.
     */
    private JSONArray heads = new JSONArray();
    boolean enableRedirect = true;

    public NativeAjax(Activity context) {
        this.context = context;
        setSecured("false");
    }

    public void setSecured(String secured) {
        this.secured = Boolean.parseBoolean(secured);
    }

    // 设置是否以XML方式传递
    public void setPostXml(String postxml){
        this.postxml = Boolean.parseBoolean(postxml);
    }

    // 设置传递xml根节点元素名称
    public void setPostXmlRoot(String rootElement) {
        if (Tools.isStrEmpty(rootElement)) {
            return;
        }
        this.rootElement = rootElement;
    }

    // 设置传递xml指定前缀
    public void setPostXmlPrefix(String postxmlPrefix) {
        if (Tools.isStrEmpty(postxmlPrefix)) {
            return;
        }
        this.xmlPrefix = postxmlPrefix;
    }

    // 设置传递到服务端的原始数据
    public void setPostData(String postData) {
        if (Tools.isStrEmpty(postData)) {
            return;
        }
        this.postData = postData;
    }

    /**
     * 设置请求超时时间
     *
     * @param timeout 秒
     */
    public void setTimeout(String timeout) {
        // This writes a static field of ConnHttp, so the timeout applies beyond this instance.
        // Seconds become milliseconds ("30" gives 30000), and non-numeric text throws
        // NumberFormatException to the caller.
        if (!Tools.isStrEmpty(timeout)) {
            ConnHttp.REQUEST_TIMEOUT = Integer.parseInt(timeout) * 1000;
        }
    }


    // 是否启用301、302跳转
    public void setEnableRedirect(String enableRedirectJson) {
        if (!Tools.isStrEmpty(enableRedirectJson)) {
            // Boolean.valueOf is true only for "true" in any letter case, so other non-empty text
            // such as "yes" turns redirects off.
            enableRedirect = Boolean.valueOf(enableRedirectJson);
        }
    }

    /**
     * 添加参数
     *
     * @param paramJson
     */
    public void addParam(String paramJson) {
        try {
            // Expects an object like {"name":"a","value":"1"}. Malformed JSON is printed and
            // skipped, and params is left unchanged.
            JSONObject newDataJS = JSONObject.parseObject(paramJson);
            String key = newDataJS.getString("name");
            String value = newDataJS.getString("value");
            params.add(new BasicNameValuePair(key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加多个参数
     *
     * @param paramsJson
     */
    public void addParams(String paramsJson) {
        Log4j.debug("ajax请求参数：" + paramsJson);
        if (paramsJson == null || "".equals(paramsJson)) {
            return;
        }
        try {
            JSONArray newDataJS = JSONArray.parseArray(paramsJson);
            for (int i = 0; i < newDataJS.size(); i++) {
                // Each element is turned back into text and parsed again, so every entry must be
                // an object with name and value. One try covers the whole loop, so a parse error
                // stops it and keeps the pairs already added.
                JSONObject dataJS = JSONObject.parseObject(newDataJS.get(i).toString());
                String key = dataJS.getString("name");
                String value = dataJS.getString("value");
                params.add(new BasicNameValuePair(key, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加请求头
     *
     * @param paramJson
     */
    public void addHeader(String paramJson) {
        if (Tools.isStrEmpty(paramJson)) {
            return;
        }
        // Unlike addParam, a malformed header string is not caught here, so the exception reaches
        // the caller.
        JSONObject newDataJS = JSONObject.parseObject(paramJson);
        heads.add(newDataJS);
    }

    /**
     * 添加文件
     *
     * @param file
     */
    public void addFile(String file) {
        if (Tools.isStrEmpty(file)) {
            return;
        }
        JSONObject fileJS = JSONObject.parseObject(file);
        String path = fileJS.getString("value");
        // The task receives the install-root path resolved from the given value; name and any
        // other keys stay as given.
        fileJS.put("value", ResourceManager.getResourcePathFromInstallRoot(path));
        getFiles().add(fileJS);
    }

    /**
     * 添加文件数组
     *
     * @param files
     */
    public void addFiles(String files) {
        if (Tools.isStrEmpty(files)) {
            return;
        }
        JSONArray filesJS = null;
        // A parse failure is swallowed and treated like no input. After that, each element is
        // added on its own, so a bad entry is printed and skipped without stopping the rest.
        try {
            filesJS = JSONArray.parseArray(files);
        } catch (Throwable e) {
        }
        if (filesJS == null) {
            return;
        }
        for (int i = 0; i < filesJS.size(); i++) {
            try {
                addFile(String.valueOf(filesJS.get(i)));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private JSONArray getFiles() {
        // The first call seeds the cache from the inherited files property, falling back to an
        // empty array if that lookup throws or returns null. Later calls return the same array, so
        // addFile entries pile up on it and later changes to the property are not seen.
        if (filesUrls != null) {
            return filesUrls;
        }
        JSONArray array;
        try {
            array = getPropertyJSONArray("files");
        } catch (Throwable e) {
            array = new JSONArray();
        }
        filesUrls = array == null ? new JSONArray() : array;
        return filesUrls;
    }

    public void setAction(String action) {
        this.action = action;
    }


    /**
     * ajax 提交
     */
    public void submit(String paramsJson) {
        String url = ResourceManager.getRemoteSrc(action);
        ArrayList<String> headers = new ArrayList<String>();
        if (Log.isDebug()) {
            android.util.Log.d("ajax", "action:" + url);
        }
        // Each submit creates a new task and replaces the field, so only the latest request is
        // referenced from this object.
        task = new HttpTask(context, url);

        //兼容.mobile和secured设置
        if (action.endsWith(".mobile")) {
            this.secured = true;
        }

        // Exactly "{}" skips form parameters entirely, so pairs collected by addParam and
        // addParams are not sent either. "{ }" with a space does not match and goes on to parsing.
        if (!"{}".equals(paramsJson)) {
            // These suffixes send the page JSON as one field and ignore the collected params. A
            // .biz.mobile action is already secured and gives data=SecurityMananger.encode(json).
            // An .ext action with secured false gives eos-ext set to the raw JSON text.
            if (action.endsWith(".ext") || action.endsWith(".biz.mobile")) {
                ArrayList<NameValuePair> encodeParams = encode(paramsJson);
                task.setParams(encodeParams);
            } else {
                JSONObject paramsJO = JSONObject.parseObject(paramsJson);
                // Copying leaves params itself unchanged. With params [a=1] and paramsJson
                // {"b":"2"}, the request carries a=1 then b=2, and a duplicate key is sent twice,
                // not replaced.
                ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>(params);
                for (String key : paramsJO.keySet()) {
                    requestParams.add(new BasicNameValuePair(key, paramsJO.getString(key)));
                }
                if (!this.secured) {
                    task.setParams(requestParams);
                } else {
                    // When secured but the channel is off, the merged pairs go out in plain form,
                    // the same as the unsecured branch; only the logging differs.
                    if (ChannelConfig.isUseChannel()) {
                        if (Log.isDebug()) {
                            android.util.Log.i("ajax", "走安全通道 yes");
                        }
                        // The list overload flattens the pairs into one text and encrypts it into
                        // a single data field.
                        ArrayList<NameValuePair> encodeParams = encode(requestParams);
                        task.setParams(encodeParams);
                    } else {//不走安全通道直接发
                        task.setParams(requestParams);
                        if (Log.isDebug()) {
                            android.util.Log.d("ajax", "不 走安全通道 no");

                        }
                    }
                }
            }
        }
        // Body, XML options, files and the redirect setting are applied whether or not form
        // parameters were set above.
        task.setPostData(heads, postData);
        task.setPostXml(postxml,rootElement,heads,xmlPrefix);
        task.setFiles(getFiles());
        task.setEnableRedirect(enableRedirect);
        task.request(new NetCallBack() {
            @Override
            public void callBack(NetResult result) {
                String data;
                // A null result is reported as a timeout with the string code "403", and
                // responseText keeps its previous value.
                if (result == null) {
                    EventManager.callBack(context, getModelId() + "onFailure", "403", "The request timed out");
                    return;
                }
                Log4j.debug("ajax请求返回状态码：" + result.getCode());
                // The channel marker is checked on the raw string before any decryption and is
                // reported as a failure with empty arguments.
                if ("CHANNELTIMEOUT".equals(result.getStringData())) {
                    String args = EventManager.getArgs("");
                    EventManager.callBack(context, getModelId() + "onFailure", args);
                    return;
                }
                // The secured branch decrypts the raw bytes and skips both charset decoding and
                // XML conversion, even when postxml is on.
                if (secured) {//数据解密
                    data = decode(result.getBytes());
                } else {
                    String charset = result.getCharset();
                    data = result.getStringData();
                    data = result.getStringDataBycharset(charset);
                    // postxml为true的时候，将返回的xml格式，转换为json格式
                    if (postxml){
                        android.util.Log.i("[xml2json-转换前]", data);
                        // Text before the first XML tag is dropped before conversion. "<xml" wins
                        // over "<?xml" when both occur, so "<?xml version="1.0"?><xml>..." is cut
                        // to start at "<xml>". A reply with neither marker passes on unconverted.
                        int index = data.indexOf("<xml");
                        int index2 = data.indexOf("<?xml");
                        if ((index > -1) || (index2 > -1)) {
                            if (index > -1) {
                                data = data.substring(index);
                            } else {
                                data = data.substring(index2);
                            }
                            data = JsonUtil.xml2JSON(data);
                        }
                    }
                }
                if (Log.isDebug()) {
                    android.util.Log.d("ajax", "responseText:" + data);
                }
                // Stored before the status check, so getResponseText also exposes the body of a
                // failed request.
                responseText = data;

                if (result.getCode() == 200) {
                    // An object reply is reparsed and reserialised, and if parsing fails the raw
                    // text is still reported as success. An array is handed to getArgs as a parsed
                    // JSONArray, and any other text passes through unchanged.
                    if (data.startsWith("{")) {
                        try {
                            data = JSONObject.parseObject(data).toJSONString();
                            String args = EventManager.getArgs(data);
                            EventManager.callBack(context, getModelId() + "onSuccess", args);
                        } catch (JSONException e) {
                            android.util.Log.e("JSONException", e.toString());
                            String args = EventManager.getArgs(data);
                            EventManager.callBack(context, getModelId() + "onSuccess", args);
                        }
                    } else if (data.startsWith("[")) {
                        try {
                            JSONArray arrayData = JSONArray.parseArray(data);
                            String args = EventManager.getArgs(arrayData);
                            EventManager.callBack(context, getModelId() + "onSuccess", args);
                        } catch (JSONException e) {
                            android.util.Log.e("JSONException", e.toString());
                            String args = EventManager.getArgs(data);
                            EventManager.callBack(context, getModelId() + "onSuccess", args);
                        }
                    } else {
                        String args = EventManager.getArgs(data);
                        EventManager.callBack(context, getModelId() + "onSuccess", args);
                    }
                } else {
                    // Any code other than 200, including other 2xx codes, counts as failure and
                    // carries the numeric code with the body.
                    EventManager.callBack(context, getModelId() + "onFailure", result.getCode(), data);
                }
            }
        });
    }

    /**
     * @return 返回结果
     */
    public String getResponseText() {
        // Returns the same value as getResult: null until a reply has been handled.
        return this.responseText;
    }

    /**
     * @return 返回结果
     */
    public String getResult() {
        return this.responseText;
    }

    private HttpTask task;

    /**
     * @return 设置加密方式
     */
    private ArrayList<NameValuePair> encode(ArrayList<NameValuePair> params) {
        // Without the channel the given list comes back as is, so the caller gets its own pairs
        // back.
        if (!ChannelConfig.isUseChannel()) {
            return params;
        }

        ArrayList<NameValuePair> base = new ArrayList<NameValuePair>();
        StringBuffer paramsstr = new StringBuffer();
        // Pairs are joined in order with a trailing separator, so [a=1,b=2] gives "a=1&b=2&".
        // Names and values are inserted without escaping.
        for (NameValuePair nvp : params) {
            paramsstr.append(nvp.getName());
            paramsstr.append("=");
            paramsstr.append(nvp.getValue());
            paramsstr.append("&");
        }
        String s = SecurityMananger.encode(paramsstr.toString());
        base.add(new BasicNameValuePair("data", s));

        return base;
    }

    /**
     * @return 设置加密方式
     */
    private ArrayList<NameValuePair> encode(String str) {
        ArrayList<NameValuePair> arraylist = new ArrayList<NameValuePair>();
        // Decides by the secured flag alone. Secured text is encrypted under data even when the
        // channel is off; otherwise the text goes out in clear as eos-ext.
        if (secured) {
            // 安全通道加密
            String s = SecurityMananger.encode(str);
            arraylist.add(new BasicNameValuePair("data", s));
        } else {
            arraylist.add(new BasicNameValuePair("eos-ext", str));
        }
        return arraylist;
    }

    /**
     *
     * @param bytes
     *            待解密的数据
     * @return 解密后数据
     */
    private String decode(byte bytes[]) {
        return SecurityMananger.decode(bytes);
    }

    /**
     * 获得 Cookie 值
     */
    public String getCookies() {
        // The cookie store is looked up by the resolved action, as submit sends it. If several
        // cookies share a name, the last one wins.
        org.apache.http.client.CookieStore instance = CookieStoreManager.getCookieStore(ResourceManager.getRemoteSrc(action));
        JSONObject cookies = new JSONObject();
        List<Cookie> cookieList = instance.getCookies();
        for (Cookie cookie : cookieList) {
            cookies.put(cookie.getName(), cookie.getValue());
        }
        // The result is a JSON object of name to value, such as {"SID":"x"}, or "{}" when the
        // store holds no cookies.
        return cookies.toJSONString();
    }

}
