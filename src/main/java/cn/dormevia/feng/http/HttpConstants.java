/*
 * Shared endpoint addresses, timeout values and the server result codes that
 * DataResponseBodyConverter checks to decide whether a response is returned or thrown.
 */
package cn.dormevia.feng.http;

public class HttpConstants {
    public static final String BASE_URL = "https://api.playhouse.example/feng-theatre/api/";
    public static final String VIP_BASE_URL = "http://view.playhouse.example/mobile/";
    public static final String SOCKET_URL = "wss://api.playhouse.example/feng-theatre/socket/live/";
    public static final String PIC_BASE_URL = "";
    public static final String UPLOAD_URL = "http://view.playhouse.example/user/login/";
    public static final int DEFAULT_TIMEOUT = 5000;
    public static final int SOCKET_SERVER_TIME_OUT = 10;
    // 登录验证
    public static final int LOGIN_FIRST = 10001;
    // 请求参数有问题
    public static final int REQUEST_INVALID = 10001;
    // 头文件验证没过token错误
    public static final int ACCESS_TOKEN_FILE = 40001;
    /**
     * This code and the three below pass the converter and reach onSuccess, unlike 40001.
     */
    public static final int ACCESS_TOKEN_INVALID = 40014;
    public static final int ACCESS_TOKEN_EXPIRED = 42001;
    public static final int REFRESH_TOKEN_INVALID = 42002;
    public static final int AGAIN_REQUEST_ACCESS_TOKEN = 42007;

    // 娱乐钻密码错误
    public static final int PSW_ERROR = 3000;

    /**
     * Both 200 and 0 count as success in the converter.
     */
    public static final int REQUEST_SUCCESS = 200;
    public static final int REQUEST_W_SUCCESS = 0;

    public static final String MEDIA_TYPE_FORM = "multipart/form-data";
}
