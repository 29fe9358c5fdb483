package cn.pridavo.xlive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.pridavo.xlive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anzhi";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "v1.2.3";
}
