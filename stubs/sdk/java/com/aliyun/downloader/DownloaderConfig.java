// Stand-in for the Aliyun player downloader's settings.
package com.aliyun.downloader;

public class DownloaderConfig {
    /** Connect timeout, seconds. */
    public int mConnectTimeoutS;
    /** How long a bad network is tolerated, ms. */
    public int mNetworkTimeoutMs;
}
