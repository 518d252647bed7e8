/*
 * Turns a list of requested permission names into a PermissionHost bound to the activity or
 * fragment given to the constructor. Duplicate names collapse because the list is copied into a
 * set. Background location is then sorted by device SDK and the app's target SDK: it is pulled out
 * and flagged, pulled out and marked denied-forever, or left in the ordinary set.
 */
package com.pelveren.android.base.permission;

import android.Manifest;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.PermissionHost;

public class PermissionCollection {

    private static final String TAG = "PermissionCollection";

    private FragmentActivity activity;
    private Fragment fragment;

    public PermissionCollection(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionCollection(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Copies the varargs into a mutable list and delegates, so both overloads share the same
     * background-location handling.
     */
    public PermissionHost permissions(String... permissions) {
        return permissions(new ArrayList<>(Arrays.asList(permissions)));
    }

    public PermissionHost permissions(List<String> permissions) {
        Set<String> permissionSet = new HashSet<>(permissions);
        Set<String> deniedForeverPermissions = new HashSet<>();

        boolean hasBgPermission = false;
        if (permissionSet.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            int sdkInt = Build.VERSION.SDK_INT;
            int targetSdkVersion;
            // The fragment's context is preferred when present; otherwise the target SDK is read
            // from the activity.
            if (fragment != null && fragment.getContext() != null) {
                targetSdkVersion = fragment.getContext()
                        .getApplicationInfo().targetSdkVersion;
            } else {
                targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
            }
            // For example, device 30 with target 30 sets the flag, while device 30 with target 29
            // matches neither branch and leaves the permission in the ordinary set.
            if (sdkInt >= Build.VERSION_CODES.R && targetSdkVersion >= Build.VERSION_CODES.R) {
                hasBgPermission = true;
                // 后台定位权限单独处理
                permissionSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            } else if (sdkInt < Build.VERSION_CODES.Q) {
                // Below Android 10 background location is not a separately grantable permission,
                // so it is never requested and is reported as denied-forever.
                permissionSet.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                deniedForeverPermissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        return new PermissionHost(activity, fragment, permissionSet, hasBgPermission,
                deniedForeverPermissions);
    }
}
