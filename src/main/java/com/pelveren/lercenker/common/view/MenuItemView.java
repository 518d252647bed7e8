package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A row of a menu page: its text, and at the right end an optional drawable such as a check mark.
 */
public class MenuItemView extends AppCompatTextView {

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentDrawableRight(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setContentDrawableRight(Drawable drawable) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
    }
}
