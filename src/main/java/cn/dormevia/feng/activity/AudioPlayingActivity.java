/*
 * Drives the full-screen audio player screen. It picks a playlist from one of several sources
 * named by intent extras: the saved download list, a presenter request, or the cached list in
 * SettingHelper. It turns each list item into a MusicInfo queue and hands that queue to
 * MusicPlayer through a delayed runnable. It then mirrors the current track in the seek bar,
 * lyrics, cover art and counters. The beans list and the current audioPlayer bean are shared by
 * every callback: likes, collections, comments and downloads change the bean, write the whole list
 * back with updateAudios, and post EventBus events for other screens. Tipping and paid downloads
 * share one presenter chain (balance, order, payment, down), and _payType tells that chain which
 * purpose it serves.
 */
package cn.dormevia.feng.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.base.BaseActivity;
import cn.dormevia.feng.bean.AudioListBean;
import cn.dormevia.feng.bean.CommentPriceBean;
import cn.dormevia.feng.bean.DownloadBean;
import cn.dormevia.feng.bean.MyBalanceBean;
import cn.dormevia.feng.bean.OrderResultBean;
import cn.dormevia.feng.bean.PayResult;
import cn.dormevia.feng.presenter.AudioPlayingPresenter;
import cn.dormevia.feng.service.event.AudioInfoEvent;
import cn.dormevia.feng.service.event.MusicBottomBarEvent;
import cn.dormevia.feng.service.event.MusicBottomBarSourceEvent;
import cn.dormevia.feng.service.event.UpdateCommentNumEvent;
import cn.dormevia.feng.service.event.UpdateLikeNumEvent;
import cn.dormevia.feng.service.event.WxPaySuccessEvent;
import cn.dormevia.feng.tools.CommonUtils;
import cn.dormevia.feng.tools.DensityUtil;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.GlideUtils;
import cn.dormevia.feng.tools.HandlerUtil;
import cn.dormevia.feng.tools.PayUtils;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.TheatreType;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.tools.UserConfig;
import cn.dormevia.feng.view.AudioPlayingView;
import cn.dormevia.feng.widget.CircleImageView;
import cn.dormevia.feng.widget.CircularProgressView;
import cn.dormevia.feng.widget.LrcView;
import cn.dormevia.feng.widget.PlayerSeekBar;
import cn.dormevia.feng.widget.WarpLinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daoting.lib_audio.IConstants;
import com.daoting.lib_audio.bean.MusicInfo;
import com.daoting.lib_audio.lrc.DefaultLrcParser;
import com.daoting.lib_audio.lrc.LrcRow;
import com.daoting.lib_audio.media.MusicPlayer;
import com.daoting.lib_audio.provider.PlaylistsManager;
import com.daoting.lib_audio.utils.FileUtils;
import com.daoting.lib_audio.utils.L;
import com.daoting.lib_audio.utils.MusicUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements AudioPlayingView so the presenter and the playback service can call back into this
 * screen; every callback runs against the views bound in initListener.
 */
public class AudioPlayingActivity extends BaseActivity<AudioPlayingPresenter> implements AudioPlayingView, IConstants {
    /**
     * Used for logging and also as the tag handed to the WeChat pay call, which onWxPaySuccess
     * compares against. Both uses must keep the same value.
     */
    private static final String TAG = AudioPlayingActivity.class.getSimpleName();
    private CheckBox mAudioCheck;
    private PlayerSeekBar mSeekBar;
    private ImageView mNext;
    private ImageView mPre;
    private ImageView mControl;
    private ImageView mBackAlbum;
    private LrcView mLrcView;
    private TextView mTimePlayed;
    private TextView mDuration;
    private TextView mFav;
    private ImageView mDown;
    private CircularProgressView iv_download_pb;
    /**
     * Handler from HandlerUtil that runs the cover, progress and queue-loading runnables; every
     * runnable it runs touches views.
     */
    private Handler mHandler;
    private ConstraintLayout mAlbumLayout;
    private RelativeLayout mLrcViewLayout;
    private CircleImageView iv_avatar_header_big;
    private TextView tv_give_the_thumbs_up_num;
    private TextView tv_comment_num;
    private TextView tv_give_the_thumbs_up;
    private ImageView iv_avatar_header;
    private TextView tv_audio_title;
    private TextView tv_jm;
    private TextView tv_jz;
    private TextView tv_time;
    private TextView tv_name;
    /**
     * Spins the large cover image; stopAnim sets it to null, and later code checks for null before
     * using it.
     */
    private ObjectAnimator mRotateAnim;
    private PlaylistsManager mPlaylistsManager;
    private boolean isFav = false;
    /**
     * Album id of the last cover load. onResume resets it to -1 so that the next updateTrack
     * reloads the blurred cover.
     */
    private long lastAlbum;
    /**
     * Created inside PlayMusic.run on that worker thread, so it stays null until the thread has
     * started; the previous and next buttons post their messages here.
     */
    private Handler mPlayHandler;
    private PlayMusic mPlayThread;
    /**
     * Most recent queue-loading task posted by loadNetMp3.
     */
    private PlayMusicInfo playMusicInfo;
    private WarpLinearLayout mLabel;
    Context context;
    /**
     * what codes for mPlayHandler; handleMessage in PlayMusic switches on them.
     */
    private static final int NEXT_MUSIC = 0x0000;
    private static final int PRE_MUSIC = 0x0001;
    /**
     * Bean for the track on screen. The like, comment, share, collect, download and payment paths
     * all read it, and onAudioList, onAudioInfo and updateTrackInfo replace it.
     */
    AudioListBean.ResultBean audioPlayer;
    /**
     * Playlist beans; updateTrackInfo indexes into this list with the player's queue position.
     */
    List<AudioListBean.ResultBean> beans;
    private boolean print = true;

    /**
     * Lets a drag on the lyric view seek the player; the lyric view already reports the position
     * in the unit MusicPlayer.seek takes.
     */
    LrcView.OnSeekToListener onSeekToListener = new LrcView.OnSeekToListener() {
        @Override
        public void onSeekTo(int progress) {
            MusicPlayer.seek(progress);
        }
    };

    private TextView tv_title;

    @Override
    protected AudioPlayingPresenter initPresenter() {
        return new AudioPlayingPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicPlayer.mService == null) {
            bindService();
        }
        context = this;
        final View decorView = findViewById(android.R.id.content);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_audio_playing);
        addActivity(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        RelativeLayout bar = findViewById(R.id.bar);
        // Sizes the top bar spacer to the status bar height, so that content under the translucent
        // status bar is not covered.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, CommonUtils.STATUS_BAR_HEIGHT);
        bar.setLayoutParams(layoutParams);
        bar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        mPlaylistsManager = PlaylistsManager.getInstance(this);
        // Registration is needed for onWxPaySuccess to be delivered; onDestroy undoes it.
        EventBus.getDefault().register(AudioPlayingActivity.this);
        initListener();
        initView();


    }

    /**
     * Binds every view, sets the seek bar to a 0 to 1000 range, builds the cover rotation, wires
     * the click listeners, starts the first cover load and then starts the worker thread that owns
     * mPlayHandler.
     */
    private void initListener() {
        tv_title = findViewById(R.id.tv_title);
        mLabel = findViewById(R.id.view_audio_label);
        mAudioCheck = findViewById(R.id.cb_audio_check);
        mDown = findViewById(R.id.iv_download);
        mAlbumLayout = findViewById(R.id.view_changp);
        mTimePlayed = findViewById(R.id.music_duration_played);
        mDuration = findViewById(R.id.music_duration);
        mFav = findViewById(R.id.tv_collection);
        mNext = findViewById(R.id.playing_next);
        mPre = findViewById(R.id.playing_pre);
        mLrcView = findViewById(R.id.id_lrc_view);
        mLrcViewLayout = findViewById(R.id.view_word);
        mSeekBar = findViewById(R.id.play_seek);
        mControl = findViewById(R.id.playing_play);
        mBackAlbum = findViewById(R.id.view_back_album);
        iv_avatar_header_big = findViewById(R.id.iv_avatar_header_big);
        tv_give_the_thumbs_up_num = findViewById(R.id.tv_give_the_thumbs_up_num);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        iv_avatar_header = findViewById(R.id.iv_avatar_header);
        tv_audio_title = findViewById(R.id.tv_audio_title);
        tv_jm = findViewById(R.id.tv_jm);
        tv_jz = findViewById(R.id.tv_jz);
        tv_time = findViewById(R.id.tv_time);
        tv_name = findViewById(R.id.tv_name);
        iv_download_pb = findViewById(R.id.iv_download_pb);

        mSeekBar.setIndeterminate(false);
        mSeekBar.setProgress(1);
        // Progress is held in thousandths of the track: a max of 1000 lets mUpdateProgress write
        // 1000 * position / duration directly.
        mSeekBar.setMax(1000);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_zs).setOnClickListener(this);
        tv_give_the_thumbs_up = findViewById(R.id.tv_give_the_thumbs_up);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        tv_give_the_thumbs_up.setOnClickListener(this);

        // One full turn every 25 seconds at constant speed, repeated without end (a repeat count
        // of -1 means infinite).
        mRotateAnim = ObjectAnimator.ofFloat(iv_avatar_header_big, "rotation", 0, 359);
        mRotateAnim.setRepeatCount(-1);
        mRotateAnim.setDuration(25000);
        mRotateAnim.setInterpolator(new LinearInterpolator());

        loadOther();

        initLrcView();

        mHandler = HandlerUtil.getInstance(this);
        // Posted with no delay so the blurred cover of whatever is already playing shows at once.
        mHandler.postDelayed(mUpAlbumRunnable, 0);

        initTextStyle(tv_title, tv_audio_title);

        // Started last; it prepares a Looper and creates mPlayHandler on its own thread.
        mPlayThread = new PlayMusic();
        mPlayThread.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        lastAlbum = -1;
        if (MusicPlayer.isTrackLocal()) {
            updateBuffer(100);
        } else {
            updateBuffer(MusicPlayer.secondPosition());
        }
        mHandler.postDelayed(mUpdateProgress, 0);
    }

    /**
     * Picks where the playlist comes from. Source 101 plays the saved download list. Source 103
     * and source 102 ask the presenter, which answers in onAudioInfo and onAudioList. Otherwise,
     * if page, id and type extras are all present, the cached list is reused when it was saved for
     * the same page, id and type, and fetched again when it was not. With none of these, the
     * cached list plays at the "index" extra.
     */
    private void initView() {
        int _page = getIntent().getIntExtra("page", -1);
        long _id = getIntent().getLongExtra("id", -1L);
        int _type = getIntent().getIntExtra("type", -1);
        int source = getIntent().getIntExtra("source", -1);
        int placeType = getIntent().getIntExtra("placeType", 0);
        long userId = getIntent().getLongExtra("userId", 0);
        //显示播放界面标题
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // Tells the bottom bar which title to show.
        EventBus.getDefault().post(new MusicBottomBarSourceEvent(0, title));
        if (source == 101) {
            beans = SettingHelper.getInstance(AudioPlayingActivity.this).getDownloadAudios();
            if (beans != null) {
                // Plays the matching download; getIndex falls back to 0 when the id and type are
                // not found.
                int index = getIndex(beans, _type, _id);
                loadNetMp3(beans, index);
                updateTrackInfo();
            }
        } else if (source == 103) {
            presenter.getAudioInfoList(_id, _type, placeType);
        } else if (source == 102) {
            presenter.getAudioList(AudioPlayingActivity.this, _page, placeType, userId);
        } else if (_page != -1 && _id != -1L && _type != -1) {
            mPage = SettingHelper.getInstance(AudioPlayingActivity.this).getIntValue("_page");
            mId = SettingHelper.getInstance(AudioPlayingActivity.this).getLongValue("_id");
            mType = SettingHelper.getInstance(AudioPlayingActivity.this).getIntValue("_type");
            // Example: the saved values are page 2, id 15, type 0 and the extras carry the same
            // three. Then the list saved by the last onAudioList is replayed with no network call.
            if (mPage == _page && mId == _id && mType == _type) {
                beans = SettingHelper.getInstance(AudioPlayingActivity.this).getAudios();
                int index = getIndex(beans, mType, mId);
                loadNetMp3(beans, index);
                updateTrackInfo();
            } else {
                // Stored so that onAudioList can find the requested item with getIndex(beans,
                // mType, mId) once the list arrives.
                mPage = _page;
                mType = _type;
                mId = _id;
                //获取音频列表
                presenter.getAudioList(AudioPlayingActivity.this, _page, placeType, userId);
            }


        } else {
            beans = SettingHelper.getInstance(AudioPlayingActivity.this).getAudios();
            int index = getIntent().getIntExtra("index", -1);
            // A missing index extra (-1) is clamped to 0, so the first track plays.
            int maxIndex = Math.max(index, 0);
            loadNetMp3(beans, maxIndex);
            updateTrackInfo();
        }

    }

    /**
     * Linear scan that keeps the last item matching both id and type, or 0 when nothing matches.
     * Example: ids [5, 7, 5] with types [0, 0, 1], looking for id 5 type 1, gives 2.
     */
    private int getIndex(List<AudioListBean.ResultBean> beans, int _type, long _id) {
        int index = 0;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getId() == _id && beans.get(i).getType() == _type) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onNotManyClick(View view) {
        if (null != view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.btn_zs: {
                    // 0 marks a tip, so onMyBalance picks the tip order types and down() does not
                    // start a download after payment.
                    _payType = 0;
                    DialogUtils.getInstance().appreciationDialog(this, new DialogUtils.StringCallBack1() {
                        @Override
                        public void onCallBack(String s, int i) {
                            switch (i) {
                                case R.id.tv_step:
                                    // Only the confirm button in the tip dialog continues; s is
                                    // the amount entered, which goes through getMyBalance to
                                    // onMyBalance.
                                    presenter.getMyBalance(AudioPlayingActivity.this, s, audioPlayer.getId());
                                    break;
                            }
                        }
                    }).show();
                }
                break;
                //评论
                case R.id.tv_comment: {
                    String picUrl = audioPlayer.getPicUrl();
                    String name = audioPlayer.getName();
                    String nickname = audioPlayer.getRelationUser().getNickname();
                    String headPortrait = audioPlayer.getRelationUser().getHeadPortrait();
                    int type;
                    if (audioPlayer.getType() == 0) {
                        type = TheatreType.ClassicalAria.getType();
                    } else if (audioPlayer.getType() == 1) {
                        type = TheatreType.CrossBorderVoice.getType();
                    } else {
                        type = TheatreType.AudioWorks.getType();
                    }

                    startActivityForResult(new Intent(this, AudioCommentActivity.class)
                            .putExtra("pic", picUrl)
                            .putExtra("title", name)
                            .putExtra("username", nickname)
                            .putExtra("avatar", headPortrait)
                            .putExtra("type", type)
                            .putExtra("userId", audioPlayer.getRelationUser().getId())
                            .putExtra("id", (long) audioPlayer.getId()), 100);
                }
                break;
                case R.id.tv_give_the_thumbs_up: {
                    // An isLike of 1 sends unLike and any other value sends like. The presenter
                    // then calls unLike() or like() below, which update the counter and icon.
                    if (audioPlayer.getIsLike() == 1) {
                        if (audioPlayer.getType() == 0) {
                            presenter.unLike(audioPlayer.getId(), TheatreType.ClassicalAria.getType());
                        } else if (audioPlayer.getType() == 1) {
                            presenter.unLike(audioPlayer.getId(), TheatreType.CrossBorderVoice.getType());
                        } else {
                            presenter.unLike(audioPlayer.getId(), TheatreType.AudioWorks.getType());
                        }
                    } else {
                        if (audioPlayer.getType() == 0) {
                            presenter.like(audioPlayer.getId(), TheatreType.ClassicalAria.getType());
                        } else if (audioPlayer.getType() == 1) {
                            presenter.like(audioPlayer.getId(), TheatreType.CrossBorderVoice.getType());
                        } else {
                            presenter.like(audioPlayer.getId(), TheatreType.AudioWorks.getType());
                        }
                    }
                }
                break;
                //分享
                case R.id.tv_share: {
                    // s from the share dialog is passed on to ShareUtils as the chosen target; the
                    // description is the author's nickname after a fixed prefix.
                    DialogUtils.getInstance().shareDialog(this, (s, position) -> {
                        int type;
                        if (audioPlayer.getType() == 0) {
                            type = TheatreType.ClassicalAria.getType();
                        } else if (audioPlayer.getType() == 1) {
                            type = TheatreType.CrossBorderVoice.getType();
                        } else {
                            type = TheatreType.AudioWorks.getType();
                        }
                        ShareUtils.getInstance(this).shareMusic(audioPlayer.getId(), type, s, audioPlayer.getName(), audioPlayer.getShareUrl(), audioPlayer.getAudioUrl(), audioPlayer.getPicUrl(), "作者：" + audioPlayer.getRelationUser().getNickname());
                    }).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200 && requestCode == 100 && data != null) {
            int num = data.getIntExtra("num", -1);
            tv_comment_num.setText(String.valueOf(num));
            audioPlayer.setCommentNumber(num);
            updateAudios(audioPlayer);
            EventBus.getDefault().post(new UpdateCommentNumEvent(num));
        }
    }

    /**
     * Base names of the files in the music download folder, rebuilt by each getDownPath call.
     */
    List<String> downloadedNames = new ArrayList<>();

    /**
     * Reports whether a downloaded file exists whose name before the first dot equals filePath. It
     * always returns false when external storage is not mounted. Example: "song.mp3" and
     * "song.v2.mp3" both add "song".
     */
    private boolean getDownPath(String filePath) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String rootPath = FileUtils.getFileBasePath(getApplicationContext()) + "/feng/music/";
            File downloadFile = new File(rootPath);
            if (downloadFile.exists()) {
                File[] files = downloadFile.listFiles();
                if (files != null) {
                    if (downloadedNames.size() > 0) {
                        downloadedNames.clear();
                    }
                    for (File file : files) {
                        String[] split = file.getName().split("\\.");
                        String name = split[0];
                        downloadedNames.add(name);
                    }
                }
            }
            if (downloadedNames.contains(filePath)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Hooks lyric seeking and the download button, then loads lyrics for the current track.
     */
    private void initLrcView() {
        mLrcView.setOnSeekToListener(onSeekToListener);
        mDown.setOnClickListener(view -> {
            // A user with an empty token is sent to login instead of downloading.
            if (UserConfig.getToken().isEmpty()) {
                showToast("登录后下载");
                MyApplication.Companion.moveToLoginActivity();
                return;
            }
            // 1 marks a download, so the payment chain uses the download order types and down()
            // starts the download after payment succeeds.
            _payType = 1;
            // Matches the current track name against the base names of files already on disk.
            if (getDownPath(MusicPlayer.getTrackName())) {
                showToast("已下载");
                return;
            }
            //检测，该用户是否是本人或者已经下载过
            if (UserConfig.getToken() != null && !UserConfig.getToken().isEmpty()) {
                if (audioPlayer.getRelationUser() != null) {
                    // The uploader downloads their own track directly; anyone else goes through
                    // presenter.getVerify, which answers in onVerify.
                    if (audioPlayer.getRelationUser().getId() == UserConfig.getId()) {
                        MusicPlayer.down(this);
                    } else {
                        presenter.getVerify(audioPlayer.getId(), audioPlayer.getType());
                    }
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
        updateLrcs();
    }


    @Override
    public void updateLrcs() {
        List<LrcRow> lrcRows = getLrcRows();
        if (lrcRows != null && lrcRows.size() > 0) {
            mLrcView.setLrcRows(lrcRows);
        } else {
            mLrcView.reset();
        }
    }

    /**
     * Lyrics live in a file under feng/lrc named by the current audio id. The whole file is read
     * with lines joined by "\n" and parsed by DefaultLrcParser; the method returns null when the
     * file is absent or an IOException occurs.
     */
    private List<LrcRow> getLrcRows() {
        FileInputStream fis = null;
        try {
            System.out.println("===============>>>>>>>>>>>" + FileUtils.getFileBasePath(AudioPlayingActivity.this) + "/feng/lrc/" + MusicPlayer.getCurrentAudioId());
            String path = FileUtils.getFileBasePath(AudioPlayingActivity.this) + "/feng/lrc/" + MusicPlayer.getCurrentAudioId();
            File file = new File(path);
            if (file.exists()) {
                fis = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fis != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                return DefaultLrcParser.getIstance().getLrcRows(builder.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing the reader also closes the FileInputStream it wraps.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onAudioList(AudioListBean audioListBean) {
        if (audioListBean == null) {
            return;
        }
        beans = audioListBean.getResult();

        if (beans == null || beans.size() <= 0) {
            showToast("当前没有可播放的歌曲");
        } else {
            // Saved so that a later open with the same page, id and type takes the cached branch
            // in initView.
            SettingHelper.getInstance(AudioPlayingActivity.this).saveAudios(beans);

            int index = getIndex(beans, mType, mId);
            audioPlayer = beans.get(index);
            //判断是否有audioplayer
            if (audioPlayer == null) {
                ToastUtil.showShortToast(this, "当前无可播放内容");
                return;
            }
            showPlayerInfo(audioPlayer);
            loadNetMp3(beans, index);

        }
    }

    @Override
    public void onAudioInfo(AudioListBean audioListBean) {
        if (audioListBean == null) {
            return;
        }
        beans = audioListBean.getResult();
        if (beans.size() <= 0) {
            return;
        }
        //获取第一条数据
        audioPlayer = beans.get(0);
        //判断是否有audioplayer
        if (audioPlayer == null) {
            ToastUtil.showShortToast(this, "当前无可播放内容");
            return;
        }
        showPlayerInfo(audioPlayer);
        int index = getIndex(beans, mType, mId);
        loadNetMp3(beans, index);
    }

    @Override
    public void unLike() {
        if (audioPlayer != null) {
            audioPlayer.setIsLike(0);
        }
        //点赞数量
        String num = tv_give_the_thumbs_up_num.getText().toString();
        int total = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
        total = total - 1;
        audioPlayer.setLikeNumber(total);
        tv_give_the_thumbs_up_num.setText(String.valueOf(total));
        //更加点赞类型改变UI
        Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_zan);
        tv_give_the_thumbs_up.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        updateAudios(audioPlayer);
        EventBus.getDefault().post(new UpdateLikeNumEvent(total, 0));
    }

    /**
     * Replaces every bean whose id equals the given bean's id (type is not compared) and then
     * saves the whole list, so the cached list keeps this screen's like, comment and download
     * state.
     */
    private void updateAudios(AudioListBean.ResultBean audioplayer) {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getId() == audioplayer.getId())
                beans.set(i, audioplayer);
        }
        SettingHelper.getInstance(AudioPlayingActivity.this).saveAudios(beans);
    }

    @Override
    public void like() {
        if (audioPlayer != null) {
            audioPlayer.setIsLike(1);
        }
        //点赞数量
        String num = tv_give_the_thumbs_up_num.getText().toString();
        int total = Integer.parseInt(TextUtils.isEmpty(num) ? "0" : num);
        total = total + 1;
        audioPlayer.setLikeNumber(total);
        tv_give_the_thumbs_up_num.setText(String.valueOf(total));
        //更加点赞类型改变UI
        Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_zan_pre);
        tv_give_the_thumbs_up.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        updateAudios(audioPlayer);
        EventBus.getDefault().post(new UpdateLikeNumEvent(total, 1));
    }

    @Override
    public void collection() {
        if (audioPlayer != null) {
            audioPlayer.setIsCollection(1);
        }
        Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_shouc_pre);
        mFav.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        updateAudios(audioPlayer);
    }


    @Override
    public void unCollection() {
        if (audioPlayer != null) {
            audioPlayer.setIsCollection(0);
        }
        Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_shouc);
        mFav.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        updateAudios(audioPlayer);
    }

    @Override
    public void updateTrackInfo() {
        if (MusicPlayer.getQueueSize() == 0) {
            return;
        }
        int position = MusicPlayer.getQueuePosition();
        position = position < 0 ? 0 : position;
        if (beans != null && beans.size() > 0 && position < beans.size()) {
            audioPlayer = beans.get(position);
            showPlayerInfo(audioPlayer);
        }
        if (MusicPlayer.isPlaying()) {
            if (mRotateAnim != null && !mRotateAnim.isRunning()) {
                mRotateAnim.start();
            }
            //发送event
            EventBus.getDefault().post(new MusicBottomBarEvent());
            // Removing before posting keeps a single 200 ms progress loop running even when this
            // is called many times.
            mSeekBar.removeCallbacks(mUpdateProgress);
            mSeekBar.postDelayed(mUpdateProgress, 200);
            mControl.setImageResource(R.mipmap.icon_zant);
        } else {
            mSeekBar.removeCallbacks(mUpdateProgress);
            mControl.setImageResource(R.mipmap.icon_player);

            if (mRotateAnim != null && mRotateAnim.isRunning()) {
                mRotateAnim.cancel();
                // Re-ranges the rotation from the current angle so the next start continues from
                // there: stopped at 90 degrees, it next runs 90 to 450.
                float animatedValue = (float) mRotateAnim.getAnimatedValue();
                mRotateAnim.setFloatValues(animatedValue, animatedValue + 360);
            }
        }
    }


    @Override
    public void loading(boolean loading) {
        mSeekBar.setLoading(loading);
    }

    @Override
    public void updateBuffer(int percent) {
        mSeekBar.setSecondaryProgress(percent * 10);
    }

    @Override
    public void updateQueue() {
        if (MusicPlayer.getQueueSize() == 0) {
            MusicPlayer.stop();
        }

    }

    @Override
    public void updateTrack() {
        mHandler.removeCallbacks(mUpAlbumRunnable);
        if (MusicPlayer.getCurrentAlbumId() != lastAlbum) {
            mHandler.postDelayed(mUpAlbumRunnable, 500);
        }
        isFav = false;
        long[] favorites = mPlaylistsManager.getPlaylistIds(10L);
        long curId = MusicPlayer.getCurrentAudioId();
        for (long id : favorites) {
            if (curId == id) {
                isFav = true;
                break;
            }
        }
        updateFav(isFav);
        updateLrcs();
        String time = MusicUtils.makeShortTimeString(this, MusicPlayer.duration() / 1000);
        long millis = System.currentTimeMillis();
        // Duration can read 0 just after a track change, so the text is recomputed while it is
        // "00:00", for at most about one second.
        while (time.equals("00:00")) {
            time = MusicUtils.makeShortTimeString(this, MusicPlayer.duration() / 1000);
            if ((System.currentTimeMillis() - millis) > 1000) {
                break;
            }
        }
        L.D(print, TAG, "============>>>>>>>" + time);
        mDuration.setText(time);
    }

    private void updateFav(boolean isFav) {
    }

    @Override
    public void updateTime() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopAnim();
        mSeekBar.removeCallbacks(mUpdateProgress);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayHandler.removeCallbacksAndMessages(null);
        mPlayHandler.getLooper().quit();
        mPlayHandler = null;
        stopAnim();

        EventBus.getDefault().unregister(AudioPlayingActivity.this);
        mSeekBar.removeCallbacks(mUpdateProgress);
        mHandler.removeCallbacks(mUpAlbumRunnable);
        finishActivity(this);
    }

    /**
     * Loads the current track's cover blurred (radius 14, sampling 3) with a cross-fade into the
     * background view; the disk placeholder shows while loading and when the load fails.
     */
    private Runnable mUpAlbumRunnable = new Runnable() {
        @Override
        public void run() {
            String url = MusicPlayer.getAlbumPath();
            Glide.with(AudioPlayingActivity.this)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(14, 3)))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.placeholder_disk_210)
                    .placeholder(R.drawable.placeholder_disk_210)
                    .into(mBackAlbum);
        }
    };
    /**
     * Writes progress in thousandths and the played time, then re-posts itself every 200 ms while
     * playing. Example: position 30000 with duration 120000 gives 250. Durations outside 0 to
     * 627080716 leave the bar unchanged.
     */
    private Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            if (mSeekBar != null) {
                long position = MusicPlayer.position();
                long duration = MusicPlayer.duration();
                if (duration > 0 && duration < 627080716L) {
                    mSeekBar.setProgress((int) (1000 * position / duration));
                    mTimePlayed.setText(MusicUtils.makeTimeString(position));
                }
                if (MusicPlayer.isPlaying()) {
                    mSeekBar.postDelayed(mUpdateProgress, 200);
                } else {
                    mSeekBar.removeCallbacks(mUpdateProgress);
                }
            }
        }
    };

    /**
     * Builds one MusicInfo per bean that has an audio URL and skips the rest. Empty name, author
     * name and genre become "无", and beans without a user get artist "" and artistId 0. The queue
     * is handed to MusicPlayer 170 ms later through PlayMusicInfo.
     */
    private void loadNetMp3(List<AudioListBean.ResultBean> beans, int position) {
        List<MusicInfo> mp3Infos = new ArrayList<>();
        for (AudioListBean.ResultBean bean : beans) {
            if (TextUtils.isEmpty(bean.getAudioUrl()))
                continue;
            MusicInfo mp3 = new MusicInfo();
            mp3.setUrl(bean.getAudioUrl());
            // The id is the decimal digits of id followed by type: id 123 with type 1 gives 1231.
            mp3.songId = Long.parseLong("" + bean.getId() + bean.getType());
            mp3.musicName = getValue(bean.getName());
            if (bean.getRelationUser() != null) {
                mp3.artist = getValue(bean.getRelationUser().getNickname());
            } else {
                mp3.artist = "";
            }
            mp3.islocal = false;
            mp3.albumName = getValue(bean.getDramaGenre());
            mp3.albumId = bean.getId();
            if (bean.getRelationUser() != null) {
                mp3.artistId = bean.getRelationUser().getId();
            } else {
                mp3.artistId = 0;
            }
            mp3.lrc = (bean.getSong());
            mp3.albumData = bean.getPicUrl();
            mp3Infos.add(mp3);
        }
        playMusicInfo = new PlayMusicInfo(position, mp3Infos);
        mHandler.postDelayed(playMusicInfo, 170);
    }

    @Subscribe
    public void onWxPaySuccess(WxPaySuccessEvent event) {
        if (event.getType().equals(TAG)) {
            down();
        }
    }

    //0：打赏;1:下载
    private int _payType = 0;

    @Override
    public void onVerify(DownloadBean downloadBean) {
        if (downloadBean.getResult().getDownloaded() == 1) {
            MusicPlayer.down(AudioPlayingActivity.this);
        } else {
            int downloadType = audioPlayer.getType() == 0 ? 1002001 : 1002002;
            presenter.getPrice(downloadType);
        }

    }

    @Override
    public void getPrice(CommentPriceBean bean) {
        DialogUtils.getInstance().needPayDialog(AudioPlayingActivity.this, String.valueOf(bean.getResult().getValue()), String.valueOf(bean.getResult().getVipPrice()), "购买后即可下载", (s, i) -> new AlertDialog.Builder(AudioPlayingActivity.this, R.style.Base_AlertDialog_Style)
                .setTitle("提示")
                .setMessage("确定购买后，下载该曲目？")
                .setNegativeButton("取消", null)
                .setPositiveButton("购买并下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.getMyBalance(context, s, audioPlayer.getId());
                    }
                }).create().show()).show();
    }

    @Override
    public void onMyBalance(long audioId, String amount, MyBalanceBean myBalanceBean) {
        DialogUtils.getInstance().payDialog(AudioPlayingActivity.this, myBalanceBean.getResult().getBalance(), amount, (s, i) -> {
            int orderType;
            if (_payType == 0) {
                orderType = (audioPlayer.getType() == 0) ? 2 : (audioPlayer.getType() == 1) ? 3 : 16;
            } else {
                orderType = audioPlayer.getType() == 0 ? 6 : 7;
            }
            presenter.createOrder(context, orderType, audioId, i, Double.parseDouble(s));
        }).show();
    }

    @Override
    public void createOrder(OrderResultBean resultBean, int payType) {
        if (payType == 1) {//支付宝
            PayUtils.getInstance(AudioPlayingActivity.this).onAliPay(resultBean.getResult().getPayData().toString(), new PayUtils.onPayListener() {
                @Override
                public void Pay(PayResult payResult) {
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        down();
                        Log.i(TAG, "Pay: " + payResult);
                    } else {
                        showToast("支付失败");
                        Log.i(TAG, "Pay: " + payResult);
                    }
                }
            });
        } else if (payType == 2) {//微信
            String payData = new Gson().toJson(resultBean.getResult().getPayData());
            PayUtils.getInstance(AudioPlayingActivity.this).onWeixinPay(payData, TAG);
        } else {
            presenter.payOrder(resultBean.getResult().getId(), payType);
        }
    }

    @Override
    public void payOrder() {
        down();
    }


    /**
     * Shows the payment success dialog; its callback starts the download only for a paid download
     * (_payType 1), so a tip just shows the dialog.
     */
    private void down() {
        DialogUtils.getInstance().paySuccessDialog(context, new DialogUtils.StringCallBack1() {
            @Override
            public void onCallBack(String s, int i) {
                if (_payType == 1)
                    MusicPlayer.down(AudioPlayingActivity.this);
            }
        }).show();
    }


    /**
     * Substitutes "无" for null or empty text.
     */
    private String getValue(String value) {
        return TextUtils.isEmpty(value) ? "无" : value;
    }


    /**
     * Runnable that loads a prepared queue into MusicPlayer; it is kept separate so that
     * loadNetMp3 can post it with a delay.
     */
    class PlayMusicInfo implements Runnable {

        int position;
        List<MusicInfo> mLists;

        public PlayMusicInfo(int position, List<MusicInfo> mLists) {
            this.position = position;
            this.mLists = mLists;
        }

        @Override
        public void run() {
            // The id array keeps queue order. The LinkedHashMap keeps insertion order, but a
            // repeated songId keeps only its last MusicInfo.
            long[] list = new long[mLists.size()];
            Map<Long, MusicInfo> infos = new LinkedHashMap<>();
            for (int i = 0; i < mLists.size(); i++) {
                MusicInfo mp3 = mLists.get(i);
                list[i] = mp3.songId;
                infos.put(list[i], mp3);
            }
            // A negative position loads nothing.
            if (position > -1) MusicPlayer.playAll(infos, list, position, false);
        }
    }

    /**
     * Saves page, id, type and the bean JSON so initView can spot a reopen of the same item, then
     * fills every detail view from the bean. Download state: -1 shows the download or done icon
     * depending on disk, 1 shows done, and any other value (0 is set by startDownload) shows the
     * progress ring.
     */
    private void showPlayerInfo(AudioListBean.ResultBean ab) {
        SettingHelper.getInstance(AudioPlayingActivity.this).saveValue(String.valueOf(mPage), "_page");
        SettingHelper.getInstance(AudioPlayingActivity.this).saveValue(String.valueOf(ab.getId()), "_id");
        SettingHelper.getInstance(AudioPlayingActivity.this).saveValue(String.valueOf(ab.getType()), "_type");
        SettingHelper.getInstance(AudioPlayingActivity.this).saveValue(new Gson().toJson(ab), "_audioPlayer");

        tv_audio_title.setText(ab.getName());
        //是否Download
        boolean pathExists = getDownPath(ab.getName());
        if (ab.getIsDownload() == -1) {
            mDown.setVisibility(View.VISIBLE);
            iv_download_pb.setVisibility(View.GONE);
            if (pathExists) {
                mDown.setImageResource(R.mipmap.icon_down_finished);
            } else {
                mDown.setImageResource(R.mipmap.icon_xiazai);
            }
        } else if (ab.getIsDownload() == 1) {
            mDown.setVisibility(View.VISIBLE);
            iv_download_pb.setVisibility(View.GONE);
            mDown.setImageResource(R.mipmap.icon_down_finished);
        } else {
            mDown.setVisibility(View.GONE);
            iv_download_pb.setVisibility(View.VISIBLE);
        }

        if (ab.getIsLike() == 0) {
            Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_zan);
            tv_give_the_thumbs_up.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        } else {
            Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_zan_pre);
            tv_give_the_thumbs_up.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        }
        if (ab.getIsCollection() == 0) {
            Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_shouc);
            mFav.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        } else {
            Drawable top_like = ContextCompat.getDrawable(this, R.mipmap.icon_shouc_pre);
            mFav.setCompoundDrawablesRelativeWithIntrinsicBounds(null, top_like, null, null);
        }


        //标签
        if (!TextUtils.isEmpty(ab.getLabels())) {
            mLabel.setVisibility(View.VISIBLE);
            if (mLabel.getChildCount() > 0) {
                mLabel.removeAllViews();
            }
            String[] tagArr = ab.getLabels().split(",");
            for (String str : tagArr) {
                if (!TextUtils.isEmpty(str)) {
                    TextView textView = new TextView(this);
                    textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_round_cyna_4_alpha_10));
                    textView.setText(str);
                    textView.setTextColor(ContextCompat.getColor(this, R.color.blue_14beb8));
                    LinearLayout.LayoutParams int_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    int_params.leftMargin = DensityUtil.dp2px(this, 5);
                    // Only tags after the first get the 5 dp left margin, so the row starts flush.
                    if (mLabel.getChildCount() > 0) {
                        textView.setLayoutParams(int_params);
                    }
                    textView.setPadding(DensityUtil.dp2px(this, 11), DensityUtil.dp2px(this, 3), DensityUtil.dp2px(this, 11), DensityUtil.dp2px(this, 3));
                    mLabel.addView(textView);

                }
            }
        } else {
            mLabel.removeAllViews();
            mLabel.setVisibility(View.GONE);
        }
        String repertoire = TextUtils.isEmpty(ab.getRepertoire()) ? "剧目：" + "无" : "剧目：" + ab.getRepertoire();
        tv_jm.setText(repertoire);
        String dramaGenre = TextUtils.isEmpty(ab.getDramaGenre()) ? "剧种：" + "无" : "剧种：" + ab.getDramaGenre();
        tv_jz.setText(dramaGenre);
        tv_time.setText(ab.getPublishTime());

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_default_avatar)
                .centerCrop();
        if (ab.getRelationUser() != null) {
            GlideUtils.showImage(ab.getRelationUser().getHeadPortrait(), iv_avatar_header, options);
        } else {
            GlideUtils.showImage("", iv_avatar_header, options);
        }

        RequestOptions bigOption = new RequestOptions()
                .placeholder(R.mipmap.icon_default_audio)
                .centerCrop();
        GlideUtils.showImage(ab.getPicUrl(), iv_avatar_header_big, bigOption);
        tv_name.setText(ab.getRelationUser() != null ? ab.getRelationUser().getNickname() : "");
        tv_comment_num.setText(String.valueOf(ab.getCommentNumber()));
        tv_give_the_thumbs_up_num.setText(String.valueOf(ab.getLikeNumber()));
        // Shows the pause icon regardless of player state; updateTrackInfo sets the correct icon
        // when it runs.
        mControl.setImageResource(R.mipmap.icon_zant);
        // Lets other listeners know the on-screen track details changed.
        EventBus.getDefault().post(new AudioInfoEvent());
    }

    private void loadOther() {
        setSeekBarListener();
        setTools();
    }


    /**
     * Previous and next go through mPlayHandler, so MusicPlayer.next and previous run on the
     * PlayMusic thread instead of the UI thread.
     */
    private void setTools() {
        mPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = PRE_MUSIC;
                mPlayHandler.sendMessage(msg);
            }
        });
        mControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is chosen from the state before playOrPause toggles it.
                if (MusicPlayer.isPlaying()) {
                    mControl.setImageResource(R.mipmap.icon_zant);
                } else {
                    mControl.setImageResource(R.mipmap.icon_player);
                }
                // With an empty queue there is nothing to toggle.
                if (MusicPlayer.getQueueSize() == 0)
                    return;
                MusicPlayer.playOrPause();
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = NEXT_MUSIC;
                mPlayHandler.sendMessage(msg);
            }
        });
        mFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pageType;
                if (audioPlayer.getType() == 0) {
                    pageType = TheatreType.ClassicalAria.getType();
                } else if (audioPlayer.getType() == 1) {
                    pageType = TheatreType.CrossBorderVoice.getType();
                } else {
                    pageType = TheatreType.AudioWorks.getType();
                }
                // A collection flag of 0 collects and 1 uncollects; any other value sends nothing.
                if (audioPlayer.getIsCollection() == 0) {
                    presenter.collect(audioPlayer.getId(), pageType);
                } else if (audioPlayer.getIsCollection() == 1) {
                    presenter.unCollect(audioPlayer.getId(), pageType);
                }

            }
        });
        // The check box switches between the lyrics panel and the album panel; INVISIBLE keeps
        // both laid out.
        mAudioCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLrcViewLayout.setVisibility(View.VISIBLE);
                    mAlbumLayout.setVisibility(View.INVISIBLE);
                } else {
                    mLrcViewLayout.setVisibility(View.INVISIBLE);
                    mAlbumLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Converts the bar's thousandths back to milliseconds: 250 with a duration of 200000 gives
     * 50000. The lyric view follows every change, but only user drags seek the player and update
     * the played time.
     */
    private void setSeekBarListener() {
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int progress = 0;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The multiplication is done in long because duration is long, so large
                    // durations do not overflow before the division.
                    this.progress = (int) (progress * MusicPlayer.duration() / 1000);
                    mLrcView.seekTo(this.progress, true, fromUser);
                    if (fromUser) {
                        MusicPlayer.seek(this.progress);
                        mTimePlayed.setText(MusicUtils.makeTimeString(this.progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    /**
     * Worker thread with its own Looper that runs queue commands: next, previous, and a queue
     * position taken from arg1 for what code 0x0003.
     */
    public class PlayMusic extends Thread {
        @Override
        public void run() {
            // Prepares a Looper only when the thread has none, because Looper.prepare throws on a
            // second call.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            mPlayHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    switch (message.what) {
                        case NEXT_MUSIC:
                            MusicPlayer.next();
                            break;
                        case PRE_MUSIC:
                            MusicPlayer.previous(AudioPlayingActivity.this, true);
                            break;
                        case 0x0003:
                            int position = message.arg1;
                            MusicPlayer.setQueuePosition(position);
                            break;
                    }
                    // Returning false lets the Handler's own handleMessage also run after the
                    // callback.
                    return false;
                }
            });
            // Blocks here and handles messages until onDestroy quits the Looper.
            Looper.loop();

        }
    }

    @Override
    public void updateProgress(int pro) {
        iv_download_pb.setProgress(pro);
    }

    @Override
    public void startDownload() {
        mDown.setVisibility(View.GONE);
        iv_download_pb.setVisibility(View.VISIBLE);
        audioPlayer.setIsDownload(0);
        updateAudios(audioPlayer);
    }

    @Override
    public void finishDownload() {
        mDown.setImageResource(R.mipmap.icon_down_finished);
        mDown.setVisibility(View.VISIBLE);
        iv_download_pb.setVisibility(View.GONE);
        iv_download_pb.setProgress(0);
        audioPlayer.setIsDownload(1);
        updateAudios(audioPlayer);
    }

    /**
     * Ends the rotation and sets it to null, so the later null checks in updateTrackInfo skip it
     * after back or destroy.
     */
    private void stopAnim() {
        if (mRotateAnim != null) {
            mRotateAnim.end();
            mRotateAnim = null;
        }
    }

}
