/*
 * Runs a login-only page for binding a bank card. The user enters a card number, holder name, ID
 * number and phone number, asks for an SMS code, then submits an encrypted, signed bind request.
 * Clicks are routed by view id through checkOfBindPostCard, which trims each field into cached
 * strings that the request builders read, so validation must run before any request is built. The
 * encrypted submit needs a key pair held in PersonalCenter.ms and PersonalCenter.iv. When either
 * is missing, getHelloService runs a handshake, stores a new pair and, when asked to, calls the
 * submit again; onBringToFront fetches the pair ahead of time without showing loading.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvavel.ule.api.base.Configitem;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingHelloService;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankCodeService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankPayEncService;
import com.norvavel.ule.api.ule.service.AsyncShoppingBindBankPayService;
import com.norvavel.ule.api.ule.util.UleJni;
import com.norvavel.ule.common.base.domain.HelloModel;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.ule.rDomain.RBindBankPay;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.view.GetValidateCodeButton;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.util.SecureRandomUtil;
import com.norvavel.ule.log.UleMobileLog;

/**
 * 绑定邮储卡页面
 */
public class PersonBindPost extends BaseWgtAdapter implements View.OnClickListener {
    private static final String TAG = "PersonBindPost";
    /**
     * The form inputs and the two buttons, looked up by id in initView; they stay null until
     * initView has run.
     */
    private EditText post_pay_bind_card_no;
    private EditText post_pay_bind_user_name;
    private EditText post_pay_bind_cert_no;
    private EditText post_pay_bind_phone_no;
    private EditText post_pay_bind_validate_no;
    private GetValidateCodeButton post_pay_bind_get_code;
    private Button post_pay_bind_and_pay;

    /**
     * Instantiates a new person bind post page.
     * 
     * @param context
     *            the context
     */
    public PersonBindPost(Context context) {
        super(context);
    }

    /**
     * Trimmed copies of the four form fields, written by checkOfBindPostCard and read when
     * building the code request and the bind request; they are stale unless the check has just
     * run.
     */
    private String post_card_no, post_user_name, post_cert_no, post_phone_no;
    /**
     * Used for toasts, dialogs and the loading indicator; assigned in initView, so every click
     * path depends on initView having run first.
     */
    private PostLifeApplication mApp;

    @Override
    public String getPageName() {
        return "BINDPOST";
    }

    @Override
    protected void initView(Context context) {
        // Inflating with this view as root attaches the layout, which must happen before the
        // findViewById lookups below, or they return null.
        inflate(context, R.layout.ulife_bind_post_card, this);
        post_pay_bind_card_no = (EditText) findViewById(R.id.post_pay_cardno);
        post_pay_bind_user_name = (EditText) findViewById(R.id.post_pay_name);
        post_pay_bind_cert_no = (EditText) findViewById(R.id.post_pay_code);
        post_pay_bind_phone_no = (EditText) findViewById(R.id.post_pay_phone);
        post_pay_bind_validate_no = (EditText) findViewById(R.id.post_check_code);
        post_pay_bind_get_code = (GetValidateCodeButton) findViewById(R.id.post_pay_getcheck);
        post_pay_bind_and_pay = (Button) findViewById(R.id.post_pay_button);

        // Both buttons share this listener, and onClick tells them apart by view id.
        post_pay_bind_get_code.setOnClickListener(this);
        post_pay_bind_and_pay.setOnClickListener(this);

        mApp = PostLifeApplication.getApp(context);
    }

    @Override
    public int getLifeCycle() {
        return 2;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    protected String getTitleString() {
        return "绑定邮储卡";
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Asking for an SMS code needs only the four card fields, not the code field.
        if (v.getId() == R.id.post_pay_getcheck) {
            if (checkOfBindPostCard()) {
                // The code button is disabled only after validation passes, so a failed check
                // leaves it as it was.
                post_pay_bind_get_code.setDisable();
                setGetCodeForBindBankCardService();
            }
        } else if (v.getId() == R.id.post_pay_button) {
            if (checkOfBindPostCard()) {
                // checkVaOfBindPostCard runs the four-field check again before it looks at the
                // code field, so the submit goes ahead only when all five fields are non-empty.
                if (checkVaOfBindPostCard()) {
                    // Reads the user id from PostLifeApplication.domainUser, which this login-only
                    // page expects to be set.
                    UleMobileLog.onClick(getContext(), "", "邮储绑定", "OFFLINE", PostLifeApplication.domainUser.userID);
                    // This submit may first run a key handshake and only send the bind request
                    // once that completes.
                    setbindAndPayByBankCardEncService();
                }
            }
        }
    }

    /**
     * Check of bind post card.
     * 
     * @return true, if successful
     */
    public boolean checkOfBindPostCard() {
        // Checks the fields in a fixed order and stops at the first empty one with its own toast.
        // Input that is only whitespace counts as empty. Example: card "  6221 " becomes "6221",
        // then an empty name shows the name toast and returns false, and the cached ID and phone
        // values keep whatever they held before.
        boolean result = false;
        post_card_no = post_pay_bind_card_no.getText().toString().trim();
        if (post_card_no.equals("")) {
            mApp.openToast(getContext(), "银行卡号不能为空");
            return result;
        }
        post_user_name = post_pay_bind_user_name.getText().toString().trim();
        if (post_user_name.equals("")) {
            mApp.openToast(getContext(), "开户人姓名不能为空");
            return result;
        }
        post_cert_no = post_pay_bind_cert_no.getText().toString().trim();
        if (post_cert_no.equals("")) {
            mApp.openToast(getContext(), "身份证号不能为空");
            return result;
        }
        post_phone_no = post_pay_bind_phone_no.getText().toString().trim();
        if (post_phone_no.equals("")) {
            mApp.openToast(getContext(), "手机号不能为空");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 类 描述：校验绑卡信息及验证码
     * 
     * @return true, if successful
     */
    private boolean checkVaOfBindPostCard() {
        boolean result = false;
        // Refreshes the cached card fields, then checks the SMS code, which is trimmed here but
        // not cached.
        result = checkOfBindPostCard();
        if (result) {
            String validateNo = post_pay_bind_validate_no.getText().toString().trim();
            if (validateNo.equals("")) {
                mApp.openToast(getContext(), "效验码不能为空");
                result = false;
                return result;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void setFailureDialog(ResultViewModle item) {
        String msg = item.returnMessage;
        // Keeps the text before the first "[", or the whole message if there is none. Example:
        // "卡号错误[E01]" becomes "卡号错误".
        msg = msg.substring(0, msg.indexOf("[") < 0 ? msg.length() : msg.indexOf("["));
        mApp.openOptionsDialog(getContext(), getContext().getString(R.string.ulife_postsdk_prompting), msg, null);
    }

    /**
     * Sets the bind bank card service.
     */
    private void setGetCodeForBindBankCardService() {
        // Certificate type is sent as "1", and the ID number is upper-cased, so a trailing "x" is
        // sent as "X"; the needPay flag is false.
        AsyncShoppingBindBankCodeService.BindBanckCardInfo bindBankCardInfo = new AsyncShoppingBindBankCodeService.BindBanckCardInfo(
                /* 用户id */
                PostLifeApplication.domainUser.userID,
                /* 用户姓名 */
                post_user_name,
                /* 用户手机号码 */
                post_phone_no,
                /* 证件类型 */
                "1",
                /* 证件号码 */
                post_cert_no.toUpperCase(),
                /* 银行卡号 */
                post_card_no,
                /* 是否需要支付 */
                false, "", "");

        // Every request on this page uses the same msgid, the prefix "BindPostBankCard" plus
        // PostLifeApplication.MSGID.
        AsyncShoppingBindBankCodeService request = new AsyncShoppingBindBankCodeService(
                /* serverurl */
                PostLifeApplication.config.SERVER_ULE,
                /* ulifeappinfo */
                PostLifeApplication.domainAppinfo,
                /* ulifeaccount */
                PostLifeApplication.domainUser,
                /* ulifeandroiddevice */
                PostLifeApplication.dev.deviceInfo,
                /* msgid */
                "BindPostBankCard" + PostLifeApplication.MSGID,
                /* marketId */
                PostLifeApplication.config.marketId,
                /* ticket */
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), bindBankCardInfo);
        request.setHttps(true);

        request.setBindBankCodeServiceLinstener(new AsyncShoppingBindBankCodeService.BindBankCodeServiceLinstener() {

            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                mApp.endLoading();
                // "0000" means the code was sent, and the server's message is shown as a toast.
                // Any other code opens the prompt dialog, while a null item only hides the loading
                // indicator.
                if (item != null && item.returnCode.equals("0000")) {
                    Toast.makeText(getContext(), String.valueOf(item.returnMessage), Toast.LENGTH_SHORT).show();
                } else {
                    if (item != null) {
                        setFailureDialog(item);
                    }
                }

            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading((getContext()));
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });
        // An exception from getData is only printed, so the user gets no message for it.
        try {
            request.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bind and pay by bank card service.
     */
    private void setbindAndPayByBankCardService() {
        AsyncShoppingBindBankCodeService.BindBanckCardInfo bindBankCardInfo = new AsyncShoppingBindBankCodeService.BindBanckCardInfo(
                /* 用户id */
                PostLifeApplication.domainUser.userID,
                /* 用户姓名 */
                post_user_name,
                /* 用户手机号码 */
                post_phone_no,
                /* 证件类型 */
                "1",
                /* 证件号码 */
                post_cert_no.toUpperCase(),
                /* 银行卡号 */
                post_card_no,
                /* 是否需要支付 */
                false, "", "");
        String validateNo = post_pay_bind_validate_no.getText().toString().trim();

        AsyncShoppingBindBankPayService request = new AsyncShoppingBindBankPayService(
                /* serverurl */
                PostLifeApplication.config.SERVER_ULE,
                /* ulifeappinfo */
                PostLifeApplication.domainAppinfo,
                /* ulifeaccount */
                PostLifeApplication.domainUser,
                /* ulifeandroiddevice */
                PostLifeApplication.dev.deviceInfo,
                /* msgid */
                "BindPostBankCard" + PostLifeApplication.MSGID,
                /* marketId */
                PostLifeApplication.config.marketId,
                /* ticket */
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), bindBankCardInfo,
                /* validateNo */
                validateNo);
        request.setHttps(true);

        request.setBindBankPayServiceLinstener(new AsyncShoppingBindBankPayService.BindBankPayServiceLinstener() {

            @Override
            public void Success(httptaskresult result, ResultViewModle item) {
                mApp.endLoading();
                if (item != null && item.returnCode.equals("0000")) {
                    goBack();
                    Toast.makeText(getContext(), String.valueOf(item.returnMessage), Toast.LENGTH_SHORT).show();
                } else {
                    if (item != null) {
                        setFailureDialog(item);
                    }
                }

            }

            @Override
            public void Start(httptaskresult result) {
                mApp.startLoading((getContext()));
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });
        try {
            request.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bind and pay by bank card enc service.
     */
    private void setbindAndPayByBankCardEncService() {
        // With no key pair yet, the submit is deferred: getHelloService(true) stores a pair and
        // then calls this method again, and that second pass takes the else branch.
        if (TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null)
            getHelloService(true);
        else {

            // Held in a final local so the header listener below signs exactly the values this
            // request carries, including the SMS code read now.
            final RBindBankPay BindPostBankPay = new RBindBankPay(

                    /* 用户id */
                    PostLifeApplication.domainUser.userID,
                    /* 用户姓名 */
                    post_user_name,
                    /* 用户手机号码 */
                    post_phone_no,
                    /* 证件类型 */
                    "1",
                    /* 证件号码 */
                    post_cert_no.toUpperCase(),
                    /* 银行卡号 */
                    post_card_no,
                    /* 是否需要支付 */
                    false, "", "", post_pay_bind_validate_no.getText().toString().trim());

            // The request carries the session pair and the user token along with the bind data.
            AsyncShoppingBindBankPayEncService request = new AsyncShoppingBindBankPayEncService(
                    /* serverurl */
                    PostLifeApplication.config.SERVER_ULE,
                    /* ulifeappinfo */
                    PostLifeApplication.domainAppinfo,
                    /* ulifeaccount */
                    PostLifeApplication.domainUser,
                    /* ulifeandroiddevice */
                    PostLifeApplication.dev.deviceInfo,
                    /* msgid */
                    "BindPostBankCard" + PostLifeApplication.MSGID,
                    /* marketId */
                    PostLifeApplication.config.marketId,
                    /* ticket */
                    PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                    /* ms */
                    PersonalCenter.ms,
                    /* iv */
                    PersonalCenter.iv,
                    /* userToken */
                    PostLifeApplication.domainUser.userToken, BindPostBankPay);

            // Adds the header when the request is prepared, using the ms value current at that
            // moment.
            request.setonHeadParamsListener(new BaseAsyncService.HeadParamsListener() {

                @Override
                public void setHeadParams(Configitem config) {
                    // HMAC-SHA1 keyed with ms over name/value pairs joined in a fixed order:
                    // userToken, userID, userName, userMobile, certType, certNo, cardNo, needPay,
                    // amount, orderId, mobileValidateCode. Changing any name, value or the order
                    // changes the signature.
                    config.headMap.put("X-Emp-Signature",// 头签名
                            UleJni.doHMACSha1(context, PersonalCenter.ms,
                                    ("userToken" + PostLifeApplication.domainUser.userToken + "userID"
                                            + BindPostBankPay.userID + "userName" + BindPostBankPay.userName
                                            + "userMobile" + BindPostBankPay.userMobile + "certType"
                                            + BindPostBankPay.certType + "certNo" + BindPostBankPay.certNo + "cardNo"
                                            + BindPostBankPay.cardNo + "needPay" + BindPostBankPay.needPay + "amount"
                                            + BindPostBankPay.amount + "orderId" + BindPostBankPay.orderId
                                            + "mobileValidateCode" + BindPostBankPay.mobileValidateCode)));
                }

            });

            request.setBindBankPayEncServiceLinstener(new AsyncShoppingBindBankPayEncService.BindBankPayEncServiceLinstener() {

                @Override
                public void Success(httptaskresult result, ResultViewModle item) {
                    mApp.endLoading();
                    if (item != null) {
                        // On "0000" the page goes back first and then shows the server's message.
                        if (item.returnCode.equals("0000")) {
                            goBack();
                            Toast.makeText(getContext(), String.valueOf(item.returnMessage), Toast.LENGTH_SHORT).show();
                        } else if (item.returnCode.equals("0537")) {
                            // 会话密钥失效，重新握手后再提交
                            PersonalCenter.ms = "";
                            PersonalCenter.iv = null;
                            // Starts a new handshake that resubmits once it succeeds; the new
                            // request is built again from the cached fields and the current code
                            // field.
                            getHelloService(true);
                        } else
                            setFailureDialog(item);
                    }
                }

                @Override
                public void Start(httptaskresult result) {
                    mApp.startLoading((getContext()));
                }

                @Override
                public void Failure(httptaskresult result) {
                    mApp.endLoading();
                }
            });
            try {
                request.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * needBindUleCard decides two things: whether this handshake shows loading, and whether it
     * resubmits the bind once the keys are stored.
     */
    private void getHelloService(final boolean needBindUleCard) {

        // p1 is a random string of length 28, kept as a final local because the Success callback
        // derives the keys from these same bytes.
        final String p1 = SecureRandomUtil.getRandomS1("", 28);

        // Sends p1 in the form returned by UleJni.wrapRealRandom, with protocol version "1" and
        // the user's id and token.
        AsyncShoppingHelloService request = new AsyncShoppingHelloService(
                /* serverurl */
                PostLifeApplication.config.SERVER_ULE,
                /* ulifeappinfo */
                PostLifeApplication.domainAppinfo,
                /* ulifeaccount */
                PostLifeApplication.domainUser,
                /* ulifeandroiddevice */
                PostLifeApplication.dev.deviceInfo,
                /* msgid */
                "BindPostBankCard" + PostLifeApplication.MSGID,
                /* marketId */
                PostLifeApplication.config.marketId,
                /* ticket */
                PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                /* p1 */
                UleJni.wrapRealRandom(context, p1.getBytes()),
                /* protoVersion */
                "1",
                /* userID */
                PostLifeApplication.domainUser.userID,
                /* userToken */
                PostLifeApplication.domainUser.userToken);

        request.setShoppingHelloListener(new AsyncShoppingHelloService.ShoppingHelloListener() {

            @Override
            @SuppressLint("NewApi")
            public void Success(httptaskresult result, HelloModel item) {
                // A null or non-"0000" reply hides loading and leaves the stored pair unchanged,
                // so the next submit or page return tries the handshake again.
                if (item == null || !item.returnCode.equals("0000"))
                    mApp.endLoading();
                else {
                    try {
                        // p2 is recovered from the p1 field of the server's reply.
                        byte[] p2 = UleJni.getRealRandom(context, item.p1);

                        // 获取ms
                        byte[] ms = UleJni.prf(context, 0, p1.getBytes(), p2, 32);

                        // Both values come from the same p1 and p2: label 1 gives the 16-byte iv,
                        // and label 0 above gives the 32-byte ms.
                        PersonalCenter.iv = UleJni.prf(context, 1, p1.getBytes(), p2, 16);
                        // ms is stored as a String built from the derived bytes with the
                        // platform's default charset, and that string is what later requests and
                        // the header signature use.
                        PersonalCenter.ms = new String(ms);

                        // Loading is not hidden here on this path, because the resubmitted bind
                        // request's own callbacks hide it.
                        if (needBindUleCard)
                            setbindAndPayByBankCardEncService();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If key derivation throws, the pair is left as it was and loading is
                        // hidden.
                        mApp.endLoading();
                    }
                }
            }

            @Override
            public void Start(httptaskresult result) {
                // The background handshake from onBringToFront shows no loading indicator.
                if (needBindUleCard)
                    mApp.startLoading(getContext());
            }

            @Override
            public void Failure(httptaskresult result) {
                mApp.endLoading();
            }
        });
        try {
            // Any exception from getData here is silently discarded.
            request.getData();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBringToFront() {
        super.onBringToFront();
        // Each time the page comes to the front, a missing pair is fetched ahead of time so a
        // later submit can skip the handshake.
        if (TextUtils.isEmpty(PersonalCenter.ms) || PersonalCenter.iv == null)
            getHelloService(false);
    }

    /**
     * 回退操作
     */
    private void goBack() {
        // The event is sent to the container before stepping back, so the container receives it
        // while this page is still current.
        container.alertUleEvent(new UleEvent(5378));
        container.stepBack();
    }
}
