/*
 * Builds status-bar notifications, including a default one saying the app is running in the
 * background. onCreateDefaultBackRunning supplies the app name, that text and the launcher icon.
 * The private overload picks the background channel on API 26 and above, then hands off to the
 * public builder. The public builder registers the channel and builds the Notification. Every
 * channel made here is silent, with lights and vibration off.
 */
package cn.dormevia.feng.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.dormevia.feng.R;

public class NotificationUtils {
    //默认的渠道ID
    private static final String onDefaultChannelId = "0x123321FFAE";
    //默认的渠道名字
    private static final String onDefaultChannelName = "通知默认渠道";

    /*
     * 后台保活通知渠道ID
     * */
    private static final String onBackChannelId = "0x456123FFEA";
    /*
     * 默认的后台保活通知渠道名字
     * */
    private static final String onBackChannelName = "后台进程服务";

    /*
     * 本工具类的唯一实例
     * */
    private static NotificationUtils instance;

    private NotificationUtils() {
    }

    /**
     * 获得工具类对象
     */
    public static NotificationUtils getInstance() {
        // Checked once without the lock and again inside it, so the lock is taken only while no
        // instance exists yet.
        if (instance == null) {
            synchronized (NotificationUtils.class) {
                if (instance == null) {
                    instance = new NotificationUtils();
                }
            }
        }
        return instance;
    }


    /**
     * 以默认的方式构建一个可以后台保活用的Notification
     */
    public Notification onCreateDefaultBackRunning(Context mContext) {
        // The title comes from the app_name string resource, and the same launcher drawable serves
        // as both the large and the small icon.
        return onCreateNotification(mContext, mContext.getResources().getString(R.string.app_name), "正在后台运行", R.drawable.ic_launcher);
    }


    private Notification onCreateNotification(Context mContext, String title, String text, int drawable) {
        NotificationChannel mChannel = null;
        // NotificationChannel exists only from API 26. On older devices null is passed, so the
        // public overload takes its pre-26 branch, which ignores the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = onCreateDefaultChannel(onBackChannelId, onBackChannelName);
        }
        return onCreateNotification(mContext, title, text, drawable, mChannel);
    }


    /**
     * 构建一个自定通知， 注意如果用户传入的通知渠道为null ，则会用默认的通知渠道替代。
     */
    public Notification onCreateNotification(Context mContext, String title, String text, int drawable, NotificationChannel channel) {
        Notification notification;
        // 26 is the same level as Build.VERSION_CODES.O tested in the private overload, so the two
        // checks agree.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null channel, as any outside caller may pass, falls back to the default channel
            // rather than the background one.
            if (channel == null) {
                channel = onCreateDefaultChannel(onDefaultChannelId, onDefaultChannelName);
            }
            // On API 26+ a notification is only shown if its channel is registered. Registering an
            // ID that already exists does not add a second channel.
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
            // setAutoCancel(false) keeps the notification after the user taps it. The drawable is
            // decoded into a bitmap for the large icon and used directly for the small icon.
            notification = new Notification.Builder(mContext.getApplicationContext(), channel.getId())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), drawable))
                    .setSmallIcon(drawable)
                    .setAutoCancel(false)
                    .build();
        } else {
            // Below API 26 NotificationCompat does not use the channel ID, so passing the default
            // ID has no visible effect.
            notification = new NotificationCompat.Builder(mContext.getApplicationContext(), onDefaultChannelId)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), drawable))
                    .setSmallIcon(drawable)
                    .setAutoCancel(false)
                    .build();
        }

        return notification;
    }

    /**
     * 构造一个默认的无声音的通知渠道
     *
     * @param id:渠道ID
     * @param channelName: 渠道名称
     */
    public NotificationChannel onCreateDefaultChannel(String id, String channelName) {
        // Must only run on API 26 or later, since NotificationChannel does not exist earlier; both
        // callers here check the level first. High importance lets the notification pop up, while
        // the following lines turn off lights, sound and vibration.
        final NotificationChannel mChannel = new NotificationChannel(id, channelName, NotificationManager.IMPORTANCE_HIGH);
        mChannel.enableLights(false);
        mChannel.setSound(null,null);
        mChannel.enableVibration(false);
        return mChannel;
    }
}
