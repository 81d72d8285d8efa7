package com.peldelia.emp.client.core.component.downfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.peldelia.emp.client.core.component.net.imple.ConnHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个文件到本地路径：start 从头下载，stop 暂停，reStart 从已下载的长度续传（Range）。
 * 进度按百分比变化回调，结果在主线程交给 DownFileProcess。
 */
public class DownFile {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String url;
    private final String localPath;
    private final DownFileProcess process;
    private volatile boolean stopped;

    public DownFile(Context context, String url, String localPath, DownFileProcess process) {
        this.context = context;
        this.url = url;
        this.localPath = localPath;
        this.process = process;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void start() {
        download(false);
    }

    public void reStart() {
        download(true);
    }

    public void stop() {
        stopped = true;
    }

    private void download(final boolean resume) {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(resume);
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            process.onFailure(-1, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "DownFile").start();
    }

    private void fetch(boolean resume) throws Exception {
        final File file = new File(localPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        long from = resume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(ConnHttp.REQUEST_TIMEOUT);
        conn.setReadTimeout(ConnHttp.REQUEST_TIMEOUT);
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        final int code = conn.getResponseCode();
        if (stopped) {
            // stopped while the answer was on its way: the file may be another start's by now
            conn.disconnect();
            return;
        }
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            final String message = conn.getResponseMessage();
            conn.disconnect();
            post(new Runnable() {
                @Override
                public void run() {
                    process.onFailure(code, message);
                }
            });
            return;
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        long done = append ? from : 0;
        long length = conn.getContentLengthLong();
        final int total = length < 0 ? -1 : (int) (done + length);
        int percent = -1;
        InputStream in = conn.getInputStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file, append);
        } catch (Exception e) {
            in.close();
            conn.disconnect();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int len;
            while (!stopped && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                int now = total > 0 ? (int) (done * 100 / total) : -1;
                if (now != percent || total <= 0) {
                    percent = now;
                    final int d = (int) done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            process.loading(d, total);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        if (!stopped) {
            post(new Runnable() {
                @Override
                public void run() {
                    process.onSuccess(file);
                }
            });
        }
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }
}
