package com.peldelia.emp.client.core.component.bridge;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.downfile.DownFileManagerBridge;

/**
 * 页面下载文件（donwFileBridge）：按 key 开始下载，暂停、续传与删除经 jstojava 的
 * pauseDownFile、reStartDownFile、deleteDownFile
 */
public class DonwFileBridge extends BaseBridge {

    public DonwFileBridge(BaseActivity context) {
        super(context);
    }

    /**
     * @param data {key, url, localPath}
     */
    public void downFile(JSONObject data) {
        DownFileManagerBridge.getInstance(context).downFile(data.toJSONString());
    }
}
