package com.pelveren.android.base.permission.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * A dialog of the app's own design that tells why it needs permissions: its positive button
 * continues, its negative button gives up.
 */
public abstract class RationaleDialogFragment extends DialogFragment {

    public abstract View getPositiveButton();

    public abstract View getNegativeButton();

    public abstract List<String> getPermissionsToRequest();
}
