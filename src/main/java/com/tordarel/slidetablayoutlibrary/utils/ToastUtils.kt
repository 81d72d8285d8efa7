/*
 * Shows short messages as toasts through one shared Toast field held by a singleton, so each new
 * message cancels the previous one before showing. The plain and centred variants post their work
 * to the main looper, while the icon variant builds and shows its toast on the calling thread.
 * Every show replaces the field, and cancelToast hides and clears it.
 */
package com.tordarel.slidetablayoutlibrary.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tordarel.slidetablayoutlibrary.R

/**
 * Toast工具类，用于显示Toast提示信息
 */
object ToastUtils {
    
    /**
     * Holds the most recent toast so the next call can cancel it first; null before the first show
     * and after cancelToast.
     */
    private var toast: Toast? = null
    
    /**
     * 显示Toast提示
     * @param context 上下文
     * @param message 提示信息
     */
    fun showToast(context: Context, message: String) {
        // Defaults to short duration at the bottom edge.
        showToast(context,message,Toast.LENGTH_SHORT,
            Gravity.BOTTOM)
    }
    fun showToast(context: Context, message: String, durationLength:Int,  gravity:Int) {
        // Posting to the main looper lets callers on any thread use this; the field is replaced
        // only when the runnable runs, after this call returns.
        Handler(Looper.getMainLooper()).post {
            if (toast == null) {
                toast = Toast.makeText(context, message, durationLength)
            } else {
                toast?.cancel()
                toast = Toast.makeText(context, message, durationLength)
            }
            // Zero x and y offsets place the toast exactly at the requested gravity.
            toast?.setGravity(gravity, 0, 0)
            toast?.show()
        }
    }
    /**
     * 在屏幕中央显示Toast提示
     * @param context 上下文
     * @param message 提示信息
     */
    fun showToastAtCenter(context: Context, message: String) {
        // Same cancel, replace and show steps as above, fixed to short duration at screen centre.
        Handler(Looper.getMainLooper()).post {
            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            } else {
                toast?.cancel()
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            }
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.show()
        }
    }
    
    /**
     * 显示自定义Toast(带图标)
     * @param context 上下文
     * @param iconResId 图标资源ID
     * @param message 提示信息
     */
    fun showCustomToast(context: Context, iconResId: Int, message: String) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent, so the detached layout can become the toast's own view.
        val layout = inflater.inflate(R.layout.custom_toast_layout, null)
        
        val icon = layout.findViewById<ImageView>(R.id.iv_icon)
        val tvMessage = layout.findViewById<TextView>(R.id.tv_message)
        
        // The ?. calls skip setting a view the layout does not contain.
        icon?.setImageResource(iconResId)
        tvMessage?.text = message
        
        if (toast == null) {
            toast = Toast(context)
        } else {
            toast?.cancel()
            toast = Toast(context)
        }
        
        toast?.duration = Toast.LENGTH_SHORT
        toast?.setGravity(Gravity.CENTER, 0, 0)
        // Replaces the standard text view with the inflated icon layout.
        toast?.view = layout
        toast?.show()
    }
    
    /**
     * 取消当前显示的Toast
     */
    fun cancelToast() {
        toast?.cancel()
        // Clearing the field sends the next show down the toast == null branch.
        toast = null
    }
}
