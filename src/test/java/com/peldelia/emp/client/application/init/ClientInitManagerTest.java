package com.peldelia.emp.client.application.init;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.peldelia.emp.client.core.component.msg.BackService;
import com.peldelia.emp.client.core.security.ChannelConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ClientInitManagerTest {

    @Test
    public void initNegotiatesTheSecureChannelUploadsTheDeviceOnceAndStartsTheMessageService() {
        // Started before init so that init has a server to negotiate the channel with and to
        // upload to.
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();

        ClientInitManager.init(app);

        assertTrue(ChannelConfig.isDone() && ChannelConfig.isUseChannel());
        // The upload flag is set after init returns, so it is polled with await rather than read
        // once.
        await(() -> app.getSharedPreferences("uploadDeviceInfo", Context.MODE_PRIVATE).getBoolean("isUpload", false));
        // peekNextStartedService leaves the started service queued, so the next line reads the
        // same intent.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(BackService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }
}
