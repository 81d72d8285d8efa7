/*
 * Derives key material from a client random and a server random through native UleJni calls. Both
 * getters first turn the server random into bytes with getRealRandom, then pass them to prf with
 * the client random's bytes. They differ only in the selector, 0 or 1, and the output length, 32
 * or 16.
 */
package com.norvavel.ule.paysdk.modelpay;

import android.content.Context;

import com.norvavel.ule.api.paysdk.util.UleJni;

/**
 * 安全相关Model
 * ms: 由客户端随机数和服务端随机数生成的 32 字节密钥
 * iv：由客户端随机数和服务端随机数生成的 16 字节向量
 */
public class SdkSecModel {
    private String clientRan = "";
    private String serverRan = "";

    public SdkSecModel(String clientRan, String serverRan) {
        this.clientRan = clientRan;
        this.serverRan = serverRan;
    }

    public String getMS(Context context) {
        byte[] realrandom = UleJni.getRealRandom(context, serverRan);
        byte[] result = UleJni.prf(context, 0, clientRan.getBytes(), realrandom, 32);
        // The 32 prf bytes are decoded into a String with the platform default charset.
        return new String(result);
    }

    public byte[] getIV(Context context) {
        byte[] realrandom = UleJni.getRealRandom(context, serverRan);
        return UleJni.prf(context, 1, clientRan.getBytes(), realrandom, 16);
    }
}
