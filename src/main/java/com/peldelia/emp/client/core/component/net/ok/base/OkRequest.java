/*
 * Builds OkHttp Request objects from a url and RequestParams. create picks a builder by type
 * constant. A POST switches to a multipart body when files are attached; otherwise dealMediaType
 * chooses between a JSON and a form body, and it may rewrite the params and set the Content-Type
 * header to match. Every builder takes its headers from the params' header map, so a header added
 * during that choice goes out with the request.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkRequest {

    public static final int GET = 0x001;
    public static final int POST = 0x002;
    public static final int PUT = 0x003;
    public static final int DELETE = 0x004;
    public static final int DOWNLOAD = 0x005;

    private final static String FORM = "application/x-www-form-urlencoded;charset=UTF-8";
    private final static String JSON = "application/json;charset=utf-8";
    private final static String XML = "application/xml";
    private final static String STREAM = "application/octet-stream";

    private final static MediaType MEDIA_TYPE_JSON = MediaType.parse(JSON);
    private final static MediaType MEDIA_TYPE_FORM = MediaType.parse(FORM);

    public static Request create(int type, String url, RequestParams params) {
        switch (type) {
            default:
                // Any value other than the five constants is rejected.
                throw new IllegalArgumentException("requestType not defined in " + OkRequest.class.getSimpleName() + ".create()");
            case OkRequest.GET:
                return OkRequest.createGet(url, params);
            case OkRequest.PUT:
                return OkRequest.createPut(url, params);
            case OkRequest.POST:
                //检查是否有文件，有就使用带文件列表的
                if (params != null && params.hasFile()) return OkRequest.createPostFile(url, params);
                return OkRequest.createPost(url, params);
            case OkRequest.DELETE:
                return OkRequest.createDelete(url, params);
            case OkRequest.DOWNLOAD:
                return OkRequest.createDownload(url, params);
        }
    }

    private static Request createGet(String url, RequestParams params) {
        // linkParams returns "" or a string starting with '?', which is appended as is; e.g. url
        // "/list" with a=1 becomes "/list?a=1".
        String linkParams = params == null ? "" : params.linkParams();

        Request request = new Request.Builder()
                .url(url + linkParams)
                .headers(Headers.of(params.getHeader()))
                .get()
                .build();
        return request;
    }

    private static Request createPost(String url, RequestParams params) {
        RequestBody requestBody;
        MediaType mediaType = dealMediaType(params);
        // JSON is chosen by subtype alone, so any charset on the parsed type plays no part here; a
        // missing JSON object sends an empty body.
        if (MEDIA_TYPE_JSON.subtype().equals(mediaType.subtype())) {
            requestBody = RequestBody.create(MEDIA_TYPE_JSON, params.getJsonParams() == null ? "" : params.getJsonParams().toJSONString());
        } else {
            // Every non-JSON type, including a caller-set XML type, falls back to a form body of
            // all key/value pairs.
            final FormBody.Builder builder = new FormBody.Builder();
            params.iteratorString(new RequestParams.KeyValueIteratorListener() {
                @Override
                public void onIterator(String key, String value) {
                    builder.add(key, value);
                }
            });
            requestBody = builder.build();
        }

        return new Request.Builder()
                .url(url)
                .headers(Headers.of(params.getHeader()))
                .post(requestBody)
                .build();
    }

    private static Request createPostFile(String url, RequestParams params) {
        // The boundary string is fixed; string fields are added before file parts, and each file
        // is sent as octet-stream under its own file name.
        final MultipartBody.Builder builder = new MultipartBody.Builder("ok---").setType(MultipartBody.FORM);

        if (params != null) {
            params.iteratorString(new RequestParams.KeyValueIteratorListener() {
                @Override
                public void onIterator(String key, String value) {
                    builder.addFormDataPart(key, value);
                }
            });

            params.iteratorFile(new RequestParams.KeyFileIteratorListener() {
                @Override
                public void onIterator(String key, File file) {
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse(STREAM), file));
                }
            });
        }

        return new Request.Builder()
                .url(url)
                .headers(Headers.of(params.getHeader()))
                .post(builder.build())
                .build();
    }

    private static Request createPut(String url, RequestParams params) {
        // Reuses the POST body selection, then switches the method to PUT with the same body and
        // headers.
        Request request = createPost(url, params);
        return request.newBuilder()
                .put(request.body())
                .build();
    }

    private static Request createDelete(String url, RequestParams params) {

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(params.getHeader()))
                .delete()
                .build();
        return request;
    }

    /**
     * Unlike createGet, the query params are not appended to the url.
     */
    private static Request createDownload(String url, RequestParams params) {

        Request request = new Request.Builder()
                .url(url)
                .headers(Headers.of(params.getHeader()))
                .get()
                .build();
        return request;
    }

    /**
     * Decides the body type and changes the params to agree with it. A caller-set Content-Type
     * wins. A JSON type with form params converts the form map to JSON, replacing any JSON object
     * set earlier. A form type with JSON params merges the JSON fields into the form map. Without
     * a Content-Type, any form param means form and none means JSON, and the header is then
     * written, so a RequestParams posted a second time takes the first branch.
     */
    private static MediaType dealMediaType(RequestParams params) {
        MediaType mediaType;
        if (params.getHeader().containsKey("Content-Type")) {//如果自己设置了 Content-Type
            mediaType = MediaType.parse(params.getHeader().get("Content-Type"));
            if (MEDIA_TYPE_JSON.subtype().equals(mediaType.subtype()) && params.getParams().size() > 0) {//如果设置 MEDIA_TYPE_JSON 和formParams size大于0，转化成json
                JSONObject json = makeMap2Json(params);
                params.addAllJson(json);
            } else if (MEDIA_TYPE_FORM.subtype().equals(mediaType.subtype()) && params.getJsonParams() != null) {//如果设置 MEDIA_TYPE_FORM 和JsonParams 不为空，转化成Form
                params.addAllForm(params.getJsonParams());
            }
        } else {
            //如果设置了参数，以表单提交。
            if (params.getParams().size() > 0) {
                mediaType = MEDIA_TYPE_FORM;
                //设置Content-Type
                params.addHeader("Content-Type", FORM);
            } else {
                //如果没有，以json提交
                mediaType = MEDIA_TYPE_JSON;
                params.addHeader("Content-Type", JSON);
            }

        }
        return mediaType;
    }

    /**
     * Flattens the multi-valued map into one JSON object; a key with several values keeps only the
     * last, e.g. a=[1,2] gives {"a":"2"}. Errors are printed and the partly filled object is
     * returned.
     */
    private static JSONObject makeMap2Json(RequestParams params) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> entry : params.getParams().entrySet()) {//遍历Key-Value的Map
                String key = entry.getKey();
                for (String value : entry.getValue()) {//遍历Key所对应的Value的List集合
                    json.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
