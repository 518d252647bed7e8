package com.pelveren.lercenker.common.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trim range's limits (J18): inside the bar and at least the shortest length. */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarViewTest {

    private final RangeSeekBarView bar = new RangeSeekBarView(Robolectric.buildActivity(Activity.class).get(), 0, 60_000);
    private final long[] last = new long[2];

    @Test
    public void thumbsStayInsideAndFiveSecondsApart() {
        bar.setMinShootTime(5_000);
        bar.setOnRangeSeekBarChangeListener((b, min, max, action, isMin, thumb) -> {
            last[0] = min;
            last[1] = max;
        });
        // 12 px thumbs at each end leave 588 px for 60 s.
        bar.layout(0, 0, 612, 40);
        drag(6, 2000);
        assertArrayEquals(new long[]{55_000, 60_000}, last);
        drag(551, -100);
        assertArrayEquals(new long[]{0, 60_000}, last);
        drag(606, -100);
        assertArrayEquals(new long[]{0, 5_000}, last);
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 20, 0)));
    }

    private void drag(float from, float to) {
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 20, 0));
    }
}
