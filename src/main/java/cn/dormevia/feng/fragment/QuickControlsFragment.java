/*
 * Drives a bottom mini-player bar. It shows the current track's title, artist and rotating cover
 * with a circular progress ring, toggles playback through MusicPlayer, and offers share, like,
 * comment and paid-download actions. EventBus events, subscribed from initFragment until
 * onDestroy, keep audioPlayer, the play state and the source value current. Like, unlike and
 * download requests go to QuickControlsPresenter, and their results come back through the
 * QuickControlsView callbacks. Changed like data is written back into the audio list stored by
 * SettingHelper, and a runnable reposts itself every 50 ms while playing to move the progress
 * ring.
 */
package cn.dormevia.feng.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.activity.AudioCommentActivity;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.RemoteSingActivity;
import cn.dormevia.feng.base.BaseFragment;
import cn.dormevia.feng.bean.AudioListBean;
import cn.dormevia.feng.bean.CommentPriceBean;
import cn.dormevia.feng.bean.DownloadBean;
import cn.dormevia.feng.bean.MyBalanceBean;
import cn.dormevia.feng.bean.OrderResultBean;
import cn.dormevia.feng.bean.PayResult;
import cn.dormevia.feng.presenter.QuickControlsPresenter;
import cn.dormevia.feng.service.event.AudioInfoEvent;
import cn.dormevia.feng.service.event.MusicBottomBarSourceEvent;
import cn.dormevia.feng.service.event.MusicBottomBarStateEvent;
import cn.dormevia.feng.service.event.StopAnimEvent;
import cn.dormevia.feng.service.event.UpdateLikeNumEvent;
import cn.dormevia.feng.service.event.WxPaySuccessEvent;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.HandlerUtil;
import cn.dormevia.feng.tools.PayUtils;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.TheatreType;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.view.QuickControlsView;
import cn.dormevia.feng.widget.CircleImageView;
import cn.dormevia.feng.widget.CircularProgressView;

import com.daoting.lib_audio.media.MusicPlayer;
import com.daoting.lib_audio.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuickControlsFragment extends BaseFragment<QuickControlsPresenter> implements QuickControlsView {
    private static final int FLAG_DOWN = 1;
    /**
     * Spins the cover from 0 to 359 degrees every 25 seconds, repeating forever. stopAnim sets it
     * to null, and after that updateState no longer starts the rotation.
     */
    private ObjectAnimator mRotateAnim;
    private ImageView mPlayPause, mPlayShare;
    ImageView mPlayLike;
    private CircularProgressView mProgress;
    private TextView mTitle;
    private TextView mArtist;
    private CircleImageView mAlbumArt;
    private AnimatorSet mAnimatorSet;
    /**
     * Shared single instance handed out by newInstance. It is volatile so that the double-checked
     * locking there publishes a fully built object to other threads.
     */
    private static volatile QuickControlsFragment fragment;
    /**
     * Holds 0 or 1. A 0 opens AudioPlayingActivity on a bar tap and picks a share type from the
     * item's type, and 1 opens RemoteSingActivity and shares as Chorus. It is persisted under
     * "_source".
     */
    private int source = 0;
    /**
     * Item whose like state and ids the bar acts on. It stays null until onAudioInfoEvent or
     * showAudio finds one, and most click handlers return early while it is null.
     */
    AudioListBean.ResultBean audioPlayer;
    /**
     * Title received from onSource and passed to AudioPlayingActivity when the bar is tapped.
     */
    private String title;

    /**
     * Every call returns the same instance, created on the first call.
     */
    public static QuickControlsFragment newInstance() {
        if (fragment == null) {
            synchronized (QuickControlsFragment.class) {
                if (fragment == null) {
                    fragment = new QuickControlsFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected QuickControlsPresenter createPresenter() {
        return new QuickControlsPresenter(this);
    }

    @Override
    protected void initFragment(View rootView, Bundle savedInstanceState) {
        // Must be matched by the unregister in onDestroy, or the event bus keeps delivering events
        // to this fragment.
        EventBus.getDefault().register(this);

        mPlayShare = (ImageView) rootView.findViewById(R.id.play_share);
        mPlayLike = (ImageView) rootView.findViewById(R.id.play_like);
        mPlayPause = (ImageView) rootView.findViewById(R.id.play_control);
        mProgress = (CircularProgressView) rootView.findViewById(R.id.song_progress_normal);
        mTitle = (TextView) rootView.findViewById(R.id.playbar_info);
        mArtist = (TextView) rootView.findViewById(R.id.playbar_singer);
        mAlbumArt = (CircleImageView) rootView.findViewById(R.id.playbar_img);
        mRotateAnim = ObjectAnimator.ofFloat(mAlbumArt, "rotation", 0.0f, 359.0f);
        mRotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        mRotateAnim.setDuration(25000);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        // Starts progress polling at once. The runnable stops itself if nothing is playing.
        mProgress.postDelayed(mUpdateProgress, 0);
        source = SettingHelper.getInstance(MyApplication.Companion.getApp()).getIntValue("_source");
        // Any stored value other than 0 or 1 is treated as 0, so the tap and share branches only
        // ever see the two known sources.
        if (source != 0 && source != 1) {
            source = 0;
        }
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the icon from the state before the toggle. The toggle itself runs 60 ms
                // later through HandlerUtil, and updateState sets the icon again when a
                // MusicBottomBarStateEvent arrives.
                mPlayPause.setImageResource(MusicPlayer.isPlaying() ? R.mipmap.icon_bottom_player_zant : R.mipmap.icon_bottom_player);
                if (MusicPlayer.getQueueSize() == 0) {
                    ToastUtil.showShortToast(MyApplication.Companion.getApp(), "播放列表为空");
                    return;
                }
                HandlerUtil.getInstance(MyApplication.Companion.getApp()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MusicPlayer.playOrPause();
                    }
                }, 60);
            }
        });
        mPlayShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.getInstance().shareDialog(getContext(), new DialogUtils.StringCallBack1() {
                    @Override
                    public void onCallBack(String data, int id) {
                        if (audioPlayer == null) {
                            return;
                        }
                        // With source 0, item type 0 maps to ClassicalAria, type 1 to
                        // CrossBorderVoice and any other type to AudioWorks. Any other source
                        // shares as Chorus. The string the dialog returns is passed through
                        // unchanged.
                        int shareType = 0;
                        if (source == 0) {
                            if (audioPlayer.getType() == 0) {
                                shareType = TheatreType.ClassicalAria.getType();
                            } else if (audioPlayer.getType() == 1) {
                                shareType = TheatreType.CrossBorderVoice.getType();
                            } else {
                                shareType = TheatreType.AudioWorks.getType();
                            }

                        } else {
                            shareType = TheatreType.Chorus.getType();
                        }
                        ShareUtils.getInstance(getContext()).shareMusic(audioPlayer.getId(), shareType, data,
                                audioPlayer.getName(), audioPlayer.getShareUrl(),
                                audioPlayer.getAudioUrl(), audioPlayer.getPicUrl(),"作者："+audioPlayer.getRelationUser().getNickname());
                    }
                }).show();

            }
        });
        rootView.findViewById(R.id.play_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.getInstance().chooseBottomBarDialog(rootView.getContext(), new DialogUtils.StringCallBack1() {
                    @Override
                    public void onCallBack(String menu, int id) {
                        // Menu choice "1" opens the comment screen with request code 100. Any
                        // other choice starts the download flow.
                        if (menu.equals("1")) {
                            if (audioPlayer != null) {
                                String pic = audioPlayer.getPicUrl();
                                String title = audioPlayer.getName();
                                String username = audioPlayer.getRelationUser().getNickname();
                                String avatar = audioPlayer.getRelationUser().getHeadPortrait();
                                int type;
                                if (audioPlayer.getType() == 0) {
                                    type = TheatreType.ClassicalAria.getType();
                                } else if (audioPlayer.getType() == 1) {
                                    type = TheatreType.CrossBorderVoice.getType();
                                } else type = TheatreType.AudioWorks.getType();
                                startActivityForResult(new Intent(getContext(), AudioCommentActivity.class).
                                        putExtra("pic", pic).putExtra("title", title)
                                        .putExtra("username", username)
                                        .putExtra("avatar", avatar)
                                        .putExtra("type", type)
                                        .putExtra("userId", audioPlayer.getRelationUser().getId())
                                        .putExtra("id", (long) audioPlayer.getId()), 100);
                            }
                        } else {
                            // Checks for an existing file by the player's track name before it
                            // checks audioPlayer, so an already-downloaded track shows the toast
                            // even when no item is selected.
                            if (getDownPath(MusicPlayer.getTrackName())) {
                                showToast("该歌曲已下载");
                                return;
                            }
                            if (audioPlayer == null) {
                                return;
                            }
                            // Starts the download chain. The verify result arrives in onVerify,
                            // which either downloads at once or asks for a price.
                            getPresenter().getVerify(audioPlayer.getId(), audioPlayer.getType());
                        }
                    }
                }).show();
            }
        });
        mPlayLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer == null) {
                    return;
                }
                // An isLike of 1 sends unLike and anything else sends like, using the same
                // type-to-TheatreType mapping as sharing. The local state only changes in the
                // like() or unLike() callbacks.
                if (audioPlayer.getIsLike() == 1) {
                    if (audioPlayer.getType() == 0) {
                        getPresenter().unLike(audioPlayer.getId(), TheatreType.ClassicalAria.getType());
                    } else if (audioPlayer.getType() == 1) {
                        getPresenter().unLike(audioPlayer.getId(), TheatreType.CrossBorderVoice.getType());
                    } else {
                        getPresenter().unLike(audioPlayer.getId(), TheatreType.AudioWorks.getType());
                    }

                } else {
                    if (audioPlayer.getType() == 0) {
                        getPresenter().like(audioPlayer.getId(), TheatreType.ClassicalAria.getType());
                    } else if (audioPlayer.getType() == 1) {
                        getPresenter().like(audioPlayer.getId(), TheatreType.CrossBorderVoice.getType());
                    } else {
                        getPresenter().like(audioPlayer.getId(), TheatreType.AudioWorks.getType());
                    }

                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With source 0, "index" is only added when the queue position is above 0, so
                // position 0 and a negative position both leave it out.
                if (source == 0) {
                    Intent intent = new Intent(MyApplication.Companion.getApp(), AudioPlayingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("source", 100);

                    int position = MusicPlayer.getQueuePosition();
                    if (position > 0) {
                        intent.putExtra("index", position);
                    }

                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    // Any other source opens RemoteSingActivity for the current audio id with type
                    // 0.
                    Intent intent = new Intent(MyApplication.Companion.getApp(), RemoteSingActivity.class);
                    intent.putExtra("id", MusicPlayer.getCurrentAudioId());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reused buffer of downloaded file names without extensions, refilled on every getDownPath
     * call.
     */
    List<String> nl = new ArrayList<>();

    /**
     * Returns true only when external storage is mounted and the app's "/feng/music/" folder holds
     * a file whose name before its first dot equals the given name. A missing folder, an empty
     * folder or an unmounted card all give false.
     */
    private boolean getDownPath(String name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File pa = new File(FileUtils.getFileBasePath(getContext()) + "/feng/music/");
            nl.clear();
            if (pa.exists()) {
                File[] files = pa.listFiles();
                if (files != null) {
                    if (nl.size() > 0) {
                        nl.clear();
                    }
                    for (File sa : files) {
                        // The split takes the text before the first dot: "Song.mp3" becomes
                        // "Song", "a.b.mp3" becomes "a", and a name without a dot stays whole.
                        String n = sa.getName().split("\\.")[0];
                        nl.add(n);
                    }
                }
            }
            return nl.contains(name);
        } else return false;
    }

    /**
     * Runs on the posting thread, because the default thread mode is used. It builds a key by
     * joining the item's id and type as decimal text, so id 12 with type 1 gives 121, and compares
     * that key with the current audio id. The joined text must fit in an int for parseInt. The
     * size check only gates the search, which scans the whole list, and audioPlayer keeps its old
     * value when nothing matches.
     */
    @Subscribe
    public void onAudioInfoEvent(AudioInfoEvent event) {
        List<AudioListBean.ResultBean> audios = SettingHelper.getInstance(getContext()).getAudios();
        int position = MusicPlayer.getQueuePosition();
        if (position < 0) {
            position = 0;
        }
        if (audios != null && audios.size() > position) {
            for (int i = 0; i < audios.size(); i++) {
                if (Integer.parseInt("" + audios.get(i).getId() + audios.get(i).getType()) == MusicPlayer.getCurrentAudioId()) {
                    audioPlayer = audios.get(i);
                    break;
                }
            }
        }
        if (audioPlayer != null) {
            if (audioPlayer.getIsLike() == 0) {
                mPlayLike.setImageResource(R.mipmap.icon_bottom_like);
            } else {
                mPlayLike.setImageResource(R.mipmap.icon_bottom_like_pre);
            }
        }

    }

    /**
     * Unlike onAudioInfoEvent, this picks the item by queue position rather than by id, with a
     * negative position treated as 0, and then applies the counts from the event.
     */
    private void showAudio(int num, int isLike) {
        List<AudioListBean.ResultBean> audios = SettingHelper.getInstance(getContext()).getAudios();
        int position = MusicPlayer.getQueuePosition();
        if (position < 0) {
            position = 0;
        }
        if (audios != null && audios.size() > position) {
            audioPlayer = audios.get(position);
        }
        showInfo(num, isLike);
    }

    /**
     * Both branches store the given count. Only the icon differs, and the result is persisted
     * through update().
     */
    private void showInfo(int num, int isLike) {
        if (audioPlayer != null) {
            audioPlayer.setIsLike(isLike);
            if (isLike == 0) {
                audioPlayer.setLikeNumber(num);
                mPlayLike.setImageResource(R.mipmap.icon_bottom_like);
            } else {
                audioPlayer.setLikeNumber(num);
                mPlayLike.setImageResource(R.mipmap.icon_bottom_like_pre);
            }
        }
        update();
    }

    /**
     * Falls back to the last saved title and artist when the player reports none, and saves
     * non-empty values for later.
     */
    public void updateNowplayingCard() {
        /**
         * 将正在播放的音乐名显示在查询迷你播放器上
         */
        if (TextUtils.isEmpty(MusicPlayer.getTrackName())) {
            String title = SettingHelper.getInstance(getContext()).getStringValue("_title");
            mTitle.setText(title);
        } else
            mTitle.setText(MusicPlayer.getTrackName());
        /**
         *  将正在播放的音乐作者显示在迷你播放器上
         */
        if (TextUtils.isEmpty(MusicPlayer.getArtistName())) {
            String artist = SettingHelper.getInstance(getContext()).getStringValue("_artist");
            mArtist.setText(artist);
        } else
            mArtist.setText(MusicPlayer.getArtistName());

        // Saving happens after display, so the next empty case shows these last known values.
        if (!TextUtils.isEmpty(MusicPlayer.getTrackName())) {
            SettingHelper.getInstance(getContext()).saveValue(MusicPlayer.getTrackName(), "_title");
        }
        if (!TextUtils.isEmpty(MusicPlayer.getArtistName())) {
            SettingHelper.getInstance(getContext()).saveValue(MusicPlayer.getArtistName(), "_artist");
        }


        /**
         * 设置迷你播放器上的专辑封面
         */
        if (MusicPlayer.getAlbumPath() != null) {
            // A failure while loading the cover is only logged, and the previous image stays.
            try {
                String path = MusicPlayer.getAlbumPath();
                setImageForNet(mAlbumArt, path, R.mipmap.icon_default_audio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling while the fragment is not visible. onResume restarts it.
        mProgress.removeCallbacks(mUpdateProgress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set the progress indicator
        mProgress.setMax(1000);
        // Removing before posting keeps a single copy of the runnable in the queue, so the ring is
        // not updated twice per tick.
        mProgress.removeCallbacks(mUpdateProgress);
        mProgress.postDelayed(mUpdateProgress, 0);
        updateNowplayingCard();
    }

    @Subscribe
    public void onStopAnim(StopAnimEvent event) {
        stopAnim();
    }

    @Subscribe
    public void onUpdateLikeNumEvent(UpdateLikeNumEvent event) {
        showAudio(event.getNum(), event.getIsLike());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a new AnimatorSet on every call. Playing shows the pause icon, restarts polling after
     * 50 ms and starts the rotation only if it is not already running. Pausing cancels the
     * rotation and moves its range to the current angle, so a stop at 120 degrees resumes from 120
     * to 480.
     */
    public void updateState() {
        mAnimatorSet = new AnimatorSet();
        //open animation of play button depends on the state of the player
        if (MusicPlayer.isPlaying()) {
            mPlayPause.setImageResource(R.mipmap.icon_bottom_player_zant);

            mProgress.removeCallbacks(mUpdateProgress);
            mProgress.postDelayed(mUpdateProgress, 50);
            // The mRotateAnim check is what matters after stopAnim has cleared the rotation.
            if (mAnimatorSet != null && mRotateAnim != null && !mRotateAnim.isRunning()) {
                mAnimatorSet.play(mRotateAnim);
                mAnimatorSet.start();
            }
        } else {
            mPlayPause.setImageResource(R.mipmap.icon_bottom_player);
            mProgress.removeCallbacks(mUpdateProgress);
            // Pause animation and store current float value
            if (mRotateAnim != null && mRotateAnim.isRunning()) {
                mRotateAnim.cancel();

                // The animated value read after the cancel is the angle where the cover stopped.
                float value = (Float) mRotateAnim.getAnimatedValue();
                mRotateAnim.setFloatValues(value, value + 360f);
            }
        }
    }

    /**
     * Ends and clears both animators. Until initFragment builds a new rotation, updateState can no
     * longer spin the cover.
     */
    private void stopAnim() {
        if (mRotateAnim != null) {
            mRotateAnim.end();
            mRotateAnim = null;
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }

    /**
     * Delivered on the main thread, since it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTrackInfo(MusicBottomBarStateEvent event) {
        updateNowplayingCard();
        updateState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSource(MusicBottomBarSourceEvent event) {
        // Stored as text under "_source" and read back in initFragment, so the chosen source
        // outlives the fragment.
        source = event.getSource();
        title = event.getTitle();
        SettingHelper.getInstance(MyApplication.Companion.getApp()).saveValue(String.valueOf(source), "_source");
    }

    /**
     * Sets the ring to position per 1000 of duration. For example, 30 000 of 120 000 gives 250.
     * The product is computed in long before the division. A duration at or below 0, or at or
     * above 627080716, leaves the ring unchanged. The runnable reposts itself every 50 ms while
     * playing and stops when playback stops.
     */
    public Runnable mUpdateProgress = new Runnable() {

        @Override
        public void run() {
            long position = MusicPlayer.position();
            long duration = MusicPlayer.duration();
            if (duration > 0 && duration < 627080716) {
                mProgress.setProgress((int) (1000 * position / duration));
            }
            if (MusicPlayer.isPlaying()) {
                mProgress.postDelayed(mUpdateProgress, 50);
            } else {
                mProgress.removeCallbacks(mUpdateProgress);
            }
        }
    };

    /**
     * Mirrors a successful unlike locally by setting isLike to 0 and lowering the count by one,
     * then persists through update().
     */
    @Override
    public void unLike() {
        audioPlayer.setIsLike(0);
        audioPlayer.setLikeNumber(audioPlayer.getLikeNumber() - 1);

        mPlayLike.setImageResource(R.mipmap.icon_bottom_like);
        update();
    }

    /**
     * Mirrors a successful like by setting isLike to 1 and raising the count by one, then
     * persists.
     */
    @Override
    public void like() {
        audioPlayer.setIsLike(1);
        audioPlayer.setLikeNumber(audioPlayer.getLikeNumber() + 1);
        mPlayLike.setImageResource(R.mipmap.icon_bottom_like_pre);
        update();
    }

    /**
     * Replaces every stored entry with the same id, whatever its type, by audioPlayer, then saves
     * the whole list. A null list or a null audioPlayer saves nothing.
     */
    private void update() {
        List<AudioListBean.ResultBean> resultBeans = SettingHelper.getInstance(getContext()).getAudios();
        if (resultBeans == null || audioPlayer == null) {
            return;
        }
        for (int i = 0; i < resultBeans.size(); i++) {
            if (resultBeans.get(i).getId() == audioPlayer.getId()) {
                resultBeans.set(i, audioPlayer);
            }
        }

        SettingHelper.getInstance(getContext()).saveAudios(resultBeans);

    }

    @Override
    public void showToast(Object success) {
        ToastUtil.showShortToast(getContext(), String.valueOf(success));
    }

    /**
     * The dialog shows the balance and price. Its callback sends the chosen amount, parsed as a
     * double, and its id1 to createOrder, with business type 6 for item type 0 and 7 otherwise.
     * The outer id is the item id passed to getMyBalance.
     */
    @Override
    public void onMyBalance(long id, String prices, MyBalanceBean data) {
        DialogUtils.getInstance().payDialog(getContext(), data.getResult().getBalance(), prices, new DialogUtils.StringCallBack1() {
            @Override
            public void onCallBack(String data, int id1) {
                int businessType = 0;
                if (audioPlayer.getType() == 0) {
                    businessType = 6;
                } else {
                    businessType = 7;
                }
                getPresenter().createOrder(getContext(), businessType, id, id1, Double.parseDouble(data));
            }
        }).show();
    }

    /**
     * Flag 1 pays through Alipay, where status "9000" counts as success and leads to onDown. Flag
     * 2 starts a WeChat payment tagged with TAG, whose success returns as a WxPaySuccessEvent. Any
     * other flag settles the order through the presenter's payOrder.
     */
    @Override
    public void createOrder(OrderResultBean order, int flag) {
        if (flag == 1) {
            PayUtils.getInstance(getActivity()).onAliPay(order.getResult().getPayData().toString(), new PayUtils.onPayListener() {
                @Override
                public void Pay(PayResult result) {
                    String resultInfo = result.getResult();// 同步返回需要验证的信息
                    String resultStatus = result.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onDown();
                        Log.i(TAG, "Pay: " + result);
                    } else {
                        showToast("支付失败");
                        Log.i(TAG, "Pay: " + result);
                    }
                }
            });
        } else if (flag == 2) {
            PayUtils.getInstance(getActivity()).onWeixinPay(new Gson().toJson(order.getResult().getPayData()), this.TAG);
        } else {
            getPresenter().payOrder(order.getResult().getId(), flag);
        }
    }

    @Override
    public void payOrder() {
        onDown();
    }

    /**
     * Only events whose type equals this fragment's TAG trigger the download, so payments tagged
     * by other screens are ignored.
     */
    @Subscribe
    public void onWxPaySuccess(WxPaySuccessEvent event) {
        if (event.getType().equals(TAG)) {
            onDown();
        }
    }

    /**
     * The download only starts when the success dialog's callback fires, not when payment
     * completes.
     */
    private void onDown() {
        DialogUtils.getInstance().paySuccessDialog(getContext(), (data, id1) -> {
            MusicPlayer.down(getContext());
        }).show();
    }

    /**
     * Tags WeChat payments so that onWxPaySuccess can recognise its own result. Instance fields
     * are set before any method runs, so it is filled in before its first use.
     */
    private String TAG = QuickControlsFragment.class.getSimpleName();

    /**
     * A downloaded value of 1 downloads at once. Otherwise the price is requested with business
     * type 1002001 for item type 0 or 1002002 for any other type.
     */
    @Override
    public void onVerify(DownloadBean data) {
        if (data.getResult().getDownloaded() == 1) {
            MusicPlayer.down(getContext());
        } else {
            int businessType = 0;
            if (audioPlayer.getType() == 0) {
                businessType = 1002001;
            } else {
                businessType = 1002002;
            }
            getPresenter().getPrice(businessType);
        }
    }

    /**
     * Shows the normal and VIP prices. After the user picks one, a confirm dialog's positive
     * button requests the balance with that price and the item id, which continues in onMyBalance.
     */
    @Override
    public void getPrice(CommentPriceBean price) {
        DialogUtils.getInstance().
                needPayDialog(getContext(), String.valueOf(price.getResult().getValue()),
                        String.valueOf(price.getResult().getVipPrice()), "购买后即可下载", (prices, typeId) -> {
                            AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Base_AlertDialog_Style)
                                    .setTitle("提示")
                                    .setMessage("确定购买后，下载该曲目？")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("购买并下载", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            getPresenter().getMyBalance(getContext(), prices, audioPlayer.getId());
                                        }
                                    }).create();
                            dialog.show();
                        }).show();
    }

    @Override
    protected int layout_id() {
        return R.layout.bottom_nav;
    }
}
