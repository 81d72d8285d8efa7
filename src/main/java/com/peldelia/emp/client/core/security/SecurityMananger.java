/*
 * Negotiates an encrypted channel with the server, then encodes outgoing and decodes incoming
 * messages under the negotiated settings. createSecurityChannel sends a freshly generated RSA
 * public key to the handshake endpoint. It stores the server's reply in the shared static
 * ChannelConfig: algorithm, compression and encryption flags, and the RSA-decrypted symmetric key.
 * It then marks the handshake done. The single-argument encode and decode overloads read whatever
 * ChannelConfig holds, so they match the server only after a successful handshake; reset clears
 * those settings.
 */
package com.peldelia.emp.client.core.security;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.http.HttpClientFactory;
import com.peldelia.emp.client.http.IHttpClient;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.security.ChannelException;
import com.peldelia.emp.client.uitl.Base64Utils;
import com.peldelia.emp.client.uitl.Compress;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.crypto.AES256;
import com.peldelia.emp.client.uitl.crypto.DES;
import com.peldelia.emp.client.uitl.crypto.RSA;
import com.peldelia.emp.client.uitl.crypto.SymmetricEncryption;

import java.io.UnsupportedEncodingException;

/**
 * 用于创建安全通道、数据加解密处理
 */
public class SecurityMananger {


    /**
     * 创建安全通道
     *
     * @return 创建成功还是失败
     */
    public static boolean createSecurityChannel() {
        Log.d("ChannelAgreement", "开始创建安全通道......");
        try {
            String url;
            JSONObject request = null;

            // 初始化一对公私密钥
            RSA rsa = new RSA();
            // Each handshake gets a new key pair; the private half stays local and is used below
            // to decrypt the cryptoKey the server returns.
            rsa.generateKeys();
            String pubkeyMod = rsa.getPubModulus();
            String pubkeyExp = rsa.getPubExponent();

            // The request is {funcId: InitHttpCrypto, data: {publicKeyMod, publicKeyExp}}, sent as
            // a single form parameter named data.
            request = new JSONObject();
            request.put("funcId", "InitHttpCrypto");

            JSONObject data = new JSONObject();
            data.put("publicKeyMod", pubkeyMod);
            data.put("publicKeyExp", pubkeyExp);
            request.put("data", data);

            // The handshake endpoint is the configured app URL with /mobile/shake appended.
            url = ConfigManager.getClientConfig().getAppUrl()+"/mobile/shake";
            Log.d("lxg", "安全通道握手地址:" + url);
            IHttpClient client = HttpClientFactory.getHttpClient();
            client.setRequestURL(url);
            String params = "data=" + JsonUtil.toOneLineString(request);
            client.send(params);
            try {
                // The reply is read from the client's buffered output and decoded as UTF-8 JSON.
                String recivedData = new String(client.getOutputStream().toByteArray(), "utf8");
                Log.d("SecurityMananger", "recived data:" + recivedData);
                JSONObject jsonObj = JSONObject.parseObject(recivedData);
                boolean success = JsonUtil.getBoolean(jsonObj, "success");
                // When success is false, errCode and errMsg are joined with no separator and
                // passed to ChannelException as a SERVER_ERROR.
                if (!success) {
                    String errCode = JsonUtil.getString(jsonObj, "errCode");
                    String errMsg = JsonUtil.getString(jsonObj, "errMsg");
                    ChannelException.raise(ChannelException.Error.SERVER_ERROR, null, errCode + errMsg);
                }
                // Settings are written to ChannelConfig one at a time. If a later step throws, the
                // earlier values stay set, this call never sets done, and false is returned.
                ChannelConfig.setAlgorithm(JsonUtil.getString(jsonObj, "algorithm"));
                ChannelConfig.setCrypto(JsonUtil.getBoolean(jsonObj, "isCrypto"));
                String cryptoKey = JsonUtil.getString(jsonObj, "cryptoKey");

                // An empty key is stored as is; a non-empty one arrives encrypted with the public
                // key sent above and is decrypted with the matching private key.
                if (Tools.isStrEmpty(cryptoKey)) {
                    ChannelConfig.setCryptoKey("");
                } else {
                    // 解密密钥
                    cryptoKey = rsa.decryptByPrivateKey(cryptoKey, "utf8");
                }
                ChannelConfig.setCryptoKey(cryptoKey);

                ChannelConfig.setZip(JsonUtil.getBoolean(jsonObj, "isZip"));
                ChannelConfig.setUseChannel(JsonUtil.getBoolean(jsonObj, "isUseChannel"));
                Log.d("SecurityMananger", "是否使用安全通道:" + ChannelConfig.isUseChannel());
                // Done is set only after every other setting has been applied.
                ChannelConfig.setDone(true);
            } catch (Exception e) {
                Log.e("ChannelAgreement", "安全通道协商处理错误", e);
                return false;
            }
        } catch (Exception e) {
            Log.e("ChannelAgreement", "安全通道协商处理错误", e);
            return false;
        }
        Log.d("ChannelAgreement", "创建安全通道完成......");
        return true;
    }


    /**
     * 使用当前的安全通道对内容进行编码
     */
    public static String encode(String message) {
        Log.d("encode", "encode message:" + message);
        String encodeString = encode(message, ChannelConfig.isUseChannel(), ChannelConfig.isZip(),
                ChannelConfig.isCrypto(), ChannelConfig.getAlgorithm(), ChannelConfig.getCryptoKey());
        Log.d("encode", "encoded msg:" + encodeString);
        return encodeString;
    }


    /**
     * 对内容进行加密处理
     * @param message 需要处理的消息
     * @param useChannel 是否使用安全通道
     * @param isZip 压缩
     * @param isCrypto 加密
     * @param algorithm 加密算法
     * @param cryptoKey 加密密钥
     */
    public static String encode(String message, boolean useChannel, boolean isZip, boolean isCrypto, String algorithm, String cryptoKey) {
        // With the channel off, the message is returned unchanged whatever the other flags say.
        if (!useChannel) {
            Log.d("encode", "服务端未启用加密通道");
            return message;
        }
        Log.d("encode", "encode algorithm:" + algorithm);
        byte[] byteMsg = null;
        try {
            byteMsg = message.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 压缩
        if (isZip) {
            Log.d("encode", "数据压缩");
            byteMsg = Compress.zipBytesToBytes(byteMsg);
        }

        // 加密
        if (isCrypto) {
            SymmetricEncryption symmetric = null;
            // Algorithm names match case-insensitively; any name other than AES or DES throws
            // here, whereas decode logs it and returns an empty string.
            if ("AES".equalsIgnoreCase(algorithm)) {
                Log.d("encode", "AES256 加密");
                symmetric = new AES256();
            } else if ("DES".equalsIgnoreCase(algorithm)) {
                Log.d("encode", "DES 加密");
                symmetric = new DES();
            } else {
                throw new RuntimeException("不支持加密算法：" + algorithm);
            }

            byteMsg = symmetric.encryptByteToByte(byteMsg, cryptoKey);
            Log.d("encode", "数据加密");
            // A null result from the cipher is treated as an encryption failure.
            if (byteMsg == null) {
                throw new RuntimeException("加密发生异常：" + algorithm);
            }
        }

        // base64
        if (isZip || isCrypto) {
            return Base64Utils.encode(byteMsg);
        }

        Log.d("encode", "数据未进行安全处理");

        // With neither flag set, the UTF-8 bytes are turned back into a string, so the result
        // equals the input message.
        try {
            return new String(byteMsg, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return Base64Utils.encode(byteMsg);
    }

    /**
     * 解析安全通道的消息
     */
    public static String decode(String message) {
        return decode(message, ChannelConfig.isUseChannel(), ChannelConfig.isZip(),
                ChannelConfig.isCrypto(), ChannelConfig.getAlgorithm(), ChannelConfig.getCryptoKey());
    }

    /**
     * 解析安全通道的消息
     */
    public static String decode(byte[] byteMsg) {
        return decode(byteMsg, ChannelConfig.isUseChannel(), ChannelConfig.isZip(),
                ChannelConfig.isCrypto(), ChannelConfig.getAlgorithm(), ChannelConfig.getCryptoKey());
    }

    /**
     * 对内容进行解密处理
     * @param message 需要解密处理的数据
     * @param useChannel 是否使用安全通道
     * @param isZip 压缩
     * @param isCrypto 加密
     * @param algorithm 加密算法
     * @param cryptoKey 加密密钥
     */
    public static String decode(String message, boolean useChannel, boolean isZip, boolean isCrypto, String algorithm, String cryptoKey) {
        // With the channel off, the text is returned unchanged; otherwise its UTF-8 bytes go to
        // the byte-array overload.
        if (!useChannel) {
            return message;
        }
        byte[] byteMsg = null;
        try {
            byteMsg = message.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decode(byteMsg, useChannel, isZip, isCrypto, algorithm, cryptoKey);
    }


    /**
     * Decrypts with the named algorithm, then unzips, then reads the bytes as UTF-8. An
     * unsupported algorithm or a null decryption result is logged and yields an empty string
     * rather than an exception. When useChannel is false, the bytes are only read as UTF-8.
     */
    public static String decode(byte[] byteMsg, boolean useChannel, boolean isZip, boolean isCrypto, String algorithm, String cryptoKey) {
        String data;
        if (useChannel) {
            // 解密
            if (isCrypto) {
                SymmetricEncryption symmetric = null;
                if ("AES".equalsIgnoreCase(algorithm)) {
                    symmetric = new AES256();
                } else if ("DES".equalsIgnoreCase(algorithm)) {
                    symmetric = new DES();
                } else {
                    Log.d("decode", "处理服务器响应异常：不支持加密算法：" + algorithm);
                    return "";
                }

                byte[] bytes = symmetric.decryptByteToByte(byteMsg, cryptoKey);
                if (bytes == null) {
                    Log.d("decode", "处理服务器响应异常：解密失败：" + algorithm);
                    return "";
                }

                byteMsg = bytes;
                Log.d("decode", "解密报文成功");
            }

            // 解压
            if (isZip) {
                byteMsg = Compress.unzipByteToByte(byteMsg);
            }
        }

        // Throwable is caught here, so any failure in the final conversion also returns an empty
        // string.
        try {
            data = new String(byteMsg, "UTF8");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
        return data;
    }


    /**
     * 清除安全通道配置
     */
    public static void reset() {
        // After this, the single-argument encode and decode use the cleared state until
        // createSecurityChannel runs again.
        ChannelConfig.reset();
        Log.d("init", "安全通道配置清除");
    }
}
