/*
 * A titled dialog with a message, a confirm view and a close icon. Title and message are kept in
 * fields and written to the views in onCreate, once the layout exists, and setTextString updates
 * both later. The close icon dismisses the dialog. Any other click goes to the registered listener
 * without dismissing, which leaves closing to the caller.
 */
package com.norvavel.ule.paysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.paysdk.R;

public class WalletDialog extends Dialog implements View.OnClickListener {
	private WalletDialogClickListener mWalletDialogClickListener;
	private TextView mTitle;
	private TextView mDescribe;
	private TextView mOkBtn;
	private ImageView iv_close;
	private String title = "";
	private String describe = "";

	public WalletDialog(Context context, String title, String describe) {
		super(context, R.style.ule_paysdk_walletDialog);
		this.title = title;
		this.describe = describe;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.com_norvavel_ule_paysdk_walletdialog_layout);
		mTitle = (TextView) findViewById(R.id.ule_paysdk_wallet_dialog_title);
		mDescribe = (TextView) findViewById(R.id.ule_paysdk_wallet_dialog_describe);
		mOkBtn = (TextView) findViewById(R.id.ule_paysdk_wallet_dialog_confirm);
		iv_close = (ImageView) findViewById(R.id.ule_paysdk_wallet_dialog_iv_close);
		mOkBtn.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		// Null or empty values leave the layout's own text in place.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		if (!TextUtils.isEmpty(describe))
			mDescribe.setText("" + describe);
	}

	/**
	 * onCreate must have run first, since the text views are null until then.
	 */
	public void setTextString(String title, String describe) {
		this.title = title;
		this.describe = describe;
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		if (!TextUtils.isEmpty(describe))
			mDescribe.setText("" + describe);
	}

	@Override
	public void onClick(View v) {
		// Only the close icon and the confirm view have this listener, so the else branch handles
		// the confirm click.
		if (v == iv_close) {
			dismiss();
		} else {
			if (mWalletDialogClickListener != null) {
				mWalletDialogClickListener.onClick();
			}
		}
	}

	public void setOnWalletDialogClickListener(
			WalletDialogClickListener listener) {
		mWalletDialogClickListener = listener;
	}

	public interface WalletDialogClickListener {
		void onClick();
	}
}
