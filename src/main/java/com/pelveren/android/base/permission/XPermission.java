/*
 * Static helpers for runtime permissions: a grant check, the legacy-storage status, opening this
 * app's details settings page, and a request flow. requestPermission builds a PermissionHost
 * through PermissionCollection and assigns three listeners that log and then forward to the
 * RequestCallback. It then chains ExplainReasonHandler ahead of SettingsForwardHandler and starts
 * the head of that chain. The listeners are assigned before the chain starts.
 */
package com.pelveren.android.base.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.pelveren.android.base.logger.Logger;

import unnamed.ExplainReasonHandler;
import unnamed.PermissionHost;
import unnamed.PermissionUtils;
import unnamed.RequestChain;
import unnamed.SettingsForwardHandler;

public class XPermission {

    public static boolean isGranted(FragmentActivity activity, String permission) {
        return PermissionUtils.isGranted(activity, permission);
    }

    public static boolean getExternalStorageLegacyStatus() {
        // From Android 10 the real legacy-storage flag is logged and returned. Earlier versions
        // have no scoped storage, so they report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean externalStorageLegacy = Environment.isExternalStorageLegacy();
            Logger.t(Tag.TAG).d("isExternalStorageLegacy: %s", externalStorageLegacy);
            return externalStorageLegacy;
        } else {
            return true;
        }
    }

    public static void actionDetailsSettings(FragmentActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI carrying the app's own package name selects this app's page on the
        // details settings screen.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The result comes back to the activity's onActivityResult with request code 2.
        activity.startActivityForResult(intent, 2);
    }

    public static void requestPermission(FragmentActivity activity, final RequestCallback callback, String... permissions) {
        // 1.设置操作宿主
        PermissionHost request = new PermissionCollection(activity).permissions(permissions);

        // 2.添加请求结果接收 回调
        request.explainReasonListener = (scope, deniedList) -> {
            Logger.t(Tag.TAG).d("onExplainReason: %s", deniedList.toString());
            callback.onExplainReason(deniedList);
        };

        request.forwardToSettingsListener = (scope, deniedList) -> {
            Logger.t(Tag.TAG).d("onForwardToSettings: %s", deniedList.toString());
            callback.onForwardToSettings(deniedList);
        };
        request.resultListener = (allGranted, grantedList, deniedList) -> {
            Logger.t(Tag.TAG).d("onResult: %s", allGranted + " : " + grantedList.toString() + " : " + deniedList.toString());
            callback.onResult(allGranted, grantedList, deniedList);
        };

        // 3.构建请求责任链 并执行
        RequestChain chain = new RequestChain();
        // Insertion order sets handling order, so the explain-reason step runs before the
        // settings-forward step.
        chain.addTaskToChain(new ExplainReasonHandler(request));
        chain.addTaskToChain(new SettingsForwardHandler(request));
        // The head task is the first handler added, ExplainReasonHandler, so the request starts
        // there.
        chain.headTask.onRequestStarted();
    }

    private static boolean alwaysTrue(int sdkInt, String permission) {
        return true;
    }
}
