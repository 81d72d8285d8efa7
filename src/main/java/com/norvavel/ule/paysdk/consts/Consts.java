/*
 * Shared constants for the pay SDK: bank channel identifiers, intent extra keys, request codes and
 * pay result strings. The control classes use these keys and codes to pass order data to the dummy
 * result activity and to read its answer back.
 */
package com.norvavel.ule.paysdk.consts;

public class Consts {
    public static final String PSBC_DEBIT_MOBILE = "PSBC_DEBIT_MOBILE";// 邮政银行储蓄卡
    public static final String PSBC_CREDIT_MOBILE = "PSBC_CREDIT_MOBILE";// 邮政信用卡


    public static final byte[] iv = new byte[] {
            (byte) 0x0d, (byte) 0x08, (byte) 0x03, (byte) 0x10, (byte) 0x17,
            (byte) 0x06, (byte) 0x0b, (byte) 0x05
    };

    public static final String password = "xxxxxxxx";

    /**
     * Holds only compile-time constants, so the inner (non-static) class is never instantiated;
     * callers reference the fields as Consts.Intents.X.
     */
    public class Intents {

        public static final String INTENT_KEY_YCJF_LIST = "intent_key_ycjf_list";
        public static final String INTENT_KEY_YCJF_PAY = "intent_key_ycjf_pay";

        public static final int REQUEST_YZF_PAY_CODE = 1000;

        public static final String REQUEST_CODE_KEY = "com_norvavel_ule_paysdk_request_code_key";
        public static final String INTENT_KEY_WEBVIEW_URL = "intent_key_webview_url";
        public static final String INTENT_KEY_WEBVIEW_TITLE = "intent_key_webview_title";
        /**
         * Base for most request codes: each one below is this value plus an offset, e.g.
         * REQUEST_ACCOUNT_BALANCE_PAY_CODE is 65281 + 6 = 65287 and REQUEST_PAY_BY_WEBVIEW_CODE is
         * 65281 + 16 = 65297. A new code must take an offset not already used here: 1 to 8, 15 and
         * 16 are taken.
         */
        public static final int REQUEST_DEFAULT_VAULE = 65281;
        public static final int REQUEST_YZF_PAY = REQUEST_DEFAULT_VAULE + 1;
        public static final int REQUEST_YL_PAY = REQUEST_DEFAULT_VAULE + 2;
        public static final int REQUEST_ULE_CARD_PAY_CODE = REQUEST_DEFAULT_VAULE + 3;
        public static final int REQUEST_BIND_POST_BANK_CARD_PAY_CODE = REQUEST_DEFAULT_VAULE + 4;
        public static final int REQUEST_POST_BANK_CARD_PAY_CODE = REQUEST_DEFAULT_VAULE + 5;
        public static final String INTENT_KEY_BANKCARDS_KEY = "com_norvavel_ule_paysdk_data_bankcards_key";
        public static final String INTENT_KEY_DATA_OBJECT = "com_norvavel_ule_paysdk_data_object_key";
        public static final int REQUEST_ACCOUNT_BALANCE_PAY_CODE = REQUEST_DEFAULT_VAULE + 6;
        public static final String INTENT_KEY_ORDER_PAYPARAMS = "com_norvavel_ule_paysdk_data_order_payparams_key";
        public static final String INTENT_KEY_USER_ID = "com_norvavel_ule_paysdk_data_userid_key";
        public static final int REQUEST_SET_PAY_PWD_CODE = REQUEST_DEFAULT_VAULE + 8;
        public static final String INTENT_KEY_PAY_RESULT = "com_norvavel_ule_paysdk_data_pay_result_key";
        public static final String INTENT_KEY_ORDER_PART_PAYPARAMS = "com_norvavel_ule_paysdk_data_order_part_payparams_key";

        /**
         * Offset 7 sits between 6 and 8 in value even though it is declared after offset 8.
         */
        public static final int REQUEST_WALLET_ACTIVATE_CODE = REQUEST_DEFAULT_VAULE + 7;
        public static final String YZF_PAY_PARAMS_KEY = "com_norvavel_ule_paysdk_yzf_pay_params_key";
        public static final String YL_PAY_PARAMS_KEY = "com_norvavel_ule_paysdk_yl_pay_params_key";
        public static final int REQUEST_PAY_BY_YCJF_CODE = REQUEST_DEFAULT_VAULE + 15;
        public static final int REQUEST_PAY_BY_WEBVIEW_CODE = REQUEST_DEFAULT_VAULE + 16;
        public static final String INTENT_KEY_WEBVIEW_PSBC_POST_PARAMS = "intent_key_webview_psbc_post_params";

        public static final String INTENT_KEY_MOBILE_NUMBER = "com_norvavel_ule_paysdk_data_mobile_number_key";
        public static final String INTENT_KEY_WEBVIEW_COOKIE = "intent_key_webview_cookie";
        /**
         * These two codes, like REQUEST_YZF_PAY_CODE (1000), are plain small numbers outside the
         * 65281-based range.
         */
        public static final int REQUEST_MORE_READBARCODE_BACK = 9;
        public static final int REQUEST_YL_PAY_CODE = 10;

    }

    /**
     * Values placed under INTENT_KEY_PAY_RESULT. AccountBalancePayControl compares them with
     * equalsIgnoreCase, so letter case in the returned extra does not matter.
     */
    public class PayResults {

        public static final String PAY_SUCCESS = "pay_success";
        public static final String PAY_UNCERTAIN = "pay_uncertain";
        public static final String PART_PAY = "part_pay";
    }
}
