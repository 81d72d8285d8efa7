/*
 * Exposes file operations on paths under the install root and returns JSON result strings from
 * ResultUtil. Each public method stores its params and, on API 23 and up, checks one storage
 * permission. If it is granted, the matching do-method runs at once; otherwise the method sets a
 * request code, asks for both storage permissions and returns right away. When the grant arrives,
 * mCallback maps the code back to the same public method, which checks again and runs the
 * operation, but that later result never reaches the original caller.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativeAbility.FileUtil;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.JsonUtil;

import java.io.File;
import java.io.IOException;

public class EmpFileBridge extends BaseBridge {

	/**
	 * Params of the most recent public call. The permission callback replays that call with them,
	 * so a later call made before the grant arrives replaces what gets replayed.
	 */
	private JSONObject mCallParams;

	/**
	 * Receives the storage grant result and re-invokes the public method that matches the request
	 * code set just before the request: 795 open, 796 read, 797 delete, 798 write, 799 copy, 891
	 * copy from assets.
	 */
	private AbstractPermissionHandler mCallback = new AbstractPermissionHandler() {

		@Override
		public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
			// Only the first permission's result is checked. On denial nothing runs and the caller
			// gets no further result.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				switch (requestCode) {
					case 795:
						openFile(mCallParams);
						break;
					case 796:
						readFile(mCallParams);
						break;
					case 798:
						writeFile(mCallParams);
						break;
					case 797:
						deleteFile(mCallParams);
						break;
					case 799:
						copyFile(mCallParams);
						break;
					case 891:
						copyFileFromAssets(mCallParams);
						break;
					default:
						break;
				}
			}
		}
	};

	public EmpFileBridge(BaseActivity context) {
		super(context);
		// Tags the handler with the storage group code that every request from this bridge uses.
		mCallback.setGroupCode(PermissionUtils.REQUEST_PERMISSION_GROUP_STORAGE);
	}

	/**
	 * 文件打开
	 * 
	 * @param params
	 * @return
	 */
	public String openFile(JSONObject params) {
		this.mCallParams = params;
		// Runtime permissions exist from API 23; below that the open runs at once. Only read
		// access is checked, though both storage permissions are requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int requestCode = -1;
			if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return doOpenFile(params);
			} else {
				requestCode = 795;
				mCallback.setRequestCode(requestCode);
				context.requestGroupPermissions(new String[] {
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						},
						mCallback);
				// Returns success while the request is still pending. The real open happens later
				// in the callback, and its result is not returned to the caller.
				return ResultUtil.getSuccessResult().toString();
			}
		} else {
			return doOpenFile(params);
		}
	}

	/**
	 * Resolves filePath against the install root and hands the file to an external viewer chosen
	 * by its MIME type. Success means only that the intent was started.
	 */
	private String doOpenFile(JSONObject params) {
		String filePath = JsonUtil.getJsonString(params, "filePath");
		String  internalPath = ResourceManager.getResourcePathFromInstallRoot(filePath);
		File file = new File(internalPath);
		if(!file.exists()){
			Log.e("file","文件不存在！");
			return ResultUtil.getFailureResult("文件不存在").toString();
		}
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			String type = FileUtil.getMIMEType(file);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = FileProvider.getUriForFile(context,  getContext().getApplication().getPackageName() + ".fileprovider", file);
				intent.setDataAndType(uri, type);
			} else {
				intent.setDataAndType(Uri.fromFile(file), type);
			}
			this.context.startActivity(intent);
		} catch (Exception e) {
			Log.e("file","打开文件出错...",e);
			return ResultUtil.getFailureResult("打开文件出错").toString();
		}
		return ResultUtil.getSuccessResult().toString();
	}

	/** 文件读取 */
	public String readFile(JSONObject params) {
		this.mCallParams = params;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int requestCode = -1;
			if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return doReadFile(params);
			} else {
				requestCode = 796;
				mCallback.setRequestCode(requestCode);
				context.requestGroupPermissions(new String[]{
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE
						},
						mCallback);
				// Unlike the other entry points, read reports failure while the permission request
				// is pending.
				return ResultUtil.getFailureResult("未获得存储权限").toString();
			}
		}else{
			return doReadFile(params);
		}
	}

	/**
	 * Reads the whole file and returns it as text in the platform default charset. A path missing
	 * on disk is retried as an asset path, and a null read from either source means failure.
	 */
	private String doReadFile(JSONObject params) {
		String filePath = JsonUtil.getJsonString(params, "filePath");
		String internalPath = ResourceManager.getResourcePathFromInstallRoot(filePath);
		byte[] data;
		File file=new File(internalPath);
		if(!file.exists()){
			internalPath = ResourceManager.convertToAssetPath(internalPath);
		}

		data = com.peldelia.emp.client.uitl.FileUtil.read(internalPath);
		if (data == null) {
			return ResultUtil.getFailureResult("读取文件出错，文件不存在！").toString();
		}
		return ResultUtil.getSuccessResult(new String(data)).toString();
	}

	/** 文件删除 */
	public String deleteFile(JSONObject params) {
		this.mCallParams = params;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int requestCode = -1;
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return doDeleteFile(params);
			} else {
				requestCode = 797;
				mCallback.setRequestCode(requestCode);
				context.requestGroupPermissions( new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE },
						mCallback);
				return ResultUtil.getSuccessResult().toString();
			}
		} else {
			return doDeleteFile(params);
		}
	}

	private String doDeleteFile(JSONObject params) {
		String filePath = JsonUtil.getJsonString(params, "filePath");
		String internalPath = ResourceManager.getResourcePathFromInstallRoot(filePath);
		// Existence is checked first so a missing file gets its own failure message rather than a
		// delete error.
		if (!com.peldelia.emp.client.uitl.FileUtil.isExist(internalPath)) {
			Log.e("file", "文件不存在!");
			return ResultUtil.getFailureResult("文件不存在").toString();
		}
		try {
			com.peldelia.emp.client.uitl.FileUtil.deleteFile(internalPath);
		} catch (IOException e) {
			Log.e("file", "文件删除失败", e);
			return ResultUtil.getFailureResult("文件删除失败").toString();
		}
		return ResultUtil.getSuccessResult().toString();
	}

	/** 文件写入 */
	public String writeFile(JSONObject params) {
		this.mCallParams = params;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int requestCode = -1;
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return doWriteFile(params);
			} else {
				requestCode = 798;
				mCallback.setRequestCode(requestCode);
				context.requestGroupPermissions(new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE
						},
						mCallback);
				return ResultUtil.getSuccessResult().toString();
			}
		} else {
			return doWriteFile(params);
		}
	}

	/**
	 * Writes content to filePath after creating the parent directories. mode "base64" decodes the
	 * content to bytes; any other or absent mode writes the text's default-charset bytes.
	 */
	private String doWriteFile(JSONObject params) {
		String filePath = JsonUtil.getJsonString(params, "filePath");
		String content = JsonUtil.getJsonString(params, "content");
		String encoding = JsonUtil.getJsonString(params, "mode") != null ? JsonUtil.getJsonString(params, "mode") : "";
		if (encoding.equals("base64")) {
			String internalPath = ResourceManager.getResourcePathFromInstallRoot(filePath);
			// The resolved path must contain a slash. For "/x/doc/a.txt" the directory is
			// "/x/doc".
			String dirPath = internalPath.substring(0, internalPath.lastIndexOf("/"));
			com.peldelia.emp.client.uitl.FileUtil.creatDir(dirPath);
			// Strips a data-URL header: "data:text/plain;base64,AAAA" splits on commas and element
			// 1, "AAAA", is kept for decoding.
			if (content.contains(";base64,")) {
				content = content.split(",")[1];
			}
			boolean result = com.peldelia.emp.client.uitl.FileUtil.write(internalPath,
					Base64.decode(content, Base64.DEFAULT));
			if (result) {
				Log.d("file", "写入文件成功!");
				return ResultUtil.getSuccessResult().toString();
			} else {
				Log.e("file", "写入文件失败");
				return ResultUtil.getFailureResult("写入文件失败").toString();
			}
		} else {
			String internalPath = ResourceManager.getResourcePathFromInstallRoot(filePath);
			String dirPath = internalPath.substring(0, internalPath.lastIndexOf("/"));
			com.peldelia.emp.client.uitl.FileUtil.creatDir(dirPath);
			boolean result = com.peldelia.emp.client.uitl.FileUtil.write(internalPath, content.getBytes());
			if (result) {
				Log.d("file", "写入文件成功!");
			} else {
				Log.e("file", "写入文件失败");
				return ResultUtil.getFailureResult("写入文件失败").toString();
			}
			return ResultUtil.getSuccessResult().toString();
		}
	}

	/** 文件复制 */
	public String copyFile(JSONObject params) {
		this.mCallParams = params;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int requestCode = -1;
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return doCopyFile(params);
			} else {
				requestCode = 799;
				mCallback.setRequestCode(requestCode);
				context.requestGroupPermissions(new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE
						},
						mCallback);
				return ResultUtil.getSuccessResult().toString();
			}
		} else {
			return doCopyFile(params);
		}
	}

	/**文件复制*/
	private String doCopyFile(JSONObject params) {
		String	srcPath=JsonUtil.getJsonString(params,"srcFile");
		String destPath=JsonUtil.getJsonString(params,"destFile");
		String	srcInterPath = ResourceManager.getResourcePathFromInstallRoot(srcPath);
		String destInterPath = ResourceManager.getResourcePathFromInstallRoot(destPath);
		if(!com.peldelia.emp.client.uitl.FileUtil.isExist(srcInterPath)) {
			Log.e("file", "源文件不存在：" + srcInterPath);
			srcInterPath=ResourceManager.convertToAssetPath(srcInterPath);
			if (!com.peldelia.emp.client.uitl.FileUtil.copyFileFromAssets(srcInterPath.replace("assets://", ""),destInterPath)) {
				return ResultUtil.getFailureResult("文件copy失败!").toString();
			}
			return ResultUtil.getSuccessResult().toString();
		}

		// IO errors from the disk copy become a failure result. The asset branch above reports
		// only a boolean.
		try {
			com.peldelia.emp.client.uitl.FileUtil.copyFile(
					srcInterPath,destInterPath);
		} catch (IOException e) {
			Log.e("file", "文件copy失败!",e);
			return ResultUtil.getFailureResult("文件copy失败!").toString();
		}
		return ResultUtil.getSuccessResult().toString();
	}


	/** 文件复制 */
	public String copyFileFromAssets(JSONObject params) {
		this.mCallParams = params;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int requestCode = -1;
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				return doCopyFileFromAssets(params);
			} else {
				requestCode = 891;
				mCallback.setRequestCode(requestCode);
				context.requestGroupPermissions(new String[] {
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE
						},
						mCallback);
				return ResultUtil.getSuccessResult().toString();
			}
		} else {
			return doCopyFileFromAssets(params);
		}
	}

	/**文件复制*/
	private String doCopyFileFromAssets(JSONObject params) {
		// Always treats srcFile as an asset, even when a file exists at that path on disk.
		String	srcPath=JsonUtil.getJsonString(params,"srcFile");
		String destPath=JsonUtil.getJsonString(params,"destFile");
		String	srcInterPath = ResourceManager.getResourcePathFromInstallRoot(srcPath);
		srcInterPath=ResourceManager.convertToAssetPath(srcInterPath);
		String	destInterPath = ResourceManager.getResourcePathFromInstallRoot(destPath);
		if (!com.peldelia.emp.client.uitl.FileUtil.copyFileFromAssets(srcInterPath.replace("assets://", ""),destInterPath)) {
			return ResultUtil.getFailureResult("文件copy失败!").toString();
		}
		return ResultUtil.getSuccessResult().toString();
	}
}
