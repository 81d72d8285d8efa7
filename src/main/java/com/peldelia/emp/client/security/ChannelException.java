/*
 * Unchecked exception for secure-channel failures that carries an Error kind; the message is
 * prefixed with the kind, so SERVER_ERROR with message timeout reads SERVER_ERROR:timeout. raise
 * throws it directly from the call site.
 */
package com.peldelia.emp.client.security;

/**
 * 安全通道处理异常
 */
public class ChannelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public enum Error {
        /** 服务端返回失败 */
        SERVER_ERROR
    }

    private final Error error;

    public ChannelException(Error error, Throwable cause, String message) {
        super(error + ":" + message, cause);
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    public static void raise(Error error, Throwable cause, String message) {
        throw new ChannelException(error, cause, message);
    }
}
