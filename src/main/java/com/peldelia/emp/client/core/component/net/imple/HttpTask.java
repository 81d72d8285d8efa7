package com.peldelia.emp.client.core.component.net.imple;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.net.ConnCookie;
import com.peldelia.emp.client.uitl.Stream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 一次 POST 请求：表单参数、原始数据、XML 或文件上传，在后台线程发送，结果在主线程交给 NetCallBack。
 * Cookie 按主机保存在 CookieStoreManager 中。
 */
public class HttpTask {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private List<? extends NameValuePair> params;
    private JSONArray heads;
    private String postData;
    private boolean postXml;
    private String xmlRoot;
    private String xmlPrefix;
    private JSONArray files;
    private boolean enableRedirect = true;

    public HttpTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void setParams(List<? extends NameValuePair> params) {
        this.params = params;
    }

    /**
     * @param heads 请求头 [{name, value}]
     * @param postData 原始请求体，非空时代替表单参数
     */
    public void setPostData(JSONArray heads, String postData) {
        this.heads = heads;
        this.postData = postData;
    }

    /**
     * @param postXml 是否把参数按 XML 发送：prefix&lt;root&gt;&lt;name&gt;value&lt;/name&gt;…&lt;/root&gt;
     */
    public void setPostXml(boolean postXml, String root, JSONArray heads, String prefix) {
        this.postXml = postXml;
        this.xmlRoot = root;
        this.heads = heads;
        this.xmlPrefix = prefix;
    }

    /**
     * @param files 上传文件 [{name, value: 本地路径}]
     */
    public void setFiles(JSONArray files) {
        this.files = files;
    }

    public void setEnableRedirect(boolean enableRedirect) {
        this.enableRedirect = enableRedirect;
    }

    public void request(final NetCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NetResult result = null;
                try {
                    result = execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final NetResult r = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(r);
                    }
                });
            }
        });
    }

    private NetResult execute() throws Exception {
        HttpPost post = new HttpPost(url);
        HttpConnectionParams.setConnectionTimeout(post.getParams(), ConnHttp.REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(post.getParams(), ConnHttp.REQUEST_TIMEOUT);
        HttpClientParams.setRedirecting(post.getParams(), enableRedirect);
        if (heads != null) {
            for (int i = 0; i < heads.size(); i++) {
                JSONObject head = heads.getJSONObject(i);
                post.addHeader(head.getString("name"), head.getString("value"));
            }
        }
        post.setEntity(createEntity(post));

        HttpContext httpContext = new BasicHttpContext();
        httpContext.setAttribute(ClientContext.COOKIE_STORE, CookieStoreManager.getCookieStore(url));
        HttpResponse response = HttpUtil.getHttpsClient().execute(post, httpContext);
        HttpEntity entity = response.getEntity();
        byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
        return new NetResult(response.getStatusLine().getStatusCode(), body, ConnCookie.getContentCharSet(entity));
    }

    private HttpEntity createEntity(HttpPost post) throws Exception {
        if (files != null && files.size() > 0) {
            return multipart(post);
        }
        if (postData != null) {
            return new StringEntity(postData, "UTF-8");
        }
        if (postXml) {
            StringBuilder xml = new StringBuilder(xmlPrefix == null ? "" : xmlPrefix);
            xml.append('<').append(xmlRoot).append('>');
            if (params != null) {
                for (NameValuePair nvp : params) {
                    xml.append('<').append(nvp.getName()).append('>').append(nvp.getValue() == null ? "" : escapeXml(nvp.getValue()))
                            .append("</").append(nvp.getName()).append('>');
                }
            }
            xml.append("</").append(xmlRoot).append('>');
            if (!post.containsHeader("Content-Type")) {
                post.addHeader("Content-Type", "text/xml;charset=UTF-8");
            }
            return new StringEntity(xml.toString(), "UTF-8");
        }
        return new UrlEncodedFormEntity(params == null ? java.util.Collections.<NameValuePair>emptyList() : params, "UTF-8");
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private HttpEntity multipart(HttpPost post) throws Exception {
        String boundary = "----EmpBoundary" + System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (NameValuePair nvp : params) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + nvp.getName()
                        + "\"\r\n\r\n" + (nvp.getValue() == null ? "" : nvp.getValue()) + "\r\n").getBytes("UTF-8"));
            }
        }
        for (int i = 0; i < files.size(); i++) {
            JSONObject file = files.getJSONObject(i);
            File f = new File(file.getString("value"));
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getString("name")
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(f);
            try {
                out.write(Stream.readBytes(in));
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        post.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
        return new ByteArrayEntity(out.toByteArray());
    }
}
