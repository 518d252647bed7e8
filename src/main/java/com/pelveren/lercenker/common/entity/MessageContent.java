package com.pelveren.lercenker.common.entity;

import com.pelveren.lercenker.common.dialog.PolicyDialog;

/**
 * A piece of the policy dialog's text; a piece with a link opens a page when tapped.
 */
public class MessageContent {

    private final String text;
    private final PolicyDialog.PolicyLink link;

    public MessageContent(String text, PolicyDialog.PolicyLink link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public PolicyDialog.PolicyLink getLink() {
        return link;
    }
}
