package com.torvatec.pupp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first commit's own R classes hold fixed ids; the app's resources must answer them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedResourceIdsTest {

    @Test
    public void fixedIdOfThePayLibraryResolvesToTheAppName() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("EMP", app.getString(R.string.app_name));
    }
}
