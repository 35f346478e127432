/*
 * Shows the downloaded audio list saved through SettingHelper, drops entries whose local file is
 * gone, and lets each row be deleted, shared, commented on, liked or played. onCreate must build
 * the views in initView before initData fills them, because initData writes into mAdapter and
 * iv_empty. A row click stores that row's bean in audioPlayer and its index in _position. Later
 * callbacks (presenter like/unLike and the comment screen's result) change that stored bean and
 * redraw the same adapter slot. Deleting rewrites the saved list and removes the file at the
 * bean's audioUrl path.
 */
package cn.dormevia.feng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dormevia.feng.R;
import cn.dormevia.feng.adapter.MyDownloadAudioAdapter;
import cn.dormevia.feng.adapter.holder.LayoutSpacesItemDecoration;
import cn.dormevia.feng.base.BaseActivity;
import cn.dormevia.feng.bean.AudioListBean;
import cn.dormevia.feng.presenter.MyDownloadPresenter;
import cn.dormevia.feng.tools.DensityUtil;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.FileUtils;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.TheatreType;
import cn.dormevia.feng.view.MyDownloadView;

import java.io.File;
import java.util.List;

public class MyDownloadActivity extends BaseActivity<MyDownloadPresenter> implements MyDownloadView {

    TextView tv_title;
    ImageView iv_empty;
    RecyclerView rl_live;
    MyDownloadAudioAdapter mAdapter;
    /**
     * Bean of the row clicked last, kept so callbacks that arrive after the click know which item
     * to change.
     */
    AudioListBean.ResultBean audioPlayer;
    /**
     * Adapter index of audioPlayer, passed to setData so the changed row is redrawn in place.
     */
    private int _position;

    @Override
    protected MyDownloadPresenter initPresenter() {
        return new MyDownloadPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        // Registers this screen with BaseActivity's tracking; onDestroy calls finishActivity(this)
        // to match.
        addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        initTextStyle(tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        rl_live = (RecyclerView) findViewById(R.id.rl_live);
        rl_live.setLayoutManager(new LinearLayoutManager(this));
        // Gap of 15dp converted to pixels and drawn in the transparent color; setDrawBottom adds
        // the gap after the last row as well.
        LayoutSpacesItemDecoration itemDecoration = new LayoutSpacesItemDecoration(this, 1,
                DensityUtil.dp2px(this, 15f), ContextCompat.getColor(this, R.color.transparent));
        itemDecoration.setDrawBottom(true);
        rl_live.addItemDecoration(itemDecoration);
        mAdapter = new MyDownloadAudioAdapter();
        rl_live.setAdapter(mAdapter);
        // One listener serves every child view of a row; the switch on the view id picks the
        // action, and each case returns so only one action runs per click.
        mAdapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            audioPlayer = (AudioListBean.ResultBean) baseAdapter.getItem(position);
            _position = position;
            // A null item ends the click before any case reads from the bean.
            if (audioPlayer == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_delete:
                    // The row is removed from the adapter first so getData returns the remaining
                    // rows; that list is what gets saved, and the empty image appears once it has
                    // no rows.
                    mAdapter.remove(position);
                    List<AudioListBean.ResultBean> list = mAdapter.getData();
                    if (list.isEmpty()) {
                        iv_empty.setVisibility(View.VISIBLE);
                    }
                    SettingHelper.getInstance(MyDownloadActivity.this).saveDownloadAudios(list);
                    File file1 = new File(FileUtils.getFileBasePath(getApplicationContext()) + "/feng/music/");
                    // For downloads audioUrl is a local file path, as initData's File.exists check
                    // shows; the toast appears only when FileUtils reports the delete worked, but
                    // the list entry is already gone either way.
                    if (FileUtils.deleteFile(new File(audioPlayer.getAudioUrl()))) {
                        showToast("删除成功");
                    }
                    return;
                case R.id.tv_share:
                case R.id.iv_share:
                    // The dialog hands back the chosen platform; the bean's type is mapped to a
                    // TheatreType code: 0 gives ClassicalAria, 1 gives CrossBorderVoice, and any
                    // other value, e.g. 2, gives AudioWorks.
                    DialogUtils.getInstance().shareDialog(this, (platform, shareIndex) -> {
                        int type = audioPlayer.getType() == 0 ?
                                TheatreType.ClassicalAria.getType() :
                                (audioPlayer.getType() == 1 ?
                                        TheatreType.CrossBorderVoice.getType() :
                                        TheatreType.AudioWorks.getType());
                        ShareUtils.getInstance(MyDownloadActivity.this).shareMusic(audioPlayer.getId(), type,
                                platform, audioPlayer.getName(), audioPlayer.getShareUrl(),
                                audioPlayer.getAudioUrl(), audioPlayer.getPicUrl(),
                                "作者：" + audioPlayer.getRelationUser().getNickname());
                    }).show();
                    return;
                case R.id.tv_comment:
                case R.id.iv_comment:
                    String pic = audioPlayer.getPicUrl();
                    String title = audioPlayer.getName();
                    String username = audioPlayer.getRelationUser().getNickname();
                    String avatar = audioPlayer.getRelationUser().getHeadPortrait();
                    int type = audioPlayer.getType() == 0 ?
                            TheatreType.ClassicalAria.getType() :
                            (audioPlayer.getType() == 1 ?
                                    TheatreType.CrossBorderVoice.getType() :
                                    TheatreType.AudioWorks.getType());
                    // Request code 100 is matched in onActivityResult, which reads back the new
                    // comment count.
                    startActivityForResult(new Intent(MyDownloadActivity.this, AudioCommentActivity.class)
                            .putExtra("pic", pic)
                            .putExtra("title", title)
                            .putExtra("username", username)
                            .putExtra("avatar", avatar)
                            .putExtra("type", type)
                            .putExtra("userId", audioPlayer.getRelationUser().getId())
                            .putExtra("id", audioPlayer.getId()), 100);
                    return;
                case R.id.tv_like:
                case R.id.iv_like:
                    // An isLike of 1 means already liked, so unLike is sent; any other value sends
                    // like. The presenter then calls unLike() or like() on this view to update the
                    // row.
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
                    return;
                case R.id.tv_play:
                case R.id.iv_play:
                    // Passes the bean's raw type, not the TheatreType code used for share, comment
                    // and like; source 101 and the id tell AudioPlayingActivity what to load.
                    startActivity(new Intent(this, AudioPlayingActivity.class)
                            .putExtra("source", 101)
                            .putExtra("id", audioPlayer.getId())
                            .putExtra("title", "我的下载")
                            .putExtra("type", audioPlayer.getType()));
                    return;
            }
        });
    }

    private void initData() {
        // list.size() is called directly, so the helper is expected to return a non-null list.
        List<AudioListBean.ResultBean> list = SettingHelper.getInstance(this).getDownloadAudios();
        if (list.size() > 0) {
            for (int x = 0; x < list.size(); x++) {
                File file = new File(list.get(x).getAudioUrl());
                if (!file.exists()) {
                    // Decrementing x re-checks the same index, which now holds the next item: with
                    // [a missing, b], a is removed at 0, x becomes -1 and then 0, and b is
                    // checked.
                    list.remove(x);
                    x--;
                }
            }
            // The pruned list is written back so entries with missing files do not come back next
            // time.
            SettingHelper.getInstance(this).saveDownloadAudios(list);
            mAdapter.addData(list);
            if (list.isEmpty()) {
                iv_empty.setVisibility(View.VISIBLE);
            }
        } else {
            iv_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNotManyClick(View view) {
        super.onNotManyClick(view);
        if (view == null) {
            return;
        }
        // The back icon got this activity as its click listener in initView.
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 200 for request 100, the comment screen, is handled; a missing num extra
        // stores -1 as the comment count.
        if (resultCode == 200 && requestCode == 100) {
            if (data != null) {
                int num = data.getIntExtra("num", -1);
                // audioPlayer and _position still refer to the row whose comment button started
                // the request.
                audioPlayer.setCommentNumber(num);
                mAdapter.setData(_position, audioPlayer);
            }
        }
    }

    @Override
    public void unLike() {
        // Clears the like flag and lowers the count by one on the stored row, then redraws it at
        // _position.
        audioPlayer.setIsLike(0);
        audioPlayer.setLikeNumber(audioPlayer.getLikeNumber() - 1);
        mAdapter.setData(_position, audioPlayer);
    }

    @Override
    public void like() {
        // Sets the like flag and raises the count by one, e.g. 4 becomes 5, then redraws the row.
        audioPlayer.setIsLike(1);
        audioPlayer.setLikeNumber(audioPlayer.getLikeNumber() + 1);
        mAdapter.setData(_position, audioPlayer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        finishActivity(this);
    }
}
