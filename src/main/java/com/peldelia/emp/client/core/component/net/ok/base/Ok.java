/*
 * Runs GET and POST requests through OkHttp asynchronously and delivers each result to an
 * OkCallback on the Android main thread. One lazily built singleton holds a shared client with
 * 10-second timeouts, manual redirects, header, redirect and logging interceptors and a cookie
 * jar. A request whose params ask for a longer timeout gets a fresh client built the same way.
 * OkRequest turns url and params into a Request, and execute enqueues it and records a weak
 * reference to a Cancelable so cancelAll can stop calls still in flight.
 */
package com.peldelia.emp.client.core.component.net.ok.base;

import android.os.Handler;
import android.os.Looper;

import com.peldelia.emp.client.core.component.net.ok.intercepor.CookiesJar;
import com.peldelia.emp.client.core.component.net.ok.intercepor.HeadersInterceptor;
import com.peldelia.emp.client.core.component.net.ok.intercepor.LoggerInterceptor;
import com.peldelia.emp.client.core.component.net.ok.intercepor.RedirectInterceptor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Ok {
    final static int CONNECT_TIMEOUT = 10000;
    private final static int READ_TIMEOUT = 10000;
    private final static int WRITE_TIMEOUT = 10000;

    private final OkHttpClient client;
    /**
     * Reading this field loads the holder class, which builds the single instance on first use of
     * Ok.
     */
    private static final Ok ok = OkSingleton.instance;
    private final Handler mMainHandler;
    /**
     * Holds weak references, so an entry can be cleared once its Cancelable is no longer held by
     * an in-flight callback; cleanCancelable prunes the list and cancelAll empties it.
     */
    private final List<WeakReference<Cancelable>> callList;

    //单例类
    private static class OkSingleton {
        private static final Ok instance = new Ok();
    }

    private Ok() {
        mMainHandler = new Handler(Looper.getMainLooper());
        callList = new ArrayList<>();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .followRedirects(false)//禁止OkHttp的重定向操作，我们自己处理重定向
                .addInterceptor(new HeadersInterceptor())
                .addInterceptor(new RedirectInterceptor())//使用自己的重定向拦截器
                .cookieJar(new CookiesJar())
                .addInterceptor(new LoggerInterceptor());
        client = builder.build();
    }

    /**
     * Any params timeout above 10000 ms gets its own client; e.g. 30000 builds one with 30 s
     * connect, read and write timeouts, while the default 0 reuses the shared client. params must
     * not be null here, and post chooses its client the same way.
     */
    public static void get(String url, RequestParams params, final OkCallback callback) {
        //根据传入的参数 创建 ok的 client
        final OkHttpClient client = params.getTimeout() > CONNECT_TIMEOUT ? ok.newOkClient(params.getTimeout()) : ok.client;

        Request request = OkRequest.create(OkRequest.GET, url, params);

        ok.execute(client, request, callback);
    }


    public static void post(String url, RequestParams params, final OkCallback callback) {
        //根据传入的参数 创建 ok的 client
        final OkHttpClient okClient = params.getTimeout() > CONNECT_TIMEOUT ? ok.newOkClient(params.getTimeout()) : ok.client;

        Request request = OkRequest.create(OkRequest.POST, url, params);

        ok.execute(okClient, request, callback);
    }

    public static void put() {

    }

    public static void delete() {

    }

    public static void download() {

    }

    private void execute(OkHttpClient okClient, final Request request, final OkCallback callback) {
        // Dead references are pruned before a new one is added, so the list does not grow with
        // every request.
        ok.cleanCancelable();

        Call call = okClient.newCall(request);
        final Cancelable cancelable = new Cancelable(call);
        ok.callList.add(new WeakReference<>(cancelable));

        call.enqueue(new Callback() {
            // Keeps the Cancelable reachable while the call is in flight.
            private final Cancelable held = cancelable;

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback == null) return;
                // A cancelled call also reports through onFailure; it is silenced here instead of
                // being sent on as an error.
                if (call.isCanceled()) return;
                final String msg = e.getMessage();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure has no HTTP status, so code 0 is reported, with a
                        // fixed fallback text when the exception has no message.
                        callback.onError(0, msg == null ? "服务异常" : msg);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null || call.isCanceled()) {
                    // Closing the unread response releases its connection.
                    response.close();
                    return;
                }
                final boolean isSuccess = response.isSuccessful();
                final int code = response.code();
                // The body is read here on OkHttp's worker thread, because it can be read only
                // once and reading may block; only plain values are passed to the main thread.
                final String bodyString = response.body().string();
                final String msg = response.message();

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx status counts as success; any other status reports the HTTP code
                        // and reason phrase.
                        if (isSuccess)
                            callback.onSuccess(bodyString);
                        else
                            callback.onError(code, msg == null ? "服务异常" : msg);
                    }
                });

            }
        });

    }

    public void cancelAll() {
        for (WeakReference<Cancelable> reference : callList) {
            if (reference.get() == null) continue;
            reference.get().cancel();
        }
        callList.clear();
    }

    /**
     * 每次发送消息之前，对正在发送的消息梳理一遍，不做阻塞性的处理
     */
    private void cleanCancelable() {
        // The list is scanned only once it is longer than the dispatcher's concurrent-request
        // limit, so most calls skip the loop.
        if (callList.size() <= client.dispatcher().getMaxRequests()) return;

        // Dead entries are collected first and removed afterwards, because removing while
        // iterating the ArrayList would throw ConcurrentModificationException.
        List<WeakReference<Cancelable>> delete = new ArrayList<>(callList.size());
        for (WeakReference<Cancelable> reference : callList) {
            if (reference.get() == null) {
                delete.add(reference);
            }
        }
        callList.removeAll(delete);
    }


    /**
     * Same configuration as the constructor, with all three timeouts set to the given milliseconds
     * and new interceptor and cookie jar instances.
     */
    OkHttpClient newOkClient(int timeout) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .followRedirects(false)//禁止OkHttp的重定向操作，我们自己处理重定向
                .addInterceptor(new HeadersInterceptor())
                .addInterceptor(new RedirectInterceptor())//使用自己的重定向拦截器
                .cookieJar(new CookiesJar())
                .addInterceptor(new LoggerInterceptor());
        return builder.build();
    }

}
