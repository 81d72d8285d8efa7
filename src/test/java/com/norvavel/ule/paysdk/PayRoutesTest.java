package com.norvavel.ule.paysdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.paysdk.interfaces.UlePayListener;
import com.norvavel.ule.paysdk.ui.DummyActivityForResultActy;
import com.norvavel.ule.paysdk.ui.PayByAccountBalance;
import com.norvavel.ule.paysdk.ui.PayByUleCard;
import com.norvavel.ule.paysdk.ui.SetPayPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each pay route of UlePaySDKContext, from its call through DummyActivityForResultActy and its
 * screen back to the UlePayListener, in a plain host application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayRoutesTest {

    private final List<String> outcomes = new ArrayList<>();
    private final UlePayListener listener = new UlePayListener() {
        public void onPaySuccess() { outcomes.add("success"); }
        public void onPayFailure() { outcomes.add("failure"); }
        public void onPartPay(PlAppPrePayModel m) { outcomes.add("part"); }
        public void onPayCancel() { outcomes.add("cancel"); }
        public void onUncertainty() { outcomes.add("uncertain"); }
    };

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** The screen that the SDK call opened through the dummy activity. */
    private <T extends Activity> T screen(Class<T> type) {
        Intent dummyIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(DummyActivityForResultActy.class.getName(), dummyIntent.getComponent().getClassName());
        DummyActivityForResultActy dummy = Robolectric.buildActivity(DummyActivityForResultActy.class, dummyIntent).setup().get();
        Intent screenIntent = shadowOf(dummy).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), screenIntent.getComponent().getClassName());
        return Robolectric.buildActivity(type, screenIntent).setup().get();
    }

    @Test
    public void uleCardPayRefusesAnEmptyCardNumber() {
        PlAppPrePayModel order = new PlAppPrePayModel();
        order.payableAmount = "100";
        UlePaySDKContext.mUlePayApi.sendToUleCardPay(host, listener, order, "u1");
        PayByUleCard card = screen(PayByUleCard.class);
        ((EditText) card.findViewById(R.id.uleLayout_cardbind_pw)).setText("123456");
        card.findViewById(R.id.ulelayout_cardbind_button).performClick();
        assertEquals("邮乐卡号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("¥100.00", ((android.widget.TextView) card.findViewById(R.id.uleCard_orderamount_tv)).getText().toString());
    }

    @Test
    public void setPasswordRefusesTwoDifferentPasswords() {
        UlePaySDKContext.mUlePayApi.sendToSetPwd(host, pwdSet -> outcomes.add("pwd " + pwdSet), "u1", "13800001234");
        SetPayPassword set = screen(SetPayPassword.class);
        ((EditText) set.findViewById(R.id.ule_paysdk_pwd_et)).setText("123456");
        ((EditText) set.findViewById(R.id.ule_paysdk_pwd_confirm_et)).setText("654321");
        set.findViewById(R.id.ule_paysdk_pwdok_btn).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountBalancePayRefusesAnEmptyPassword() {
        UlePaySDKContext.mUlePayApi.sendToAccountBalancePay(host, listener, new PlAppPrePayModel(), "u1");
        PayByAccountBalance balance = screen(PayByAccountBalance.class);
        balance.findViewById(R.id.wab_pay_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
