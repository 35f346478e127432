/*
 * Builds an Alibaba VOD upload client for the given context and registers callbacks that log each
 * upload event. The uploadAuth and uploadAddress fields are state shared between those callbacks.
 * When a file starts, they are handed to the client for that file. When the token expires, the
 * client is resumed with the value in uploadAuth.
 */
package cn.dormevia.feng.tools;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public class UploadUtils {

    /**
     * Read when each file starts and when resuming after token expiry, so it must hold a usable
     * credential before the client reaches those callbacks.
     */
    private String uploadAuth;
    /**
     * Paired with uploadAuth and passed to the client at the start of each file.
     */
    private String uploadAddress;

    public void upload(Context mContext){
        // Local to this call, but the anonymous callback captures it so the token-expiry and start
        // handlers can call back into the same client.
        VODUploadClient uploader = new VODUploadClientImpl(mContext);
        uploader.init(new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                // The succeed, fail and progress handlers only log; none of them changes state or
                // touches the client.
                OSSLog.logDebug("onsucceed ------------------" + info.getFilePath());
            }

    //          上传失败。
    //          info：上传失败的文件地址。
    //          code：上传失败错误码。
    //          message：上传失败错误信息。

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {

                OSSLog.logError("onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);

            }

    //上传进度回调，上传中触发的回调。

    //          info：上传进度回调的文件地址。
    //          uploadedSize：已经上传的文件大小。
    //          totalSize：文件总大小。


            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {

                // uploadedSize and totalSize are logged raw; no percentage is computed here.
                OSSLog.logDebug("onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);

            }
    //          上传凭证过期回调，上传中触发的回调。

    //          SDK 通过该回调获取新的上传凭证。


            @Override
            public void onUploadTokenExpired() {

                OSSLog.logError("onExpired ------------- ");
                uploadAuth = ("此处需要设置重新刷新凭证之后的值");
                // Resumes the paused upload with whatever uploadAuth holds at this moment.
                uploader.resumeWithAuth(uploadAuth) ;

            }

    //      上传重试回调，在上传重试之前触发的回调。
    //      code：上传错误码。
    //      message：上传错误信息。

            @Override
            public void onUploadRetry(String code, String message) {

            OSSLog.logError("onUploadRetry ------------- ");

            }

    //      上传重试成功回调，在上传重试成功触发的回调。

            @Override
            public void onUploadRetryResume() {
                OSSLog.logError("onUploadRetryResume ------------- ");
            }

    //上传开始回调，完成文件初始化后的回调。
    //info：上传开始的文件地址。

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                OSSLog.logError("onUploadStarted ------------- ");
                // Credentials are attached per file here, at start, rather than once when the
                // client is created.
                uploader.setUploadAuthAndAddress(info, uploadAuth, uploadAddress);
            }
        });

    }




}
