/*
 * Shows a full-screen, transparent popup that hosts a SlideTabLayout over an activity or fragment.
 * Either init overload stores the host and client info, then after a 500 ms main-thread delay
 * inflates the popup content and calls popInit, which sizes, shows and wires the window. While a
 * drag is in progress, a touch interceptor decides whether each touch goes to the slide layout or
 * is passed back to the activity. The flags isDown and isMove in ScreenUtil are shared across
 * those touch events. setState and slidePosition move the layout between "EXPLAND" and "SHRINK"
 * unless the user has unfolded it by hand.
 */
package com.tordarel.slidetablayoutlibrary.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebStorage
import android.widget.PopupWindow

import androidx.fragment.app.Fragment

import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo
import com.tordarel.slidetablayoutlibrary.utils.AndroidBug5497Workaround
import com.tordarel.slidetablayoutlibrary.utils.DevUtils
import com.tordarel.slidetablayoutlibrary.utils.LoginUtil
import com.tordarel.slidetablayoutlibrary.utils.SPUtils
import com.tordarel.slidetablayoutlibrary.utils.ScreenUtil
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager

class BottomSlideView : PopupWindow {
    private var activity: Activity? = null
    val TAG = "BottomSlideView"

    var mTouchInterceptor: View.OnTouchListener? = null
    var slideTabLayout: SlideTabLayout? = null
    var rootView: View? = null

    private var screenWidth = 0
    private var loginUtil: LoginUtil? = null
    /**
     * X of the last DOWN, UP or other non-move event. MOVE never updates it, so a drag offset is
     * measured from where the finger went down.
     */
    var lastX = 0
    private var lastPosition = 0

    var topSpace: View? = null
    var bottomSpace: View? = null


    /**
     * Kept here so a state set before the delayed inflation is applied by popInit once
     * slideTabLayout exists.
     */
    private var state = "EXPLAND"
    private var url = ""
    private var bottomMargin = 0

    constructor(context: Context?) : super(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context, attrs, R.style.bowTranslucentTheme
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr, 0
    )


    /**
     * Registers this view with SlideTabLayoutManager straight away, but contentView and
     * slideTabLayout stay null until the posted runnable runs 500 ms later. Calls in between only
     * update the stored url and state.
     */
    fun init(activity: Activity, clientInfo: BowClientInfo, bottomMargin: Int): BottomSlideView {
        DevUtils.getInstance().getPluginIdentity(activity)
        try {
            Log.e(TAG, "init: " + DevUtils.getInstance().versionName + " " + DevUtils.getInstance().buildTime)
            this.activity = activity
            // 左滑展开的全屏页：当前环境的用户首页
            setUrl(DevUtils.getInstance().yshSelfCenter())
            activity.window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            AndroidBug5497Workaround.assistActivity(activity)



            //设currentUser
            loginUtil = LoginUtil.getInstance()
            loginUtil!!.bowClientInfo = clientInfo
            // Restores the token saved under the "plugin" preferences; clearCache later overwrites
            // this same key.
            loginUtil!!.token = SPUtils.getStringValue(activity, "plugin", "pluginToken")!!
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                SlideTabLayoutManager.instance.bowClientInfo = clientInfo

                setContentView(LayoutInflater.from(activity).inflate(R.layout.layout_popub_window, null, false))
                screenWidth = ScreenUtil.instance.getScreenWidth(activity)
                rootView = activity.window.decorView.findViewById(android.R.id.content)
                popInit(clientInfo, bottomMargin)
            }, 500)

            SlideTabLayoutManager.instance.bottomSlideView = this
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }


    /**
     * Gives a touch the popup did not claim back to the activity, shifted 20 px down and kept
     * inside the screen. With a 2000 px screen, y 500 becomes 520, and y 1990 becomes 2010, which
     * is above the limit and so is set to 1990.
     */
    private fun activityDispatchEvent(event: MotionEvent, activity: Activity): Boolean {
        var y = event.y + 20
        if (y > ScreenUtil.instance.getScreenHeight(activity)) {
            y = ScreenUtil.instance.getScreenHeight(activity) - 10.toFloat()
        }
        event.setLocation(event.x, y)
        return activity.dispatchTouchEvent(event)
    }


    /**
     * Fragment variant: the fragment's own view is the anchor, and unlike the activity variant it
     * sets no soft-input mode and reads no saved token.
     */
    fun init(fragment: Fragment, clientInfo: BowClientInfo, bottomMargin: Int): BottomSlideView {
        try {
            activity = fragment.activity
            rootView=fragment.view
            setUrl(DevUtils.getInstance().yshSelfCenter())
            loginUtil = LoginUtil.getInstance()
            loginUtil!!.bowClientInfo = clientInfo
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                SlideTabLayoutManager.instance.bowClientInfo = clientInfo
                setContentView(LayoutInflater.from(activity).inflate(R.layout.layout_popub_window, null, false))
                screenWidth = ScreenUtil.instance.getScreenWidth(activity!!)

                popInit(clientInfo, bottomMargin)
            }, 500)
            SlideTabLayoutManager.instance.bottomSlideView = this
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return this
    }

    /**
     * Only changes the mode that DevUtils holds. The url was already taken from DevUtils during
     * init, so the order of calls matters.
     */
    fun setEnvironment(environment: EnvironmentMode) {
        when (environment) {
            EnvironmentMode.DEV -> DevUtils.getInstance().mode = EnvironmentMode.DEV
            EnvironmentMode.UAT -> DevUtils.getInstance().mode = EnvironmentMode.UAT
            EnvironmentMode.PRO -> DevUtils.getInstance().mode = EnvironmentMode.PRO
            EnvironmentMode.GRAY -> DevUtils.getInstance().mode = EnvironmentMode.GRAY
            else -> {
            }
        }
    }

    private fun popInit(
        clientInfo: BowClientInfo,
        bottomMargin: Int
    ) {
        try {
            // Kept for state, and also pushed into ScreenUtil so that the other users of its
            // bottom margin see the same value.
            this.bottomMargin = bottomMargin
            if (slideTabLayout == null) {
                slideTabLayout = this.contentView.findViewById(R.id.slide_layout)
            }
            ScreenUtil.instance.setBottomMargin(bottomMargin)
            bottomSpace = contentView.findViewById(R.id.bottom_space)
            topSpace = contentView.findViewById(R.id.space_layout)
            slideTabLayout?.init(activity!!, clientInfo, bottomMargin)
            //设置弹窗分为两部分  宽高是全屏 下部布局沉在顶部bottomMargin
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ScreenUtil.instance.getScreenHeight(activity)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isClippingEnabled = false

            // The popup is anchored to the parent of the content or fragment view. If rootView is
            // null the cast throws, the catch below takes it, and nothing is shown.
            val parent: ViewGroup = rootView?.parent as ViewGroup
            showAtLocation(
                parent,
                Gravity.BOTTOM, 0, 0
            )
            if (bottomSpace != null && bottomSpace?.layoutParams != null) {
                bottomSpace?.layoutParams?.height = bottomMargin
            }
            // Routes each touch. A touch that starts outside the area checked by constainsXY
            // leaves isDown false, so the rest of that gesture falls through to
            // activityDispatchEvent.
            setTouchInterceptor(View.OnTouchListener { v, event ->
                when (event?.action) {
                    // Both flags are reset on every DOWN, so nothing carries over from a previous
                    // gesture.
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event!!.x.toInt()
                        ScreenUtil.instance.isDown = false
                        ScreenUtil.instance.isMove = false
                        if (ScreenUtil.instance.constainsXY(activity!!, event)) {
                            ScreenUtil.instance.isDown = true
                            ScreenUtil.instance.isMove = false
                            return@OnTouchListener slideTabLayout!!.onInterceptTouchEvent(event)
                        }
                    }

                    // Gives the release to the layout if a drag was under way or if the finger
                    // lifted inside the area; any other release goes to the activity.
                    MotionEvent.ACTION_UP -> {
                        lastX = event?.x!!.toInt()
                        if (ScreenUtil.instance.isDown && ScreenUtil.instance.isMove) {
                            return@OnTouchListener slideTabLayout!!.onInterceptTouchEvent(event)
                        }
                        if (ScreenUtil.instance.isDown && ScreenUtil.instance.constainsXY(activity!!, event)) {
                            return@OnTouchListener slideTabLayout!!.onInterceptTouchEvent(event)
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (ScreenUtil.instance.isDown) {
                            // Example: lastX 400 and x 390 give offsetX -10, a leftward move.
                            val offsetX = event?.x!! - lastX
                            // Horizontal drag goes to the layout only while it is collapsed with its web view hidden, or partly pulled in
                            if ((slideTabLayout?.x == 0f && !ScreenUtil.instance.isViewDisplay(slideTabLayout?.slideWebView!!))
                                || (slideTabLayout?.x != 0f && slideTabLayout?.x!! - (screenWidth - SlideTabLayoutManager.instance.EXPLANDBTNWIDTH) < 0)
                            ) {
                                // Jitter of 1 px or less is not counted as a drag and falls
                                // through to the activity.
                                if (Math.abs(offsetX) > 1) {
                                    ScreenUtil.instance.isMove = true
                                    return@OnTouchListener slideTabLayout?.onTouchEvent(event)!!
                                }
                            } else {
                                // Example: with screenWidth 1080 and EXPLANDBTNWIDTH 100, the
                                // layout rests at x 980. Only a leftward move from there is
                                // handled as a drag; any other move at that point, and any other
                                // out-of-range position, goes to the intercept path.
                                if (slideTabLayout?.x!!.toInt() == screenWidth - SlideTabLayoutManager.instance.EXPLANDBTNWIDTH) {
                                    if (offsetX < 0) {
                                        return@OnTouchListener slideTabLayout?.onTouchEvent(event)!!
                                    }
                                    return@OnTouchListener slideTabLayout?.onInterceptTouchEvent(event)!!
                                }
                                return@OnTouchListener slideTabLayout?.onInterceptTouchEvent(event)!!
                            }
                        }
                    }

                    else -> {
                        lastX = event?.x!!.toInt()
                        if (ScreenUtil.instance.isDown && ScreenUtil.instance.isMove) {
                            return@OnTouchListener slideTabLayout!!.onInterceptTouchEvent(event)
                        }
                    }
                }
                return@OnTouchListener activityDispatchEvent(event!!, activity!!)
            })
            // Applies the url and state stored before inflation, now that slideTabLayout exists.
            slideTabLayout?.setUrl(url)
            slideTabLayout?.setState(state)
            // Set after showAtLocation. Touches reach the popup through the interceptor registered
            // above.
            isTouchable = false
            isOutsideTouchable = false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "popInit: " + e.printStackTrace())
        }
    }

    private fun setBottomSlideBackground(pluginBgColor: String, btnBgColor: String) {
    }

    private fun setUrl(url: String) {
        this.url=url
        slideTabLayout?.setUrl(url)
    }

    private fun loginOut() {
        slideTabLayout?.loginOut()
    }

    /**
     * Ignored entirely once ScreenUtil.manualUnfold is true, so scroll-driven changes never
     * override a manual unfold.
     */
    fun setState(state: String) {
        try {
            if (!ScreenUtil.instance.manualUnfold) {
                this.state = state
                slideTabLayout?.setState(state)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches state when the position crosses 200. Moving from 150 to 300 gives "SHRINK", from
     * 300 to 100 gives "EXPLAND", and from 250 to 260 changes nothing. If both values are exactly
     * 200, both tests pass and the final state is "EXPLAND".
     */
    fun slidePosition(postion: Int) {
        try {
            if (!ScreenUtil.instance.manualUnfold) {
                if (lastPosition <= 200 && postion >= 200) {
                    setState("SHRINK")
                }
                if (postion <= 200 && lastPosition >= 200) {
                    setState("EXPLAND")
                }
                lastPosition = postion
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides only the content view, not the window, and asks ScreenUtil to record its state so that
     * show can restore it.
     */
    fun hide() {
        try {
            Log.e(TAG, "hide: ")
            if (contentView != null && contentView.visibility == View.VISIBLE) {
                contentView?.visibility= View.GONE
            }
            ScreenUtil.instance.saveCurrentState()
        } catch (e: Exception) {
            Log.e(TAG, "hide: " + e.printStackTrace())
            e.printStackTrace()
        }
    }

    /**
     * Mirror of hide: makes the content visible again and restores the state ScreenUtil saved.
     */
    fun show() {
        try {
            Log.e(TAG, "show: ")
            if (contentView != null && contentView.visibility != View.VISIBLE) {
                contentView?.visibility= View.VISIBLE
            }
            ScreenUtil.instance.restoreState()
        } catch (e: Exception) {
            Log.e(TAG, "show: " + e.printStackTrace())
            e.printStackTrace()
        }
    }

    fun refreshPlugin() {
        slideTabLayout?.refresh()
    }

    fun getAPPID(): String {
        return DevUtils.getInstance().appId
    }

    /**
     * Blanks the saved token and the LoginUtil cache, and clears web storage data for every origin
     * through WebStorage. It needs an activity, so it must come after init.
     */
    fun clearCache() {
        SPUtils.putKeyValue(
            activity!!,
            "plugin",
            "pluginToken",
            ""
        )
        loginUtil?.clearCache()
        WebStorage.getInstance().deleteAllData()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    enum class EnvironmentMode {
        DEV, UAT, PRO, GRAY
    }
}
