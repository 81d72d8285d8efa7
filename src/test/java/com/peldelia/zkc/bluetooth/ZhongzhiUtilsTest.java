/*
 * Checks ZhongzhiUtils as a page object created with Emp.defineObject. One test enables the GPS
 * provider, asks for the current position, simulates a fix and expects the page callback to get
 * the position as "lng,lat" in converted map coordinates. The other checks that the location
 * listener registered by getCurrentPosition is removed when the page is destroyed.
 */
package com.peldelia.zkc.bluetooth;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static com.peldelia.emp.client.testsupport.ServicesTestSupport.await;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.peldelia.emp.client.core.activitys.Activity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZhongzhiUtilsTest {

    @Test
    public void gpsFixReachesThePageInMapCoordinates() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, isProviderEnabled answers {"success":true}.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openPage("var Where = Emp.defineObject('Where', 'com.peldelia.zkc.bluetooth.ZhongzhiUtils');\n"
                + "var where = new Where({id : 'where'});\n"
                + "Emp.callbacks[where.id + 'onLocationChanged'] = function(lngLat) { Emp.setContextValue('position', lngLat); };\n"
                + "Emp.setContextValue('gps', where.call('isProviderEnabled', ''));\n"
                + "where.call('getCurrentPosition', {model : 'GPS', minTime : 0, minDistance : 0});");
        // isProviderEnabled answers synchronously, so its JSON string is already stored when
        // openPage returns.
        assertEquals("{\"success\":true}", contextValue("gps"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // Delivers the fix to the listener that getCurrentPosition registered. await then runs the
        // posted callback on the main looper.
        shadowOf(locations).simulateLocation(fix);
        await(() -> contextValue("position") != null);
        String[] lngLat = contextValue("position").split(",");
        // Both values lie within 0.01 of the fix, yet the string differs from the raw
        // "116.4,39.9", so a small coordinate conversion has been applied.
        assertEquals(116.4, Double.parseDouble(lngLat[0]), 0.01);
        assertEquals(39.9, Double.parseDouble(lngLat[1]), 0.01);
        assertNotEquals("116.4,39.9", contextValue("position"));
    }

    @Test
    public void gpsUpdatesEndWithThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Activity1 page = openPage("var Where = Emp.defineObject('Where', 'com.peldelia.zkc.bluetooth.ZhongzhiUtils');\n"
                + "new Where({id : 'where'}).call('getCurrentPosition', {model : 'GPS', minTime : 0, minDistance : 0});");
        // getCurrentPosition leaves exactly one registered update listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // Calling performDestroy by reflection runs the activity's destroy path without going
        // through a controller; afterwards no listener remains.
        ReflectionHelpers.callInstanceMethod(Activity.class, page, "performDestroy");
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
