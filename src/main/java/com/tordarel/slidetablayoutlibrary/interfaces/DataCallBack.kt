/*
 * Tracks pending web-page calls by numeric id in jsMethodMap and stashes responses by method name
 * in stashMethodRespMap, linking each page to its parent DataCallBack. A child answers the
 * parent's pending call with sendParentJSData. It stashes the answer when the parent has no id for
 * it or the answer is "NOVALUE", and sendStashParentJSData later forwards whatever the parent is
 * now waiting for. Implementers supply callBack, getUrl and goBack.
 */
package com.tordarel.slidetablayoutlibrary.interfaces

import android.text.TextUtils
import java.io.Serializable
import java.util.Hashtable

/**
 * 回调数据管理 接口
 * */
interface DataCallBack : Serializable {

    /**父callback*/
    val parentCallBack:DataCallBack?
    /**方法序号对应方法对应的数据*/
    var jsMethodMap: Hashtable<Int, String>

    var stashMethodRespMap:Hashtable<String, String>

    /**
     * 保存js调用回应序号
     */
    fun add(id: Int, methodName: String) {
        // Adding an id that already exists replaces its method name.
        jsMethodMap!![id] = methodName
    }

    /**
     * 保存方法名与回应数据
     */
    fun add(methodName: String, response: String) {
        stashMethodRespMap!![methodName] = response
    }

    fun add(stashMethodMap: Hashtable<String, String>) {
        // Names that are already stashed take the incoming responses.
        stashMethodRespMap!!.putAll(stashMethodMap)
    }
    /**
     * js调用接口回传，子要重写
     */
    fun callBack(id: Int, methodName: String, response: String)

    fun getUrl(callBack:CallBack)

    /**
     * 返回上一页
     */
    fun goBack()

    /**
     * 关闭页面时通知父页面所有待回应的方法操作已取消
     * */
    fun sendClosePageData() {
        // The parent's map is copied first because sendJSData removes entries from the real map
        // during the loop. A null parent throws at the !!.
        val clonemap = Hashtable<Int, String?>()
        val parentCallBack = parentCallBack
        clonemap.putAll(parentCallBack?.jsMethodMap!!)
        val iterser = clonemap.keys.iterator()
        while (iterser.hasNext()) {
            val key = iterser.next()
            iterser.remove()
            parentCallBack.sendJSData(key, "{\"retCode\":\"0\",\"retMsg\":\"操作已取消\"}")
        }
    }

    /**
     * 回传js数据到子webView
     */
    fun sendJSData(id: Int, jsStr: String) {
        // A "NOVALUE" reply or an empty map leaves the call pending. For example, with
        // {3:"getUser"}, sendJSData(3,"{...}") calls callBack(3,"getUser","{...}") and then drops
        // id 3.
        if (jsMethodMap != null && jsMethodMap!!.keys.size > 0 && !TextUtils.equals(jsStr, "NOVALUE")) {
            val method = jsMethodMap!![id]
            if (!TextUtils.isEmpty(method)) {
                callBack(id, method!!, jsStr)
            }
            // The id is removed even when its method name was empty, so no callBack fires for it.
            jsMethodMap!!.remove(id)
        }
    }

    fun getParentkey(methodName: String):Int{
        if (parentCallBack != null) {
            val parent: DataCallBack = parentCallBack!!
            val jsMethodMap = parent.jsMethodMap
            if(jsMethodMap != null && jsMethodMap.containsValue(methodName)){
                // Hashtable order is unspecified, so when several ids share a name, any one of
                // them may be returned.
                for((key, value) in jsMethodMap) {
                    if (TextUtils.equals(methodName, value)) {
                        return key
                    }
                }
            }
        }
        return -1
    }

    fun sendParentJSData(id:Int,methodName: String,jsStr: String){
        // Stashing overwrites any earlier response for the same method name.
        if (id == -1 || TextUtils.equals(jsStr,"NOVALUE")){
            stashMethodRespMap!![methodName] = jsStr
        } else {
            var parent:DataCallBack? = parentCallBack
            val jsMethodMap = parent?.jsMethodMap
            // The parent's own method name for the id is used, not the methodName argument. When
            // the parent has no entry, the response is discarded and not stashed.
            if (parent != null && jsMethodMap!= null&& jsMethodMap.keys.size > 0 && !TextUtils.isEmpty(jsMethodMap[id])) {
                var method = parent.jsMethodMap?.get(id)
                parent.callBack(id,method!!, jsStr)
                parent.jsMethodMap!!.remove(id)
            }
        }
    }

    fun sendStashParentJSData(){
            if (stashMethodRespMap!!.size > 0) {
                val iterator = stashMethodRespMap!!.keys.iterator()
                while (iterator.hasNext()) {
                    val method = iterator.next()
                    // Entries stay stashed until the parent has a pending id for the method and
                    // the value is not "NOVALUE".
                    if( getParentkey(method) != -1) {
                        if (!TextUtils.equals("${stashMethodRespMap!![method]}", "NOVALUE")) {
                            parentCallBack?.sendJSData(
                                getParentkey(method),
                                "${stashMethodRespMap!![method]}"
                            )
                            // Removal goes through the iterator so the loop over the stash's keys
                            // can continue.
                            iterator.remove()
                        }
                    }
                }
            }

    }
}
