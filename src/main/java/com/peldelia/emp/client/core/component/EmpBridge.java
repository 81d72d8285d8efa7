/*
 * Serves as the call surface between page script and one BaseActivity. Most methods take JSON
 * text, parse it with fastjson, and pass the pieces on to one of three places: the activity,
 * static managers, or classes and methods named in the message and found by reflection. Results
 * come back as plain strings. Timers live in two maps: setInterval keeps TimerTask objects, while
 * pause starts sleeping threads that post to a Handler, which then raises a setTimeout event. The
 * constructor ties the bridge to its activity and release undoes that link, so calls that touch
 * the activity belong between the two. initPostSlideWindow sets up a bottom slide view whose
 * client callbacks post JSON to configured URLs and reshape the replies, and showPostSlideWindow
 * only acts after it.
 */
package com.peldelia.emp.client.core.component;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tordarel.slidetablayoutlibrary.enums.ErrorCode;
import com.tordarel.slidetablayoutlibrary.interfaces.BowClientInfo;
import com.tordarel.slidetablayoutlibrary.interfaces.CallBack;
import com.tordarel.slidetablayoutlibrary.interfaces.WebCallBack;
import com.tordarel.slidetablayoutlibrary.utils.DevUtils;
import com.tordarel.slidetablayoutlibrary.view.BottomSlideView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;
import com.peldelia.emp.client.core.component.downfile.DownFileManagerBridge;
import com.peldelia.emp.client.core.nativemodel.other.TimerTask;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.ValuesManager;
import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * js和原生java交互层
 */
public class EmpBridge {

    /**
     * The activity this bridge serves; page, navigation, dialog and script calls go through it,
     * and release sets it to null.
     */
    BaseActivity context;

    Map<String, BaseBridge> bridges;
    // 定时器任务set
    Map<String, TimerTask> timerTasks;
    // pause任务set
    Map<String, MyThread> timeoutTasks;

    /**
     * 创建EmpBridge
     * 
     * @param context 对应的activity
     */
    public EmpBridge(BaseActivity context) {
        // Links both ways: the activity keeps this bridge through setEmpBridge, and release undoes
        // that link.
        this.context = context;
        bridges = new HashMap<String, BaseBridge>();
        timerTasks = new HashMap<String, TimerTask>();
        timeoutTasks = new HashMap<String, MyThread>();
        context.setEmpBridge(this);
    }

    /**
     * 用于释放对应的Activity
     */
    public void release() {
        // Clears the activity's reference before dropping this one, so neither side keeps the
        // other; methods that use context belong before this call.
        context.setEmpBridge(null);
        context = null;
    }

    /**
     * 创建UIModel
     *
     * @param json json序列化对象
     * @return String
     */
    public String createUIModel(String json) {
        try {
            // A parse error becomes an unchecked RuntimeException with a fixed message, so the
            // script caller sees a failure rather than a null id. On success the id of the model
            // the activity created is returned.
            JSONObject ob = JSONObject.parseObject(json);
            return this.context.createUIModel(ob).getModelId();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("js 下传的json有误！");
        }
    }

    /**
     * 创建nativeobject
     *
     * @param json 创建NativeObject的参数
     * @return 是否创建成功
     */
    public String createNativeObject(String json) {
        try {
            // Same flow as createUIModel, but the activity builds a native object, and that
            // object's model id is returned.
            JSONObject ob = JSONObject.parseObject(json);
            return this.context.createNativeObject(ob).getModelId();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("js 下传的json有误！");
        }
    }

    /**
     * 对UIModel进行操作
     * 
     * @param modelId uiModelId
     * @param json 要进行操作对数据
     * @return 操作有没有成功
     */
    public String fireModelMethod(String modelId, String json) {
        // Passes through unchanged; the activity resolves modelId and interprets json, and its
        // string result goes straight back to the script.
        return this.context.fireModelMethod(modelId, json);
    }

    /**
     * 消息触发
     * 
     * @param clazzPath 类路径
     * @param json 数据
     * @return
     */
    public String fireMsgMethod(String clazzPath, String json) {

        try {
            // The message must carry "method". With "value", the target needs a public method
            // taking (JSONObject, BaseActivity); without it, one taking only BaseActivity. Any
            // reflective or parse failure is printed and the call yields null, as does a method
            // that returns null.
            JSONObject obj = JSONObject.parseObject(json);
            String method = obj.getString("method");
            Class<?> clazz = Class.forName(clazzPath);

            if (obj.containsKey("value")) {

                // "value" is read as a string and parsed again, so it may arrive either as a
                // nested object or as JSON text.
                JSONObject params = JSONObject.parseObject(obj.getString("value"));

                // The class must declare a field named instance. get is passed the Class object,
                // which is ignored when the field is static. The field must be reachable without
                // setAccessible, or IllegalAccessException ends the call with null.
                Field declaredField = clazz.getDeclaredField("instance");
                Object instance = declaredField.get(clazz);

                Method declaredMethod =
                        clazz.getMethod(method,
                                new Class[] {JSONObject.class, BaseActivity.class});

                Object invoke = declaredMethod.invoke(instance, new Object[] {params, this.context});

                // Non-string results are turned into text with toString, e.g. a Boolean true
                // becomes "true".
                if (invoke != null) {
                    return invoke.toString();
                }
            } else {

                Field declaredField = clazz.getDeclaredField("instance");
                Object instance = declaredField.get(clazz);

                Method declaredMethod =
                        clazz.getMethod(method, new Class[] {BaseActivity.class});

                Object invoke = declaredMethod.invoke(instance, new Object[] {this.context});

                if (invoke != null) {
                    return invoke.toString();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 设置回退路径
     *
     * @param json 回退路径
     */
    public void goBack(String json) {
        try {
            // Keys are read through JsonUtil, and an empty animation falls back to slideright. Any
            // exception, including bad JSON, makes the activity go back with an empty url,
            // slideright and no object parameters, so malformed input still ends in a back
            // navigation call.
            JSONObject obj = JSONObject.parseObject(json);
            String url = JsonUtil.getString(obj, "url");
            String params = JsonUtil.getString(obj, "params");
            String animation = JsonUtil.getString(obj, "animation");
            boolean paramIsObject = JsonUtil.getBoolean(obj, "paramIsObject");
            if (Tools.isStrEmpty(animation))
                animation = "slideright";
            this.context.goBack(url, params, animation, paramIsObject);
        } catch (Exception e) {
            this.context.goBack("", "slideright", false);
        }
    }

    /**
     * 跳转到某个页面,异步跳转
     * 
     * @param json url和参数字符串
     */
    public void goTo(String json) {
        // Parse failures are not caught here and propagate to the caller. The url is written to
        // GlobalManager.currUrl before it is resolved, so the global holds the target even if a
        // later step throws.
        JSONObject obj = JSONObject.parseObject(json);
        GlobalManager.currUrl = obj.getString("url");
        String params = obj.getString("params");
        boolean isDestroySelf = JsonUtil.getBoolean(obj, "isDestroySelf");
        boolean immersiveStatusBar = JsonUtil.getBoolean(obj, "immersiveStatusBar");
        String animation = JsonUtil.getString(obj, "animation");
        if (Tools.isStrEmpty(animation)) {
            animation = "slideleft";
        }
        String orientation = JsonUtil.getString(obj, "orientation");

        // The url is mapped to a resource path and then to the page file name the activity loads.
        String filePath = ResourceManager.getResourcePathFromSrc(GlobalManager.currUrl);
        String page = ResourceManager.convertHtmlFileName(filePath);
        // A missing params value becomes "{}", so the activity always receives JSON object text.
        if (params == null) {
            params = "{}";
        }
        boolean paramIsObject = JsonUtil.getBoolean(obj, "paramIsObject");

        this.context.goTo(page, params, isDestroySelf, animation, orientation, paramIsObject,
            immersiveStatusBar);
    }

    /**
     * 检查当前activity对象是不是还在页面上，即destroy中断时，将调用
     * 
     * @return 如果这个context没有显示，则返回false
     */
    public String checkActivity() {
        // Concatenation with "" turns the boolean isShow into "true" or "false" for the script
        // side.
        return context.isShow + "";
    }

    /**
     * 活动传递参数
     *
     * @return 活动传递参数
     */
    public String getParams() {
        return this.context.getPageParams();
    }

    /**
     * 获取当前全部应用
     * 
     * @return 当前所有应用
     */
    public String getAllApps() {
        // Keys are copied and sorted in natural string order, so the array lists apps by ascending
        // key, e.g. "a1" before "b2", whatever the map's iteration order.
        HashMap<String, AppConfig> apps = ConfigManager.getAppConfigs();
        Object[] appsKeys = apps.keySet().toArray();
        Arrays.sort(appsKeys);
        JSONArray ja = new JSONArray();
        for (Object key : appsKeys) {
            AppConfig appconfig = apps.get(key);
            JSONObject item = JsonUtil.toJSON(appconfig);
            String icon = appconfig.getIcon();
            // Only a non-empty icon is rewritten to a full resource path under that app's id;
            // otherwise the item keeps the icon value JsonUtil produced.
            if (!Tools.isStrEmpty(icon)) {
                // 加目录
                icon = ResourceManager.getResourcePathFormRes(appconfig.getAppId(), icon);
                item.put("icon", icon);
            }
            ja.add(item);
            JsonUtil.toJSON(appconfig);
        }
        return ja.toString();
    }

    /**
     * 获取应用文档路径
     *
     * @return 获取应用文档路径
     */
    public String getAppDocPath() {
        return ResourceManager.getDocDir();
    }

    /**
     * 删除下载的文件
     * 
     * @param json key
     */
    public void deleteDownFile(String json) {
        // Download operations share the instance returned by DownFileManagerBridge.getInstance for
        // this activity; json carries the download key.
        DownFileManagerBridge.getInstance(context).deleteDownFile(json);
    }

    /**
     * 暂停下载
     * 
     * @param json key
     */
    public void pauseDownFile(String json) {
        DownFileManagerBridge.getInstance(context).pauseDonwFile(json);
    }

    /**
     * 重新下载文件
     * 
     * @param url 下载文件的url和key，json字符串
     * @param json json字符串
     */
    public void reStartDownFile(String url, String json) {
        DownFileManagerBridge.getInstance(context).reStartDownFile(url, json);
    }

    /**
     * 启动一个计时器
     * 
     * @param interval 间隔，毫秒
     * @param uiModelId uiModel模版Id
     * @return 计时器Id
     */
    public String setInterval(String uiModelId, String interval) {
        // Each call builds a new task for the model. start gets a fixed first argument of 1000 and
        // the parsed interval, so a non-numeric interval throws NumberFormatException before
        // anything is stored.
        TimerTask task = new TimerTask(context);
        task.setModelId(uiModelId);
        task.start(1000, Integer.parseInt(interval));

        // Tasks are keyed by uiModelId, so a second call for the same model replaces the map
        // entry. The value returned to the script is the task's toString, not the map key.
        timerTasks.put(uiModelId, task);
        return task.toString();
    }

    /**
     * 停止计时器
     * 
     * @param timerId 计时器Id
     */
    public void clearInterval(String timerId) {
        // The argument is looked up as a key of timerTasks, whose keys are the uiModelId values
        // from setInterval; an unknown key returns quietly.
        TimerTask task = timerTasks.get(timerId);
        if (task == null) {
            return;
        }
        task.stop();
        timerTasks.remove(timerId);
    }

    /**
     * 停止所有计时器
     */
    public void clearAllInterval() {
        // Stops every stored task, then empties the map in one step after the loop, since removing
        // entries while iterating the key set would throw ConcurrentModificationException.
        for (String uiModelId : timerTasks.keySet()) {
            TimerTask task = timerTasks.get(uiModelId);
            if (task == null) {
                continue;
            }
            task.stop();
        }
        timerTasks.clear();
    }
    
    
    /**
     * 等待
     * 
     * @param json 信息
     */
    public void pause(String json) {
        // Both "time" (milliseconds) and "id" must be integer text, and parse failures propagate.
        // The thread is stored under the id string before it starts, so clearTimeout can find it
        // at once. When it wakes normally, the handler fires "setTimeout" plus the id, e.g. id 7
        // gives "setTimeout7".
        JSONObject obj = JSONObject.parseObject(json);
        String time = JsonUtil.getJsonString(obj, "time");
        String id = JsonUtil.getJsonString(obj, "id");
        MyThread myThread = new MyThread(Integer.parseInt(time), Integer.parseInt(id));
        timeoutTasks.put(id, myThread);
        myThread.start();
    }

    /**
     * 停止等待任务
     * 
     * @param json 信息
     */
    public void clearTimeout(String json) {
        // The argument is the id string used by pause, not JSON, and empty input is ignored.
        // Interrupting a thread that is still sleeping makes it post what=2, which the handler
        // ignores, so its callback does not fire.
        if (Tools.isStrEmpty(json)) {
            return;
        }
        MyThread myThread = timeoutTasks.get(json);
        if (myThread != null) {
            myThread.interrupt();
            timeoutTasks.remove(json);
        }
    }
    

    /**
     * 获取应用配置
     *
     * @return 应用配置
     */
    public String getCurrentAppConfig() {
        // Returns "{}" when the current app has no config, so the caller always gets object text.
        String appId = AppManager.getCurrentAppId();
        AppConfig config = ConfigManager.getAppConfig(appId);
        if (config == null)
            return "{}";
        return JsonUtil.toJSON(config).toJSONString();
    }

    /**
     * 修改客户端配置
     *
     * @param json 客户端配置
     */
    public void saveClientConfig(String json) {
        // Each declared field of ClientConfig, private ones included, is set from the key of the
        // same name when that value is present and is not the text "null". Values are assigned as
        // strings, so a field of another type throws IllegalArgumentException; that ends the loop
        // and skips the save, as a parse error also does.
        ClientConfig config = ConfigManager.getClientConfig();
        JSONObject obj;
        try {
            obj = JSONObject.parseObject(json);
            Field[] declaredFields = config.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                field.setAccessible(true);
                String temp = obj.getString("" + field.getName());
                if (temp != null && !"null".equals(temp)) {
                    field.set(config, temp);
                }
            }
            ConfigManager.saveClientConfig(config);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取客户端配置
     * 
     * @return 客户端配置
     */
    public String getClientConfig() {
        ClientConfig config = ConfigManager.getClientConfig();
        if (config == null) {
            return "{}";
        }
        return JsonUtil.toJSON(config).toJSONString();
    }

    /**
     * 弹出提示窗口，里面有确定按钮
     * 
     * @param param 提示信息
     */
    public void alert(String param) {
        // The dialog is bound to the activity, and its single button only dismisses it; nothing is
        // reported back to the caller.
        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.btn_star)
                .setTitle("message")
                .setMessage(param)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 打印日志
     * 
     * @param json 提示信息
     */
    public void log(String json) {
        // Logs under the fixed tag "emp". The two-argument overload lets the caller choose the
        // tag, and logE uses the same tag at error level.
        Log.i("emp", json);
    }

    /**
     * 打印日志
     * 
     * @param tag 标签
     * @param json 提示信息
     */
    public void log(String tag, String json) {
        Log.i(tag, json);
    }

    /**
     * 打印错误日志
     * 
     * @param json 提示信息
     */
    public void logE(String json) {
        Log.e("emp", json);
    }

    /**
     * 跳转系统安装程序
     * 
     * @param packageName 包名
     * @param activityName 启动activity的名字
     */
    public void openInstalledApp(String packageName, String activityName) {
        this.context.getPackageManager();
        // Builds an explicit launcher intent for the given package and activity class. If no such
        // component exists, startActivity throws ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(packageName, activityName);
        intent.setComponent(cn);
        this.context.startActivity(intent);
    }

    /**
     * 根据标签记录程序执行时间
     * 
     * @param tag 标签
     */
    public void timestamp(String tag) {
        // Delegates to DebugLog, which records a timing mark under the tag; createPage uses the
        // same call to mark its own steps.
        DebugLog.timestamp(tag);
    }

    /**
     * 弱展示IDE打断点的debug信息
     * 
     * @param json 传入JSON
     * @return 传出Wait或者有JSONObject
     */
    public org.json.JSONObject debug(String json) {
        // Unlike the other methods, this returns an org.json object produced by the activity
        // rather than a string.
        return this.context.debug(json);
    }

    /**
     * 应用APP的报名
     * 
     * @return 应用包名
     */
    public String getAppPackageName() {
        return this.context.getPackageName();
    }

    /**
     * 设置当前的应用
     * 
     * @param appId 应用的Id
     */
    public void setCurrentAppId(String appId) {
        // Records the id first, then calls adapte with the same id.
        AppManager.setCurrentAppId(appId);
        AppManager.adapte(appId);
    }

    /**
     * 设置当前皮肤
     * 
     * @param uiResId 皮肤的Id
     */
    public void setCurrentSkinId(String uiResId) {
        AppManager.setCurrentSkinId(uiResId);
    }

    /**
     * 获取当前的应用
     * 
     * @return 应用Id
     */
    public String getCurrentAppId() {
        return AppManager.getCurrentAppId();
    }

    /**
     * 获取context的全局变量
     * 
     * @param param key值
     * @return value
     */
    public String getContextValue(String param) {
        // Values are scoped to the current app id, and a missing key yields an empty string so the
        // script never receives null. setContextValue writes into the same per-app store.
        String value =
                ContextManager.getAppContext(AppManager.getCurrentAppId()).get(param);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * 设置context的全局变量
     * 
     * @param param key值
     * @param value 内容值
     */
    public void setContextValue(String param, String value) {
        ContextManager.getAppContext(AppManager.getCurrentAppId()).set(param, value);
    }

    /**
     * 调用桥(同步调用)
     * 
     * @param className 桥类
     * @param msg 执行任务的方法值
     * @return 返回的结果
     */
    public String fireBridgeMethod(String className, String msg) {
        // The bridge instance comes from EmpBridgeManager for this activity and class name. The
        // message must have "method". A non-empty "value" object selects a public method taking
        // one JSONObject; otherwise a public no-argument method is used, so "value": {} behaves
        // like no value.
        BaseBridge bridge = EmpBridgeManager.getBridge(this.context, className);

        try {
            JSONObject obj = JSONObject.parseObject(msg);
            String method = obj.getString("method");
            JSONObject params = new JSONObject();
            if (obj.containsKey("value")) {
                params = obj.getJSONObject("value");
            }

            String result = "";
            if (!params.isEmpty()) {
                Class<?> clazz = bridge.getClass();
                Method bridgeMethod = clazz.getMethod(method, new Class[] {JSONObject.class});
                if (bridgeMethod != null) {
                    Object invoke =
                            bridgeMethod.invoke(bridge, new Object[] {params});
                    // The return value is cast to String, so a bridge method returning another
                    // type fails with ClassCastException and is reported like any other error.
                    result = (String) invoke;
                }
                Log.d("invokeMethod", "class:" + clazz.getName() + ",method:" + method
                        + ",params:" + params);
            } else {
                Log4j.debug("baseauth", "无参数");
                Class<?> clazz = bridge.getClass();
                Method bridgeMethod = clazz.getMethod(method);
                if (bridgeMethod != null) {
                    Object invoke = bridgeMethod.invoke(bridge);
                    result = (String) invoke;
                }
                Log.d("invokeMethod", "class:" + clazz.getName() + ",method:" + method
                        + ",params:" + params);
            }

            return result;
        } catch (Throwable e) {
            // Every Throwable, including a null bridge or a missing method, is logged and turned
            // into ResultUtil's failure result, so the script always receives a string.
            e.printStackTrace();
            Log.e("invokeMethod", "invokeBridgeMethod occur error!", e);
            return ResultUtil.getFailureResult(e.toString()).toString();
        }

    }

    /**
     * 调用系统类方法
     * 
     * @param className 桥类
     * @param msg 执行任务的方法值
     * @return 返回的结果
     */
    public String fireStaticMethod(String className, String msg) {
        try {
            // Logs the raw request before parsing, so it appears even when parsing fails.
            Log.d("invokeMethod", "class:" + className + ",params:" + msg);
            JSONObject obj = JSONObject.parseObject(msg);
            String method = obj.getString("method");

            // json stays null when "value" is absent, and the method is still looked up with one
            // JSONObject parameter and called with null.
            JSONObject json = null;
            if (obj.containsKey("value")) {
                json = obj.getJSONObject("value");
            }

            String result = "";


            // The named class must offer a public method taking one JSONObject. clazz is passed as
            // the receiver, which invoke ignores for static methods; an instance method fails with
            // IllegalArgumentException and becomes a failure result.
            Class<?> clazz = Class.forName(className);
            Method staticMethod = clazz.getMethod(method, new Class[] {JSONObject.class});
            if (staticMethod != null) {
                Object invoke =
                        staticMethod.invoke(clazz, new Object[] {json});
                // The same String cast as in fireBridgeMethod applies, so a non-string return
                // lands in the catch below.
                result = (String) invoke;
            }
            Log.d("invokeMethod", "class:" + className + ",method:" + method + ",params:" + json);



            return result;
        } catch (Throwable e) {
            Log.e("invokeMethod", "invokeStaticMethod occur error!", e);
            return ResultUtil.getFailureResult(e.toString()).toString();
        }
    }


    /**
     * 跳转页面
     *
     * @param json 页面描述json
     */
    public void createPage(String json) {
        // Timestamps bracket the JSON parse for timing. Parsing sits outside the try, so a
        // malformed page throws fastjson's own exception, while a JSONException from
        // createPageOnStart is rethrown with a fixed message.
        DebugLog.timestamp("start excute java code");
        Log.d("", "page string size:" + json.length());
        JSONObject obj = JSONObject.parseObject(json);
        DebugLog.timestamp("end jsonstr to obj code");
        try {
            this.context.createPageOnStart(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("js 下传的json有误！");
        }
    }



    /**
     * 常用于开发阶段调试程序
     * 
     * @param json 提示信息
     */
    public void toast(String json) {
        Log4j.debug("toast" + json);
        // Text starting with "$M.values" is treated as a key and replaced by the current app's
        // language value; other text is shown as given.
        if (json != null && json.startsWith("$M.values")) {
            json = ValuesManager.getLanguageValue(AppManager.getCurrentAppId(), json);
        }
        Toast.makeText(this.context, json, Toast.LENGTH_SHORT).show();
    }

    /**
     * 包含js文件
     * 
     * @param pageurl 页面地址
     */
    public void includeJs(String pageurl) {
        FileInputStream fis = null;
        try {
            // The src url is resolved to a file path and the stream is evaluated by the page's
            // script engine. Any error is printed and ignored, and the finally block closes
            // whatever stream was opened.
            fis =
                    new FileInputStream(new File(ResourceManager.getResourcePathFromSrc(pageurl)));
            this.context.getJavascriptEngine().evaluate(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 包含文件
     * 
     * @param src 源
     */
    public void includeFile(String src) {
        // The /src-prefixed name is saved on the activity before the file is read, and a path
        // missing from the file system falls back to the asset path. The code is wrapped so
        // Emp.page.isRender is true while it runs and false afterwards. The ";" ends the last
        // statement even without a trailing semicolon, e.g. "a=1" becomes
        // "Emp.page.isRender=true;a=1;Emp.page.isRender=false;".
        final String filePath = "/src" + ResourceManager.convertHtmlFileName(src);
        this.context.saveIncludeFile(filePath);
        String page =
                ResourceManager
                        .convertHtmlFileName(ResourceManager.getResourcePathFromSrc(src));
        if (!FileUtil.isFileExist(page))
            page = ResourceManager.convertToAssetPath(page);
        Log.d("file", "include文件路径：" + page);
        final byte[] bytes = FileUtil.read(page);
        final StringBuffer templateBuffer = new StringBuffer();
        // Bytes are decoded with the platform default charset.
        String code = new String(bytes);
        templateBuffer.append("Emp.page.isRender=true;");
        templateBuffer.append(code);
        templateBuffer.append(";");
        templateBuffer.append("Emp.page.isRender=false;");
        code = templateBuffer.toString();
        this.context.getJavascriptEngine().evaluate(code);
    }


    /**
     * One-shot delay thread used by pause: it sleeps the given milliseconds, then posts a message
     * to mHandler, which runs the callback on the handler's thread.
     */
    private class MyThread extends Thread {

        private int time;

        private int id;

        public MyThread(int time, int id) {
            this.time = time;
            this.id = id;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so the real work is the sleep
            // below.
            super.run();
            Message message = new Message();
            try {
                Thread.sleep(time);
                message.what = 1;
                // obj is the boxed id, so the handler's "setTimeout" + msg.obj concatenation
                // yields its decimal text.
                message.obj = id;
            } catch (InterruptedException e) {
                // An interrupt leaves what=2 and no id. The message is still sent, but
                // handleMessage acts only on 1.
                message.what = 2;
            }
            mHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this bridge, so
     * EventManager callbacks run there rather than on the sleeping thread. This field initializer
     * runs before the constructor body.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {// 正常返回
                // The event name is "setTimeout" plus the id, and the text [] is passed as its
                // data.
                EventManager.callBack(context, "setTimeout" + msg.obj, "[]");
            }
        }
    };

     /**
      * State for the bottom slide window. initPostSlideWindow fills these fields from its config,
      * and the BowClientInfo callbacks read them later when the view asks for codes or login
      * state, so a second init call changes what earlier callbacks see too.
      */
     private BottomSlideView bottomSlideView;
     private String edgeToBottom;
     private String channelId;
     private String getCodeURL;
     private String bindClientReturnCodeURL;
     private JSONObject getCode;
     private JSONObject bindClientReturnCode;
     private String loginState;
     private String environment;
     //后大弹窗
     public void initPostSlideWindow(String config){
         // Null or empty config returns at once and leaves any earlier window and fields
         // untouched.
         if (config==null || config.isEmpty()){
             return;
         }

         // Missing keys leave the matching fields null; an empty or absent environment becomes
         // "0".
         JSONObject json = JSONObject.parseObject(config);
         edgeToBottom = json.getString("edgeToBottom");
         environment = json.getString("environment");
         loginState = json.getString("loginState");
         channelId = json.getString("channelId");
         getCodeURL = json.getString("getCodeURL");
         bindClientReturnCodeURL = json.getString("bindClientReturnCodeURL");
         bottomSlideView = new BottomSlideView(context);
         if (environment==null||environment.isEmpty()){
             environment = "0";
         }
         // "0" to "3" choose DEV, UAT, GRAY and PRO; any other value creates the view without
         // calling setEnvironment.
         switch (environment){
             case "0":
                 bottomSlideView.setEnvironment(BottomSlideView.EnvironmentMode.DEV);
                 break;
             case "1":
                 bottomSlideView.setEnvironment(BottomSlideView.EnvironmentMode.UAT);
                 break;
             case "2":
                 bottomSlideView.setEnvironment(BottomSlideView.EnvironmentMode.GRAY);
                 break;
             case "3":
                 bottomSlideView.setEnvironment(BottomSlideView.EnvironmentMode.PRO);
                 break;
         }
         // The library's local server host is taken from the client config on each init.
         DevUtils.getInstance().localServerHost = ConfigManager.getClientConfig().getSlideServerHost();
         // These request templates are reused and changed by every request: clientId, and for
         // getCode also boardSysId, are written into them before they are serialized as the body.
         getCode = json.getJSONObject("getCode");
         bindClientReturnCode = json.getJSONObject("bindClientReturnCode");
         BowClientInfo bowClientInfo = new BowClientInfo() {
             @Override
             public String getChannelId() {
                 return channelId;
             }

             @Override
             public void bindClientReturnCode(CallBack back) {
                 // A new OkHttpClient is made per request, and enqueue runs the call
                 // asynchronously, so the CallBack is invoked from OkHttp's worker thread, not the
                 // caller's.
                 OkHttpClient client = new OkHttpClient();
                 bottomSlideView.getAPPID();
                 // The view's app id becomes clientId in the JSON body posted to
                 // bindClientReturnCodeURL.
                 bindClientReturnCode.put("clientId",bottomSlideView.getAPPID());
                 RequestBody requestBody = RequestBody.create(MediaType.parse(
                         "application/json; charset=utf-8"),String.valueOf(bindClientReturnCode));
                 Request request = new Request.Builder().url(bindClientReturnCodeURL).post(requestBody).build();
                 Call call = client.newCall(request);
                 call.enqueue(new Callback() {
                     @Override
                     public void onFailure(Call call, IOException e) {
                         back.onFail(ErrorCode.REQUESTFAILED);
                     }

                     @Override
                     public void onResponse(Call call, Response response) throws IOException {
                         // With no body, neither callback runs, and a body that is not JSON
                         // reports REQUESTFAILED. A code equal to "000000" builds a reply with
                         // that code and an empty msg. Any other code still succeeds when "data"
                         // is present, copying the code and data.msg, and fails otherwise.
                         if (response.body()!=null){
                             JSONObject responJson = null;
                             try {
                                 String resultBody = response.body().string();
                                 responJson = JSON.parseObject(resultBody);
                             } catch (Exception e) {
                                 back.onFail(ErrorCode.REQUESTFAILED);
                                 return;
                             }
                             String code = responJson.getString("code");
                             boolean isTrue = TextUtils.equals(code , "000000");
                             if (isTrue){
                                 // data is read as text and parsed again; tempAuthCode and the
                                 // integer bindResult are copied when present, else left empty,
                                 // and bindResult is returned under the key bindStatus. Example:
                                 // data {"tempAuthCode":"t1","bindResult":1} yields
                                 // {"code":"000000","msg":"","data":{"bindStatus":"1",
                                 // "tempAuthCode":"t1"}}.
                                 JSONObject dataObj = JSON.parseObject(responJson.getString("data"));
                                 String tempAuthCode = "";
                                 if (dataObj.containsKey("tempAuthCode")){
                                     tempAuthCode = dataObj.getString("tempAuthCode");
                                 }
                                 String bindResult = "";
                                 if (dataObj.containsKey("bindResult")){
                                     bindResult = dataObj.getInteger("bindResult").toString();
                                 }
                                 String newJson = "{\"code\":\""+ "000000"+"\",\"msg\":\"\",\"data\":{"+
                                         "\"bindStatus\":\""+ bindResult +"\", "+
                                         "\"tempAuthCode\":\""+ tempAuthCode +"\"}}";
                                 back.onSuccess(newJson);
                             }else{
                                 if (responJson.containsKey("data")){
                                     JSONObject dataObj = JSON.parseObject(responJson.getString("data"));
                                     String tempAuthCode = "";
                                     if (dataObj.containsKey("tempAuthCode")){
                                         tempAuthCode = dataObj.getString("tempAuthCode");
                                     }
                                     String bindResult = "";
                                     if (dataObj.containsKey("bindResult")){
                                         bindResult = dataObj.getInteger("bindResult").toString();
                                     }
                                     String msg = "";
                                     if (dataObj.containsKey("msg")){
                                         msg = dataObj.getString("msg");
                                     }
                                     String newJson = "{\"code\":\""+ code +"\",\"msg\":\""+ msg +"\",\"data\":{"+
                                             "\"bindStatus\":\""+ bindResult +"\", "+
                                             "\"tempAuthCode\":\""+ tempAuthCode +"\"}}";
                                     back.onSuccess(newJson);
                                 }else{
                                     back.onFail(ErrorCode.REQUESTFAILED);
                                 }
                             }
                         }
                     }
                 });
             }

             @Override
             public void sendWebMethodToApp(String method, String param, WebCallBack callBack) {
                 // Every web method request is answered at once with retCode "0" and retMsg
                 // "failed", whatever method and param are.
                 callBack.callBack(method,"{\"retCode\":\"0\",\"retMsg\":\"failed\"}");
             }

             @Override
             public void getCode(CallBack back, boolean isdev) {
                 OkHttpClient client = new OkHttpClient();
                 // channelId goes in as boardSysId and the view's app id as clientId before the
                 // body is posted to getCodeURL.
                 getCode.put("boardSysId",channelId);
                 getCode.put("clientId",bottomSlideView.getAPPID());
                 RequestBody requestBody = RequestBody.create(MediaType.parse(
                         "application/json; charset=utf-8"),String.valueOf(getCode));
                 Request request = new Request.Builder().url(getCodeURL).post(requestBody).build();
                 Call call = client.newCall(request);
                 call.enqueue(new Callback() {
                     @Override
                     public void onFailure(Call call, IOException e) {
                         back.onFail(ErrorCode.REQUESTFAILED);
                         Log.e("IOException", e.toString());
                     }

                     @Override
                     public void onResponse(Call call, Response response) throws IOException {
                         // Same response handling as bindClientReturnCode, except that bindStatus
                         // is read under its own name and every reply adds a fixed mandateStatus
                         // of "1".
                         if (response.body()!=null){
                             JSONObject responJson = null;
                             try {
                                 String resultBody = response.body().string();
                                 responJson = JSON.parseObject(resultBody);
                             } catch (Exception e) {
                                 back.onFail(ErrorCode.REQUESTFAILED);
                                 return;
                             }
                             String code = responJson.getString("code");
                             boolean isTrue = TextUtils.equals(code , "000000");
                             if (isTrue){
                                 JSONObject dataObj = JSON.parseObject(responJson.getString("data"));
                                 String tempAuthCode = "";
                                 if (dataObj.containsKey("tempAuthCode")){
                                     tempAuthCode = dataObj.getString("tempAuthCode");
                                 }
                                 String bindStatus = "";
                                 if (dataObj.containsKey("bindStatus")){
                                     bindStatus = dataObj.getInteger("bindStatus").toString();
                                 }
                                 // Example: code "000000" with data {"bindStatus":0} and no
                                 // tempAuthCode gives data {"mandateStatus": "1","bindStatus":"0",
                                 // "tempAuthCode":""}.
                                 String newJson = "{\"code\":\""+ code +"\",\"msg\":\"\",\"data\":{"+
                                         "\"mandateStatus\": \""+"1"+"\","+
                                         "\"bindStatus\":\""+ bindStatus +"\", "+
                                         "\"tempAuthCode\":\""+ tempAuthCode +"\"}}";
                                 back.onSuccess(newJson);
                             }else{
                                 if (responJson.containsKey("data")){
                                     JSONObject dataObj = JSON.parseObject(responJson.getString("data"));
                                     String tempAuthCode = "";
                                     if (dataObj.containsKey("tempAuthCode")){
                                         tempAuthCode = dataObj.getString("tempAuthCode");
                                     }
                                     String bindStatus = "";
                                     if (dataObj.containsKey("bindStatus")){
                                         bindStatus = dataObj.getInteger("bindStatus").toString();
                                     }
                                     String msg = "";
                                     if (dataObj.containsKey("msg")){
                                         msg = dataObj.getString("msg");
                                     }
                                     String newJson = "{\"code\":\""+ code +"\",\"msg\":\""+ msg +"\",\"data\":{"+
                                             "\"mandateStatus\": \""+"1"+"\","+
                                             "\"bindStatus\":\""+ bindStatus +"\", "+
                                             "\"tempAuthCode\":\""+ tempAuthCode +"\"}}";
                                     back.onSuccess(newJson);
                                 }else{
                                     back.onFail(ErrorCode.REQUESTFAILED);
                                 }
                             }
                         }
                     }
                 });
             }

             @Override
             public void loginState(CallBack back) {
                 // A loginState of "0" selects the first status text and any other value the
                 // second; the raw loginState is returned as retCode.
                 String state = "登录中";
                 if (!loginState.equals("0")) {
                     state = "登出中";
                 }

                 String newJson = "{\"retCode\":\""+ loginState +"\",\"retMsg\":\""+ state +"\"}";
                 back.onSuccess(newJson);
             }
         };
         // The last argument is 45 dp converted to pixels plus the navigation bar height; at
         // density 3 with a 126-pixel bar, that is 135 + 126 = 261 pixels.
         bottomSlideView.init(context, bowClientInfo,
                 AutoSizeUtils.dp2px(context, 45.0f) + Tools.getNavigationBarHeight(this.context));
     }

     public void showPostSlideWindow(String isShow){
        // Does nothing before initPostSlideWindow has created the view; "1" shows it, "0" hides
        // it, and other values are ignored.
        if(bottomSlideView==null){
            return;
        }
        if (isShow.equals("1")){
            bottomSlideView.show();
        } else if (isShow.equals("0")) {
            bottomSlideView.hide();
        }
     }


    /**
     * 判断是否是调试环境
     *
     * @return 是调试环境(true)，反之(false)
     */
     public String checkDebug(){
        // Always reports the text "false", whatever the build.
        return "false";
    }

    /**
     * 显示系统弹窗
     * @param param 提示信息
     */
    public void showSystemAlert(String param){
    }

}
