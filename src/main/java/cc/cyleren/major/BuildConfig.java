package cc.cyleren.major;

public final class BuildConfig {
  public static final boolean debuggable = false;
  public static final String applicationId = "cc.cyleren.major";
  public static final String buildType = "release";
  public static final String flavor = "alien_alien";
  public static final int versionCode = 2020410;
  public static final String versionName = "2.2.4.10";
  public static final boolean logEnabled = false;
}
