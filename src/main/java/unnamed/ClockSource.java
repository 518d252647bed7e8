/*
 * Declares four time readings in milliseconds that an implementation supplies; nothing here fixes
 * how each reading is measured.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.ShowFirstParty;

/**
 * Provides several kinds of time values in milliseconds.
 */
@KeepForSdk
@ShowFirstParty
public interface ClockSource {
    @KeepForSdk
    long getRealtimeMillis();

    @KeepForSdk
    long getUptimeMillis();

    @KeepForSdk
    long getCpuTimeMillis();

    @KeepForSdk
    long getWallTimeMillis();
}
