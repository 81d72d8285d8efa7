/*
 * Base for handlers of a channel request's outcome. complete stores the response and marks it
 * completed when the data is non-null; pushError reports to the ProgressListener and leaves the
 * result as it was. Both then run the subclass's callbackChannelResult, and any exception it
 * throws goes to the listener as a failure with an empty code.
 */
package com.peldelia.emp.client.security;

import com.peldelia.emp.client.core.component.progress.ProgressListener;

import java.io.UnsupportedEncodingException;

/**
 * 通道请求结果的处理：应答到达（complete）或出错（pushError）后调用 callbackChannelResult，
 * 子类通过 result.isCompleted() 区分两者。
 */
public abstract class ChannelResultProcessor {

    /** 通道应答 */
    public static class Result {
        private boolean completed;
        private byte[] data;

        public boolean isCompleted() {
            return completed;
        }

        public String getDataString(String charset) throws UnsupportedEncodingException {
            // Missing data reads as an empty string, so subclasses can decode without a null
            // check.
            return data == null ? "" : new String(data, charset);
        }
    }

    protected final Result result = new Result();
    private final ProgressListener listener;

    public ChannelResultProcessor(ProgressListener listener) {
        this.listener = listener;
    }

    public void complete(byte[] data) {
        result.data = data;
        // A null payload counts as not completed, so subclasses handle it as they would an error.
        result.completed = data != null;
        callback();
    }

    public void pushError(String code, String msg, Object detail) {
        // The listener hears about the error before the subclass callback runs.
        listener.pushFailure(code, msg, detail);
        callback();
    }

    private void callback() {
        try {
            callbackChannelResult();
        } catch (Exception e) {
            listener.pushFailure("", String.valueOf(e.getMessage()), e);
        }
    }

    public abstract void callbackChannelResult() throws Exception;
}
