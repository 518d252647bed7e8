/*
 * A text page built from a fixed pair of title and body string resources.
 */
package com.pelveren.lercenker.main.view;

import com.pelveren.lercenker.R;

/**
 * The user agreement.
 */
public class UserFragment extends TextPageFragment {

    public UserFragment() {
        super(R.string.home_confirm_dialog_message_three, R.string.user_content);
    }
}
