/*
 * Builds the shared header bar for the SDK's screens. The constructor inflates the title layout
 * into a container the caller supplies and looks up the title, subtitle, divider, left and right
 * views. It then applies the back icon and colours chosen by UleAddressSDKContext.isUleHeader.
 * Setters return the same instance, so calls can be chained. Clicks on the left view and on the
 * title come back to onClick, which passes them to the back or title listener if one is
 * registered. The right view instead gets the caller's own listener directly.
 */
package com.norvavel.ule.address.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.util.UtilTools;

/**
 * 提供给所有的activity的统一的title
 */
public class TitleBar implements View.OnClickListener {

	private Context mCtx;
	private LayoutInflater mInflater;
	private View mTitleLayout;
	private TextView mTitle;
	private TextView mSubtitle;
	private TextView mLeftView;
	private TextView mRightView;
	private View header_divider;
	private onBackClickListener mLeftListener;
	private onTitleClickListener clickListener;
	private RelativeLayout mHeaderLayout;

	/**
	 * Returns this unchanged, so the constructor's call to it has no effect on the views.
	 */
	public TitleBar defaultTitleBar() {
		return this;
	}

	/**
	 * 左侧按钮
	 * 
	 * @param res
	 * @return
	 */
	public TitleBar setLeftButton(int res) {
		// Uses the drawable's intrinsic size, so it replaces the dp-sized back icon set in the
		// constructor with one drawn at its natural bounds.
		mLeftView.setCompoundDrawablesWithIntrinsicBounds(
				mTitleLayout.getResources().getDrawable(res), null, null, null);
		return this;
	}

	/**
	 * Expects a View visibility constant such as View.GONE, which applies to the line under the
	 * header.
	 */
	public TitleBar setDivider(int visibility) {
		header_divider.setVisibility(visibility);
		return this;
	}

	/**
	 * 左侧按钮
	 * 
	 * @param drawable
	 * @return
	 */
	public TitleBar setLeftButton(Drawable drawable) {
		mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		return this;
	}

	public TitleBar setTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public TitleBar setTitle(int resId) {
		mTitle.setText(resId);
		return this;
	}

	/**
	 * 右侧按钮
	 * 
	 * @param res
	 * @param l
	 * @return
	 */
	public TitleBar setRightImageView(int res, View.OnClickListener l) {
		// A resource id of 0 hides the right view but leaves its old drawable and listener in
		// place. Any other id shows the view with the icon on its right side.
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

	public TitleBar setRightImage(int res, View.OnClickListener l) {
		if (res == 0) {
			mRightView.setVisibility(View.GONE);
		} else {
			mRightView.setVisibility(View.VISIBLE);
			// Unlike setRightImageView, this builds the icon as a bitmap, passing a 25 dp size
			// that dip2Px converts to pixels, and wraps it so it fits the compound-drawable slot.
			Bitmap bitmap = UtilTools.createBitmapFromRes(mCtx, res, UtilTools.dip2Px(mCtx, 25));
			Drawable rightDrawable = new BitmapDrawable(mCtx.getResources(), bitmap);
			mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
			mRightView.setOnClickListener(l);
		}
		return this;
	}

	/**
	 * 右侧文字
	 * 
	 * @param txt
	 * @param l
	 * @return
	 */
	public TitleBar setRightText(String txt, View.OnClickListener l) {
		mRightView.setVisibility(View.VISIBLE);
		// Clearing all four drawables removes any icon left by setRightImage or setRightImageView,
		// so only the text shows.
		mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		mRightView.setText(txt);
		mRightView.setOnClickListener(l);
		return this;

	}

	/**
	 * 右侧文字
	 * 
	 * @param txt
	 */
	public void setRightViewText(String txt) {
		// Changes only the text. Visibility, drawables and the click listener stay as earlier
		// setters left them.
		mRightView.setText(txt);
	}

	/**
	 * 副标题
	 * 
	 * @param title
	 * @return
	 */
	public TitleBar setSubTitle(CharSequence title) {
		mSubtitle.setText(title);
		return this;
	}

	public TitleBar setSubTitle(int resId) {
		mSubtitle.setText(resId);
		return this;
	}

	/**
	 * 设置是否可见
	 * 
	 * @param visibility
	 */
	public void setVisibility(final int visibility) {
		// Skips the call when the state already matches.
		if (mTitleLayout.getVisibility() != visibility) {
			mTitleLayout.setVisibility(visibility);
		}
	}

	public TitleBar(Context context, ViewGroup layout) {
		mCtx = context;
		mInflater = LayoutInflater.from(context);
		// With a non-null layout, inflate attaches the header to it and returns that parent. So
		// mTitleLayout is the container, setVisibility hides the whole container, and the lookups
		// below search inside it.
		mTitleLayout = mInflater.inflate(R.layout.com_norvavel_ule_address_titlebar_layout, layout);
		mTitle = (TextView) mTitleLayout.findViewById(R.id.com_norvavel_ule_address_title);
		// 标题的分隔线
		header_divider = mTitleLayout.findViewById(R.id.com_norvavel_ule_address_header_divider);
		mSubtitle = (TextView) mTitleLayout.findViewById(R.id.com_norvavel_ule_address_sub_title);
		mLeftView = (TextView) mTitleLayout.findViewById(R.id.com_norvavel_ule_address_left_icon);
		mHeaderLayout = (RelativeLayout) mTitleLayout.findViewById(R.id.ule_address_layout);
		// 左侧按钮图标
		Drawable backDrawable;
		// setCompoundDrawables, used below, draws nothing without bounds, so each branch sizes the
		// icon first: 12 by 20 dp for the isUleHeader style, 27 by 27 dp otherwise.
		if (UleAddressSDKContext.isUleHeader) {
			backDrawable = context.getResources().getDrawable(R.drawable.com_norvavel_ule_address_back_new);
			backDrawable.setBounds(0, 0, UtilTools.dip2Px(context, 12), UtilTools.dip2Px(context, 20));
		} else {
			backDrawable = context.getResources().getDrawable(R.drawable.com_norvavel_ule_address_back);
			backDrawable.setBounds(0, 0, UtilTools.dip2Px(context, 27), UtilTools.dip2Px(context, 27));
		}
		mLeftView.setCompoundDrawables(backDrawable, null, null, null);
		// 标题背景色 标题颜色
		if (UleAddressSDKContext.isUleHeader) {
			mHeaderLayout.setBackgroundResource(R.color.ule_addressdk_ffffff);
			mTitle.setTextColor(Color.parseColor("#333333"));
		}
		mRightView = (TextView) mTitleLayout.findViewById(R.id.com_norvavel_ule_address_right_icon);
		// Only the left view and the title route through onClick. The right view's listener is set
		// by the right-side setters.
		mLeftView.setOnClickListener(this);
		mTitle.setOnClickListener(this);
		defaultTitleBar();
	}

	@Override
	public void onClick(View v) {
		// Matches by identity against the two registered views. A click with no listener set is
		// ignored.
		if (v == mLeftView) {
			if (mLeftListener != null) {
				mLeftListener.onBackClick(v);
			}
		} else if (v == mTitle) {
			if (clickListener != null) {
				clickListener.onTitleClick(v);
			}
		}
	}

	public void setOnBackClickListener(onBackClickListener l) {
		mLeftListener = l;
	}

	public void setOnTitleClickListener(onTitleClickListener click) {
		clickListener = click;
	}

	public interface onBackClickListener {
		public void onBackClick(View v);
	}

	public interface onTitleClickListener {
		public void onTitleClick(View v);
	}

}
