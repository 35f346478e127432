/*
 * Base activity for screens that bind to the music playback service, listen for playback and
 * download broadcasts while resumed, and run runtime permission checks. onCreate builds the
 * subclass presenter and the Glide loader. onResume registers two receivers that onPause
 * unregisters, and each receiver turns a broadcast action into a call on an overridable hook such
 * as updateTrackInfo or updateProgress. Binding keeps a token for unbindService, and
 * onServiceConnected puts the service proxy into the static MusicPlayer.mService, which every
 * activity shares. checkSelfPermission, the dialogs in requestPermission and
 * onRequestPermissionsResult report their outcome through mListener, while every touch passes a
 * 300 ms fast-click filter whose timestamp is static.
 */
package cn.dormevia.feng.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter;
import cn.dormevia.feng.bean.AudioListBean;
import cn.dormevia.feng.fragment.QuickControlsFragment;
import cn.dormevia.feng.service.IPermissionsShouldListener;
import cn.dormevia.feng.service.event.MusicBottomBarEvent;
import cn.dormevia.feng.service.event.MusicBottomBarStateEvent;
import cn.dormevia.feng.tools.CommonUtils;
import cn.dormevia.feng.tools.GlideApp;
import cn.dormevia.feng.tools.GlideUtils;
import cn.dormevia.feng.tools.SettingHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.daoting.lib_audio.MediaAidlInterface;
import com.daoting.lib_audio.media.MusicPlayer;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<P extends BasePresenter<?>> extends BaseSimpleActivity implements BaseView, ServiceConnection, BaseRecycleAdapter.Callback {
    /**
     * Request code of the latest request started by checkSelfPermission.
     * onRequestPermissionsResult handles only this code, and a newer request overwrites it.
     */
    private int REQUEST_CODE;
    /**
     * Built by initPresenter in onCreate, so it stays null until that step has run.
     */
    public P presenter;

    /**
     * Called once from onCreate, right after the cutout setup; the returned presenter is kept in
     * presenter.
     */
    protected abstract P initPresenter();

    @Override
    protected boolean onStatusBarDark() {
        return true;
    }

    /**
     * Time in milliseconds of the last ACTION_DOWN seen by isFastClick. Because it is static, a
     * touch in one activity can suppress a quick touch in the next.
     */
    private static long lastClickTime;

    @Override
    protected boolean onStatusBarLoad() {
        return true;
    }

    protected RequestManager mRequests;
    protected int mPage;
    protected int mType;
    protected long mId;
    /**
     * Set to this in onCreate and used as the Context for the permission dialogs; getContext fills
     * it in if it is still null.
     */
    private Context mContext;

    /**
     * Receives shouldListener(code) when the permissions are already held or were granted, and
     * noShouldListener when a dialog is cancelled.
     */
    public IPermissionsShouldListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cutout mode NEVER keeps the window out of the display cutout area. The attribute exists
        // only from API 28, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }
        presenter = initPresenter();
        // Glide request manager tied to this activity's lifecycle; getImgLoader rebuilds it if it
        // is ever null.
        mRequests = Glide.with(this);
        mContext = this;
        // Only MainActivity shows the quick control bar as part of its creation.
        if (this instanceof MainActivity) {
            showQuickControl(true);
        }
    }

    /**
     * Same guard as in onCreate, letting a subclass pick another cutout mode; below API 28 this
     * does nothing.
     */
    protected void setLayoutInDisplayCutoutMode(int layoutInDisplayCutoutMode) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
            getWindow().setAttributes(lp);
        }
    }

    public void bindService() {
        // The returned token is what unbindService needs to undo this binding. This activity is
        // also the ServiceConnection, so onServiceConnected below receives the binder.
        mToken = MusicPlayer.bindToService(this, this);
    }

    private QuickControlsFragment fragment;

    /**
     * 音乐控制栏
     */
    protected void showQuickControl(boolean show) {
        Log.d(TAG, MusicPlayer.getQueue().length + "");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            // One fragment instance per activity: the first show adds it into R.id.fl_bottom,
            // later calls only show or hide it, and hiding before it exists does nothing.
            // commitAllowingStateLoss lets the change go through after the state was saved instead
            // of throwing.
            if (fragment == null) {
                fragmentTransaction.add(R.id.fl_bottom, fragment = QuickControlsFragment.newInstance()).commitAllowingStateLoss();
            } else {
                fragmentTransaction.show(fragment).commitAllowingStateLoss();
            }
        } else {
            if (fragment != null) {
                fragmentTransaction.hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    private MusicPlayer.ServiceToken mToken;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder in the AIDL proxy and stores it in the static MusicPlayer.mService, so
        // every MusicPlayer caller uses this connection.
        MusicPlayer.mService = MediaAidlInterface.Stub.asInterface(service);
        if (MusicPlayer.mService != null) {
            try {
                // A non-empty queue posts MusicBottomBarEvent so that subscribers can show the
                // bottom bar. A failed remote call is only logged.
                if (MusicPlayer.mService.getQueueSize() > 0) {
                    EventBus.getDefault().post(new MusicBottomBarEvent());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void initTextStyle(TextView... textViews) {
        CommonUtils.initTextStyle(this, textViews);
    }

    public void setImageForNet(ImageView activityImg, String api_img, int resourceId) {
        // A null view is skipped. Otherwise the URL and the resourceId go to GlideUtils together
        // with this activity's loader.
        if (activityImg != null) {
            GlideUtils.loadImage(getImgLoader(), activityImg, api_img, resourceId);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears the shared proxy so that MusicPlayer users can see the service is gone.
        MusicPlayer.mService = null;
    }

    @Override
    public void showToast(Object msg) {
        MyApplication.Companion.showToast(msg);
    }

    public void addActivity(BaseActivity<?> activity) {
        // These activity-list calls do nothing when MyApplication has no instance.
        if (MyApplication.Companion.getApp() != null)
            MyApplication.Companion.getApp().addActivity(activity);
    }

    public void finishActivity(BaseActivity<?> activity) {
        if (MyApplication.Companion.getApp() != null)
            MyApplication.Companion.getApp().finishActivity(activity);
    }

    public void finishAllActivity() {
        if (MyApplication.Companion.getApp() != null)
            MyApplication.Companion.getApp().finishAllActivity();
    }

    /**
     * 播放状态更新
     */
    public void updateTrackInfo() {
        // PlaybackStatus calls this on a meta change. It posts MusicBottomBarStateEvent to
        // EventBus subscribers and does not touch any views here.
        EventBus.getDefault().post(new MusicBottomBarStateEvent());
    }

    /**
     * Empty hooks for subclasses to override. PlaybackStatus calls them by broadcast action, while
     * updateProgress receives the download percentage from DownStatus.
     */
    public void updateTrack() {

    }

    public void updateTime() {
    }

    public void updateProgress(int duration) {
    }

    public void updateQueue() {
    }

    public void updateBuffer(int progress) {
    }

    public void refreshUI() {
    }

    public void loading(boolean loading) {
    }

    public void updateLrcs() {
    }

    public void unbindService() {
        // Nulling the token makes a second call, or a call made without bindService, do nothing.
        if (mToken != null) {
            MusicPlayer.unbindFromService(mToken);
            mToken = null;
        }
    }

    private static final String TAG = BaseActivity.class.getName();

    @Override
    protected void onResume() {
        super.onResume();
        // Each receiver is built and registered only when its field is null. onPause unregisters
        // and nulls both, so every resume registers fresh receivers. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (downStatus == null) {
            downStatus = new DownStatus(this);
            IntentFilter downFilters = new IntentFilter();
            downFilters.addAction("cn.dormevia.feng.taskstart");
            downFilters.addAction("cn.dormevia.feng.updatedown");
            downFilters.addAction("cn.dormevia.feng.taskchanges");
            downFilters.addAction("cn.dormevia.feng.taskend");
            ContextCompat.registerReceiver(this, downStatus, downFilters, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // PlaybackStatus only receives the actions listed in this filter, so any action it should
        // react to must be added here.
        if (mPlaybackStatus == null) {
            mPlaybackStatus = new PlaybackStatus(this);
            IntentFilter filter = new IntentFilter();
            // Play and pause changes
            filter.addAction("cn.dormevia.feng.playstatechanged");
            // Track changes
            filter.addAction("cn.dormevia.feng.metachanged");
            filter.addAction("cn.dormevia.feng.queuechanged");
            filter.addAction("cn.dormevia.feng.musiccountchanged");
            filter.addAction("cn.dormevia.feng.prepared");
            filter.addAction("cn.dormevia.feng.bufferup");
            filter.addAction("cn.dormevia.feng.emptyplaylist");
            filter.addAction("cn.dormevia.feng.change_music");
            filter.addAction("cn.dormevia.feng.updatelrc");
            filter.addAction("cn.dormevia.feng.playlistcountchanged");
            filter.addAction("cn.dormevia.feng.loading");
            filter.addAction("cn.dormevia.feng.trackerror");
            ContextCompat.registerReceiver(this, mPlaybackStatus, new IntentFilter(filter), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    public DownStatus downStatus;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch logs that, so onPause still completes.
            unregisterReceiver(mPlaybackStatus);
            mPlaybackStatus = null;
            if (downStatus != null) {
                unregisterReceiver(downStatus);
                downStatus = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private PlaybackStatus mPlaybackStatus;

    /**
     * 设置权限同意或不同意监听。
     * 同意：执行下一步
     * 不同意：不执行
     */
    public void setOnPermissionsShouldListener(IPermissionsShouldListener listener) {
        mListener = listener;
    }

    /**
     * 检查自身权限，回调监听
     *
     * @param reason      当未允许权限，提示用户申请权限的原因
     * @param code        对应请求码
     * @param permissions 检查的权限列表
     */
    public void checkSelfPermission(String reason, int code, String... permissions) {
        // Stops at the first permission that is not granted. shouldShow is therefore true when any
        // permission is missing, and false for an empty list.
        boolean shouldShow = false;
        for (String permission : permissions) {
            shouldShow = ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
            if (shouldShow) {
                break;
            }
        }
        // Below API 23 permissions are granted at install, so the listener is called right away.
        // It is also called at once when every permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShow) {
            // Stored so that onRequestPermissionsResult can tell this answer apart from others.
            REQUEST_CODE = code;
            requestPermission(permissions, reason, code);
        } else {
            if (mListener != null) {
                mListener.shouldListener(code);
            }

        }
    }

    private void requestPermission(String[] permissions, String reason, final int code) {
        try {
            // True when the system asks for a rationale for any of the permissions, which is the
            // case after an earlier denial.
            boolean isShow = false;
            for (String permission : permissions) {
                isShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (isShow)
                    break;
            }
            // With a rationale, cancel reports noShouldListener. Without one, both buttons start
            // the system request.
            if (isShow) {
                new AlertDialog.Builder(mContext, R.style.Base_AlertDialog_Style)
                        .setTitle(R.string.mis_permission_dialog_title)
                        .setMessage(reason)
                        .setPositiveButton(R.string.mis_permission_dialog_ok, (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, code))
                        .setNegativeButton(R.string.mis_permission_dialog_cancel, (dialog, which) -> {
                            if (mListener != null) {
                                mListener.noShouldListener();
                            }
                        })
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(mContext, R.style.Base_AlertDialog_Style)
                        .setTitle(R.string.mis_permission_dialog_title)
                        .setMessage(reason)
                        .setPositiveButton(R.string.mis_permission_dialog_ok, (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, code)
                        )
                        .setNegativeButton(R.string.mis_permission_dialog_cancel, (dialog, which) -> ActivityCompat.requestPermissions(this, permissions, code)
                        )
                        .create()
                        .show();
            }
        } catch (final Exception e) {
            // If building or showing the dialog throws, the request is dropped after logging and
            // the listener is not called.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissionNames, int[] grantResults) {
        // Results for any other request code go to the superclass.
        if (code == REQUEST_CODE) {
            // An empty result, as from an interrupted request, calls nothing. Every entry is
            // checked, so one denied permission counts as a refusal.
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    if (mListener != null) {
                        mListener.shouldListener(code);
                    }
                } else {
                    // On refusal only a toast is shown, and mListener is not told.
                    showToast("权限被拒绝");
                }
            }
        } else {
            super.onRequestPermissionsResult(code, permissionNames, grantResults);
        }
    }

    /**
     * Offers to open a vendor-specific permission screen chosen by msg through CommonUtils. A
     * value with no matching case opens nothing, yet the positive button still finishes the
     * activity; the negative button reports noShouldListener.
     */
    private void gotoPermission(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("您未开启权限，是否去开启？");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.noShouldListener();
                }
            }
        });
        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (msg) {
                    case "Xiaomi":
                        CommonUtils.Companion.gotoMiuiPermission(mContext);
                        break;
                    case "Meizu":
                        CommonUtils.Companion.gotoMeizuPermission(mContext);
                        break;
                    case "Huawei":
                        CommonUtils.Companion.gotoHuaweiPermission(mContext);
                        break;
                }
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A second ACTION_DOWN that comes too fast is consumed and never reaches the views. Later
        // events of the same gesture still pass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastClick()) {
                Log.e("tete", "***");
                return true;
            }
        }
        Log.e("tete", "###");
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否是点击过快
     */
    public static boolean isFastClick() {
        // Example: downs at 1000 ms and 1200 ms are 200 ms apart, which is under 300, so the
        // second is fast. lastClickTime then becomes 1200, so a third down at 1450 (250 ms later)
        // is fast too. Every call updates the timestamp, whatever it returns.
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime < 300) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }


    public void startDownload() {
    }

    public void finishDownload() {
    }

    @Override
    public RequestManager getImgLoader() {
        // onCreate sets this with Glide.with; the GlideApp fallback covers a loader that is still
        // null.
        if (mRequests == null) {
            mRequests = GlideApp.with(this);
        }
        return mRequests;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public Context getContext() {
        // Falls back to this when called before onCreate has set it.
        if (mContext == null) {
            mContext = this;
        }
        return mContext;
    }

    /**
     * Receives download broadcasts. As an inner class, its getContext calls reach the enclosing
     * activity, while the hooks go to the weakly referenced one.
     */
    public class DownStatus extends BroadcastReceiver {

        private final WeakReference<BaseActivity<?>> mReference;

        public DownStatus(BaseActivity<?> activity) {
            mReference = new WeakReference<BaseActivity<?>>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early when the referenced activity has been collected or the intent carries
            // no action.
            String action = intent.getAction();
            BaseActivity<?> activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (action == null) {
                return;
            }
            switch (action) {
                case "cn.dormevia.feng.updatedown":
                    String precent = intent.getStringExtra("precent");
                    // The percentage arrives as a string, and only the text before the first dot
                    // is parsed, so "42.7" gives 42.
                    if (precent != null && !precent.equals("")) {
                        activity.updateProgress(Integer.parseInt(precent.split("\\.")[0]));
                    }
                    break;
                case "cn.dormevia.feng.taskstart":
                    activity.startDownload();
                    break;
                case "cn.dormevia.feng.taskend":
                    // The finished file is matched by name against the saved audio list. With no
                    // match, nothing is stored and no toast is shown.
                    activity.finishDownload();
                    String saveDirPath = intent.getStringExtra("saveDirPath");
                    String fileName = intent.getStringExtra("fileName");
                    List<AudioListBean.ResultBean> downloadAudios = SettingHelper.getInstance(getContext()).getDownloadAudios();
                    List<AudioListBean.ResultBean> audios = SettingHelper.getInstance(getContext()).getAudios();
                    AudioListBean.ResultBean temp = null;
                    for (AudioListBean.ResultBean bean : audios) {
                        if (bean.getName().equals(fileName)) {
                            temp = bean;
                            break;
                        }
                    }
                    if (temp == null) {
                        break;
                    }
                    // The new location keeps the old URL's extension: an old URL ending in "a.mp3"
                    // with saveDirPath "/dir/" and fileName "song" gives "/dir/song.mp3".
                    // saveDirPath is joined without a separator, so it must already end with one.
                    int i = temp.getAudioUrl().lastIndexOf(".");
                    temp.setAudioUrl(saveDirPath + fileName + temp.getAudioUrl().substring(i));
                    // Every stored entry with the same id is replaced. If none matched, or the
                    // list was empty, the entry is appended, and then the whole list is saved
                    // back.
                    if (downloadAudios.size() > 0) {
                        boolean mark = false;
                        for (int j = 0; j < downloadAudios.size(); j++) {
                            AudioListBean.ResultBean bean = downloadAudios.get(j);
                            if (bean.getId() == temp.getId()) {
                                downloadAudios.set(j, temp);
                                mark = true;
                            }
                        }
                        if (!mark) {
                            downloadAudios.add(temp);
                        }
                    } else {
                        downloadAudios.add(temp);
                    }
                    SettingHelper.getInstance(getContext()).saveDownloadAudios(downloadAudios);
                    activity.showToast("下载完成");
                    break;
                case "cn.dormevia.feng.taskchanges":
                    break;
            }
        }
    }

    /**
     * Handle changes to the current playback
     */
    private static final class PlaybackStatus extends BroadcastReceiver {
        /**
         * Maps each playback action to a hook on the activity. Being static, it reaches the
         * activity only through this weak reference and does nothing once the activity is
         * collected.
         */
        private final WeakReference<BaseActivity<?>> mReference;

        public PlaybackStatus(BaseActivity<?> activity) {
            mReference = new WeakReference<BaseActivity<?>>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            BaseActivity<?> activity = mReference.get();
            if (activity != null) {
                if (action.equals("cn.dormevia.feng.metachanged")) {
                    activity.updateTrackInfo();
                } else if (action.equals("cn.dormevia.feng.playstatechanged")) {
                    // nothing to update here
                } else if (action.equals("cn.dormevia.feng.prepared")) {
                    activity.updateTime();
                } else if (action.equals("cn.dormevia.feng.bufferup")) {
                    activity.updateBuffer(intent.getIntExtra("progress", 0));
                } else if (action.equals("cn.dormevia.feng.loading")) {
                    activity.loading(intent.getBooleanExtra("isloading", false));
                } else if (action.equals("cn.dormevia.feng.refresh")) {
                    // nothing to update here
                } else if (action.equals("cn.dormevia.feng.musiccountchanged")) {
                    activity.refreshUI();
                } else if (action.equals("cn.dormevia.feng.playlistcountchanged")) {
                    activity.refreshUI();
                } else if (action.equals("cn.dormevia.feng.queuechanged")) {
                    activity.updateQueue();
                } else if (action.equals("cn.dormevia.feng.trackerror")) {
                    // On a track error, shows a short toast built from R.string.exit with the
                    // trackname extra as its argument.
                    Toast.makeText(activity, context.getString(R.string.exit, intent.getStringExtra("trackname")),
                            Toast.LENGTH_SHORT).show();
                } else if (action.equals("cn.dormevia.feng.change_music")) {
                    activity.updateTrack();
                } else if (action.equals("cn.dormevia.feng.updatelrc")) {
                    activity.updateLrcs();
                }
            }
        }
    }
}
