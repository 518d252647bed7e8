/*
 * Fills a shared layout with a title and a body read from the two string resources a subclass
 * passes in, and wires the back icon to the activity.
 */
package com.pelveren.lercenker.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.lercenker.R;

/**
 * A page of text with a title and a back control, which goes back like the Back key.
 */
public abstract class TextPageFragment extends Fragment {

    private final int titleId;
    private final int contentId;

    /**
     * Subclasses call this from their own public no-argument constructors, which the framework
     * needs to recreate a fragment.
     */
    protected TextPageFragment(int titleId, int contentId) {
        this.titleId = titleId;
        this.contentId = contentId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((TextView) view.findViewById(R.id.tv_text_page_title)).setText(titleId);
        ((TextView) view.findViewById(R.id.tv_text_page_content)).setText(contentId);
        // Goes through the activity's onBackPressed, so any back handling the activity has applies
        // here too.
        view.findViewById(R.id.iv_text_page_back).setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }
}
