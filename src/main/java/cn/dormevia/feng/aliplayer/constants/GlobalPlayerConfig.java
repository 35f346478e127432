package cn.dormevia.feng.aliplayer.constants;

/**
 * Process-wide player settings: how the current video is played and the credentials of each way.
 */
public class GlobalPlayerConfig {

    public enum PLAYTYPE {
        DEFAULT, URL, STS, AUTH, MPS
    }

    public static PLAYTYPE mCurrentPlayType = PLAYTYPE.DEFAULT;

    public static String mVid;
    public static String mRegion;
    /** Seconds of a vid source that may be played; 0 means all of it. */
    public static int mPreviewTime;

    public static String mStsAccessKeyId;
    public static String mStsAccessKeySecret;
    public static String mStsSecurityToken;

    public static String mPlayAuth;

    public static String mMpsRegion;
    public static String mMpsAccessKeyId;
    public static String mMpsAccessKeySecret;
    public static String mMpsSecurityToken;
    public static String mMpsAuthInfo;
    public static String mMpsHlsUriToken;

    /** Expiration of the live credentials, e.g. "2024-03-08T12:00:00Z". */
    public static String mLiveExpiration;
    public static String mLivePlayAuth;
    public static String mLiveStsAccessKeyId;
    public static String mLiveStsAccessKeySecret;
    public static String mLiveStsSecurityToken;

    public static class PlayConfig {
        /** Keep playing while the screen is in the background. */
        public static boolean mEnablePlayBackground = false;
        /** Let the player pick the definition (DEFINITION_AUTO). */
        public static boolean mAutoSwitchOpen = false;
    }
}
