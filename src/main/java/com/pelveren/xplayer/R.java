package com.pelveren.xplayer;

/**
 * Wrapper class for the resources.
 */
public final class R {
    // Hide the constructor.
    private R() {
    }

    public static final class drawable {
        public static final int ic_back = 2131165311;
        public static final int ic_brightness = 2131165312;
        public static final int ic_enlarge = 2131165313;
        public static final int ic_narrow = 2131165324;
        public static final int ic_pause = 2131165326;
        public static final int ic_play = 2131165327;
        public static final int ic_thumb = 2131165330;
        public static final int ic_volume_off = 2131165331;
        public static final int ic_volume_up = 2131165332;

        public static final int x_video_player_center_bg = 2131165385;
        public static final int x_video_player_progressbar = 2131165386;

        private drawable() {
        }
    }

    public static final class id {
        public static final int media_ctrl = 2131230978;
        public static final int media_ctrl_current_time = 2131230979;
        public static final int media_ctrl_gesture_brightness = 2131230980;
        public static final int media_ctrl_gesture_brightness_value = 2131230981;
        public static final int media_ctrl_gesture_ff = 2131230982;
        public static final int media_ctrl_gesture_ff_target = 2131230983;
        public static final int media_ctrl_gesture_ff_total = 2131230984;
        public static final int media_ctrl_gesture_ff_value = 2131230985;
        public static final int media_ctrl_gesture_ref = 2131230986;
        public static final int media_ctrl_gesture_volume = 2131230987;
        public static final int media_ctrl_gesture_volume_icon = 2131230988;
        public static final int media_ctrl_gesture_volume_value = 2131230989;
        public static final int media_ctrl_play = 2131230990;
        public static final int media_ctrl_progress = 2131230991;
        public static final int media_ctrl_resize = 2131230992;
        public static final int media_ctrl_simple_play = 2131230993;
        public static final int media_ctrl_simple_ref = 2131230994;
        public static final int media_ctrl_standard_ref = 2131230995;
        public static final int media_ctrl_total_time = 2131230996;
        public static final int media_info_back = 2131230997;
        public static final int media_info_ref = 2131230998;
        public static final int media_info_title = 2131230999;
        public static final int media_status_loading = 2131231000;
        public static final int media_status_ref = 2131231001;
        public static final int media_status_tip = 2131231002;

        private id() {
        }
    }

    public static final class layout {
        public static final int media_controller = 2131427403;
        public static final int media_controller_gesture = 2131427404;
        public static final int media_controller_simple = 2131427405;
        public static final int media_controller_standard = 2131427406;
        public static final int media_info = 2131427407;
        public static final int media_status = 2131427408;

        private layout() {
        }
    }

    public static final class string {
        public static final int tips_retry_play = 2131689713;
        public static final int tips_unsupport_video = 2131689714;

        private string() {
        }
    }

    public static final class style {
        public static final int XVideoPlayerSeekBarTheme = 2131755720;

        private style() {
        }
    }
}
