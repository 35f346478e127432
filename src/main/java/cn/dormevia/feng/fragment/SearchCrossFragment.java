/*
 * Shows a paged search list of audio records (request type 3) that can open the player, like or
 * unlike a record, or share it. initFragment registers on EventBus and sends the first page-1
 * request, and onDestroyView unregisters. While registered, like-count and comment-count events
 * are applied to the last tapped row. followPos and audioBean are set on each child tap and read
 * by the presenter callbacks and event handlers, and a page-1 reload clears audioBean.
 */
package cn.dormevia.feng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dormevia.feng.R;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.adapter.HomeRecommendAudioAdapter;
import cn.dormevia.feng.base.BaseFragment;
import cn.dormevia.feng.bean.RecommendAudioBean;
import cn.dormevia.feng.presenter.SearchCrossPresenter;
import cn.dormevia.feng.service.event.UpdateCommentNumEvent;
import cn.dormevia.feng.service.event.UpdateLikeNumEvent;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.TheatreType;
import cn.dormevia.feng.view.SearchCrossView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daoting.lib_audio.media.MusicPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchCrossFragment extends BaseFragment<SearchCrossPresenter> implements SearchCrossView {

    String content;

    SwipeRefreshLayout srl;
    ImageView iv_empty;
    HomeRecommendAudioAdapter mAdapter;

    /**
     * Row index of the last tap, used by like(), unLike() and both event handlers. It stays -1
     * until the first tap.
     */
    private int followPos = -1;
    private int page = 1;
    private int size = 10;
    private int type = 3;

    /**
     * Becomes null again whenever page 1 reloads. The event handlers ignore events while it is
     * null.
     */
    private RecommendAudioBean.PageBean.RecordsBean audioBean;

    public static SearchCrossFragment newInstance(String content) {
        SearchCrossFragment fragment = new SearchCrossFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layout_id() {
        return R.layout.fragment_like;
    }

    @Override
    protected SearchCrossPresenter createPresenter() {
        return new SearchCrossPresenter(this);
    }

    @Override
    protected void initFragment(View view, Bundle savedInstanceState) {
        // Registration starts here, and onDestroyView undoes it.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
        }

        srl = view.findViewById(R.id.srl);
        iv_empty = view.findViewById(R.id.iv_empty);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mAdapter = new HomeRecommendAudioAdapter());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                followPos = position;
                audioBean = (RecommendAudioBean.PageBean.RecordsBean) adapter.getItem(position);

                if (view.getId() == R.id.tv_title || view.getId() == R.id.item_cover || view.getId() == R.id.iv_play_btn || view.getId() == R.id.iv_play) {
                    // The tapped record supplies only its id and page. The remaining extras are
                    // constant for this list.
                    startActivity(new Intent(getContext(), AudioPlayingActivity.class)
                            .putExtra("page", audioBean.getPage())
                            .putExtra("type", 1)
                            .putExtra("title", "跨界之音")
                            .putExtra("source", 103)
                            .putExtra("id", audioBean.getId())
                            .putExtra("placeType", 14));

                } else if (view.getId() == R.id.tv_like || view.getId() == R.id.tv_like_num || view.getId() == R.id.iv_zan || view.getId() == R.id.tv_zan) {
                    // An already liked record sends unLike, and any other value sends like. Both
                    // pass 2 as the second argument.
                    if (audioBean.getIsLike() == 1) {
                        getPresenter().unLike(audioBean.getId(), 2);
                    } else {
                        getPresenter().like(audioBean.getId(), 2);
                    }
                } else if (view.getId() == R.id.tv_share || view.getId() == R.id.iv_share) {
                    DialogUtils.getInstance().shareDialog(getContext(),new DialogUtils.StringCallBack1() {
                        @Override
                        public void onCallBack(String string, int id) {
                            // This share passes the record's video URL where the audio list passes
                            // its audio URL.
                            ShareUtils.getInstance(getContext()).shareMusic((int)audioBean.getId(),TheatreType.CrossBorderVoice.getType(),string,audioBean.getName(),audioBean.getShareUrl(),audioBean.getVideoUrl(),audioBean.getPicUrl(),"作者："+audioBean.getAuthor());
                        }
                    }).show();
                }
            }
        });

        srl.setOnRefreshListener(() -> {
            page = 1;
            getPresenter().getAudio(content, type, page, size);
        });

        mAdapter.setOnLoadMoreListener(() -> {
            // page grows before the request, and getAudio uses the new value to decide whether to
            // append.
            page++;
            getPresenter().getAudio(content, type, page, size);
        }, rv);

        srl.setRefreshing(true);
        getPresenter().getAudio(content, type, page, size);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unregistering, bus events can no longer reach this adapter once the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取音频数据
     */
    @Override
    public void getAudio(RecommendAudioBean recommendAudioBean) {
        srl.setRefreshing(false);
        // Neither a null response nor a null page changes the list or page. Only the spinner
        // stops.
        if (recommendAudioBean == null) {
            return;
        }

        if (recommendAudioBean.getPage() == null) {
            return;
        }

        if (page == 1) {
            // The previously tapped record is dropped from the list, so events must be ignored
            // until another tap sets a new one.
            audioBean = null;
            // The existing rows are cleared and the view notified before setNewData installs the
            // fresh page.
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
            mAdapter.setNewData(recommendAudioBean.getPage().getRecords());
            if (mAdapter.getData().size() == 0) {
                iv_empty.setVisibility(View.VISIBLE);
            } else {
                iv_empty.setVisibility(View.GONE);
            }
        } else {
            mAdapter.addData(recommendAudioBean.getPage().getRecords());
        }
        // Paging ends on any page shorter than size. For example, 3 records out of 10 call
        // loadMoreEnd, and 10 records call loadMoreComplete.
        if (recommendAudioBean.getPage().getRecords().size() < size) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void like() {
        // Edits the record at the tapped index in place, then redraws it through setData.
        RecommendAudioBean.PageBean.RecordsBean bean = mAdapter.getData().get(followPos);
        bean.setIsLike(1);
        bean.setLikeNumber(bean.getLikeNumber() + 1);
        mAdapter.setData(followPos, bean);
        // The player's id joins the record id and type as decimal digits. For example, id 8 and
        // type 3 give 83. Only a match posts the event.
        if (MusicPlayer.getCurrentAudioId() != -1 && MusicPlayer.getCurrentAudioId() == Long.parseLong("" + bean.getId() + bean.getType())) {
            EventBus.getDefault().post(new UpdateLikeNumEvent(bean.getLikeNumber(), 1));
        }
    }

    @Override
    public void unLike() {
        RecommendAudioBean.PageBean.RecordsBean bean = mAdapter.getData().get(followPos);
        bean.setIsLike(0);
        bean.setLikeNumber(bean.getLikeNumber() - 1);
        mAdapter.setData(followPos, bean);
        if (MusicPlayer.getCurrentAudioId() != -1 && MusicPlayer.getCurrentAudioId() == Long.parseLong("" + bean.getId() + bean.getType())) {
            EventBus.getDefault().post(new UpdateLikeNumEvent(bean.getLikeNumber(), 0));
        }
    }

    /**
     * The event has no item id, so its values land on the last tapped row, and only while the
     * player holds that row's audio. Events posted by like() and unLike() come back here with the
     * same values.
     */
    @Subscribe
    public void onUpdateLikeNumEvent(UpdateLikeNumEvent event) {
        // no item of this list has been touched yet, or the player likes another audio
        if (audioBean == null || MusicPlayer.getCurrentAudioId() != Long.parseLong("" + audioBean.getId() + audioBean.getType())) {
            return;
        }
        audioBean.setLikeNumber(event.getNum());
        audioBean.setIsLike(event.getIsLike());
        mAdapter.setData(followPos, audioBean);
    }

    @Subscribe
    public void onUpdateCommentNumEvent(UpdateCommentNumEvent event) {
        // No audio id is compared here, so any comment-count event rewrites the last tapped row.
        if (audioBean == null) {
            return;
        }
        audioBean.setCommentNumber(event.getNum());
        mAdapter.setData(followPos, audioBean);
    }

    @Override
    public void showToast(Object msg) {

    }
}
