/*
 * Invisible trampoline that lets other modules reach three address screens through a single
 * startActivityForResult call. onCreate reads a request code from the extra
 * "com_norvavel_ule_addresssdk_request_code_key" and starts the matching screen with that same
 * code, forwarding one extra to it. onActivityResult hands the request code, result code and data
 * to ActivityResultTransfer.INSTANCE and then finishes. An unrecognised code starts nothing in
 * onCreate.
 */
package com.norvavel.ule.address.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvavel.ule.address.consts.Consts;
import com.norvavel.ule.address.interfaces.ActivityResultTransfer;
import com.norvavel.ule.api.base.util.UleLog;

/**
 * 用户在其他模块使用Activity startActivityForResult()加载该Activity 该类的作用为 加载需要启动的目标Activity 在onActivityResult()将执行结果给调用者
 *
 */
public class DummyActivityForResultActy extends Activity {
    private static final String TAG = "DummyActivityForResultActy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UleLog.info(TAG, TAG + " onCreate");
        // On recreation the child screen has already been started, so launching it again would
        // open a second copy; its result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        // 根据请求码将打开特定界面
        Intent i = getIntent();
        // A missing extra yields REQUEST_DEFAULT_VAULE, which takes the default branch.
        int requestCode = i.getIntExtra("com_norvavel_ule_addresssdk_request_code_key",
                Consts.Intents.REQUEST_DEFAULT_VAULE);
        switch (requestCode) {
            case Consts.Intents.REQUEST_ADDRESSSELECT_CODE:
                Intent intent = new Intent(this, AddressSelectActivity.class);
                intent.putExtra("intent_key_current_address_id",
                        i.getStringExtra("intent_key_current_address_id"));
                // Reusing the caller's request code lets onActivityResult pick the matching case.
                this.startActivityForResult(intent, requestCode);
                break;

            case Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE:

                Intent intentAddAddress = new Intent(this, AddressNewOrModifyActivity.class);
                // Defaults to false when the caller did not set the flag.
                intentAddAddress.putExtra("intent_key_addressnewormodifyactivity_back_address_data_params",
                        i.getBooleanExtra("intent_key_addressnewormodifyactivity_back_address_data_params",
                                false));
                this.startActivityForResult(intentAddAddress, requestCode);

                break;

            case Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE:
                Intent intentRealNameAuthentication = new Intent(this,
                        RealNameAuthenticationActivity.class);
                intentRealNameAuthentication.putExtra("intent_key_address_realname_authentication_data_params",
                        i.getSerializableExtra("intent_key_address_realname_authentication_data_params"));
                this.startActivityForResult(intentRealNameAuthentication, requestCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UleLog.info(TAG, TAG + " onActivityResult requestCode is " + requestCode + " and resultCode is " + resultCode);
        // Each known code is forwarded before finishing; for any other code the result is dropped
        // and the activity only finishes.
        switch (requestCode) {
            case Consts.Intents.REQUEST_ADDRESSSELECT_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(Consts.Intents.REQUEST_ADDRESSSELECT_CODE, resultCode, data);
                finish();
                break;

            case Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE, resultCode, data);
                finish();
                break;

            case Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE, resultCode, data);
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
