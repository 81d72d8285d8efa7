package com.norvavel.ule.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

import org.junit.Before;

import standin.StandInServer;

/**
 * Starts the stand-in server and both stacks' pools, and waits on the main looper for a
 * service's listener call.
 */
public abstract class UleServiceTestSupport {
    protected static final String SERVER = "127.0.0.1:" + StandInServer.PORT;
    protected final AppInfo app = new AppInfo("30", "3.0", "session-1", "uuid-1", "test-app-key", "test-app-secret",
            "market-1", "");
    protected final UserInfo user = new UserInfo();
    protected final DeviceInfo device = new DeviceInfo();

    @Before
    public void startServerAndPools() {
        StandInServer.start();
        com.norvavel.ule.api.base.Configor.setThreadsPool(new com.norvavel.ule.api.base.ThreadsPool("WIFI"));
        com.norvavel.ule.api.paysdk.Configor.setThreadsPool(new com.norvavel.ule.api.paysdk.ThreadsPool("WIFI"));
    }

    /** What a listener was told: the Start calls, the model of Success, or the result of Failure. */
    protected static final class Calls<M> {
        public int starts;
        public M item;
        public com.norvavel.ule.api.paysdk.httptaskresult failure;

        public void start() {
            starts++;
        }

        public void success(M item) {
            this.item = item;
        }

        public void failure(com.norvavel.ule.api.paysdk.httptaskresult result) {
            failure = result;
        }

        /** Runs the main looper until Success or Failure came, and returns the model. */
        public M await() {
            long end = System.currentTimeMillis() + 20000;
            while (item == null && failure == null) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("no listener call");
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            if (failure != null && item == null) {
                return null;
            }
            return item;
        }
    }
}
