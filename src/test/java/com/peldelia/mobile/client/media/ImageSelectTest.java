/*
 * Checks the image picker from the page's selectImages call through to the page callback, with a
 * limit of two and preview enabled. DeviceStore is registered as the "media" provider and filled
 * with three images. The test then starts the grid and preview activities from the intents each
 * one launched. Results are handed back by hand with receiveResult, first preview to grid and then
 * grid to page.
 */
package com.peldelia.mobile.client.media;

import static com.peldelia.emp.client.testsupport.PageTestSupport.contextValue;
import static com.peldelia.emp.client.testsupport.PageTestSupport.openPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.peldelia.emp.client.core.R;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.testsupport.DeviceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectTest {

    @Test
    public void imagesPickedInTheGridAndThePreviewReachThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The authority "media" matches MediaStore's external image URI, so the inserts below land
        // in the provider's "external" table.
        DeviceStore media = Robolectric.setupContentProvider(DeviceStore.class, "media");
        for (int i = 1; i <= 3; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/p" + i + ".jpg");
            // Date taken 1, 2 and 3 makes p3 the newest image.
            image.put(MediaStore.Images.Media.DATE_TAKEN, i);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        Activity1 page = openPage("Emp.callbacks.picked = function(paths) { Emp.setContextValue('picked', paths.sort().join(';')); };\n"
                + "Emp.fireBridgeMethod('baseCapacityBridge', 'selectImages', {funcId : 'picked', maxNumber : 2, canPreview : true});");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        ImageSelectActivity grid = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        GridView images = grid.findViewById(R.id.imageSelectGridView);
        // newest first: p3, p2, p1
        images.getChildAt(0).findViewById(R.id.isSelectedRadio).performClick();
        // Clicking child 2's thumbnail, p1, opens the preview instead of selecting.
        images.getChildAt(2).findViewById(R.id.imageSelectThumb).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivityForResult().intent;
        PreviewGalleryActivity gallery = Robolectric.buildActivity(PreviewGalleryActivity.class, preview).setup().get();
        // Selects the image the preview shows, which the expected result implies is p1; together
        // with p3 from the grid this fills the limit.
        gallery.findViewById(R.id.isSelectedRadio).performClick();
        ((ViewPager) gallery.findViewById(R.id.previewGallery)).setCurrentItem(1);
        // a third image is over the page's limit of two
        gallery.findViewById(R.id.isSelectedRadio).performClick();
        // Confirming sets the gallery's result, which is then passed to the grid and from there to
        // the page. The order matters because the grid's result includes the selection made in the
        // preview.
        gallery.findViewById(R.id.selectConfirmBtn).performClick();
        shadowOf(grid).receiveResult(preview, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(page).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        // The page script sorts the paths, so the order of selection does not affect this string.
        assertEquals("/sdcard/DCIM/p1.jpg;/sdcard/DCIM/p3.jpg", contextValue("picked"));
    }
}
