package com.peldelia.emp.client.core.nativemodel.baseui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Document view over the X5 TbsReaderView. show() asks the listener for the file, which then
 * calls displayFile. Where the X5 reader cannot open the type, the view says so.
 */
public class SuperFileView extends FrameLayout implements TbsReaderView.ReaderCallback {

	public interface OnGetFilePathListener {
		void onGetFilePath(SuperFileView view);
	}

	private final BaseActivity context;
	private TbsReaderView readerView;
	private OnGetFilePathListener onGetFilePathListener;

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
		onStopDisplay();
		removeAllViews();
		String name = file.getName();
		String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
		try {
			readerView = new TbsReaderView(context, this);
		} catch (RuntimeException e) {
			// Thrown when the X5 core is not loaded.
			readerView = null;
		}
		if (readerView != null && readerView.preOpen(type, false)) {
			addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			Bundle bundle = new Bundle();
			bundle.putString("filePath", file.getAbsolutePath());
			File temp = new File(context.getExternalFilesDir(null), "TbsReaderTemp");
			temp.mkdirs();
			bundle.putString("tempPath", temp.getAbsolutePath());
			readerView.openFile(bundle);
		} else {
			readerView = null;
			TextView message = new TextView(context);
			message.setGravity(Gravity.CENTER);
			message.setText("无法打开文件：" + name);
			addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void onStopDisplay() {
		if (readerView != null) {
			readerView.onStop();
			readerView = null;
		}
	}

	@Override
	public void onCallBackAction(Integer actionType, Object args, Object result) {
	}
}
