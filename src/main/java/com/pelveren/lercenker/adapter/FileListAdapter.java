/*
 * Shows a list of file entities as rows with a thumbnail, name, date and size. The selection lives
 * on the entities' own selected flags, so row taps, selectAll, getSelectedFiles and isAllSelected
 * all read and write the same state. Edit mode applies to the whole adapter: it shows every row's
 * checkbox and turns a tap into a toggle followed by onSelectionChanged. Outside edit mode, a tap
 * goes to onFileClick instead. Thumbnails load from the camera's thumbnail URI when device is
 * true, and otherwise from the local file at the entity's path.
 */
package com.pelveren.lercenker.adapter;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a file list: thumbnail, name, date and size. In edit mode a tap selects a row,
 * otherwise it opens the file.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileHolder> {

    /**
     * The adapter's own list: setFiles copies the given entries into it, so later changes to the
     * caller's list only show after the next setFiles.
     */
    private final List<FileBusinessEntity> files = new ArrayList<>();
    private final Listener listener;
    /**
     * Fixed at construction; it picks the thumbnail source for every bind.
     */
    private final boolean device;
    private boolean editMode;

    /**
     * @param device whether the rows are camera files, whose thumbnails the camera serves
     */
    public FileListAdapter(Listener listener, boolean device) {
        this.listener = listener;
        this.device = device;
    }

    public void setFiles(List<FileBusinessEntity> newFiles) {
        // Clearing first makes this a replacement rather than an append; an empty argument empties
        // the list.
        files.clear();
        files.addAll(newFiles);
        notifyDataSetChanged();
    }

    /**
     * Turns selecting on or off; leaving it clears the selection.
     */
    public void setEditMode(boolean on) {
        editMode = on;
        if (!on) {
            // Leaving edit mode clears every flag, so an old selection does not come back when
            // edit mode is turned on again.
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    public void selectAll(boolean selected) {
        for (FileBusinessEntity file : files) {
            file.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        // An empty list never counts as all selected; with 3 files and 3 flagged, this returns
        // true, and with 2 of 3 flagged, false.
        return !files.isEmpty() && getSelectedFiles().size() == files.size();
    }

    public List<FileBusinessEntity> getSelectedFiles() {
        List<FileBusinessEntity> selected = new ArrayList<>();
        for (FileBusinessEntity file : files) {
            if (file.isSelected()) {
                selected.add(file);
            }
        }
        return selected;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        FileBusinessEntity file = files.get(position);
        holder.name.setText(file.getName());
        // Date and size share one line, for example a date-time, two spaces, then the size in the
        // platform's short unit form.
        holder.info.setText(DateFormat.format("yyyy-MM-dd HH:mm", file.getTime()) + "  "
                + Formatter.formatFileSize(holder.itemView.getContext(), file.getSize()));
        // Type 1 gets the photo placeholder; any other type gets the video one.
        int placeholder = file.getType() == 1 ? R.mipmap.ic_file_photo : R.mipmap.ic_file_video;
        // Camera files take a URI from the link proxy, built from the entity's path; local files
        // are loaded from the path directly.
        Object source = device ? UnifiedLink.getInstance().proxy().getThumbnailUri(file.getPath()) : new File(file.getPath());
        // The same placeholder is shown while loading and when loading fails.
        Glide.with(holder.thumbnail).load(source).placeholder(placeholder).error(placeholder).into(holder.thumbnail);
        holder.select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused; otherwise a recycled row would keep the
        // previous file's check state.
        holder.select.setChecked(file.isSelected());
        // The lambda captures the file bound now, but reads editMode and the binding position at
        // tap time.
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                // Flips the flag and the checkbox in place without rebinding, then lets the
                // listener read the new selection.
                file.setSelected(!file.isSelected());
                holder.select.setChecked(file.isSelected());
                listener.onSelectionChanged();
            } else {
                listener.onFileClick(holder.getBindingAdapterPosition(), file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public interface Listener {

        void onFileClick(int position, FileBusinessEntity file);

        void onSelectionChanged();
    }

    static class FileHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView name;
        final TextView info;
        final CheckBox select;

        FileHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_file_item_thumbnail);
            name = itemView.findViewById(R.id.tv_file_item_name);
            info = itemView.findViewById(R.id.tv_file_item_info);
            select = itemView.findViewById(R.id.cb_file_item_select);
        }
    }
}
