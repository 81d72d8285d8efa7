/*
 * Checks that a client started in debug mode fetches a file changed on the debug server. The debug
 * flag is saved in the client config before StartUpActivity runs, and EmpRoutes.deploy puts a new
 * src/_emp__news.js for app "portal" on StandInServer. The test then waits until the file is
 * installed and the app config has a debug time, and compares the installed content.
 */
package com.peldelia.emp.client.debug;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.EmpRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeployInfoTest {

    @Test
    public void inDebugModeTheStartedProgramFetchesAFileChangedOnTheDebugServer() throws Exception {
        StandInServer.start();
        // init loads the client config, so the getter below has one to edit.
        ConfigManager.init();
        ClientConfig config = ConfigManager.getClientConfig();
        config.setDebugMode("true");
        ConfigManager.saveClientConfig(config);
        EmpRoutes.deploy("portal", "/src/_emp__news.js", "Emp.log('news', 'v2');");

        Robolectric.buildActivity(StartUpActivity.class).setup();

        File installed = new File(ResourceManager.getInstAppDir() + "portal/src/_emp__news.js");
        // Waiting on both the file and the recorded debug time means the content check runs only
        // after the fetch has been recorded in the app config.
        await(() -> installed.exists() && ConfigManager.getAppConfig("portal").getDebugTime() != null);
        assertEquals("Emp.log('news', 'v2');", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
    }
}
