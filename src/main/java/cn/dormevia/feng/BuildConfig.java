package cn.dormevia.feng;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.dormevia.feng";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offical";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.2.10";
  public static final String BASE_URL = "https://api.theatre.example/feng-theatre/api/";
  public static final String SOCKET_URL = "wss://api.theatre.example/feng-theatre/socket/live/";
  public static final String UPLOAD_URL = "http://view.theatre.example/user/login/";
  public static final String VIP_BASE_URL = "http://view.theatre.example/mobile/";
}
