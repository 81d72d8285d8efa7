/*
 * Runs one camera or gallery request for UleTakePicManager, which starts it with a mode and, for
 * the camera, a file path. It launches the system picker, turns the result into a file path and
 * passes that to the manager held in UleTakePicManager.current. That static is cleared when the
 * picker can't start and when any result arrives, and the activity then finishes.
 */
package com.norvavel.ule.liberary.UleTakePic.Manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/** Asks the camera or the gallery for a picture and gives its file to the manager that opened it. */
public class UleTakePicActivity extends Activity {
	static final String EXTRA_MODE = "ule_take_pic_mode";
	static final String EXTRA_PATH = "ule_take_pic_path";
	static final int MODE_CAMERA = 1;
	static final int MODE_ALBUM = 2;

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing mode extra falls back to the gallery.
		int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_ALBUM);
		path = getIntent().getStringExtra(EXTRA_PATH);
		// After recreation the picker was already launched, so only path is restored and no second
		// request is sent.
		if (savedInstanceState != null) {
			return;
		}
		Intent intent;
		if (mode == MODE_CAMERA) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		try {
			// The mode doubles as the request code, which onActivityResult compares with
			// MODE_CAMERA.
			startActivityForResult(intent, mode);
		} catch (ActivityNotFoundException e) {
			UleTakePicManager.current = null;
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String picked = null;
		if (resultCode == RESULT_OK) {
			// A camera result is the output file passed in at launch; a gallery result is a
			// content Uri resolved to a path.
			picked = requestCode == MODE_CAMERA ? path : filePath(data == null ? null : data.getData());
		}
		UleTakePicManager manager = UleTakePicManager.current;
		UleTakePicManager.current = null;
		if (picked != null && manager != null) {
			manager.onPicked(this, picked);
		}
		finish();
	}

	private String filePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			// Without a cursor the Uri's own path is used.
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
