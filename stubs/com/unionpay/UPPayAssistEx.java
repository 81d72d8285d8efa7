// Stand-in for the UnionPay SDK (com.unionpay), which is not public: only the members the
// callers use. The wallet counts as installed when the UnionPay wallet package is. startPay
// makes no payment: UPPayActivity answers request code 10 with the outcome the tn asks for.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {

    static final String WALLET_PACKAGE = "com.unionpay";

    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the pay screen for the order number tn; the result comes back on request code 10. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", tn), 10);
        return 0;
    }
}
