package unnamed;

/**
 * Provides several kinds of time values in milliseconds.
 */
@PublicApi
@ExposedType
public interface ClockSource {
    /**
     * All four methods return milliseconds. Each one is a separate time base.
     */
    @PublicApi
    long getRealtimeMillis();

    @PublicApi
    long getUptimeMillis();

    @PublicApi
    long getCpuTimeMillis();

    @PublicApi
    long getWallTimeMillis();
}
