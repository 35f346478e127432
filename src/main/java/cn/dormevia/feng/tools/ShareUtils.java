/*
 * Shares web pages and music to a WeChat chat or Moments through the app-wide WeChat API.
 * shareUrl, also reached through shareMusic, downloads the cover on a new thread, shrinks it to a
 * 150-pixel PNG thumbnail and passes it with the link to WXShareUrl. shareByte takes ready-made
 * thumbnail bytes. The WX builders check the install flag read when the object was created, fill a
 * WXMediaMessage and send it on another new thread. They choose chat for 0 and Moments for 1.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareUtils {
    /**
     * Side length in pixels of the square thumbnail that getFile(String) produces.
     */
    private static final int THUMB_SIZE = 150;
    private Context mContext;
    private static volatile ShareUtils utils;
    /**
     * Read once when the instance is built, so this singleton does not notice WeChat being
     * installed or removed afterwards.
     */
    boolean isWXAppInstalled = MyApplication.Companion.getApp().getApi().isWXAppInstalled();

    public ShareUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The Context from the first call is kept for all later shares and their toasts.
     */
    public static ShareUtils getInstance(Context context) {
        if (utils == null) {
            synchronized (ShareUtils.class) {
                if (utils == null) {
                    utils = new ShareUtils(context);
                }
            }
        }
        return utils;
    }

    /**
     * 分享音乐（以网页形式分享）
     *
     * @param toShare 分享平台  1微信会话  其他朋友圈
     * @param title   标题
     * @param musicUrl 网页链接
     * @param musicDataUrl 未使用
     * @param url     封面图片地址
     * @param desc    描述
     */
    public void shareMusic(final int itemId,final int type, String toShare, String title, String musicUrl, String musicDataUrl, String url, String desc) {
        // musicDataUrl is dropped and the share goes out as a web page: musicUrl becomes the page
        // link and url the cover image address.
        shareUrl(itemId,type, toShare, title, musicUrl, url, desc);
    }

    /**
     * 分享网页
     *
     * @param toShare 分享平台  1微信会话  其他朋友圈
     * @param title   标题
     * @param cover   网页链接
     * @param url     封面图片地址
     * @param desc    描述
     */
    public void shareUrl(final int itemId,final int type, String toShare, String title, String cover, String url, String desc) {
        // Set before any check, so these static fields change even when the share ends in a toast.
        WXEntryActivity.objectId = itemId;
        WXEntryActivity.type = type;
        // toShare must not be null. "1" routes to WXShareUrl with 0 (chat); any other string
        // routes with 1 (Moments).
        if (toShare.equals("1")) {//微信
            // cover here holds the page link and url the image to download; an empty link stops
            // with a toast on the calling thread.
            if (!TextUtils.isEmpty(cover)) {
                new Thread(() -> {
                    try {
                        byte[] bytes = getInstance(mContext).getFile(url);
                        shareUrlToWXHy(title, bytes, cover, desc);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                ToastUtil.showShortToast(mContext, "获取分享信息失败，请稍后再试");
            }

        } else {

            if (!TextUtils.isEmpty(cover)) {
                new Thread(() -> {
                    try {
                        byte[] bytes = getInstance(mContext).getFile(url);
                        shareUrlToWXPyq(title, bytes, cover, desc);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }).start();
            } else {
                ToastUtil.showShortToast(mContext, "获取分享信息失败，请稍后再试");
            }

        }
    }

    /**
     * 分享Byte
     *
     * @param toShare 分享平台  1微信会话  其他朋友圈
     * @param title   标题
     * @param cover   网页链接
     * @param desc    描述
     */
    public void shareByte(String toShare, String title, String cover, byte[] bitmap, String desc) {
        // Same routing as shareUrl, but the thumbnail bytes are used as given, with no download or
        // resizing, and on the caller's thread.
        if (toShare.equals("1")) {//微信
            if (!TextUtils.isEmpty(cover)) {
                shareUrlToWXHy(title, bitmap, cover, desc);
            } else {
                ToastUtil.showShortToast(mContext, "获取分享信息失败，请稍后再试");
            }

        } else {

            if (!TextUtils.isEmpty(cover)) {
                shareUrlToWXPyq(title, bitmap, cover, desc);
            } else {
                ToastUtil.showShortToast(mContext, "获取分享信息失败，请稍后再试");
            }

        }
    }

    private void shareUrlToWXHy(String title, byte[] thumb, String cover, String desc) {
        WXShareUrl(0, title, thumb, cover, desc);
    }

    private void shareUrlToWXPyq(String title, byte[] thumb, String cover, String desc) {
        WXShareUrl(1, title, thumb, cover, desc);
    }

    private void shareMusicToWXHy(String title, byte[] thumb, String musicUrl, String musicDataUrl, String desc) {
        WXShareMusic(0, title, thumb, musicUrl, musicDataUrl, desc);

    }

    private void shareMusicToWXPyq(String title, byte[] thumb, String musicUrl, String musicDataUrl, String desc) {
        WXShareMusic(1, title, thumb, musicUrl, musicDataUrl, desc);
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Recycling comes after compress
     * because a recycled bitmap can no longer be compressed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private byte[] getFile(String url) throws IOException {
        URL serviceUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) serviceUrl.openConnection();
        // Only a connect timeout of 4 seconds is set here.
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(4 * 1000);
        Bitmap bmp;
        try (InputStream inputStream = connection.getInputStream()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The response must be an image; otherwise decodeStream returns null and an
            // IOException is thrown.
            bmp = BitmapFactory.decodeStream(inputStream);
        } finally {
            connection.disconnect();
        }
        if (bmp == null) {
            throw new IOException("Cover could not be decoded");
        }
        // Stretches to 150 by 150 whatever the aspect ratio; for example, a 600x300 cover becomes
        // 150x150.
        Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap can return the source itself when it is already the target size, so
        // the source is recycled only when a new bitmap was made.
        if (bmp2 != bmp) {
            bmp.recycle();
        }
        // Passing true frees the scaled bitmap once its PNG bytes exist, so neither bitmap
        // outlives this method.
        byte[] bytes = bmpToByteArray(bmp2, true);
        return bytes;
    }


    /**
     * Reads the whole file into memory in 2048-byte chunks; a 5000-byte file takes reads of 2048,
     * 2048 and 904 bytes before read returns -1.
     */
    private byte[] getFile(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int len = 0;
        while ((len = fis.read(buf)) != -1) {
            bais.write(buf, 0, len);
        }
        fis.close();
        return bais.toByteArray();
    }

    private void WXShareMusic(final int type, String title, byte[] data, String musicUrl, String musicDataUrl, String desc) {
        // These methods are reached from worker threads, so the toast is posted to the main Looper.
        if (!isWXAppInstalled) {
            new Handler(Looper.getMainLooper()).post(() ->
                    ToastUtil.showShortToast(mContext, "请安装微信后进行分享"));
            return;
        }
        // The music page URL and the stream URL go in separate fields, unlike the web page share,
        // which carries one link.
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = desc;
        msg.thumbData = data;

        new Thread(() -> {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            req.userOpenId = getOpenId();
           /* @scene 默认分享到微信聊天界面
            * 朋友圈：WXSceneTimeline
            * 会话：WXSceneSession
            * */
            if (type == 0) {//会话
                // A type other than 0 or 1 leaves scene at the request's default value.
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (type == 1) {//朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            MyApplication.Companion.getApp().getApi().sendReq(req);
        }).start();

    }

    private void WXShareUrl(final int type, String title, byte[] data, String webpageUrl, String desc) {

        // The toast is posted to the main Looper, because this may run on the download thread
        // from shareUrl or on the caller's thread from shareByte.
        if (!isWXAppInstalled) {
            new Handler(Looper.getMainLooper()).post(() ->
                    ToastUtil.showShortToast(mContext, "请安装微信后进行分享"));
            return;
        }
        // The webpage object is handed to the WXMediaMessage constructor, which makes it the
        // message's media object.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.thumbData = data;
        msg.description = desc;

        new Thread(new Runnable() {
            @Override
            public void run() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is the prefix plus the current time in milliseconds, so two
                // shares in the same millisecond get the same value.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.userOpenId = getOpenId();
           /* @scene 默认分享到微信聊天界面
            * 朋友圈：WXSceneTimeline
            * 会话：WXSceneSession
            * */
                if (type == 0) {//会话
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (type == 1) {//朋友圈
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                MyApplication.Companion.getApp().getApi().sendReq(req);
            }
        }).start();

    }

    private static String buildTransaction(final String type) {
        // A null type gives only the millisecond count as text; otherwise the count is appended,
        // as in "webpage" followed by the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private String getOpenId() {
        // Returns the same constant string for every request.
        return "YOUR_OPEN_ID";
    }
}
