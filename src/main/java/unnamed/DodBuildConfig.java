/*
 * Fixed build settings for a release build with debug off, plus the application id, flavor, and
 * version code and name.
 */
package unnamed;

public final class DodBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lightstar.dod";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "androidfitOfficial";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
}
