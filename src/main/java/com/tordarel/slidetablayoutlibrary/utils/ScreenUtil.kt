/*
 * Gathers screen measurement helpers and a shared touch-region state behind one process-wide
 * instance. createTabGroupRect records the tab group's bounds and constainsXY tests touches
 * against them. saveCurrentState and restoreState park those bounds in rectArr while the rect is
 * zeroed, so touches stop matching until the bounds are restored; clearCache resets the rect and
 * every flag. The height helpers combine real display metrics, read by reflection, with platform
 * dimension resources and system settings, and several of them need the Context to be an Activity.
 */
package com.tordarel.slidetablayoutlibrary.utils

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.drawable.DrawableCompat
import java.util.regex.Pattern

class ScreenUtil private constructor() {

    /**
     * Bounds of the tab group used for touch hit-testing; stays null until createTabGroupRect is
     * first called.
     */
    var tabGroupRect: RectF? = null

    /**
     * Bounds saved as left, top, right, bottom while the rect is zeroed; null means nothing is
     * saved.
     */
    var rectArr: Array<Float>? = null
    var isMove = false
    var isDown = false
    private var bottomMargin = 0
    var manualUnfold = false

    fun getScreenWidth(context: Context): Int = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        .defaultDisplay.width

    /**
     * Adds the bottom bar height and the status bar height to the display height; context must be
     * non-null and an Activity, because getBottomKeyboardHeight casts it.
     */
    fun getScreenHeight(context: Context?): Int =
        (((context?.getSystemService(Context.WINDOW_SERVICE)) as WindowManager)
            .defaultDisplay.height + getBottomKeyboardHeight(context!!) + getStatusBarHeight(context))

    companion object {
        val instance: ScreenUtil
            get() = InstanceHelper.sSingle
    }

    /**
     * Truncates, unlike dp2px, which rounds: at density 2.75, 1 dp gives 2 here but 3 in dp2px.
     */
    fun dpToPx(context: Context, dp: Int): Int =
        (dp * context.resources?.displayMetrics?.density!!).toInt()

    /**
     * Reuses the existing RectF once one exists and only updates its corners.
     */
    fun createTabGroupRect(ltX: Float, ltY: Float, rbX: Float, rbY: Float) {
        if (tabGroupRect == null)
            tabGroupRect = RectF()
        tabGroupRect?.set(ltX, ltY, rbX, rbY)
    }

    /**
     * Returns false until a rect has been created, and also while the rect is zeroed, because an
     * empty RectF contains no point.
     */
    fun constainsXY(context: Context, event: MotionEvent?): Boolean {
        return tabGroupRect?.contains(event!!.x, event.y) ?: false
    }

    fun isViewDisplay(view: View): Boolean {
        val rect = Rect()
        // True when any part of the view is visible on screen.
        return view.getGlobalVisibleRect(rect)
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Tries three sources in turn, using each later one only while the height is still 0: the top
     * of the window's visible frame, the internal dimen field read by reflection, and finally the
     * public resource looked up by name. The result is 0 if all three fail.
     */
    fun getStatusBarHeight(window: Window, context: Context): Int {
        val rectangle = Rect()
        window.decorView.getWindowVisibleDisplayFrame(rectangle)
        var statusBarHeight = rectangle.top
        try {
            if (0 == statusBarHeight) {
                val clazz = Class.forName("com.android.internal.R\$dimen")
                val dimen = clazz.newInstance()
                val resourceId = Integer.parseInt(clazz.getField("status_bar_height").get(dimen).toString())
                statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
            }
        } catch (e1: ClassNotFoundException) {
            e1.printStackTrace()
        } catch (e1: IllegalAccessException) {
            e1.printStackTrace()
        } catch (e1: InstantiationException) {
            e1.printStackTrace()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        if (0 == statusBarHeight) {
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
            }
        }
        return statusBarHeight
    }

    /*获取底部虚拟键盘高度*/
    fun getBottomKeyboardHeight(context: Context): Int {
        // Index 1 holds the real screen height in pixels, or 0 if the reflective lookup failed.
        val virtualScreenDpi = getAccurateScreenDpi(context)
        val noSmartBarHeight = virtualScreenDpi[1]
        val display = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(display)
        // Real height minus the app's display height minus the status bar, for example 2400 − 2200
        // − 80 = 120.
        return (noSmartBarHeight - display.heightPixels) -
                getStatusBarHeight(context)
    }

    fun getNavigationBarHeight(context: Context): Int {
        val resourceId: Int
        resourceId = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // Checks only that the config resource exists, not its value, and then returns the
        // navigation bar dimension.
        return if (0 != resourceId) {
            val identifier = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            context.resources.getDimensionPixelSize(identifier)
        } else
            0
    }

    /**
     * Returns the full physical width and height in pixels from getRealMetrics; both stay 0 if
     * reflection fails.
     */
    fun getAccurateScreenDpi(context: Context): IntArray {
        val screenSize = IntArray(2)
        val windowManager = (context as Activity).windowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        val c: Class<*>
        try {
            c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, displayMetrics)
            screenSize[0] = displayMetrics.widthPixels
            screenSize[1] = displayMetrics.heightPixels
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return screenSize
    }

    fun dp2px(context: Context, dpVal: Int): Int {
        // Adds 0.5 before truncating to round to the nearest pixel, so at density 2.75, 3 dp gives
        // 8.25 + 0.5, which becomes 8.
        return (context.resources.displayMetrics.density * dpVal + 0.5).toInt()
    }

    // 获取有色 drawable
    fun tintDrawable(context: Context, drawableId: Int, colorStr: String): Drawable {
        var drawable = context.resources.getDrawable(drawableId)
        drawable = DrawableCompat.wrap(drawable)
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse;
        // isValidColor can be used to check hex input first.
        val colorStateList = ColorStateList.valueOf(Color.parseColor(colorStr))
        DrawableCompat.setTintList(drawable, colorStateList)
        return drawable
    }

    fun saveCurrentState() {
        // Saves only when nothing is saved yet, so a second call cannot overwrite the real bounds
        // with the zeroed ones; it needs tabGroupRect to be non-null.
        if (rectArr == null) {
            rectArr = arrayOf(
                tabGroupRect?.left!!,
                tabGroupRect?.top!!,
                tabGroupRect?.right!!,
                tabGroupRect?.bottom!!
            )
            tabGroupRect?.set(0F, 0F, 0F, 0F)
        }
    }

    /**
     * Puts the saved bounds back and clears rectArr, so the next saveCurrentState will save again.
     */
    fun restoreState() {
        if (rectArr != null) {
            tabGroupRect?.set(rectArr!![0], rectArr!![1], rectArr!![2], rectArr!![3])
            rectArr = null
        }
    }

    fun clearCache() {
        rectArr = null
        tabGroupRect?.set(0F, 0F, 0F, 0F)
        isMove = false
        isDown = false
        manualUnfold = false
    }

    fun getBottiomMargin(): Int {
        return bottomMargin
    }

    fun setBottomMargin(initBottomMargin: Int) {
        bottomMargin = initBottomMargin
    }

    /**
     * Accepts only "#RRGGBB" or "#AARRGGBB" hex forms, such as "#FF0000" or "#80FF0000"; "#FFF"
     * and named colors fail.
     */
    fun isValidColor(color: String): Boolean {
        val pattern = "^#([A-Fa-f0-9]{6})$"
        val p = Pattern.compile(pattern)
        val m = p.matcher(color)
        val pattern1 = "^#([A-Fa-f0-9]{8})$"
        val p1 = Pattern.compile(pattern1)
        val m1 = p1.matcher(color)
        return (m.matches() || m1.matches())
    }

    /**
     * Holder whose object initializer creates the single instance on first access through the
     * companion's instance.
     */
    object InstanceHelper {
        val sSingle = ScreenUtil()
    }

    //判断是否有虚拟导航栏
    fun hasNavigationBar(context: Context) = (context.resources.run {
        // Starts from the platform config value; the system property below can then override it.
        var hasNavigationBar = false
        val hasNavigationBarResId = this.getIdentifier("config_showNavigationBar", "bool", "android")
        if (hasNavigationBarResId > 0) {
            hasNavigationBar = this.getBoolean(hasNavigationBarResId)
        }
        val sNavBarOverride: String?
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val method = systemPropertiesClass.getMethod("get", String::class.java)
            sNavBarOverride = method.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            // "1" forces no bar and "0" forces a bar; any other value, or a reflection failure,
            // keeps the config result.
            when (sNavBarOverride) {
                "1" -> hasNavigationBar = false
                "0" -> hasNavigationBar = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hasNavigationBar
    })

    //判断是否显示虚拟导航栏
    fun isNavigationBarShowing(context: Context): Boolean {
        var show = false

        // With a bar present, it is reported as showing before API 17 and for most devices. For
        // the single manufacturer matched here, a nonzero global force_fsg_nav_bar means hidden.
        // For the single brand matched below, a nonzero secure navigation_gesture_on means shown.
        if (hasNavigationBar(context)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                show = true
            } else {
                if (TextUtils.equals(Build.MANUFACTURER, "Xiaomi")) {
                    val hideNavigationBar = Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", 0)
                    if (0 != hideNavigationBar)
                        show = false
                    else
                        show = true
                } else {
                    if (TextUtils.equals(Build.BRAND, "vivo")) {
                        val hideNavigationBar = Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", 0)
                        if (0 != hideNavigationBar)
                            show = true
                        else
                            show = false
                    } else {
                        show = true
                    }
                }
            }
        } else {
            show = false
        }

        return show
    }

    //判断是否是全面屏
    fun isFullScreenGesture(context: Context?): Boolean {
        var result = false
        context?.let {
            try {
                var nav_bar_show = false
                var gesture_bar_show = false

                // The settings default to -1 so that a missing key reads as false.
                nav_bar_show = Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", -1) > 0
                if (nav_bar_show) {
                    val nav_bar_height = getNavigationBarHeight(context)
                    val screen_height = getScreenHeight(context)
                    if (nav_bar_height > 0) {
                        // Integer division, so 2400 / 80 = 30 counts as a gesture bar, while 2400
                        // / 60 = 40 does not.
                        gesture_bar_show = screen_height / nav_bar_height <= 30
                    }
                }
                val nav_bar_per = Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", -1) > 0
                val nav_bar_gesture = Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", -1) > 0
                // Any one of the three signals is enough; an exception leaves the result false.
                result = gesture_bar_show || nav_bar_per || nav_bar_gesture
            } catch (e: Exception) {

            }
        }
        return result
    }

    fun getRealNavigationBarHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var height_1 = 0
        var height_2 = 0
        val display = windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        try {
            val c = Class.forName("android.view.Display")
            val method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
            method.invoke(display, metrics)
            height_1 = metrics.heightPixels
            height_2 = display.height
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
        // Real height minus the app's display height, for example 2400 − 2280 = 120; it returns 0
        // when reflection fails.
        return height_1 - height_2
    }
}
