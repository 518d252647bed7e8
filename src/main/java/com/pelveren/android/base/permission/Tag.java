package com.pelveren.android.base.permission;

/**
 * The log tag of the permission module.
 */
final class Tag {

    static final String TAG = "XPermission";

    private Tag() {
    }
}
