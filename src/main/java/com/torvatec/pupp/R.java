package com.torvatec.pupp;

public final class R {

    // 不允许实例化
    private R() {
    }

    public static final class string{
        // 不允许实例化
        private string() {
        }
        public static final int app_name = 0x7f11001d;
    }
}
