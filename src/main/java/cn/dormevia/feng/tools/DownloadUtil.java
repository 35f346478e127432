/*
 * Process-wide downloader built on one OkHttp client. download enqueues a GET, and OkHttp's worker
 * thread streams the body into the target folder. Every listener call is posted to the main
 * looper: progress once per whole percent, then exactly one of success or failure. Calls for
 * different urls can run at the same time, since nothing serialises them.
 */
package cn.dormevia.feng.tools;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a folder, as the file named by FileUtils.getFileFullNameByUrl. The
 * listener is called on the main thread.
 */
public class DownloadUtil {

    /**
     * Created lazily on the first get() and kept for the life of the process.
     */
    private static DownloadUtil downloadUtil;
    /**
     * One client for every download, so all downloads share its connection pool and dispatcher.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Callbacks arrive on OkHttp's background thread, so every listener call goes through this
     * main-looper handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling get() at the same time still share one instance.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    public void download(String url, String saveDir, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once. The callbacks below run later on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Covers network-level errors such as no connection or a timeout, before any
                // response arrives.
                mainHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                // An HTTP error status, such as 404, counts as a failure. The response is closed
                // so its connection is released.
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) dir.mkdirs();
                // Named after the url's last path segment, so a second download of the same name
                // into the same folder overwrites the first file.
                File file = new File(dir, FileUtils.getFileFullNameByUrl(url));
                // This is -1 when the server sends no length; the progress line below then reports
                // 0 throughout.
                long total = body.contentLength();
                // try-with-resources closes both streams, including on error.
                try (InputStream is = body.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    int last = -1;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Reported once per whole percent; an unknown length reports 0.
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        if (progress != last) {
                            last = progress;
                            // progress is effectively final, so the lambda posts this iteration's
                            // value, not a later one.
                            mainHandler.post(() -> listener.onDownloading(progress));
                        }
                    }
                    // On a read or write error, the partly written file stays on disk.
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    mainHandler.post(listener::onDownloadFailed);
                    return;
                }
                // Posted only after the try block has closed the streams, so the file is complete
                // when onDownloadSuccess runs.
                mainHandler.post(listener::onDownloadSuccess);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /**
         * @param progress 0 to 100
         */
        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
