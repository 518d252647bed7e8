// Stand-in: the picker library's WheelView (com.contrarywind) is served by no registry. It holds only the scroll state
// and the calls that unnamed.WheelScrollTask makes; it draws nothing.
package com.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A picker wheel's scroll state: the scroll offset, the item height, the number of items, the
 * position the wheel started at and whether it loops.
 */
public class WheelView extends View {
    /** Redraws the wheel on message 1000; message 3000 (item selected) has no listener here. */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1000) {
            invalidate();
        }
        return true;
    });
    private final float itemHeight;
    private final int initPosition;
    private final int itemsCount;
    private final boolean loop;
    private float totalScrollY;

    public WheelView(Context context, float itemHeight, int initPosition, int itemsCount, boolean loop) {
        super(context);
        this.itemHeight = itemHeight;
        this.initPosition = initPosition;
        this.itemsCount = itemsCount;
        this.loop = loop;
    }

    /** Cancels the running scroll; the scroll task here is run by its caller, so there is none to stop. */
    public void cancelFuture() {
    }

    /** Whether the wheel loops, so that it has no top or bottom bound. */
    public boolean isLoop() {
        return loop;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }
}
