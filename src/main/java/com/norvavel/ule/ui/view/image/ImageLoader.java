/*
 * A single shared loader runs downloads on a pool of three threads. Each request is keyed by its
 * URL and the identity of its view. The pending map links that key to its task, so cancel can stop
 * the task and a finished task can tell whether it is still wanted. Downloaded bytes go to a
 * per-URL file in the given cache folder, which later requests for the same URL read without the
 * network.
 */
package com.norvavel.ule.ui.view.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norvavel.ule.api.base.Configitem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Fetches an image into a cache folder (once per URL) in the background, then hands it, as a
 * Drawable, to the callback on the main thread. cancel drops a pending fetch for a view.
 */
public enum ImageLoader {
	INSTANCE;

	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, Future<?>> pending = new ConcurrentHashMap<String, Future<?>>();

	public void loadImage(final String url, ImageView view, final String cacheDir,
			final ImageLoaderCompleteCallback callback) {
		// The same URL in two views gives two keys, so cancelling one leaves the other; a null
		// view uses 0.
		final String key = key(url, view);
		final FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = fetch(url, cacheDir);
				// A missing key means cancel already removed it, so the result is dropped; with no
				// callback nothing is posted.
				if (pending.remove(key) == null || callback == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (drawable != null) {
							callback.onImageLoadComplete(drawable, url);
						} else {
							callback.onImageLoadFailure(url);
						}
					}
				});
			}
		}, null);
		// Stored before execution so the task finds its key when it finishes.
		pending.put(key, task);
		pool.execute(task);
	}

	public void cancel(String url, ImageView view) {
		Future<?> f = pending.remove(key(url, view));
		if (f != null) {
			f.cancel(true);
		}
	}

	private static String key(String url, ImageView view) {
		return url + "#" + (view == null ? 0 : System.identityHashCode(view));
	}

	private static Drawable fetch(String url, String cacheDir) {
		try {
			File dir = new File(cacheDir);
			dir.mkdirs();
			// The name comes from the URL's hash code, so a URL maps to one file that later loads
			// reuse.
			File file = new File(dir, Integer.toHexString(url.hashCode()) + ".img");
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(Configitem.HTTP_C_TIMEOUT);
				conn.setReadTimeout(Configitem.HTTP_R_TIMEOUT);
				// The download goes to a .part file renamed only after the copy loop ends, so an
				// interrupted download is not taken for a cached image.
				File part = new File(dir, file.getName() + ".part");
				try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
					byte[] b = new byte[Configitem.HTTP_BUFFER_IO_SIZE];
					for (int n; (n = in.read(b)) > 0;) {
						out.write(b, 0, n);
					}
				} finally {
					conn.disconnect();
				}
				part.renameTo(file);
			}
			BitmapDrawable d = new BitmapDrawable(null, file.getAbsolutePath());
			// A file that does not decode to a bitmap gives null, which becomes a failure
			// callback; any exception gives null too.
			return d.getBitmap() == null ? null : d;
		} catch (Exception e) {
			return null;
		}
	}
}
