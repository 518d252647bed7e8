package com.pelveren.lercenker.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls a callback on the main thread once every period, with the number of ticks so far, until
 * it is cancelled or started again.
 */
public class CountdownTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick = null;

    /**
     * Starts ticking; the first tick comes one period from now. A running count is cancelled first.
     */
    public void start(long periodMs, TimerCallback<Long> callback) {
        cancel();
        tick = new Runnable() {
            private long count = 0;

            @Override
            public void run() {
                handler.postDelayed(this, periodMs);
                callback.accept(++count);
            }
        };
        handler.postDelayed(tick, periodMs);
    }

    public void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }

    /**
     * Gets each tick.
     */
    public interface TimerCallback<T> {
        void accept(T t);
    }
}
