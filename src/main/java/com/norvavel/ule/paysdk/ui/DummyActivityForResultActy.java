/*
 * Acts as an invisible go-between for each payment or setup flow. onCreate reads a request code
 * and the order extras from its launch intent. It then starts the matching SDK screen or
 * third-party payment library for a result. onActivityResult passes the reply to the shared
 * ActivityResultTransfer.INSTANCE and then finishes. The two methods are linked only by the
 * request code, so a new flow needs a case in both switches. Every branch of onActivityResult
 * finishes, so an instance lives for one round trip.
 */
package com.norvavel.ule.paysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bestpay.app.PaymentTask;
import com.norvavel.ule.api.paysdk.util.UleLog;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.paysdk.domain.PlGetBankCardsModel;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.consts.Consts;
import com.norvavel.ule.paysdk.interfaces.ActivityResultTransfer;
import com.unionpay.UPPayAssistEx;

/**
 * <p/>
 * 用于接收onActivityResult(int requestCode, int resultCode, Intent data)返回结果的中间转换类
 * 要跳转的Intent通过Intent参数映射导入，然后由本类的startActivityForResult(intent, requestCode)跳转并直接通过finish()进行回收
 */
public class DummyActivityForResultActy extends Activity {

    private static final String TAG = "DummyActivityForResultActy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UleLog.info(TAG, "DummyActivityForResultActy onCreate");
        // When the system recreates this activity after killing it in the background, the child
        // screen has already been started. Returning here avoids launching it a second time, and
        // its reply still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }

        //处理界面逻辑
        Intent receivedIntent = getIntent();
        int requestCode = receivedIntent.getIntExtra("com_norvavel_ule_paysdk_request_code_key", Consts.Intents.REQUEST_DEFAULT_VAULE);
        // All extras are read up front and are null when absent. Each case passes on only the
        // values its target uses; for example, the mobile number goes only to the pay-password
        // screen.
        String userId = receivedIntent.getStringExtra("com_norvavel_ule_paysdk_data_userid_key");
        String mobile_number = receivedIntent.getStringExtra("com_norvavel_ule_paysdk_data_mobile_number_key");
        PlAppPrePayModel mPayParams = (PlAppPrePayModel) receivedIntent.getSerializableExtra(
                "com_norvavel_ule_paysdk_data_order_payparams_key");

        // Each in-SDK case starts its target with the same request code it was given, so
        // onActivityResult can route the reply by that code. The two third-party cases hand
        // control to their libraries instead.
        switch (requestCode) {
            case Consts.Intents.REQUEST_BIND_POST_BANK_CARD_PAY_CODE:
                //绑定邮储银行卡
                Intent bindPost_i = new Intent(this, BindPostBankCard.class);
                bindPost_i.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", mPayParams);
                bindPost_i.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                startActivityForResult(bindPost_i, requestCode);
                break;
            // The bank-card list extra is read only in this case and is passed on with the pay
            // params and user id.
            case Consts.Intents.REQUEST_POST_BANK_CARD_PAY_CODE:
                //跳转至邮储银行卡支付界面
                PlGetBankCardsModel plGetBankCardsModel = (PlGetBankCardsModel) receivedIntent
                        .getSerializableExtra("com_norvavel_ule_paysdk_data_bankcards_key");
                Intent bindPost_p = new Intent(this, PayByPostBankCard.class);
                bindPost_p.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", mPayParams);
                bindPost_p.putExtra("com_norvavel_ule_paysdk_data_bankcards_key", plGetBankCardsModel);
                bindPost_p.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                startActivityForResult(bindPost_p, requestCode);
                break;
            // The YCJF screens hand the request on to the next with FLAG_ACTIVITY_FORWARD_RESULT,
            // so the last one's result, paid or not, comes back here for 65296.
            case Consts.Intents.REQUEST_PAY_BY_YCJF_CODE:
                //悦邮币支付
                Intent intent_ycjf = new Intent(this, PayByYCJFActivity.class);
                intent_ycjf.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", mPayParams);
                intent_ycjf.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                startActivityForResult(intent_ycjf, requestCode);
                break;
            case Consts.Intents.REQUEST_ACCOUNT_BALANCE_PAY_CODE:
                //使用主账户支付进入
                Intent intent_ac = new Intent(this, PayByAccountBalance.class);
                intent_ac.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", mPayParams);
                intent_ac.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                startActivityForResult(intent_ac, requestCode);
                break;
            case Consts.Intents.REQUEST_ULE_CARD_PAY_CODE:
                //邮乐卡支付进入
                Intent intent = new Intent(this, PayByUleCard.class);
                intent.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", mPayParams);
                intent.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                startActivityForResult(intent, requestCode);
                break;
            // The UPPayAssistEx plugin is started with the transaction number tn and the mode from
            // UlePaySDKContext. Its reply is handled in onActivityResult under
            // REQUEST_YL_PAY_CODE, not REQUEST_YL_PAY.
            case Consts.Intents.REQUEST_YL_PAY:
                //银联
                String tn = receivedIntent.getStringExtra("com_norvavel_ule_paysdk_yl_pay_params_key");
                UPPayAssistEx.startPay(this, null, null, tn, UlePaySDKContext.getYLMODETYPE());
                break;
            // The PaymentTask library receives the order string as is. Its reply is matched in
            // onActivityResult as REQUEST_YZF_PAY_CODE.
            case Consts.Intents.REQUEST_YZF_PAY:
                //翼支付
                String orderInfo = receivedIntent.getStringExtra("com_norvavel_ule_paysdk_yzf_pay_params_key");
                // 构造PaymentTask 对象
                PaymentTask task = new PaymentTask(this);
                // 调用pay 方法，实现支付功能
                task.pay(orderInfo);
                break;
            case Consts.Intents.REQUEST_SET_PAY_PWD_CODE:
                //交易密码设置
                Intent intent_spp = new Intent(this, SetPayPassword.class);
                intent_spp.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                intent_spp.putExtra("com_norvavel_ule_paysdk_data_mobile_number_key", mobile_number);
                startActivityForResult(intent_spp, requestCode);
                break;
            case Consts.Intents.REQUEST_PAY_BY_WEBVIEW_CODE:
                //网页支付
                Intent intent_webview = new Intent(this, PayByWebViewActivity.class);
                intent_webview.putExtra("com_norvavel_ule_paysdk_data_order_payparams_key", mPayParams);
                intent_webview.putExtra("com_norvavel_ule_paysdk_data_userid_key", userId);
                // The cookie and URL are copied unconditionally, so they may arrive as null. The
                // title is copied only when non-empty, and the post-params object only when
                // present.
                intent_webview.putExtra("intent_key_webview_cookie",
                        receivedIntent.getStringExtra("intent_key_webview_cookie"));
                intent_webview.putExtra("intent_key_webview_url",
                        receivedIntent.getStringExtra("intent_key_webview_url"));
                if (!TextUtils.isEmpty(receivedIntent.getStringExtra("intent_key_webview_title"))) {
                    intent_webview.putExtra("intent_key_webview_title",
                            receivedIntent.getStringExtra("intent_key_webview_title"));
                }
                if (receivedIntent.getSerializableExtra("intent_key_webview_psbc_post_params") != null) {
                    intent_webview.putExtra("intent_key_webview_psbc_post_params", receivedIntent.getSerializableExtra(
                            "intent_key_webview_psbc_post_params"));
                }
                startActivityForResult(intent_webview, requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * The seven in-SDK flows (post bank card, bind card, pay password, Ule card, account balance,
     * YCJF and web view) forward their request code unchanged. The two third-party replies are
     * renamed to the codes onCreate used to start them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UleLog.info(TAG, "DummyActivityForResultActy onActivityResult requestCode is " + requestCode + " " +
                "and resultCode is " + resultCode);
        switch (requestCode) {
            case Consts.Intents.REQUEST_POST_BANK_CARD_PAY_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
                finish();
                break;
            case Consts.Intents.REQUEST_BIND_POST_BANK_CARD_PAY_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
                finish();
                break;
            case Consts.Intents.REQUEST_SET_PAY_PWD_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
                finish();
                break;
            case Consts.Intents.REQUEST_ULE_CARD_PAY_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
                finish();
                break;
            case Consts.Intents.REQUEST_ACCOUNT_BALANCE_PAY_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
                finish();
                break;
            case Consts.Intents.REQUEST_PAY_BY_YCJF_CODE:
            case Consts.Intents.REQUEST_PAY_BY_WEBVIEW_CODE:
                ActivityResultTransfer.INSTANCE.onActivityResult(requestCode, resultCode, data);
                finish();
                break;
            // A non-OK reply that has extras may carry a "result" message. That message is logged
            // and, when non-empty, shown as a toast. The reply is forwarded whatever the outcome.
            case Consts.Intents.REQUEST_YZF_PAY_CODE:
                //翼支付返回
                String payResult = null;
                if (resultCode != RESULT_OK && data != null && data.getExtras() != null) {
                    payResult = data.getExtras().getString("result");
                    UleLog.error(TAG, "yzfPayResult" + payResult);
                    if (!TextUtils.isEmpty(payResult)) {
                        Toast.makeText(this, payResult, Toast.LENGTH_SHORT).show();
                    }
                }
                // Forwarded as REQUEST_YZF_PAY, so the listener sees the same code that onCreate
                // switched on to start this payment.
                ActivityResultTransfer.INSTANCE.onActivityResult(Consts.Intents.REQUEST_YZF_PAY, resultCode, data);
                finish();
                break;
            case Consts.Intents.REQUEST_YL_PAY_CODE:
                //银联返回
                ActivityResultTransfer.INSTANCE.onActivityResult(Consts.Intents.REQUEST_YL_PAY, resultCode, data);
                finish();
                break;
            // Unknown codes are not forwarded, but the activity still finishes so it does not stay
            // open with no content.
            default:
                finish();
                break;
        }
    }
}
