/*
 * Tests the SDK's login paths: authorization through the login listener, a remembered login
 * restored by a new PostLifeApplication, the daily visit stamp written by the launch log, and the
 * refusal of an unknown user. Each test runs after the support class's @Before has started the
 * server and initialised the SDK. The outcome field links the private authorize overload to the
 * assertions. Its listener stores either the user model or the string "failure", and the wait ends
 * once anything is stored.
 */
package com.norvavel.ule.lifepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a host app of the SDK, not the EMP client
public class UlifeConfirmTest extends LifeSdkTestSupport {

    /**
     * Stays null until the login listener answers. JUnit builds a new test object for each test
     * method, so every test starts from null.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    /**
     * Unlike the inherited authorize(String), this overload also returns on failure, because it
     * waits for any outcome rather than only for success. Each call replaces the listener on the
     * SDK's shared api object.
     */
    private void authorize(String appId, String secret, String userId) {
        UlifeConfirm.mUlifePostSdkApi.setloginServiceLinstener(new UlifeConfirm.LoginServiceLinstener() {
            @Override
            public void Failure() {
                outcome.set("failure");
            }

            @Override
            public void Success(UleLifePayUserViewModle item) {
                outcome.set(item);
            }
        });
        UlifeConfirm.mUlifePostSdkApi.queryAuthorization(RuntimeEnvironment.getApplication(), appId, secret, userId);
        waitFor(() -> outcome.get() != null);
    }

    @Test
    public void authorizationLogsTheUserIn() {
        authorize("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", "10086");
        assertTrue(outcome.get() instanceof UleLifePayUserViewModle);
        PostLifeApplication app = PostLifeApplication.getApp(RuntimeEnvironment.getApplication());
        assertTrue(app.islogin());
        // cardId holds the host's user id as it was passed in, while userID comes from the login
        // and is only required to be non-empty.
        assertFalse(PostLifeApplication.domainUser.userID.isEmpty());
        assertEquals("10086", PostLifeApplication.domainUser.cardId);
    }

    @Test
    public void aRememberedLoginOutlivesARestart() throws Exception {
        UserInfo user = new UserInfo();
        user.userID = "U9";
        user.userToken = "T9";
        // commit() writes synchronously, so the entry is on disk before the constructor below
        // reads it back.
        RuntimeEnvironment.getApplication().getSharedPreferences(PostLifeApplication.ULE_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PostLifeApplication.LOGINUSER, UtilTools.toString(user)).putString("isrememberMe", "rememberMe").commit();
        // With the static user cleared, the assertions below depend only on what the constructor
        // restores.
        PostLifeApplication.domainUser = new UserInfo(); // as in a new process
        PostLifeApplication restarted = new PostLifeApplication(RuntimeEnvironment.getApplication());
        assertTrue(restarted.islogin());
        assertEquals("U9", PostLifeApplication.domainUser.userID);
        restarted.LogOut(); // for the tests after
    }

    @Test
    public void aLaunchReportsTheDaysVisit() {
        // as the SDK's start logs its launch
        UleMobileLog.onLaunch(RuntimeEnvironment.getApplication(), "", "", "");
        SharedPreferences log = RuntimeEnvironment.getApplication().getSharedPreferences("ule_log_preference", Context.MODE_PRIVATE);
        // The key holds today's date as yyyyMMdd, for example 20270115. The wait loops because the
        // write may land after onLaunch returns.
        waitFor(() -> new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(log.getString("check_visit_time", "")));
    }

    @Test
    public void anUnknownUserIsRefused() {
        authorize("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", "no-such-user");
        // The listener stores "failure" only from Failure(), so this proves Success() never ran
        // for the id.
        assertEquals("failure", outcome.get());
    }
}
