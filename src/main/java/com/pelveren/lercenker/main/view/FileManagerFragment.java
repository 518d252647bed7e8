/*
 * Shows one tab of a file list, with the data source and tab type taken from its arguments, and
 * loads that list each time the tab is resumed. The presenter fetches the files and hands them
 * back through showFiles. While the tab is started, the presenter forwards the shared hub's file
 * messages to onFileMessage. The tab answers those messages by posting FileMessages back to the
 * same hub. Clicking a file opens a viewer screen from the host activity.
 */
package com.pelveren.lercenker.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.FileListAdapter;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;
import com.pelveren.lercenker.main.presenter.FileManagerPresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileManagerContract;

/**
 * One tab of a file list container: lists the files of its data source (0 downloaded,
 * 1 processed, 2 camera) and tab type, and answers the container's messages for that tab.
 */
public class FileManagerFragment extends Fragment implements FileManagerContract.FileManagerViewContract, FileListAdapter.Listener {

    /**
     * Keys for the arguments bundle that create writes and onCreate reads back.
     */
    private static final String DATA_SOURCE_KEY = "data_source";
    private static final String TAB_TYPE_KEY = "tab_type";

    private int dataSource;
    private int tabType;
    private FileManagerPresenter presenter;
    private FileListAdapter adapter;
    /**
     * Starts empty and is replaced by each showFiles list, which is kept by reference, so
     * onFileClick builds its photo list from what the adapter currently holds.
     */
    private List<FileBusinessEntity> files = new ArrayList<>();
    private TextView emptyView;

    /**
     * The values go into arguments rather than fields, so onCreate can read them again after the
     * system recreates the fragment.
     */
    static FileManagerFragment create(int dataSource, int tabType) {
        FileManagerFragment fragment = new FileManagerFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_SOURCE_KEY, dataSource);
        args.putInt(TAB_TYPE_KEY, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was built without create.
        dataSource = requireArguments().getInt(DATA_SOURCE_KEY);
        tabType = requireArguments().getInt(TAB_TYPE_KEY);
        presenter = new FileManagerPresenter(this);
        // Registering the presenter lets it follow this fragment's lifecycle events.
        getLifecycle().addObserver(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
        RecyclerView list = view.findViewById(R.id.rv_file_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's flag is true only for the camera source (2).
        adapter = new FileListAdapter(this, dataSource == 2);
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_file_list_empty);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so messages reach this tab only between start and stop.
        presenter.observeFileMessages(this);
    }

    /**
     * Lists the files each time the page comes to the front; the camera's files from the list
     * kept of the memory shown, if there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopObservingFileMessages(this);
    }

    /**
     * Lists the files again; the camera's list is asked for anew.
     */
    public void onRefresh() {
        // Does nothing unless the tab is resumed; the next onResume loads anyway. Clearing the
        // cache first makes the camera list be fetched again instead of reused.
        if (isResumed()) {
            if (dataSource == 2) {
                FileListUtil.cacheFiles(null);
            }
            load();
        }
    }

    private void load() {
        // Only the camera source passes a context and the data source; the others load by tab type
        // alone.
        if (dataSource == 2) {
            presenter.loadRootFiles(requireContext(), dataSource, tabType);
        } else {
            presenter.loadBusinessFiles(tabType);
        }
    }

    @Override
    public void showFiles(List<FileBusinessEntity> files) {
        this.files = files;
        adapter.setFiles(files);
        // Shows the empty text only for a list with no items; files must not be null.
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFileMessage(FileMessage message) {
        // Every tab receives every message on the hub, so each tab ignores messages meant for
        // another source or tab.
        if (message.getDataSource() != dataSource || message.getTabType() != tabType) {
            return;
        }
        switch (message.getCommand()) {
            case 1:
            case 2:
            case 11:
                // Commands 1, 2 and 11 all get command 6, which carries the currently selected
                // files.
                reply(new FileMessage(tabType, dataSource, 6, adapter.getSelectedFiles()));
                break;
            case 3:
                adapter.setEditMode(message.getFlag());
                // After edit mode changes, command 9 reports whether the list has no items.
                reply(new FileMessage(tabType, dataSource, 9, adapter.getItemCount() == 0));
                break;
            case 4:
                adapter.selectAll(message.getFlag());
                // Reports the new all-selected state as command 5.
                onSelectionChanged();
                break;
            case 7:
                // Command 7 refreshes only when its flag is true.
                if (message.getFlag()) {
                    onRefresh();
                }
                break;
            case 12:
            case 13:
            case 14:
                // The memory shown changed, or the TF card came or went.
                onRefresh();
                break;
            default:
                break;
        }
    }

    private void reply(FileMessage message) {
        FileLiveDataHub.getInstance().post(message);
    }

    @Override
    public void onSelectionChanged() {
        reply(new FileMessage(tabType, dataSource, 5, adapter.isAllSelected()));
    }

    /**
     * Videos open in the playback screen with the file, photos in the photo browser with the
     * photos of the list, each with the file's place in the list. The screen's result 110 comes
     * back through the activity, which has the list reload.
     */
    @Override
    public void onFileClick(int position, FileBusinessEntity file) {
        Intent intent = new Intent(requireContext(), VideoPlaybackActivity.class);
        intent.putExtra("current_position", position);
        if (file.getType() == 1) {
            ArrayList<FileDetail> photos = new ArrayList<>();
            for (FileBusinessEntity photo : files) {
                // Every entry of files is added, whatever its type, so position indexes this same
                // list.
                photos.add(new FileDetail(photo.getName(), photo.getPath(), photo.getSize(), dataSource));
            }
            intent.setClass(requireContext(), PhotoBrowseActivity.class).putExtra("file_list", photos);
        } else {
            intent.putExtra("file_info", new FileDetail(file.getName(), file.getPath(), file.getSize(), dataSource));
        }
        // Started from the activity, not the fragment, so result 110 arrives in the activity's
        // onActivityResult.
        requireActivity().startActivityForResult(intent, 110);
    }
}
