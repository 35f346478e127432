package cn.dormevia.feng.alibase.net;

import android.os.Handler;
import android.os.Looper;

import cn.dormevia.feng.alibase.bean.AliyunMps;
import cn.dormevia.feng.alibase.bean.AliyunPlayAuth;
import cn.dormevia.feng.alibase.bean.AliyunSts;

/**
 * Fetches fresh credentials for vid sources (STS, play-auth, MPS). They come from an Aliyun credential
 * service that is not part of this app's backend and has no address here, so every request answers
 * its error callback on the main looper. Only the STS/AUTH/MPS play types and vid sources ask for them;
 * the app plays URL sources.
 */
public class GetAuthInformation {
    private static final String NO_SERVICE = "no credential service";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnGetStsInfoListener {
        void onGetStsError(String msg);

        void onGetStsSuccess(AliyunSts.StsBean dataBean);
    }

    public interface OnGetPlayAuthInfoListener {
        void onGetPlayAuthError(String msg);

        void onGetPlayAuthSuccess(AliyunPlayAuth.PlayAuthBean dataBean);
    }

    public interface OnGetMpsInfoListener {
        void onGetMpsError(String msg);

        void onGetMpsSuccess(AliyunMps.MpsBean dataBean);
    }

    public void getVideoPlayStsInfo(final OnGetStsInfoListener listener) {
        handler.post(() -> listener.onGetStsError(NO_SERVICE));
    }

    public void getVideoPlayLiveStsInfo(final OnGetStsInfoListener listener) {
        handler.post(() -> listener.onGetStsError(NO_SERVICE));
    }

    public void getVideoPlayAuthInfo(final OnGetPlayAuthInfoListener listener) {
        handler.post(() -> listener.onGetPlayAuthError(NO_SERVICE));
    }

    public void getVideoPlayMpsInfo(final OnGetMpsInfoListener listener) {
        handler.post(() -> listener.onGetMpsError(NO_SERVICE));
    }
}
