package com.peldelia.emp.client.uitl;

import android.app.Application;
import android.os.Environment;

import com.peldelia.emp.client.manager.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写。路径以 "assets://" 开头时读应用 assets 中的文件。
 */
public class FileUtil {

	public static final String ASSETS_PREFIX = "assets://";

	/** 应用数据目录的上级（各应用数据目录的根），以 / 结尾 */
	public static String dataRoot = initDataRoot();

	/**
	 * Computed once at class load and never refreshed if storage is mounted or removed later.
	 */
	public static boolean hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	/**
	 * Takes the parent of the app's own data directory; for example, a dataDir of /data/user/0/pkg
	 * gives /data/user/0/.
	 */
	private static String initDataRoot() {
		Application app = AppManager.getApp();
		if (app != null) {
			File parent = new File(app.getApplicationInfo().dataDir).getParentFile();
			if (parent != null) {
				return parent.getAbsolutePath() + File.separator;
			}
		}
		// Used when no Application is registered yet at class load, or when dataDir has no parent.
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}

	/** 本地文件是否存在 */
	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** 本地文件或 assets 文件（assets:// 路径）是否存在 */
	public static boolean isExist(String path) {
		if (path == null) {
			return false;
		}
		if (path.startsWith(ASSETS_PREFIX)) {
			// For assets there is no exists check, so the asset is opened and closed at once, and
			// a failure to open means it is absent.
			try {
				InputStream in = openAsset(path);
				in.close();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		return isFileExist(path);
	}

	/**
	 * path must not be null, since startsWith is called on it before anything else.
	 */
	public static InputStream getFileInputStream(String path) throws FileNotFoundException {
		if (path.startsWith(ASSETS_PREFIX)) {
			return openAsset(path);
		}
		return new FileInputStream(path);
	}

	/** The file's (or asset's) bytes; null when it cannot be read. */
	public static byte[] read(String path) {
		// Any IOException, including a missing file or asset, is logged and turned into null
		// rather than thrown.
		try (InputStream in = getFileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			Log4j.debug(e);
			return null;
		}
	}

	public static boolean write(String path, byte[] data) {
		File file = new File(path);
		// The parent directories are created first so a write into a new folder does not fail; a
		// bare file name has no parent and skips this.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log4j.debug(e);
			return false;
		}
	}

	public static void creatDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		// listFiles returns null for a plain file, so only directories recurse. Children are
		// removed first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		// Throws on the first entry that cannot be removed, and whatever was already deleted stays
		// deleted.
		if (!file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}

	public static void copyFile(String src, String dest) throws IOException {
		InputStream in = getFileInputStream(src);
		try {
			writeStream(in, dest);
		} finally {
			in.close();
		}
	}

	/** 复制文件，目标所在目录不存在时先建立 */
	public static void copyFile2File(String src, String dest) throws IOException {
		copyFile(src, dest);
	}

	/** assetPath 为 assets 内的相对路径 */
	/** Copies an asset to dest; false when the copy fails. */
	public static boolean copyFileFromAssets(String assetPath, String dest) {
		try (InputStream in = AppManager.getApp().getAssets().open(assetPath)) {
			writeStream(in, dest);
			return true;
		} catch (IOException e) {
			Log4j.debug(e);
			return false;
		}
	}

	private static void writeStream(InputStream in, String dest) throws IOException {
		File file = new File(dest);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	private static InputStream openAsset(String path) throws FileNotFoundException {
		try {
			return AppManager.getApp().getAssets().open(path.substring(ASSETS_PREFIX.length()));
		} catch (IOException e) {
			throw new FileNotFoundException(path);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// Loops until read returns -1 and writes only the n bytes each read filled. Neither stream
		// is closed here; the callers close them.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
