/*
 * Drives the android.hardware.Camera API from a SurfaceView's lifecycle. The camera opens when the
 * surface is created, after asking for the camera permission if needed, and is released when the
 * surface is destroyed. The camera field is the shared state: takePhoto works only while it is
 * non-null. Failures to open the camera and a missing camera both report through onFailure. A
 * taken picture is written as raw bytes to the file path that ResourceManager resolves, the
 * preview restarts, and onSuccess receives the path exactly as the script gave it.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照相 (model "emp-camera"): the camera's live picture, opened once the camera permission is
 * granted. takePhoto(path) saves a JPEG there and fires onSuccess(path), or onFailure(message)
 * when there is no camera or the file cannot be written.
 */
public class NativeCamera extends BaseWidgetModel implements SurfaceHolder.Callback {

	private static final long serialVersionUID = 1L;

	protected Camera camera;
	protected SurfaceView surfaceView;

	public NativeCamera(BaseActivity context) {
		super(context);
		setType("emp-camera");
	}

	@Override
	public void creatUi() {
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		setNativeWidget(surfaceView);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Without permission, opening waits for the permission result; a denial opens nothing and
		// fires no callback.
		if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			context.requestGroupPermissions(new String[]{Manifest.permission.CAMERA},
					new AbstractPermissionHandler(761, PermissionUtils.REQUEST_PERMISSION_GROUP_CAMERA) {
						@Override
						public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
							if (requestCode == getRequestCode() && grantResults.length > 0
									&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								openCamera();
							}
						}
					});
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	protected void openCamera() {
		try {
			// Camera.open() returns null when the device has no back-facing camera; camera then
			// stays null and takePhoto reports failure.
			camera = Camera.open();
			if (camera != null) {
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
			}
		} catch (IOException | RuntimeException e) {
			// release also runs when the camera opened but preview setup failed, so the device is
			// not left held.
			release();
			onFailure("相机打开失败");
		}
	}

	protected void release() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 拍照: saves the picture to the given path. */
	public void takePhoto(final String path) {
		if (camera == null) {
			onFailure("相机不可用");
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				String file = ResourceManager.getResourcePathFormRes(path);
				File parent = new File(file).getParentFile();
				if (parent != null) {
					// Missing folders on the path are created before the file is written.
					parent.mkdirs();
				}
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				} catch (IOException | RuntimeException e) {
					// Preview stops after takePicture, so it is restarted on both the failure and
					// the success path to keep the live picture going.
					cam.startPreview();
					onFailure("照片保存失败");
					return;
				}
				cam.startPreview();
				EventManager.callBack(context, getModelId() + "onSuccess", EventManager.getArgs(path));
			}
		});
	}

	protected void onFailure(String message) {
		EventManager.callBack(context, getModelId() + "onFailure", EventManager.getArgs(message));
	}
}
