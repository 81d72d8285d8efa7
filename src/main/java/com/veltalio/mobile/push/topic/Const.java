/*
 * Holds shared constants for the push module: intent and preference keys, message type values,
 * registration and signing field names, vendor codes and topic names.
 */
package com.veltalio.mobile.push.topic;

public class Const {

    public static final String PUSH_DATA = "MessagData";


    public static final String DEBUG_CHANNLE_TOKEN = "debug_channle_token";


    /**
     * As a static final constant it is inlined at compile time, so changing it requires rebuilding
     * every class that reads it.
     */
    public static final boolean SERVER_VERSION = false; // true 是生产，false 开发

    public static final String SOCKET_URL = "pfpj.socket.url";

    public static final String PUSH_RECEIVE_NAME = ".pfpj.PFPJPushManangerReceiver";

    public static final String PUSH_TYPE = "PushType";    // 消息类型的key值

    public static final String PUSH_TYPE_NOTIFF = "new_push_notify"; //  通知栏消息 类型的Value
    public static final String PUSH_TYPE_PASST = "new_push_passthrough"; //  透传/自定义消息 类型的Value

    /**
     * Integer codes that tell the two RSA key sizes apart for decryption.
     */
    public static final int DECRYPT_TYPE_RSA_1024 = 1;
    public static final int DECRYPT_TYPE_RSA_2048 = 2;

    public static final String REGISTRATION_ID = "registration_id";   // 客户端id

    public static final String SP_AUTH_TOKEN = "auth_token";        //认证成功后 生成的 token

    public static final String DEVIC_INFO = "devic_info";
    public static final String DEVIC_ID = "devic_id";
    public static final String APPKEY = "app_key";
    public static final String PUBLIC_KEY = "publicKey";
    public static final String TIMESTAMP = "timestamp";
    public static final String URL = "url";
    public static final String MEDIA = "media";
    public static final String SIGN = "sign";

    public static final String SP_TOPIC_STATE = "topic_state";

    public final static String TAGS = "tags";

    /**
     * Vendor codes are the strings "1" to "7"; as interface fields they are implicitly public
     * static final.
     */
    public interface FirmType{
        String IOS = "1";
        String HUAWEI = "2";
        String XIAOMI = "3";
        String OPPO = "4";
        String VIVO = "5";
        String MEIZU = "6";
        String DEBUG = "7";
    }

    /**
     * Fixed topic names, one per vendor channel.
     */
    public static final String TOPIC_OPPO_ALL = "psbc-oppo-all";
    public static final String TOPIC_HUAWEI_ALL = "psbc-huawei-all";   // 华为订阅的topic
    //  1为订阅 2 为 退订 3 为查询
    public static final int OPPO_REQUEST_TOPIC_ADD = 1;
    public static final int OPPO_REQUEST_TOPIC_DEL = 2;
    public static final int OPPO_REQUEST_TOPIC_Q = 3;
    }
