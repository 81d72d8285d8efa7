package com.norvavel.ule.lifepay.ule.ui.wgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.norvavel.ule.lifepay.LifeSdkTestSupport;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.Base;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each widget of the life SDK, opened in ShoppingActivity from an Action and doing its job against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class LifeWidgetsTest extends LifeSdkTestSupport {

    private static ShoppingActivity open(Class<? extends BaseWgt> wgt, Object... params) {
        Action action = new Action();
        action.actyName = ShoppingActivity.class.getName();
        action.wgtClass = wgt.getName();
        for (int i = 0; i < params.length; i += 2) {
            action.parameters.put((String) params[i], params[i + 1]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShoppingActivity.class).putExtra(Base.LAUNCH_ACTION, action);
        return Robolectric.buildActivity(ShoppingActivity.class, intent).setup().get();
    }

    @Test
    public void loginByPhoneSignsInAndLeaves() {
        PostLifeApplication.getApp(RuntimeEnvironment.getApplication()).LogOut();
        ShoppingActivity activity = open(Login.class);
        ((EditText) activity.findViewById(R.id.user)).setText("13800138000");
        ((EditText) activity.findViewById(R.id.pw)).setText("secret1");
        activity.findViewById(R.id.login_login).performClick();
        waitFor(activity::isFinishing);
        assertTrue(PostLifeApplication.domainUser.userID.startsWith("U"));
        assertEquals("13800138000", PostLifeApplication.domainUser.loginMobileNum);
    }
}
