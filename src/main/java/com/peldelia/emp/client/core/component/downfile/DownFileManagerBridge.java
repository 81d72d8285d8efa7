package com.peldelia.emp.client.core.component.downfile;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面发起的下载，按 key 管理：开始、暂停、续传、删除。结果以 key+"onSuccess"、key+"onFailure"、
 * key+"onLoading" 回调页面。
 */
public class DownFileManagerBridge {

    private static DownFileManagerBridge instance;

    private final Map<String, DownFile> downFiles = new HashMap<String, DownFile>();
    private BaseActivity context;

    public static synchronized DownFileManagerBridge getInstance(BaseActivity context) {
        if (instance == null) {
            instance = new DownFileManagerBridge();
        }
        instance.context = context;
        return instance;
    }

    /**
     * @param json {key, url, localPath}；localPath 相对下载目录
     */
    public void downFile(String json) {
        JSONObject jo = JSONObject.parseObject(json);
        start(jo.getString("key"), jo.getString("url"), jo.getString("localPath"), false);
    }

    /**
     * @param json {key}
     */
    public void pauseDonwFile(String json) {
        DownFile downFile = downFiles.get(JSONObject.parseObject(json).getString("key"));
        if (downFile != null) {
            downFile.stop();
        }
    }

    /**
     * 停止下载并删除已下载的部分
     *
     * @param json {key}
     */
    public void deleteDownFile(String json) {
        DownFile downFile = downFiles.remove(JSONObject.parseObject(json).getString("key"));
        if (downFile != null) {
            downFile.stop();
            new File(downFile.getLocalPath()).delete();
        }
    }

    /**
     * 从已下载的长度继续下载
     *
     * @param url {url, key}
     * @param json {localPath}
     */
    public void reStartDownFile(String url, String json) {
        JSONObject source = JSONObject.parseObject(url);
        start(source.getString("key"), source.getString("url"), JSONObject.parseObject(json).getString("localPath"), true);
    }

    private static boolean isInDownLoadDir(String path) {
        try {
            String dir = new File(ResourceManager.getDownLoadDir()).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(dir);
        } catch (IOException e) {
            return false;
        }
    }

    private void start(final String key, String url, String localPath, boolean resume) {
        final BaseActivity page = context;
        String target = ResourceManager.getDownLoadDir() + localPath;
        if (!isInDownLoadDir(target)) {
            return;
        }
        DownFile downFile = new DownFile(page, ResourceManager.getRemoteSrc(url), target,
                new DownFileProcess() {
                    @Override
                    public void onSuccess(File file) {
                        EventManager.callBack(page, key + "onSuccess", EventManager.getArgs(file.getName()));
                    }

                    @Override
                    public void onFailure(int errorCode, String err) {
                        EventManager.callBack(page, key + "onFailure", err, errorCode);
                    }

                    @Override
                    public void loading(int done, int total) {
                        EventManager.callBack(page, key + "onLoading", done, total);
                    }
                });
        DownFile old = downFiles.put(key, downFile);
        if (old != null) {
            old.stop();
        }
        if (resume) {
            downFile.reStart();
        } else {
            downFile.start();
        }
    }
}
