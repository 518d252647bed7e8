package unnamed;

import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;

/**
 * HTTP-команды для камеры.
 * <p>
 * Базовый адрес: http://192.168.1.254/
 * Формат команды: BASE_URL + "?custom=1&cmd=XXX&par=YYY" (или "&str=YYY")
 */
public final class CameraCommands {

    /** Базовый URL камеры */
    public static final String BASE_URL = "http://192.168.1.254/";

    /** /?custom=1&cmd=3105&par= */
    public static String cmd3105Url(String value) {
        // The value goes into the query exactly as given, with no URL encoding. A null value
        // becomes the text "null". For example, "1" gives BASE_URL + "?custom=1&cmd=3105&par=1".
        return BASE_URL + "?custom=1&cmd=3105&par=" + value;
    }

    /** /?custom=1&cmd=3008&par= */
    public static String cmd3008Url(String length) {
        // length is plain text here. The caller converts a number first, so 10 is passed as "10".
        return BASE_URL + "?custom=1&cmd=3008&par=" + length;
    }

    /** /?custom=1&cmd=9943&par= */
    public static String cmd9943Url(String value) {
        return BASE_URL + "?custom=1&cmd=9943&par=" + value;
    }

    /** /?custom=1&cmd=3103&par= */
    public static String cmd3103Url(String value) {
        return BASE_URL + "?custom=1&cmd=3103&par=" + value;
    }

    /** /?custom=1&cmd=2025&par= */
    public static String cmd2025Url(String index) {
        // index is sent unchanged as par. An int must be turned into a string by the caller.
        return BASE_URL + "?custom=1&cmd=2025&par=" + index;
    }

    /** /?custom=1&cmd=2012&par= */
    public static String cmd2012Url(String value) {
        return BASE_URL + "?custom=1&cmd=2012&par=" + value;
    }

    /** /?custom=1&cmd=2003&par= */
    public static String cmd2003Url(String value) {
        return BASE_URL + "?custom=1&cmd=2003&par=" + value;
    }

    /** /?custom=1&cmd=9587&str= */
    public static String cmd9587Url(String path) {
        // Paths travel in str, not par. Any '&', '#', '?' or space inside path is not escaped here
        // and would end or change the query, so callers pass paths already encoded.
        return BASE_URL + "?custom=1&cmd=9587&str=" + path;
    }

    /** /?custom=1&cmd=9955&par= */
    public static String cmd9955Url(String par) {
        return BASE_URL + "?custom=1&cmd=9955&par=" + par;
    }

    /** /?custom=1&cmd=9593&par= */
    public static String cmd9593Url(String value) {
        return BASE_URL + "?custom=1&cmd=9593&par=" + value;
    }

    /** /?custom=1&cmd=2006&par= */
    public static String cmd2006Url(String value) {
        return BASE_URL + "?custom=1&cmd=2006&par=" + value;
    }

    /** /?custom=1&cmd=9988&par= */
    public static String cmd9988Url(String index) {
        return BASE_URL + "?custom=1&cmd=9988&par=" + index;
    }

    /** /?custom=1&cmd=3102&par= */
    public static String cmd3102Url(String value) {
        return BASE_URL + "?custom=1&cmd=3102&par=" + value;
    }

    /** /?custom=1&cmd=3028&par= */
    public static String cmd3028Url(String value) {
        return BASE_URL + "?custom=1&cmd=3028&par=" + value;
    }

    /** /?custom=1&cmd=3005&str= */
    public static String cmd3005Url(String path) {
        // Same str rule as cmd9587Url: the path is appended raw after "str=".
        return BASE_URL + "?custom=1&cmd=3005&str=" + path;
    }

    /** /?custom=1&cmd=3101&par= */
    public static String cmd3101Url(String value) {
        return BASE_URL + "?custom=1&cmd=3101&par=" + value;
    }


    /** /?custom=1&cmd=9947 при поддержке двойной памяти, иначе /?custom=1&cmd=3024 */
    public static String dualMemoryCmdUrl() {
        boolean hasDual = UnifiedLink.getInstance().hasDualMemoryFunction();
        // The choice is made on every call from the UnifiedLink singleton. The URL follows the
        // link state at call time, and a stored copy may not.
        String cmd = hasDual ? "9947" : "3024";
        // Unlike the par methods, this one appends no parameter to either command.
        return BASE_URL + "?custom=1&cmd=" + cmd;
    }

    /** /?custom=1&cmd=9967&par= */
    public static String cmd9967Url(String value) {
        return BASE_URL + "?custom=1&cmd=9967&par=" + value;
    }

    /** /?custom=1&cmd=9598&par= */
    public static String cmd9598Url(String value) {
        return BASE_URL + "?custom=1&cmd=9598&par=" + value;
    }

    /** /?custom=1&cmd=9968&par= */
    public static String cmd9968Url(String value) {
        return BASE_URL + "?custom=1&cmd=9968&par=" + value;
    }

    /** /?custom=1&cmd=9986&par= */
    public static String cmd9986Url(String value) {
        return BASE_URL + "?custom=1&cmd=9986&par=" + value;
    }

    /** /?custom=1&cmd=2008&par= */
    public static String cmd2008Url(String value) {
        return BASE_URL + "?custom=1&cmd=2008&par=" + value;
    }

    /** /?custom=1&cmd=9987&par= */
    public static String cmd9987Url(String value) {
        return BASE_URL + "?custom=1&cmd=9987&par=" + value;
    }

    /** /?custom=1&cmd=1002&par= */
    public static String cmd1002Url(String value) {
        return BASE_URL + "?custom=1&cmd=1002&par=" + value;
    }

    /** /?custom=1&cmd=9589&str= */
    public static String cmd9589Url(String path) {
        return BASE_URL + "?custom=1&cmd=9589&str=" + path;
    }

    /** /?custom=1&cmd=9588&str= */
    public static String cmd9588Url(String path) {
        return BASE_URL + "?custom=1&cmd=9588&str=" + path;
    }

    /** /?custom=1&cmd=9599&par= */
    public static String cmd9599Url(String value) {
        return BASE_URL + "?custom=1&cmd=9599&par=" + value;
    }

    /** /?custom=1&cmd=9946&par= */
    public static String cmd9946Url(String value) {
        return BASE_URL + "?custom=1&cmd=9946&par=" + value;
    }

    /** /?custom=1&cmd=2026&par= */
    public static String cmd2026Url(String value) {
        return BASE_URL + "?custom=1&cmd=2026&par=" + value;
    }

    /** /?custom=1&cmd=2007&par= */
    public static String cmd2007Url(String value) {
        return BASE_URL + "?custom=1&cmd=2007&par=" + value;
    }

    /** /?custom=1&cmd=2005&par= */
    public static String cmd2005Url(String value) {
        return BASE_URL + "?custom=1&cmd=2005&par=" + value;
    }

    /** /?custom=1&cmd=9992&par= */
    public static String cmd9992Url(String lang) {
        // lang is appended unchanged, so its exact spelling must already match what the camera
        // expects.
        return BASE_URL + "?custom=1&cmd=9992&par=" + lang;
    }

    /** /?custom=1&cmd=9963&par= */
    public static String cmd9963Url(String value) {
        return BASE_URL + "?custom=1&cmd=9963&par=" + value;
    }

    /** /{file}?custom=1&cmd=9949&par=1 */
    public static String cmd9949PathUrl(String file) {
        // file goes into the path, before the query. BASE_URL already ends in '/', so a file with
        // a leading '/' produces "//". "a/b.jpg" gives BASE_URL +
        // "a/b.jpg?custom=1&cmd=9949&par=1". par is always 1 here.
        return BASE_URL + file + "?custom=1&cmd=9949&par=1";
    }

    /** /?custom=1&cmd=9592&str={path}@{second}@{third} */
    public static String cmd9592Url(String path, String second, String third) {
        // Joins three parts with '@' into one str value: "p", "x", "y" gives "str=p@x@y". A part
        // that itself contains '@' cannot be told apart from the separators in the result.
        return BASE_URL + "?custom=1&cmd=9592&str=" + path + "@" + second + "@" + third;
    }

    /** /?custom=1&cmd=4003&str= */
    public static String cmd4003Url(String path) {
        return BASE_URL + "?custom=1&cmd=4003&str=" + path;
    }

    /** /?custom=1&cmd=2024&par= */
    public static String cmd2024Url(String value) {
        return BASE_URL + "?custom=1&cmd=2024&par=" + value;
    }

    /** /?custom=1&cmd=2002&par= */
    public static String cmd2002Url(String value) {
        return BASE_URL + "?custom=1&cmd=2002&par=" + value;
    }

    /** /?custom=1&cmd=9999&str= */
    public static String cmd9999Url(String value) {
        // Uses str, not par, even though the parameter is named value.
        return BASE_URL + "?custom=1&cmd=9999&str=" + value;
    }

    /** /?custom=1&cmd=9991&par= */
    public static String cmd9991Url(String value) {
        return BASE_URL + "?custom=1&cmd=9991&par=" + value;
    }

    /** /?custom=1&cmd=9595&par= */
    public static String cmd9595Url(String value) {
        return BASE_URL + "?custom=1&cmd=9595&par=" + value;
    }

    /** /?custom=1&cmd=3010&par= */
    public static String cmd3010Url(String value) {
        return BASE_URL + "?custom=1&cmd=3010&par=" + value;
    }

    /** /?custom=1&cmd=9594&par= */
    public static String cmd9594Url(String value) {
        return BASE_URL + "?custom=1&cmd=9594&par=" + value;
    }

    /** /?custom=1&cmd=3004&str= */
    public static String cmd3004Url(String path) {
        return BASE_URL + "?custom=1&cmd=3004&str=" + path;
    }

    /** /?custom=1&cmd=3017&par= */
    public static String cmd3017Url(String value) {
        return BASE_URL + "?custom=1&cmd=3017&par=" + value;
    }

    /** /?custom=1&cmd=3003&str= */
    public static String cmd3003Url(String value) {
        // Also a str command, so the raw-text rule for paths applies to value too.
        return BASE_URL + "?custom=1&cmd=3003&str=" + value;
    }

    /** /?custom=1&cmd=3033&par= */
    public static String cmd3033Url(String value) {
        return BASE_URL + "?custom=1&cmd=3033&par=" + value;
    }

    /** /?custom=1&cmd=9945&str= */
    public static String cmd9945PathUrl(String params) {
        // Named PathUrl, but params goes into the str query value, not into the path like the
        // other PathUrl methods.
        return BASE_URL + "?custom=1&cmd=9945&str=" + params;
    }

    /** /?custom=1&cmd=3001&par= */
    public static String cmd3001Url(String value) {
        return BASE_URL + "?custom=1&cmd=3001&par=" + value;
    }

    /** /?custom=1&cmd=9952&par= */
    public static String cmd9952Url(String value) {
        return BASE_URL + "?custom=1&cmd=9952&par=" + value;
    }

    /** /{file}?custom=1&cmd=4002 */
    public static String cmd4002PathUrl(String file) {
        // Same layout as cmd9949PathUrl, with file in the path, but with no par at all.
        return BASE_URL + file + "?custom=1&cmd=4002";
    }

    /** /?custom=1&cmd=9984&par= */
    public static String cmd9984Url(String value) {
        return BASE_URL + "?custom=1&cmd=9984&par=" + value;
    }

    /** /?custom=1&cmd=9985&par= */
    public static String cmd9985Url(String value) {
        return BASE_URL + "?custom=1&cmd=9985&par=" + value;
    }

    /** /{file}?custom=1&cmd=4001 */
    public static String cmd4001PathUrl(String file) {
        // Same layout as cmd4002PathUrl. Only the command number differs.
        return BASE_URL + file + "?custom=1&cmd=4001";
    }

    /** /?custom=1&cmd=3006&str= */
    public static String cmd3006Url(String value) {
        return BASE_URL + "?custom=1&cmd=3006&str=" + value;
    }

    /** /?custom=1&cmd=9597&par= */
    public static String cmd9597Url(String value) {
        return BASE_URL + "?custom=1&cmd=9597&par=" + value;
    }

    /** /{file}?custom=1&cmd=4005 */
    public static String cmd4005PathUrl(String file) {
        // Same layout as cmd4002PathUrl. file should not start with '/'.
        return BASE_URL + file + "?custom=1&cmd=4005";
    }

    /** /?custom=1&cmd=2101&par= */
    public static String startRecCmdUrl(String value) {
        // Built like the other par methods, with cmd 2101 and the value appended raw.
        return BASE_URL + "?custom=1&cmd=2101&par=" + value;
    }

    /** /?custom=1&cmd=9989&par= */
    public static String cmd9989Url(String value) {
        return BASE_URL + "?custom=1&cmd=9989&par=" + value;
    }

    /** /?custom=1&cmd=2015&par= */
    public static String cmd2015Url(String value) {
        return BASE_URL + "?custom=1&cmd=2015&par=" + value;
    }

    /** /?custom=1&cmd=9591&par= */
    public static String cmd9591Url(String value) {
        return BASE_URL + "?custom=1&cmd=9591&par=" + value;
    }

    /** /?custom=1&cmd=9590&str= */
    public static String cmd9590Url(String path) {
        return BASE_URL + "?custom=1&cmd=9590&str=" + path;
    }

    /** /?custom=1&cmd=3007&par= */
    public static String cmd3007Url(String value) {
        return BASE_URL + "?custom=1&cmd=3007&par=" + value;
    }

    /** /?custom=1&cmd=3009&par= */
    public static String cmd3009Url(String value) {
        return BASE_URL + "?custom=1&cmd=3009&par=" + value;
    }

    /** /?custom=1&cmd=9970&par= */
    public static String cmd9970Url(String value) {
        return BASE_URL + "?custom=1&cmd=9970&par=" + value;
    }

    /** /?custom=1&cmd=3039&str= */
    public static String cmd3039Url(String value) {
        // str command. The value is appended unchanged, with no escaping.
        return BASE_URL + "?custom=1&cmd=3039&str=" + value;
    }

    /** /?custom=1&cmd=3011 */
    public static String cmd3011Url() {
        // Takes no argument, so the result is the same text on every call.
        return BASE_URL + "?custom=1&cmd=3011";
    }

    /** /?custom=1&cmd=3022 */
    public static String cmd3022Url() {
        return BASE_URL + "?custom=1&cmd=3022";
    }

    /** /?custom=1&cmd=2011&par= */
    public static String cmd2011Url(String value) {
        return BASE_URL + "?custom=1&cmd=2011&par=" + value;
    }

    /** /?custom=1&cmd=3018&par= */
    public static String cmd3018Url(String value) {
        return BASE_URL + "?custom=1&cmd=3018&par=" + value;
    }

    /** /?custom=1&cmd=2004&par= */
    public static String cmd2004Url(String value) {
        return BASE_URL + "?custom=1&cmd=2004&par=" + value;
    }

    /** /?custom=1&cmd=9600&par= */
    public static String cmd9600Url(String value) {
        return BASE_URL + "?custom=1&cmd=9600&par=" + value;
    }

    /** /?custom=1&cmd=2001&par= */
    public static String cmd2001Url(String value) {
        return BASE_URL + "?custom=1&cmd=2001&par=" + value;
    }

    /** /?custom=1&cmd=9990&par= */
    public static String cmd9990Url(String value) {
        return BASE_URL + "?custom=1&cmd=9990&par=" + value;
    }

    /** /?custom=1&cmd=9596&par= */
    public static String cmd9596Url(String value) {
        return BASE_URL + "?custom=1&cmd=9596&par=" + value;
    }

    /** /?custom=1&cmd=3032&str= */
    public static String cmd3032Url(String value) {
        // str command whose parameter is named value. The same escaping rule as the path methods
        // applies.
        return BASE_URL + "?custom=1&cmd=3032&str=" + value;
    }

    /** /?custom=1&cmd=2016 */
    public static String cmd2016Url() {
        return BASE_URL + "?custom=1&cmd=2016";
    }

    /** /?custom=1&cmd=2009 */
    public static String cmd2009Url() {
        return BASE_URL + "?custom=1&cmd=2009";
    }

    /** /?custom=1&cmd=1003 */
    public static String cmd1003Url() {
        return BASE_URL + "?custom=1&cmd=1003";
    }

    /** /?custom=1&cmd=3029 */
    public static String cmd3029Url() {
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
    public static String cmd3030Url() {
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
    public static String cmd1001Url() {
        return BASE_URL + "?custom=1&cmd=1001";
    }

    /** /?custom=1&cmd=2017 */
    public static String cmd2017Url() {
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
    public static String cmd3019Url() {
        return BASE_URL + "?custom=1&cmd=3019";
    }

    /** /?custom=1&cmd=3014 */
    public static String cmd3014Url() {
        return BASE_URL + "?custom=1&cmd=3014";
    }

    /** /?custom=1&cmd=3012 */
    public static String cmd3012Url() {
        return BASE_URL + "?custom=1&cmd=3012";
    }

    /** /?custom=1&cmd=3037 */
    public static String cmd3037Url() {
        return BASE_URL + "?custom=1&cmd=3037";
    }

    /** /?custom=1&cmd=9948 */
    public static String cmd9948Url() {
        return BASE_URL + "?custom=1&cmd=9948";
    }

    /** /?custom=1&cmd=3015 */
    public static String cmd3015Url() {
        return BASE_URL + "?custom=1&cmd=3015";
    }

    /** /?custom=1&cmd=2019 */
    public static String cmd2019Url() {
        return BASE_URL + "?custom=1&cmd=2019";
    }

    /** /?custom=1&cmd=3031&str=11223344 */
    public static String cmd3031Url() {
        // The str value is fixed in the code and cannot be supplied by the caller.
        return BASE_URL + "?custom=1&cmd=3031&str=11223344";
    }
}
