/*
 * Hosts a tabbed pager of FileManagerFragment pages for one data source (0, 1 or 2) and drives a
 * shared edit mode through a header checkbox, a footer of bulk actions and, on devices with two
 * memories, a popup for switching disk. Pages and this container talk only through
 * FileLiveDataHub: every outgoing FileMessage carries the current tabType and dataSource, and
 * onMessageReceived ignores messages whose pair differs. Setup order matters: onCreate reads the
 * data source, and onCreateView binds views, loads device capabilities and configures the header
 * before asking the presenter for tabs, whose reply builds the pages in onTabsLoaded.
 * FileListUtil.memoryType is static state shared with other code; it is set to -1 when
 * capabilities load and cleared again through FileListUtil.reset in onDestroy.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.ViewPager2FragmentStateAdapter;
import com.pelveren.lercenker.base.BaseDeviceNotificationFragment;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.CopyFileDialog;
import com.pelveren.lercenker.common.dialog.DownloadTaskDialog;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.view.ThrottledClickListener;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;
import com.pelveren.lercenker.main.presenter.FileManagerContainerPresenter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FileTransferListeners;
import unnamed.ToastUtil;

public class FileManagerContainerFragment extends BaseDeviceNotificationFragment<FileTransferListeners.FileTransferListener, FileManagerContainerPresenter>
        implements FileTransferListeners.FileTransferListener, TabLayout.OnTabSelectedListener {
    /**
     * Bundle key for the data source, written by newInstance and read back in onCreate.
     */
    private static final String DATA_SOURCE_KEY = "data_source";

    /**
     * Selects the page variant in setupPager: 0 and 1 are local views and 2 is the device view,
     * the only one treated as a dual memory page.
     */
    private int dataSource;
    /**
     * Tag of the selected tab, or -1 when the tab has no tag; it stamps outgoing messages and must
     * match incoming ones for them to be handled.
     */
    private int tabType;
    /**
     * Last footer action (1, 2 or 11); it is read later, when a page answers with command 6, to
     * choose between download, delete and copy.
     */
    private int operationType;
    /**
     * Select-all toggle state: flipped by the footer button, set from command 5 replies and
     * cleared whenever command 9 resyncs edit mode.
     */
    private boolean allSelected = false;
    /**
     * Capability flags, filled from UnifiedLink in loadDeviceCapabilities before setupPager reads
     * them.
     */
    private boolean hasDualMemory = false;
    private boolean hasDiskChange = false;
    private boolean hasEmmcFormat = false;
    /**
     * True only when the data source is 2; gates the memory label and the copy action.
     */
    private boolean isDualMemoryPage = false;

    private View rootView;
    private TextView titleView;
    private ImageView cropButton;
    private ImageView backButton;
    private CheckBox editCheckBox;
    private TextView dualMemoryTypeView;
    private ImageView dualMemoryMenuButton;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private LinearLayout footerLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout copyLayout;

    private ConfirmDialog confirmDialog;
    /**
     * One page per tab, rebuilt in onTabsLoaded and set to null in onDestroy.
     */
    private List<FileManagerFragment> fragments = new ArrayList<>();
    private DownloadTaskDialog downloadDialog;
    private CopyFileDialog copyDialog;
    private PopupWindow dualMemoryPopup;
    /**
     * Optional observer told about edit mode each time a command 9 message is handled.
     */
    private SelectModeListener selectModeListener;

    /**
     * One listener serves header buttons, footer actions and popup items, dispatching on view id.
     */
    private final ThrottledClickListener menuClickListener = new ThrottledClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        protected void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.iv_file_header_back:
                    requireActivity().onBackPressed();
                    break;
                case R.id.iv_file_header_crop:
                    if (getActivity() != null && getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).openFragmentByName("ProcessedFragment");
                    }
                    break;
                case R.id.iv_file_header_dual_memory_menu:
                    // Opens the popup under the menu button, shifted 20 pixels left and 20 down.
                    dualMemoryPopup.showAsDropDown(dualMemoryMenuButton, -20, 20);
                    break;
                case R.id.tv_dual_memory_emmc:
                    // Disabled while edit mode is on.
                    if (editCheckBox.isChecked()) {
                        return;
                    }
                    // Picking the disk that is already active only closes the popup; for example,
                    // memoryType 0 plus a tap on eMMC skips switchDisk.
                    if (FileListUtil.memoryType == 0) {
                        dualMemoryPopup.dismiss();
                        return;
                    }
                    mPresenter.switchDisk(getContext(), String.valueOf(0));
                    dualMemoryPopup.dismiss();
                    break;
                case R.id.tv_dual_memory_tf:
                    // Disabled while edit mode is on.
                    if (editCheckBox.isChecked()) {
                        return;
                    }
                    if (FileListUtil.memoryType == 1) {
                        dualMemoryPopup.dismiss();
                        return;
                    }
                    mPresenter.switchDisk(getContext(), String.valueOf(1));
                    dualMemoryPopup.dismiss();
                    break;
                case R.id.tv_dual_memory_choose_edit:
                    // performClick toggles the checkbox as a user tap would, so
                    // editCheckedListener runs; this is how edit mode is entered when setupPager
                    // has hidden the checkbox.
                    editCheckBox.performClick();
                    dualMemoryPopup.dismiss();
                    break;
                    // Footer actions
                case R.id.rl_file_footer_all:
                    FileMessage selectAllMsg;
                    // The first tap posts command 4 with true and the next with false, alternating
                    // for as long as allSelected is not reset elsewhere.
                    if (!allSelected) {
                        selectAllMsg = new FileMessage(tabType, dataSource, 4, true);
                        allSelected = true;
                    } else {
                        selectAllMsg = new FileMessage(tabType, dataSource, 4, false);
                        allSelected = false;
                    }
                    FileLiveDataHub.getInstance().post(selectAllMsg);
                    break;
                case R.id.rl_file_footer_download:
                    // Each footer action stores its code, then posts it; the page replies with
                    // command 6 carrying the selected files, which onMessageReceived acts on using
                    // operationType.
                    operationType = 1;
                    FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, operationType));
                    break;
                case R.id.rl_file_footer_delete:
                    operationType = 2;
                    FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, operationType));
                    break;
                case R.id.rl_file_footer_copy:
                    operationType = 11;
                    FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, operationType));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Refreshes footer visibility before edit mode is shown, then posts command 3 with the new
     * mode whether it turned on or off.
     */
    private final CompoundButton.OnCheckedChangeListener editCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isEditMode) {
            if (isEditMode) {
                refreshFooterState();
            }
            FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 3, isEditMode));
        }
    };

    /**
     * Posts command 8 on any download state change, ignoring the progress flag.
     */
    private DownloadTaskDialog.Listener downloadDialogListener = new DownloadTaskDialog.Listener() {
        @Override
        public void onDownloadStateChanged(boolean isHideProgress) {
            FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 8));
        }
    };

    /**
     * Shows the memory label only on the dual memory page of a device with both dual memory and
     * disk change, and only once memoryType is 0 or above; memoryType 1 gives the TF card label
     * and any other value the eMMC label, so the -1 set at load keeps it hidden.
     */
    private void updateDualMemoryLabel() {
        if (isDualMemoryPage && hasDualMemory) {
            String label = FileListUtil.memoryType == 1
                    ? getString(R.string.file_head_menu_dual_memory_tf_card)
                    : getString(R.string.file_head_menu_dual_memory_emmc);
            if (hasDiskChange && FileListUtil.memoryType >= 0) {
                dualMemoryTypeView.setText(label);
                dualMemoryTypeView.setVisibility(View.VISIBLE);
            } else {
                dualMemoryTypeView.setVisibility(View.GONE);
            }
        } else {
            dualMemoryTypeView.setVisibility(View.GONE);
        }
    }

    /**
     * Copy is offered only on the dual memory page of a dual memory device while memoryType is 0;
     * for example, memoryType 1 hides it.
     */
    private void updateCopyVisibility() {
        if (isDualMemoryPage && hasDualMemory) {
            copyLayout.setVisibility(FileListUtil.memoryType == 0
                    ? View.VISIBLE : View.GONE);
        } else {
            copyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Delete is hidden for tab type 2, or when memoryType is 0 and the device reports the eMMC
     * format capability; for example, tab 1 with memoryType 0 and no such capability shows it.
     */
    private void updateDeleteVisibility() {
        if (tabType == 2
                || (FileListUtil.memoryType == 0 && hasEmmcFormat)) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshFooterState() {
        updateDualMemoryLabel();
        updateDeleteVisibility();
        updateCopyVisibility();
    }

    /**
     * Tags are set only for tab types 0 to 3 in configureTabTitle, so a tab of any other type
     * yields -1 with an error log; the cast unboxes the Integer tag.
     */
    private int getSelectedTabType() {
        TabLayout.Tab selectedTab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (selectedTab == null || selectedTab.getTag() == null) {
            Logger.t("Lercenker").e("get null tab view or tag");
            return -1;
        }
        return (int) selectedTab.getTag();
    }

    /**
     * Must run before setupPager, which reads these flags to decide the header buttons.
     */
    private void loadDeviceCapabilities() {
        hasDualMemory = UnifiedLink.getInstance().hasDualMemoryFunction();
        hasDiskChange = UnifiedLink.getInstance().hasDiskChangeFunction();
        hasEmmcFormat = UnifiedLink.getInstance().hasEMMCFormatStandardFunction();
        // Clearing memoryType keeps the memory label hidden and copy disabled until a disk is
        // known.
        FileListUtil.memoryType = -1;
    }

    /**
     * Runs first in onCreateView because every later step and listener uses these fields.
     */
    private void bindViews() {
        confirmDialog = new ConfirmDialog(requireContext());
        cropButton = rootView.findViewById(R.id.iv_file_header_crop);
        backButton = rootView.findViewById(R.id.iv_file_header_back);
        titleView = rootView.findViewById(R.id.tv_file_header_title);
        editCheckBox = rootView.findViewById(R.id.cb_file_header_edit);
        dualMemoryTypeView = rootView.findViewById(R.id.tv_file_header_dual_memory_type);
        dualMemoryMenuButton = rootView.findViewById(R.id.iv_file_header_dual_memory_menu);
        tabLayout = rootView.findViewById(R.id.tl_file_tabs);
        tabLayout.setTabTextColors(Color.GRAY, Color.WHITE);
        viewPager = rootView.findViewById(R.id.viewpager_file);
        footerLayout = rootView.findViewById(R.id.ll_file_footer);
        RelativeLayout allLayout = rootView.findViewById(R.id.rl_file_footer_all);
        downloadLayout = rootView.findViewById(R.id.rl_file_footer_download);
        deleteLayout = rootView.findViewById(R.id.rl_file_footer_delete);
        copyLayout = rootView.findViewById(R.id.rl_file_footer_copy);

        cropButton.setOnClickListener(menuClickListener);
        backButton.setOnClickListener(menuClickListener);
        editCheckBox.setOnCheckedChangeListener(editCheckedListener);
        dualMemoryMenuButton.setOnClickListener(menuClickListener);
        tabLayout.addOnTabSelectedListener(this);

        allLayout.setOnClickListener(menuClickListener);
        downloadLayout.setOnClickListener(menuClickListener);
        deleteLayout.setOnClickListener(menuClickListener);
        copyLayout.setOnClickListener(menuClickListener);

        View popMenu = LayoutInflater.from(getContext()).inflate(R.layout.pop_window_dual_memory_change, null);
        // The popup is created focusable, so it takes touches and closes when tapped outside.
        dualMemoryPopup = new PopupWindow(popMenu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popMenu.findViewById(R.id.tv_dual_memory_emmc).setOnClickListener(menuClickListener);
        popMenu.findViewById(R.id.tv_dual_memory_tf).setOnClickListener(menuClickListener);
        popMenu.findViewById(R.id.tv_dual_memory_choose_edit).setOnClickListener(menuClickListener);
    }

    private void showTip(int tip) {
        ToastUtil.show(getString(tip));
    }

    /**
     * Used only as the confirm action for delete, with the files listed in the command 6 reply.
     */
    private void performFileOperation(FileMessage msg) {
        mPresenter.deleteFiles(requireActivity(), tabType, dataSource, msg.getFiles());
    }

    private void sendCopyDoneMessage() {
        FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 8, false));
    }

    /**
     * Maps a tab type to its title; an unknown type leaves the tab with neither text nor tag,
     * which getSelectedTabType then reports as -1.
     */
    private void configureTabTitle(List tabInfos, TabLayout.Tab tab, int position) {
        int tabType = (int) tabInfos.get(position);
        String title = null;
        switch (tabType) {
            case 0:
                title = getString(R.string.file_tab_title_video);
                break;
            case 1:
                title = getString(R.string.file_tab_title_photo);
                break;
            case 2:
                title = getString(R.string.file_tab_title_evideo);
                break;
            case 3:
                title = getString(R.string.file_tab_title_cut);
                break;
        }
        if (!TextUtils.isEmpty(title)) {
            tab.setText(title);
            tab.setTag(tabInfos.get(position));
        }
    }

    /**
     * Stores the data source in arguments so it survives fragment recreation and reaches onCreate.
     */
    static FileManagerContainerFragment newInstance(int dataSource) {
        FileManagerContainerFragment fragment = new FileManagerContainerFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_SOURCE_KEY, dataSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts command 10 whenever this fragment pauses.
     */
    private void sendPauseMessage() {
        FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 10));
    }

    /**
     * The adapter gets the fragments list while it is still empty; onTabsLoaded fills it later.
     */
    private void setupPager() {
        viewPager.setAdapter(new ViewPager2FragmentStateAdapter(this, fragments));
        switch (dataSource) {
            case 0:
                titleView.setText(getString(R.string.file_head_title_local_normal));
                cropButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                titleView.setText(getString(R.string.file_head_title_local_processed));
                backButton.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                break;
            case 2:
                titleView.setText(getString(R.string.file_head_title_device));
                backButton.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
                // With both capabilities the checkbox is hidden and edit mode is reached through
                // the popup item that clicks it.
                if (hasDualMemory && hasDiskChange) {
                    dualMemoryMenuButton.setVisibility(View.VISIBLE);
                    editCheckBox.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // Run after the header setup so delete visibility matches the current tab and memory.
        updateDeleteVisibility();
    }

    /**
     * Disables each tab view so the tab cannot change while edit mode is on.
     */
    private void setTabsEnabled(boolean enabled) {
        for (int i = 0, count = tabLayout.getTabCount(); i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setEnabled(enabled);
            }
        }
    }

    /**
     * Card insert and remove each show a toast and post command 13 or 14 to the current tab.
     */
    @Override
    protected void onDeviceNotification(int notification) {
        super.onDeviceNotification(notification);
        Logger.t("Lercenker").d("File onDeviceNotification cmd: %s", notification);
        switch (notification) {
            case CommandConstant.NotificationCode.CARD_INSERT:
                showTip(R.string.tip_tf_card_inserted);
                FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 13));
                break;
            case CommandConstant.NotificationCode.CARD_REMOVE:
                showTip(R.string.tip_tf_card_none);
                FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 14));
                break;
            default:
                break;
        }
    }

    @Override
    @NonNull
    protected FileManagerContainerPresenter createPresenter() {
        return new FileManagerContainerPresenter(this);
    }

    /**
     * Returns true only when edit mode was on and has just been turned off; unchecking also runs
     * editCheckedListener, which posts command 3 with false as well.
     */
    public boolean clearSelectionIfActive() {
        if (editCheckBox != null && editCheckBox.isChecked()) {
            editCheckBox.setChecked(false);
            FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 3, false));
            return true;
        }
        return false;
    }

    /**
     * Only request code 110 with RESULT_OK posts command 7 with true; all other results are
     * dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 7, true));
        }
    }

    /**
     * Needs onTabsLoaded to have added at least one page first.
     */
    public void refreshFirstPage() {
        fragments.get(0).onRefresh();
    }

    void setSelectModeListener(SelectModeListener listener) {
        this.selectModeListener = listener;
    }

    /**
     * A null or empty list posts command 8 and shows a toast; otherwise one dialog is created on
     * first use and reused with each new task list.
     */
    @Override
    public void onDownloadTasksUpdated(List<DownloadTask> tasks) {
        if (tasks == null || tasks.size() == 0) {
            FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 8));
            ToastUtil.show(getString(R.string.download_no_task));
            return;
        }
        if (downloadDialog == null) {
            downloadDialog = new DownloadTaskDialog(getContext());
            downloadDialog.setListener(downloadDialogListener);
        }
        downloadDialog.setTasks(tasks);
        downloadDialog.show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reads the tag rather than the position, so tabType holds the tab's type and not its
        // index.
        tabType = getSelectedTabType();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataSource = getArguments().getInt(DATA_SOURCE_KEY);
            // Set here, before onCreateView, because setupPager and the update methods rely on it.
            isDualMemoryPage = dataSource == 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must exist before capabilities drive setupPager, and tabs are
        // loaded last.
        rootView = inflater.inflate(R.layout.fragment_file_manager_container, container, false);
        bindViews();
        loadDeviceCapabilities();
        setupPager();
        mPresenter.loadTabs(dataSource);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the pages, resets the shared FileListUtil state, and closes and releases any copy
        // dialog.
        super.onDestroy();
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        FileListUtil.reset();
        if (copyDialog != null) {
            if (copyDialog.isShowing()) {
                copyDialog.dismiss();
            }
            copyDialog.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sendPauseMessage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // File messages are observed only between onStart and onStop, so pages' replies are
        // handled only while this fragment is started.
        mPresenter.observeFileMessages(requireActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stopObservingFileMessages(requireActivity());
    }

    @Override
    public void onMessageReceived(FileMessage fileMsg) {
        // Messages from another data source or another tab are ignored.
        if (dataSource == fileMsg.getDataSource() && tabType == fileMsg.getTabType()) {
            switch (fileMsg.getCommand()) {
                case 9:
                    // A flagged command 9 while edit mode is on means the page has nothing to
                    // edit: the toast shows and unchecking leaves edit mode through
                    // editCheckedListener.
                    if (fileMsg.getFlag() && editCheckBox.isChecked()) {
                        ToastUtil.show(getString(R.string.file_empty));
                        editCheckBox.setChecked(false);
                        return;
                    }
                    boolean isEditMode = editCheckBox.isChecked();
                    if (selectModeListener != null) {
                        selectModeListener.onSelectModeChanged(isEditMode);
                    }
                    // In edit mode, tabs, crop and swiping are disabled and the footer replaces
                    // the tab strip.
                    setTabsEnabled(!isEditMode);
                    cropButton.setEnabled(!isEditMode);
                    viewPager.setUserInputEnabled(!isEditMode);
                    // Data source 1 keeps its tab strip hidden, as setupPager set it.
                    if (dataSource != 1) {
                        tabLayout.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
                    }
                    footerLayout.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                    allSelected = false;
                    updateDeleteVisibility();
                    updateCopyVisibility();
                    break;
                case 8:
                    // No break: after leaving edit mode, command 8 falls through to the command 12
                    // label refresh.
                    editCheckBox.setChecked(false);
                case 12:
                    if (isDualMemoryPage) {
                        updateDualMemoryLabel();
                    }
                    break;
                case 5:
                    if (fileMsg.getFlag()) {
                        allSelected = true;
                    } else {
                        allSelected = false;
                    }
                    break;
                case 6:
                    // An empty selection only shows a toast; delete waits for confirmation while
                    // download and copy start at once.
                    if (fileMsg.getFiles().size() > 0) {
                        if (operationType == 2) {
                            confirmDialog.setMessage(getString(R.string.dialog_confirm_message_delete));
                            confirmDialog.setOnConfirmListener(() -> performFileOperation(fileMsg));
                            confirmDialog.show();
                        } else if (operationType == 1) {
                            mPresenter.downloadFiles(fileMsg.getFiles());
                        } else if (operationType == 11) {
                            mPresenter.copyFiles(getContext(), fileMsg.getFiles());
                        }
                    } else {
                        ToastUtil.show(getString(R.string.file_no_selected));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDiskChanged(boolean diskChanged) {
        // Refreshes the label, then tells the selected tab through command 12; reading the tab
        // again means a tab without a tag posts with -1.
        if (diskChanged) {
            updateDualMemoryLabel();
            FileLiveDataHub.getInstance().post(new FileMessage(getSelectedTabType(), dataSource, 12));
        }
    }

    @Override
    public void onCopyFilesUpdated(List<CopyFileInfo> files) {
        // A new dialog is built on each update and replaces the field that onDestroy later
        // releases.
        copyDialog = new CopyFileDialog(getContext());
        copyDialog.setCopyFiles(files);
        // When copying finishes, command 8 is posted with false to the current tab.
        copyDialog.setOnCopyFinishListener(() -> sendCopyDoneMessage());
        copyDialog.show();
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // Forwards the presenter's edit mode state to the current tab as command 7.
        FileLiveDataHub.getInstance().post(new FileMessage(tabType, dataSource, 7, isEditMode));
    }

    @Override
    public void onTabsLoaded(Map<Integer, String> tabs) {
        // One page per map entry, in the map's iteration order; the tab types list copies keySet
        // in that same order, so page i and tab i share a type.
        fragments.clear();
        for (Map.Entry<Integer, String> entry : tabs.entrySet()) {
            fragments.add(FileManagerFragment.create(dataSource, entry.getKey()));
        }
        List tabTypes = new ArrayList<>(tabs.keySet());
        // attach links the tabs to the pager and calls configureTabTitle for each position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                configureTabTitle(tabTypes, tab, position)).attach();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Told whether edit mode is on each time command 9 is handled.
     */
    public interface SelectModeListener {
        void onSelectModeChanged(boolean selectModeEnabled);
    }
}
