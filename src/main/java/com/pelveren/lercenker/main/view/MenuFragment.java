/*
 * Lists camera settings as tappable rows and sends a new value when one is picked. Rows are looked
 * up in the map from setCommands by the decimal string of each item's code, and refresh rebuilds
 * them only once both the view and that map exist. A tap opens a dialog: free text when the
 * command has a rule, otherwise a single-choice list of its options. The chosen parameter goes to
 * the item's setter on UnifiedLink's proxy, and the rows are rebuilt when that request completes
 * or fails.
 */
package com.pelveren.lercenker.main.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.api.IProtocol;
import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.constant.MappedCommandTable;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.util.ResultObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Map;

import unnamed.ToastUtil;

/**
 * The live view's drawer: the camera's settings from the command cache, each with its active
 * option. A locked setting (by another's relation) shows but cannot be changed; a change goes to
 * the camera through the matching setter of UnifiedLink's proxy, and the cache and its locks
 * follow. Settings that take a free value (a rule) are typed in.
 */
public class MenuFragment extends Fragment {

    /** The settings the drawer offers: mapped code, name and the proxy's setter. */
    private static final Item[] ITEMS = {
            new Item(MappedCommandTable.VIDEO_RESOLUTION, R.string.menu_cmd_1000, IProtocol::setRecordingResolution),
            new Item(MappedCommandTable.LOOP_RECORDING, R.string.menu_cmd_1001, IProtocol::setLoopRecordingParam),
            new Item(MappedCommandTable.MOTION_DETECTION, R.string.menu_cmd_1003, IProtocol::setMotionDetectionState),
            new Item(MappedCommandTable.RECORDING_AUDIO, R.string.menu_cmd_1004, IProtocol::setRecordingAudio),
            new Item(MappedCommandTable.DATE_WATER_MARK, R.string.menu_cmd_1005, IProtocol::setDateWaterMarkState),
            new Item(MappedCommandTable.PIP, R.string.menu_cmd_1006, IProtocol::setPIPState),
            new Item(MappedCommandTable.TIME_LAPSE_RECORDING, R.string.menu_cmd_1007, IProtocol::setTimeLapseRecordingParam),
            new Item(MappedCommandTable.PARKING_LAPSE_RECORDING_FPS, R.string.menu_cmd_1008, IProtocol::setParkingTimeLapseRecordingFPS),
            new Item(MappedCommandTable.PARKING_LAPSE_RECORDING_TIME, R.string.menu_cmd_1009, IProtocol::setParkingTimeLapseRecordingDuration),
            new Item(MappedCommandTable.HDR_WDR, R.string.menu_cmd_1010, IProtocol::setWDRHDRState),
            new Item(MappedCommandTable.CODEC_TYPE, R.string.menu_cmd_1011, IProtocol::setVideoCodecType),
            new Item(MappedCommandTable.FLIP, R.string.menu_cmd_1013, IProtocol::setFlipState),
            new Item(MappedCommandTable.PHOTO_RESOLUTION, R.string.menu_cmd_2000, IProtocol::setPhotoResolution),
            new Item(MappedCommandTable.TIMED_CAPTURE, R.string.menu_cmd_2001, IProtocol::setTimedCapture),
            new Item(MappedCommandTable.CONTINUOUSLY_CAPTURE, R.string.menu_cmd_2002, IProtocol::setContinueShot),
            new Item(MappedCommandTable.PHOTO_QUALITY, R.string.menu_cmd_2003, IProtocol::setPhotoQuality),
            new Item(MappedCommandTable.PHOTO_COLOR, R.string.menu_cmd_2004, IProtocol::setPhotoColor),
            new Item(MappedCommandTable.EV, R.string.menu_cmd_3000, IProtocol::setEV),
            new Item(MappedCommandTable.WHITE_BALANCE, R.string.menu_cmd_3001, IProtocol::setWhiteBalance),
            new Item(MappedCommandTable.SHARPNESS, R.string.menu_cmd_3002, IProtocol::setSharpness),
            new Item(MappedCommandTable.ISO, R.string.menu_cmd_3003, IProtocol::setISO),
            new Item(MappedCommandTable.TV_FORMAT, R.string.menu_cmd_4000, IProtocol::setTVFormat),
            new Item(MappedCommandTable.DEVICE_LANGUAGE, R.string.menu_cmd_4001, IProtocol::setDeviceLanguage),
            new Item(MappedCommandTable.PARKING_GUARD, R.string.menu_cmd_4003, IProtocol::setParkingGuardParam),
            new Item(MappedCommandTable.GSENSOR_SENSITIVITY, R.string.menu_cmd_4004, IProtocol::setGSensorSensitivity),
            new Item(MappedCommandTable.BOOT_SOUND, R.string.menu_cmd_4008, IProtocol::setBootSound),
            new Item(MappedCommandTable.POWER_OFF, R.string.menu_cmd_4010, IProtocol::setPowerOff),
            new Item(MappedCommandTable.HUNT_MODE, R.string.menu_cmd_4017, IProtocol::setHuntMode),
            new Item(MappedCommandTable.PIR_SENSITIVITY, R.string.menu_cmd_4018, IProtocol::setPirSensitivity),
            new Item(MappedCommandTable.DATE_FORMAT, R.string.menu_cmd_4019, IProtocol::setDateFormat),
            new Item(MappedCommandTable.TIME_FORMAT, R.string.menu_cmd_4020, IProtocol::setTimeFormat),
            new Item(MappedCommandTable.IR_RED, R.string.menu_cmd_4021, IProtocol::setIrRed),
            new Item(MappedCommandTable.WHITE_LED, R.string.menu_cmd_4022, IProtocol::setWhiteLed),
            new Item(MappedCommandTable.WIFI_OFF, R.string.menu_cmd_4023, IProtocol::setWiFiOff),
            new Item(MappedCommandTable.MONITOR, R.string.menu_cmd_4024, IProtocol::setMonitor),
            // The period's value is "option-from-to"; the camera takes the three parts apart.
            new Item(MappedCommandTable.MONITOR_PERIOD, R.string.menu_cmd_4025, (protocol, value, observer) -> {
                // Appending two dashes guarantees at least three parts, and the limit of -1 keeps
                // the empty ones, so the three indexes below always exist. For example,
                // "1-08:00-20:00" gives 1, 08:00 and 20:00 plus two empty extras, and a bare "1"
                // gives 1 and two empty strings.
                String[] parts = (value + "--").split("-", -1);
                protocol.setMonitorPeriod(parts[0], parts[1], parts[2], observer);
            }),
            new Item(MappedCommandTable.TIMED_PHOTO, R.string.menu_cmd_4026, IProtocol::setTimedPhoto),
            new Item(MappedCommandTable.TIMED_PHOTO_INTERVAL, R.string.menu_cmd_4027, IProtocol::setTimedPhotoInterval),
            new Item(MappedCommandTable.DEVICE_NAME, R.string.menu_cmd_4028, IProtocol::setDeviceName),
            new Item(MappedCommandTable.PIR_INTERVAL, R.string.menu_cmd_4029, IProtocol::setPirInterval),
            new Item(MappedCommandTable.LOOP_RECORDING_TIME, R.string.menu_cmd_4030, IProtocol::setLoopRecordingTime),
            new Item(MappedCommandTable.SOUND_VOLUME, R.string.menu_cmd_4033, IProtocol::setSoundVolume),
            new Item(MappedCommandTable.ARTIFICIAL_INTELLIGENCE, R.string.menu_cmd_4034, IProtocol::setArtificialIntelligenceParam),
    };

    /**
     * Holds the observers of pending set requests. onDestroyView clears it, which disposes them so
     * their toast and refresh callbacks stop, and the container stays usable for the next view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Keyed by String.valueOf of an item's code; while it is null, refresh does nothing.
     */
    private Map<String, Command> commands = null;
    private WorkMode workMode = null;
    /**
     * Set from outside; these flags only gate taps in onItemClick and never redraw the list.
     */
    private boolean recording = false;
    private boolean timedCapturing = false;
    /**
     * Non-null only between onCreateView and onDestroyView, which is what refresh checks before
     * touching views.
     */
    private LinearLayout list = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu, container, false);
        list = root.findViewById(R.id.menu_list);
        // Rows are drawn here as well, because setCommands or setWorkMode may have run before the
        // view existed, when refresh returned early.
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // With the list gone, later setCommands or request callbacks make refresh return early
        // until the view is created again.
        list = null;
    }

    public void setCommands(Map<String, Command> commands) {
        this.commands = commands;
        refresh();
    }

    /**
     * Shows the settings of this mode: video ones in a recording mode, photo ones in a photo mode,
     * the others always.
     */
    public void setWorkMode(WorkMode workMode) {
        this.workMode = workMode;
        refresh();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setTimedCapturing(boolean timedCapturing) {
        this.timedCapturing = timedCapturing;
    }

    public void onLocationPermissionGranted() {
        refresh();
    }

    /**
     * Lists the settings again from the cache.
     */
    public void refresh() {
        if (list == null || commands == null) {
            return;
        }
        // Rows are rebuilt from scratch, so each refresh shows the current cache, mode and locks
        // without tracking old rows.
        list.removeAllViews();
        for (Item item : ITEMS) {
            Command command = commands.get(String.valueOf(item.key));
            // The thousands part of the code picks the group: 2003 gives 2, the photo group, and
            // 4001 gives 4, which no mode hides.
            int group = item.key / 1000;
            // Group 1 rows show only when the mode's parent is RECORDING, and group 2 rows only
            // when it is PHOTO; with no mode set, nothing is hidden.
            boolean otherMode = workMode != null && (group == 1 && workMode.getParent() != CommandConstant.WorkMode.RECORDING
                    || group == 2 && workMode.getParent() != CommandConstant.WorkMode.PHOTO);
            // Skipping commands with no options also keeps the option lookup by getActive below
            // from running on an empty list.
            if (command == null || command.getOptions() == null || command.getOptions().isEmpty() || otherMode) {
                continue;
            }
            View row = getLayoutInflater().inflate(R.layout.item_menu, list, false);
            ((TextView) row.findViewById(R.id.menu_item_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.menu_item_value)).setText(command.getOptions().get(command.getActive()).getDisplay());
            // A non-settable row is disabled, so taps on it do not reach onItemClick, and it is
            // dimmed to 40% opacity as the sign of its lock.
            row.setEnabled(command.isSetable());
            row.setAlpha(command.isSetable() ? 1F : 0.4F);
            row.setTag(item.key);
            row.setOnClickListener(v -> onItemClick(item, command));
            list.addView(row);
        }
    }

    private void onItemClick(Item item, Command command) {
        if (recording) {
            ToastUtil.show(getString(R.string.preview_tip_stop_rec));
            return;
        }
        if (timedCapturing) {
            ToastUtil.show(getString(R.string.preview_tip_stop_photo));
            return;
        }
        // The active option is read when the dialog opens and is used for the field's initial text
        // and the period prefix.
        Option active = command.getOptions().get(command.getActive());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(item.name);
        if (command.getRule() != null) {
            EditText input = new EditText(requireContext());
            input.setText(active.getDisplay());
            // Cancel has no listener and only closes the dialog. For the monitor period, the typed
            // text is prefixed with the active option's param and a dash, so param 1 and input
            // 08:00-20:00 send 1-08:00-20:00, which its setter splits. Every other item sends the
            // text as typed.
            builder.setView(input).setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> set(item,
                            item.key == MappedCommandTable.MONITOR_PERIOD ? active.getParam() + "-" + input.getText() : input.getText().toString()));
        } else {
            // The display texts follow the options' order, so the index the dialog reports picks
            // the same option's param.
            String[] displays = new String[command.getOptions().size()];
            for (int i = 0; i < displays.length; i++) {
                displays[i] = command.getOptions().get(i).getDisplay();
            }
            // The active option starts checked. A pick closes the dialog and sends at once with no
            // confirm step, even when the same option is picked again.
            builder.setSingleChoiceItems(displays, command.getActive(), (dialog, which) -> {
                dialog.dismiss();
                set(item, command.getOptions().get(which).getParam());
            });
        }
        builder.show();
    }

    /**
     * Sends the value through the item's setter on UnifiedLink's proxy; the observer is bound to
     * disposables so onDestroyView can stop it.
     */
    private void set(Item item, String value) {
        item.setter.set(UnifiedLink.getInstance().proxy(), value, new ResultObserver<Boolean>(true) {
            @Override
            protected void onSuccess(Boolean data) {
            }

            /**
             * The cache takes the new value only when the request completes.
             */
            @Override
            public void onComplete() {
                super.onComplete();
                refresh();
            }

            @Override
            protected void onFailure(Throwable e) {
                // On a refusal the error is logged and shown as a toast, and the rows are redrawn
                // so they keep showing the cached values.
                Logger.t("Lercenker").e(e, "setting refused");
                ToastUtil.show(getString(R.string.menu_set_failed));
                refresh();
            }
        }.bindTo(disposables));
    }

    /**
     * Shaped as (protocol, value, observer) so an unbound reference such as IProtocol::setEV fits,
     * with the protocol as its receiver; a lambda adapts setters that take more arguments, as the
     * monitor period does.
     */
    private interface Setter {
        void set(IProtocol protocol, String value, DisposableObserver<Boolean> observer);
    }

    /**
     * One drawer entry. key is the mapped code, used both as the cache key's digits and for the
     * group in refresh; name is a string resource shown as the row label and the dialog title.
     */
    private static final class Item {
        final int key;
        final int name;
        final Setter setter;

        Item(int key, int name, Setter setter) {
            this.key = key;
            this.name = name;
            this.setter = setter;
        }
    }
}
