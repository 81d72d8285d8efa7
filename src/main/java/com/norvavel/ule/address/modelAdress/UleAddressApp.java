/*
 * Keeps one reusable loading dialog, along with toast and confirm-dialog helpers, for the address
 * screens. The dialog is held in bar and the Context it was built for in barContext. startLoading
 * creates or reuses the dialog and shows it unless the Activity is finishing. endLoading dismisses
 * the dialog and drops it, so the next startLoading builds a fresh one. openOptionsDialog shows a
 * one-button AlertDialog and logs any failure instead of throwing.
 */
package com.norvavel.ule.address.modelAdress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.address.view.UleLoadingDialog;
import com.norvavel.ule.api.base.util.UleLog;

public class UleAddressApp
{
	private Context mContext;
	private UleLoadingDialog bar = null;
	/**
	 * The Context the current bar was created with, compared by reference to decide whether to
	 * rebuild.
	 */
	private Context barContext = null;

	public UleAddressApp(Context context)
	{
		mContext = context;
	}

	/**
	 * 开启等待条
	 * 
	 * @param context
	 */
	public void startLoading(Context context)
	{
		// The first call builds the dialog. Later calls dismiss a visible dialog and rebuild it
		// only when a different Context is passed, because a dialog is tied to the Context it was
		// created with.
		if (bar == null) {
			bar = new UleLoadingDialog(context,
					R.style.ule_addressdk_mydialog, "数据加载中,请稍候...");
			barContext = context;
		} else {
			if (bar.isShowing()) {
				bar.dismiss();
			}
			if (barContext != context) {
				bar = new UleLoadingDialog(context, R.style.ule_addressdk_mydialog, "数据加载中,请稍候...");
				barContext = context;
			}
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				bar.show();
			} else {
				UleLog.debug("ULE_TAG", "" + activity.isFinishing());
			}
		} else {
			bar.show();
		}
	}

	/**
	 * 开启等待条
	 * 
	 * @param context
	 */
	public void startLoading(Context context, String msg)
	{
		// Unlike the other overload, an existing dialog is reused as it is. msg therefore applies
		// only when no dialog exists yet, and barContext is not updated.
		if (bar == null)
			bar = new UleLoadingDialog(context,
					R.style.ule_addressdk_mydialog, msg);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				bar.show();
			} else {
				UleLog.debug("ULE_TAG", "" + activity.isFinishing());
			}
		} else {
			bar.show();
		}
	}

	/**
	 * 关闭等待条
	 */
	public void endLoading()
	{
		// bar is cleared only when it was showing, so a built but hidden dialog is kept for reuse.
		if (bar != null && bar.isShowing()) {
			bar.dismiss();
			bar = null;
		}
	}

	/**
	 * 打开Toast
	 * 
	 * @param context
	 */
	public void openToast(Context context, String msg)
	{
		ToastUtil.showToast(context, msg);
	}

	/**
	 * 开启对话框
	 * 
	 * @param dialogTitle
	 *            对话框标题
	 * @param dialogMsg
	 *            对话框消息
	 * @param onClickListener
	 *            监听确认按钮
	 */
	public void openOptionsDialog(Context context, String dialogTitle,
			String dialogMsg, DialogInterface.OnClickListener onClickListener)
	{
		// Any exception from building or showing the dialog is logged and swallowed.
		try {
			new AlertDialog.Builder(context).setTitle(dialogTitle)
					.setMessage(dialogMsg)
					.setPositiveButton(R.string.ule_addressdk_btn_ok,
							onClickListener).show();
		} catch (Exception e) {
			UleLog.error(UleAddressApp.class.toString(), e.toString());
		}

	}

}
