package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelveren.lercenker.R;

/**
 * A row of segments of which one is selected, such as the map types; tapping a segment selects
 * it and tells the listener.
 */
public class SegmentView extends LinearLayout {

    private OnSegmentViewClickListener listener = null;
    private int selected = -1;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows one segment per item, its text textSize dp high, with the segment at selectedIndex
     * selected.
     */
    public void setItems(String[] items, int textSize, int selectedIndex) {
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < items.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(items[i]);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding * 2, padding, padding * 2, padding);
            int index = i;
            segment.setOnClickListener(v -> onSegmentClick(v, index));
            addView(segment, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        select(selectedIndex);
    }

    public void setOnSegmentViewClickListener(OnSegmentViewClickListener listener) {
        this.listener = listener;
    }

    private void onSegmentClick(View view, int index) {
        if (index != selected) {
            select(index);
            if (listener != null) {
                listener.onSegmentViewClick(view, index);
            }
        }
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setBackgroundColor(ContextCompat.getColor(getContext(), i == index ? R.color.accent : R.color.bar_background));
            segment.setTextColor(ContextCompat.getColor(getContext(), i == index ? R.color.page_background : R.color.text_primary));
        }
    }

    /**
     * Told of a tap on a segment other than the selected one.
     */
    public interface OnSegmentViewClickListener {
        void onSegmentViewClick(View view, int index);
    }
}
