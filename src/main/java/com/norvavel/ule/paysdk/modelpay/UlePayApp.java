package com.norvavel.ule.paysdk.modelpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.view.UleLoadingDialog;

/**
 * Owns at most one loading dialog plus toast and dialog helpers for the pay SDK.
 */
public class UlePayApp {
	private Context mContext;
	private UleLoadingDialog bar = null;
	private Context barContext = null;

	public UlePayApp(Context context) {
		mContext = context;
	}

	/**
	 * 开启等待条
	 */
	public void startLoading(Context context) {
		// One dialog is reused while the context stays the same; another context gets its own.
		if (bar == null || barContext != context) {
			if (bar != null && bar.isShowing()) {
				bar.dismiss();
			}
			bar = new UleLoadingDialog(context, R.style.ule_paysdk_mydialog, context.getString(R.string.ule_paysdk_loading));
			barContext = context;
		}
		// A dialog can only be shown over an Activity that is not finishing.
		if (context instanceof Activity && !((Activity) context).isFinishing() && !bar.isShowing()) {
			bar.show();
		}
	}

	/**
	 * 关闭等待条
	 */
	public void endLoading() {
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
			bar = null;
		}
	}

	/**
	 * 打开Toast
	 */
	public void openToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 开启对话框; the listener of the confirm button may be null.
	 */
	public void openOptionsDialog(Context context, String dialogTitle, String dialogMsg,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setTitle(dialogTitle).setMessage(dialogMsg)
				.setPositiveButton(R.string.ule_paysdk_btn_ok, onClickListener).show();
	}
}
