package unnamed;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * A class with a single method {@link #getThreadTimeMillis(ClockSource)} which provides the time
 * consumed by the current thread.
 */
public class ThreadClock {
    /**
     * @return 当前线程自启动以来所花费的时间，单位为毫秒
     */
    @KeepForSdk
    public static long getThreadTimeMillis(@NonNull ClockSource clock) {
        // The value comes from SystemClock, so the clock argument does not affect the result.
        return SystemClock.currentThreadTimeMillis();
    }
}
