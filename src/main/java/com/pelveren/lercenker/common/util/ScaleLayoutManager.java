package com.pelveren.lercenker.common.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A carousel in a row (horizontal orientation): items with a space between them, the first and
 * last able to reach the middle, each drawn smaller the farther it is from the middle. Scrolling
 * can be switched off.
 */
public class ScaleLayoutManager extends LinearLayoutManager {

    private static final float MIN_SCALE = 0.7F;

    private final int space;
    private boolean scrollEnabled = true;

    public ScaleLayoutManager(Context context, int spacePx, int orientation) {
        super(context, orientation, false);
        this.space = spacePx;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /**
     * The adapter position of the item nearest to the middle; 0 when nothing is laid out.
     */
    public int getCurrentPosition() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(distanceToMiddle(child));
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest == null ? 0 : getPosition(nearest);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams params = super.generateDefaultLayoutParams();
        params.leftMargin = space / 2;
        params.rightMargin = space / 2;
        return params;
    }

    /**
     * Half the free room beside one item, so the first and last item can sit in the middle.
     */
    @Override
    public int getPaddingLeft() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int item = first == null ? 0 : getDecoratedMeasuredWidth(first) + space;
        return Math.max(0, (getWidth() - item) / 2);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    private float distanceToMiddle(View child) {
        return (getDecoratedLeft(child) + getDecoratedRight(child)) / 2F - getWidth() / 2F;
    }

    private void scaleChildren() {
        float half = getWidth() / 2F;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float fraction = half <= 0 ? 0 : Math.min(1F, Math.abs(distanceToMiddle(child)) / half);
            float scale = 1F - (1F - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
