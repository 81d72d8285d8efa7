/*
 * Singleton navigation helper that switches pages and plays the transition animation. getInstance
 * stores the calling activity in the static myContext, which goTo and changeAnimation then use, so
 * the activity last passed to getInstance is the one that navigates. goTo either hands the page to
 * a BaseGroupActivity parent or starts the Activity class held by an App ActivityModel, then
 * overrides the transition. getActivitiesByApplication separately reads the running activities out
 * of framework internals by reflection.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.activitys.BaseGroupActivity;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 页面跳转及切换动画。
 */
public class UliftVCProgram {
    /**
     * Animation names recognised by changeAnimation; null or any other string gets the slide-right
     * pair.
     */
    public final static String ANIMATION_SLIDELEFT = "slideleft";
    public final static String ANIMATION_SLIDERIGHT = "slideright";
    public final static String ANIMATION_SLIDEUP = "slideup";
    public final static String ANIMATION_SLIDEDOWN = "slidedown";
    public final static String ANIMATION_FADE = "fade";
    public final static String ANIMATION_ZOOM = "zoom";

    private static UliftVCProgram activityProgram;
    /**
     * Shared by every caller; holds the activity passed in the latest getInstance call.
     */
    static Activity myContext;

    private UliftVCProgram() {
    }

    /**
     * Each call sets myContext to its context, so navigation and animation run on the calling
     * activity.
     */
    public static UliftVCProgram getInstance(Activity context) {
        // Created once under the class lock; the inner check stops two threads that both saw null
        // from creating two instances.
        if (activityProgram == null) {
            synchronized (UliftVCProgram.class) {
                if (UliftVCProgram.activityProgram == null) {
                    UliftVCProgram.activityProgram = new UliftVCProgram();

                }
            }
        }
        myContext = context;
        return UliftVCProgram.activityProgram;
    }

    /**
     * 启动新的文件
     *
     * @param pageUrl   要导航的url
     * @param paramJSON 传递的参数
     * @param isObject   传递的参数是json还是obj  isobject 为false 需要是json 或者 string
     * @param animation 要显示的动画效果
     */
    public  void goTo(String pageUrl, String paramJSON, String animation,boolean isObject) {

        // Inside a BaseGroupActivity, the parent handles the page through goBack and no activity
        // is started here.
        if (myContext.getParent() instanceof BaseGroupActivity) {
            BaseGroupActivity parentActivity = (BaseGroupActivity) myContext
                    .getParent();
            parentActivity.goBack(pageUrl, paramJSON,isObject);

        } else {
            App appInfo = (App) myContext.getApplicationContext();
            ActivityModel instance = appInfo
                    .getTopActivityModelByUrl(getReallyPage(pageUrl));
            if (instance == null) {
                Log.v("==========", "没有被启动过！");
                // No running page for this url: a model from getInstance is launched with NEW_TASK
                // and CLEAR_TASK, which clears the existing task. If getInstance returns null,
                // nothing happens, not even the animation.
                instance = appInfo.getInstance();
                if (instance != null) {
                    Intent intent = new Intent();
                    intent.setClassName(myContext.getApplication(),
                            instance.getClassName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("jsonData", paramJSON);
                    intent.putExtra("jsUrl", getReallyPage(pageUrl));
                    intent.putExtra("model", instance.getClassName());
                    intent.putExtra("paramIsObject",isObject);
                    instance.setUsed(true);
                    // The stack record keeps the raw pageUrl, while the jsUrl extra holds the
                    // resolved path.
                    instance.setPageUrl(pageUrl);
                    appInfo.getStack().add(instance);
                    myContext.startActivity(intent);
                    changeAnimation(animation);
                }

            } else {
                // Page already running: its class is started again with the new extras, with no
                // task flags, no model extra and no stack push.
                Intent intent = new Intent();

                intent.setClassName(myContext.getApplication(),
                        instance.getClassName());
                intent.putExtra("jsonData", paramJSON);
                intent.putExtra("jsUrl", getReallyPage(pageUrl));
                intent.putExtra("paramIsObject",isObject);
                myContext.startActivity(intent);
                // overridePendingTransition has to follow startActivity to apply to that
                // transition.
                changeAnimation(animation);
            }
        }

    }



    /**
     * 动画
     *
     * @param animation
     */
    private void changeAnimation(String animation) {
        // Each name maps to an in and out anim resource pair looked up by name, e.g. "fade" to
        // fade_in and fade_out.
        if (ANIMATION_SLIDELEFT.equals(animation)) {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "push_left_in"), ResourceUtil.getAnimId(myContext, "push_left_out"));
        } else if (ANIMATION_SLIDERIGHT.equals(animation)) {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "push_right_in"), ResourceUtil.getAnimId(myContext, "push_right_out"));
        } else if (ANIMATION_SLIDEUP.equals(animation)) {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "push_up_in"), ResourceUtil.getAnimId(myContext, "push_up_out"));
        } else if (ANIMATION_SLIDEDOWN.equals(animation)) {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "push_down_in"), ResourceUtil.getAnimId(myContext, "push_down_out"));
        } else if (ANIMATION_FADE.equals(animation)) {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "fade_in"), ResourceUtil.getAnimId(myContext, "fade_out"));
        } else if (ANIMATION_ZOOM.equals(animation)) {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "zoom_in"), ResourceUtil.getAnimId(myContext, "zoom_out"));
        } else {
            myContext.overridePendingTransition(ResourceUtil.getAnimId(myContext, "push_right_in"), ResourceUtil.getAnimId(myContext, "push_right_out"));
        }
    }

    /**
     * Resolves the url to a resource path, then applies the HTML file name conversion to it.
     */
    protected String getReallyPage(String url) {
        String realPath = ResourceManager.getResourcePathFromSrc(url);
        return ResourceManager.convertHtmlFileName(realPath);
    }

    /**
     * Follows Application.mLoadedApk, its mActivityThread and that object's mActivities map, then
     * reads each record's activity field into the list. Returns an empty list if mActivities is
     * not a Map, and null if any lookup or access throws.
     */
    public List<Activity> getActivitiesByApplication(Application application) {
        List<Activity> list = new ArrayList<Activity>();
        try {
            Field mLoadedApkField = Application.class
                    .getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(application);
            Field mActivityThreadField = mLoadedApk.getClass()
                    .getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Field mActivitiesField = mActivityThread.getClass()
                    .getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object mActivities = mActivitiesField.get(mActivityThread);
            if (mActivities instanceof Map) {
                Map<Object, Object> activities = (Map<Object, Object>) mActivities;
                Set<Entry<Object, Object>> s = activities.entrySet();
                Iterator<Entry<Object, Object>> iterator = s.iterator();
                while (iterator.hasNext()) {
                    Entry<Object, Object> next = iterator.next();
                    Object activityClientRecord = next.getValue();
                    Log.v("classStr=====", activityClientRecord.getClass().toString());
                    Class recordClass = activityClientRecord.getClass();
                    Field mActivityField = recordClass.getDeclaredField("activity");
                    mActivityField.setAccessible(true);
                    Activity activity = (Activity) mActivityField.get(activityClientRecord);
                    list.add(activity);
                }
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        }

        return list;
    }

}
