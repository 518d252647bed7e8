package unnamed;

/**
 * Requests of the second handshake, on the camera's address (CameraCommands.BASE_URL).
 */
public final class HisnetUrls {
    private HisnetUrls() {
    }

    /** /cgi-bin/hisnet/auth.cgi?-type={type}&-id={identifier} */
    public static String authUrl(String type, String identifier) {
        return CameraCommands.BASE_URL + "cgi-bin/hisnet/auth.cgi?-type=" + type + "&-id=" + identifier;
    }

    /** /cgi-bin/hisnet/challenge.cgi?-key={key} */
    public static String challengeUrl(String key) {
        return CameraCommands.BASE_URL + "cgi-bin/hisnet/challenge.cgi?-key=" + key;
    }
}
