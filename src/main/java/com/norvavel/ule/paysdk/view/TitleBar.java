/*
 * Builds and drives a page title bar. The constructor inflates the title bar layout into the given
 * container, looks up the back view, title, subtitle, divider, right view and right custom slot,
 * and styles them according to the global isUleHeader flag. Most setters return this so calls can
 * be chained. Clicks on the back view and the title come back through onClick and go to the back
 * and title listeners. The right view gets the caller's listener directly.
 */
package com.norvavel.ule.paysdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.paysdk.R;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.util.UtilTools;

public class TitleBar implements OnClickListener {

	// 左边头标图标区
	private TextView mLeftView;

	// 标题
	private TextView mTitle;

	// 子标题
	private TextView mSubtitle;

	/**
	 * With a non-null container, LayoutInflater.inflate attaches the layout and returns that
	 * container. So this field, and setVisibility, refer to the container that was passed in.
	 */
	private View mTitleLayout;
	private View header_divider;

	private LayoutInflater mInflater;

	private Context mCtx;

	/**
	 * One right-hand view is shared by setRightImageView, setRightImage, setRightText and
	 * setRightViewText, and the last call decides its drawable, text and listener.
	 */
	private TextView mRightView;

	private LinearLayout mRightLLView;

	private RelativeLayout mHeaderLayout;
	private onBackClickListener mLeftListener;
	private onTitleClickListener clickListener;

	public interface onBackClickListener {
		void onBackClick(View v);
	}

	public interface onTitleClickListener {
		void onTitleClick(View v);
	}

	public TitleBar(Context context, ViewGroup layout) {
		mCtx = context;
		mInflater = LayoutInflater.from(context);
		mTitleLayout = mInflater.inflate(
				R.layout.com_norvavel_ule_paysdk_titlebar_layout, layout);

		mTitle = (TextView) mTitleLayout.findViewById(R.id.ule_paysdk_title);
		header_divider = mTitleLayout.findViewById(R.id.ule_paysdk_header_divider);
		mSubtitle = (TextView) mTitleLayout.findViewById(R.id.ule_paysdk_sub_title);
		mLeftView = (TextView) mTitleLayout.findViewById(R.id.ule_paysdk_left_icon);
		mHeaderLayout = (RelativeLayout) mTitleLayout.findViewById(R.id.ule_paysdk_layout);
		Drawable drawable;
		// The flag picks the back icon and its size: 12 by 20 dp for the Ule header, 27 by 27 dp
		// otherwise. The Ule header also gets a white background and dark title text.
		if (UlePaySDKContext.isUleHeader) {
			drawable = context.getResources().getDrawable(R.drawable.com_norvavel_ule_paysdk_back_new);

			drawable.setBounds(0, 0, UtilTools.dip2Px(context, 12), UtilTools.dip2Px(context, 20));
		} else {
			drawable = context.getResources().getDrawable(R.drawable.com_norvavel_ule_paysdk_back);
			drawable.setBounds(0, 0, UtilTools.dip2Px(context, 27), UtilTools.dip2Px(context, 27));
		}
		// setCompoundDrawables draws using the bounds set above; without them the icon would have
		// zero size.
		mLeftView.setCompoundDrawables(drawable, null, null, null);
		if (UlePaySDKContext.isUleHeader) {
			mHeaderLayout.setBackgroundResource(R.color.ule_paysdk_ffffff);
			mTitle.setTextColor(Color.parseColor("#333333"));
		}
		mRightView = (TextView) mTitleLayout.findViewById(R.id.ule_paysdk_right_icon);
		mRightLLView = (LinearLayout) mTitleLayout.findViewById(R.id.ule_paysdk__right_custom_layout);

		// Only the back view and the title report to this class; the right-side setters attach
		// mRightView's listener.
		mLeftView.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		defaultTitleBar();
	}

	public TitleBar defaultTitleBar() {
		return this;
	}

	/**
	 * Uses the drawable's intrinsic size, replacing the dp-sized back icon set in the constructor.
	 */
	public TitleBar setLeftButton(int resId) {
		mLeftView.setCompoundDrawablesWithIntrinsicBounds(
				mTitleLayout.getResources().getDrawable(resId), null, null, null);
		return this;
	}

	public TitleBar setDivider(int visibility) {
		header_divider.setVisibility(visibility);
		return this;
	}

	public TitleBar setLeftButton(Drawable drawable) {
		mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		return this;
	}

	public TitleBar setTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public TitleBar setTitle(int res) {
		mTitle.setText(res);
		return this;
	}

	public TitleBar setRightImageView(int res, OnClickListener l) {
		// A zero resource hides the view but leaves any earlier listener attached. Otherwise the
		// drawable is placed on the right side of the text.
		if (res == 0) {
			mRightView.setVisibility(View.GONE);

		} else {
			mRightView.setVisibility(View.VISIBLE);
			mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					mTitleLayout.getResources().getDrawable(res), null);

			mRightView.setOnClickListener(l);
		}
		return this;
	}
	
	public TitleBar setRightImage(int res, OnClickListener l) {
		if (res == 0) {
			mRightView.setVisibility(View.GONE);

		} else {
			mRightView.setVisibility(View.VISIBLE);
			// Unlike setRightImageView, this passes the resource to UtilTools.createBitmapFromRes
			// together with 25 dp converted to pixels, then wraps the result as a drawable.
			Bitmap mBitmap =  UtilTools.createBitmapFromRes(mCtx, res, UtilTools.dip2Px(mCtx,25));
			Drawable drawable = new BitmapDrawable(mCtx.getResources(), mBitmap);
			mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);

			mRightView.setOnClickListener(l);
		}
		return this;
	}

	public TitleBar setRightText(String text, OnClickListener l) {
		mRightView.setVisibility(View.VISIBLE);
		// Clears any right-side drawable so that only the text remains.
		mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		mRightView.setText(text);
		mRightView.setOnClickListener(l);
		return this;
	}

	public void setRightViewText(String str) {
		mRightView.setText(str);
	}

	public void setRightLLView(View v) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Removes any earlier custom view first, so the slot holds at most one. The new view wraps
		// its width and fills the height.
		mRightLLView.removeAllViews();
		mRightLLView.addView(v, layoutParams);
	}

	/**
	 * The argument is a View visibility constant such as View.GONE, not a boolean.
	 */
	public void hideRightLLView(int visible) {
		if (mRightLLView != null)
			mRightLLView.setVisibility(visible);
	}

	public TitleBar setSubTitle(CharSequence subtitle) {
		mSubtitle.setText(subtitle);
		return this;
	}

	public TitleBar setSubTitle(int res) {
		mSubtitle.setText(res);
		return this;
	}

	public void setVisibility(int visibility) {
		if (mTitleLayout.getVisibility() != visibility) {
			mTitleLayout.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		// A click on a view with no registered listener is ignored.
		if (v == mLeftView && mLeftListener != null) {
			mLeftListener.onBackClick(v);
		} else if (v == mTitle && clickListener != null) {
			clickListener.onTitleClick(v);
		}
	}

	public void setOnBackClickListener(onBackClickListener listener) {
		mLeftListener = listener;
	}

	public void setOnTitleClickListener(onTitleClickListener click) {
		clickListener = click;
	}
}
