/*
 * Collects everything for one request: multi-valued string parameters, headers, an optional JSON
 * object, files for a multipart upload and a custom timeout. OkRequest reads these to build a
 * request and may change them on the way, adding a Content-Type header or copying values between
 * the form map and the JSON object.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams implements Serializable {
    private final Map<String, List<String>> paramsMap;
    private final Map<String, String> header;
    private final List<FileWrapper> fileList;
    private JSONObject paramsJson;
    private int timeout;

    public RequestParams() {
        paramsMap = new HashMap<>();
        header = new HashMap<>();
        fileList = new ArrayList<>();
    }

    /**
     * Values at or below Ok.CONNECT_TIMEOUT are ignored, so the timeout stays 0 or keeps its last
     * larger value; e.g. 5000 changes nothing, while 20000 is kept.
     */
    public void setTimeout(int timeout) {
        if (timeout > Ok.CONNECT_TIMEOUT)
            this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void addHeader(String key, String value) {
        header.put(key, value);
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, List<String>> getParams() {
        return paramsMap;
    }

    /**
     * Appends, so a repeated key becomes repeated pairs in queries and form bodies; addSingle
     * instead replaces the key's values.
     */
    public void add(String key, String value) {
        List<String> items = paramsMap.get(key);
        if (items == null) {
            items = new ArrayList<>();
            paramsMap.put(key, items);
        }
        items.add(value);
    }

    public void addSingle(String key, String value) {
        List<String> items = paramsMap.get(key);
        if (items == null) {
            items = new ArrayList<>();
            paramsMap.put(key, items);
        }
        items.clear();
        items.add(value);
    }

    public void addAllForm(JSONObject jsonObject) {
        for (String key : jsonObject.keySet()) {
            // Each JSON value is added in its string form and appended to any values the key
            // already has.
            add(key, jsonObject.getString(key));
        }
    }

    /**
     * Replaces the JSON object rather than merging into it.
     */
    public void addAllJson(JSONObject jsonObject) {
        this.paramsJson = jsonObject;
    }

    public JSONObject getJsonParams() {
        return paramsJson;
    }

    public List<String> get(String key) {
        return paramsMap.get(key);
    }

    public void remove(String key) {
        paramsMap.remove(key);
    }

    public boolean contains(String key) {
        return paramsMap.containsKey(key);
    }

    public void addFile(String key, File file) {
        fileList.add(new FileWrapper(key, file));
    }

    public void addFiles(String key, List<File> files) {
        for (File file : files) {
            addFile(key, file);
        }
    }

    public boolean hasFile() {
        return !fileList.isEmpty();
    }

    /**
     * Joins every pair as key=value, unencoded, separated by '&' after a leading '?'; e.g. a=[1,2]
     * gives "?a=1&a=2". Key order follows the HashMap. A lone '?' is dropped; otherwise the
     * trailing '&' is trimmed.
     */
    public String linkParams() {
        if (paramsMap.isEmpty()) return "";
        final StringBuilder sb = new StringBuilder("?");
        iteratorString(new KeyValueIteratorListener() {
            @Override
            public void onIterator(String key, String value) {
                sb.append(key).append("=").append(value).append("&");
            }
        });
        if (sb.length() == 1) {
            sb.deleteCharAt(0);
        } else {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    public void iteratorString(KeyValueIteratorListener listener) {
        if (listener == null || paramsMap.isEmpty()) return;
        for (Map.Entry<String, List<String>> entry : paramsMap.entrySet()) {
            List<String> valueList = entry.getValue();
            // A null list is treated as empty, so its key yields no pairs.
            if (valueList == null) {
                valueList = new ArrayList<>(0);
            }

            for (String value : valueList) {
                listener.onIterator(entry.getKey(), value);
            }
        }
    }

    public void iteratorFile(KeyFileIteratorListener listener) {
        if (listener == null || fileList.isEmpty()) return;
        for (FileWrapper wrapper : fileList) {
            listener.onIterator(wrapper.key, wrapper.file);
        }
    }

    interface KeyValueIteratorListener {
        void onIterator(String key, String value);
    }

    interface KeyFileIteratorListener {
        void onIterator(String key, File file);
    }

    /**
     * Pairs a form field name with a file; several files may share one key.
     */
    private final class FileWrapper {
        String key;
        File file;

        public FileWrapper(String key, File file) {
            this.key = key;
            this.file = file;
        }
    }
}
