package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.Login;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the widget pages as a stack: a title bar, then the pages as children in the order they
 * were opened, only the last one shown. Removing a page's view takes it out of the history.
 */
public class WGTContainer extends LinearLayout implements View.OnClickListener {

	public interface OnContainerEventListener {
		void onWgtChange(BaseWgt wgt);

		boolean onUleEvent(WGTContainer container, UleEvent event);

		void onBackToEnd();

		void onTitleBackClick();
	}

	/** Where the user was going when a page needed a login first; Login replays it. */
	public Action action;

	private Action pending;
	private OnContainerEventListener listener;
	private final View titleBar;
	private final View titleBack;
	private final TextView titleText;
	private final FrameLayout titleRight;

	public WGTContainer(Context context) {
		this(context, null);
	}

	public WGTContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.ulife_wgt_container_title, this);
		titleBar = findViewById(R.id.wgt_title_bar);
		titleBack = findViewById(R.id.wgt_title_back);
		titleText = (TextView) findViewById(R.id.wgt_title_text);
		titleRight = (FrameLayout) findViewById(R.id.wgt_title_right);
		titleBack.setOnClickListener(this);
	}

	public void setOnContainerEventListener(OnContainerEventListener listener) {
		this.listener = listener;
	}

	/** Opens the page an Action names and starts it with the Action's parameters. */
	public BaseWgt jump(Action act) {
		Class<? extends BaseWgt> cls;
		try {
			cls = Class.forName(act.wgtClass).asSubclass(BaseWgt.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
		pending = act;
		BaseWgt wgt = switchView(cls);
		pending = null;
		if (wgt != null) {
			wgt.start(act.parameters);
		}
		return wgt;
	}

	/**
	 * Puts a page of the class on top. Null when it can't be made, or when it needs a login the
	 * user lacks: Login is shown instead and the way there kept in action.
	 */
	public BaseWgt switchView(Class<? extends BaseWgt> cls) {
		BaseWgt wgt = WGTFactory.INSTANCE.getWgt(getContext(), cls);
		if (wgt == null) {
			return null;
		}
		wgt.setContainer(this);
		if (wgt.needLogin() && !PostLifeApplication.getApp(getContext().getApplicationContext()).islogin()) {
			if (pending != null) {
				action = pending;
			} else {
				action = new Action();
				action.actyName = getContext().getClass().getName();
				action.wgtClass = cls.getName();
			}
			switchView(Login.class);
			return null;
		}
		BaseWgt old = top();
		if (wgt.getParent() == this) {
			super.removeView(wgt);
		}
		if (old != null && old != wgt) {
			old.onSentToBack();
			old.setVisibility(GONE);
		}
		addView(wgt, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		wgt.setVisibility(VISIBLE);
		wgt.onAddToStack();
		show(wgt);
		return wgt;
	}

	/** The back key: the page on top may handle it; else it is dropped. False when none is left to go back to. */
	public boolean back() {
		BaseWgt top = top();
		if (top == null) {
			return false;
		}
		if (top.onBackKeyDown()) {
			return true;
		}
		if (pages().size() <= 1) {
			return false;
		}
		stepBack();
		return true;
	}

	/** Drops the page on top without asking it; with none left the host hears onBackToEnd. */
	public void stepBack() {
		BaseWgt top = top();
		if (top != null) {
			drop(top);
		}
		BaseWgt now = top();
		if (now != null) {
			now.setVisibility(VISIBLE);
			show(now);
		} else if (listener != null) {
			listener.onBackToEnd();
		}
	}

	/** Takes a page out of the history. */
	public void expireWgt(BaseWgt wgt) {
		removeView(wgt);
	}

	@Override
	public void removeView(View view) {
		if (!(view instanceof BaseWgt) || view.getParent() != this) {
			super.removeView(view);
			return;
		}
		boolean wasTop = view == top();
		drop((BaseWgt) view);
		BaseWgt now = top();
		if (wasTop && now != null) {
			now.setVisibility(VISIBLE);
			show(now);
		}
	}

	/** Sends an event to every page in the history, then to the host. */
	public void alertUleEvent(UleEvent event) {
		BaseWgt from = top();
		for (BaseWgt wgt : pages()) {
			wgt.onUleEvent(event, from, this);
		}
		if (listener != null) {
			listener.onUleEvent(this, event);
		}
	}

	public void onResume() {
		BaseWgt top = top();
		if (top != null) {
			top.onResume();
		}
	}

	/** Coupons belong to the shopping app this container came from; nothing to refresh here. */
	public void onRefreshGetCoupon() {
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTitleBackClick();
		}
	}

	private void show(BaseWgt wgt) {
		String title = wgt.getTitle();
		titleBar.setVisibility(title == null ? GONE : VISIBLE);
		titleText.setText(title);
		titleBack.setVisibility(wgt.leftBackVisibility());
		titleRight.removeAllViews();
		View right = wgt.setRightView();
		if (right != null) {
			titleRight.addView(right);
		}
		wgt.onBringToFront();
		if (listener != null) {
			listener.onWgtChange(wgt);
		}
	}

	private void drop(BaseWgt wgt) {
		super.removeView(wgt);
		wgt.onDestory();
	}

	private List<BaseWgt> pages() {
		List<BaseWgt> pages = new ArrayList<BaseWgt>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof BaseWgt) {
				pages.add((BaseWgt) getChildAt(i));
			}
		}
		return pages;
	}

	private BaseWgt top() {
		List<BaseWgt> pages = pages();
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}
}
