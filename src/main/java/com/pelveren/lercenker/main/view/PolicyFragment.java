/*
 * A text page whose title and body are two fixed string resources.
 */
package com.pelveren.lercenker.main.view;

import com.pelveren.lercenker.R;

/**
 * The privacy policy.
 */
public class PolicyFragment extends TextPageFragment {

    public PolicyFragment() {
        super(R.string.home_confirm_dialog_message_two, R.string.policy_content);
    }
}
