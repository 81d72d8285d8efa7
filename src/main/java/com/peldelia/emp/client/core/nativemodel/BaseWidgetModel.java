/*
 * Base model that turns a widget's property map and its CSS rule into the layout, background,
 * border, visibility, animation and touch behaviour of one Android View. render() first calls
 * creatUi() so the subclass can build nativeWidget. It then loads the CSS rule and takes layout
 * params from the parent container. After that it applies size, border, background, minimum size,
 * padding, margin, visibility, opacity, absolute position, weight, tag, events and corner radii,
 * in that order. Almost every lookup goes through getFinalProperty, where the model's own property
 * wins and the CSS rule is the fallback. Script-facing setters take strings, skip null or empty
 * input and pass lengths through Tools.dip2px. Events are reported as EventManager callbacks named
 * modelId plus the event name.
 */
package com.peldelia.emp.client.core.nativemodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.ConnApn;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.core.nativemodel.baseui.RichTextCallBack;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.core.nativemodel.other.MyGestureListener;
import com.peldelia.emp.client.core.nativeui.HVScrollView;
import com.peldelia.emp.client.core.nativeui.HorizontalScrollViewExtend;
import com.peldelia.emp.client.core.nativeui.VerticalScrollView;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.CssManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.css.CssRule;
import com.peldelia.emp.client.receivers.NetworkStateReceiver;
import com.peldelia.emp.client.uitl.ClassUtil;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 原生组建基类
 */
public abstract class BaseWidgetModel extends WidgetModel implements INativeUIModel, View.OnTouchListener {
	// 动画类型
	static String ANIMAL_Alpha = "alpha";
	/**
	 * Values of the animalType key that getAnimalSet compares against; each one picks a single
	 * Animation subclass, and any other value yields no animation for that entry.
	 */
	static String ANIMAL_rotate = "rotate";
	static String ANIMAL_scale = "scale";
	static String ANIMAL_translate = "translate";

	/**
	 * Click handlers accept a tap only when more than this many milliseconds have passed since the
	 * last accepted one: a tap 300 ms later is dropped, one 301 ms later fires.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 300;// 防重复点击的时间间隔

	private static final long serialVersionUID = -3079449229509899412L;

	/**
	 * Last JSON object read from the attrAdapter property by processAttrAdapter; it maps a value
	 * string to an object of property names and values.
	 */
	private JSONObject attr;// 存放attrAdapter的JSON
	private boolean mTouchs;
	/**
	 * The same object is handed to the view in render, so later writes by the width, height,
	 * margin and position setters change what the view holds before they call setLayoutParams
	 * again.
	 */
	private ViewGroup.LayoutParams layoutParams = null;
	// 根据tag设置缓存视图map
	private HashMap<String, BaseWidgetModel> tagViews = new HashMap<String, BaseWidgetModel>();
	// 根据tag设置adapter视图map集合功能专用
	private HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews = new HashMap<String, ArrayList<BaseWidgetModel>>();
	/**
	 * Padding in pixels per side; setPadding pushes all four sides at once, so a side that is not
	 * set keeps its previous value (0 at the start).
	 */
	protected int paddingLeft = 0;// 内边距
	protected int paddingRight = 0;// 内边距
	protected int paddingBottom = 0;// 内边距
	protected int paddingTop = 0;// 内边距
	/**
	 * Raw size strings after "100%" has become "-1"; setBackground tests them for "-1"/"-2" to
	 * defer the image, and setWeight tests them for "-1".
	 */
	private String width = null;// 宽
	private String height = null;// 高

	/**
	 * CSS rule for this widget's type and class attribute; render loads it, and getCssProperty
	 * loads it lazily when it is still null.
	 */
	CssRule css = null;

	/**
	 * Container that creates this model's layout params and whose layout property (HBox/VBox)
	 * setWeight reads.
	 */
	BaseContainerUIModel parent = null;// 父级容器组建
	protected View nativeWidget = null;// 当前原生UI对象

	/**
	 * Border width in pixels after dip2px; a non-zero value makes setBackgroundColor invalidate
	 * the view instead of setting a color, and makes processBorder enable drawing.
	 */
	private int borderWidth = 0;// 边框 宽
	/**
	 * ARGB color from Color.parseColor, or its gray form when getSelfDeal() is true.
	 */
	private int borderColor = 0;// 边框颜色
	/**
	 * Uniform corner radius in pixels; any value above 0 defers a property background image until
	 * layout and selects the sized image path.
	 */
	private int cornerRadius = 0;// 圆角半径
	/**
	 * Becomes true in the first global-layout callback after a background image was deferred; from
	 * then on setBackground draws the image at the view's measured size.
	 */
	private boolean hasRender = false;
	/**
	 * Target x and y of the latest translate entry, in absolute pixels within the parent, kept so
	 * onAnimationEnd can move the view to where the animation left it.
	 */
	private int endx = 0;
	private int endy = 0;
	/**
	 * The view's left and top when the latest translate entry was built; onAnimationEnd shifts the
	 * view by end minus start.
	 */
	private float startx = 0;
	private float starty = 0;
	/**
	 * Type of the last entry processed by getAnimalSet; every listener in the set reads this
	 * shared value, not its own entry's type.
	 */
	private String lastAnimalType = null;
	private View.OnClickListener onClickListener = null;
	private View.OnLongClickListener onLongClickListener = null;

	/**
	 * Created once, by the first addEvent call that asks for a swipe, hold or press event; onTouch
	 * forwards raw touches to it.
	 */
	private GestureDetector gesture_detector;

	/**
	 * Replaced on every addEvent call; the click and touch handlers read the field when they run,
	 * so they use the listener from the latest addEvent call.
	 */
	public MyGestureListener myGesture;

	public RichTextCallBack onRTCallBack = null;
	public boolean isRichText = false;// text 是否是富文本

	/**
	 * Time of the last accepted click, shared by every click listener this model installs.
	 */
	private long lastClickTime = 0;
	/**
	 * Per-corner radii in pixels; when all four are 0 the image cache gets zeros with its flag
	 * false, otherwise the four values with the flag true.
	 */
	public int lowRightCornerRadius = 0;// 右下角
	public int upperRightCornerRadius = 0;// 右上角
	public int lowLeftCornerRadius = 0;// 左下角
	public int upperLeftCornerRadius = 0;// 左上角
	/**
	 * Set to true by any per-corner setter that receives a non-empty value; getStatus reports it.
	 */
	private boolean cornerRadiusSet = false;

	/**
	 * 构造函数
	 */
	public BaseWidgetModel(BaseActivity context) {
		// The inherited context feeds dip2px and the EventManager callbacks; models built with the
		// no-argument constructor receive it through setContext.
		super();
		this.context = context;
	}

	/**
	 * Leaves context unset, so setContext must supply it before any setter that converts lengths
	 * or fires callbacks.
	 */
	public BaseWidgetModel() {
		super();
	}

	/**
	 * 渲染原生UI
	 */
	@Override
	public void render() {
		// 首先创建UI对象
		creatUi();

		// 初始化css
		css = CssManager.getCssRule(getType(), getProperty("class"));

		// 设置视图布局管理器
		ViewGroup.LayoutParams lp = getLayoutParamFromParent();
		// Params are stored before any other step so that processWH, the margin setters and
		// setLeft/setTop write into the object the view is given on the next line; setWidth and
		// setHeight dereference it.
		if (lp != null) {
			setLayoutParams(lp);
		}
		if (layoutParams != null) {
			getNativeWidget().setLayoutParams(layoutParams);
		}
		// 处理宽度和高度
		processWH();
		// 设置圆角
		setCornerRadius(getFinalProperty("cornerRadius"));
		// 设置边框
		setBorderWidth(getFinalProperty("borderWidth"));
		// Size, border width and corner radius are all set before setBackground, which reads
		// width, height and cornerRadius to decide whether to defer the image and passes
		// cornerRadius and borderWidth to the image cache.
		setBorderColor(getFinalProperty("borderColor"));
		// 设置背景
		setBackground();
		
		// 设置自身最小高度
		setMinHeight(getFinalProperty("minHeight"));
		// 设置自身最小宽度
		setMinWidth(getFinalProperty("minWidth"));
		// 处理内边距
		processPadding();
		// 处理外边距
		processMargin();
		// 设置Z轴可见性
		setVisibility(getFinalProperty("visibility"));
		// 设置不占用空间
		setDisplay(getFinalProperty("display"));
		// 设置透明值
		setOpacity(getFinalProperty("opacity"));

		// Both take effect only when the parent produced AbsoluteLayout params; under other
		// layouts they do nothing.
		setLeft(getFinalProperty("left"));
		setTop(getFinalProperty("top"));

		// Runs after processWH, whose setters already called setWeight(null) to assign the default
		// weight for "-1" sizes; an explicit weight here overrides it.
		setWeight(getFinalProperty("weight"));

		// Must follow setBorderWidth, because it only acts when borderWidth is non-zero.
		processBorder();
		// 设置自动tag
		setTag(getProperty("tag"));
		// Events are attached last among the view settings, once the native view, its
		// type-specific children and the visibility state exist.
		setEvents(getProperty("events"));

		// The model id becomes the view's accessibility description.
		getNativeWidget().setContentDescription(getModelId());
		// These radii are read after setBackground has run, so only a background drawn later, in
		// the deferred global-layout pass or by a later setBackgroundImage call, picks them up.
		setUpperLeftCornerRadius(getFinalProperty("upperLeft"));
		setLowLeftCornerRadius(getFinalProperty("lowLeft"));
		setUpperRightCornerRadius(getFinalProperty("upperRight"));
		setLowRightCornerRadius(getFinalProperty("lowRight"));
	}

	/**
	 * Takes a JSON array string of entries for getAnimalSet; empty input, malformed JSON (the
	 * parse error is swallowed) or a null parse result starts nothing.
	 */
	public void setAnimal(String animals) {
		if (Tools.isStrEmpty(animals)) {
			return;
		}
		JSONArray animalsArr = null;
		try {
			animalsArr = JSONArray.parseArray(animals);
		} catch (Throwable e) {
		}
		if (animalsArr == null) {
			return;
		}
		// Every entry plays together in one set on the native view, replacing any animation it is
		// already running.
		nativeWidget.startAnimation(getAnimalSet(animalsArr));
	}

	/**
	 * Builds one AnimationSet from JSON entries, each holding its parameters under "content";
	 * entries without content or with an unknown type add nothing. AnimationSet(false) lets each
	 * child keep its own interpolator, and fillAfter on the set and on each child keeps the final
	 * frame on screen.
	 */
	public AnimationSet getAnimalSet(JSONArray animals) {
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);

		for (int i = 0; i < animals.size(); i++) {
			// getJSONObject(i) is dereferenced without a check, so every array element must be a
			// JSON object; only "content" may be missing.
			JSONObject animal = animals.getJSONObject(i).getJSONObject("content");
			// The entry's own modelId is captured per entry and passed as the callback argument,
			// while the callback name uses this widget's model id.
			String modelId = animal == null ? null : animal.getString("modelId");

			if (animal != null) {
				long duration = animal.getLongValue("duration");// 动画时长
				int repeatCount = animal.getIntValue("repeatCount");// 动画重复次数
				int repeatMode = animal.getIntValue("repeatMode");// 动画循环模式
				String animalType = animal.getString("animalType");// 动画类型
				String interpolator = animal.getString("interpolator");// 运动方式
				Animation animation = null;
				// lastAnimalType is overwritten on each entry, so after the loop it holds the type of the
				// last entry. Every listener in the set checks that value when it ends.
				this.lastAnimalType = animalType;
				// 位移动画
				if (ANIMAL_translate.equals(animalType)) {
					// Coordinates arrive as dip strings and are converted to pixels; a missing key
					// means 0, that is, the parent's left or top edge.
					float fromXDelta = animal.getString("fromX") == null ? 0 : Tools.dip2px(context, animal.getString("fromX"));
					float toXDelta = animal.getString("toX") == null ? 0 : Tools.dip2px(context, animal.getString("toX"));
					float fromYDelta = animal.getString("fromY") == null ? 0 : Tools.dip2px(context, animal.getString("fromY"));
					float toYDelta = animal.getString("toY") == null ? 0 : Tools.dip2px(context, animal.getString("toY"));

					// Targets are saved in absolute form, before the conversion to relative deltas
					// below, so onAnimationEnd can compute how far the view moved.
					endx = (int) toXDelta;
					endy = (int) toYDelta;
					startx = getNativeWidget().getLeft();
					starty = getNativeWidget().getTop();
					// 相对坐标
					fromXDelta = fromXDelta - getNativeWidget().getLeft();
					toXDelta = toXDelta - getNativeWidget().getLeft();
					fromYDelta = fromYDelta - getNativeWidget().getTop();
					toYDelta = toYDelta - getNativeWidget().getTop();

					animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
				}

				// 渐变动画
				if (ANIMAL_Alpha.equals(animalType)) {
					// A missing key gives 0, so an entry without toAlpha fades the view to fully
					// transparent.
					float fromAlpha = animal.getFloat("fromAlpha") == null ? 0 : animal.getFloat("fromAlpha");
					float toAlpha = animal.getFloat("toAlpha") == null ? 0 : animal.getFloat("toAlpha");

					animation = new AlphaAnimation(fromAlpha, toAlpha);
				}

				// 缩放动画
				if (ANIMAL_scale.equals(animalType)) {
					// Scale factors are multiples of the view's size, and missing ones default to
					// 0, which shrinks the view to nothing. The null test reads the key as a
					// string while the value is read as a float.
					float fromX = (animal.getString("fromX") == null ? 0 : animal.getFloat("fromX"));
					float toX = (animal.getString("toX") == null ? 0 : animal.getFloat("toX"));
					float fromY = (animal.getString("fromY") == null ? 0 : animal.getFloat("fromY"));
					float toY = (animal.getString("toY") == null ? 0 : animal.getFloat("toY"));
					// Pivots are fractions of the view's own size (RELATIVE_TO_SELF): 0.5 and 0.5
					// scale about the centre, and the 0 default uses the top-left corner.
					float pivotX = (animal.getFloat("pivotX") == null ? 0 : animal.getFloat("pivotX"));
					float pivotY = (animal.getFloat("pivotY") == null ? 0 : animal.getFloat("pivotY"));

					animation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
				}

				// 旋转动画
				if (ANIMAL_rotate.equals(animalType)) {
					// Degrees are taken as given; pivots are fractions of the view's own size, as
					// for scale.
					float fromDegrees = (animal.getFloat("fromDegrees") == null ? 0 : animal.getFloat("fromDegrees"));
					float toDegrees = (animal.getFloat("toDegrees") == null ? 0 : animal.getFloat("toDegrees"));
					float pivotX = (animal.getFloat("pivotX") == null ? 0 : animal.getFloat("pivotX"));
					float pivotY = (animal.getFloat("pivotY") == null ? 0 : animal.getFloat("pivotY"));

					animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
				}

				// null here means the entry's type matched none of the four constants, so the
				// entry is left out.
				if (animation != null) {
					animation.setDuration(duration);
					animation.setFillAfter(true);
					// The JSON count is taken as the total number of plays, while Android counts
					// the extra plays: 3 becomes 2, and 0 becomes -1 and then 0, so the animation
					// plays once. In REVERSE mode the count turns into N out-and-back trips: 3
					// becomes 2 and then 5, which is six passes or three round trips.
					repeatCount = repeatCount - 1;
					if (repeatCount == -1) {
						repeatCount = 0;
					}
					// The JSON repeatMode goes straight into setRepeatMode, so only the
					// Animation.RESTART and Animation.REVERSE constants have a meaning.
					if (repeatMode == Animation.REVERSE) {
						repeatCount = repeatCount * 2 + 1;
					}
					animation.setRepeatCount(repeatCount);
					animation.setRepeatMode(repeatMode);

					animation.setInterpolator(getAnimalInterpolator(interpolator));
					// Each entry gets its own listener, and all of them fire callbacks named after
					// this widget; with several entries the start, repeat and end callbacks fire
					// once per entry.
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							EventManager.callBack(context, getModelId() + "onAnimationStart", EventManager.getArgs(modelId));
							// Clicks are turned off while an animation is running and turned back
							// on in onAnimationEnd, except on TextViews.
							getNativeWidget().setClickable(false);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							EventManager.callBack(context, getModelId() + "onAnimationRepeat", EventManager.getArgs(modelId));
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							EventManager.callBack(context, getModelId() + "onAnimationEnd", EventManager.getArgs(modelId));
							if (getNativeWidget() instanceof TextView) {// 文本控件结束事件后，不可以点击
								getNativeWidget().setClickable(false);
							} else {
								getNativeWidget().setClickable(true);
							}

							// After a translate, except when position is "relative", the
							// fill-after offset is cleared and the view is laid out at its moved
							// bounds. The shift is (endx - startx, endy - starty): with startx 100
							// and endx 300 the left edge moves by 200 px and the width stays the
							// same.
							if (ANIMAL_translate.equals(lastAnimalType) && !"relative".equals(getFinalProperty("position"))) {
								getNativeWidget().clearAnimation();
								int left = getNativeWidget().getLeft() + (int) (endx - startx);
								int top = getNativeWidget().getTop() + (int) (endy - starty);

								int width = getNativeWidget().getWidth();
								int height = getNativeWidget().getHeight();
								getNativeWidget().layout(left, top, left + width, top + height);
							}
						}
					});
					animationSet.addAnimation(animation);
				}
			}
		}
		return animationSet;
	}

	/**
	 * Maps the codes "0" to "3" to interpolators; null or any other string falls back to the same
	 * accelerate-decelerate curve as "0".
	 */
	public Interpolator getAnimalInterpolator(String interpolator) {
		if ("0".equals(interpolator)) {// 动画加速、减速
			return new AccelerateDecelerateInterpolator();
		} else if ("1".equals(interpolator)) {// 动画 加速
			return new AccelerateInterpolator();
		} else if ("2".equals(interpolator)) {// 动画 减速
			return new DecelerateInterpolator();
		} else if ("3".equals(interpolator)) {// 动画 平稳
			return new LinearInterpolator();
		}
		return new AccelerateDecelerateInterpolator();
	}

	/**
	 * Writes the y of AbsoluteLayout params only; under any other params the value is ignored
	 * without notice.
	 */
	public void setTop(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
			((AbsoluteLayout.LayoutParams) layoutParams).y = Tools.dip2px(context, value);
			nativeWidget.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Returns the stored pixel y as a string, or "0" when the params are not AbsoluteLayout; this
	 * is the result of dip2px, not the string that was passed to setTop.
	 */
	public String getTop() {
		String searchTop = "";
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
			searchTop += ((AbsoluteLayout.LayoutParams) layoutParams).y;
		} else {
			searchTop += 0;
		}
		return searchTop;
	}

	/**
	 * Same rule as setTop, for the x coordinate of AbsoluteLayout params.
	 */
	public void setLeft(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
			((AbsoluteLayout.LayoutParams) layoutParams).x = Tools.dip2px(context, value);
			nativeWidget.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Returns the pixel x as a string, or "0" outside AbsoluteLayout.
	 */
	public String getLeft() {
		String searchLeft = "";
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof AbsoluteLayout.LayoutParams) {
			searchLeft += ((AbsoluteLayout.LayoutParams) layoutParams).x;
		} else {
			searchLeft += 0;
		}
		return searchLeft;
	}

	/**
	 * The id argument is not read; this always clears the animation on this model's own view.
	 */
	public void clearAnimation(String id) {
		nativeWidget.clearAnimation();
	}

	/*
	 * 获取布局管理器
	 */
	public ViewGroup.LayoutParams getLayoutParamFromParent() {
		// Params already held are reused, so a second render keeps the same object; the parent is
		// asked only when none exist. With no params and no parent the result is null and render
		// keeps none.
		ViewGroup.LayoutParams lp = layoutParams;
		if (lp == null && getParent() != null) {
			lp = getParent().createLayoutParams(this);
		}
		return lp;
	}

	/**
	 * 设置最小高度
	 */
	public void setMinHeight(String value) {
		// Null or empty input is ignored; anything else becomes the view's minimum height in
		// pixels.
		if (Tools.isStrEmpty(value)) {
			return;
		}
		this.getNativeWidget().setMinimumHeight(Tools.dip2px(context, value));
	}

	/**
	 * 设置最小宽度
	 */
	public void setMinWidth(String value) {
		// Same as setMinHeight, for the minimum width.
		if (Tools.isStrEmpty(value)) {
			return;
		}
		this.getNativeWidget().setMinimumWidth(Tools.dip2px(context, value));
	}

	/**
	 * 处理外边距
	 */
	public void processMargin() {
		// 处理上边距
		setMarginTop(getFinalProperty("marginTop"));
		// 处理左边距
		setMarginLeft(getFinalProperty("marginLeft"));
		// 处理下边距
		setMarginBottom(getFinalProperty("marginBottom"));
		// 处理右边距
		setMarginRight(getFinalProperty("marginRight"));
	}

	/**
	 * 处理内边距
	 */
	public void processPadding() {
		// 处理上边距
		String vy = getFinalProperty("paddingTop");
		// Each side found updates its field and at once reapplies all four. With only paddingTop
		// "5" set, the view gets (0, dip2px("5"), 0, 0).
		if (vy != null) {
			paddingTop = Tools.dip2px(context, vy);
			setPadding();
		}
		// 处理左边距
		String vx = getFinalProperty("paddingLeft");
		if (vx != null) {
			paddingLeft = Tools.dip2px(context, vx);
			setPadding();
		}
		// 处理下边距
		String pb = getFinalProperty("paddingBottom");
		if (pb != null) {
			paddingBottom = Tools.dip2px(context, pb);
			setPadding();
		}
		// 处理右边距
		String pr = getFinalProperty("paddingRight");
		if (pr != null) {
			paddingRight = Tools.dip2px(context, pr);
			setPadding();
		}
	}

	/**
	 * 处理宽度和高度
	 */
	public void processWH() {
		// Both setters ignore null, so a widget with no width or height property keeps the size
		// from the parent's params.
		setWidth(getFinalProperty("width"));
		setHeight(getFinalProperty("height"));
	}

	/**
	 * 获取某个属性的最终值：先取属性表，为空时再取css
	 */
	public String getFinalProperty(String key) {
		// Only null falls back to CSS: an empty string stored as a property is returned as it is
		// and hides the CSS value. setBackgroundImage relies on this when it stores "" for
		// backgroundColor.
		String value = getProperty(key);
		// 判断当前属性是否为空，如果是空，则从属性表中获取
		if (value == null) {
			value = getCssProperty(key);
		}
		return value;
	}

	/**
	 * 获取css里的属性，其中把属性名称进行一次css的转译操作
	 */
	private String getCssProperty(String key) {
		// CssManager may map the property name to its CSS spelling; when it returns null the name
		// is used unchanged.
		String currentkey = CssManager.convertCssName(key);
		if (currentkey != null) {
			key = currentkey;
		}
		// The rule is loaded here when still null, so lookups made before render or after a reset
		// still consult the widget's type and class.
		if(css == null){
			css = CssManager.getCssRule(getType(), getProperty("class"));
		}
		return css.getPropertyValue(key);
	}

	@Override
	public View getNativeWidget() {
		return nativeWidget;
	}

	@Override
	public void setNativeWidget(View view) {
		this.nativeWidget = view;
	}

	@Override
	public void setTag(String tag) {
		// A null tag is ignored and keeps the earlier tag; any other string replaces it.
		if (tag == null) {
			return;
		}
		this.tag = tag;
	}

	@Override
	public String getTag() {
		return tag;
	}

	/**
	 * Cache of tag-to-model results filled by findModelByTag on this model.
	 */
	public HashMap<String, BaseWidgetModel> getTagViews() {
		return tagViews;
	}

	public void setTagViews(HashMap<String, BaseWidgetModel> tagViews) {
		this.tagViews = tagViews;
	}

	/**
	 * 给当前UI对象设置背景
	 */
	@Override
	public void setBackground() {
		// The deferral below looks only at the property backgroundImage; an image that comes only
		// from CSS is applied without waiting for layout.
		String backgroundImage = getProperty("backgroundImage");

		if (backgroundImage != null && !backgroundImage.equals("")) {
			// The image waits for the first layout when its final pixel size is unknown before
			// layout (width or height unset, "-1" or "-2") or when rounded corners need that size,
			// unless layout has already been seen.
			if (((this.width == null || this.width.equals("-2") || this.width.equals("-1")) || (this.height == null || this.height.equals("-2") || this.height.equals("-1")) || this.cornerRadius > 0) && !hasRender) {
				// The listener stays registered, but the hasRender check makes every callback
				// after the first one do nothing.
				getNativeWidget().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (!hasRender) {
							hasRender = true;
							setBackground();
						}
					}
				});
				return;
			}
		}
		// 布局完成后按实际尺寸设置背景
		if (hasRender) {
			// Reached once layout is known: the image is drawn at the measured size. If either
			// side is still 0 nothing is drawn, and because hasRender is already true there is no
			// retry.
			int ww = getNativeWidget().getWidth();
			int hh = getNativeWidget().getHeight();

			if (ww != 0 && hh != 0) {
				setBackgroundImage(backgroundImage, ww, hh);
				// 设置透明值
				setOpacity(getFinalProperty("opacity"));
			}
			// Once hasRender is true every call ends here, so the color, CSS-image and nine-patch
			// steps below run only on the pre-layout path.
			return;
		}

		// An explicit backgroundColor property with no backgroundImage property is applied and
		// ends the method; a property image suppresses it.
		String backgroundColor = getProperty("backgroundColor");
		if (backgroundColor != null && backgroundImage == null) { // 如果有背景图则显示背景图
			setBackgroundColor(backgroundColor);
			return;
		}
		// Reached with a property image or with no color property; the color then comes from
		// properties or CSS, and empty values are ignored by setBackgroundColor.
		setBackgroundColor(getFinalProperty("backgroundColor"));

		String backgroundImagePress = null;
		// Without a property image, both the normal image and the pressed image come from the CSS
		// side.
		if (backgroundImage == null) {
			backgroundImage = getCssProperty("backgroundImage");
			backgroundImagePress = getFinalProperty("backgroundImagePress");
		} else {
			backgroundImagePress = getProperty("backgroundImage");
		}
		if (Tools.isStrEmpty(backgroundImage)) {
			return;
		}

		// 判断是否进行九宫格拉伸处理
		if (getFinalProperty("stretchTop") != null) {
			// Once stretchTop resolves, stretchBottom, stretchLeft and stretchRight must also
			// resolve to integer strings, since Integer.parseInt throws on null or non-numeric
			// text.
			int top = Integer.parseInt(getFinalProperty("stretchTop"));
			int bottom = Integer.parseInt(getFinalProperty("stretchBottom"));
			int left = Integer.parseInt(getFinalProperty("stretchLeft"));
			int right = Integer.parseInt(getFinalProperty("stretchRight"));
			getNativeWidget().setBackgroundDrawable(ImageUtil.getDrawableByState(context, backgroundImage, backgroundImagePress, null, top, bottom, left, right));
		} else {
			// Rounded corners use the sized path with the current width and height; otherwise a
			// single image, or a normal and pressed pair, is handed to the image cache.
			if (cornerRadius > 0) {
				setBackgroundImage(backgroundImage, getNativeWidget().getWidth(), getNativeWidget().getHeight());
			} else if (backgroundImagePress == null) {
				setBackgroundImage(backgroundImage);
			} else {
				ImageUtil.getIImageCache().setViewsBackGround(getNativeWidget(), backgroundImage, backgroundImagePress, null);
			}
		}
	}

	/**
	 * Draws the image into the view at ww by hh pixels, with the uniform corner radius and the
	 * border width; empty names are skipped.
	 */
	private void setBackgroundImage(String backgroundImage, int ww, int hh) {
		if (!Tools.isStrEmpty(backgroundImage)) {
			// 设置圆角
			if (lowLeftCornerRadius == 0 && lowRightCornerRadius == 0 && upperLeftCornerRadius == 0 && upperRightCornerRadius == 0) {
				// 四个边角都未设置
				ImageUtil.getIImageCache().setCornerRadius(0, 0, 0, 0, false);
			} else {
				// The corner setting is state held by the image cache, so it is set immediately
				// before the draw call that reads it. The argument order runs clockwise from
				// upper-left: upper-left, upper-right, lower-right, lower-left.
				ImageUtil.getIImageCache().setCornerRadius(upperLeftCornerRadius, upperRightCornerRadius, lowRightCornerRadius, lowLeftCornerRadius, true);
			}

			ImageUtil.getIImageCache().setViewsBackGround(getNativeWidget(), backgroundImage, ww, hh, cornerRadius, borderWidth);
		}
	}

	/**
	 * 给当前UI对象设置背景图片
	 */
	public void setBackgroundImage(String backgroundImage) {
		if (!Tools.isStrEmpty(backgroundImage)) {
			// Stores an empty backgroundColor so getFinalProperty returns "" instead of the CSS
			// color, and a later setBackgroundColor on that value does nothing.
			setProperty("backgroundColor", "");
			// A laid-out view gets an image sized to it; before layout (width or height 0) the
			// cache receives only the name.
			if (getNativeWidget().getWidth() > 0 && getNativeWidget().getHeight() > 0) {
				setBackgroundImage(backgroundImage, getNativeWidget().getWidth(), getNativeWidget().getHeight());
			} else {
				ImageUtil.getIImageCache().setViewsBackGround(getNativeWidget(), backgroundImage);
			}
		} else {
			// Null or empty input removes the background drawable.
			getNativeWidget().setBackgroundDrawable(null);
		}
	}

	/**
	 * 公共属性宽
	 */
	@Override
	public void setWidth(String value) {
		// null leaves the width unchanged; "100%" is stored as "-1", which setBackground and
		// setWeight recognise.
		if (value == null) {
			return;
		}
		// 支持百分比100%
		if ("100%".equals(value)) {
			value = "-1";
		}

		width = value;
		// Writes into the shared params, which must already exist (render sets them before
		// processWH); the view gets them again two lines below.
		getLayoutParams().width = Tools.dip2px(context, value);
		// setWeight(null) recomputes the default weight from the width string just stored, so
		// "100%" in an HBox panel gives weight 1.
		setWeight(null);
		getNativeWidget().setLayoutParams(layoutParams);
	}

	@Override
	public String getWidth() {
		// Returns the measured pixel width, which is "0" before layout, not the string passed to
		// setWidth.
		return "" + getNativeWidget().getWidth();
	}

	/**
	 * 公共属性高
	 */
	@Override
	public void setHeight(String value) {
		// Same rules as setWidth; here "-1" gives weight 1 in a VBox panel unless position is
		// "relative".
		if (value == null) {
			return;
		}
		// 支持百分比100%
		if ("100%".equals(value)) {
			value = "-1";
		}

		height = value;
		setWeight(null);
		getLayoutParams().height = Tools.dip2px(context, value);
		getNativeWidget().setLayoutParams(layoutParams);
	}

	@Override
	public String getHeight() {
		// Measured pixel height as a string; "0" before layout.
		return "" + getNativeWidget().getHeight();
	}

	@Override
	public void setMarginTop(String value) {
		if (value == null) {
			return;
		}
		// Margins exist only on MarginLayoutParams. AbsoluteLayout params do not extend that
		// class, so absolutely placed widgets ignore every margin setter.
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		// 设置上边距
		((ViewGroup.MarginLayoutParams) layoutParams).topMargin = Tools.dip2px(context, value);
		// Reassigning the params after changing them makes the view request a new layout.
		getNativeWidget().setLayoutParams(layoutParams);
	}

	@Override
	public String getMarginTop() {
		// Returns the pixel margin, or "0" when the params carry no margins.
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return "0";
		}
		// 获取上边距
		return "" + ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin;
	}

	@Override
	public void setMarginLeft(String value) {
		// null is ignored; the value is converted to pixels and applied only under
		// MarginLayoutParams.
		if (value == null) {
			return;
		}
		// 设置左边距
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = Tools.dip2px(context, value);
		getNativeWidget().setLayoutParams(getLayoutParams());
	}

	@Override
	public String getMarginLeft() {
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return "0";
		}
		// 获取左边距
		return "" + ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
	}

	/**
	 * Same rules as setMarginLeft, for the right margin.
	 */
	@Override
	public void setMarginRight(String value) {
		if (value == null) {
			return;
		}
		// 设置右边距
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin = Tools.dip2px(context, value);
		getNativeWidget().setLayoutParams(getLayoutParams());
	}

	@Override
	public String getMarginRight() {
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return "0";
		}
		// 获取右边距
		return "" + ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin;
	}

	/**
	 * Same rules as setMarginLeft, for the bottom margin.
	 */
	@Override
	public void setMarginBottom(String value) {
		if (value == null) {
			return;
		}
		// 设置下边距
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin = Tools.dip2px(context, value);
		getNativeWidget().setLayoutParams(getLayoutParams());
	}

	@Override
	public String getMarginBottom() {
		if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
			return "0";
		}
		// 获取下边距
		return "" + ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin;
	}

	/**
	 * Applies all four stored pixel paddings, so each per-side setter leaves the other three sides
	 * as they were.
	 */
	public void setPadding() {
		getNativeWidget().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * null is ignored; the value is converted to pixels and stored, then all sides are reapplied.
	 */
	@Override
	public void setPaddingTop(String value) {
		if (value == null) {
			return;
		}
		paddingTop = Tools.dip2px(context, value);
		setPadding();
	}

	/**
	 * Returns the stored pixel value, not the string that was passed in.
	 */
	@Override
	public String getPaddingTop() {

		return paddingTop + "";
	}

	@Override
	public void setPaddingLeft(String value) {
		if (value == null) {
			return;
		}
		paddingLeft = Tools.dip2px(context, value);
		setPadding();
	}

	@Override
	public String getPaddingLeft() {
		return paddingLeft + "";
	}

	@Override
	public void setPaddingRight(String value) {
		if (value == null) {
			return;
		}
		paddingRight = Tools.dip2px(context, value);
		setPadding();
	}

	@Override
	public String getPaddingRight() {
		return paddingRight + "";
	}

	@Override
	public void setPaddingBottom(String value) {
		if (value == null) {
			return;
		}
		paddingBottom = Tools.dip2px(context, value);
		setPadding();
	}

	@Override
	public String getPaddingBottom() {
		return paddingBottom + "";
	}

	@Override
	public void setParent(BaseContainerUIModel parent) {
		this.parent = parent;
	}

	@Override
	public BaseContainerUIModel getParent() {
		return parent;
	}

	/**
	 * 获取属性表里的value属性
	 */
	@Override
	public String getValue() {
		// Reads only the property map; the CSS rule is never consulted for value.
		return getProperty("value");
	}

	/**
	 * 设置当前UI对象的value属性，通过attrAdapter分配对应的属性
	 */
	@Override
	public void setValue(String v) {

		// 处理attrAdapter
		processAttrAdapter(v);
	}

	/**
	 * For each key other than "value", calls a setter named "set" plus the key with its first
	 * letter in upper case, through reflection. Skipping "value" stops setValue from calling back
	 * into itself.
	 */
	public void setUiProperties(JSONObject jsonProps, String value) {
		if (jsonProps == null) {
			return;
		}
		for (Object keyObj : jsonProps.keySet()) {
			String key = keyObj.toString();
			if ("value".equals(key)) {
				continue;
			}

			String methodName = "set" + Tools.toUpperCaseFirstOne(key);
			String v = jsonProps.getString(key);

			// For width and height the mapped entry is ignored and the lookup value passed to
			// setValue is used instead.
			if ("width".equals(key) || "height".equals(key)) {
				v = value;
			}
			ClassUtil.fireObjectMethod(this, methodName, v);
		}
	}

	@Override
	public void setBackgroundColor(String value) {
		// Null or empty input is ignored, which also makes the "" stored by setBackgroundImage a
		// no-op here.
		if (Tools.isStrEmpty(value)) {
			return;
		}
		setProperty("backgroundColor", value);
		// 如果有边框时候自动重绘
		if (this.borderWidth != 0) { // 如果设置了边框
			// With a border width set, the color is only stored as a property and the view is
			// redrawn; no background color is set on the view itself.
			getNativeWidget().invalidate();// 重新执行ondraw()函数
			return;
		}

		// When getSelfDeal() is true the color is reduced to gray by Tools.colorToGray before it
		// is applied.
		if (getSelfDeal()) {
			getNativeWidget().setBackgroundColor(Tools.colorToGray(Tools.parseColor(value)));
		} else {
			getNativeWidget().setBackgroundColor(Tools.parseColor(value));
		}

	}

	@Override
	public String getBackgroundColor() {
		return getFinalProperty("backgroundColor");
	}

	@Override
	public String getVisibility() {
		return getFinalProperty("visibility");
	}

	@Override
	public void setVisibility(String value) {
		// Accepts "visible"/"true" and "hidden"/"false"; hidden maps to INVISIBLE, which keeps the
		// layout space, and any other string is ignored.
		if (value == null) {
			return;
		}

		if ("visible".equals(value) || "true".equals(value)) {
			this.getNativeWidget().setVisibility(View.VISIBLE);
		}
		if ("hidden".equals(value) || "false".equals(value)) {
			this.getNativeWidget().setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setDisplay(String value) {
		if (value == null) {
			return;
		}
		if ("block".equals(value) || "true".equals(value)) {
			this.getNativeWidget().setVisibility(View.VISIBLE);
		}
		if ("none".equals(value) || "false".equals(value)) {
			this.getNativeWidget().setVisibility(View.GONE);
		}
	}

	@Override
	public void getDisplay() {
		getFinalProperty("display");
	}

	@Override
	public void setOpacity(String value) {
		if (value == null) {
			return;
		}
		// The value is parsed outside the try, so a non-numeric opacity throws
		// NumberFormatException to the caller.
		float v = Float.parseFloat(value);
		try {
			// View.setAlpha is looked up by reflection; when the method does not exist the
			// background's alpha is scaled instead: 0.5 gives (int) 127.5, that is 127.
			Method m = View.class.getMethod("setAlpha", new Class[] { float.class });
			if (m != null) {
				m.invoke(this.getNativeWidget(), v);
			}
		} catch (NoSuchMethodException e) {
			int alpha = (int) (v * 255);
			if (this.getNativeWidget().getBackground() != null) {
				this.getNativeWidget().getBackground().setAlpha(alpha);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getOpacity() {
		return getFinalProperty("opacity");
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return this.layoutParams;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

	@Override
	public BaseActivity getContext() {
		return context;
	}

	@Override
	public void setContext(BaseActivity context) {
		this.context = context;
	}

	public void setWeight(String value) {
		// Weight only exists in LinearLayout params; under other params the method does nothing.
		if (!(getNativeWidget().getLayoutParams() instanceof LinearLayout.LayoutParams)) {
			return;
		}
		// An explicit weight is used only under a NativePanel parent. A non-null value under any
		// other parent changes nothing, and setWeight never resets a weight to 0.
		if (value != null && getParent() instanceof NativePanel) {
			((LinearLayout.LayoutParams) getNativeWidget().getLayoutParams()).weight = Float.parseFloat(value);
		} else {
			if (getParent() instanceof NativePanel) {
				String direction = getParent().getFinalProperty("layout");
				// With no explicit weight, a "-1" width in an HBox panel, or a "-1" height in a
				// VBox panel unless position is "relative", takes weight 1 to fill the remaining
				// space.
				if ("-1".equals(width) && "HBox".equals(direction)) {
					((LinearLayout.LayoutParams) getNativeWidget().getLayoutParams()).weight = 1;
				}
				if ("-1".equals(height) && "VBox".equals(direction) && !"relative".equals(getFinalProperty("position"))) {
					((LinearLayout.LayoutParams) getNativeWidget().getLayoutParams()).weight = 1;
				}
			}
		}
	}

	/**
	 * These three setters only store properties; nothing is redrawn until setBackground runs
	 * again.
	 */
	public void setPressBackgroundImage(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		setProperty("pressBackgroundImage", value);
	}

	public void setNormalBackgroundImage(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		// The normal image is stored under backgroundImage, the key setBackground reads first.
		setProperty("backgroundImage", value);
	}

	public void setFocuseBackgroundImage(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		setProperty("focuseBackgroundImage", value);
	}

	/**
	 * 根据指定的tag获取widgetModel，找到后放入缓存
	 */
	public BaseWidgetModel findModelByTag(String tag) {
		// 获取tag对应的视图，如果缓存中有则直接获取源；如果没有则重新查找并更新缓存
		if (tagViews.containsKey(tag)) {
			// A cached result is returned without searching again; a missed lookup is never
			// cached, so a tag that cannot be found is searched for again on every call.
			return tagViews.get(tag);

		} else {// 查找当前视图是否拥有相应的tag，如果没有则从子视图中查找
			// This model matches before any child is searched; otherwise containers search their
			// children depth-first in child order, and the first match wins.
			if (this.tag != null && this.tag.equals(tag)) {
				tagViews.put(tag, this);
				return this;
			} else if (this instanceof BaseContainerUIModel) {
				BaseContainerUIModel container = (BaseContainerUIModel) this;
				for (int i = 0; i < container.getChildren().size(); i++) {
					BaseWidgetModel currentview = container.getChildren().get(i).findModelByTag(tag);
					if (currentview != null) {
						// A hit found deeper down is cached on each container along the way back
						// up.
						tagViews.put(tag, currentview);
						return currentview;
					}
				}
			}
		}
		return null;
	}

	public String addEvent(final String eventName) {
		// A null name does nothing; every call returns "", including calls for names that no
		// branch handles.
		if (eventName == null) {
			return "";
		}

		// A new gesture listener replaces the old one on every call, so each event name in
		// setEvents builds its own.
		myGesture = new MyGestureListener((BaseActivity) getNativeWidget().getContext(), getModelId(), type, this);
		// Text widgets get no listeners here at all, gesture events included.
		if ("emp-text".equals(type)) {
			// 文本组件在此不绑定事件
		} else if ("emp-image".equals(type)) {
			// 图片和其它组件设置单击事件的区别
			// onClick 单击
			if ("onClick".equals(eventName)) {
				getNativeWidget().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long time = Calendar.getInstance().getTimeInMillis();
						// The time is wall-clock milliseconds from Calendar, compared against the
						// shared lastClickTime.
						if ((time - lastClickTime) > MIN_CLICK_DELAY_TIME) {
							lastClickTime = time;
							EventManager.callBack(context, getModelId() + "onClick", "[]");
							myGesture.dealEvent("onClick");
							// After the callback, the event maps are reset only when exactly one
							// key is left in them.
							if (EventManager.eventMaps.keySet().size() == 1) {
								EventManager.resetEventMaps();
							}
						}
					}
				});
			}

			// 图片设置长按事件
			if ("true".equals(getProperty("scalable"))) {
				// The long-press callback is installed whenever scalable is "true", whatever event
				// name this call carries. Returning false leaves the long press unconsumed.
				getNativeWidget().setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						EventManager.callBack(context, getModelId() + "onClickHold", "");
						myGesture.dealEvent("onClickHold");
						return false;
					}
				});
			}

			// Any name with Swipe, onClickHold, onPressUp or onPressDown turns on gesture routing
			// once: later calls find gesture_detector set and reuse it.
			if ((eventName != null && eventName.contains("Swipe")) || eventName.contains("onClickHold") || eventName.contains("onPressUp") || eventName.contains("onPressDown")) {
				if (gesture_detector == null) {
					gesture_detector = new GestureDetector(myGesture);
					// Touches now go to onTouch on this model, and long-clickable lets the
					// detector receive long-press sequences.
					getNativeWidget().setOnTouchListener(this);
					getNativeWidget().setLongClickable(true); // 保证下一个事件长按可以抓获事件
				}
			}
		} else {
			if ("onClick".equals(eventName)) {
				// Unlike the image branch, this listener also fires when the clock has gone
				// backwards. With lastClickTime at 10000 and now at 9800 the difference is -200,
				// and the click fires without updating lastClickTime.
				View.OnClickListener clickLis = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						long time = Calendar.getInstance().getTimeInMillis();
						if ((time - lastClickTime) > MIN_CLICK_DELAY_TIME) {
							lastClickTime = time;
							EventManager.callBack(context, getModelId() + "onClick", "[]");
							myGesture.dealEvent("onClick");
							if (EventManager.eventMaps.keySet().size() == 1) {
								EventManager.resetEventMaps();
							}
						} else {
							if ((time - lastClickTime) < 0) { // lastClickTime 大于当前时间时也触发点击
								EventManager.callBack(context, getModelId() + "onClick", "[]");
								myGesture.dealEvent("onClick");
								if (EventManager.eventMaps.keySet().size() == 1) {
									EventManager.resetEventMaps();
								}
							}
						}
					}
				};

				String overFlow = getProperty("overflow");
				// A panel with overflow is a scroll view, so the click goes on its content at
				// child index 0; the cast must match the class built for that overflow value ("y",
				// "x" or "xy").
				if ("emp-panel".equals(type) && !Tools.isStrEmpty(overFlow)) {
					if ("y".equals(overFlow)) {
						((VerticalScrollView) getNativeWidget()).getChildAt(0).setOnClickListener(clickLis);
					} else if ("x".equals(overFlow)) {
						((HorizontalScrollViewExtend) getNativeWidget()).getChildAt(0).setOnClickListener(clickLis);
					} else if ("xy".equals(overFlow)) {
						((HVScrollView) getNativeWidget()).getChildAt(0).setOnClickListener(clickLis);
					}
				} else {
					getNativeWidget().setOnClickListener(clickLis);
				}

			}
			if ("onNetStateChanged".equals(eventName)) {
				// Stores the current network type in the static BaseActivity field, or "" when
				// ConnApn reports its no-network label, then registers this model id for network
				// changes.
				BaseActivity.netWorkType = ConnApn.getCurrentNetType(context).equals("无网络") ? "" : ConnApn.getCurrentNetType(context);
				NetworkStateReceiver.registerListener(getModelId(), context);
			}

			// Same one-time gesture routing as in the image branch.
			if ((eventName != null && eventName.contains("Swipe")) || eventName.contains("onClickHold") || eventName.contains("onPressUp") || eventName.contains("onPressDown")) {
				if (gesture_detector == null) {
					gesture_detector = new GestureDetector(myGesture);
					getNativeWidget().setOnTouchListener(this);
					getNativeWidget().setLongClickable(true); // 保证下一个事件长按可以抓获事件
				}
			}
		}
		return "";
	}

	public void setEvents(String eventsV) {
		if (eventsV == null) {
			return;
		}
		// Expects a JSON array of event-name strings, each passed to addEvent in order; text that
		// parses to something other than an array fails the cast.
		JSONArray events = (JSONArray) JSONArray.parse(eventsV);

		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				addEvent(events.getString(i));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP returns true. There the release is consumed and View.onTouchEvent never
		// sees it, while DOWN, MOVE and other actions return false and still reach the view's own
		// handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pressed state is set by hand so that state-list backgrounds show the pressed
			// image.
			v.setPressed(true);
			try {
				gesture_detector.onTouchEvent(event);
			} catch (Exception e) {
				if (Log.isDebug()) {
					Log.d("event", "down事件已经捕获过了!");
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			try {
				gesture_detector.onTouchEvent(event);
			} catch (Exception e) {
				if (Log.isDebug()) {
					Log.d("event", "move事件已经捕获过了!");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			v.setPressed(false);
			// onPressUp fires on every release, with raw screen coordinates, before the detector
			// sees the event.
			EventManager.callBack(context, modelId + "onPressUp", event.getRawX(), event.getRawY());
			myGesture.dealEvent("onPressUp");
			try {
				gesture_detector.onTouchEvent(event);
				// The event maps are reset only when the detector call returns without an
				// exception.
				EventManager.resetEventMaps();
			} catch (Exception e) {
				if (Log.isDebug()) {
					Log.d("event", "up事件已经捕获过了!");
				}
			}
			return true;
		default:
			break;
		}
		return false;
	}

	public HashMap<String, ArrayList<BaseWidgetModel>> getAdapterTagViews() {
		return adapterTagViews;
	}

	public void setAdapterTagViews(HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews) {
		this.adapterTagViews = adapterTagViews;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		// Stored in pixels; it only affects drawing once processBorder or a background call reads
		// it.
		this.borderWidth = Tools.dip2px(context, value);
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}

		// Color.parseColor throws IllegalArgumentException on an unknown color string; with
		// getSelfDeal() true the result is turned to gray.
		if (getSelfDeal()) {
			this.borderColor = Tools.colorToGray(Color.parseColor(value));
		} else {
			this.borderColor = Color.parseColor(value);
		}
	}

	public int getCornerRadius() {
		return cornerRadius;
	}

	public void setCornerRadius(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		// Any value above 0 makes setBackground defer the property image and use the sized path.
		this.cornerRadius = Tools.dip2px(context, value);
	}

	public void processBorder() {
		if (this.borderWidth != 0) { // 如果设置了边框
			if (borderColor == 0) {
				borderColor = Color.parseColor("#00000000");
			}
			// ViewGroups skip onDraw by default; this turns drawing on so the border can be
			// painted.
			getNativeWidget().setWillNotDraw(false);

		}
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public View.OnLongClickListener getOnLongClickListener() {
		return onLongClickListener;
	}

	public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	/**
	 * 处理attrAdapter，通过attrAdapter分配子项属性
	 */
	public void processAttrAdapter(String v) {

		// The adapter is read from the property map on each call and kept in attr; without one,
		// setValue does nothing.
		attr = getPropertyJSONObject("attrAdapter");
		if (attr == null) {
			return;
		}
		JSONObject jsonProps = attr.getJSONObject(v);

		// 查询表里没有这个字段的值，把other的值返回
		if (jsonProps == null) {
			// A value with no entry of its own uses "other". If that is missing too,
			// setUiProperties receives null and returns without change.
			jsonProps = attr.getJSONObject("other");
		}

		setUiProperties(jsonProps, v);
	}

	public void scrollByY(String value) {
		// The value is in raw pixels with no dip conversion, and the view moves relative to its
		// current scroll.
		int y = Integer.parseInt(value);
		// scrollBy(int x,int y)移动相应的像素
		getNativeWidget().scrollBy(0, y); // 相对移动
	}

	public void scrollToY(String json) {
		JSONObject jo = JSONObject.parseObject(json);
		String y = jo.getString("y");
		jo.getIntValue("during");
		// Scrolls to an absolute y given in dip; the horizontal scroll is always reset to 0.
		getNativeWidget().scrollTo(0, Tools.dip2px(context, y));// 绝对移动
	}

	public void takeScreenshot(String path) {
		View v = getNativeWidget();
		if (v == null) {
			return;
		}

		// Measures the view at exactly its current size and lays it out again at its own position
		// before capturing it.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout((int) v.getX(), (int) v.getY(), (int) v.getX() + v.getMeasuredWidth(), (int) v.getY() + v.getMeasuredHeight());

		Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		// The drawing cache supplies the bitmap that is written below as a PNG at quality 100.
		Bitmap bitmap = v.getDrawingCache();

		// The path is resolved against the install root and must contain "/", since the parent
		// directory is cut at its last slash and created.
		String fullPath = ResourceManager.getResourcePathFromInstallRoot(path);
		FileUtil.creatDir(fullPath.substring(0, fullPath.lastIndexOf("/")));
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(new File(fullPath));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			// On success the callback gets the original path and ""; on IOException the same
			// callback name is fired with "" alone.
			EventManager.callBack(getContext(), getModelId() + "takeScreenshotSuccessCallback", path, "");
		} catch (IOException e) {
			android.util.Log.e("TakeScreenshot", "Convert View to PNG", e);
			EventManager.callBack(getContext(), getModelId() + "takeScreenshotSuccessCallback", "");
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public void setAttrAdapter(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		try {
			// The parsed JSON is stored under attrAdapter for processAttrAdapter; parse errors are
			// swallowed and leave any earlier adapter in place.
			setProperty("attrAdapter", JSON.parse(value));
		} catch (Exception e) {

		}
	}

	public void setLowRightCornerRadius(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		// Each per-corner setter marks that a corner was set, even when the value converts to 0.
		cornerRadiusSet = true;
		lowRightCornerRadius = Tools.dip2px(context, value);
	}

	public void setUpperRightCornerRadius(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		cornerRadiusSet = true;
		upperRightCornerRadius = Tools.dip2px(context, value);
	}

	public void setLowLeftCornerRadius(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		cornerRadiusSet = true;
		lowLeftCornerRadius = Tools.dip2px(context, value);
	}

	public void setUpperLeftCornerRadius(String value) {
		if (Tools.isStrEmpty(value)) {
			return;
		}
		cornerRadiusSet = true;
		upperLeftCornerRadius = Tools.dip2px(context, value);
	}

	public boolean getStatus() {
		return cornerRadiusSet;
	}

	public int getRadiu() {
		// Half the upper-left radius in pixels, using integer division: 20 gives 10 and 7 gives 3.
		return upperLeftCornerRadius / 2;
	}

	/**
	 * Does nothing by default. render calls it first and then uses the native view without a null
	 * check, so nativeWidget must be set here or through setNativeWidget before render.
	 */
	@Override
	public void creatUi() {
	}
}
