/*
 * Shows a horizontal tab strip along the bottom of the screen with a full-screen web view placed
 * to its right, and lets the user drag, fling or tap between three states: expanded at x 0, shrunk
 * (the whole view translated right until only a handle shows) and tiled (content scrolled left so
 * the web view fills the screen). init must run first, because it creates the handler, Scroller,
 * VelocityTracker and lists that the rest of the class depends on. Messages to MessageHandler
 * build the view with organizeTabsView or rebuild only the tabs with refreshTabsView, then reapply
 * greyscale and restart a 30-second poll. Sideways motion combines two offsets: the view's
 * translationX, and a content scrollX driven by the Scroller through computeScroll. After each
 * state change, the layout height switches between the strip height and the screen height, and
 * ScreenUtil's shared touch rect is set to the area the view now covers.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Scroller

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.activity.SlideWebActivity
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo
import com.tordarel.slidetablayoutlibrary.interfaces.SlideTabLayoutImpl
import com.tordarel.slidetablayoutlibrary.model.responsemodel.ViewData
import com.tordarel.slidetablayoutlibrary.model.viewmodel.SlideTabInfo
import com.tordarel.slidetablayoutlibrary.model.viewmodel.ViewLocation
import com.tordarel.slidetablayoutlibrary.utils.DevUtils
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil
import com.tordarel.slidetablayoutlibrary.utils.MapToObj
import com.tordarel.slidetablayoutlibrary.utils.ScreenUtil
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager
import com.tordarel.slidetablayoutlibrary.view.childview.SlideTab
import com.tordarel.slidetablayoutlibrary.view.childview.SlideTabBanner
import com.tordarel.slidetablayoutlibrary.view.childview.SlideWebView
import com.tordarel.slidetablayoutlibrary.view.toolsview.RoundImageView

import kotlin.math.min

/**
 * Serves as its own click listener for the tabs and as the web view's callback target. Sizes
 * computed here (tabWidth, tabMargin, tabPadding, EXPLANDBTNWIDTH) are written into the shared
 * SlideTabLayoutManager singleton, so any other reader of that singleton sees the values from the
 * last build.
 */
class SlideTabLayout : ViewGroup, View.OnClickListener, SlideTabLayoutImpl<SlideTabInfo>,
    SlideWebView.WebCallBack {
    val TAG = "SlideTabLayout"
    /**
     * Tab views in strip order: the first tab, then the middle tabs from createCharlesArea, then
     * the mall tab. The list is cleared before each rebuild and on logout.
     */
    lateinit var tabList: MutableList<SlideTab>
    /**
     * Tab data in creation order. createChildView adds an entry only when the icon URL is
     * non-empty, while createMallView always adds one. quickAccessClick indexes this list with the
     * number in a tab's tag, so tags and entries line up only when every earlier tab added an
     * entry.
     */
    lateinit var tabInfoList: MutableList<SlideTabInfo>
    /**
     * Server data the tabs are built from. Every read goes through ?., so a null bean gives empty
     * tabs, and MessageHandler skips building while layoutType is empty.
     */
    var dataBean: ViewData.DataBean? = null

    private var repeatStatus = true

    /**
     * TAB阵列外部ViewGroup
     */
    var tabGroup: LinearLayout? = null

    /**
     * TAB阵列和背景最外层ViewGroup
     */
    var groupRL: RelativeLayout? = null

    /**
     * TAB点击效果
     */
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null

    /**
     * Length in ms of the translationX animations. It is also the delay before the height and
     * touch rect are updated, so those changes land once the slide has finished.
     */
    private val ANIMATEDURATION = 200L
    /**
     * Base scroll time. smoothScrollBy uses 70% of it, which is 560 ms.
     */
    private val SCROLLDURATION = 800
    /**
     * Fling threshold in px/s. A fling needs at least 6000 px/s while the view sits at x 0, and
     * 40% of that, 2400 px/s, while it is shifted right.
     */
    private val MAXVELOCITY = 6000
    /**
     * Passed to computeCurrentVelocity, so velocities are in pixels per 1000 ms.
     */
    private val VELOCITYDURATION = 1000
    /**
     * Scroll distance past which a release counts as heading for the web view. It is set to
     * tabWidth * (2 - percent), e.g. 177 * 1.64 = 290 for a tabWidth of 177.
     */
    private var hideLength = 0
    /**
     * Height of the layout while only the strip shows: one tab plus a margin above and below, e.g.
     * 177 + 2 * 30 = 237.
     */
    private var groupHeight = 0
    /**
     * Gap kept between the strip and the screen bottom. Every touch rect subtracts it from the
     * screen height.
     */
    private var bottomMargin: Int = 0
    /**
     * Background behind the tab row. It is created once in organizeTabsView and reused by
     * refreshTabsView.
     */
    private var bgImageView: RoundImageView? = null
    /**
     * Corner radius for the background: half a tab plus one margin, e.g. 177 * 0.5 + 30 = 118.5.
     */
    var bgViewCorner: Float = 0f
    /**
     * Last URL passed to setUrl, kept so that a web view created later in organizeTabsView loads
     * it.
     */
    private var url = ""
    private var pluginBgUrl = ""

    /**
     * The double-width mall tab at the end of the strip. Its arrow is shown on expand and hidden
     * on shrink.
     */
    var lastTab: SlideTab? = null
    /**
     * The first tab. Its arrow is shown when the view is shrunk and hidden when it is expanded.
     */
    var firstTab: SlideTab? = null
    /**
     * Full-screen web view placed right of the tab group. Whether it is on screen decides how
     * interception, dragging and closing behave.
     */
    var slideWebView: SlideWebView? = null
    /**
     * Created in init. Its no-argument Handler constructor binds it to the looper of the thread
     * that runs init, and all build, refresh and poll work runs through it.
     */
    internal var messageHandler: MessageHandler? = null
    /**
     * The currently pending poll, kept so startPolling can cancel it before posting a new one.
     */
    internal lateinit var runnable: Runnable
    /**
     * Shared singletons assigned in init. Reading them before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var slideLayoutManager: SlideTabLayoutManager
    lateinit var screenUtil: ScreenUtil
    /**
     * None of the constructors create the handler, scroller, tracker or lists, so init must be
     * called before the view gets touches or messages.
     */
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Set in init and handed to each SlideWebView created in organizeTabsView.
     */
    lateinit var clientInfo: BowClientInfo

    /**
     * Moves the layout into a state by name. "EXPLAND" sets x to 0 and scroll to 0 at strip
     * height; "TILING" scrolls the content left to the web view at full height; "SHRINK"
     * translates the whole view right so only a handle stays on screen. Any other string does
     * nothing. Each state posts its height and touch-rect update ANIMATEDURATION later, and
     * exceptions are printed and dropped.
     */
    fun setState(state: String) {
        try {
            val animatorSet = AnimatorSet()
            // Shrink target for translationX: screen width less the handle and one margin, e.g.
            // 1080 - 63 - 30 = 987 on a 1080 px screen.
            var screenWidth = screenUtil.getScreenWidth(context)
            screenWidth -= slideLayoutManager.EXPLANDBTNWIDTH
            screenWidth -= slideLayoutManager.tabMargin
            when (state) {
                "EXPLAND" -> {
                    // Expanding undoes both offsets: translationX is animated from x back to 0,
                    // and scrollX is scrolled back to 0. The animator captures the old x before x
                    // is set to 0, so the slide still starts from where the view was.
                    animateScaleStop()
                    if (x != 0f) {
                        animatorSet.playTogether(
                            ObjectAnimator.ofFloat(
                                this,
                                "translationX",
                                x,
                                0f
                            ).setDuration(
                                ANIMATEDURATION
                            )
                        )
                        this.x = 0f
                        smoothScrollBy(-scrollX, 0)
                        animatorSet.start()
                    }
                    lastTab?.setHalfAlpha()
                    lastTab?.showArrow()
                    // After the slide, height returns to groupHeight and the touch rect spans the
                    // full width at the bottom. For example, a 2340 px screen with height 237 and
                    // bottomMargin 0 gives a top of 2103.
                    postDelayed({
                        resetHeight(groupHeight)
                        val top =
                            ScreenUtil.instance.getScreenHeight(context) - (layoutParams.height + bottomMargin)
                        val right = ScreenUtil.instance.getScreenWidth(context)
                        val bottom = ScreenUtil.instance.getScreenHeight(context) - bottomMargin
                        ScreenUtil.instance.createTabGroupRect(
                            0f,
                            top.toFloat(),
                            right.toFloat(),
                            bottom.toFloat()
                        )
                    }, ANIMATEDURATION)
                    changePluginBgState("EXPLAND")
                    firstTab?.hideArrow()
                }
                "TILING" -> {
                    // Tiling starts from the expanded state, so a view still shifted right is
                    // first expanded by a recursive call.
                    if (x > 0) {
                        this.setState("EXPLAND")
                    }
                    // The scroll waits ANIMATEDURATION for that expand animation. From scrollX 0
                    // it scrolls the width plus two tab widths, e.g. 1080 + 354 = 1434; otherwise
                    // it scrolls one width from the current position.
                    val handler = Handler(Looper.getMainLooper())
                    val runnable = Runnable {
                        if (scrollX == 0) {
                            this.smoothScrollBy(width + slideLayoutManager.tabWidth * 2, 0)
                        } else {
                            this.smoothScrollBy(width, 0)
                        }
                    }
                    handler.postDelayed(runnable, ANIMATEDURATION)

                    // The layout goes to full screen height, and the touch rect runs from the top
                    // of the screen down to the bottom margin, because the web view now covers the
                    // screen.
                    postDelayed({
                        resetHeight(-1)
                        val right = ScreenUtil.instance.getScreenWidth(context)
                        val bottom = ScreenUtil.instance.getScreenHeight(context) - bottomMargin
                        ScreenUtil.instance.createTabGroupRect(
                            0f,
                            0f,
                            right.toFloat(),
                            bottom.toFloat()
                        )
                    }, ANIMATEDURATION)
                    slideWebView?.refresh()
                }
                "SHRINK" -> {
                    // Slides the whole view right to the shrink target computed above. The content
                    // scroll is left unchanged.
                    animatorSet.playTogether(
                        ObjectAnimator.ofFloat(
                            this,
                            "translationX",
                            x,
                            screenWidth.toFloat()
                        ).setDuration(
                            ANIMATEDURATION
                        )
                    )
                    animatorSet.start()
                    firstTab?.showArrow()
                    invalidate()
                    // The touch rect shrinks to the handle plus 50 px to its left, e.g. left =
                    // 1080 - 63 - 50 = 967, with the same top and bottom as the strip.
                    postDelayed({
                        resetHeight(groupHeight)
                        val left =
                            ScreenUtil.instance.getScreenWidth(context) - slideLayoutManager.EXPLANDBTNWIDTH - 50f
                        val top =
                            ScreenUtil.instance.getScreenHeight(context) - (layoutParams.height + bottomMargin)
                        val right = ScreenUtil.instance.getScreenWidth(context)
                        val bottom = ScreenUtil.instance.getScreenHeight(context) - bottomMargin
                        ScreenUtil.instance.createTabGroupRect(
                            left,
                            top.toFloat(),
                            right.toFloat(),
                            bottom.toFloat()
                        )
                    }, ANIMATEDURATION)
                    changePluginBgState("SHRINK")
                    lastTab?.hideArrow()
                    repeatStatus = true
                    animateScale()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 根据不同状态修改Layout高度
     */
    private fun resetHeight(height: Int) {
        // A height of -1 means the full screen height from ScreenUtil; any other value is used as
        // is. Reassigning layoutParams, rather than only editing the object, is what makes the
        // view request a new layout.
        try {
            val layoutParams = layoutParams
            if (height == -1) {
                val hight = screenUtil.getScreenHeight(context)
                screenUtil.getBottomKeyboardHeight(context)
                screenUtil.getStatusBarHeight(context)
                layoutParams.height = hight
            } else {
                layoutParams.height = height
            }
            this.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the handler, Scroller and VelocityTracker that the touch and message code use, then
     * fetches the singletons and fresh lists. Login starts last, so its callback finds all of
     * these ready. Returns this for chaining, even when a step threw.
     */
    override fun init(
        activity: Activity,
        clientInfo: BowClientInfo,
        bottomMargin: Int
    ): SlideTabLayoutImpl<SlideTabInfo> {
        try {
            this.clientInfo = clientInfo
            messageHandler = MessageHandler()
            scroller = Scroller(context)
            tracker = VelocityTracker.obtain()
            screenUtil = ScreenUtil.instance
            slideLayoutManager = SlideTabLayoutManager.instance
            tabInfoList = arrayListOf()
            tabList = arrayListOf()
            this.bottomMargin = bottomMargin
            initLogin()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Starts user authorization through LoginUtil, with a callback object bound to this layout.
     */
    private fun initLogin() {
        LoginUtil.getInstance().userAuthController(false, SlideTabLayoutLoginCallBack(this), false)
    }

    /**
     * Total width of the children plus their margins, and the tallest child plus margins, both
     * rebuilt in each onMeasure. maxWidth - width is the furthest the content can scroll.
     */
    var maxWidth = 0
    var maxHeight = 0
    /**
     * Slack in px for the hideLength check on release: a scroll within 10 px of hideLength already
     * counts.
     */
    var deviation = 10

    /**
     * Previous pointer position, written at the end of both onTouchEvent and onInterceptTouchEvent
     * and used for move deltas.
     */
    var lastX = 0
    var lastY = 0
    /**
     * Both are created in init, and the touch methods use them with !!.
     */
    var scroller: Scroller? = null
    var tracker: VelocityTracker? = null


    internal fun fetchQuickLink(realName: String?, certificateCode: String?) {
        // Called from the login reply's HTTP thread: View.post there can lose the runnable while
        // the popup is being attached, so it goes through the main-looper handler.
        messageHandler?.post(SlideTabLayoutFetchQuickLinkRunnable(this))
    }

    /**
     * Runs the parsing path on a fixed JSON body. If the body is valid and its code is "000000",
     * the data field becomes a map and then a DataBean, MESSAGEINIT is queued and the grey flag is
     * stored. Any other code, or invalid JSON, hides the view through post and logs the reason.
     */
    private fun testCode() {
        val body =
            "{\n\t\"code\": \"000000\",\n\t\"msg\": \"成功\",\n\t\"data\": {\n\t\t\"id\": 213,\n\t\t\"boardId\": \"to7nJ7jk\",\n\t\t\"boardSysId\": \"to7nJ7jk_000005\",\n\t\t\"layoutType\": \"31\",\n\t\t\"tab1Icon\": \"http://assets.example/images/6150214ae8074b8b9935de0c5c6e26f6.png\",\n\t\t\"tab1Type\": 1,\n\t\t\"tab1ContentUri\": \"http://h5.example/wx/static/pluginH5ToThird.html?target=https%3A%2F%2Fwx.example%2Fr%2Fe6viey&appId=YOUR_APP_ID\",\n\t\t\"tab1IdxId\": \"42\",\n\t\t\"tab1JumpType\": 1,\n\t\t\"tab2Icon\": \"\",\n\t\t\"tab2Type\": null,\n\t\t\"tab2ContentUri\": null,\n\t\t\"tab2IdxId\": null,\n\t\t\"tab2JumpType\": 1,\n\t\t\"tab3Icon\": \"\",\n\t\t\"tab3Type\": null,\n\t\t\"tab3ContentUri\": null,\n\t\t\"tab3IdxId\": null,\n\t\t\"tab3JumpType\": 1,\n\t\t\"tab4Icon\": \"http://assets.example/images/32690edf04cd4ed4b3a7caec51b9e8fa.png\",\n\t\t\"tab4Type\": 1,\n\t\t\"tab4ContentUri\": \"https://shop.example/event/h5/5298.html?adid=icon5\",\n\t\t\"tab4IdxId\": \"36\",\n\t\t\"tab4JumpType\": 1,\n\t\t\"tabMeIcon\": \"http://assets.example/images/cd894a9eef0a420082edab0792d68a83.png\",\n\t\t\"tabMeSliderTime\": null,\n\t\t\"tabMeContent\": null,\n\t\t\"tabMeDefaultDes\": null,\n\t\t\"tabShopTitle\": null,\n\t\t\"tabShopTitleClolor\": null,\n\t\t\"tabShopArrowIcon\": \"\",\n\t\t\"tabShopBackgroudColor\": \"#008053\",\n\t\t\"plugBackgroudColor\": \"#F5F5F5\",\n\t\t\"plugBackgroudImage\": \"\",\n\t\t\"themeColor\": 2,\n\t\t\"isGray\": 0\n\t}\n}"
        if (JSON.isValid(body)) {
            val viewData = JSON.parseObject(body, ViewData::class.java)
            if (TextUtils.equals(viewData.code, "000000")) {
                try {
                    dataBean = MapToObj.mapToObj(
                        JSON.parseObject(
                            viewData.data,
                            MutableMap::class.java
                        ), ViewData.DataBean::class.java
                    )
                    messageHandler?.sendEmptyMessage(MESSAGEINIT)
                    SlideTabLayoutManager.instance.isGray = dataBean?.isGray ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // post defers hiding to the UI thread, so this branch also works when parsing
                // happens on another thread.
                this.post(object : Runnable {
                    override fun run() {
                        visibility = View.GONE
                        Log.e(TAG, "状态异常：" + viewData.code)
                    }
                })
            }
        } else {
            this.post(object : Runnable {
                override fun run() {
                    visibility = View.GONE
                    Log.e(TAG, "JSON数据格式有误，无法解析")
                }
            })
        }
    }

    /**
     * Uses View.post, which runs the runnable on the UI thread. fetchQuickLink goes through
     * messageHandler instead.
     */
    private fun refreshQuickLink() {
        this.post(SlideTabLayoutRefreshQuickLinkRunnable(this))
    }

    /**
     * Width of the handle as a fraction of a tab. It also sets the divisor 5 + percent used for
     * tabWidth, and the hideLength factor.
     */
    var percent = 0.36

    /**
     * Builds the whole view tree from dataBean. Sizes are derived from the screen width; the first
     * tab, middle tabs, mall tab and background go into groupRL; the web view is added as the last
     * child. It must run on the UI thread once layoutParams exist, because it writes
     * layoutParams.height. On any exception it hides the view and resets state as loginOut does,
     * leaving groupRL null so the next MESSAGEREFRESH retries a full build.
     */
    private fun organizeTabsView(style: String?) {
        try {
            Log.e(TAG, "draw: start")
            visibility = View.VISIBLE
            val screenWidth = screenUtil.getScreenWidth(context)
            val screenHeight = screenUtil.getScreenHeight(context)
            // Worked sizes for a 1080 px screen: tabPadding 20, tabMargin 30, tabLayoutWidth 1080
            // - 100 = 980, tabWidth (980 - 30) / 5.36 = 177, handle 177 * 0.36 = 63.
            slideLayoutManager.tabPadding = screenWidth / 54
            slideLayoutManager.tabMargin = screenWidth / 36
            val tabLayoutWidth =
                screenWidth - slideLayoutManager.tabPadding * 5
            slideLayoutManager.tabWidth =
                ((tabLayoutWidth - slideLayoutManager.tabMargin) / (5 + percent)).toInt()
            slideLayoutManager.EXPLANDBTNWIDTH = (slideLayoutManager.tabWidth * percent).toInt()
            bgViewCorner = slideLayoutManager.tabWidth * 0.5f + slideLayoutManager.tabMargin
            groupHeight = slideLayoutManager.tabWidth + slideLayoutManager.tabMargin * 2
            val groupPR = MarginLayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            tabGroup = LinearLayout(context)
            groupRL = RelativeLayout(context).apply {
                gravity = Gravity.CENTER
            }
            tabGroup?.let {
                it.orientation = LinearLayout.HORIZONTAL
                it.gravity = Gravity.CENTER_VERTICAL
            }
            //创建选项卡个人中心
            val tab0 = createChildView(
                dataBean?.tabMeIcon,
                dataBean?.tabMeContent,
                3,
                "",
                dataBean?.tabShopArrowIcon
            )
            // tab0 gets no tag and no click listener here, so this method never routes it to
            // quickAccessClick.
            firstTab = tab0
            val tabPr0 = MarginLayoutParams(
                slideLayoutManager.tabWidth,
                slideLayoutManager.tabWidth
            )
            tabPr0.leftMargin = slideLayoutManager.tabMargin
            tabList.add(tab0)
            tabGroup?.addView(tab0, tabPr0)
            //根据出参layoutStyle创建选项卡查尔斯区域
            createCharlesArea(style)
            //创建选项卡商城
            val tab6 = createMallView(
                dataBean?.tabShopBackgroudColor,
                "",
                dataBean?.tabShopTitle,
                dataBean?.tabShopTitleClolor,
                dataBean?.tabShopArrowIcon
            )
            lastTab = tab6
            // The mall tab is two tabs wide, e.g. 354 px.
            slideLayoutManager.lTabWidth = slideLayoutManager.tabWidth * 2
            hideLength = (slideLayoutManager.tabWidth * (2 - percent)).toInt()
            val tabPr6 = MarginLayoutParams(
                slideLayoutManager.lTabWidth,
                slideLayoutManager.tabWidth
            )
            tabPr6.leftMargin = slideLayoutManager.tabPadding
            tabList.add(tab6)
            tabGroup?.addView(tab6, tabPr6)

            //创建选项卡组背景
            bgImageView = RoundImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            val bgPr =
                MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            groupRL?.addView(bgImageView, bgPr)
            loadBackground(dataBean?.plugBackgroudColor, dataBean?.plugBackgroudImage)
            //创建内层布局
            groupPR.width = slideLayoutManager.tabWidth * 7 + slideLayoutManager.tabPadding * 5 + slideLayoutManager.tabMargin
            groupPR.topMargin = slideLayoutManager.tabMargin
            groupRL?.addView(tabGroup, groupPR)
            // groupRL is added before the web view. onLayout treats the last child differently
            // from the others, so the web view has to stay the last child.
            addView(groupRL, groupPR)
            slideWebView = SlideWebView(context, clientInfo, this)
            // The web view takes the full screen size and comes after the group in the horizontal
            // order, which is where TILING scrolls to.
            val wvPr = MarginLayoutParams(screenWidth, screenHeight)
            wvPr.leftMargin = 0
            slideWebView?.loadUrl(url)
            addView(slideWebView, wvPr)
            // The view starts in the strip state: height groupHeight and a touch rect along the
            // bottom.
            layoutParams.height = groupHeight
            val top = ScreenUtil.instance.getScreenHeight(context) - (layoutParams.height + bottomMargin)
            val right = ScreenUtil.instance.getScreenWidth(context)
            val bottom = ScreenUtil.instance.getScreenHeight(context) - bottomMargin
            ScreenUtil.instance.createTabGroupRect(
                0f,
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            )
            invalidate()
            Log.e(TAG, "draw: end")
            Log.e(
                TAG,
                "draw: MainThread::" + Thread.currentThread().name + "------" + Thread.currentThread().id
            )
        } catch (e: Exception) {
            // Failure leaves nothing half built: sizes, lists, children and cached screen data are
            // cleared, and both group references are nulled.
            e.printStackTrace()
            Log.e(TAG, "draw: exception-${e.printStackTrace()}")
            e.printStackTrace()
            visibility = View.GONE
            slideLayoutManager.tabWidth = 0
            tabInfoList.clear()
            tabList.clear()
            visibility = View.GONE
            removeAllViews()
            invalidate()
            screenUtil.clearCache()
            groupRL = null
            tabGroup = null
        }
    }

    /**
     * Cancels the click scale animators if they exist, and clears repeatStatus.
     */
    private fun animateScaleStop() {
        scaleXAnimator?.cancel( )
        scaleYAnimator?.cancel( )
        repeatStatus = false
    }

    private fun animateScale() {
        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Keeps at most one poll pending: the previous runnable is removed before a new
     * SlideTabLayoutStartPollingRunnable is posted 30,000 ms later. The isInitialized check covers
     * the first call, when runnable has never been set. Nothing is posted if init has not created
     * the handler.
     */
    internal fun startPolling() {
        if (::runnable.isInitialized) {
            messageHandler?.removeCallbacks(runnable)
        }
        runnable = SlideTabLayoutStartPollingRunnable(this)
        messageHandler?.postDelayed(runnable, 30L * 1000)
    }

    /**
     * Rebuilds only the tab row inside the existing groupRL. The background view, the web view and
     * the sizes from the last organizeTabsView are reused. The layout height is left as it is, so
     * the touch rect is computed from the current height. On error the view is hidden but groupRL
     * is kept, so the next refresh takes this path again.
     */
    private fun refreshTabsView(style: String?) {
        visibility = View.VISIBLE
        // The old row is emptied and detached before the lists are cleared, so tabList and the
        // on-screen views are replaced together.
        tabGroup?.removeAllViews()
        groupRL?.removeView(tabGroup)
        tabGroup = null
        tabInfoList.clear()
        tabList.clear()
        try {
            //创建内层布局
            val groupPR = MarginLayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            tabGroup = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            tabGroup?.let {
                it.gravity = Gravity.CENTER_VERTICAL
            }
            //创建选项卡个人中心
            val tab0 = createChildView(
                dataBean?.tabMeIcon,
                dataBean?.tabMeContent,
                3,
                "",
                dataBean?.tabShopArrowIcon
            )
            firstTab = tab0
            val tabPr0 = MarginLayoutParams(
                slideLayoutManager.tabWidth,
                slideLayoutManager.tabWidth
            )
            tabPr0.leftMargin = slideLayoutManager.tabMargin
            tabList.add(tab0)
            tabGroup?.addView(tab0, tabPr0)
            //根据出参layoutStyle创建选项卡查尔斯区域
            createCharlesArea(style)

            //创建选项卡商城
            val tab6 = createMallView(
                dataBean?.tabShopBackgroudColor,
                "",
                dataBean?.tabShopTitle,
                dataBean?.tabShopTitleClolor,
                dataBean?.tabShopArrowIcon
            )
            lastTab = tab6
            slideLayoutManager.lTabWidth = slideLayoutManager.tabWidth * 2
            hideLength = (slideLayoutManager.tabWidth * (2 - percent)).toInt()
            val tabPr6 = MarginLayoutParams(
                slideLayoutManager.lTabWidth,
                slideLayoutManager.tabWidth
            )
            tabPr6.leftMargin = slideLayoutManager.tabPadding
            tabList.add(tab6)
            tabGroup?.addView(tab6, tabPr6)

            //创建选项卡组背景
            loadBackground(dataBean?.plugBackgroudColor, dataBean?.plugBackgroudImage)
            groupPR.width = slideLayoutManager.tabWidth * 7 + slideLayoutManager.tabPadding * 5 + slideLayoutManager.tabMargin
            groupPR.topMargin = slideLayoutManager.tabMargin
            groupRL?.addView(tabGroup, groupPR)

            val top = ScreenUtil.instance.getScreenHeight(context) - (layoutParams.height + bottomMargin)
            val right = ScreenUtil.instance.getScreenWidth(context)
            val bottom = ScreenUtil.instance.getScreenHeight(context) - bottomMargin
            ScreenUtil.instance.createTabGroupRect(
                0f,
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            )
            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
            visibility = View.GONE
        }
    }

    /**
     * Adds one middle tab per character of style. Each character is a digit giving that tab's
     * width in tab units: n units is n * tabWidth plus n - 1 inner paddings, e.g. '3' gives 3 *
     * 177 + 2 * 20 = 571. The data slot for each tab is 1 plus the sum of the earlier digits, so
     * "31" uses tab1 then tab4, "211" uses tab1, tab3 and tab4, and "1111" uses tab1 to tab4.
     */
    private fun createCharlesArea(style: String?) {
        try {
            for (i in style!!.indices) {
                val groupPR = MarginLayoutParams(
                    slideLayoutManager.tabWidth,
                    slideLayoutManager.tabWidth
                )
                groupPR.width =  style[i].toString().toInt() * (slideLayoutManager.tabWidth)
                groupPR.width = groupPR.width + slideLayoutManager.tabPadding * (style[i].toString().toInt() - 1)
                groupPR.leftMargin = slideLayoutManager.tabPadding
                val tab = when (i) {
                    0 -> {
                        createChildView(
                            dataBean?.tab1Icon,
                            dataBean?.tab1ContentUri,
                            dataBean?.tab1Type,
                            dataBean?.tab1IdxId,
                            dataBean?.tabShopArrowIcon
                        )
                    }
                    1 -> {
                        when (style[0]) {
                            '1' -> {
                                createChildView(
                                    dataBean?.tab2Icon,
                                    dataBean?.tab2ContentUri,
                                    dataBean?.tab2Type,
                                    dataBean?.tab2IdxId,
                                    dataBean?.tabShopArrowIcon
                                )
                            }
                            '2' -> {
                                createChildView(
                                    dataBean?.tab3Icon,
                                    dataBean?.tab3ContentUri,
                                    dataBean?.tab3Type,
                                    dataBean?.tab3IdxId,
                                    dataBean?.tabShopArrowIcon
                                )
                            }
                            '3' -> {
                                createChildView(
                                    dataBean?.tab4Icon,
                                    dataBean?.tab4ContentUri,
                                    dataBean?.tab4Type,
                                    dataBean?.tab4IdxId,
                                    dataBean?.tabShopArrowIcon
                                )
                            }
                            else -> {
                                null
                            }
                        }
                    }
                    2 -> {
                        if (style[0].toString().toInt() + style[1].toString().toInt() == 2) {
                            createChildView(
                                dataBean?.tab3Icon,
                                dataBean?.tab3ContentUri,
                                dataBean?.tab3Type,
                                dataBean?.tab3IdxId,
                                dataBean?.tabShopArrowIcon
                            )
                        } else if (style[0].toString().toInt() + style[1].toString().toInt() == 3) {
                            createChildView(
                                dataBean?.tab4Icon,
                                dataBean?.tab4ContentUri,
                                dataBean?.tab4Type,
                                dataBean?.tab4IdxId,
                                dataBean?.tabShopArrowIcon
                            )
                        } else {
                            null
                        }
                    }
                    3 -> {
                        createChildView(
                            dataBean?.tab4Icon,
                            dataBean?.tab4ContentUri,
                            dataBean?.tab4Type,
                            dataBean?.tab4IdxId,
                            dataBean?.tabShopArrowIcon
                        )
                    }
                    else -> null
                }
                // A digit combination outside the handled cases yields null. tab!! then throws,
                // the catch ends the loop, and later tabs are not added. A null or non-digit style
                // fails the same way.
                tab?.hideArrow()
                tabList.add(tab!!)
                tabGroup?.addView(tab, groupPR)
                // The tag numbers middle tabs from 1 in strip order, and quickAccessClick turns it
                // back into an index into tabInfoList.
                tab.tag = "tab_" + (i + 1)
                tab.setOnClickListener(this)
                groupPR.width = slideLayoutManager.tabWidth
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns this without setting anything up, so after this overload alone neither the lateinit
     * fields nor the handler exist.
     */
    override fun init(
        fragment: Fragment,
        clientInfo: BowClientInfo,
        bottomMargin: Int
    ): SlideTabLayoutImpl<SlideTabInfo> {
        return this
    }

    /**
     * Always returns a tab view. An empty icon URL gives a bare SlideTab with no data and adds
     * nothing to tabInfoList. The first non-empty call on an empty tabInfoList builds a
     * SlideTabBanner instead, splitting the URL on commas so "a.png,b.png" yields two images, with
     * tabMeSliderTime defaulting to 0 when null. Later calls build a single-image SlideTab. On an
     * exception the bare tab is returned.
     */
    private fun createChildView(
        imageUrl: String?,
        link: String?,
        type: Int?,
        id: String?,
        arrow: String?
    ): SlideTab {
        val tab = SlideTab(context)
        try {
            val slideTabBanner = SlideTabBanner(context)
            if (!TextUtils.isEmpty(imageUrl)) {
                val tabInfoData: SlideTabInfo?
                val imageUrls = arrayOf(imageUrl!!)
                if (tabInfoList.size == 0) {
                    val imageUrl1s = arrayOf(*imageUrl.split(",").toTypedArray())
                    tabInfoData = SlideTabInfo(
                        dataBean?.tabShopBackgroudColor, imageUrl1s,
                        true, link, type, id, arrow, dataBean?.tabMeSliderTime ?: 0
                    )
                    slideTabBanner.init(tabInfoData, this)
                    tabInfoList.add(tabInfoData)
                    return slideTabBanner
                }
                tabInfoData = SlideTabInfo(imageUrls, false, link, type, id)
                tab.init(tabInfoData)
                tabInfoList.add(tabInfoData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tab
    }

    /**
     * Builds the mall tab from colour, title, title colour and arrow icon. Unlike createChildView,
     * it always adds an entry to tabInfoList, even when every value is null.
     */
    private fun createMallView(
        tabShopColor: String?,
        tabShopBackgroudImage: String?,
        tabShopTitle: String?,
        tabShopTitleClolor: String?,
        tabShopArrowIcon: String?
    ): SlideTab {
        val tab = SlideTab(context)
        try {
            val tabInfoData = SlideTabInfo(
                tabShopColor, tabShopBackgroudImage,
                false, tabShopTitle, tabShopTitleClolor, tabShopArrowIcon
            )
            tab.init(tabInfoData)
            tabInfoList.add(tabInfoData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tab
    }

    /**
     * Loads the URL at once if the web view exists; otherwise it waits in url until
     * organizeTabsView creates one.
     */
    override fun setUrl(url: String) {
        this.url = url
        slideWebView?.loadUrl(url)
    }

    /**
     * 关闭WEB页面
     */
    private fun closeWebView() {
        // Acts only when the web view is at least partly on screen. It scrolls back by the full
        // group width, using the same formula as the group's width (e.g. -1369), and then expands.
        // A null slideWebView throws at the !! and is caught.
        try {
            animateScaleStop()
            val webView: SlideWebView = slideWebView!!
            if (isViewDisplay(webView)) {
                this.smoothScrollBy(
                    -slideLayoutManager.tabWidth * 7 - slideLayoutManager.tabPadding * 5 - slideLayoutManager.tabMargin,
                    0
                )
                this.setState("EXPLAND")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Consumes every event. Move events drag through scrollLimit, which either scrolls the content
     * or moves the view's x. With x at 0, a release is settled by velocity and scrollX: a fast
     * fling scrolls by a clamped amount, a scroll past hideLength goes on toward the web view, and
     * anything else snaps back. With the view shifted right, half the width and 40% of the fling
     * threshold choose between shrink and expand.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Marks in the shared ScreenUtil that the user has moved the strip by hand.
        screenUtil.manualUnfold = true
        tracker!!.addMovement(event)
        var deltaX: Int
        val x: Int = event.rawX.toInt()
        val y: Int = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                //如果动画还没执行完毕，强制结束
                if (!scroller!!.isFinished) {
                    scroller!!.abortAnimation()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // A leftward finger move gives a negative dx, which becomes a positive scroll
                // after negation, so the content follows the finger.
                deltaX = -scrollLimit(x - lastX)
                scrollBy(deltaX, 0)
            }
            MotionEvent.ACTION_UP -> {
                tracker!!.computeCurrentVelocity(VELOCITYDURATION)
                val xVelocity = tracker!!.xVelocity
                if (this.x == 0f) {
                    if (Math.abs(xVelocity) >= MAXVELOCITY) {
                        deltaX = -scrollLimitSpeed(xVelocity.toInt())
                        // A negative delta scrolls back toward the strip, so the strip height is
                        // restored at once. A positive one heads for the web view, so the layout
                        // goes full height both now and after the delay, with a full-screen touch
                        // rect.
                        smoothScrollBy(deltaX, 0)
                        if (deltaX < 0) {
                            resetHeight(groupHeight)
                        } else {
                            postDelayed({
                                resetHeight(-1)
                                val left = 0
                                val top = 0
                                val right = ScreenUtil.instance.getScreenWidth(context)
                                val bottom =
                                    ScreenUtil.instance.getScreenHeight(context) - bottomMargin
                                ScreenUtil.instance.createTabGroupRect(
                                    left.toFloat(),
                                    top.toFloat(),
                                    right.toFloat(),
                                    bottom.toFloat()
                                )
                            }, ANIMATEDURATION)
                            resetHeight(-1)
                            slideWebView?.refresh()
                        }

                    } else if (scrollX >= hideLength - deviation) {
                        // Reached when scrollX is at least hideLength - deviation, e.g. 290 - 10 =
                        // 280. If the group is still partly visible, TILING takes over. Otherwise
                        // the view snaps back to 0 when scrollX is below hideLength plus a third
                        // of the width (290 + 360 = 650 on a 1080 px view), and scrolls on to
                        // hideLength + width when it is not.
                        if (isViewDisplay(groupRL!!)) {
                            this.setState("TILING")
                        } else {
                            val hideLeftDis =
                                hideLength + this.getWidth() * 1 / 3
                            if (scrollX < hideLeftDis) {
                                this.smoothScrollBy(-scrollX, 0)
                                resetHeight(groupHeight)
                                lastTab?.setHalfAlpha()
                                lastTab?.showArrow()
                                firstTab?.hideArrow()
                            } else {
                                this.smoothScrollBy(hideLength + this.width - scrollX, 0)
                                resetHeight(-1)
                            }
                        }
                    } else {
                        // Short drags return to the expanded state.
                        animateScaleStop()
                        smoothScrollBy(-scrollX, 0)
                        lastTab?.setHalfAlpha()
                        lastTab?.showArrow()
                        changePluginBgState("EXPLAND")
                        firstTab?.hideArrow()
                    }
                } else {
                    // Shifted right past half the width (540 px on a 1080 px view), the view
                    // expands on a leftward fling of at least 2400 px/s or when ScreenUtil.isMove
                    // is false, and shrinks otherwise. Before half the width, a rightward fling of
                    // that speed shrinks and anything else expands.
                    if (this.x >= this.width * 0.5) {
                        if ((xVelocity < 0
                                    && Math.abs(xVelocity) >= MAXVELOCITY * 0.4)
                            || !ScreenUtil.instance.isMove
                        ) {
                            this.setState("EXPLAND")
                        } else {
                            this.setState("SHRINK")
                        }
                    } else {
                        if (xVelocity > 0 && Math.abs(xVelocity) >= MAXVELOCITY * 0.4) {
                            this.setState("SHRINK")
                        } else {
                            this.setState("EXPLAND")
                        }
                    }
                }
                // Cleared on each release so the next gesture's velocity starts fresh.
                tracker!!.clear()
            }
            else -> {
            }
        }
        lastX = x
        lastY = y
        return true
    }

    /**
     * Children get MarginLayoutParams, which onMeasure and setLocation cast to. A child with other
     * params fails that cast inside the try in onMeasure.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    /**
     * Drives smoothScrollBy: while the Scroller runs, each frame applies its current position with
     * scrollTo and asks for another frame, until computeScrollOffset returns false.
     */
    override fun computeScroll() {
        try {
            if (scroller!!.computeScrollOffset()) {
                val x = scroller!!.currX
                val y = scroller!!.currY
                scrollTo(x, y)
                postInvalidate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 导致页面滚动效果
     *
     * @param dx 滚动长度
     * @param dy 未使用
     */
    private fun smoothScrollBy(dx: Int, dy: Int) {
        // Starts a 560 ms Scroller run by dx from the current scrollX, always at y 0. A new call
        // restarts the Scroller from the current position. invalidate leads to computeScroll,
        // which applies the scroll.
        try {
            val duration = (SCROLLDURATION * 0.7).toInt()
            scroller?.startScroll(scrollX, 0, dx, 0, duration)
            invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * True when any part of the view is visible on screen, as reported by getGlobalVisibleRect.
     */
    fun isViewDisplay(view: View): Boolean {
        val rect = Rect()
        return view.getGlobalVisibleRect(rect)
    }

    //滚动视图时对滚动长度进行限制
    private fun scrollLimit(delta: Int): Int {
        // Turns a finger dx into the content scroll to apply, or returns 0 when the move went to x
        // instead. While the view is shifted right (x > 0), the drag moves x, capped at screen
        // width minus the handle (e.g. 1080 - 63 = 1017). Reaching that cap sets a full-screen
        // touch rect and refreshes the web view.
        var delta: Int = delta
        if (this.x > 0) {
            Log.e(TAG, "scrollLimit: ${delta}")
            val dis: Float = this.x + delta
            if (dis <= screenUtil.getScreenWidth(context) - slideLayoutManager.EXPLANDBTNWIDTH) {
                this.x = dis
            } else {
                this.x =
                    (screenUtil.getScreenWidth(context) - slideLayoutManager.EXPLANDBTNWIDTH).toFloat()
                val left = 0
                val top = 0
                val right = ScreenUtil.instance.getScreenWidth(context)
                val bottom = ScreenUtil.instance.getScreenHeight(context) - bottomMargin
                ScreenUtil.instance.createTabGroupRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat()
                )
                slideWebView?.refresh()
            }
            return 0
        } else if (maxWidth - this.width > 0) {
            // For a leftward finger move, the scroll is limited to what remains of maxWidth -
            // width when the web view is on screen, and of maxWidth - 2 * width otherwise. For
            // example, a 1369 px group and a 1080 px web view in a 1080 px view give 2449 - 2160 =
            // 289.
            if (delta <= 0) {
                if (scrollX == maxWidth - this.width) {
                    delta = 0
                } else {
                    lastTab?.resetHalfAlpha()
                    val hideL: Int
                    if (isViewDisplay(slideWebView!!)) {
                        hideL = maxWidth - this.width - scrollX
                        delta = 0 - min(hideL, Math.abs(delta))
                    } else {
                        hideL = maxWidth - (this.width * 2) - scrollX
                        delta = 0 - min(hideL, Math.abs(delta))
                    }
                }
            } else {
                // A rightward finger move at scroll 0 moves x instead, starting a shrink drag.
                // Otherwise the scroll back is capped at scrollX, so it never passes 0.
                if (scrollX == 0) {
                    this.x = this.x + delta
                    delta = 0
                } else {
                    delta = Math.min(Math.abs(scrollX), delta)
                }
            }
        } else {
            // With no scroll room, the drag is ignored.
            delta = 0
        }
        return delta
    }

    //滚动视图时对滚动长度进行限制
    private fun scrollLimitSpeed(delta: Int): Int {
        // Applies the same clamping to a fling, with the velocity used as a pixel distance. For
        // example, -7000 px/s at scrollX 0 gives -min(1369, 7000) = -1369, which onTouchEvent
        // negates into a 1369 px scroll. It never moves x and does not check the web view.
        var delta: Int = delta
        if ((maxWidth - this.width) > 0) {
            if (delta <= 0) {
                if (scrollX == this.maxWidth - this.width) {
                    delta = 0
                } else {
                    delta = -min(maxWidth - this.width - scrollX, Math.abs(delta))
                }
            } else {
                if (scrollX == 0) {
                    delta = 0
                } else {
                    delta = Math.min(Math.abs(scrollX), delta)
                }
            }
        } else {
            delta = 0
        }
        return delta
    }

    /**
     * 实现ViewGroup测量过程
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures all children and records each child's box in viewLocationList for onLayout.
        // maxWidth sums the child widths plus margins, and maxHeight keeps the tallest child plus
        // margins. Only WRAP_CONTENT dimensions use these totals, and the width is then capped at
        // the available size, so wider content becomes scroll range.
        try {
            val hightSpace = MeasureSpec.getSize(heightMeasureSpec)
            val widthSpace = MeasureSpec.getSize(widthMeasureSpec)
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            val viewCount = childCount
            maxHeight = 0
            maxWidth = 0
            // Cleared so entry i always matches child i in onLayout.
            viewLocationList.clear()
            for (i in 0 until viewCount) {
                val itemView = getChildAt(i)
                val layoutParams =
                    itemView.layoutParams as MarginLayoutParams
                setLocation(itemView, layoutParams)
            }
            maxHeight += paddingBottom + paddingTop
            maxWidth += paddingRight
            if (layoutParams.width == LayoutParams.WRAP_CONTENT && layoutParams.height == LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(Math.min(maxWidth, widthSpace), maxHeight)

            } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(widthSpace, maxHeight)

            } else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                setMeasuredDimension(Math.min(maxWidth, widthSpace), hightSpace)
            } else {
                setMeasuredDimension(widthSpace, hightSpace)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Places children side by side. The child's left is this view's left property plus its left
     * margin, and left is then advanced by the child's width plus both horizontal margins, acting
     * as a running cursor. maxWidth grows by the same amount; e.g. a 1369 px group and then a 1080
     * px web view give 2449.
     */
    private fun setLocation(v: View, lp: MarginLayoutParams) {
        try {
            val exactLocation = ViewLocation()
            exactLocation.left = this.left + lp.leftMargin
            exactLocation.right = exactLocation.left + v.measuredWidth
            exactLocation.top = paddingTop + lp.topMargin
            exactLocation.bottom = exactLocation.top + v.measuredHeight

            this.maxWidth += exactLocation.right + lp.rightMargin - exactLocation.left + lp.leftMargin
            this.left = this.left + (exactLocation.right + lp.rightMargin - exactLocation.left + lp.leftMargin)
            val temp = exactLocation.bottom - exactLocation.top +
                    lp.bottomMargin + lp.topMargin
            maxHeight = if (temp >= maxHeight) {
                exactLocation.bottom - exactLocation.top +
                        lp.bottomMargin + lp.topMargin
            } else {
                maxHeight
            }

            viewLocationList.add(exactLocation)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Every child except the last is bottom aligned at top = height - groupHeight, e.g. 2340 - 237
     * = 2103 at full height and 0 at strip height, so the strip stays at the bottom when the
     * layout grows. The last child, the web view, keeps its recorded top. Boxes come from the
     * preceding onMeasure, and an index mismatch is caught.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        try {
            val viewCount = childCount
            for (i in 0 until viewCount) {
                val childView = getChildAt(i)
                if (i < viewCount - 1) {
                    childView.layout(
                        viewLocationList[i].left,
                        this.height - groupHeight,
                        viewLocationList[i].right,
                        viewLocationList[i].bottom + this.height - groupHeight
                    )
                } else {
                    childView.layout(
                        viewLocationList[i].left,
                        viewLocationList[i].top,
                        viewLocationList[i].right,
                        viewLocationList[i].bottom
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Child boxes from onMeasure, indexed like the children.
     */
    val viewLocationList: MutableList<ViewLocation> = ArrayList()

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Takes touches from the children only while the web view is off screen: on down when a scroll
     * animation was running (which it stops), and on move when the motion is more horizontal than
     * vertical (e.g. dx 30, dy 10). On up, if ScreenUtil.isMove is set, the event goes straight to
     * onTouchEvent, the flag is reset and the event is claimed.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val flag: Boolean
        val x = ev!!.x.toInt()
        val y = ev.y.toInt()
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isViewDisplay(slideWebView!!)) {
                    val scroller = scroller
                    val scrollerCheck = !scroller!!.isFinished
                    if (scrollerCheck) {
                        scroller.abortAnimation()
                    }
                    flag = scrollerCheck
                } else {
                    flag = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY
                if (!isViewDisplay(slideWebView!!)) {
                    flag = Math.abs(dx) > Math.abs(dy)
                } else {
                    flag = false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (ScreenUtil.instance.isMove) {
                    onTouchEvent(ev)
                    ScreenUtil.instance.isMove = false
                    flag = true
                } else {
                    flag = false
                }
            }
            else -> flag = false
        }
        lastX = x
        Log.e(TAG, "onInterceptTouchEvent: lastX=${lastX}")
        lastY = y
        return flag
    }

    /**
     * what values for MessageHandler: full build, refresh, and quick-link check.
     */
    val MESSAGEINIT = 1
    val MESSAGEREFRESH = 2
    val MESSAGECHECK = 3

    /**
     * INIT restarts polling and builds the view if layoutType is set. REFRESH restarts polling,
     * then either builds from scratch when groupRL is null (as after loginOut or a failed build)
     * or rebuilds only the tabs. CHECK refreshes quick links. After every message with a
     * layoutType, the grey filter follows SlideTabLayoutManager.isGray, and the background corners
     * and first-tab arrow follow x, with x above 20 treated as shrunk.
     */
    @SuppressLint("HandlerLeak")
    inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MESSAGEINIT) {
                startPolling()
                if (!TextUtils.isEmpty(dataBean?.layoutType)) {
                    organizeTabsView(dataBean?.layoutType)
                }
            } else if (msg.what == MESSAGEREFRESH) {
                startPolling()
                if (!TextUtils.isEmpty(dataBean?.layoutType) && groupRL == null) {
                    Log.e(
                        TAG,
                        "draw: MainThread::" + Thread.currentThread().name + "------" + Thread.currentThread().id
                    )
                    organizeTabsView(dataBean?.layoutType)
                } else if (!TextUtils.isEmpty(dataBean?.layoutType)) {
                    refreshTabsView(dataBean?.layoutType)
                }
            } else if (msg.what == MESSAGECHECK) {
                refreshQuickLink()
            }
            if (!TextUtils.isEmpty(dataBean?.layoutType)) {
                if (SlideTabLayoutManager.instance.isGray == 0) {
                    cancelGray()
                } else {
                    setGray()
                }
                if (x > 20) {
                    this@SlideTabLayout.changePluginBgState("SHRINK")
                    firstTab?.showArrow()
                } else {
                    this@SlideTabLayout.changePluginBgState("EXPLAND")
                    firstTab?.hideArrow()
                }
            }
        }
    }

    /**
     * A click goes through only when slideLayoutManager.isRepeatClick(1000) returns true. Any
     * exception, including a null view, is printed.
     */
    override fun onClick(view: View?) {
        try {
            if (slideLayoutManager.isRepeatClick(1000)) {
                quickAccessClick(view!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the index from a "tab_N" tag and opens SlideWebActivity. A bundle under "WEB" carries
     * that tab's type, id and URL-encoded link, plus a "Plug-in;<dataBean id>;<index>" tracking
     * string. An empty or missing tag does nothing, and index 0 on a shifted view expands instead.
     * A null type or id throws at !!, which onClick catches.
     */
    private fun quickAccessClick(view: View) {
        val tag = view.tag as String?
        val action: SlideTabInfo
        val index: Int
        if (TextUtils.isEmpty(tag)) {
            return
        }
        index = tag!!.substring("tab_".length).toInt()
        if (index == 0 && this.x > 0) {
            this.setState("EXPLAND")
        } else {
            action = tabInfoList[index]
            val intent = Intent(context, SlideWebActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("type", action.type!!)
            bundle.putString("id", action.id!!)
            bundle.putString("boardUrl", Uri.encode(action.link))
            bundle.putInt("Index", index)
            bundle.putString("ManualTracking", "Plug-in;" + dataBean?.id + ";" + index)
            intent.putExtra("WEB", bundle)
            context.startActivity(intent)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Returns the VelocityTracker to its pool when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        tracker!!.recycle()
        super.onDetachedFromWindow()
    }

    /**
     * 加载背景
     */
    private fun loadBackground(bgColor: String?, bgUrl: String?) {
        // A non-empty image URL is loaded with Glide, showing the placeholder drawable until it
        // arrives. Otherwise the background is a plain rectangle in bgColor, or white when bgColor
        // is empty. A colour string that Color.parseColor cannot read throws, which skips the
        // corner update below.
        try {
            if (!TextUtils.isEmpty(bgUrl)) {
                Glide.with(context).asBitmap().
                placeholder(R.drawable.shape_plugin_bg).load(bgUrl).into(
                    bgImageView!!
                )
                bgImageView?.visibility = View.VISIBLE
            } else {
                val ginBgDrawble = GradientDrawable()
                ginBgDrawble.shape = GradientDrawable.RECTANGLE
                if (!TextUtils.isEmpty(bgColor)) {
                    ginBgDrawble.setColor(Color.parseColor(bgColor))
                } else {
                    ginBgDrawble.setColor(Color.WHITE)
                }
                bgImageView?.setImageDrawable(ginBgDrawble)
                bgImageView?.visibility = View.VISIBLE
            }
            // The background starts with the expanded corner style.
            changePluginBgState("EXPLAND")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 改变背景圆角样式
     * @param state 展开或收起状态
     */
    private fun changePluginBgState(state: String) {
        // Sets bgImageView's corners for the given state: EXPLAND passes bgViewCorner in one
        // radius position, and SHRINK passes it in two. The meaning of each position is defined by
        // RoundImageView. Nothing changes while the background is hidden, or for any other string.
        try {
            when (state) {
                "EXPLAND" -> {
                    bgImageView?.let {
                        if (it.visibility == View.VISIBLE) {
                            it.setRadiusAndBorder(bgViewCorner, 0f, 0f, 0f, 0f, 0)
                            it.invalidate()
                        }
                    }
                }
                "SHRINK" -> {
                    bgImageView?.let {
                        if (it.visibility == View.VISIBLE) {
                            it.setRadiusAndBorder(bgViewCorner, 0f, bgViewCorner, 0f, 0f, 0)
                            it.invalidate()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws groupRL through a hardware layer whose paint has a zero-saturation matrix, which greys
     * the whole group. The flag is also recorded in SlideTabLayoutManager so MessageHandler
     * reapplies it after rebuilds.
     */
    fun setGray() {
        try {
            SlideTabLayoutManager.instance.isGray = 1
            val paint = Paint()
            val cm = ColorMatrix()
            cm.setSaturation(0f)
            paint.colorFilter = ColorMatrixColorFilter(cm)
            groupRL?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the hardware layer but sets saturation to 1, which leaves colours unchanged, and
     * clears the shared flag.
     */
    fun cancelGray() {
        try {
            SlideTabLayoutManager.instance.isGray = 0
            val paint = Paint()
            val cm = ColorMatrix()
            cm.setSaturation(1f)
            paint.setColorFilter(ColorMatrixColorFilter(cm))
            groupRL?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tears everything down and hides the view. Nulling groupRL makes the next MESSAGEREFRESH run
     * a full organizeTabsView. ScreenUtil's cache and LoginUtil's plugin cache are cleared too.
     */
    override fun loginOut() {
        slideLayoutManager.tabWidth = 0
        tabInfoList.clear()
        tabList.clear()
        visibility = View.GONE
        removeAllViews()
        invalidate()
        screenUtil.clearCache()
        groupRL = null
        tabGroup = null
        LoginUtil.getInstance().clearPluginCashe()
    }

    /**
     * Handles named calls. "closeWeb" closes the web page. "Banner" expands a shifted view, or at
     * x 0 opens SlideWebActivity on the URL from DevUtils.yshSelfCenter() with "?themeColor=" and
     * the bean's theme colour appended. Other names are ignored.
     */
    override fun callback(method: String) {
        try {
            when (method) {
                "closeWeb" -> {
                    closeWebView()
                }
                "Banner" -> {
                    if (x > 0) {
                        this.setState("EXPLAND")
                        screenUtil.manualUnfold = true
                    } else {
                        val intent = Intent(context, SlideWebActivity::class.java)
                        val bundle = Bundle().apply {
                            putString(
                                "url",
                                DevUtils.getInstance().yshSelfCenter() + "?themeColor=" + dataBean?.themeColor
                            )
                        }
                        intent.putExtra("WEB", bundle)
                        context.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same effect as a quick-link check message: posts the refresh runnable to the UI thread.
     */
    override fun refresh() {
        refreshQuickLink()
    }
}
