/*
 * Binds a list of work modes to plain centred text rows built in code, each labelled by a string
 * resource chosen from the mode's code. Taps are reported with the row's current position and the
 * mode found there. The list is held by reference and is read both when binding and when a tap
 * happens. Until setModes is called, the list is null and the row count is zero.
 */
package com.pelveren.lercenker.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;
import com.pelveren.lercenker.R;

import java.util.List;

/**
 * The work modes of the live view's mode carousel, each shown by its name; a tap is passed to the
 * listener.
 */
public class WorkModeListAdapter extends RecyclerView.Adapter<WorkModeListAdapter.ModeHolder> {

    /**
     * Null until setModes; getItemCount treats null as an empty list.
     */
    private List<WorkMode> modes = null;
    private OnModeClickListener listener = null;

    public List<WorkMode> getModes() {
        return modes;
    }

    public void setModes(List<WorkMode> modes) {
        this.modes = modes;
    }

    public void setOnModeClickListener(OnModeClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ModeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is the TextView itself, so the holder needs no inflation or view lookup.
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_primary));
        return new ModeHolder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull ModeHolder holder, int position) {
        WorkMode mode = modes.get(position);
        holder.name.setText(nameOf(mode));
        holder.name.setOnClickListener(v -> {
            // The position is read again at tap time because the row may have moved since it was
            // bound; NO_POSITION is ignored, and so is a tap with no listener set.
            int current = holder.getBindingAdapterPosition();
            if (listener != null && current != RecyclerView.NO_POSITION) {
                // The mode is looked up again at this position instead of reusing the one bound
                // earlier.
                listener.onModeClick(current, modes.get(current));
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes == null ? 0 : modes.size();
    }

    /**
     * The codes come from two constant groups; any code without a case falls to preview_mode_loop.
     */
    private static int nameOf(WorkMode mode) {
        switch (mode.getMode()) {
            case CommandConstant.ExtensionWorkMode.TIME_LAPSE_RECORDING:
                return R.string.preview_mode_lapse;
            case CommandConstant.WorkMode.PHOTO:
                return R.string.preview_mode_photo;
            case CommandConstant.ExtensionWorkMode.TIMED_PHOTO:
                return R.string.preview_mode_timed_photo;
            default:
                return R.string.preview_mode_loop;
        }
    }

    static final class ModeHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ModeHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    /**
     * Told which mode was tapped.
     */
    public interface OnModeClickListener {
        void onModeClick(int position, WorkMode workMode);
    }
}
