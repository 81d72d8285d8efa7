/*
 * Records microphone audio as AMR-NB into a new temp file in the app cache. On stop it returns the
 * whole file as Base64 with no line breaks. A non-null recorder means a recording is running:
 * startRecord sets it, and stopRecord and failures clear it. Starting while recording stops the
 * earlier take first and discards its result.
 */
package com.tordarel.slidetablayoutlibrary.utils.media;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Base64;

import com.tordarel.slidetablayoutlibrary.interfaces.CallBack;

import java.io.File;
import java.nio.file.Files;

/**
 * 录音：录到缓存文件，结束时返回文件的 Base64
 */
public class Record {

    private MediaRecorder recorder;
    private File file;

    public void startRecord(Context context, CallBack callBack) {
        try {
            if (recorder != null) {
                stopRecord();
            }
            file = File.createTempFile("record_", ".amr", context.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // The callback gets the file path as soon as recording starts, not the audio.
            callBack.onSuccess(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // A partly set up recorder is released and cleared, so isRecord() reports false. Any
            // temp file already created is not deleted.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            callBack.onFail();
        }
    }

    public boolean isRecord() {
        return recorder != null;
    }

    public String stopRecord() {
        if (recorder == null) {
            // An empty string is returned when no recording is active and for each failure below.
            return "";
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
            // MediaRecorder.stop throws when no valid audio was captured, for example when stopped
            // right after start. The finally block still releases the recorder.
            return "";
        } finally {
            recorder.release();
            recorder = null;
        }
        try {
            // Reads the whole file into memory before encoding it. The temp file is left in the
            // cache.
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
