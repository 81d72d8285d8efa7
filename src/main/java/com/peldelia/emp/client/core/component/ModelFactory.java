/*
 * Turns a JSON widget description into a native model object by reading its "model" field.
 * createObject maps known names to fixed constructors and passes a few extra fields to the widgets
 * that need them. Any other name goes to createModel, which first checks the extension registry in
 * ExtenedManager and otherwise loads the name as a class by reflection. createModel accepts the
 * class only if it extends WidgetModel. A JSONException while reading, or a failed class lookup or
 * instantiation, makes the methods return null.
 */
package com.peldelia.emp.client.core.component;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.cameraview.NativeCameraView;
import com.peldelia.emp.client.core.component.seekbar.NativeSeekBar;
import com.peldelia.emp.client.core.datepicker.NativeDateView;
import com.peldelia.emp.client.core.gesturepwd.NativeGesturePassword;
import com.peldelia.emp.client.core.handwritten.NativeSignature;
import com.peldelia.emp.client.core.nativeAbility.bluetoothprint.BluetoothManager;
import com.peldelia.emp.client.core.nativemodel.WidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeButton;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeCheckBox;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeDate;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeDocView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeFlyme;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeImage;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeImageEditView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeImageGraffiti;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeInputText;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeLabel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeMap;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePickerView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePickerView2;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeProgress;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeRadioGroup;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeSpinner;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeSwitchButton;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeTencentMap;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeVIPNativeVideo;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWKWebView;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWebView;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.camera.NativeCamera;
import com.peldelia.emp.client.core.nativemodel.mydefined.draggridview.NativeDragGridView;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeExpandListView;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeListView;
import com.peldelia.emp.client.core.nativemodel.mydefined.nestscrollview.NativeNestScrollView;
import com.peldelia.emp.client.core.nativemodel.mydefined.sidemenu.NativeSideMenu;
import com.peldelia.emp.client.core.nativemodel.mydefined.tab.NativeTab;
import com.peldelia.emp.client.core.nativemodel.mydefined.tabhost.NativeTabHost;
import com.peldelia.emp.client.core.nativemodel.mydefined.viewpager.NativeViewPager;
import com.peldelia.emp.client.core.nativemodel.other.NativeAjax;
import com.peldelia.emp.client.core.nativemodel.other.NativeAjaxOk;
import com.peldelia.emp.client.core.nativemodel.other.NativeDialog;
import com.peldelia.emp.client.core.nativemodel.other.NativeDownFile;
import com.peldelia.emp.client.core.nativemodel.other.NativeEmail;
import com.peldelia.emp.client.core.nativemodel.other.NativeInit;
import com.peldelia.emp.client.core.nativemodel.other.NativeSensor;
import com.peldelia.emp.client.core.slider.NativeSideBar;
import com.peldelia.emp.client.core.yearcalendar.NativeYearCalendar;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.extend.ExtenedManager;
import com.peldelia.emp.client.uitl.Tools;

import org.NativeCordovaWebView;

/**
 * 组件工厂
 *
 */
public class ModelFactory {

    /**
     * Names are matched exactly and case-sensitively against string literals, and each match
     * returns a new instance built with the activity; a few JSON names differ from the class they
     * create, such as DownLoadTask, NativeVideo and NestScrollView.
     */
    public static IModel createObject(BaseActivity activity, JSONObject json) {

        // A JSONException from reading any field, including the extra ones some branches read, is
        // handled by the catch below, and the method then returns null.
        try {
            // json对象中model属性
            String type = json.getString("model");
            // 初始化界面 - 画布
            if ("NativePanel".equals(type)) {
             return  new NativePanel(activity);
                // 初始化界面 - 文本
            } else if ("NativeLabel".equals(type)) {
            	return  new NativeLabel(activity);
                // 初始化界面 - 按钮
            } else if ("NativeButton".equals(type)) {
            	return  new NativeButton(activity);
                // 初始化界面 - 图片
            } else if ("NativeImage".equals(type)) {
            	return  new NativeImage(activity);
                // 初始化界面 - 输入框
            } else if ("NativeInputText".equals(type)) {
                // widgetType is optional: setWidgetType is called only when the field is present
                // and non-empty.
                NativeInputText inputText = new NativeInputText(activity);
                if (!Tools.isStrEmpty(json.getString("widgetType"))) {
                    inputText.setWidgetType(json.getString("widgetType"));
                }
                return inputText;
                // 初始化界面 - 选择框(自定义)
            } else if ("NativeSpinner".equals(type)) {
            	return  new NativeSpinner(activity);
                // 初始化界面 - 日期按钮(自定义)
            } else if ("NativeDate".equals(type)) {
            	return  new NativeDate(activity);
                // 初始化界面 - 单选按钮组
            } else if ("NativeRadioGroup".equals(type)) {
            	return  new NativeRadioGroup(activity);
                // 初始化界面 - 复选框
            } else if ("NativeCheckBox".equals(type)) {
            	return  new NativeCheckBox(activity);
                // 初始化界面 - 菜单页面(底部导航按钮)
            } else if ("NativeTabHost".equals(type)) {
            	return  new NativeTabHost(activity);
            }

            // 初始化界面 - 网络请求
            else if ("NativeAjax".equals(type)) {
            	return  new NativeAjax(activity);
                // 初始化界面 - 对话框
            } else if ("NativeDialog".equals(type)) {
                // dialogType follows the same rule as widgetType: setDialogType is skipped when it
                // is empty.
                NativeDialog dialog = new NativeDialog(activity);
                if (!Tools.isStrEmpty(json.getString("dialogType"))) {
                    dialog.setDialogType(json.getString("dialogType"));
                }
                return dialog;
            } else if ("NativeWebView".equals(type)) {
                return new NativeWebView(activity);
                // 初始化界面 - 高版本webkit内核
            } else if ("NativeWKWebView".equals(type)) {
                return new NativeWKWebView(activity);
                //初始化界面 - 文档分享地址
            } else if ("NativeDocView".equals(type)) {
                return new NativeDocView(activity);
                //初始化界面 - cordova加载三方插件
            } else if ("NativeCordovaWebView".equals(type)) {
                // NativeCordovaWebView comes from the org package rather than this client's
                // packages, yet it is returned in the same way as the others.
                return new NativeCordovaWebView(activity);
                // 初始化界面 - 进度条
            } else if ("NativeProgress".equals(type)) {
                // Unlike widgetType and dialogType, barType is passed on without an emptiness
                // check, so whatever getString returns reaches setProgressBarType.
                NativeProgress nativeProgress = new NativeProgress(activity);
                nativeProgress.setProgressBarType(json.getString("barType"));
                return nativeProgress;
                // 初始化界面 - 自定义的listview（自带刷新、加载更多、自定义分割线等功能
            } else if ("NativeListView".equals(type)) {
                return new NativeListView(activity);
                //初始化界面 - 自定义动画拖动框
            } else if ("NativeDragGridView".equals(type)) {
                return new NativeDragGridView(activity);
                // 初始化界面 - 文件下载
            } else if ("DownLoadTask".equals(type)) {
                // Scripts must use the JSON name DownLoadTask here; the name NativeDownFile would
                // fall through to createModel.
                return new NativeDownFile(activity);
                // 初始化界面 - 二级可折叠的listview
            } else if ("NativeExpandListView".equals(type)) {
                return new NativeExpandListView(activity);
                // 发送邮件
            } else if ("NativeEmail".equals(type)) {
                return new NativeEmail(activity);
                // 初始化应用程序
            } else if ("NativeInit".equals(type)) {
                return new NativeInit(activity);
                // 初始化轮播
            } else if ("NativeViewPager".equals(type)) {
                return new NativeViewPager(activity);
                // 初始化tab页面
            } else if ("NativeTab".equals(type)) {
                return new NativeTab(activity);
                // 百度地图
            } else if ("NativeMap".equals(type)) {
                return new NativeMap(activity);
                // 照相，拍照，录音
            } else if ("NativeCamera".equals(type)) {
                return new NativeCamera(activity);
                // 播放本地和网络视频
            } else if ("NativeVideo".equals(type)) {
                // NativeVideo is served by NativeVIPNativeVideo.
                return new NativeVIPNativeVideo(activity);
                // 手势密码
            } else if ("NativeGesturePassword".equals(type)) {
                return new NativeGesturePassword(activity);
                // 切换按钮
            } else if ("NativeSwitchButton".equals(type)) {
                return new NativeSwitchButton(activity);
                // 调节拖动条
            } else if ("NativeSeekBar".equals(type)) {
                return new NativeSeekBar(activity);
                // 侧边栏
            } else if ("NativeSideMenu".equals(type)) {
                return new NativeSideMenu(activity);
                // 侧滑
            } else if ("NativeSideBar".equals(type)) {
                return new NativeSideBar(activity);
                // 自定义日期
            } else if ("NativeDateView".equals(type)) {
                return new NativeDateView(activity);
                // 自定义年历
            } else if ("NativeYearCalendar".equals(type)) {
                return new NativeYearCalendar(activity);
                //签名
            } else if ("NativeSignature".equals(type)) {
                return new NativeSignature(activity);
                // 重力感应，旋转屏幕
            } else if ("NativeSensor".equals(type)) {
                return new NativeSensor(activity);
                // 图片涂鸦
            } else if ("NativeImageGraffiti".equals(type)) {
                return new NativeImageGraffiti(activity);
                //摄像
            } else if ("NativeCameraView".equals(type)) {
                return new NativeCameraView(activity);
                //嵌套滑动
            } else if ("NestScrollView".equals(type)) {
                // This name lacks the Native prefix, so NativeNestScrollView as a model name would
                // not match and would fall through to createModel.
                return new NativeNestScrollView(activity);
                //腾讯地图
            } else if ("NativeTencentMap".equals(type)) {
                return new NativeTencentMap(activity);
                //flyme
            } else if ("NativeFlyme".equals(type)) {
                return new NativeFlyme(activity);
                //picker view
            } else if ("NativePickerView".equals(type)) {
                return new NativePickerView(activity);
                //picker view
            } else if ("NativePickerView2".equals(type)) {
                return new NativePickerView2(activity);
                //图片编辑
            } else if ("NativeImageEditView".equals(type)) {
                return new NativeImageEditView(activity);
                //蓝牙打印
            } else if ("BluetoothManager".equals(type)) {
                // BluetoothManager is built here like the widgets; it only has to satisfy IModel
                // to be returned.
                return new BluetoothManager(activity);
            } else if ("NativeAjaxOk".equals(type)) {
                return new NativeAjaxOk(activity);
            }

            // Names not matched above go to createModel. A name that is also registered as an
            // extension is still created by the fixed branch above, so built-in names cannot be
            // overridden through the registry.
            return createModel(type, activity);

        } catch (JSONException e) {
            // After printing the stack trace, the method falls through to return null, so callers
            // must handle a missing model.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Instantiates the resolved class through its no-argument constructor, so any widget created
     * here needs an accessible no-argument constructor. The activity is supplied afterwards
     * through setContext, instead of through the constructor as in createObject.
     */
    public static IModel createModel(String clsName, BaseActivity activity) {
        try {
            IModel model = null;
            // 优先使用扩展注册的组件类，否则按类名加载
            Class cls = ExtenedManager.extendWidgetModel.get(clsName);
            // Class.forName is called with initialize false, so static initializers do not run at
            // lookup but when newInstance creates the object. The name must be a fully qualified
            // class name, e.g. com.example.MyWidget, for this lookup to find an unregistered
            // class.
            if(cls == null) {
                cls = Class.forName(clsName, false, ModelFactory.class.getClassLoader());
            }
            // Checking the hierarchy before instantiation keeps the later cast to WidgetModel for
            // setContext valid; a class outside it is logged and yields null without being
            // constructed.
            if (!WidgetModel.class.isAssignableFrom(cls)) {
                Log.e("create model", "create model error:" + clsName);
                return null;
            }
            // A missing or inaccessible no-argument constructor, or an abstract class, surfaces as
            // InstantiationException or IllegalAccessException and is handled by the catch below.
            model = (IModel) cls.newInstance();
            ((WidgetModel) model).setContext(activity);
            return model;
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            // Lookup and instantiation failures share one log message and all return null, the
            // same result createObject gives for unreadable JSON.
            Log.e("create model", "create model error:" + clsName);
            return null;
        }
    }
}
