package unnamed;

import android.os.SystemClock;

import androidx.annotation.RecentlyNonNull;

/**
 * A class with a single method {@link #getThreadTimeMillis(ClockSource)} which provides the time
 * consumed by the current thread.
 */
public class ThreadClock {
    /**
     * @return 当前线程自启动以来所花费的时间，单位为毫秒
     */
    @PublicApi
    public static long getThreadTimeMillis(@RecentlyNonNull ClockSource clock) {
        // The value comes from SystemClock, so the clock argument does not affect the result.
        return SystemClock.currentThreadTimeMillis();
    }
}
