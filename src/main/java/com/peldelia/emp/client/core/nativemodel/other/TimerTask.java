/*
 * Drives a repeating script callback on the main thread. After setModelId and start(delay,
 * period), one Runnable posts itself again after each run and calls EventManager.callBack with the
 * model id and an empty argument array. stop clears the running flag and removes the pending post,
 * which together end the chain.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.os.Handler;
import android.os.Looper;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;

/**
 * 页面的计时器（Emp.setInterval）：start 后每隔 period 毫秒在主线程回调脚本
 * Emp.callback(modelId, [])，直到 stop。
 */
public class TimerTask {

	private final BaseActivity context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String modelId;
	private int period;
	/**
	 * Checked by every tick before it does anything, so a tick that was already dispatched ends
	 * without rescheduling once stop has run.
	 */
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			EventManager.callBack(context, modelId, "[]");
			// The next tick is posted only after the callback returns. With start(1000, 500),
			// callbacks run at about 1000, 1500 and 2000 ms, each gap lengthened by the callback's
			// own run time.
			handler.postDelayed(this, period);
		}
	};

	public TimerTask(BaseActivity context) {
		this.context = context;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	/** delay 毫秒后第一次回调，此后每 period 毫秒一次 */
	public void start(int delay, int period) {
		// period is read again at every reschedule, so it must be set before the first tick can
		// run.
		this.period = period;
		running = true;
		handler.postDelayed(tick, delay);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}
}
