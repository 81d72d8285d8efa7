package com.peldelia.emp.client.debug;

import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;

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
    public void aFileChangedOnTheDebugServerIsFetchedIntoItsApp() throws Exception {
        StandInServer.start();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        await(() -> AppManager.getApp().getTop() != null);
        EmpRoutes.deploy("portal", "/src/_emp__news.js", "Emp.log('news', 'v2');");

        DeployInfo.waitingUpdateFile();

        File installed = new File(ResourceManager.getInstAppDir() + "portal/src/_emp__news.js");
        assertEquals("Emp.log('news', 'v2');", new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8));
        assertEquals(false, ConfigManager.getAppConfig("portal").getDebugTime() == null);
    }
}
