/*
 * A single process-wide instance, created on the first getInstance, that stores a downloader
 * config and STS or auth vid sources through setters. Both prepareDownload overloads only record
 * their argument in one shared field. The later call therefore wins, whichever source type each
 * call used.
 */
package cn.dormevia.feng.aliplayer.util.download;

import android.content.Context;

import com.aliyun.downloader.DownloaderConfig;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidSts;

/**
 * Keeps the downloader settings and the vid source a download is prepared for.
 */
public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;

    private DownloaderConfig downloaderConfig;
    private VidSts mVidSts;
    private VidAuth mVidAuth;
    /** The source the last prepareDownload was called with. */
    private Object preparedSource;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    public void setDownloaderConfig(DownloaderConfig config) {
        this.downloaderConfig = config;
    }

    public void setmVidSts(VidSts vidSts) {
        this.mVidSts = vidSts;
    }

    public void setmVidAuth(VidAuth vidAuth) {
        this.mVidAuth = vidAuth;
    }

    public void prepareDownload(VidSts vidSts) {
        preparedSource = vidSts;
    }

    public void prepareDownload(VidAuth vidAuth) {
        preparedSource = vidAuth;
    }
}
