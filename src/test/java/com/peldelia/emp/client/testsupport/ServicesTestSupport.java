package com.peldelia.emp.client.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server, points the client config at it, and waits on the main looper. */
public final class ServicesTestSupport {

    private ServicesTestSupport() {
    }

    public static ClientConfig serverConfig() {
        StandInServer.start();
        ResourceManager.init(RuntimeEnvironment.getApplication().getPackageName());
        // Initialises only when no config is loaded, so a config already in memory is edited
        // rather than replaced.
        if (ConfigManager.getClientConfig() == null) {
            ConfigManager.init();
        }
        ClientConfig config = ConfigManager.getClientConfig();
        config.setAppServerAddress("127.0.0.1");
        config.setAppServerPort(String.valueOf(StandInServer.PORT));
        config.setAppServerName("");
        ConfigManager.saveClientConfig(config);
        return config;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // The deadline is fixed once, so the total wait is at most about 10 s however often the
        // loop runs.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main looper, and the 20 ms sleep lets background
            // threads such as network replies make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs on until the condition or the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Checked once more after the loop, so a condition that became true at the deadline still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
