package com.pelveren.android.base.permission;

import java.util.List;

/**
 * The outcome of a permission request.
 */
public interface RequestCallback {

    /**
     * The user denied these permissions; the app may explain why it needs them and ask again.
     */
    void onExplainReason(List<String> deniedList);

    /**
     * The user denied these permissions for good; only the app's system settings can grant them.
     */
    void onForwardToSettings(List<String> deniedList);

    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
