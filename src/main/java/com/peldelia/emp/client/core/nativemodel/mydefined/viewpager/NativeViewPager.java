/*
 * Hosts a swipeable pager whose pages come from JSON. Each entry is either a native widget model
 * rendered at once or, when it names a slidePageUrl, an empty ViewPageLayout placeholder that
 * loadPage announces to script and addPage later fills. render must follow creatUi: it finds the
 * pager and the dot group, applies properties, fills list through setPages, then builds the dots
 * with init and the adapter with initPage. Adding, removing or repositioning pages repeats
 * initPage and init so the adapter and dots keep matching list. Page changes flow through
 * onPageScrolled and onPageSelected to the dots, an enclosing tab, the script engine and the
 * onChange callback, while a Handler tick and a touch listener drive and pause optional
 * auto-scrolling.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.tab.NativeTab;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own pager's page-change listener, registered in initPage.
 */
public class NativeViewPager extends BaseContainerUIModel implements ViewPager.OnPageChangeListener {

	/** 表示是否无缝滑动 */
	private boolean enableLoop = false;
	/**
	 * When true, add builds two models per widget page and initPage, init and setImageBackground
	 * use a four-view, two-dot layout; setPages turns it off unless exactly two pages are given.
	 */
	private boolean loop;
	private boolean tipVisible = true;
	/**
	 * Dot-group position built by setTipPosition; while null, init leaves the group's inflated
	 * layout params alone.
	 */
	RelativeLayout.LayoutParams layoutParams = null;
	private MyViewPager viewPager = null;
	/**
	 * Page views in pager order, handed to each new adapter.
	 */
	private ArrayList<View> list = null;
	/**
	 * ViewPageLayouts in the order loadPage first loaded them; a page's position here is the index
	 * sent to onLoadPage and expected by addPage.
	 */
	private ArrayList<ViewPageLayout> urlPages = new ArrayList<ViewPageLayout>();
	/**
	 * One dot per page, or two in loop mode.
	 */
	private ArrayList<View> imageList = null;
	private ImageView imageView = null;
	private ViewGroup group = null;
	/**
	 * Selected page modulo list size; before render it only holds the requested start index, which
	 * init uses to highlight the first dot.
	 */
	private int selectedIndex = 0;
	/**
	 * Previous page as reported to onChange, taken from onPageScrolled.
	 */
	private int oldSelectedIndex = 0;
	private String tipImage="";
	private String tipSelectedImage="";
	private MyPagerAdapter adapter=null;
	private LinearLayout linearLayout;
	/**
	 * Placeholders keyed by "/src" plus the converted page url, the same key the debug refresh
	 * broadcast carries.
	 */
	private HashMap<String, ViewPageLayout> pageLayouts;
	/**
	 * Set at the end of render; before that add skips rebuilding the adapter and setSelectedIndex
	 * only stores its value.
	 */
	private boolean isRender=false;
	private boolean enableScroll=true;
	/**
	 * Cleared the first time page 0 is selected with an old index of 0; while set, initPage leaves
	 * the start position to setSelectedIndex.
	 */
	private boolean isFirst=true;
	private boolean isLoop =true;
	/**
	 * Auto-scroll switch, read by the touch listener and setSelectedIndex when they restart the
	 * timer.
	 */
	private boolean enableScrollstate = false;
	/**
	 * Auto-scroll interval in milliseconds; setAutoScrollDuration takes seconds.
	 */
	private int timenum =5000;
	/**
	 * 描述:定义序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public NativeViewPager(BaseActivity context) {
		super(context);
	}

	@Override
	public void creatUi() {
		super.creatUi();
		View v = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "viewpager"), null);
		setNativeWidget(v);
		pageLayouts = new HashMap<String, ViewPageLayout>();
		// The refresh receiver exists only in debug modes, so refreshPage is reached that way only
		// while debugging.
		if(GlobalManager.isDebugMode || GlobalManager.isJSDebugEnable){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("_refresh");
			MyBroadcastReceiver receiver = new MyBroadcastReceiver();
			context.getReceiverList().add(receiver);
			context.registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	public void render() {
		super.render();
		group = (ViewGroup) getNativeWidget().findViewById(ResourceUtil.getId(context, "viewGroup"));
		viewPager = (MyViewPager) getNativeWidget().findViewById(ResourceUtil.getId(context, "viewPager"));
		/**
		 * 设置缓存大小，为了优化性能
		 */
		viewPager.setOffscreenPageLimit(1);
		list = new ArrayList<View>();
		// These setters need viewPager, so they run after the lookups; setPages must precede init
		// and initPage because both size themselves from list.
		setEnableScroll(getFinalProperty("enableScroll"));
		setEnableLoop(getFinalProperty("enableLoop"));
		setTipVisible(getFinalProperty("tipVisible"));
		String top = getFinalProperty("tipTop");
		String left = getFinalProperty("tipLeft");
		// Skipped when neither is set, since setTipPosition would otherwise center the dots 30 dp
		// from the top.
		if (top != null || left != null) {
			setTipPosition(left, top);
		}
		setPages(getFinalProperty("pages"));

		// Read before init, the first call that paints dots with these images.
		this.tipImage = getFinalProperty("tipImage");
		this.tipSelectedImage = getFinalProperty("tipSelectedImage");
		/* list中有多少个page就有多少个Imageview, 通过imageview背景resource的变化控制手动圆点效果 */

		if (isTipVisible()) {
			init();
		}
		initPage();
		// Set before setSelectedIndex so the index moves the pager instead of only being stored.
		isRender = true;
		setSelectedIndex(getFinalProperty("selectedIndex"));
		pageListener();
	}
	
	private void initPage() {
		// Fewer than three views never loop, whatever enableLoop says.
		if(list.size()<3){
			adapter=new MyPagerAdapter(this,list, false);
		}else if(loop && list.size()==4){
				ArrayList<View> newlist = new ArrayList<View>();
				View view1=list.get(0);
				View view2=list.get(1);
				View view3=list.get(2);
				View view4=list.get(3);
				newlist.add(view1);
				newlist.add(view3);
				newlist.add(view2);
				newlist.add(view4);
				adapter=new MyPagerAdapter(this, newlist, enableLoop);
		}else{
			adapter = new MyPagerAdapter(this,list, enableLoop);
		}
		viewPager.setAdapter(adapter);
		viewPager.setNv(this);
		viewPager.setEnableScroll(enableScroll);
		viewPager.setOnPageChangeListener(this);
		Log4j.debug("initPage", "选中页面："+selectedIndex);
		if(!isFirst){
			viewPager.setCurrentItem(adapter.getStartPageIndex(), false);
		}
	}

	private void init() {
		// Cleared even when dots are hidden, so turning tipVisible off removes existing dots.
		group.removeAllViews();
		if (!isTipVisible()) {
			return;
		}
		if (layoutParams != null) {
			group.setLayoutParams(layoutParams);
		}
		imageList = new ArrayList<View>();
		// Loop mode shows two dots for its four views; setImageBackground maps views 2 and 3 back
		// onto them.
		if(loop){
			for (int i = 0; i < 2; i++) {
				imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, not dp.
				params.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(params);
				this.imageList.add(imageView);
				this.setImageBackground(imageView, i, selectedIndex);
				group.addView(imageView);
			}
		}else{
			for (int i = 0; i < list.size(); i++) {
				imageView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 5, 0);
				imageView.setLayoutParams(params);
				this.imageList.add(imageView);
				this.setImageBackground(imageView, i, selectedIndex);
				group.addView(imageView);
			}
		}
	}
	/**
	 * Message 1 is the auto-scroll tick: it advances one page and re-posts itself every timenum ms
	 * until a touch or setEnableAutoScroll removes it.
	 */
	private Handler mHandlers = new Handler(){
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				int count = viewPager.getCurrentItem()+1;
				//设置当前序号
				viewPager.setCurrentItem(count);
				//开启下一轮定时器,每隔timenum毫秒切换下一个页面
				mHandlers.sendEmptyMessageDelayed(1, timenum);
				break;
			}
		}
	};
	/*
			事件监控 
	 */
	public void pageListener(){
		// Pauses auto-scroll while a finger is down and restarts a full interval on release or
		// cancel, so a swipe and a pending tick don't both move the pager.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			long starttime;
			int startX;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Lets parent views intercept the gesture again.
				viewPager.requestDisallowInterceptTouchEvent(false);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					// 记录按下的时间
					starttime = System.currentTimeMillis();
					// 重置所有的消息，防止与自动播放同时执行两次跳转
					mHandlers.removeMessages(1);
					break;
				case MotionEvent.ACTION_MOVE:
					break;

				case MotionEvent.ACTION_UP:
					// 记录当前点击的时间
					long t = System.currentTimeMillis() - starttime;
					// 记录当前点击的位置
					float endX = event.getX();
					// 如果相对位移太小，和时间很短就可以判定为，点击事件
					if (t < 500 && Math.abs(startX - endX) < 30) {
						int currentItem = viewPager.getCurrentItem() % 3;
					}
					if(enableScrollstate){
						// 重新通过handler消息队列发送消息，开启自动跳转定时器
						mHandlers.removeMessages(1);
						mHandlers.sendEmptyMessageDelayed(1, timenum);
					}else{
						mHandlers.removeMessages(1);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					isLoop = true;
					if(enableScrollstate){
						mHandlers.removeMessages(1);
						mHandlers.sendEmptyMessageDelayed(1, timenum);
					}
				}

				return false;// 返回false,事件会继续向下传递
			}
		});
	}

	/**
	 * Empty input keeps the current value; anything but "true", ignoring case, turns it off.
	 */
	public void setEnableLoop(String isLoop) {
		if (Tools.isStrEmpty(isLoop)) {
			return;
		}else{
			enableLoop = Boolean.parseBoolean(isLoop);
		}
	}

	/**
	 * 描述: 添加一页
	 * 
	 * @param json
	 *            单页码的JSON标签
	 */
	@Override
	public void add(String json) {
		if (Tools.isStrEmpty(json)) {
			return;
		}
		JSONObject jo;
		try {
			jo = JSONObject.parseObject(json);
			// Without slidePageUrl the entry becomes a child model rendered now; with one it
			// becomes an empty ViewPageLayout filled later through loadPage and addPage.
			String url = jo.getString("slidePageUrl");
			if(url==null){
				BaseWidgetModel m = (BaseWidgetModel) context.createUIModel(jo, null);
				add(m);
				m.render();
				View view = m.getNativeWidget();	
				 this.list.add(view);
				// Loop mode builds a second, independent model and view from the same JSON, so
				// each widget page appears twice in list.
				if(loop){
					BaseWidgetModel m2 = (BaseWidgetModel) context.createUIModel(jo, null);
					add(m2);
					m2.render();
					View view2 = m2.getNativeWidget();	
					 this.list.add(view2);
				}
			}else{
				ViewPageLayout pageLayout= new ViewPageLayout(context, url);
				list.add(pageLayout);
				// Same key format the refresh receiver looks up and loadPage derives its parent
				// url from.
				String urlName="/src"+ResourceManager.convertHtmlFileName(url);
				pageLayouts.put(urlName, pageLayout);
				context.getAllUrls().add(urlName);
			}
			// After render each added page rebuilds adapter and dots at once; during render's own
			// setPages this is skipped and render builds them once.
			if(isRender){
				initPage();
				init();
				viewPager.getAdapter().notifyDataSetChanged();
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 描述: 添加一页子页面
	 * 
	 * @param json
	 *            属性标签 {"index": 0, "page": {"id": "panel", "tag": "panel"}}
	 */
	public void addPage(String json) {
		if (Tools.isStrEmpty(json)) {
			return;
		}
		JSONObject jo;
		int index = 0;
		try {
			jo = JSONObject.parseObject(json);
			// index counts loaded url pages in urlPages, not positions in list, and must name a
			// page loadPage has already added.
			index = jo.getIntValue("index");
			JSONObject newPageObject = jo.getJSONObject("page");
			BaseWidgetModel m = (BaseWidgetModel) context.createUIModel(newPageObject, null);
			add(m);
			m.render();
			View view = m.getNativeWidget();
			// ViewPageLayout.addView replaces any earlier content and fades the page in.
			urlPages.get(index).addView(view);
			viewPager.getAdapter().notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 描述:移除指定索引位置出的页
	 * 
	 * @param index
	 *            索引值
	 */
	@Override
	public void remove(String index) {
		// index is a decimal position in list; only the view is removed before rebuilding.
		list.remove(Integer.parseInt(index));
		initPage();
		init();

	}

	/**
	 * 描述: 移除所有的页码
	 */
	@Override
	public void removeAll() {
		Log4j.debug("viewpager", "清空所有page!");
		// Child models go as well as their views before an empty adapter and dot row are built.
		super.getChildren().clear();
		list.clear();
		initPage();
		init();
	}

	/**
	 * 描述:设置JSON多页码标签
	 * 
	 * @param json
	 *            多页码标签
	 */
	public void setPages(String json) {
		if (Tools.isStrEmpty(json)) {
			return;
		}
		// Replaces earlier pages; empty input leaves them unchanged.
		this.list.clear();
		JSONArray array;
		try {
			array = JSONArray.parseArray(json);
			Log4j.debug("viewpage", "下传page个数为："+array.size());
			for (int i = 0; i < array.size(); i++) {
				this.add(array.get(i).toString());
			}
			// 保护机制
			if(loop){
				// Two pages not already copied by add are added once more so loop mode has four
				// views. Any other count turns loop off for later calls.
				if(array.size()==2){
					if(list.size()==2){
						this.add(array.get(0).toString());
						this.add(array.get(1).toString());
					}
				}else{
					loop=false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel m) {
		ViewGroup viewGroup = getLinearLayout();// TODO 应该放外层容器最外层对象

		setViewGroup(viewGroup);// TODO 是否能在父类统一做set子类set与get的问题

		// Child widgets get wrap-content LinearLayout params.
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public String getSelectedIndex() {
		return selectedIndex + "";
	}

	/**
	 * 描述:设置选定的位置
	 * 
	 * @param index
	 *            要设置的索引
	 */
	public void setSelectedIndex(String index) {
		// Empty input jumps straight to the adapter's start page without animation.
		if (Tools.isStrEmpty(index)) {
			viewPager.setCurrentItem(adapter.getStartPageIndex(), false);
			return;
		}
		if(!isRender){
			selectedIndex = Integer.parseInt(index);
		}else{
			int currentItem = viewPager.getCurrentItem();
			int n = Integer.parseInt(index);
			// At pager position 0 in loop mode the requested index is ignored and the pager moves
			// to the start page.
			if (currentItem == 0 && enableLoop) {// 如果在第一页,且为循环模式
				viewPager.setCurrentItem(adapter.getStartPageIndex(), true);
			} else if (enableScrollstate){
				viewPager.setCurrentItem(adapter.getStartPageIndex() + n, true);
				// 重新通过handler消息队列发送消息，开启自动跳转定时器
				mHandlers.removeMessages(1);
				mHandlers.sendEmptyMessageDelayed(1, timenum);
			}else {
				viewPager.setCurrentItem(adapter.getStartPageIndex() + n, true);
			}
		}

	}

	/**
	 * 描述:判断导航圆点是否显示
	 * 
	 * @return
	 */

	public boolean isTipVisible() {
		return tipVisible;
	}

	/**
	 * 描述 :是否显示导航圆点
	 * 
	 * @param istipVisible
	 *            true 表示导航圆点显示，false表示隐藏
	 */
	public void setTipVisible(String istipVisible) {
		if (Tools.isStrEmpty(istipVisible)) {
			return;
		}
		// After render a changed value rebuilds the dots at once; init clears the group and adds
		// nothing when the value is false.
		if( isRender &&  this.tipVisible != Boolean.parseBoolean(istipVisible)){
			this.tipVisible = Boolean.parseBoolean(istipVisible);
			init();
		}
		this.tipVisible = Boolean.parseBoolean(istipVisible);
	}

	/**
	 * 设置圆点显示的位置，left没有设置时水平居中，top没有设置时默认30dp
	 * 
	 * @param left
	 * @param top
	 */
	public void setTipPosition(String left, String top) {
		// Fresh params each call, so a margin or centering rule from an earlier call doesn't carry
		// over.
		layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (left != null && !"".equals(left)) {
			// Values are dp converted to pixels; a null or empty top falls back to 30 dp, a
			// missing left centers the dots.
			int l = Tools.dip2px(context, left);
			layoutParams.leftMargin = l;
		} else {
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		if (top != null && !"".equals(top)) {
			int t = Tools.dip2px(context, top);
			layoutParams.topMargin = t;
		} else {
			layoutParams.topMargin = Tools.dip2px(context, "30");
		}
		// Rebuilding lets init apply the new params to the dot group.
		initPage();
		init();
	}

	/**
	 * 描述 :设置是否滑动
	 * 
	 * @param isScroll
	 *            true表示滑动
	 */
	public void setEnableScroll(String isScroll) {
		// Empty input keeps the current setting; viewPager must already be found, as render
		// ensures.
		if (Tools.isStrEmpty(isScroll)) {
			return;
		}else{
			this.enableScroll = Boolean.parseBoolean(isScroll);
			viewPager.setEnableScroll(Boolean.valueOf(isScroll));
		}
		
	}

	/**
	 * This method will be invoked when the current page is scrolled, either as part of a programmatically initiated
	 * smooth scroll or a user initiated touch scroll.
	 * 
	 * @param position
	 *            Position index of the first page currently being displayed. Page position+1 will be visible if
	 *            positionOffset is nonzero.
	 * @param positionOffset
	 *            Value from [0, 1) indicating the offset from the page at position.
	 * @param positionOffsetPixels
	 *            Value in pixels indicating the offset from position.
	 */
	// ***************监听器调用区域**********************
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// With no pages there is no modulo base, so returning avoids dividing by zero.
		if (list.size() == 0) {
			return;
		}
		// Raw pager position reduced to a page index, e.g. 6 with four pages gives 2.
		oldSelectedIndex = position % list.size();
	}

	/**
	 * This method will be invoked when a new page becomes selected. Animation is not necessarily complete.
	 * 
	 * @param position
	 *            Position index of the new selected page.
	 */
	@Override
	public void onPageSelected(int position) {
		if (list.size() == 0) {
			return;
		}
		int selectIndex = position % list.size();
		if (tipVisible) {
			setImageBackground(selectIndex);
		}
		selectedIndex = position % list.size();
		Log4j.debug("viewPager", "当前选中index:"+selectIndex);
		// When the scrolled-from position already equals the new page, as when swiping back from 2
		// to 1 with three pages (onPageScrolled reports 1), the old index is pushed one forward to
		// 2, the page just left; the first branch also clears isFirst.
		if (oldSelectedIndex == selectIndex) {
			if(isFirst && oldSelectedIndex==0){
				isFirst=false;
				oldSelectedIndex = (oldSelectedIndex + 1) % list.size();
			}else{
				oldSelectedIndex = (oldSelectedIndex + 1) % list.size();
			}
		}
		// Inside a tab the parent tab follows the swipe.
		if ("inTab".equals(this.getTag())) {// 内嵌TAB控件
			NativeTab tab = (NativeTab) this.getParent();
			tab.switchItem(oldSelectedIndex, selectedIndex);
		}
		// Script sees the new index as Emp.SlidePageSelectedIndex before the onChange callback
		// receives the old and new indexes.
		this.getContext().getJavascriptEngine().evaluate("Emp.SlidePageSelectedIndex=" + selectIndex);
		EventManager.callBack(this.getContext(), this.getModelId() + "onChange", oldSelectedIndex, selectIndex);
	}

	/**
	 * This method will be invoked when the scroll state changes.
	 * 
	 * @param state
	 *            <p>
	 *            The new scroll state.
	 *            <ul>
	 *            <li>{@link ViewPager#SCROLL_STATE_IDLE} (value 0): Indicates that the pager is in an idle, settled
	 *            state. The current page is fully in view and no animation is in progress.
	 *            </p>
	 *            <li>{@link ViewPager#SCROLL_STATE_DRAGGING} (value 1): Indicates that the pager is currently being
	 *            dragged by the user.
	 *            <li>{@link ViewPager#SCROLL_STATE_SETTLING} (value 2): Indicates that the pager is in the process of
	 *            settling to a final position.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * @param position
	 */
	private void setImageBackground(int position) {
		// Repaints each dot against the selected index; in loop mode that index can be 2 or 3,
		// which the three-argument overload maps back to dots 0 and 1.
		for (int i = 0; i < imageList.size(); i++) {
			setImageBackground(imageList.get(i), i, position);
		}
	}

	/**
	 * @param view
	 * @param currentIndex
	 * @param position
	 */
	private void setImageBackground(View view, int currentIndex, int position) {
		// Configured tip images win over the built-in drawables; the loop remapping below applies
		// only to the built-in ones.
		if (currentIndex == position) {
			if(tipSelectedImage != null && !"".equals(tipSelectedImage)){
				ImageUtil.getIImageCache().setViewsBackGround(view, tipSelectedImage);
			}else{
				//不要轻易动,这下面有判断
				view.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_focused"));
			}

		} else {
			if(tipImage != null && !"".equals(tipImage)){
				ImageUtil.getIImageCache().setViewsBackGround(view, tipImage);
			}else{
				view.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_unfocused"));
				// Four views share two dots: view 2 lights dot 0 and view 3 lights dot 1, matching
				// the alternating order initPage builds.
				if(loop){
					if(position ==2){
						if(currentIndex == 0){
							view.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_focused"));
						}else{
							view.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_unfocused"));
						}
					}
					if(position ==3){
						if(currentIndex == 0){
							view.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_unfocused"));
						}else{
							view.setBackgroundResource(ResourceUtil.getDrawableId(context, "page_focused"));
						}
					}
				}
			}
		}

	}

	/**
	 * Shrinks pages vertically as they leave the center, never below 0.9; e.g. a page at position
	 * 0.05 scales to 0.95 and one at 0.5 to 0.9.
	 */
	public class CustomPageTransformer implements ViewPager.PageTransformer {  
	    //定义最小的缩放比例常量  
	    private static final float MIN_SCALE = 0.9f;  
	  
	    @Override  
	    public void transformPage(View view, float position) {  
	       //当前页位置居中时，position为0，当前页在右边一页时，position为1，当前页在左边一页时，position为-1  
	           float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));  
	           if (position < -1) {  
	               // [-Infinity,-1)  
	               // This page is way off-screen to the left.  
	               view.setScaleY(MIN_SCALE);  
	           } else if (position <= 0) {  
	               // [-1,0]  
				   view.setScaleY(scaleFactor);
	           } else if (position <= 1) {  
	                // (0,1]  
				   view.setScaleY(scaleFactor);
	           } else {  
	               // (1,+Infinity]  
	               // This page is way off-screen to the right.  
	               view.setScaleY(MIN_SCALE);  
	           }  
	       }  
	    } 
	
	public LinearLayout getLinearLayout() {
		return linearLayout;
	}

	public void setLinearLayout(LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
	}
	
	/**
	 * 描述:读取指定url的页面脚本，包装为独立的Emp.page后在脚本引擎中执行。
	 * @param v 含url属性的JSON
	 */
	
	public void loadFile(String v) {
		// Resolves url to a file path, falling back to an asset path when no file exists, then
		// runs its script inside a function whose local Emp copies window.Emp, so the file builds
		// its own Emp.page.
		if (Tools.isStrEmpty(v)) {
			return;
		}
		JSONObject jo;
		try {
			jo = JSONObject.parseObject(v);
			String url = jo.getString("url");
			String urlName=ResourceManager.getResourcePathFromSrc(url);
			urlName = ResourceManager.convertHtmlFileName(urlName);
			if(!FileUtil.isFileExist(urlName)){
				urlName = ResourceManager.convertToAssetPath(urlName);
			}
			StringBuffer src = new StringBuffer();
			// Runs outside the wrapper function, on whichever page is global at that moment.
			src.append("Emp.page.isInclude=true;");
			src.append("new function (){");
			src.append("var Emp ={};");
			src.append("for(var a in window.Emp) Emp[a] = window.Emp[a];");
			src.append("Emp.page = new Emp.Page({");
			src.append("\tlayout : 'VBox',");
			src.append("\twidth : Emp.ViewSize.FillParent,");
			src.append("\theight : Emp.ViewSize.FillParent,");
			src.append("\thasNav : false,");
			src.append("\ttag : 'page'");
			src.append("}); ");
			// includeFile makes the included page global while the bridge loads a file, then
			// restores the previous one.
			src.append("Emp.includeFile = function(filePath) {");
			src.append("var temp = window.Emp.page;");
			src.append("window.Emp.page= Emp.page;");
			src.append("empBridge.includeFile(filePath);");
			src.append("window.Emp.page=temp;");
			src.append("};");
			src.append("Emp.page.isRender=true;");
			// goTo records this page's modelId in Emp.SlidePageId before delegating to the global
			// page's goTo.
			src.append("Emp.page.goTo=function(url, params, isInTab, isDestroySelf){");
			src.append("\twindow.Emp.SlidePageId.push(Emp.page.modelId);");
			src.append("\twindow.Emp.page.goTo(url, params, isInTab, isDestroySelf);");
			src.append("};");
			
			src.append("Emp.Form = Emp.extend(Emp.Component, {");
			src.append("\tinit : function(params) {");
			src.append("\tEmp.Form.superclass.init.call(this, params);");
			src.append("\tthis.content.constructionInfo = {");
			src.append("\t\ttype : 'baseui',");
			src.append("\t\tmodel : 'NativeForm'");
			src.append("\t};");
			src.append("\tthis.ajax = null;");
			src.append("\tthis.action = null;");
			src.append("},");
			src.append("setAction : function(action) {");
			src.append("\tthis.action = action;");
			src.append("},");
			src.append("submit : function(success, failure) {");	
			src.append("\tEmp.formKeyValue.length=0;");
			src.append("\tEmp.page.getKeyValueByName();");
			src.append("\tthis.ajax = new Emp.Ajax();");
			src.append("\tthis.ajax.addParams(util.jsonToString(Emp.formKeyValue));");
			src.append("\tthis.ajax.setAction(this.action);");
			src.append("\tthis.ajax.submit(success, failure);");
			src.append("}");
			src.append("});");
			src.append("$M=Emp;");
			// Replacement works on raw source text, so only that exact spelling of the render call
			// is rewritten.
			src.append(new String(FileUtil.read(urlName)).replace("Emp.page.render()", ";Emp.page.setRender();"));
			// The included page becomes window.Emp.page only after its file has run.
			src.append("window.Emp.page=Emp.page;");
			src.append("Emp.page.isRender=true;");
			src.append("Emp.page.isInclude=false;}();");
			context.getJavascriptEngine().evaluate(src.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void loadPage(ViewPageLayout pageLayout) {
		if (pageLayout == null) {
			return;
		}
		// Each placeholder is loaded once; later refreshes go through refreshPage.
		if (pageLayout.isLoaded()){
			return;
		}
		// Appending first makes the page's index urlPages.size() - 1, the index sent to onLoadPage
		// and later accepted by addPage.
		urlPages.add(pageLayout);
		pageLayout.setLoaded(true);
		String url="/src"+ResourceManager.convertHtmlFileName(pageLayout.file);
		context.setParentUrl(url);
		EventManager.callBack(this.getContext(), this.getModelId() + "onLoadPage", urlPages.size() - 1, pageLayout.getFile());
	}

	public void refreshPage(ViewPageLayout pageLayout) {
		// A page not yet loaded is loaded instead; a known one re-fires onLoadPage with its
		// original index.
		int index = urlPages.indexOf(pageLayout);
		if(index == -1){
			loadPage(pageLayout);
		}else{
			String url="/src"+ResourceManager.convertHtmlFileName(pageLayout.file);
			context.setParentUrl(url);
			EventManager.callBack(this.getContext(), this.getModelId() + "onLoadPage", index, pageLayout.getFile());
		}
	}
	
	/**
	 * 描述:预加载分页
	 * @param i 需要加载的分页号
	 */
	public void preLoad(int i) {
		// Out-of-range indexes and native widget pages are ignored; only url placeholders get
		// loaded.
		if (i < list.size() && i >= 0) {
			View view = list.get(i);
			if (view instanceof ViewPageLayout) {
				loadPage((ViewPageLayout) view);
			}
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			if(Log.isDebug()){
				Log.d("refresh","在viewpager 中收到刷新通知,要刷新url为："+url);
			}			
			// A url with no placeholder gives null, which refreshPage hands to loadPage, which
			// ignores it.
			ViewPageLayout pageLayout = pageLayouts.get(url);			
			refreshPage(pageLayout);			
		}		
	}
	
	public void setAutoScrollDuration(String duration){
		// Takes whole seconds, e.g. "3" sets 3000 ms; zero or negative keeps the current interval,
		// and a non-number throws NumberFormatException.
		int i =Integer.parseInt(duration);
		if(i>0){
			timenum=i*1000;
		}		
	}	
	
	public void setEnableAutoScroll(String enable){
		// Empty input keeps the current flag but still reaches the timer handling below.
		if(Tools.isStrEmpty(enable)){
		}else{
			enableScrollstate=Boolean.parseBoolean(enable);
		}
		// With fewer than three pages the timer is neither started nor stopped; only the adapter
		// field is replaced by a non-looping one.
		if(list.size()<3){
			adapter=new MyPagerAdapter(this,list, false);
		}else if(enableScrollstate){
			// 重新通过handler消息队列发送消息，开启自动跳转定时器
			mHandlers.removeMessages(1);
			mHandlers.sendEmptyMessageDelayed(1, timenum);
		}else{
			mHandlers.removeMessages(1);
		}
	}
	
	public boolean getEnableAutoScroll() {
		return enableScrollstate;
	}
	
	public int getAutoScrollDuration() {
		return timenum;
	}

	/**
	 * Only stores the flag; add reads it per page, so it must be set before setPages to duplicate
	 * pages.
	 */
	public void setLoop(String loop) {
		if(Tools.isStrEmpty(loop)){
			return;
		}
		this.loop=Boolean.parseBoolean(loop);
	}
}
