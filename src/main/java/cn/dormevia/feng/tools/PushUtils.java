/*
 * Turns a push payload into navigation. onPush parses the numeric type and optional object id,
 * then the switch chooses a target screen and its extras. The screen is started through the stored
 * Context. Type 16 instead posts an UpdateHeadEvent on the default EventBus and opens nothing, and
 * types without a case do nothing.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.FriendCircleDetailActivity;
import cn.dormevia.feng.activity.MsgDetailActivity;
import cn.dormevia.feng.activity.MyAppointActivity;
import cn.dormevia.feng.activity.MyWorkDetailActivity;
import cn.dormevia.feng.activity.NoticeDetailActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.RemoteSingActivity;
import cn.dormevia.feng.activity.RemoteVideoActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.bean.PushBean;
import cn.dormevia.feng.service.event.UpdateHeadEvent;

import org.greenrobot.eventbus.EventBus;

public class PushUtils {
    public static volatile PushUtils utils;
    private Context context;

    /**
     * The Context from the first call is kept and used for every later push.
     */
    public static PushUtils getInstance(Context context) {
        if (utils == null) {
            synchronized (PushUtils.class) {
                if (utils == null) {
                    utils = new PushUtils(context);
                }
            }
        }
        return utils;
    }

    public PushUtils(Context context) {
        this.context = context;
    }


    public void onPush(PushBean pushBean) {
        Intent intent = new Intent();
        // A null or non-integer type makes parseInt throw NumberFormatException, so onPush ends
        // before any screen opens.
        int t = Integer.parseInt(pushBean.getType());
        // A missing id becomes 0. Type 4 ignores the id, so a push with type 4 and no id still
        // opens its screen.
        long objectId = pushBean.getObjectId() != null ? Long.parseLong(pushBean.getObjectId()) : 0;
        Log.d("jpush>>","会员奖励赠送 t = "+t);
        switch (t) {
            // Types 1, 2 and 14 all open the audio screen and differ only in the type extra (0, 1
            // and 2); each also sets placeType 15.
            case 1:
                intent.setClass(context, AudioPlayingActivity.class);
                intent.putExtra("id", objectId);
                intent.putExtra("type", 0);
                intent.putExtra("placeType", 15);
                break;
            case 2:
                intent.setClass(context, AudioPlayingActivity.class);
                intent.putExtra("id", objectId);
                intent.putExtra("type", 1);
                intent.putExtra("placeType", 15);
                break;
            case 3:
                intent.setClass(context, VideoDetailActivity.class);
                intent.putExtra("id", objectId);
                break;
            case 4:
                intent.setClass(context, MyAppointActivity.class);
                break;
            case 5:
                intent.setClass(context, ActivityDetailActivity.class);
                intent.putExtra("id", objectId);
                break;
            case 6:
                intent.setClass(context, RemoteVideoActivity.class);
                intent.putExtra("id", objectId);
                break;
            case 7:
                intent.setClass(context, RemoteSingActivity.class);
                intent.putExtra("id", objectId);
                intent.putExtra("type", 0);
                break;
            case 8:
                intent.setClass(context, FriendCircleDetailActivity.class);
                intent.putExtra("id", objectId);
                break;
            case 9:
                intent.setClass(context, MyWorkDetailActivity.class);
                intent.putExtra("id", objectId);
                break;
            // Types 11 and 12 share one target and pass the id under privateId instead of id.
            case 12:
            case 11:
                intent.setClass(context, MsgDetailActivity.class);
                intent.putExtra("privateId", objectId);
                break;
            case 13:
                intent.setClass(context, OtherActivity.class);
                intent.putExtra("id", objectId);
                break;
            case 14:
                intent.setClass(context, AudioPlayingActivity.class);
                intent.putExtra("id", objectId);
                intent.putExtra("type", 2);
                intent.putExtra("placeType", 15);
                break;
            case 15:
                intent.setClass(context, NoticeDetailActivity.class);
                intent.putExtra("id", objectId);
                break;
            // No class is set here, so the component check below skips startActivity and only the
            // event is posted.
            case 16:
                EventBus.getDefault().post(new UpdateHeadEvent(16));
                Log.d("jpush>>","会员奖励赠送 t = "+t);
                break;

            // Types with no case, such as 10, also leave the component unset and open nothing.
            default:
                break;
        }
        // 未指定目标页面的推送不跳转
        if (intent.getComponent() != null) {
            // The stored context is the application's, so the screen needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
