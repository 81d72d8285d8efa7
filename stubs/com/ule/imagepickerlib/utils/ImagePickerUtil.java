package com.ule.imagepickerlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ule.imagepickerlib.ImagePickerActivity;
import com.ule.imagepickerlib.entity.BitmapInfo;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the maker's image picker library (com.ule.imagepickerlib, not public). Opening the
 * album or the camera starts {@link ImagePickerActivity} for request code {@link #REQUEST_CODE};
 * the caller's onActivityResult gets the picked files' paths as a Serializable ArrayList of
 * String under {@link #KEY_PATHS}.
 */
public class ImagePickerUtil {

    public static final int REQUEST_CODE = 4097;
    public static final String KEY_PATHS = "key_intent_image_picker_paths";

    public static void startTakeCamera(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.KEY_CAMERA, true), REQUEST_CODE);
    }

    public static void startOpenAlbum(Activity activity, int maxMediaSize, boolean showCamera) {
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), REQUEST_CODE);
    }

    /** Decodes the file, scales it to fit maxWidth x maxHeight and compresses it as JPEG; null if it is no image. */
    public static BitmapInfo getBitmapInfo(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth || options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        BitmapInfo info = new BitmapInfo();
        info.fileSize = out.size();
        info.base64Str = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        return info;
    }
}
