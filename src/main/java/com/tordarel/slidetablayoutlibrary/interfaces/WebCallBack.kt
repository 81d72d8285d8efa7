/*
 * Receives a method name together with its result string.
 */
package com.tordarel.slidetablayoutlibrary.interfaces

interface WebCallBack {

    fun callBack(methodName:String, data:String)
}
