/*
 * Records microphone audio to an AMR-NB file and reports on it through ResultUtil result strings.
 * Callers may set the output path and the maximum length first. startRecord then checks or
 * requests the audio permission and hands off to doStartRecord, which configures the shared
 * MediaRecorder and starts it. stopRecord ends the recording and fires a "<modelId>onSuccess"
 * callback carrying the path. The fields path, maxTime and isRecord are shared by every method,
 * and getRecordTime only reads a duration once recording has stopped.
 */
package com.peldelia.emp.client.baseauth;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.AbilityNativeModel;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Record extends AbilityNativeModel {

    private static final String LOG_TAG = "baseauth";
    private static final long serialVersionUID = 1L;

    /**
     * Holds the resolved file path after setPath or doStartRecord has run. While it is empty,
     * getRecordTime answers "0".
     */
    private String path = "";// 语音文件保存路径
    /**
     * Maximum length in seconds. doStartRecord multiplies it by 1000, so the default 3600 becomes
     * 3,600,000 ms, which is one hour.
     */
    private int maxTime = 3600;
    private MediaRecorder recorder = null;

    /**
     * Set only after recorder.start() succeeds and cleared by stopRecord, so stop() is never
     * called on a recorder that did not start.
     */
    public boolean isRecord = false;

    /**
     * One MediaRecorder per instance, created here and configured again by each doStartRecord
     * call.
     */
    public Record() {
        recorder = new MediaRecorder();
    }

    /**
     * Answers "0" while recording, when no path is set, or when the file is missing. Otherwise it
     * prepares a MediaPlayer on the file and reports getDuration in milliseconds, so a five-second
     * clip gives "5000".
     */
    public String getRecordTime() {
        if (Tools.isStrEmpty(path) || isRecord) {
            return ResultUtil.getSuccessResult("0").toString();
        }
        int duration = 0;
        File file = new File(path);
        if (!file.exists()) {
            return ResultUtil.getSuccessResult("0").toString();
        }
        MediaPlayer player = new MediaPlayer();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            FileDescriptor fileDescriptor = inputStream.getFD();
            player.setDataSource(fileDescriptor);
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            // Any failure to open or prepare the file also yields "0". The finally block still
            // runs on this return, so the player is released and the stream is closed on every
            // path.
            return ResultUtil.getSuccessResult("0").toString();
        } finally {
            player.release();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ResultUtil.getSuccessResult("" + duration).toString();
    }

    public String getPath() {
        return ResultUtil.getSuccessResult(this.path).toString();
    }

    /**
     * The time is a decimal string of seconds, such as "60", which becomes 60000 ms at the next
     * start. A non-numeric string makes Integer.parseInt throw NumberFormatException, and nothing
     * here catches it.
     */
    public String setMaxTime(String time) {
        if(time != null) {
            maxTime = Integer.parseInt(time);
            return ResultUtil.getSuccessResult().toString();
        } else {
            return ResultUtil.getFailureResult("时间不正确").toString();
        }

    }

    public String getMaxTime() {
        return ResultUtil.getSuccessResult("" + maxTime).toString();
    }

    /**
     * A null path is ignored and the previous path is kept. Otherwise the path is resolved against
     * the install root through ResourceManager.
     */
    public void setPath(String path) {
        if(path != null) {
            this.path = ResourceManager.getResourcePathFromInstallRoot(path).toString();
        }

    }

    public void  startRecord() {
        BaseActivity baseActivity = getContext();
        // Without an activity context, or before API 23 where runtime permissions do not apply,
        // recording starts straight away.
        if(baseActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = baseActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if(permissionState == PackageManager.PERMISSION_GRANTED) {
                doStartRecord();
            } else {
                // Request code 753 ties the callback to this request. Recording starts only if the
                // first result is a grant, and that result is RECORD_AUDIO because of the order of
                // permi below.
                AbstractPermissionHandler permissionHandler = new AbstractPermissionHandler(753, PermissionUtils.REQUEST_PERMISSION_GROUP_AUDIO) {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == this.getRequestCode() && grantResults.length > 0
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            doStartRecord();
                        }
                    }
                };

                // The storage results are requested together with audio but are not checked in the
                // callback.
                String[] permi = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE};
                baseActivity.requestGroupPermissions(permi, permissionHandler);//只有执行了这句之后这些权限才会打开
            }
        } else {
            doStartRecord();
        }
    }

    private void doStartRecord() {
        // MediaRecorder needs this order: source, then format, then encoder, all before prepare().
        // Setting them in another order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置编码
        recorder.setAudioSamplingRate(8000);// 设置采样率
        recorder.setAudioEncodingBitRate(2);

        // The default recording directory is created even when a custom path is used.
        File file = new File(ResourceManager.getResourcePathFormRes("sd://DCIM/RECORD/"));
        if(!file.exists()) {
            file.mkdirs();
        }

        // The path is chosen by a fallback chain: an explicit path first, then the model's "path"
        // property, then a timestamped name of the form recored_yyyyMMdd_HHmmss.amr.
        if(path == null || "".equals(path)) {
            path = this.getProperty("path");
        }
        if(path == null || "".equals(path)) {
            path = "sd://DCIM/RECORD/recored_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".amr";
        }
        path = ResourceManager.getResourcePathFromInstallRoot(path);

        File outfile = new File(path);
        // mkdirs on the file path creates it and its parents as directories, then delete removes
        // only the last one. This leaves the parent directories in place for the recorder.
        if(!outfile.exists()) {
            outfile.mkdirs();
            outfile.delete();
        }

        recorder.setOutputFile(path);
        recorder.setMaxDuration(maxTime * 1000);
        // If prepare or start fails, the stack trace is printed and isRecord stays false, so a
        // later stopRecord does nothing.
        try {
            recorder.prepare();
            recorder.start();
            isRecord = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a recording is running. After stopping, it notifies the page through the
     * callback named by the model id plus "onSuccess", passing the file path as the argument.
     */
    public void stopRecord() {
        if (!isRecord) {
            return;
        }
        recorder.stop();
        isRecord = false;
        EventManager.callBack(getContext(), getModelId() + "onSuccess", EventManager.getArgs(path));
    }

    /**
     * Success while recording, otherwise a failure result with a message.
     */
    public String isRecord() {
        if(isRecord) {
            return ResultUtil.getSuccessResult().toString();
        } else {
            return ResultUtil.getFailureResult("不在录音").toString();
        }
    }

    public enum MODE {
        NONE, PLAY, RECORD
    }

    public enum STATE {
        MEDIA_NONE, MEDIA_STARTING, MEDIA_RUNNING, MEDIA_PAUSED, MEDIA_STOPPED, MEDIA_LOADING
    }
}
