// Stand-in for the Alipay SDK (com.alipay.sdk.app), which no registry serves: the environment
// switch the callers set.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum { SANDBOX, ONLINE }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        EnvUtils.env = env;
    }
}
