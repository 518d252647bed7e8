/*
 * Hosts the app's main screen. A bottom tab bar switches between a file list and settings, while
 * other pages (processed files, language, FAQ, policy, user terms) are opened by name and shown in
 * the same container. Fragments are created once in initViews and swapped by hiding the current
 * one and adding or showing the next. fragmentStack records the visit order so back navigation can
 * return to the previous page, rechecking a tab when that page belongs to a tab. Until the privacy
 * policy is accepted, a policy dialog appears over the file page; accepting it requests storage
 * permission once and initializes the analytics, map and other SDKs.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.PolicyDialog;
import com.pelveren.lercenker.common.dialog.DialogManager;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.view.TipRadioButton;
import com.pelveren.lercenker.main.presenter.HomePresenter;
import com.pelveren.map.base.XMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.HomeContract;
import unnamed.VersionComparator;
import unnamed.ToastUtil;
import unnamed.SdkInitializer;
import unnamed.PreferenceHelper;
import unnamed.PathUtil;

public class HomeActivity extends BaseMVPActivity<HomeContract.HomeViewContract, HomePresenter> implements HomeContract.HomeViewContract, FileManagerContainerFragment.SelectModeListener {

    private FrameLayout fragmentContainer;
    private RelativeLayout navigationLayout;
    private RadioGroup tabsContainer;

    /**
     * Both use the same container type, built with arguments 0 and 1; only fileFragment is given
     * the select-mode listener.
     */
    private FileManagerContainerFragment fileFragment;
    private FileManagerContainerFragment processedFragment;
    private Fragment settingFragment;
    private Fragment muitLanguageFragment;
    private Fragment faqFragment;
    private Fragment policyFragment;
    private Fragment userFragment;

    /**
     * Visit history, oldest first; updateFragmentStack keeps each fragment at most once and drops
     * everything above a revisited one.
     */
    private List<Fragment> fragmentStack;

    /**
     * currentFragment is the last one shown; previousFragment is the entry just below it in
     * fragmentStack, or null when the current one is at the bottom.
     */
    private Fragment currentFragment;
    private Fragment previousFragment;

    /**
     * Non-null only while the policy is unaccepted; selectFragment and onBtnClick test it to
     * decide whether to show the dialog again.
     */
    private PolicyDialog policyDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Time of the last back press that showed the exit tip; a second press within 1000 ms of it
     * exits.
     */
    private long lastBackPressTime = 0L;

    /**
     * Tab changes drive fragment selection, and checking a radio button in code (initViews,
     * onBackPressed) also goes through here; only the file and setting tab ids do anything.
     */
    final RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        @SuppressLint("NonConstantResourceId")
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.home_tab_file:
                    selectFragment(fileFragment);
                    break;
                case R.id.home_tab_setting:
                    selectFragment(settingFragment);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs when the user accepts the policy: the stored flag makes initViews skip the dialog on
     * later launches, and the dialog and both listeners are released so nothing keeps them.
     */
    private ConfirmDialog.OnConfirmListener confirmDialogListener = new ConfirmDialog.OnConfirmListener() {
        @Override
        public void onConfirm() {
            PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
            policyDialog.release();
            policyDialog = null;
            policyDialogListener = null;
            confirmDialogListener = null;
            // The flag defaults to true and is set false right after the request, so permission is
            // asked only on the first acceptance.
            if (PreferenceHelper.getInstance().getBoolean("first_apply_storage_permission", true)) {
                mPresenter.requestStoragePermission(HomeActivity.this);
                PreferenceHelper.getInstance().putBoolean("first_apply_storage_permission", false);
            }
            // Analytics, map and the remaining SDKs are initialized here, only after consent is
            // given.
            UMConfigure.init(HomeActivity.this.getApplicationContext(), 1, null);
            UMConfigure.setLogEnabled(false);
            MobclickAgent.setCatchUncaughtExceptions(true);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            XMap.initialize(HomeActivity.this.getApplicationContext());
            SdkInitializer.init(HomeActivity.this.getApplicationContext());
        }
    };

    /**
     * Links are matched by their displayed text against string resources; a match opens the
     * privacy or user-terms page and dismisses the dialog, which selectFragment shows again when
     * the file page returns.
     */
    private PolicyDialog.OnLinkClickListener policyDialogListener = new PolicyDialog.OnLinkClickListener() {
        @Override
        public void onLinkClick(String linkText) {
            if (TextUtils.isEmpty(linkText)) {
                return;
            }
            if (linkText.equals(getString(R.string.home_confirm_dialog_message_two))) {
                selectFragment(policyFragment);
                policyDialog.dismiss();
            } else if (linkText.equals(getString(R.string.home_confirm_dialog_message_three))) {
                selectFragment(userFragment);
                policyDialog.dismiss();
            }
        }
    };

    @NonNull
    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    /**
     * Example: stack [file, setting, language], selecting setting removes language, leaving [file,
     * setting] with previousFragment = file; a new fragment is appended instead, so the former top
     * becomes previous.
     */
    private void updateFragmentStack(Fragment fragment) {
        int index = fragmentStack.indexOf(fragment);
        if (index == -1) {
            fragmentStack.add(fragment);
        } else {
            Iterator<Fragment> iterator = fragmentStack.listIterator(index + 1);
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
        }
        index = fragmentStack.indexOf(fragment) - 1;
        if (index >= 0) {
            previousFragment = fragmentStack.get(index);
        } else {
            previousFragment = null;
        }
        currentFragment = fragment;
    }

    /**
     * Hides the current page before showing the next so only one is visible; a fragment is added
     * to the container the first time and merely shown afterwards. Must run before
     * updateFragmentStack, which replaces currentFragment.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Flushing earlier commits first makes isAdded true for a fragment whose add was committed
        // but not yet executed, so it is not added twice.
        getSupportFragmentManager().executePendingTransactions();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.home_fragment_container, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * Every fragment is created here once and reused for the activity's lifetime.
     */
    private void initViews() {
        fragmentContainer = findViewById(R.id.home_fragment_container);
        navigationLayout = findViewById(R.id.home_navigation_layout);
        tabsContainer = findViewById(R.id.home_tabs_container);

        //init all fragment
        fileFragment = FileManagerContainerFragment.newInstance(0);
        processedFragment = FileManagerContainerFragment.newInstance(1);
        fileFragment.setSelectModeListener(this);
        settingFragment = new SettingFragment();
        muitLanguageFragment = new MuitLanguageFragment();
        faqFragment = new FaqFragment();
        policyFragment = new PolicyFragment();
        userFragment = new UserFragment();

        fragmentStack = new ArrayList<>();

        // The policy dialog is built only when acceptance was never stored; it is first shown when
        // the file page is selected just below.
        final boolean isPolicyPassed = PreferenceHelper.getInstance().getBoolean("privacy_policy_status", false);
        if (!isPolicyPassed) {
            policyDialog = new PolicyDialog(this);
            policyDialog.setOnLinkClickListener(policyDialogListener);
            policyDialog.setOnConfirmListener(confirmDialogListener);
            policyDialog.initContent(this, mPresenter.buildPolicyMessages(this));
        }
        // The listener must be attached before the first button is checked, so that checking it
        // shows the file fragment through the listener.
        tabsContainer.setOnCheckedChangeListener(tabCheckListener);

        //default select file fragment
        RadioButton firstRb = (RadioButton) tabsContainer.getChildAt(0);
        firstRb.setChecked(true);
        // Lights the badge on the setting tab when an earlier update check stored the new-version
        // flag.
        if (PreferenceHelper.getInstance().getFlag("has_new_version")) {
            TipRadioButton tipRb = findViewById(R.id.home_tab_setting);
            tipRb.setTipOn(true);
        }

    }

    /**
     * Only the file and setting pages keep the bottom navigation, with the container's bottom
     * margin at 48 dp so content stays above it; every other page hides it and uses the full
     * height. A pending policy dialog reappears whenever the file page is selected.
     */
    private void selectFragment(final Fragment fragment) {
        if (fragment == null) {
            return;
        }
        showFragment(fragment);
        updateFragmentStack(fragment);
        if (fileFragment.equals(currentFragment)) {
            setNavigationVisibility(View.VISIBLE, DensityUtil.dp2px(getApplicationContext(), 48.0F));
            if (policyDialog != null) {
                policyDialog.show();
            }
        } else if (settingFragment.equals(currentFragment)) {
            setNavigationVisibility(View.VISIBLE, DensityUtil.dp2px(getApplicationContext(), 48.0F));
        } else {
            setNavigationVisibility(View.GONE, 0);
        }
    }

    /**
     * Lets fragments open pages by string; "recreate" rebuilds the activity, as
     * MuitLanguageFragment does after a language change, and unknown names are ignored.
     */
    public void openFragmentByName(String name) {
        switch (name) {
            case "recreate":
                this.recreate();
                break;
            case "UserFragment":
                selectFragment(userFragment);
                break;
            case "PolicyFragment":
                selectFragment(policyFragment);
                break;
            case "MuitLanguageFragment":
                selectFragment(muitLanguageFragment);
                break;
            case "FaqFragment":
                selectFragment(faqFragment);
                break;
            case "ProcessedFragment":
                selectFragment(processedFragment);
                break;
            default:
                break;
        }
    }

    /**
     * bottomMargin is in pixels; callers pass 48 dp converted with DensityUtil, or 0 when the bar
     * is hidden.
     */
    public void setNavigationVisibility(int visibility, int bottomMargin) {
        navigationLayout.setVisibility(visibility);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        params.bottomMargin = bottomMargin;
        fragmentContainer.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means the fragment manager restores no earlier
        // fragments, so initViews starts from fresh instances.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        initViews();
    }

    /**
     * Update observation follows the visible lifetime: registered and a check started on every
     * start, unregistered in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.observeUpdate(this);
        mPresenter.checkUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.stopObservingUpdate(this);
    }

    /**
     * Drops references to every fragment, the tab group and the history list, and dismisses
     * dialogs tracked by DialogManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fileFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fileFragment);
            fileFragment.onDestroy();
            fileFragment = null;
        }
        if (processedFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(processedFragment);
            processedFragment.onDestroy();
            processedFragment = null;
        }
        if (settingFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(settingFragment);
            settingFragment.onDestroy();
            settingFragment = null;
        }
        if (muitLanguageFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(muitLanguageFragment);
            muitLanguageFragment.onDestroy();
            muitLanguageFragment = null;
        }
        if (faqFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(faqFragment);
            faqFragment.onDestroy();
            faqFragment = null;
        }
        if (policyFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(policyFragment);
            policyFragment.onDestroy();
            policyFragment = null;
        }
        if (userFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(userFragment);
            userFragment.onDestroy();
            userFragment = null;
        }
        if (previousFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(previousFragment);
            previousFragment.onDestroy();
            previousFragment = null;
        }
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().detach(currentFragment);
            currentFragment.onDestroy();
            currentFragment = null;
        }
        if (tabsContainer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tabsContainer.releasePointerCapture();
            }
            tabsContainer = null;
        }
        if (fragmentStack != null) {
            fragmentStack.clear();
            fragmentStack = null;
        }
        DialogManager.getInstance().dismissAll();
    }

    /**
     * The update dialog, showing the stored version number and update text, appears only when a
     * new version is found, while the setting-tab badge always follows the stored flag rather than
     * the argument.
     */
    @Override
    public void onNewVersionChecked(boolean hasNewVersion) {
        if (hasNewVersion) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(getString(R.string.set_confirm_dialog_title_update));
            confirmDialog.setMessage(PreferenceHelper.getInstance().getString("new_version_number") + "\n" + VersionComparator.getUpdateContent());
            confirmDialog.show();
        }
        TipRadioButton tipRb = findViewById(R.id.home_tab_setting);
        tipRb.setTipOn(PreferenceHelper.getInstance().getFlag("has_new_version"));
    }

    /**
     * Select mode in the file list hides the navigation bar and frees its bottom margin; changes
     * are ignored while another page is current.
     */
    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        if (fileFragment.equals(currentFragment)) {
            if (isSelectMode) {
                setNavigationVisibility(View.GONE, 0);
            } else {
                setNavigationVisibility(View.VISIBLE, DensityUtil.dp2px(getApplicationContext(), 48.0F));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Results go only to whichever file container is current; while any other page is shown they
     * are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.t("Lercenker").d("onActivityResult requestCode: %s, resultCode: %s", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (fileFragment.equals(currentFragment)) {
            fileFragment.handleActivityResult(requestCode, resultCode, data);
        } else if (processedFragment.equals(currentFragment)) {
            processedFragment.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The current page gets the first chance to consume the press (clearing a file selection, or
     * applying a language change that recreates the activity); otherwise it steps back through the
     * history or handles exit.
     */
    @Override
    public void onBackPressed() {
        boolean handled = false;
        if (currentFragment instanceof FileManagerContainerFragment) {
            handled = ((FileManagerContainerFragment) currentFragment).clearSelectionIfActive();
        }
        //语言选择changed
        if (!handled && currentFragment instanceof MuitLanguageFragment) {
            handled = ((MuitLanguageFragment) currentFragment).applyLanguageIfChanged();
        }
        if (!handled) {
            if (fragmentStack.size() != 1) {
                // When the previous page belongs to a tab whose button is not checked, that button
                // is checked (child 0 for file, child 2 for setting) and the check listener
                // performs the selection, keeping the tab bar in sync.
                if (tabsContainer.getCheckedRadioButtonId() != tabsContainer.getChildAt(0).getId()
                        && fileFragment.equals(previousFragment)) {
                    //back to file fragment
                    RadioButton fileRb = (RadioButton) tabsContainer.getChildAt(0);
                    fileRb.setChecked(true);
                } else if (tabsContainer.getCheckedRadioButtonId() != tabsContainer.getChildAt(2).getId()
                        && settingFragment.equals(previousFragment)) {
                    //back to setting fragment
                    RadioButton settingRb = (RadioButton) tabsContainer.getChildAt(2);
                    settingRb.setChecked(true);
                } else {
                    // Other pages are reselected directly, which trims the stack above
                    // previousFragment.
                    selectFragment(previousFragment);
                }
            } else {
                //first click back press
                if (System.currentTimeMillis() - lastBackPressTime > 1000) {
                    lastBackPressTime = System.currentTimeMillis();
                    ToastUtil.show(getString(R.string.home_exit_tip));
                } else {//second click back press
                    MobclickAgent.onKillProcess(HomeActivity.this);
                    mPresenter.exitApp(HomeActivity.this);
                }
            }
        }
    }

    @Override
    public void onPermissionResult(final String permissResult) {
        // The presenter reports one of three strings; on success the file list reloads and the
        // thumbnail, root, download and processed directories are created.
        switch (permissResult) {
            case "permission success":
                ToastUtil.show(getString(R.string.get_permission_success));
                fileFragment.refreshFirstPage();
                FileListUtil.ensureDir(PathUtil.getThumbnailDir(this));
                FileListUtil.ensureDir(PathConstants.ROOT_DIR);
                FileListUtil.ensureDir(PathConstants.DOWNLOAD_DIR);
                FileListUtil.ensureDir(PathConstants.PROCESSED_DIR);
                break;
            case "permission fail":
                ToastUtil.show(getString(R.string.get_permission_refuse));
                break;
            case "permanently refuse":
                ToastUtil.show(getString(R.string.get_permission_fail));
                break;
            default:
                break;
        }
    }

    /**
     * Public click handler taking a View: it opens ConnectionActivity, but while the policy is
     * unaccepted it shows the policy dialog instead.
     */
    public void onBtnClick(View view) {
        if (policyDialog != null) {
            policyDialog.show();
        } else {
            startActivity(new Intent(this, ConnectionActivity.class));
        }
    }
}
