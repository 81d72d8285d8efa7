/*
 * Contract for a tab layout that is initialised from an Activity or a Fragment and returns itself.
 * It can then be refreshed, given a URL or logged out.
 */
package com.tordarel.slidetablayoutlibrary.interfaces

import android.app.Activity
import androidx.fragment.app.Fragment

interface SlideTabLayoutImpl<D> {

    fun init(context: Activity, registerLoginState: BowClientInfo,bottomMargin:Int):SlideTabLayoutImpl<D>

    fun init(context: Fragment, registerLoginState: BowClientInfo,bottomMargin:Int):SlideTabLayoutImpl<D>

    fun refresh()

    fun setUrl(url:String)

    fun loginOut()
}
