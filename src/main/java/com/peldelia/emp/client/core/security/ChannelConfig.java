/*
 * Process-wide holder for the secure channel settings. Every field and accessor is static, so a
 * setter changes what every reader in the app sees at once. reset returns all six fields to their
 * defaults: null strings and false flags.
 */
package com.peldelia.emp.client.core.security;

/**
 * 安全通道的协商结果（/mobile/shake 握手后由 SecurityMananger 写入）
 */
public class ChannelConfig {

    /** 加密算法：AES 或 DES */
    private static String algorithm;
    /** 是否加密 */
    private static boolean crypto;
    /** 加密密钥 */
    private static String cryptoKey;
    /** 是否压缩 */
    private static boolean zip;
    /** 服务端是否启用安全通道 */
    private static boolean useChannel;
    /** 握手是否完成 */
    private static boolean done;

    /**
     * Null until a setter or the handshake writes it, and null again after reset.
     */
    public static String getAlgorithm() {
        return algorithm;
    }

    public static void setAlgorithm(String algorithm) {
        ChannelConfig.algorithm = algorithm;
    }

    public static boolean isCrypto() {
        return crypto;
    }

    public static void setCrypto(boolean crypto) {
        ChannelConfig.crypto = crypto;
    }

    /**
     * Null before it is set and after reset.
     */
    public static String getCryptoKey() {
        return cryptoKey;
    }

    public static void setCryptoKey(String cryptoKey) {
        ChannelConfig.cryptoKey = cryptoKey;
    }

    public static boolean isZip() {
        return zip;
    }

    public static void setZip(boolean zip) {
        ChannelConfig.zip = zip;
    }

    public static boolean isUseChannel() {
        return useChannel;
    }

    public static void setUseChannel(boolean useChannel) {
        ChannelConfig.useChannel = useChannel;
    }

    /**
     * False at start and after reset, until setDone(true) is called.
     */
    public static boolean isDone() {
        return done;
    }

    public static void setDone(boolean done) {
        ChannelConfig.done = done;
    }

    /**
     * Resets all six fields together, so after this isDone reports false and no crypto key,
     * algorithm or channel flag from the earlier negotiation remains.
     */
    public static void reset() {
        algorithm = null;
        crypto = false;
        cryptoKey = null;
        zip = false;
        useChannel = false;
        done = false;
    }
}
