package com.pelveren.lercenker.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space in pixels before the first item and after the last item of a horizontal list, so its ends
 * can scroll clear of the edges.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int startSpace;
    private final int endSpace;

    public SpacesItemDecoration(int startSpace, int endSpace) {
        this.startSpace = startSpace;
        this.endSpace = endSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.left = startSpace;
        }
        if (position == state.getItemCount() - 1) {
            outRect.right = endSpace;
        }
    }
}
