/*
 * Fixed build settings for a release build with debug off, plus the application id, flavor, and
 * version code and name.
 */
package unnamed;

public final class ShareBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pelveren.android.corebase.share";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "0.2.5";
}
