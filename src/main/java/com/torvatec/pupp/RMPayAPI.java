/*
 * Dispatches payment requests from an activity to one of three channel SDKs: the ICBC e-pay API, a
 * WX pay API or an Ali pay API. invokePay first runs checkData, which rejects missing required
 * fields and applies optional Base64 URL overrides to static SDK constants. It then fills a
 * default client type and switches on the pay type. The separate invokeWeChatPay and invokeAliPay
 * entries skip checkData and instead hand a result listener to the RMWXPayAPI or RMAliPayAPI
 * wrapper. One shared instance is reached through getInstance.
 */
package com.torvatec.pupp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.EnvUtils;
import com.icbc.icbcfactory.ICBCPAPIFactory;
import com.icbc.paysdk.AliPayAPI;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.WXPayAPI;
import com.icbc.paysdk.constants.Constants;
import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ThirdPayReq;
import com.torvatec.pupp.aliPay.RMAliPayAPI;
import com.torvatec.pupp.model.RMPay;
import com.torvatec.pupp.model.RMPayErrorInfo;
import com.torvatec.pupp.model.RMPayResult;
import com.torvatec.pupp.utils.LogUtil;
import com.torvatec.pupp.utils.RMPayAPIListener;
import com.torvatec.pupp.wechatPay.RMWXPayAPI;

import java.io.UnsupportedEncodingException;

public class RMPayAPI {
    private String TAG = "RMPayAPI";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile RMPayAPI mRMPayAPI;
    /**
     * Shared by the singleton, so each invokeWeChatPay or invokeAliPay call overwrites the
     * listener set by an earlier one.
     */
    private RMPayAPIListener mRMPayAPIListener;

    private RMPayAPI() {
    }

    public static RMPayAPI getInstance() {
        // The unsynchronized first check skips locking once the instance exists, and the second
        // check inside the lock stops two threads that both saw null from each creating one.
        if (mRMPayAPI == null) {
            synchronized (RMPayAPI.class) {
                if (mRMPayAPI == null) {
                    mRMPayAPI = new RMPayAPI();
                }
            }
        }
        return mRMPayAPI;
    }

    /**
     * 支付入口
     *
     * @param activity
     * @param pay
     */
    public void invokePay(Activity activity, RMPay pay) {
        if (!checkData(activity, pay)) {
            return;
        }
        // A null type is rejected by checkData, since a String switch on null would throw.
        switch (pay.getType()) {
            case "ICBCEPAY":
                doICBCEPay(activity, pay);
                break;
            case "WXPAY":
                doWXPay(activity, pay);
                break;
            case "ALIPAY":
                doALIPay(activity, pay);
                break;
            default:
                // Reached when checkData passes an unknown type because a client type was already
                // set; for example, type "OTHER" with client type "01" skips the default-filling
                // switch.
                Toast.makeText(activity, "不支持的交易类型", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 校验支付数据
     *
     * @param context
     * @param pay
     * @return
     */
    private boolean checkData(Context context, RMPay pay) {
        // Must come before the pay.toString() logging below.
        if (pay == null) {
            Toast.makeText(context, "支付数据不能为空!", Toast.LENGTH_SHORT).show();
            return false;
        }
        LogUtil.getInstance().i(pay.toString());
        // Checks run in order and stop at the first failure, which shows a toast and logs the
        // message.
        if (TextUtils.isEmpty(pay.getTranData())) {
            Toast.makeText(context, "交易信息不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("交易信息不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(pay.getMerCert())) {
            Toast.makeText(context, "商户公钥文件信息不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("商户公钥文件信息不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(pay.getMerSignMsg())) {
            Toast.makeText(context, "交易信息签名不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("交易信息签名不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(pay.getInterfaceName())) {
            Toast.makeText(context, "接口名称不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("接口名称不能为空!");
            return false;
        }
        if (TextUtils.isEmpty(pay.getInterfaceVersion())) {
            Toast.makeText(context, "接口版本号不能为空!", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("接口版本号不能为空!");
            return false;
        }
        // Optional; when present, the decoded text overwrites the SDK's static
        // Constants.Start_B2C_IP for this and every later payment in the process.
        if (!TextUtils.isEmpty(pay.getUrlPortal())) {
            try {
                // android.util.Base64 exists from API 8, so on older systems the override is
                // skipped and the SDK keeps its current value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Malformed Base64 surfaces from Base64.decode as IllegalArgumentException.
                    Constants.Start_B2C_IP = new String(Base64.decode(pay.getUrlPortal(), Base64.NO_WRAP), "utf-8");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                Toast.makeText(context, "UrlPortal转码异常", Toast.LENGTH_SHORT).show();
                LogUtil.getInstance().i("UrlPortal转码异常");
                return false;
            }
        }
        if (!TextUtils.isEmpty(pay.getUrlListMain())) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Same handling as the portal URL, but for Constants.PAY_LIST_IP; both
                    // overrides stay applied even if a later check below rejects the payment.
                    Constants.PAY_LIST_IP = new String(Base64.decode(pay.getUrlListMain(), Base64.NO_WRAP), "utf-8");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                Toast.makeText(context, "UrlListMain转码异常", Toast.LENGTH_SHORT).show();
                LogUtil.getInstance().i("UrlListMain转码异常");
                return false;
            }
        }
        // Comes after the URL overrides, so a null type still leaves any decoded URLs in place.
        if (pay.getType() == null) {
            Toast.makeText(context, "不支持的交易类型", Toast.LENGTH_SHORT).show();
            LogUtil.getInstance().i("不支持的交易类型");
            return false;
        }
        // A caller-supplied client type is kept as is; only an empty one gets a default, "23" for
        // WXPAY and "24" for ALIPAY.
        if (TextUtils.isEmpty(pay.getClientType())) {
            switch (pay.getType()) {
                case "ICBCEPAY":
                    // ICBCEPAY keeps an empty client type, which doICBCEPay never sends.
                    break;
                case "WXPAY":
                    pay.setClientType("23");
                    break;
                case "ALIPAY":
                    pay.setClientType("24");
                    break;
                default:
                    Toast.makeText(context, "不支持的交易类型", Toast.LENGTH_SHORT).show();
                    LogUtil.getInstance().i("不支持的交易类型");
                    return false;
            }
        }
        return true;
    }

    /**
     * 调用工行app
     */
    private void doICBCEPay(Context context, RMPay pay) {
        // The API is created, used for one request and released within this call, so nothing is
        // kept between payments.
        ICBCPAPIFactory iapiFactory = new ICBCPAPIFactory();
        ICBCAPI api = iapiFactory.createICBCAPI(context);
        PayReq req = new PayReq();
        req.setInterfaceName(pay.getInterfaceName());
        req.setInterfaceVersion(pay.getInterfaceVersion());
        req.setTranData(pay.getTranData());
        req.setMerSignMsg(pay.getMerSignMsg());
        req.setMerCert(pay.getMerCert());
        api.sendReq(context, req);

        iapiFactory.releaseICBCAPI(context);
    }

    /**
     * 调用微信
     */
    private void doWXPay(Activity activity, RMPay pay) {
        // Unlike invokeWeChatPay, a missing app id here only shows a toast and no result is
        // delivered to any listener.
        if (TextUtils.isEmpty(pay.getAppId())) {
            Toast.makeText(activity, "appid不能为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        // WXPayAPI is initialised with the application context and this app id before getInstance
        // is used for the request.
        WXPayAPI.init(activity.getApplicationContext(), pay.getAppId());
        ThirdPayReq req = new ThirdPayReq();
        req.setInterfaceName(pay.getInterfaceName());
        req.setInterfaceVersion(pay.getInterfaceVersion());
        req.setTranData(pay.getTranData());
        req.setMerSignMsg(pay.getMerSignMsg());
        req.setMerCert(pay.getMerCert());
        req.setClientType(pay.getClientType());
        WXPayAPI.getInstance().doWXPay(activity, req);
    }

    /**
     * 调用支付宝
     */
    private void doALIPay(Activity activity, RMPay pay) {
        ThirdPayReq req = new ThirdPayReq();
        req.setInterfaceName(pay.getInterfaceName());
        req.setInterfaceVersion(pay.getInterfaceVersion());
        req.setTranData(pay.getTranData());
        req.setMerSignMsg(pay.getMerSignMsg());
        req.setMerCert(pay.getMerCert());
        req.setClientType(pay.getClientType());
        AliPayAPI.getInstance().doAliPay(activity, req);
    }

    /**
     * 微信支付
     *
     * @param activity           Activity
     * @param pay                支付参数
     * @param RMPayAPIListener   支付回调
     */
    public void invokeWeChatPay(Activity activity, RMPay pay, RMPayAPIListener RMPayAPIListener) {
        // The listener is stored before validation so the empty-app-id failure below can be
        // reported through it.
        mRMPayAPIListener = RMPayAPIListener;
        // Only the app id is checked here; checkData's field checks and client type defaults are
        // not applied on this path.
        if (TextUtils.isEmpty(pay.getAppId())) {
            Toast.makeText(activity, "appId不能为空!", Toast.LENGTH_SHORT).show();
            RMPayResult result = new RMPayResult();
            result.setErrorMessage("AppId为空");
            result.setErrorCode(RMPayErrorInfo.APP_ID_EMPTY);
            // Delivers APP_ID_EMPTY to the listener and returns without starting a payment.
            mRMPayAPIListener.onCallBack(result);
            return;
        }
        // init with the app id runs before doPay on the same RMWXPayAPI instance.
        RMWXPayAPI.getInstance().init(activity, pay.getAppId());
        RMWXPayAPI.getInstance().doPay(activity, pay, mRMPayAPIListener);
    }

    /**
     * 支付宝支付
     *
     * @param activity           Activity
     * @param pay                支付参数
     * @param RMPayAPIListener   支付回调
     */
    public void invokeAliPay(Activity activity, RMPay pay, RMPayAPIListener RMPayAPIListener) {
        mRMPayAPIListener = RMPayAPIListener;
        // No validation happens here; the pay data and listener are passed straight to
        // RMAliPayAPI.
        RMAliPayAPI.getInstance().Pay(activity, pay, mRMPayAPIListener);
    }


    /**
     * 设置支付宝测试环境
     *
     * @param testMode true为开启沙箱模式,false不开启沙箱模式
     */
    public void setAliPaySANDBOX(Boolean testMode) {
        // The environment is set globally through EnvUtils, so it applies to later Ali pay calls
        // until this is called again.
        if (testMode) {
            // 开启沙箱模式
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        } else {
            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
        }
    }

    /**
     * 获取SDK版本信息
     */
    public int getVersionCode() {
        // Fixed values, returned as written, with no lookup from the package or the build.
        return 3;
    }

    public String getVersionName() {
        return "1.3";
    }
}
