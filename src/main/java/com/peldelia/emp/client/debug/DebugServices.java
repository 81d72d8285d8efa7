package com.peldelia.emp.client.debug;

import com.peldelia.emp.client.manager.ConfigManager;

/**
 * 调试服务：调试模式下先按各应用的调试时间同步全部更新，再不断取调试服务中修改过的文件
 */
public class DebugServices {

    /** 两次询问之间的间隔（毫秒） */
    private static final long POLL_INTERVAL = 2000;

    private static Thread poller;

    public static synchronized void startup() {
        if (poller != null) {
            return;
        }
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeployInfo.updateAllFiles();
                } catch (Exception e) {
                    Log.e("DebugServices", "同步调试文件失败", e);
                }
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        DeployInfo.waitingUpdateFile();
                    } catch (Exception e) {
                        Log.e("DebugServices", "获取修改文件失败", e);
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "DebugServices");
        poller.setDaemon(true);
        poller.start();
    }

    /**
     * @return 调试服务地址：http://&lt;debugServerUrl&gt;/debug
     */
    public static String getDebugServerUrl() {
        return "http://" + ConfigManager.getClientConfig().getDebugServerUrl() + "/debug";
    }
}
