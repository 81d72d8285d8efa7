package com.norvavel.ule.lifepay.ule.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

// Timer that counts down to a given time in the future, with callbacks
// on intervals.

public abstract class MidAutumnCountDownTimer {

    /**
     * Duration of the countdown in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks.
     */
    private final long mCountdownInterval;

    /**
     * position is passed back to both onTick and onFinish. start and setPosition overwrite it.
     */
    private String code;
    private int position;
    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start(int)}
     *                          until the countdown is done and {@link #onFinish(int)} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long, int)} callbacks.
     */
    public MidAutumnCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Removes pending messages; a callback already running completes but does not reschedule.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Start the countdown.
     */
    public synchronized final MidAutumnCountDownTimer start(int position) {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        this.position = position;
        if (mMillisInFuture <= 0) {
            onFinish(position);
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Callback fired on regular interval.
     */
    public abstract void onTick(long millisUntilFinished, int position);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish(int position);

    private static final int MSG = 1;

    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Shares its lock with start, so a restart cannot interleave with a tick.
            synchronized (MidAutumnCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish(position);
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft, position);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    if (!mCancelled) {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        }
    };

}
