package com.peldelia.emp.client.testsupport;

import android.content.Intent;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Runs a page script in a page slot of the initialised client; the script reports through Emp.setContextValue. */
public final class PageTestSupport {

    private PageTestSupport() {
    }

    public static Activity1 openPage(String script) throws IOException {
        // context values outlive a test: the answer slots the page scripts fill start empty
        ContextManager.getAppContext(AppManager.getCurrentAppId()).remove("result");
        ContextManager.getAppContext(AppManager.getCurrentAppId()).remove("answer");
        ServicesTestSupport.serverConfig();
        App app = (App) RuntimeEnvironment.getApplication();
        ClientInitManager.init(app);
        app.setInit(true);
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pages/_emp__test" + System.nanoTime() + ".js");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), script.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(Activity1.class, new Intent().putExtra("jsUrl", page.getPath())).setup().get();
    }

    /** What the page stored with Emp.setContextValue(key, …), or null. */
    public static String contextValue(String key) {
        return ContextManager.getAppContext(AppManager.getCurrentAppId()).get(key);
    }
}
