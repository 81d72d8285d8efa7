// Stand-in for the UnionPay SDK's pay screen: shows nothing and finishes at once with the
// "pay_result" extra (success, fail or cancel) that the tn asks for in its own "pay_result"
// field (none asks for cancel). No payment is made.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = Uri.parse("?" + getIntent().getStringExtra("tn")).getQueryParameter("pay_result");
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result == null ? "cancel" : result));
        finish();
    }
}
