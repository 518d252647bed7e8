/*
 * Builds the request URLs for the camera's HTTP command interface as plain strings; nothing here
 * opens a connection. CAMERA_ADDRESS is read once, when the class loads, from the camera.address
 * system property, and BASE_URL is derived from it, so setting the property later does not change
 * any URL. Each builder appends "?custom=1&cmd=" and a fixed code to BASE_URL, then either
 * nothing, a par value or a str value taken verbatim from the caller. The PathUrl and copy-file
 * builders instead put the file between BASE_URL and the query. Only dualMemoryCmdUrl depends on
 * state outside this class, asking UnifiedLink which code to use on each call.
 */
package unnamed;

import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;

/**
 * HTTP commands for the camera.
 * <p>
 * Base address: http://{CAMERA_ADDRESS}/ (by default http://192.168.1.254/)
 * Command form: BASE_URL + "?custom=1&cmd=XXX&par=YYY" (or "&str=YYY")
 */
public final class CameraCommands {

    /** The camera's address: host or host:port, from the system property camera.address */
    public static final String CAMERA_ADDRESS = System.getProperty("camera.address", "192.168.1.254");

    /** The camera's host, without the port */
    public static final String CAMERA_HOST = CAMERA_ADDRESS.split(":")[0];

    /** The camera's base URL */
    public static final String BASE_URL = "http://" + CAMERA_ADDRESS + "/";

    /** /?custom=1&cmd=3105&par= */
    public static String timedCaptureUrl(String value) {
        // The value is joined with no check. An empty string leaves the URL ending in "par=", and
        // a null reference becomes the text "null" through Java string concatenation; every par
        // and str builder in this class behaves the same way.
        return BASE_URL + "?custom=1&cmd=3105&par=" + value;
    }

    /** /?custom=1&cmd=3008&par= */
    public static String deviceLanguageUrl(String language) {
        // language is plain text here. The caller converts a number first, so 10 is passed as "10".
        return BASE_URL + "?custom=1&cmd=3008&par=" + language;
    }

    /** /?custom=1&cmd=9943&par= */
    public static String parkingTimeLapseFpsUrl(String value) {
        // Example: value "5" gives BASE_URL followed by "?custom=1&cmd=9943&par=5". BASE_URL
        // already ends with "/", so the query begins directly after the slash and no extra
        // separator is added.
        return BASE_URL + "?custom=1&cmd=9943&par=" + value;
    }

    /** /?custom=1&cmd=3103&par= */
    public static String isoUrl(String value) {
        // BASE_URL keeps any port given in camera.address, so with the property set to "host:8080"
        // this URL goes to port 8080. CAMERA_HOST drops the part after the first ':' and is not
        // used by any builder in this class.
        return BASE_URL + "?custom=1&cmd=3103&par=" + value;
    }

    /** /?custom=1&cmd=2025&par= */
    public static String cmd2025Url(String index) {
        // Although the argument is called index, it is appended as text like any other par value,
        // and no range is checked here.
        return BASE_URL + "?custom=1&cmd=2025&par=" + index;
    }

    /** /?custom=1&cmd=2012&par= */
    public static String cmd2012Url(String value) {
        return BASE_URL + "?custom=1&cmd=2012&par=" + value;
    }

    /** /?custom=1&cmd=2003&par= */
    public static String loopRecordingParamUrl(String value) {
        // No set of allowed values is checked here; whatever string arrives is placed after
        // "par=".
        return BASE_URL + "?custom=1&cmd=2003&par=" + value;
    }

    /** /?custom=1&cmd=9587&str= */
    public static String deviceNameUrl(String name) {
        // The name travels in str, not par. Any '&', '#', '?' or space inside name is not escaped
        // here and would end or change the query, so callers pass names already encoded.
        return BASE_URL + "?custom=1&cmd=9587&str=" + name;
    }

    /** /?custom=1&cmd=9955&par= */
    public static String timeLapseParamUrl(String par) {
        // The argument is placed straight after "par=", so it must be the bare value; passing
        // "par=3" would produce "par=par=3" in the query.
        return BASE_URL + "?custom=1&cmd=9955&par=" + par;
    }

    /** /?custom=1&cmd=9593&par= */
    public static String pirSensitivityUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9593&par=" + value;
    }

    /** /?custom=1&cmd=2006&par= */
    public static String motionDetectionUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2006&par=" + value;
    }

    /** /?custom=1&cmd=9988&par= */
    public static String aiParamUrl(String index) {
        return BASE_URL + "?custom=1&cmd=9988&par=" + index;
    }

    /** /?custom=1&cmd=3102&par= */
    public static String sharpnessUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3102&par=" + value;
    }

    /** /?custom=1&cmd=3028&par= */
    public static String pipStateUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3028&par=" + value;
    }

    /** /?custom=1&cmd=3005&str= */
    public static String dateUrl(String date) {
        // Same str rule as deviceNameUrl: the date is appended raw after "str=".
        return BASE_URL + "?custom=1&cmd=3005&str=" + date;
    }

    /** /?custom=1&cmd=3101&par= */
    public static String whiteBalanceUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3101&par=" + value;
    }


    /** /?custom=1&cmd=9947 with dual memory, else /?custom=1&cmd=3024 */
    public static String dualMemoryCmdUrl() {
        // UnifiedLink is asked on every call rather than once. Two calls can therefore return
        // different codes if hasDualMemoryFunction changes its answer in between, and
        // getInstance() must be usable at the time this runs.
        boolean hasDual = UnifiedLink.getInstance().hasDualMemoryFunction();
        // true selects "9947" and false selects "3024"; either way the query stops after the code,
        // with no par or str value.
        String cmd = hasDual ? "9947" : "3024";
        return BASE_URL + "?custom=1&cmd=" + cmd;
    }

    /** /?custom=1&cmd=9967&par= */
    public static String photoQualityUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9967&par=" + value;
    }

    /** /?custom=1&cmd=9598&par= */
    public static String wifiOffUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9598&par=" + value;
    }

    /** /?custom=1&cmd=9968&par= */
    public static String parkingGuardUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9968&par=" + value;
    }

    /** /?custom=1&cmd=9986&par= */
    public static String loopRecordingTimeUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9986&par=" + value;
    }

    /** /?custom=1&cmd=2008&par= */
    public static String dateWaterMarkUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2008&par=" + value;
    }

    /** /?custom=1&cmd=9987&par= */
    public static String soundVolumeUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9987&par=" + value;
    }

    /** /?custom=1&cmd=1002&par= */
    public static String photoResolutionUrl(String value) {
        return BASE_URL + "?custom=1&cmd=1002&par=" + value;
    }

    /** /?custom=1&cmd=9589&str= */
    public static String cmd9589Url(String path) {
        // Here path goes into the str query value, not into the URL path as in the PathUrl
        // builders. For example, "A/B.JPG" gives "...&cmd=9589&str=A/B.JPG" with the slash left as
        // is.
        return BASE_URL + "?custom=1&cmd=9589&str=" + path;
    }

    /** /?custom=1&cmd=9588&str= */
    public static String cmd9588Url(String path) {
        return BASE_URL + "?custom=1&cmd=9588&str=" + path;
    }

    /** /?custom=1&cmd=9599&par= */
    public static String monitorUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9599&par=" + value;
    }

    /** /?custom=1&cmd=9946&par= */
    public static String diskChangeUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9946&par=" + value;
    }

    /** /?custom=1&cmd=2026&par= */
    public static String cmd2026Url(String value) {
        return BASE_URL + "?custom=1&cmd=2026&par=" + value;
    }

    /** /?custom=1&cmd=2007&par= */
    public static String recordingAudioUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2007&par=" + value;
    }

    /** /?custom=1&cmd=2005&par= */
    public static String evUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2005&par=" + value;
    }

    /** /?custom=1&cmd=9992&par= */
    public static String cmd9992Url(String lang) {
        // The argument is called lang, but it is sent under code 9992 and appended unchanged after
        // "par=", just like the other par builders.
        return BASE_URL + "?custom=1&cmd=9992&par=" + lang;
    }

    /** /?custom=1&cmd=9963&par= */
    public static String photoColorUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9963&par=" + value;
    }

    /** /{file}?custom=1&cmd=9949&par=1 */
    public static String copyFileUrl(String file) {
        // The file name sits in the URL path, ahead of the query, and par is always 1. Example:
        // file "DCIM/A.MP4" gives BASE_URL + "DCIM/A.MP4?custom=1&cmd=9949&par=1". Since BASE_URL
        // already ends in "/", a file starting with "/" would leave a doubled slash.
        return BASE_URL + file + "?custom=1&cmd=9949&par=1";
    }

    /** /?custom=1&cmd=9592&str={first}@{second}@{third} */
    public static String monitorPeriodUrl(String first, String second, String third) {
        // The three parts are joined with '@' in the str value, so "a", "b" and "c" give
        // "str=a@b@c". No part is checked, so an '@' inside a part cannot be told apart from a
        // separator in the result, and an empty part leaves two '@' side by side.
        return BASE_URL + "?custom=1&cmd=9592&str=" + first + "@" + second + "@" + third;
    }

    /** /?custom=1&cmd=4003&str= */
    public static String deleteFileUrl(String path) {
        // The path to delete travels in str, unlike cmd4001PathUrl and its kin, which put the file
        // before the query.
        return BASE_URL + "?custom=1&cmd=4003&str=" + path;
    }

    /** /?custom=1&cmd=2024&par= */
    public static String videoCodecUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2024&par=" + value;
    }

    /** /?custom=1&cmd=2002&par= */
    public static String recordingResolutionUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2002&par=" + value;
    }

    /** /?custom=1&cmd=9999&str= */
    public static String cmd9999Url(String value) {
        // The value follows "str=" rather than "par=", so the raw text ends up in the str query
        // value.
        return BASE_URL + "?custom=1&cmd=9999&str=" + value;
    }

    /** /?custom=1&cmd=9991&par= */
    public static String flipStateUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9991&par=" + value;
    }

    /** /?custom=1&cmd=9595&par= */
    public static String timeFormatUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9595&par=" + value;
    }

    /** /?custom=1&cmd=3010&par= */
    public static String formatMemoryCardUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3010&par=" + value;
    }

    /** /?custom=1&cmd=9594&par= */
    public static String dateFormatUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9594&par=" + value;
    }

    /** /?custom=1&cmd=3004&str= */
    public static String wifiPassphraseUrl(String passphrase) {
        // The passphrase is appended as the str value. An empty passphrase yields a URL ending in
        // "str=".
        return BASE_URL + "?custom=1&cmd=3004&str=" + passphrase;
    }

    /** /?custom=1&cmd=3017&par= */
    public static String storageSpacesUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3017&par=" + value;
    }

    /** /?custom=1&cmd=3003&str= */
    public static String wifiSsidUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3003&str=" + value;
    }

    /** /?custom=1&cmd=3033&par= */
    public static String cmd3033Url(String value) {
        return BASE_URL + "?custom=1&cmd=3033&par=" + value;
    }

    /** /?custom=1&cmd=9945&str= */
    public static String onlineRmcInfoUrl(String params) {
        // params goes into the str query value, not into the path like the PathUrl methods.
        return BASE_URL + "?custom=1&cmd=9945&str=" + params;
    }

    /** /?custom=1&cmd=3001&par= */
    public static String workModeUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3001&par=" + value;
    }

    /** /?custom=1&cmd=9952&par= */
    public static String cmd9952Url(String value) {
        return BASE_URL + "?custom=1&cmd=9952&par=" + value;
    }

    /** /{file}?custom=1&cmd=4002 */
    public static String cmd4002PathUrl(String file) {
        // Same layout as copyFileUrl, with file in the path, but with no par at all.
        return BASE_URL + file + "?custom=1&cmd=4002";
    }

    /** /?custom=1&cmd=9984&par= */
    public static String timedPhotoIntervalUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9984&par=" + value;
    }

    /** /?custom=1&cmd=9985&par= */
    public static String pirIntervalUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9985&par=" + value;
    }

    /** /{file}?custom=1&cmd=4001 */
    public static String cmd4001PathUrl(String file) {
        // Same layout as cmd4002PathUrl and cmd4005PathUrl, which differ only in the code.
        // Example: file "X.JPG" gives BASE_URL + "X.JPG?custom=1&cmd=4001", with nothing after the
        // code.
        return BASE_URL + file + "?custom=1&cmd=4001";
    }

    /** /?custom=1&cmd=3006&str= */
    public static String timeUrl(String value) {
        // The time travels in str, like the date in dateUrl, so it too is appended without
        // escaping.
        return BASE_URL + "?custom=1&cmd=3006&str=" + value;
    }

    /** /?custom=1&cmd=9597&par= */
    public static String whiteLedUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9597&par=" + value;
    }

    /** /{file}?custom=1&cmd=4005 */
    public static String cmd4005PathUrl(String file) {
        return BASE_URL + file + "?custom=1&cmd=4005";
    }

    /** /?custom=1&cmd=2101&par= */
    public static String startRecCmdUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2101&par=" + value;
    }

    /** /?custom=1&cmd=9989&par= */
    public static String bootSoundUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9989&par=" + value;
    }

    /** /?custom=1&cmd=2015&par= */
    public static String cmd2015Url(String value) {
        return BASE_URL + "?custom=1&cmd=2015&par=" + value;
    }

    /** /?custom=1&cmd=9591&par= */
    public static String huntModeUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9591&par=" + value;
    }

    /** /?custom=1&cmd=9590&str= */
    public static String cmd9590Url(String path) {
        return BASE_URL + "?custom=1&cmd=9590&str=" + path;
    }

    /** /?custom=1&cmd=3007&par= */
    public static String powerOffUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3007&par=" + value;
    }

    /** /?custom=1&cmd=3009&par= */
    public static String tvFormatUrl(String value) {
        return BASE_URL + "?custom=1&cmd=3009&par=" + value;
    }

    /** /?custom=1&cmd=9970&par= */
    public static String parkingTimeLapseDurationUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9970&par=" + value;
    }

    /** /?custom=1&cmd=3039&str= */
    public static String cmd3039Url(String value) {
        return BASE_URL + "?custom=1&cmd=3039&str=" + value;
    }

    /** /?custom=1&cmd=3011 */
    public static String resetUrl() {
        // No argument is taken, and BASE_URL is fixed when the class loads, so every call returns
        // an equal string. The same holds for each other no-argument builder except
        // dualMemoryCmdUrl.
        return BASE_URL + "?custom=1&cmd=3011";
    }

    /** /?custom=1&cmd=3022 */
    public static String cmd3022Url() {
        return BASE_URL + "?custom=1&cmd=3022";
    }

    /** /?custom=1&cmd=2011&par= */
    public static String gSensorUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2011&par=" + value;
    }

    /** /?custom=1&cmd=3018&par= */
    public static String cmd3018Url(String value) {
        return BASE_URL + "?custom=1&cmd=3018&par=" + value;
    }

    /** /?custom=1&cmd=2004&par= */
    public static String wdrHdrUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2004&par=" + value;
    }

    /** /?custom=1&cmd=9600&par= */
    public static String timedPhotoUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9600&par=" + value;
    }

    /** /?custom=1&cmd=2001&par= */
    public static String recordingStateUrl(String value) {
        return BASE_URL + "?custom=1&cmd=2001&par=" + value;
    }

    /** /?custom=1&cmd=9990&par= */
    public static String continueShotUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9990&par=" + value;
    }

    /** /?custom=1&cmd=9596&par= */
    public static String irRedUrl(String value) {
        return BASE_URL + "?custom=1&cmd=9596&par=" + value;
    }

    /** /?custom=1&cmd=3032&str= */
    public static String cmd3032Url(String value) {
        return BASE_URL + "?custom=1&cmd=3032&str=" + value;
    }

    /** /?custom=1&cmd=2016 */
    public static String recordingTimeUrl() {
        // Only the code is sent; the query ends right after "cmd=2016", with neither par nor str.
        return BASE_URL + "?custom=1&cmd=2016";
    }

    /** /?custom=1&cmd=2009 */
    public static String recordableTimeUrl() {
        return BASE_URL + "?custom=1&cmd=2009";
    }

    /** /?custom=1&cmd=1003 */
    public static String cmd1003Url() {
        return BASE_URL + "?custom=1&cmd=1003";
    }

    /** /?custom=1&cmd=3029 */
    public static String wifiInfoUrl() {
        return BASE_URL + "?custom=1&cmd=3029";
    }

    /** /?custom=1&cmd=3002 */
    public static String cmd3002Url() {
        return BASE_URL + "?custom=1&cmd=3002";
    }

    /** /?custom=1&cmd=3026 */
    public static String cmd3026Url() {
        return BASE_URL + "?custom=1&cmd=3026";
    }

    /** /?custom=1&cmd=3030 */
    public static String recordingResolutionQueryUrl() {
        return BASE_URL + "?custom=1&cmd=3030";
    }

    /** /?custom=1&cmd=3016 */
    public static String cmd3016Url() {
        return BASE_URL + "?custom=1&cmd=3016";
    }

    /** /?custom=1&cmd=3023 */
    public static String cmd3023Url() {
        return BASE_URL + "?custom=1&cmd=3023";
    }

    /** /?custom=1&cmd=3021 */
    public static String cmd3021Url() {
        return BASE_URL + "?custom=1&cmd=3021";
    }

    /** /?custom=1&cmd=1001 */
    public static String takePicUrl() {
        return BASE_URL + "?custom=1&cmd=1001";
    }

    /** /?custom=1&cmd=2017 */
    public static String takePicDuringRecordingUrl() {
        return BASE_URL + "?custom=1&cmd=2017";
    }

    /** /?custom=1&cmd=4004 */
    public static String cmd4004Url() {
        return BASE_URL + "?custom=1&cmd=4004";
    }

    /** /?custom=1&cmd=3036 */
    public static String cmd3036Url() {
        return BASE_URL + "?custom=1&cmd=3036";
    }

    /** /?custom=1&cmd=3035 */
    public static String cmd3035Url() {
        return BASE_URL + "?custom=1&cmd=3035";
    }

    /** /?custom=1&cmd=3013 */
    public static String cmd3013Url() {
        return BASE_URL + "?custom=1&cmd=3013";
    }

    /** /?custom=1&cmd=3019 */
    public static String batteryUrl() {
        return BASE_URL + "?custom=1&cmd=3019";
    }

    /** /?custom=1&cmd=3014 */
    public static String statusListUrl() {
        return BASE_URL + "?custom=1&cmd=3014";
    }

    /** /?custom=1&cmd=3012 */
    public static String versionUrl() {
        return BASE_URL + "?custom=1&cmd=3012";
    }

    /** /?custom=1&cmd=3037 */
    public static String workModeQueryUrl() {
        return BASE_URL + "?custom=1&cmd=3037";
    }

    /** /?custom=1&cmd=9948 */
    public static String fileCopyProgressUrl() {
        return BASE_URL + "?custom=1&cmd=9948";
    }

    /** /?custom=1&cmd=3015 */
    public static String fileListUrl() {
        return BASE_URL + "?custom=1&cmd=3015";
    }

    /** /?custom=1&cmd=2019 */
    public static String liveStreamUrl() {
        return BASE_URL + "?custom=1&cmd=2019";
    }

    /** /?custom=1&cmd=3031&str=11223344 */
    public static String menuListUrl() {
        // The str value is a fixed literal, so every call sends the same one. Of the builders that
        // take no argument, this is the only one with a str value.
        return BASE_URL + "?custom=1&cmd=3031&str=11223344";
    }
}
