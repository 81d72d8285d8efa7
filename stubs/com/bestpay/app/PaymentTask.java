// Stand-in for the Bestpay SDK (com.bestpay.app), which is not public: only the members the
// callers use. No payment is made: PaymentActivity answers request code 1000 with the outcome
// the order string asks for in its "result" field (success, fail or cancel; none asks for
// cancel).
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;

public class PaymentTask {
    static final int REQUEST_CODE = 1000;

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String orderInfo) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("orderInfo", orderInfo),
                REQUEST_CODE);
    }
}
