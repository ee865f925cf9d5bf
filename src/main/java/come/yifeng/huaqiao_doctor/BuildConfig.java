package come.yifeng.huaqiao_doctor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "come.yifeng.huaqiao_doctor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "1.1.0";
  public static final String BASE_URL = "https://api.clinic.example";
}
