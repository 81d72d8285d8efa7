/*
 * Result callback with one string success path, three onFail overloads and a mutable integer tag.
 */
package com.tordarel.slidetablayoutlibrary.interfaces

import com.tordarel.slidetablayoutlibrary.enums.ErrorCode

interface CallBack {

    fun onSuccess(data:String)

    fun onFail()

    fun onFail(code:String,msg:String)

    fun onFail(code:ErrorCode)

    var tag:Int


}
