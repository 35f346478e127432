// Stand-in for the Aliyun VOD upload SDK's client. Nothing leaves the device: start() takes each
// added file in turn and, on the main looper, reports it started, fully uploaded and succeeded,
// or failed when the file does not exist.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VODUploadClientImpl implements VODUploadClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<UploadFileInfo> waiting = new ArrayList<>();
    // upload auth and address of each file, as handed over in onUploadStarted
    private final Map<UploadFileInfo, String[]> credentials = new HashMap<>();
    private VODUploadCallback callback;
    private String uploadAuth;

    public VODUploadClientImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        waiting.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        for (final UploadFileInfo info : waiting) {
            handler.post(() -> upload(info));
        }
        waiting.clear();
    }

    private void upload(UploadFileInfo info) {
        File file = info.getFilePath() == null ? null : new File(info.getFilePath());
        if (file == null || !file.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "The file does not exist: " + info.getFilePath());
            return;
        }
        callback.onUploadStarted(info);
        callback.onUploadProgress(info, file.length(), file.length());
        callback.onUploadSucceed(info);
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        credentials.put(info, new String[]{uploadAuth, uploadAddress});
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }
}
