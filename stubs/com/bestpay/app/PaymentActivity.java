// Stand-in for the Bestpay SDK's pay screen: shows nothing and finishes at once, RESULT_OK when
// the order string asks for "result=success", otherwise RESULT_CANCELED with the outcome in the
// "result" extra. No payment is made.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = Uri.parse("?" + getIntent().getStringExtra("orderInfo")).getQueryParameter("result");
        result = result == null ? "cancel" : result;
        setResult("success".equals(result) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", result));
        finish();
    }
}
