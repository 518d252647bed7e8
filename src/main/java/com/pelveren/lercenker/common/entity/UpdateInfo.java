package com.pelveren.lercenker.common.entity;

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
