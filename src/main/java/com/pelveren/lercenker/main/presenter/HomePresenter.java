/*
 * Presenter for the home screen. It handles the storage permission request, the policy dialog
 * text, app exit and the update check. checkUpdate fetches and parses a version report and posts
 * it on FileLiveDataHub. observeUpdate, registered with a lifecycle owner, receives that report,
 * compares it with the version stored in preferences, saves a newer one and tells the view. The
 * two halves meet only through the hub.
 */
package com.pelveren.lercenker.main.presenter;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.XHttp;
import com.pelveren.android.base.permission.ManifestPermission;
import com.pelveren.android.base.permission.RequestCallback;
import com.pelveren.android.base.permission.XPermission;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.dialog.PolicyDialog;
import com.pelveren.lercenker.common.entity.MessageContent;
import com.pelveren.lercenker.common.entity.UpdateInfo;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.HomeContract;
import unnamed.PreferenceHelper;
import unnamed.RxObserver;
import unnamed.VersionComparator;

public class HomePresenter extends DisposablePresenter<HomeContract.HomeViewContract> implements HomeContract.HomePresenterContract {

    public HomePresenter(HomeContract.HomeViewContract v) {
        super(v);
    }

    public void requestStoragePermission(FragmentActivity activity) {
        XPermission.requestPermission(activity, new RequestCallback() {
            @Override
            public void onExplainReason(List<String> scope) {
                getView().onPermissionResult("permission fail");
            }

            @Override
            public void onForwardToSettings(List<String> scope) {
                getView().onPermissionResult("permanently refuse");
            }

            @Override
            public void onResult(boolean success, List<String> grantResult, List<String> deniedResult) {
                // A failed result sends nothing here, so a denial reaches the view only through
                // the two callbacks above, as a fixed status string.
                if (success) {
                    getView().onPermissionResult("permission success");
                }
            }
        }, ManifestPermission.getStoragePermissions());
    }


    public List<MessageContent> buildPolicyMessages(@NonNull Context context) {
        List<MessageContent> list = new ArrayList<>();
        // A LinkedHashMap keeps insertion order, so the segments read in sentence order, and true
        // marks a segment as a policy link. Keys are the texts themselves, so two identical
        // segments would merge into one entry at the first position.
        Map<String, Boolean> segments = new LinkedHashMap<>();
        segments.put(context.getString(R.string.home_confirm_dialog_message_one), false);
        segments.put(context.getString(R.string.home_confirm_dialog_message_two), true);
        // The separator between the two link segments stays plain text.
        segments.put("、", false);
        segments.put(context.getString(R.string.home_confirm_dialog_message_three), true);
        segments.put(context.getString(R.string.home_confirm_dialog_message_four), false);
        for (Map.Entry<String, Boolean> entry : segments.entrySet()) {
            if (entry.getValue()) {
                list.add(new MessageContent(entry.getKey(), new PolicyDialog.PolicyLink(entry.getKey())));
            } else {
                // Plain segments carry a null link.
                list.add(new MessageContent(entry.getKey(), null));
            }
        }
        return list;
    }

    public void exitApp(@NonNull Context context) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        // Every listed process except this one is killed first. The own pid is skipped, so
        // System.exit is still reached and ends the current process with code 0.
        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        System.exit(0);
    }


    public void observeUpdate(LifecycleOwner lifecycleOwner) {
        FileLiveDataHub.getInstance().getUpdateInfo().observe(lifecycleOwner, new Observer<UpdateInfo>() {
            @Override
            public void onChanged(UpdateInfo updateInfo) {
                // Empty reports are ignored, and the view gets no callback for them.
                if (updateInfo == null || updateInfo.getVersionInfo() == null) {
                    return;
                }
                // While this preference is missing or still true, every report is ignored and the
                // view gets no callback.
                if (PreferenceHelper.getInstance().getBoolean("first_apply_storage_permission", true)) {
                    return;
                }
                // When nothing is saved yet, "1.0.5" is used for the comparison. Once a newer
                // version is saved below, it becomes the value the next report is compared
                // against.
                String storedVersion = PreferenceHelper.getInstance().getString("new_version_number", "1.0.5");
                if (VersionComparator.isNewer(updateInfo.getVersionInfo().getVersionName(), storedVersion)) {
                    // The flag and the three localized detail texts are stored with the version
                    // number, so they persist after the observer is gone.
                    PreferenceHelper.getInstance().putBoolean("has_new_version", true);
                    PreferenceHelper.getInstance().putString("new_version_number", updateInfo.getVersionInfo().getVersionName());
                    PreferenceHelper.getInstance().putString("detail_ZHTW", updateInfo.getVersionInfo().getDetailZhTw());
                    PreferenceHelper.getInstance().putString("detail_ZH", updateInfo.getVersionInfo().getDetailZh());
                    PreferenceHelper.getInstance().putString("detail_EN", updateInfo.getVersionInfo().getDetailEn());
                    getView().onNewVersionChecked(true);
                } else {
                    getView().onNewVersionChecked(false);
                }
            }
        });
    }

    /**
     * Reads the newest version report from the address in the setting update.url and posts it on
     * the hub; without the setting no check is made.
     */
    public void checkUpdate() {
        String url = System.getProperty("update.url");
        if (url == null) {
            return;
        }
        // The response body is read and parsed inside map, so network and parse errors both reach
        // onError, where they are only logged.
        new XHttp.Builder().build().get(url).toObservable()
                .map(response -> UpdateInfo.fromJson(response.string()))
                .subscribe(new RxObserver<UpdateInfo>() {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        // The report is posted rather than given to the view, so that
                        // observeUpdate does the version checks.
                        FileLiveDataHub.getInstance().post(updateInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.t("Dashcam").e(e, "update check failed");
                    }
                }.bindTo(getDisposables()));
    }

    public void stopObservingUpdate(LifecycleOwner lifecycleOwner) {
        FileLiveDataHub.getInstance().getUpdateInfo().removeObservers(lifecycleOwner);
    }

}
