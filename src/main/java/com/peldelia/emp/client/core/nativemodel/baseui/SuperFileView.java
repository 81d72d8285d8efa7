/*
 * Shows a local file inside a FrameLayout and picks the renderer from the lower-cased text after
 * the last dot of the file name. A PDF is rendered page by page into bitmaps stacked in a scroll
 * view. A fixed set of text, HTML and image types goes to a WebView. Anything else, or a PDF that
 * fails to open or render, ends in a centred message. show only hands control to the listener,
 * which supplies the file by calling displayFile. The open PdfRenderer is the one piece of shared
 * state: onStopDisplay closes it, and each displayFile call begins with that step.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Document view. show() asks the listener for the file, which then calls displayFile. A PDF is
 * drawn page by page; text, web pages and images are shown in a WebView. The X5 reader of the
 * bundled TBS SDK does not open documents, so other types (Office files) only get a message.
 */
public class SuperFileView extends FrameLayout {

	public interface OnGetFilePathListener {
		void onGetFilePath(SuperFileView view);
	}

	/**
	 * Compared with the lower-cased extension, so "PNG" matches as well.
	 */
	private static final List<String> WEB_TYPES = Arrays.asList("txt", "html", "htm", "jpg", "jpeg", "png", "gif");

	private final BaseActivity context;
	private OnGetFilePathListener onGetFilePathListener;
	private PdfRenderer pdfRenderer;

	public SuperFileView(BaseActivity context) {
		super(context);
		this.context = context;
	}

	public void setOnGetFilePathListener(OnGetFilePathListener listener) {
		onGetFilePathListener = listener;
	}

	public void show() {
		if (onGetFilePathListener != null) {
			onGetFilePathListener.onGetFilePath(this);
		}
	}

	public void displayFile(File file) {
		// Closing the previous renderer and clearing old views first lets displayFile be called
		// again for another file.
		onStopDisplay();
		removeAllViews();
		String name = file.getName();
		// A name without a dot gets an empty type and ends in the message; "Report.PDF" gives
		// "pdf" and "a.tar.gz" gives "gz".
		String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		if ("pdf".equals(type)) {
			ParcelFileDescriptor descriptor = null;
			try {
				descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
				pdfRenderer = new PdfRenderer(descriptor);
				showPdf();
				return;
			} catch (IOException | RuntimeException | OutOfMemoryError e) {
				// Once the renderer exists it owns the descriptor and closes it itself, so only a
				// descriptor without a renderer is closed here.
				if (pdfRenderer == null && descriptor != null) {
					try {
						descriptor.close();
					} catch (IOException ignored) {
					}
				}
				// After a failure the renderer is released and control falls through to the
				// message below.
				onStopDisplay();
			}
		} else if (WEB_TYPES.contains(type)) {
			WebView webView = new WebView(context);
			webView.getSettings().setAllowFileAccess(true);
			webView.loadUrl(Uri.fromFile(file).toString());
			addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return;
		}
		TextView message = new TextView(context);
		message.setGravity(Gravity.CENTER);
		message.setText("无法打开文件：" + name);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void showPdf() {
		ScrollView scroll = new ScrollView(context);
		LinearLayout pages = new LinearLayout(context);
		pages.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(pages);
		// Before layout getWidth is 0, so the screen width stands in and each page is scaled to
		// that width.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
			PdfRenderer.Page page = pdfRenderer.openPage(i);
			Bitmap bitmap;
			try {
				// The height keeps the page's aspect ratio: width 1080 and a 612x792 page give
				// 1080*792/612 = 1397 pixels. The Math.max calls keep both the divisor and the
				// result at 1 or more.
				int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// Areas the page leaves transparent would show through, so the bitmap starts
				// white.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			} finally {
				// PdfRenderer allows only one open page at a time, so each page is closed before
				// the next openPage, even when rendering throws.
				page.close();
			}
			ImageView image = new ImageView(context);
			image.setImageBitmap(bitmap);
			image.setAdjustViewBounds(true);
			pages.addView(image);
		}
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Safe to call repeatedly; after the first call pdfRenderer is null and nothing happens.
	 */
	public void onStopDisplay() {
		if (pdfRenderer != null) {
			pdfRenderer.close();
			pdfRenderer = null;
		}
	}
}
