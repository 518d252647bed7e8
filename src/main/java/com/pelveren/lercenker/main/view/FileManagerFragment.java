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

import java.util.List;

import unnamed.FileManagerContract;

/**
 * One tab of a file list container: lists the files of its data source (0 downloaded,
 * 1 processed, 2 camera) and tab type, and answers the container's messages for that tab.
 */
public class FileManagerFragment extends Fragment implements FileManagerContract.FileManagerViewContract, FileListAdapter.Listener {

    private static final String DATA_SOURCE_KEY = "data_source";
    private static final String TAB_TYPE_KEY = "tab_type";

    private int dataSource;
    private int tabType;
    private FileManagerPresenter presenter;
    private FileListAdapter adapter;
    private TextView emptyView;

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
        dataSource = requireArguments().getInt(DATA_SOURCE_KEY);
        tabType = requireArguments().getInt(TAB_TYPE_KEY);
        presenter = new FileManagerPresenter(this);
        getLifecycle().addObserver(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);
        RecyclerView list = view.findViewById(R.id.rv_file_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileListAdapter(this);
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_file_list_empty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.observeFileMessages(this);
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
        if (getView() == null) {
            return;
        }
        if (dataSource == 2) {
            FileListUtil.cacheFiles(null);
            presenter.loadRootFiles(requireContext(), dataSource, tabType);
        } else {
            presenter.loadBusinessFiles(tabType);
        }
    }

    @Override
    public void showFiles(List<FileBusinessEntity> files) {
        adapter.setFiles(files);
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFileMessage(FileMessage message) {
        if (message.getDataSource() != dataSource || message.getTabType() != tabType) {
            return;
        }
        switch (message.getCommand()) {
            case 1:
            case 2:
            case 11:
                reply(new FileMessage(tabType, dataSource, 6, adapter.getSelectedFiles()));
                break;
            case 3:
                adapter.setEditMode(message.getFlag());
                reply(new FileMessage(tabType, dataSource, 9, adapter.getItemCount() == 0));
                break;
            case 4:
                adapter.selectAll(message.getFlag());
                onSelectionChanged();
                break;
            case 7:
                if (message.getFlag()) {
                    onRefresh();
                }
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
     * Videos open in the playback screen with the file and its place in the list.
     */
    @Override
    public void onFileClick(int position, FileBusinessEntity file) {
        if (file.getType() != 1) {
            Intent intent = new Intent().setClassName(requireContext(), "com.pelveren.lercenker.main.view.VideoPlaybackActivity");
            intent.putExtra("current_position", position);
            intent.putExtra("file_info", new FileDetail(file.getName(), file.getPath(), file.getSize(), dataSource));
            startActivity(intent);
        }
    }
}
