/*
 * Wraps SharedPreferences in two ways: named files opened on every call, whose values may be
 * wrapped as JSON under a "value" key, and an account-scoped file cached in sp. The account name
 * is written to the "account" file and read back into curAccount, and clearCurAccount resets both
 * curAccount and sp so the next getInstance reopens. The put methods write with commit, while
 * remove, clear and the account record go through SharedPreferencesCompat.
 */
package com.tordarel.slidetablayoutlibrary.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.jvm.JvmStatic

object SPUtils {
    private var sp: SharedPreferences? = null
    private var curAccount: String? = null
    const val PLUGIN = "plugin"
    const val LARGE_EDITION = "largeVersion"
    const val DEFAULT = "default"
    const val EDITION = "appUIVersionLarge"
    const val ACCOUNT = "account"
    const val FILE_NAME = "baseapp_app_sp"
    var KEY_TOKEN = "token"
    /**
     * 获取SPUtils实例
     * SharedPreferences in different application and process is not safe.
     * @param context
     * @param account 必须指定账号， 来指定SharedPreferences的data filename，
     * 不同的账号曾登陆就用不同的SharedPreferences，防止数据混淆
     * @return
     */
    fun getInstance(context: Context, account: String): SharedPreferences? {
        // An empty account throws before anything is written or cached.
        if (TextUtils.isEmpty(account)) {
            throw IllegalArgumentException("account is null")
        }
        // Double-checked lock so sp is created once; after that, calls return the cached file
        // without reading account, until clearCurAccount sets sp back to null.
        if (sp == null) {
            synchronized(SPUtils::class.java) {
                if (sp == null) {
                    // Records the account so getCurAccount can find it later; for example, account
                    // "u1" is recorded and the file "baseapp_app_sp_u1" is opened.
                    SharedPreferencesCompat.apply(context.getSharedPreferences(
                        ACCOUNT, Context.MODE_PRIVATE).edit().putString(ACCOUNT, account))
                    sp = context.getSharedPreferences(FILE_NAME + "_" + account,
                        Context.MODE_PRIVATE)
                }
            }
        }
        return sp
    }

    fun getPYSp(context: Context, spName: String): SharedPreferences? {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
    }

    // 获取普通字段的
    fun getStringValue(context: Context, spName: String, key: String): String? {
        // A missing key yields "" and returns early.
        var vStr = getPYSp(context, spName)?.getString(key, "")
        if (TextUtils.isEmpty(vStr)) {
            return ""
        }
        // Text containing "{" is tried as JSON, so {"value":"abc"} returns "abc"; a parse failure
        // or a missing "value" key returns the raw string.
        if (vStr!!.contains("{")) {
            val jsonObject = try { JSON.parseObject(vStr) } catch (e: JSONException) { null }
            if (jsonObject != null) {
                if (jsonObject.containsKey("value")) {
                    vStr = jsonObject.getString("value")
                }
            }
        }
        return vStr
    }

    // 获取分组的key-value值的
    fun getGroupStringValue(context: Context, spName: String, group: String, key: String): String? {
        // Reads the layout putGroupKeyValue writes, {"value":{key:v}}.
        val groupValue = getPYSp(context, spName)?.getString(group, "")
        if (TextUtils.isEmpty(groupValue)) {
            return ""
        }

        var jsonObject = JSON.parseObject(groupValue)
        if (jsonObject != null) {
            if (jsonObject.containsKey("value")) {
                val vStr = jsonObject.getString("value")
                // getString on the nested object returns its JSON text, which is parsed again, so
                // {"value":{"k":"v"}} with key "k" gives "v"; if that parse fails, the key is
                // looked up in the outer object instead.
                if (!TextUtils.isEmpty(vStr)) {
                    try {
                        jsonObject = JSON.parseObject(vStr)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            if (jsonObject != null) {
                if (jsonObject.containsKey(key)) {
                    return jsonObject.getString(key)
                }
            }
        }
        return ""
    }

    // 获取分组的value值的
    @JvmStatic
    fun getGroupValue(context: Context, spName: String, group: String): String? {
        val groupValue = getPYSp(context, spName)?.getString(group, "")
        if (TextUtils.isEmpty(groupValue)) {
            return ""
        }

        // Unwraps the {"value":...} form that putGroupValue writes.
        val jsonObject = JSON.parseObject(groupValue)
        if (jsonObject != null) {
            if (jsonObject.containsKey("value")) {
                return jsonObject.getString("value")
            }
        }
        return ""
    }

    fun putKeyValue(context: Context, spName: String, key: String, value: String) {
        val editor = getPYSp(context, spName)?.edit()
        editor?.putString(key, value)
        // commit writes synchronously and its boolean result is ignored.
        editor?.commit()
    }

    // 存储分组的单个值的,value必须是string
    fun putGroupKeyValue(context: Context, spName: String, groupName: String, key: String, value: String) {
        val editor = getPYSp(context, spName)?.edit()
        if (editor != null) {
            val inner = JSONObject()
            inner[key] = value
            val obj = JSONObject()
            obj["value"] = inner
            // Stored as {"value":{"key":"value"}}.
            editor.putString(groupName, obj.toJSONString())
        }
        editor?.commit()
    }

    // 存储分组的单个值的
    fun putGroupValue(context: Context, spName: String, groupName: String, value: String) {
        val editor = getPYSp(context, spName)?.edit()
        val obj = JSONObject()
        // Stored as {"value":"..."}, which getGroupValue and getStringValue both unwrap.
        obj["value"] = value
        editor?.putString(groupName, obj.toJSONString())
        editor?.commit()
    }

    /**
     * 获取SPUtils实例
     * 如果不存在curAccount,则使用FILE_NAME作为存储的文件名
     * @param context
     * @return
     */
    private fun getInstance(context: Context): SharedPreferences? {
        // With no recorded account, this returns the plain FILE_NAME file without caching it, so
        // sp stays null and each call checks the account again.
        if (sp == null) {
            synchronized(SPUtils::class.java) {
                if (sp == null) {
                    getCurAccount(context)
                    if (TextUtils.isEmpty(
                            curAccount)) {
                        //当前未登录
                        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                    }
                    sp = context.getSharedPreferences(FILE_NAME + "_" + curAccount,
                        Context.MODE_PRIVATE)
                }
            }
        }
        return sp
    }

    /**
     * 获取当前的账户信息
     * @param context
     * @return
     */
    fun getCurAccount(context: Context): String? {
        // The stored account is read only while curAccount is empty; after that the cached value
        // is returned.
        if (TextUtils.isEmpty(
                curAccount)) {
            val spAccount = context.getSharedPreferences(
                ACCOUNT, Context.MODE_PRIVATE)
            curAccount = spAccount.getString(ACCOUNT, null)
        }
        return curAccount
    }

    /**
     * 清除当前的账号
     * @param context
     */
    fun clearCurAccount(context: Context) {
        if (!TextUtils.isEmpty(
                getCurAccount(context))) {
            val spAccount = context.getSharedPreferences(
                ACCOUNT, Context.MODE_PRIVATE)
            // Putting null removes the entry, so a later getCurAccount reads null.
            spAccount.edit().putString(ACCOUNT, null).apply()
            curAccount = null
        }
        // sp is reset even when no account was set, so the next getInstance opens the file again.
        sp = null
    }

    fun remove(context: Context, key: String) {
        // remove, clear, contains and getAll act on the account file, or on FILE_NAME when there
        // is no account, and rely on getInstance returning non-null.
        val editor = getInstance(
            context)!!.edit()
        editor.remove(key)
        SharedPreferencesCompat.apply(editor)
    }

    fun clear(context: Context) {
        val editor = getInstance(
            context)!!.edit()
        editor.clear()
        SharedPreferencesCompat.apply(editor)
    }

    fun contains(context: Context, key: String): Boolean {
        return getInstance(
            context)!!.contains(key)
    }

    fun getAll(context: Context): Map<String, *> {
        return getInstance(
            context)!!.all
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private object SharedPreferencesCompat {
        /**
         * Looked up once, when the object is first used.
         */
        private val sApplyMethod = findApplyMethod()

        /**
         * 反射查找apply的方法
         * @return
         */
        private fun findApplyMethod(): Method? {
            try {
                val clz = SharedPreferences.Editor::class.java
                // Returns null if the lookup throws NoSuchMethodException.
                return clz.getMethod("apply")
            } catch (e: NoSuchMethodException) {
            }
            return null
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         * @param editor
         */
        fun apply(editor: SharedPreferences.Editor) {
            // Any reflection error falls through to commit, so the edit is still written,
            // synchronously.
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor)
                    return
                }
            } catch (e: IllegalArgumentException) {
            } catch (e: IllegalAccessException) {
            } catch (e: InvocationTargetException) {
            }

            editor.commit()
        }
    }
}
