// Stand-in for the Aliyun short-video demo's QupaiHttpFinal; it only records that it was initialised.
package com.aliyun.vod.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private boolean initialized;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        initialized = true;
    }
}
