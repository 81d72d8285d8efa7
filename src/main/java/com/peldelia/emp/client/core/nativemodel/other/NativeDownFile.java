/*
 * Downloads a remote file to a local path and reports progress and results as events named by the
 * model id plus "onSuccess", "onFailure" or "onLoading". On Android 6.0 and later, start puts the
 * download behind storage permission. It stores the last request outcome in shared preferences, so
 * after a permanent denial it sends the user to the app's settings page instead of asking again.
 * doStart and reStart validate and resolve the URL and path, then build a DownFile that runs the
 * transfer. stop and reStart work on the same downFile field.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.downfile.DownFile;
import com.peldelia.emp.client.core.component.downfile.DownFileProcess;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.CommonDialog;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.util.List;

public class NativeDownFile extends BaseOtherNative {

    /**
     * Set only through setRemoteUrl, which reStart calls; getUrl returns it, and stop uses it when
     * it has to build a DownFile.
     */
    private String url;
    private String fillName;
    /**
     * Holds the download most recently created by doStart, reStart or stop; each of those replaces
     * it.
     */
    private DownFile downFile;
    BaseActivity context;
    /**
     * Static and public, so a single pending settings-page handler is shared by all instances. It
     * is assigned just before goToSettingPermission(…, 624) and cleared when its handler runs or
     * when that dialog is cancelled.
     */
    public static StoragePermissionCallBack callBack;

    /**
     * The handlers assigned in this class only act on the strings "true" and "false"; any other
     * value is just logged before the handler clears itself.
     */
    public interface StoragePermissionCallBack {
        void storagePermission(String status);
    }

    public NativeDownFile(BaseActivity context) {
        this.context = context;
    }

    public void start() {
        // 适配6.0动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the whole storage group is already granted, the download starts at once and the
            // preferences are neither read nor written.
            if (XXPermissions.isGranted(context, Permission.Group.STORAGE)) {
                doStart();
            } else {
                // 有未被授予且拒绝后点击不再询问的权限，此时弹出提示框引导用户前往权限设置打开权限
                SharedPreferences stPreferences = context.getSharedPreferences("requestStoragePermission", Activity.MODE_PRIVATE);
                // no permission
                String status = stPreferences.getString("storagePermissionStatus", "0");
                if (status.equals("3")) {
                    // 此时不再提示申请
                    callBack = new StoragePermissionCallBack() {
                        @Override
                        public void storagePermission(String status) {
                            Log.d("storagePermission", status);
                            if (status.equals("false")) {
                                // 记录权限管理设置页申请权限结果
                                EventManager.callBack(context,
                                        getModelId() + "onFailure", "没有存储权限",
                                        "2");
                            } else if (status.equals("true")) {
                                doStart();
                            }
                            callBack = null;
                        }
                    };
                    goToSettingPermission("存储权限已关闭", "如需打开权限，请到设置-应用-权限管理-存储权限中开启。",
                            624);
                } else {
                    // 用CommonDialog来弹出申请
                    final CommonDialog commonDialog = new CommonDialog(context);
                    // This explanation dialog comes before the system prompt; choosing the
                    // negative button reports failure code "2" without ever asking the system.
                    commonDialog.setMessage("申请使用您手机的“存储”权限，以用于文件下载、保存等，该权限是重要权限。如您拒绝，可能无法正常使用该功能。")
                            .setTitle("存储权限").setNegtive("暂不同意").setPositive("同意").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick(BaseActivity activity) {
                            commonDialog.dismiss();
                            XXPermissions.with(NativeDownFile.this.context)
                                    //申请存储权限
                                    .permission(Permission.Group.STORAGE)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            // When only part of the group is granted, all is false
                                            // and nothing follows: no download and no failure
                                            // event.
                                            if (all) {
                                                context.getSharedPreferences("requestStoragePermission", Activity.MODE_PRIVATE).edit().putString("storagePermissionStatus", "1").commit();
                                                doStart();
                                            }
                                        }
                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {

                                            // A permanent denial stores "3", so later start calls
                                            // skip the system prompt and go straight to the
                                            // settings dialog.
                                            if (never) {
                                                context.getSharedPreferences("requestStoragePermission", Activity.MODE_PRIVATE).edit().putString("storagePermissionStatus", "3").commit();
                                                callBack = new StoragePermissionCallBack() {
                                                    @Override
                                                    public void storagePermission(String status) {
                                                        Log.d("storagePermissionNever", status);
                                                        if (status.equals("false")) {
                                                            // 记录权限管理设置页申请权限结果
                                                            EventManager.callBack(context,
                                                                    getModelId() + "onFailure", "没有存储权限",
                                                                    "2");
                                                        } else if (status.equals("true")) {
                                                            doStart();
                                                        }
                                                        callBack = null;
                                                    }
                                                };
                                                goToSettingPermission("存储权限已关闭", "如需打开权限，请到设置-应用-权限管理-存储权限中开启。",
                                                        624);
                                            } else {
                                                // A plain denial stores "2"; the next start call
                                                // shows the explanation dialog again.
                                                context.getSharedPreferences("requestStoragePermission", Activity.MODE_PRIVATE).edit().putString("storagePermissionStatus", "2").commit();
                                                // 记录一般申请权限结果
                                                EventManager.callBack(context,
                                                        getModelId() + "onFailure", "没有存储权限",
                                                        "2");
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onNegtiveClick() {
                            commonDialog.dismiss();
                            EventManager.callBack(context,
                                    getModelId() + "onFailure", "没有存储权限",
                                    "2");
                        }
                    });
                    commonDialog.show();
                }
            }
        } else {
            // 6.0以下机器不用处理
            doStart();
        }
    }

    /**
     * Reads the "remoteUrl" and "localPath" properties, so setPro must have supplied them first. A
     * missing URL fails with code "0" and a missing path with code "1", each before any DownFile
     * is created.
     */
    public void doStart() {
        String url = getProperty("remoteUrl");
        if (Tools.isStrEmpty(url)) {
            EventManager.callBack(context, getModelId() + "onFailure", "url不能为空!",
                    "0");
            return;
        }
        // A relative address is turned into a full remote URL by ResourceManager.getRemoteSrc.
        url = ResourceManager.getRemoteSrc(url);

        String localPath = getProperty("localPath");
        if (Tools.isStrEmpty(localPath)) {
            EventManager.callBack(context, getModelId() + "onFailure", "localPath不能为空!",
                    "1");
            return;
        }

        if (!(localPath.contains("data/data")) && !(localPath.contains(FileUtil.SDCardRoot))) {
            if (!Tools.isStrEmpty(localPath) && localPath.startsWith("sd://")) {
                localPath = localPath.replace("sd://", FileUtil.SDCardRoot);
            } else {
                localPath = ResourceManager.getDownLoadDir() + localPath;
            }
        }
        // The callbacks forward to EventManager: onSuccess sends only the file's name, onFailure
        // sends DownFile's own error code and message, and loading sends the done and total
        // counts.
        downFile = new DownFile(context, url, localPath, new DownFileProcess() {
            @Override
            public void onSuccess(File file) {
                EventManager.callBack(context, getModelId() + "onSuccess",
                        EventManager.getArgs(file.getName()));
            }

            @Override
            public void onFailure(int errorCode, String err) {
                EventManager.callBack(context, getModelId() + "onFailure", err, errorCode);
            }

            @Override
            public void loading(int done, int totalt) {
                Log4j.debug("正在下载：" + done + " " + totalt);
                EventManager.callBack(context, getModelId() + "onLoading", done, totalt);
            }

        });
        downFile.start();
    }


    /**
     * 停止下载
     */
    public void stop(final String localPath) {
        // When nothing has been started on this instance, a DownFile is built from the url field
        // and the given localPath only so that stop can be called on it. Its success and failure
        // callbacks are empty; only progress is forwarded.
        if (downFile == null) {
            downFile = new DownFile(context, url, localPath, new DownFileProcess() {
                @Override
                public void onSuccess(File file) {
                }

                @Override
                public void onFailure(int errorCode, String err) {
                }

                @Override
                public void loading(int done, int totalt) {
                    Log4j.debug("正在下载：" + done + " " + totalt);
                    EventManager.callBack(context, getModelId() + "onLoading", done, totalt);

                }
            });
        }
        downFile.stop();
    }

    /**
     * 重新开始下载
     *
     * @param proJson 需要包含url，localPath
     */
    public void reStart(String proJson) {
        // The address actually downloaded is the "url" from proJson, while the emptiness check and
        // the stored url field use the "remoteUrl" property.
        JSONObject jo = JSONObject.parseObject(proJson);
        String url = jo.getString("url");
        String localPath = jo.getString("localPath");
        String rawUrl = getProperty("remoteUrl");
        if (Tools.isStrEmpty(rawUrl)) {
            EventManager.callBack(context, getModelId() + "onFailure", "url不能为空!",
                    "0");
            return;
        }

        url = ResourceManager.getRemoteSrc(url);

        // The path check and the resolution rules below match doStart, with the same failure code
        // "1".
        if (Tools.isStrEmpty(localPath)) {
            EventManager.callBack(context, getModelId() + "onFailure", "localPath不能为空!",
                    "1");
            return;
        }

        if (!(localPath.contains("data/data")) && !(localPath.contains(FileUtil.SDCardRoot))) {
            if (!Tools.isStrEmpty(localPath) && localPath.startsWith("sd://")) {
                localPath = localPath.replace("sd://", FileUtil.SDCardRoot);
            } else {
                localPath = ResourceManager.getDownLoadDir() + localPath;
            }
        }
        // Saves remoteUrl into the url field and the "url" property before the new DownFile
        // replaces downFile, so getUrl and a later stop both see it.
        this.setRemoteUrl(rawUrl);
        downFile = new DownFile(context, url, localPath, new DownFileProcess() {
            @Override
            public void onSuccess(File file) {
                EventManager.callBack(context, getModelId() + "onSuccess",
                        EventManager.getArgs(file.getName()));
            }

            @Override
            public void onFailure(int errorCode, String err) {
                EventManager.callBack(context, getModelId() + "onFailure", err, errorCode);
            }

            @Override
            public void loading(int done, int totalt) {
                Log4j.debug("正在下载：" + done + " " + totalt);
                EventManager.callBack(context, getModelId() + "onLoading", done, totalt);
            }

        });
        // Calls DownFile.reStart rather than start; the difference between the two is handled
        // inside DownFile.
        downFile.reStart();
    }

    /**
     * Parses the JSON and passes it to setProperties; doStart later reads "remoteUrl" and
     * "localPath" from these properties.
     */
    public void setPro(String proJson) {
        JSONObject jo = JSONObject.parseObject(proJson);
        setProperties(jo);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Despite its name, the parameter holds the remote URL; it is stored both in the field and as
     * the "url" property.
     */
    public void setRemoteUrl(String contentType) {
        this.url = contentType;
        setProperty("url", url);
    }

    public String getFillName() {
        return fillName;
    }

    /**
     * The positive button opens this app's details page in system settings through
     * startActivityForResult with requsetCode, so the result returns to the activity under that
     * code. Only code 624 makes the negative button clear callBack and report failure code "2";
     * any other code just closes the dialog.
     */
    public void goToSettingPermission(String title, String message, int requsetCode) {
        final CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setMessage(message).setTitle(title).setNegtive("取消")
                .setPositive("设置").setSingle(false).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(BaseActivity activity) {
                commonDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent, requsetCode);
            }

            @Override
            public void onNegtiveClick() {
                if (requsetCode == 624) {
                    callBack = null;
                    // 记录权限管理设置页申请权限结果
                    EventManager.callBack(context,
                            getModelId() + "onFailure", "没有存储权限",
                            "2");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
        context.addCommonDialog(commonDialog);
    }
}
