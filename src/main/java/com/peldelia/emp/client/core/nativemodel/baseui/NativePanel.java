/*
 * Backs the emp-panel widget with an Android view tree chosen from its properties. The base is a
 * linear layout that is horizontal by default. It can be wrapped in a vertical, horizontal or
 * two-way scroll view, and a vertical one can also sit inside a pull-to-refresh layout. creatUi
 * builds this tree once and stores the outermost view as the native widget. render then applies
 * layout, alignment, scrollbar and bounce settings and registers the afterRender callback.
 * getAbsoluteLayout can later swap in an absolute container when a child needs relative
 * positioning. User actions reach scripts through EventManager.callBack under names made of the
 * model id plus an event suffix.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativeui.EmpAbsoluteLayout;
import com.peldelia.emp.client.core.nativeui.EmpLinerLayout;
import com.peldelia.emp.client.core.nativeui.HVScrollView;
import com.peldelia.emp.client.core.nativeui.HorizontalScrollViewExtend;
import com.peldelia.emp.client.core.nativeui.IMoveable;
import com.peldelia.emp.client.core.nativeui.VerticalScrollView;
import com.peldelia.emp.client.core.nativeui.refresh.LitaoRefreshHeader;
import com.peldelia.emp.client.core.nativeui.refresh.RefreshLayout;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class NativePanel extends BaseContainerUIModel implements Serializable{
	/**
	 * Inner row or column that holds the children; getAbsoluteLayout replaces it, so the alignment
	 * and layout setters act on whichever instance is current.
	 */
	private LinearLayout linearLayout = null;//布局模式
	private AbsoluteLayout absoluteLayout = null;//布局绝对定位容器
	private VerticalScrollView scrollView = null;//垂直滚动框
	private HorizontalScrollViewExtend hscrollViewExtend = null;//水平滚动框扩展
	private HVScrollView hvscrollView = null;//水平垂直滚动框
	/**
	 * When true, the open side menu is recorded on the activity so that a different row's open
	 * menu can be scrolled shut.
	 */
	public  boolean isInListViewItem = false;//是否在listview的item中
	private RefreshLayout mRefreshLayouts;
	/**
	 * Side-menu callbacks for the horizontal scroll mode, wired in creatUi; with model id "p1" the
	 * open event is named "p1onOpenRightDiv".
	 */
	private HorizontalScrollViewExtend.OnMenuListener menuListener = new HorizontalScrollViewExtend.OnMenuListener() {
		@Override
		public void openMenu() {
			if(isInListViewItem){
				getContext().inListViewhasLeftDiv = NativePanel.this;
			}
			EventManager.callBack(getContext(), getModelId() + "onOpenRightDiv",
					"");
		}

		@Override
		public void closeMenu() {
			EventManager.callBack(getContext(), getModelId() + "onCloseRightDiv",
					"");
		}

		@Override
		public void startScrollFunc() {
			// Only one row in a list keeps its menu open: when a different panel starts scrolling,
			// the previously recorded one is scrolled back to x 0 with duration 200, and this
			// panel becomes the recorded one.
			if(isInListViewItem && getContext().inListViewhasLeftDiv != null && getContext().inListViewhasLeftDiv != NativePanel.this){
				((HorizontalScrollViewExtend)getContext().inListViewhasLeftDiv.getNativeWidget()).scrollToX(Tools.dip2px(context, 0.0F) , 200);
				getContext().inListViewhasLeftDiv = NativePanel.this;
			}
		}
	};
	/**
	 * Event names collected by dealEvents during render; the same list object is handed to the Emp
	 * layouts through addEvents.
	 */
	private ArrayList<String> eventList = new ArrayList<String>();

	public NativePanel(BaseActivity context) {
		super(context);
		setType("emp-panel");
	}


	@Override
	public void creatUi() {
		// Makes creatUi idempotent, so a second call keeps the existing view tree instead of
		// building another.
		if(getNativeWidget()!=null){
			return;
		}
		String refresh = getProperty("refresh");
		final String touchFocus = getProperty("touchFocus");
		String overFlow = getProperty("overflow");
		// An empty overflow means no scrolling, so the plain linear layout itself becomes the
		// native widget.
		if (Tools.isStrEmpty(overFlow)) {
			ViewGroup liner = getNativeView();
			setNativeWidget(liner);
			EmpLinerLayout e =(EmpLinerLayout) liner;
			e.addEvents(eventList);
			e.setModelId(modelId);
		}else {
			// overflow "y" gives vertical scrolling, "x" horizontal with a side menu, and "xy"
			// both directions.
			if ("y".equals(overFlow)) {
				scrollView = new VerticalScrollView(context, modelId,
						new VerticalScrollView.VerticalScrollViewListener() {
							public void onScroll() {
								EventManager.callBack(getContext(), getModelId() + "onScroll",
										"");
							}
							public void endScroll(){
								// endScroll may be reported off the main thread, so the callback
								// is posted to the UI thread.
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										EventManager.callBack(getContext(), getModelId() + "endScroll","");	
									}
								});
							}
						});
				 FrameLayout.LayoutParams layoutParam= new FrameLayout.LayoutParams(
		               		 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				 View liner = getNativeView();
				 liner.setLayoutParams(layoutParam);
				 scrollView.addView(liner);
				 // Fill viewport stretches the content to at least the scroll view's height, so
				 // short content still matches the parent.
				 scrollView.setFillViewport(true);
				  if (!Tools.isStrEmpty(refresh)) {
					  // Only the exact string "true" adds pull-to-refresh; then the refresh
					  // layout, not the scroll view, is the native widget, which scrollToY takes
					  // into account.
					  if("true".equals(refresh)){
						  mRefreshLayouts =new RefreshLayout(context);
						  mRefreshLayouts.addView(scrollView);
						  setNativeWidget(mRefreshLayouts);
						  LitaoRefreshHeader header = new LitaoRefreshHeader(context);
						  mRefreshLayouts.setRefreshHeader(header);
						// 刷新状态回调
						  header.setCallback(new LitaoRefreshHeader.ContactInterface() {
								@Override
								public void callBackByTel(String name) {
									ArrayList<String> ret = new ArrayList<String>();
									ret.add(name);
									EventManager.callBack(getContext(),getModelId() + "refreshStatusCallBack",
											ret.toArray());
								}
							}); 
						  createRefresh(mRefreshLayouts);
					  }else{
						  setNativeWidget(scrollView);  
					  }

					} else {
						setNativeWidget(scrollView);
					}
			} else if ("x".equals(overFlow)) {
				// Horizontal mode uses the extended scroll view, whose menu listener drives the
				// open and close side-menu events.
				hscrollViewExtend = new HorizontalScrollViewExtend(context,
						modelId);
				 FrameLayout.LayoutParams layoutParam= new FrameLayout.LayoutParams(
		               		 ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				 View liner = getNativeView();
				 liner.setLayoutParams(layoutParam);
				hscrollViewExtend.setFillViewport(true);
				hscrollViewExtend.addView(liner);
				hscrollViewExtend.setMenuListener(menuListener);
				setNativeWidget(hscrollViewExtend);	
				// Needs the horizontal scroll view to already be the native widget, because
				// setOffSetX casts it.
				setOffSetX(getFinalProperty("offSetX"));
			} else if ("xy".equals(overFlow)) {		
				hvscrollView = new HVScrollView(context);
				ViewGroup liner = getNativeView();
				hvscrollView.setFillViewport(true);
				hvscrollView.addView(liner);
				setNativeWidget(hvscrollView);
			}
		}

		// Attached to whichever outer view was chosen above, so touchFocus applies to the whole
		// panel.
		getNativeWidget().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if("true".equals(touchFocus)){
					getNativeWidget().setFocusable(true);
					getNativeWidget().setFocusableInTouchMode(true);
					getNativeWidget().requestFocus();
				}
				// Returning false leaves the touch unconsumed, so scrolling and child clicks still
				// work after focus is taken.
				return false;
			}
		});

		// A shadow is applied only when the property exists.
		if(getProperty("shadow") == null) return;
		setShadow(getProperty("shadow"));
	}

	@Override
	public void render() {
		super.render();
		// A null layout property resolves to HBox, matching the horizontal default from
		// getNativeView.
		setLayout(getFinalProperty("layout"));
		setScrollBarStyle(getFinalProperty("scrollBarStyle"));
		String bounces = getFinalProperty("bounces");
		// Bounce only applies in vertical scroll mode; in the other modes the scrollView field
		// stays null.
		if (!Tools.isStrEmpty(bounces)) {
			if (this.scrollView instanceof VerticalScrollView) {
				setBounces(bounces);
			}
		}
		processAlign();
		// The listener removes itself, so afterRender fires on the first layout pass only.
		final View renderedWidget = this.getNativeWidget();
		renderedWidget.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				renderedWidget.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				EventManager.callBack(context, getModelId() + "afterRender", getWidth(), getHeight());
			}
		});
		dealEvents();
	}

	/**
	 * Builds a new EmpLinerLayout sized to wrap its content, horizontal by orientation 0, and
	 * makes it the current linearLayout.
	 */
	public ViewGroup getNativeView() {
		LinearLayout linearLayout = new EmpLinerLayout(context,this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 默认水平排列
		linearLayout.setOrientation(0);
		this.linearLayout = linearLayout;
		return this.linearLayout;
	}

	/**
	 * Only "HBox" and "VBox" change the orientation; any other value is stored unchanged and
	 * leaves the layout as it was.
	 */
	public void setLayout(String layout) {
		if(layout == null) {
			setProperty("layout", "HBox");
			return;
		}
		if ("HBox".equals(layout)) {
			linearLayout.setOrientation(0);
			linearLayout.setGravity(Gravity.LEFT);
		}
		if ("VBox".equals(layout)) {
			linearLayout.setOrientation(1);
			linearLayout.setGravity(Gravity.TOP);
		}
		setProperty("layout", layout);
	}

	public void setBounces(String newValue) {
		if (!Tools.isStrEmpty(newValue)) {
			if (this.scrollView instanceof VerticalScrollView) {
				scrollView.setEnableBounces(newValue
						.equalsIgnoreCase("true") ? true : false);
			}
		}
	}

	public void processAlign() {
		String hAlign = getFinalProperty("hAlign");
		int hAlignInt = 0;
		// Missing or unknown hAlign falls back to LEFT.
		hAlignInt = hAlign!= null && "center".equals(hAlign) ? Gravity.CENTER_HORIZONTAL
				: ("left".equals(hAlign) ? Gravity.LEFT
						: ("right".equals(hAlign) ? Gravity.RIGHT
								: Gravity.LEFT));
		String vAlign = getFinalProperty("vAlign");
		int vAlignInt = 0;
		// Missing or unknown vAlign falls back to TOP; for example hAlign "center" with vAlign
		// "bottom" gives CENTER_HORIZONTAL or'd with BOTTOM.
		vAlignInt = vAlign != null && "middle".equals(vAlign) ? Gravity.CENTER_VERTICAL
				: ("bottom".equals(vAlign) ? Gravity.BOTTOM : ("top"
						.equals(vAlign) ? Gravity.TOP : Gravity.TOP));
						
		this.linearLayout.setGravity(hAlignInt | vAlignInt);
	}

	/**
	 * Each setGravity call replaces the whole gravity, so setting hAlign drops any vertical
	 * alignment set earlier.
	 */
	public void setHAlign(String newValue) {
		if(newValue == null) return;
		if ("center".equals(newValue)) {
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		if ("left".equals(newValue)) {
			linearLayout.setGravity(Gravity.LEFT);
		}
		if ("right".equals(newValue)) {
			linearLayout.setGravity(Gravity.RIGHT);
		}
		// When textAlign is "center" and verticalAlign is "middle", full CENTER overrides the
		// value just applied.
		if ("center".equals(this.getFinalProperty("textAlign"))
				&& "middle".equals(this.getFinalProperty("verticalAlign"))) {
			linearLayout.setGravity(Gravity.CENTER);
		}
		setProperty("hAlign", newValue);
	}

	/**
	 * Like setHAlign, this replaces the whole gravity, so the horizontal alignment is dropped
	 * unless the textAlign/verticalAlign pair forces CENTER.
	 */
	public void setVAlign(String newValue) {
		if(newValue == null) return;
		if ("middle".equals(newValue)) {
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
		if ("bottom".equals(newValue)) {
			linearLayout.setGravity(Gravity.BOTTOM);
		}
		if ("top".equals(newValue)) {
			linearLayout.setGravity(Gravity.TOP);
		}
		if ("center".equals(this.getFinalProperty("textAlign"))
				&& "middle".equals(this.getFinalProperty("verticalAlign"))) {
			linearLayout.setGravity(Gravity.CENTER);
		}
		setProperty("vAlign", newValue);
	}



	public VerticalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(VerticalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public HVScrollView getHvscrollView() {
		return hvscrollView;
	}

	public void setHVScrollView(HVScrollView hvscrollView) {
		this.hvscrollView = hvscrollView;
	}

	public void setHscrollViewExtend(
			HorizontalScrollViewExtend hscrollViewExtend) {
		this.hscrollViewExtend = hscrollViewExtend;
	}

	public HorizontalScrollViewExtend getHscrollViewExtend() {
		return hscrollViewExtend;
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel baseWidgetModel) {
		// A "relative" child switches the container to the absolute layout, placing the child at
		// 0,0 until its left and top are applied; any other child goes into the current linear
		// layout.
		String position = baseWidgetModel.getFinalProperty("position");
		if ("relative".equals(position)) {
			setViewGroup(getAbsoluteLayout());
			return new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		} else {
			setViewGroup(getLinearLayout());
			return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
	@Override
	public String getValue() {
		return super.getValue();
	}
	@Override
	public void setValue(String newValue) {
		super.setValue(newValue);
		setProperty("value", newValue);
	}

	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}

	/**
	 * Built lazily on the first relative child. It then becomes the native widget in place of the
	 * linear layout and copies the panel's size, spacing, visibility, border and background
	 * settings onto itself.
	 */
	public AbsoluteLayout getAbsoluteLayout() {
		if (absoluteLayout == null) {
			absoluteLayout = new EmpAbsoluteLayout(context,this);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			LinearLayout layout = new EmpLinerLayout(context,this);
			layout.setLayoutParams(lp);
			layout.setOrientation(0);
			// Index 0 is read on every pass because each removal shifts the remaining children
			// down, so all count children move across in order.
			int count = linearLayout.getChildCount();
			for(int i=0;i<count;i++){
				View v = linearLayout.getChildAt(0);
				linearLayout.removeViewAt(0);
				layout.addView(v);
			}
			// The absolute layout takes the linear layout's slot at the same index in its parent,
			// so the panel keeps its position among its siblings.
			if(linearLayout.getParent()!= null){
			((ViewGroup)linearLayout.getParent()).addView(absoluteLayout,((ViewGroup) linearLayout.getParent()).indexOfChild(linearLayout));
			((ViewGroup)linearLayout.getParent()).removeView(linearLayout);
			}
			linearLayout = layout;
			linearLayout.setLayoutParams(lp);
			absoluteLayout.addView(linearLayout);

			setNativeWidget(absoluteLayout);
			((EmpAbsoluteLayout) absoluteLayout).addEvents(eventList);
			((EmpAbsoluteLayout) absoluteLayout).setModelId(modelId);
			processWH();
			processPadding();
			processMargin();
			setVisibility(getFinalProperty("visibility"));
			setDisplay(getFinalProperty("display"));
			setOpacity(getFinalProperty("opacity"));
			setEvents(getProperty("events"));
			setMinHeight(getFinalProperty("minHeight"));
			setMinWidth(getFinalProperty("minWidth"));
			setLeft(getFinalProperty("left"));
			setTop(getFinalProperty("top"));
			setWeight(getFinalProperty("weight"));
			setBorderWidth(getFinalProperty("borderWidth"));
			setBorderColor(getFinalProperty("borderColor"));
			setCornerRadius(getFinalProperty("cornerRadius"));
			// A missing or empty background color becomes white before it is applied to the new
			// container.
			String color = getFinalProperty("backgroundColor");
			if ("".equals(color) || color == null) {
				color = "#ffffff";
			}
			setBackgroundColor(color);
			setBackground();
			processBorder();
		}
		return absoluteLayout;
	}

	public void setAbsoluteLayout(AbsoluteLayout absoluteLayout) {
		this.absoluteLayout = absoluteLayout;
	}

	/**
	 * x and y arrive as dip strings and are converted to pixels; a missing "during" reads as 0.
	 * The native widget must implement IMoveable.
	 */
	public void moveTo(String json) {
		JSONObject object = JSONObject.parseObject(json);
		String x = object.getString("x");
		String y = object.getString("y");
		int during = object.getIntValue("during");
		((IMoveable) getNativeWidget()).moveTo(Tools.dip2px(context, x),Tools.dip2px(context, y), during);
	}

	public void moveToX(String json) {
		JSONObject object = JSONObject.parseObject(json);
		String x = object.getString("x");
		int during = object.getIntValue("during");
		((IMoveable) getNativeWidget()).moveToX(Tools.dip2px(context, x),during);
	}

	public void moveToY(String json) {
		JSONObject object = JSONObject.parseObject(json);
		String y = object.getString("y");
		int during = object.getIntValue("during");
		((IMoveable) getNativeWidget()).moveToY(Tools.dip2px(context, y),during);
	}

	@Override
	public void scrollToY(String json) {
		JSONObject object = JSONObject.parseObject(json);
		int y = object.getIntValue("y");
		int during = object.getIntValue("during");
		// With refresh "true" the native widget is the refresh layout, so the scroll view field is
		// used directly; otherwise the native widget itself is the vertical scroll view.
		if(getProperty("refresh") == null){
			((VerticalScrollView) getNativeWidget()).scrollToY(Tools.dip2px(context, y), during);
		}else{
			if(getProperty("refresh").equals("true")){
				scrollView.scrollToY(Tools.dip2px(context, y), during);
			}else{
				((VerticalScrollView) getNativeWidget()).scrollToY(Tools.dip2px(context, y), during);
			}
		}

	}

	public void scrollToX(String json) {
		JSONObject object = JSONObject.parseObject(json);
		int x = object.getIntValue("x");
		int during = object.getIntValue("during");
		((HorizontalScrollViewExtend) getNativeWidget()).scrollToX(Tools.dip2px(context, x), during);
	}

	/**
	 * 设置滑动位移
	 * @param x
	 */
	public void setOffSetX(String x){
		// An empty value leaves the current offset; otherwise the native widget must be the
		// horizontal scroll view, and the value is stored in pixels.
		if(Tools.isStrEmpty(x)){
			return;
		}
		(((HorizontalScrollViewExtend) getNativeWidget())).x = Tools.dip2px(context, x);
	}

	/**
	 * For the two-way mode; x and y are dip values converted to pixels before scrolling.
	 */
	public void scrollTo(String json) {
		JSONObject object = JSONObject.parseObject(json);
		int x = object.getIntValue("x");
		int y = object.getIntValue("y");
		int during = object.getIntValue("during");
		((HVScrollView) getNativeWidget()).scrollTo(Tools.dip2px(context, x),Tools.dip2px(context, y),during);
	}

	/**
	 * Parses the events property as a JSON array; a missing property yields null and nothing is
	 * added.
	 */
	private void dealEvents() {
		JSONArray array = (JSONArray) JSONArray.parse(getProperty("events"));
		if(array == null) return;
		for(int i=0;i<array.size();i++){
			String evtName = array.getString(i);
			// Names beginning with "onA" are not added to eventList.
			if(!evtName.startsWith("onA"))
				eventList.add(evtName);
		}
	}

	/**
	 * Scrollbar styling applies to the vertical scroll view when present, and otherwise to the
	 * horizontal one; the two-way view is not styled.
	 */
	public void setScrollBarStyle(String scrollBarStyle) {
		if (!Tools.isStrEmpty(scrollBarStyle)) {
			if (this.scrollView != null) {
				if ("always".equals(scrollBarStyle)) {
					// A fade duration of 600000 ms keeps the bars visible for ten minutes after
					// each scroll, which is how "always" is approximated.
					this.scrollView.setScrollBarFadeDuration(600000);
				} else if ("hidden".equals(scrollBarStyle)) {
					this.scrollView.setHorizontalScrollBarEnabled(false);
					this.scrollView.setVerticalScrollBarEnabled(false);
				} else {
					this.scrollView.setHorizontalScrollBarEnabled(true);
					this.scrollView.setVerticalScrollBarEnabled(true);
				}
			} else {
				if (this.hscrollViewExtend != null) {
					if ("always".equals(scrollBarStyle)) {
						this.hscrollViewExtend
								.setScrollBarFadeDuration(600000);
					} else if ("hidden".equals(scrollBarStyle)) {
						this.hscrollViewExtend
								.setHorizontalScrollBarEnabled(false);
					} else {
						this.hscrollViewExtend
								.setHorizontalScrollBarEnabled(true);
					}
				}
			}
		}

	}


	public void setShakeMode(String shakeMode) {
		if ("true".equals(shakeMode)) {
			getContext().shakeMode = true;
		}else{
			getContext().shakeMode = false;
		}
		
	}


	public void setPageOrientation(String orientation) {
		Context context = getNativeWidget().getContext(); 
		if (context instanceof BaseActivity) { 
			((BaseActivity)context).setPageOrientation(orientation);
		}
	}

	/**
	 * Non-BaseActivity contexts return the activity's requested orientation constant as a decimal
	 * string.
	 */
	public String getPageOrientation() {
		Context context = getNativeWidget().getContext(); 
		if (context instanceof BaseActivity) { 
			return ((BaseActivity)context).getPageOrientation();
		}else{
			return "" + ((Activity)context).getRequestedOrientation();
		}
	}


	/**
	 * FLAG_SECURE blocks screenshots and screen recording of the window while set; any value other
	 * than "true" clears it.
	 */
	public void setForbitScreenShot(String isForbitScreenShot) {
		if ("true".equals(isForbitScreenShot)) {
			getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}else{
			getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
	}
	
	/**
	 * Requires refresh "true" in creatUi, since only that path creates mRefreshLayouts.
	 */
	public void stopRefreshing(String value){
		mRefreshLayouts.refreshComplete();
	}
	
	/**
	 * Registers a refresh listener that posts a runnable with a 60 second delay when a refresh
	 * starts.
	 */
	public void createRefresh(final RefreshLayout refreshLayout){
		// 刷新
		if(refreshLayout != null) {
			refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 60 * 1000);

				}
			});
		}
	}
	
	//设置亮度
		public void setBrightness(String param){
			// param must parse as a float; the window override uses 0 to 1, and -1 means follow
			// the system setting.
			WindowManager.LayoutParams params = context.getWindow().getAttributes();
			params.screenBrightness = Float.valueOf(param);
			context.getWindow().setAttributes(params);
		}

		//获取当前屏幕亮度
		public String getBrightness(){
			String brightness = String.valueOf(context.getWindow().getAttributes().screenBrightness);
			// "-1.0" means the window has no override, so the system setting is read instead; if
			// it cannot be found, 0 is used.
			if(brightness.equals("-1.0")){
				int systemBrightness = 0;
				try {
					systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				// Scales the system value to the window's 0 to 1 form; for example a system value
				// of 128 gives about 0.502.
				brightness = systemBrightness*0.00392156862f+"";
			}
			
			return brightness;
		}

		public void setShadow(String shadow) {
			String blur = "";
			String offsetX = "";
			String offsetY = "";
			if(null == shadow ||shadow.equals(""))return;
			// "true" selects a preset of offset 0,2 and blur 50; any other non-empty value must be
			// JSON with blur, offsetX and offsetY fields.
			if(shadow.equals("true")){
				offsetX = "0";
				offsetY = "2";
				blur = "50";
			}else{
				JSONObject object = JSONObject.parseObject(shadow);
				blur = object.getString("blur");
				offsetX = object.getString("offsetX");
				offsetY = object.getString("offsetY");
				object.getString("color");
			}
			final int mBlur = getInteger(blur);
			final int mX = getInteger(offsetX);
			final int mY = getInteger(offsetY);
			// The blur number becomes the elevation in pixels, which sets how large the
			// system-drawn shadow is.
			getNativeWidget().setElevation(mBlur);
			getNativeWidget().setOutlineProvider(new ViewOutlineProvider() {
				 @Override
	            public void getOutline(View view, Outline outline) {
	                outline.setAlpha(0.99f);
	                // Shifting the outline by the offsets moves the shadow relative to the view;
	                // alpha 0.99 keeps the shadow nearly opaque.
	                outline.setRoundRect(mX, mY, view.getWidth() + mX, view.getHeight() + mY, getCornerRadius());
	            }
			});
		}

		@Override
		public String getBackgroundColor() {
			return super.getBackgroundColor();
		}

		/**
		 * null or empty gives 0; a non-numeric string makes Integer.parseInt throw
		 * NumberFormatException.
		 */
		private int getInteger(String r){
			if(null != r && !r.isEmpty()){
				return Integer.parseInt(r);
			}else{
				return 0;
			}
		}
}
