/*
 * Passes the FAQ title and content string resources to TextPageFragment and adds no behaviour of
 * its own.
 */
package com.pelveren.lercenker.main.view;

import com.pelveren.lercenker.R;

/**
 * The frequently asked questions.
 */
public class FaqFragment extends TextPageFragment {

    public FaqFragment() {
        super(R.string.faq_title, R.string.faq_content);
    }
}
