/*
 * Runs a started Android service that stops itself one hour after its most recent start command.
 * Each start replaces the timer task. When the timer fires, its thread posts a message to a
 * handler created in onCreate, which runs on the main thread. That handler cancels the timer and
 * stops the service.
 */
package com.peldelia.emp.client.core.component.msg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class BackService extends Service {

    public static String MQTT_CLIENT_ID = "ABCDEF12345678";
    private final static String ACTION_START = MQTT_CLIENT_ID + ".START";
    private final static String ACTION_STOP = MQTT_CLIENT_ID + ".STOP";
    private static Context appContext;
    private Handler handler;
    private Task task;

    public static void actionStart(Context ctx) {
        // Keeps the application context rather than ctx, so the static field does not hold on to
        // an activity.
        appContext = ctx.getApplicationContext();
        Intent i = new Intent(ctx, BackService.class);
        i.setAction(ACTION_START);
        ctx.startService(i);
    }

    public static void actionStop(Context ctx) {
        Intent i = new Intent(ctx, BackService.class);
        i.setAction(ACTION_STOP);
        ctx.stopService(i);
    }

    @Override
    public void onCreate() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // the timer fired: stop it and shut the service down
                if (task != null) task.stop();
                stopSelf();
                return true;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A TimerTask can be scheduled only once, so a repeated start cancels the old task's timer
        // and builds a fresh task. The one-hour countdown therefore restarts from the latest
        // start.
        if (task != null) task.stop();
        task = new Task();
        // The delay is 1000*60*60 = 3,600,000 ms, one hour. The 5000 ms period hardly matters,
        // because the first firing leads to the timer being cancelled.
        task.start(1000 * 60 * 60, 5000);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.stop();
            task = null;
        }
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class Task extends TimerTask {

        private Timer timer = new Timer();

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }

        public void start(int delay, int period) {
            timer.schedule(this, delay, period);
        }

        public void stop() {
            timer.cancel();
        }
    }

}
