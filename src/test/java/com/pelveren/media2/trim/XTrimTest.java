/*
 * Checks that XTrim.rangeUs turns start and end seconds into a microsecond range limited to the
 * video's duration, or gives null when nothing is left to cut.
 */
package com.pelveren.media2.trim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The range a trim cuts. */
public class XTrimTest {

    @Test
    public void rangeStaysInsideTheVideo() {
        assertArrayEquals(new long[]{0, 10_000_000}, XTrim.rangeUs(-3, 10, 60_000_000));
        assertArrayEquals(new long[]{50_000_000, 60_000_000}, XTrim.rangeUs(50, 70, 60_000_000));
        // With a duration of 0 the end is not limited, so 70 s stays 70_000_000 µs.
        assertArrayEquals(new long[]{5_000_000, 70_000_000}, XTrim.rangeUs(5, 70, 0));
        assertNull(XTrim.rangeUs(10, 10, 60_000_000));
        assertNull(XTrim.rangeUs(70, 80, 60_000_000));
    }
}
