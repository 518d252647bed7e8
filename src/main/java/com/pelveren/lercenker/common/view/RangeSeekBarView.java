/*
 * Maps a time range onto a horizontal bar: toX turns a value into a thumb's inner edge, and
 * toValue turns a touch x back into a value, both over the width less one thumb at each end. A
 * press picks the nearer thumb, moves drag it under the clamps, and the release reports the range
 * to the listener. onDraw shades what lies outside the range and labels the thumbs with the times
 * from setStartEndTime. The pressed thumb is the only touch state and lasts from ACTION_DOWN to
 * ACTION_UP or ACTION_CANCEL.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import unnamed.TimeFormatUtil;

/**
 * A bar with two thumbs that choose a range between an absolute minimum and maximum (in ms). The
 * thumbs stay inside the bar and at least the minimum length apart.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    /**
     * Told of the chosen range while a thumb is dragged (when asked to) and when it is let go.
     */
    public interface OnRangeSeekBarChangeListener {
        /**
         * action is MotionEvent.ACTION_MOVE while dragging, or ACTION_UP on release, a cancel
         * included; isMin and thumb both tell which thumb moved.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb thumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private final float thumbWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long selectedMin;
    private long selectedMax;
    /**
     * With the default 0 the two thumbs may meet at one value.
     */
    private long minShootTime = 0;
    /**
     * startTime and endTime only feed the labels drawn in onDraw; they play no part in mapping x
     * to values.
     */
    private long startTime;
    private long endTime;
    private boolean notifyWhileDragging = false;
    private Thumb pressedThumb = null;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        float density = context.getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        paint.setTextSize(11 * density);
        setMinimumHeight((int) (40 * density));
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    /**
     * The times of the video the thumbs stand for, shown beside them.
     */
    public void setStartEndTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The shortest range the thumbs may choose, in ms.
     */
    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float minX = toX(selectedMin);
                float maxX = toX(selectedMax);
                // Each distance is taken to a thumb's middle: the min thumb is drawn left of minX
                // and the max thumb right of maxX, so with thumbWidth 24 and minX 100 the min
                // thumb's middle is 88.
                float toMin = Math.abs(event.getX() - (minX - thumbWidth / 2));
                float toMax = Math.abs(event.getX() - (maxX + thumbWidth / 2));
                // A touch away from both thumbs is left to the views below (the thumbnail strip).
                if (Math.min(toMin, toMax) > 2 * thumbWidth) {
                    return false;
                }
                // A touch exactly between the two thumbs goes to MIN.
                pressedThumb = toMin <= toMax ? Thumb.MIN : Thumb.MAX;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once a thumb is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    drag(event.getX());
                    if (notifyWhileDragging) {
                        notifyChange(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    drag(event.getX());
                    // A cancel is reported as ACTION_UP; pressedThumb is cleared only after
                    // notifyChange, which reads it.
                    notifyChange(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the pressed thumb to x, stopping at the bar's ends and at the minimum length from the
     * other thumb.
     */
    private void drag(float x) {
        // The finger holds a thumb by its middle; the thumb's inner edge marks the value.
        long value = toValue(pressedThumb == Thumb.MIN ? x + thumbWidth / 2 : x - thumbWidth / 2);
        if (pressedThumb == Thumb.MIN) {
            // Example: selectedMax 8000, minShootTime 3000 and a drag to 6000 give min(6000, 5000)
            // = 5000; absoluteMin is applied last, so it wins if selectedMax - minShootTime falls
            // below it.
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minShootTime));
        } else {
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minShootTime));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    private float toX(long value) {
        // span is at least 1, so an empty range does not divide by zero. Example with thumbWidth
        // 24, width 400 and range 0..10000: value 5000 gives 24 + 0.5 * 352 = 200.
        float span = Math.max(1, absoluteMax - absoluteMin);
        return thumbWidth + (value - absoluteMin) / span * (getWidth() - 2 * thumbWidth);
    }

    private long toValue(float x) {
        float usable = Math.max(1, getWidth() - 2 * thumbWidth);
        // The fraction is clamped to 0..1, so touches past either end give absoluteMin or
        // absoluteMax; x 200 in the example above gives (200 - 24) / 352 = 0.5, back to 5000.
        float fraction = Math.max(0, Math.min(1, (x - thumbWidth) / usable));
        return absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        int height = getHeight();
        // Dark veil over the parts outside the range, then the orange thumbs and a 3 px line along
        // the top and bottom of the range.
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, minX, height, paint);
        canvas.drawRect(maxX, 0, getWidth(), height, paint);
        paint.setColor(0xFFFF9800);
        canvas.drawRect(minX - thumbWidth, 0, minX, height, paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, height, paint);
        canvas.drawRect(minX, 0, maxX, 3, paint);
        canvas.drawRect(minX, height - 3, maxX, height, paint);
        paint.setColor(Color.WHITE);
        // Times are in ms and shown in whole seconds; the start label sits just inside the min
        // thumb at mid height, and the end label ends just inside the max thumb near the bottom.
        canvas.drawText(TimeFormatUtil.formatSeconds(startTime / 1000), minX + 4, height / 2f, paint);
        String end = TimeFormatUtil.formatSeconds(endTime / 1000);
        canvas.drawText(end, maxX - 4 - paint.measureText(end), height - paint.getTextSize(), paint);
    }
}
