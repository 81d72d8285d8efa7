package com.peldelia.emp.client.core.component.downfile;

import java.io.File;

/**
 * 下载进度与结果，在主线程回调
 */
public interface DownFileProcess {

    void onSuccess(File file);

    /**
     * @param errorCode HTTP 状态码；连接或读写出错时为 -1
     */
    void onFailure(int errorCode, String err);

    /**
     * @param done 已下载字节数
     * @param total 总字节数，未知时为 -1
     */
    void loading(int done, int total);
}
