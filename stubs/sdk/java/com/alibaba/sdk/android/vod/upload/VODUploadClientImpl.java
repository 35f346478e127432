// Stand-in for the Aliyun VOD upload SDK's client: start() takes each added file in turn, reports it
// started (where the app hands over its upload auth and address), sends it to that address with that
// auth (HTTP PUT, auth in the Authorization header) and, on the main looper, reports it fully uploaded
// and succeeded, or failed when the file does not exist or the address refuses it.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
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
        String[] c = credentials.get(info);
        new Thread(() -> {
            String refused = send(file, c == null ? null : c[0], c == null ? null : c[1]);
            handler.post(() -> {
                if (refused != null) {
                    callback.onUploadFailed(info, "UploadFailed", refused);
                    return;
                }
                callback.onUploadProgress(info, file.length(), file.length());
                callback.onUploadSucceed(info);
            });
        }, "VODUpload").start();
    }

    // Null once the address took the file, else why not.
    private static String send(File file, String auth, String address) {
        if (auth == null || address == null) return "No upload auth or address";
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
            http.setRequestMethod("PUT");
            http.setDoOutput(true);
            http.setFixedLengthStreamingMode(file.length());
            http.setRequestProperty("Authorization", auth);
            try (OutputStream out = http.getOutputStream()) {
                Files.copy(file.toPath(), out);
            }
            int code = http.getResponseCode();
            http.disconnect();
            return code / 100 == 2 ? null : "Upload refused: HTTP " + code;
        } catch (IOException | RuntimeException e) {
            return e.toString();
        }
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
