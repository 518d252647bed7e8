package com.pelveren.lercenker.common.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the one before it was at least half a second earlier.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500L;

    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onValidClick(v);
        }
    }

    protected abstract void onValidClick(View v);
}
