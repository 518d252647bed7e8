package com.pelveren.lercenker.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report of the newest app version.
 */
public class UpdateInfo {

    private final VersionInfo versionInfo;

    public UpdateInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Reads a report {@code {"versionInfo": {"versionName", "detailZhTw", "detailZh", "detailEn"}}};
     * a missing note reads as "".
     */
    public static UpdateInfo fromJson(String json) throws JSONException {
        JSONObject info = new JSONObject(json).getJSONObject("versionInfo");
        return new UpdateInfo(new VersionInfo(info.getString("versionName"), info.optString("detailZhTw"),
                info.optString("detailZh"), info.optString("detailEn")));
    }

    /**
     * The newest version's name and its notes in traditional Chinese, simplified Chinese and
     * English.
     */
    public static class VersionInfo {

        private final String versionName;
        private final String detailZhTw;
        private final String detailZh;
        private final String detailEn;

        public VersionInfo(String versionName, String detailZhTw, String detailZh, String detailEn) {
            this.versionName = versionName;
            this.detailZhTw = detailZhTw;
            this.detailZh = detailZh;
            this.detailEn = detailEn;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDetailZhTw() {
            return detailZhTw;
        }

        public String getDetailZh() {
            return detailZh;
        }

        public String getDetailEn() {
            return detailEn;
        }
    }
}
