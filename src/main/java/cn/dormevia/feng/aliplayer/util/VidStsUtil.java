/*
 * Turns an STS credential request into a plainer success-or-fail callback, passing the vid back
 * along with the three keys.
 */
package cn.dormevia.feng.aliplayer.util;

import cn.dormevia.feng.alibase.bean.AliyunSts;
import cn.dormevia.feng.alibase.net.GetAuthInformation;

/**
 * Renews the STS keys of a vid whose source expired.
 */
public class VidStsUtil {

    public interface OnStsResultListener {
        void onSuccess(String vid, String akid, String akSecret, String token);

        void onFail();
    }

    public static void getVidSts(final String vid, final OnStsResultListener listener) {
        // GetAuthInformation, as shown, always answers with an error posted to the main looper. So
        // onFail runs later on the main thread, not inside this call.
        new GetAuthInformation().getVideoPlayStsInfo(new GetAuthInformation.OnGetStsInfoListener() {
            @Override
            public void onGetStsError(String msg) {
                listener.onFail();
            }

            @Override
            public void onGetStsSuccess(AliyunSts.StsBean bean) {
                listener.onSuccess(vid, bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
            }
        });
    }
}
