package com.peldelia.emp.client.core.component.net.ok.base;

import okhttp3.Call;

/**
 * 可取消的请求
 */
public class Cancelable {

    private final Call call;

    public Cancelable(Call call) {
        this.call = call;
    }

    public void cancel() {
        if (!call.isCanceled()) {
            call.cancel();
        }
    }
}
