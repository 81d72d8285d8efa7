/*
 * Supplies permission-related UI helpers. It has a static warning dialog and an instance-level
 * consent dialog that reports the user's choice through Listener. It also defines the request
 * codes for the permission groups and maps each code to a Chinese display name.
 */
package com.peldelia.emp.client.core.permissions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.peldelia.emp.client.core.R;

public class PermissionUtils {


    public static final String ERROR_CONTEXT_TYPE = "Context type is not an Activity, can't use for request permission!";
    public static final String REQUEST_IDENTIFIER = "REQUEST_FOR_PERMISSION";

    /**
     * The codes run consecutively from 512 to 520, one per permission group; getGroupName maps
     * each to a name, so a new group needs a matching case there.
     */
    public static final int REQUEST_PERMISSION_GROUP_CALENDAR = 512;
    public static final int REQUEST_PERMISSION_GROUP_CALLS = 513;
    public static final int REQUEST_PERMISSION_GROUP_CAMERA = 514;
    public static final int REQUEST_PERMISSION_GROUP_CONTACTS = 515;
    public static final int REQUEST_PERMISSION_GROUP_LOCATION = 516;
    public static final int REQUEST_PERMISSION_GROUP_AUDIO = 517;
    public static final int REQUEST_PERMISSION_GROUP_PHONE = 518;
    public static final int REQUEST_PERMISSION_GROUP_SMS = 519;
    public static final int REQUEST_PERMISSION_GROUP_STORAGE = 520;


    /**
     * Builds and shows a dialog with a fixed title and the caller's message; no buttons are set on
     * it.
     */
    public static void showPermissionWarn(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("APP权限管理")
                .setMessage(msg)
                .show();
    }

    /**
     * Holds the listener from the most recent hegui call; the button handlers below use the final
     * parameter of that call rather than this field.
     */
    private Listener listener;


    /**
     * Shows a consent dialog styled with R.style.Dialog and carrying a fixed privacy statement.
     * The positive button calls onYes(true) and the negative button calls onYes(false). Dismissing
     * the dialog without a button calls neither.
     */
    public void hegui(Context context, final Listener listener) {
        this.listener = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog);


        builder.setTitle("用户隐私合规声明");
        builder.setMessage("App 支付宝登录”SDK由支付宝（中国）网络技术有限公司（以下简称“我们”）为您提供服务，实现了商家通过使用该产品，可以让用户在商户端的App内使用支付宝" +
                "账号快速登录。第三方应用集成“App支付宝登录”SDK提供上述服务的过程中，我们将会采集常用设备信息（如IMEI/IMSI、SIM卡序列号/MAC地址）、网络信息以及地理位置信息，用于保障" +
                "用户的账号安全，除上述信息之外，我们不会通过第三方应用收集用户的其他个人数据信息。此外，如您希望了解我们如何保护及处理您的信息，您可参阅《支付宝隐私权政策》");
        builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onYes(true);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onYes(false);
            }
        });
        builder.show();
    }


    /**
     * Receives the consent dialog's result: b is true for the positive button and false for the
     * negative one.
     */
    public static interface Listener {
        void onYes(boolean b);
    }

    /**
     * Any code outside 512–520 matches no case and falls through with the initial empty name; for
     * example, getGroupName(600) returns an empty name.
     */
    public static String getGroupName(int requestCode) {
        String  name ="";
        switch (requestCode) {
            case REQUEST_PERMISSION_GROUP_CALENDAR:
                name = "日历";
                break;
            case REQUEST_PERMISSION_GROUP_CALLS:
                name = "通话记录";
                break;
            case REQUEST_PERMISSION_GROUP_CAMERA:
                name = "照相机";
                break;
            case REQUEST_PERMISSION_GROUP_CONTACTS:
                name = "手机联系人";
                break;
            case REQUEST_PERMISSION_GROUP_LOCATION:
                name = "地理位置";
                break;
            case REQUEST_PERMISSION_GROUP_AUDIO:
                name = "麦克风";
                break;
            case REQUEST_PERMISSION_GROUP_PHONE:
                name = "手机标识码等";
                break;
            case REQUEST_PERMISSION_GROUP_SMS:
                name = "短信/拨号";
                break;
            case REQUEST_PERMISSION_GROUP_STORAGE:
                name = "文件存储";
                break;
        }
        return name;
    }
}
