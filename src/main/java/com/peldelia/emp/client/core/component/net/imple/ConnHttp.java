package com.peldelia.emp.client.core.component.net.imple;

/**
 * HTTP 连接参数
 */
public class ConnHttp {

    /** 连接与读取超时（毫秒），NativeAjax.setTimeout 可改 */
    public static int REQUEST_TIMEOUT = 30000;
}
