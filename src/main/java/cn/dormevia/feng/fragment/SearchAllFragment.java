/*
 * Shows combined search results as a vertical list of sections, where each section carries a mixed
 * inner list of users, activities, audio, crossover audio, live streams or videos. initFragment
 * reads the query from the bundle, wires one click listener per item kind and asks
 * SearchAllPresenter for page 1, and getSearchAllInfo fills the adapter with the answer. Each
 * click stores the clicked item and its two indices in fields and starts a presenter call; the
 * matching success callback then mutates that same item and replaces its section row. Paid live
 * and video items chain getIsBuy, a price dialog, onMyBalance, createOrder and one of three
 * payment paths, each ending in onVideo. EventBus is registered in initFragment and unregistered
 * in onDestroyView, and its subscribers patch like and comment counts reported by other screens.
 */
package cn.dormevia.feng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.dormevia.feng.R;
import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.adapter.SearchAllAdapter;
import cn.dormevia.feng.base.BaseFragment;
import cn.dormevia.feng.bean.ActivityListBean;
import cn.dormevia.feng.bean.HomeUserListBean;
import cn.dormevia.feng.bean.LiveStreamingListBean;
import cn.dormevia.feng.bean.MyBalanceBean;
import cn.dormevia.feng.bean.OrderResultBean;
import cn.dormevia.feng.bean.PayResult;
import cn.dormevia.feng.bean.RecommendAudioBean;
import cn.dormevia.feng.bean.SearchAllBean;
import cn.dormevia.feng.bean.VideoListBean;
import cn.dormevia.feng.presenter.SearchAllPresenter;
import cn.dormevia.feng.service.event.SearchEvent;
import cn.dormevia.feng.service.event.UpdateCommentNumEvent;
import cn.dormevia.feng.service.event.UpdateLikeNumEvent;
import cn.dormevia.feng.service.event.WxPaySuccessEvent;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.PayUtils;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.TheatreType;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.tools.UserConfig;
import cn.dormevia.feng.view.SearchAllView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daoting.lib_audio.media.MusicPlayer;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchAllFragment extends BaseFragment<SearchAllPresenter> implements SearchAllView {


    /**
     * Also serves as the tag handed to onWeixinPay and compared in onWxPaySuccess, so only WeChat
     * payments started from this fragment lead to onVideo.
     */
    private static final String TAG = SearchAllFragment.class.getSimpleName();

    /**
     * _position indexes the clicked section's inner list and _pos is that section's row in
     * mAdapter. The success callbacks below write back through
     * mAdapter.getItem(_pos).getDataList().set(_position, ...), so both values must come from the
     * same click. follow and cancelFollow use userPosition and userPos, set only by user clicks.
     */
    private int _position = -1;
    private int _pos;
    private int userPosition = -1;
    private int userPos;
    /**
     * No shown code moves this off 1, and getSearchAllInfo only applies a result while it is 1.
     */
    private int page = 1;
    /**
     * Item count sent with every search request, both the first load and each pull-to-refresh.
     */
    private int size = 10;
    /**
     * Query text taken from the bundle and sent unchanged on every fetch; stays null if the bundle
     * was null.
     */
    String content;
    /**
     * Chooses the branch in getIsBuy and onVideo: 0 means the live stream in liveBean, any other
     * value the video in videoBean. It starts at 1 and live clicks set it to 0.
     */
    private int videoType = 1;

    SwipeRefreshLayout srl;
    ImageView iv_empty;
    SearchAllAdapter mAdapter;

    /**
     * Each of these six holds the item from the most recent click of its kind; the success
     * callbacks and event handlers mutate and write back exactly these objects.
     */
    HomeUserListBean.PageBean.RecordsBean userBean;
    RecommendAudioBean.PageBean.RecordsBean audioBean;
    RecommendAudioBean.PageBean.RecordsBean crossBean;
    ActivityListBean.PageBean.RecordsBean activityBean;
    LiveStreamingListBean.RecordsBean liveBean;
    VideoListBean.PageBean.RecordsBean videoBean;
    /**
     * Scratch reference to the section row fetched with getItem inside each callback before it is
     * written back.
     */
    SearchAllBean.ResultBean bean;
    /**
     * The "state" value from the bundle, passed straight to the SearchAllAdapter constructor.
     */
    private int isVisible;
    /**
     * Set to 0 by audio clicks and 1 by crossover clicks; the two EventBus count handlers use it
     * to pick audioBean or crossBean.
     */
    private int type;

    /**
     * Arguments go in under the keys "content" and "state", which initFragment reads back through
     * getBundle.
     */
    public static SearchAllFragment newInstance(String content, int state) {
        SearchAllFragment fragment = new SearchAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("state", state);
        fragment.setBundle(bundle);
        System.out.println("=============>>>>>>>>>>>>>" + fragment);
        return fragment;
    }

    @Override
    protected int layout_id() {
        // The layout must provide rv, srl and iv_empty, which initFragment looks up by id.
        return R.layout.fragment_like;
    }

    @Override
    protected SearchAllPresenter createPresenter() {
        return new SearchAllPresenter(this);
    }


    @Override
    protected void initFragment(View view, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView; the three @Subscribe methods receive events
        // only between these two calls.
        EventBus.getDefault().register(this);
        Bundle b = getBundle();
        // With a null bundle, content stays null and isVisible stays 0, and that null query is
        // still sent to the presenter.
        if (b != null) {
            content = b.getString("content");
            isVisible = b.getInt("state");
        }
        System.out.println("=============>>>>>>>>>>>>>" + this);
        RecyclerView rv = view.findViewById(R.id.rv);
        srl = view.findViewById(R.id.srl);
        iv_empty = view.findViewById(R.id.iv_empty);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Must come after the bundle is read, since the adapter is built with isVisible.
        mAdapter = new SearchAllAdapter(isVisible);
        rv.setAdapter(mAdapter);
        rv.setHasFixedSize(true);

        // Fills both index pairs, but follow and cancelFollow read only userPosition and userPos,
        // so a later click of another kind does not move where a follow result lands.
        mAdapter.setOnUserItemListener((adapter, clickView, position, childPos) -> {
            _position = position;
            _pos = childPos;
            userPosition = position;
            userPos = childPos;
            userBean = (HomeUserListBean.PageBean.RecordsBean) adapter.getData().get(position);
            // isFollow 0 requests a follow, and any other value requests an unfollow; the flag
            // itself changes only in the follow and cancelFollow callbacks.
            if (clickView.getId() == R.id.tv_btn) {
                if (userBean.getIsFollow() == 0) {
                    getPresenter().follow(userBean.getId());
                } else {
                    getPresenter().cancelFollow(userBean.getId());
                }
            } else if (clickView.getId() == R.id.civ_head || clickView.getId() == R.id.cl) {
                // A user whose id matches the signed-in id opens the own-profile tab of
                // MainActivity, and everyone else opens OtherActivity.
                if (userBean.getId() == UserConfig.getId()) {
                    startActivity(new Intent(getContext(), MainActivity.class).putExtra("type", "mine"));
                } else {
                    startActivity(new Intent(getContext(), OtherActivity.class).putExtra("id", userBean.getId()));
                }
            }
        });

        // Activity items: the button only joins when isJoin is 0, so an already joined activity
        // ignores the tap. The card opens details with request code 11.
        mAdapter.setOnActivityItemListener((adapter, clickView, position, childPos) -> {
            _position = position;
            _pos = childPos;
            activityBean = (ActivityListBean.PageBean.RecordsBean) adapter.getData().get(position);
            if (clickView.getId() == R.id.tv_btn) {
                if (activityBean.getIsJoin() == 0) {
                    getPresenter().activityJoin(activityBean.getId());
                }
            } else if (clickView.getId() == R.id.civ_head || clickView.getId() == R.id.cl_item) {
                startActivityForResult(new Intent(getContext(), ActivityDetailActivity.class).putExtra("id", activityBean.getId()), 11);
            } else if (clickView.getId() == R.id.tv_good || clickView.getId() == R.id.tv_good_num || clickView.getId() == R.id.iv_zan || clickView.getId() == R.id.tv_zan_number) {
                if (activityBean.getIsLike() == 0) {
                    getPresenter().activityLike(activityBean.getId());
                } else {
                    getPresenter().activityUnLike(activityBean.getId());
                }
            } else if (clickView.getId() == R.id.tv_share || clickView.getId() == R.id.iv_share_to) {
                DialogUtils.getInstance().shareDialog(getContext(), new DialogUtils.StringCallBack1() {
                    @Override
                    public void onCallBack(String channel, int payType) {
                        // The long id is narrowed to int for shareUrl. activityBean is read when a
                        // channel is picked, not when the dialog opens.
                        ShareUtils.getInstance(getContext()).shareUrl(((int) activityBean.getId()), TheatreType.Activities.getType(), channel, "活动：" + activityBean.getTitle(), activityBean.getShareUrl(), activityBean.getPicUrl(), "峰剧场活动宣传");
                    }
                }).show();
            }
        });

        // Audio items set type 0 so later like and comment events patch audioBean. Tapping the
        // head, name, cover or play opens AudioPlayingActivity with the item's page and id.
        mAdapter.setOnAudioItemListener((adapter, clickView, position, childPos) -> {
            type = 0;
            _pos = childPos;
            _position = position;
            audioBean = (RecommendAudioBean.PageBean.RecordsBean) adapter.getData().get(position);
            if (clickView.getId() == R.id.civ_head || clickView.getId() == R.id.tv_name || clickView.getId() == R.id.iv_cover || clickView.getId() == R.id.iv_play) {
                startActivity(new Intent(getContext(), AudioPlayingActivity.class).putExtra("page", audioBean.getPage()).putExtra("type", 0).putExtra("title", "经典唱段").putExtra("source", 103).putExtra("id", audioBean.getId()).putExtra("placeType", 14));
            } else if (clickView.getId() == R.id.tv_good || clickView.getId() == R.id.tv_good_num || clickView.getId() == R.id.iv_zan || clickView.getId() == R.id.tv_zan) {
                // Unlike the activity and video listeners, this test is on 1: isLike 1 unlikes and
                // any other value likes. The crossover listener does the same.
                if (audioBean.getIsLike() == 1) {
                    getPresenter().audioUnLike(audioBean.getId(), 2);
                } else {
                    getPresenter().audioLike(audioBean.getId(), 2);
                }
            } else if (clickView.getId() == R.id.tv_share || clickView.getId() == R.id.iv_share) {
                DialogUtils.getInstance().shareDialog(getContext(), new DialogUtils.StringCallBack1() {
                    @Override
                    public void onCallBack(String channel, int payType) {
                        ShareUtils.getInstance(getContext()).shareMusic(((int) audioBean.getId()), TheatreType.ClassicalAria.getType(), channel, audioBean.getName(), audioBean.getShareUrl(), audioBean.getAudioUrl(), audioBean.getPicUrl(), "作者：" + audioBean.getAuthor());
                    }
                }).show();
            }
        });

        // Same flow as the audio listener, but with crossBean, type 1 and the crossover presenter
        // calls, so event updates go to crossBean.
        mAdapter.setOnCrossItemListener((adapter, clickView, position, childPos) -> {
            type = 1;
            _position = position;
            _pos = childPos;
            crossBean = (RecommendAudioBean.PageBean.RecordsBean) adapter.getData().get(position);
            if (clickView.getId() == R.id.civ_head || clickView.getId() == R.id.tv_name || clickView.getId() == R.id.iv_cover || clickView.getId() == R.id.iv_play) {
                startActivity(new Intent(getContext(), AudioPlayingActivity.class).putExtra("page", crossBean.getPage()).putExtra("type", 1).putExtra("title", "跨界之音").putExtra("source", 103).putExtra("id", crossBean.getId()).putExtra("placeType", 14));
            } else if (clickView.getId() == R.id.tv_good || clickView.getId() == R.id.tv_good_num || clickView.getId() == R.id.iv_zan || clickView.getId() == R.id.tv_zan) {
                if (crossBean.getIsLike() == 1) {
                    getPresenter().crossUnLike(crossBean.getId(), 2);
                } else {
                    getPresenter().crossLike(crossBean.getId(), 2);
                }
            } else if (clickView.getId() == R.id.tv_share || clickView.getId() == R.id.iv_share) {
                DialogUtils.getInstance().shareDialog(getContext(), new DialogUtils.StringCallBack1() {
                    @Override
                    public void onCallBack(String channel, int payType) {
                        ShareUtils.getInstance(getContext()).shareMusic(((int) crossBean.getId()), TheatreType.CrossBorderVoice.getType(), channel, crossBean.getName(), crossBean.getShareUrl(), crossBean.getAudioUrl(), crossBean.getPicUrl(), "作者：" + crossBean.getAuthor());
                    }
                }).show();
            }
        });

        // Live items set videoType 0, so getIsBuy and onVideo take the live branch. State 1 opens
        // the stream if bought and otherwise asks getIsBuy. State 0 plays the prevue, and state 2
        // only shows a toast; any other state does nothing.
        mAdapter.setOnLiveItemListener(new SearchAllAdapter.OnItemClickListener.LiveListener() {
            @Override
            public void onLiveItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position, int childPos) {
                liveBean = (LiveStreamingListBean.RecordsBean) adapter.getData().get(position);
                _position = position;
                _pos = childPos;
                videoType = 0;
                if (liveBean != null) {
                    if (liveBean.getState() == 1) {
                        if (liveBean.getIsBuy() == 1) {
                            startActivity(new Intent(getContext(), LiveStreamingDetailActivity.class).putExtra("liveId", liveBean.getId()));
                        } else {
                            getPresenter().getIsBuy(liveBean.getId(), 4);
                        }
                    } else if (liveBean.getState() == 0) {
                        // A not-yet-started stream without a prevue URL stops here with a toast
                        // and opens nothing.
                        if (TextUtils.isEmpty(liveBean.getLivePrevueUrl())) {
                            ToastUtil.showShortToast(getContext(), "直播未开始");
                            return;
                        }
                        // playOrPause toggles, so it is only called while audio is playing, and
                        // then it pauses before the video screen opens.
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause();
                        }
                        startActivity(new Intent(getContext(), VideoDetailActivity.class).putExtra("liveId", liveBean.getId()).putExtra("type", 1));
                    } else if (liveBean.getState() == 2) {
                        ToastUtil.showShortToast(getContext(), "直播已结束");
                    }
                }
            }

            @Override
            public void onLiveInfo(BaseQuickAdapter<?, ?> adapter, String info, int position, int childPos) {
                liveBean = (LiveStreamingListBean.RecordsBean) adapter.getData().get(position);
                _position = position;
                _pos = childPos;
                getPresenter().toOrderLive(position, info);
            }
        });
        // Video items do not change videoType, so a later getIsBuy or onVideo here still follows
        // whatever the last live click left. Likes go to the presenter with 6.
        mAdapter.setOnSmallTheatreItemListener(new SearchAllAdapter.OnItemClickListener.SmallTheatreListener() {
            @Override
            public void onSmallTheatreItemClickListener(BaseQuickAdapter<?, ?> adapter, View v, int position, int pos) {
                videoBean = (VideoListBean.PageBean.RecordsBean) adapter.getData().get(position);
                _position = position;
                _pos = pos;
                if (videoBean != null) {
                    if (v.getId() == R.id.civ_head || v.getId() == R.id.cl_item) {
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause();
                        }
                        startActivityForResult(new Intent(getContext(), VideoDetailActivity.class).putExtra("id", videoBean.getId()), 11);
                    } else if (v.getId() == R.id.tv_good || v.getId() == R.id.tv_good_num || v.getId() == R.id.iv_like || v.getId() == R.id.tv_like) {
                        if (videoBean.getIsLike() == 0) {
                            getPresenter().videoLike(videoBean.getId(), 6);
                        } else {
                            getPresenter().videoUnLike(videoBean.getId(), 6);
                        }
                    } else if (v.getId() == R.id.tv_share) {
                        DialogUtils.getInstance().shareDialog(getContext(), new DialogUtils.StringCallBack1() {
                            @Override
                            public void onCallBack(String channel, int index1) {
                                ShareUtils.getInstance(getContext()).shareUrl(((int) videoBean.getId()), TheatreType.HomemadePrograms.type, channel, videoBean.getName(), videoBean.getShareUrl(), videoBean.getPicUrl(), videoBean.getShareDesc());
                            }
                        }).show();
                    }
                }
            }
        });

        // Identical to the small-theatre listener except that the like and unlike calls pass 7.
        mAdapter.setOnExclusiveItemListener(new SearchAllAdapter.OnItemClickListener.ExclusiveListener() {
            @Override
            public void onExclusiveItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position, int pos) {
                videoBean = (VideoListBean.PageBean.RecordsBean) adapter.getData().get(position);
                _position = position;
                _pos = pos;
                if (videoBean != null) {
                    if (view.getId() == R.id.civ_head || view.getId() == R.id.cl_item) {
                        if (MusicPlayer.isPlaying()) {
                            MusicPlayer.playOrPause();
                        }
                        startActivityForResult(new Intent(getContext(), VideoDetailActivity.class).putExtra("id", videoBean.getId()), 11);
                    } else if (view.getId() == R.id.tv_good || view.getId() == R.id.tv_good_num || view.getId() == R.id.iv_like || view.getId() == R.id.tv_like) {
                        if (videoBean.getIsLike() == 0) {
                            getPresenter().videoLike(videoBean.getId(), 7);
                        } else {
                            getPresenter().videoUnLike(videoBean.getId(), 7);
                        }
                    } else if (view.getId() == R.id.tv_share) {
                        DialogUtils.getInstance().shareDialog(getContext(), new DialogUtils.StringCallBack1() {
                            @Override
                            public void onCallBack(String channel, int index1) {
                                ShareUtils.getInstance(getContext()).shareUrl(((int) videoBean.getId()), TheatreType.HomemadePrograms.type, channel, videoBean.getName(), videoBean.getShareUrl(), videoBean.getPicUrl(), videoBean.getShareDesc());
                            }
                        }).show();
                    }
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // The "all" button must carry an Integer tag; the cast unboxes it, so a missing
                // tag throws. The tag is forwarded as a SearchEvent to whoever subscribes.
                if (view.getId() == R.id.tv_all) {
                    int t = (int) view.getTag();
                    EventBus.getDefault().post(new SearchEvent(t));
                }
            }
        });
        // Pull-to-refresh resets page to 1 so the result replaces the list instead of being
        // dropped.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getPresenter().getSearchAllInfo(content, page, size);
            }
        });
        // The spinner is shown by hand for the first load, and getSearchAllInfo hides it when the
        // answer arrives.
        srl.setRefreshing(true);
        getPresenter().getSearchAllInfo(content, page, size);
    }

    @Override
    public void getSearchAllInfo(SearchAllBean result) {
        srl.setRefreshing(false);
        if (result == null) return;
        if (result.getResult() == null) return;
        if (page == 1) {
            mAdapter.setNewData(result.getResult());
            if (mAdapter.getData().size() == 0) {
                iv_empty.setVisibility(View.VISIBLE);
            } else {
                iv_empty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getIsBuy(int isBuy) {
        if (isBuy == 1) {
            if (videoType == 0) {
                startActivity(new Intent(getContext(), LiveStreamingDetailActivity.class).putExtra("liveId", liveBean.getId()));
            } else {
                startActivityForResult(new Intent(getContext(), VideoDetailActivity.class).putExtra("id", videoBean.getId()), 11);
            }

        } else {
            if (videoType == 0) {
                payLive();
            } else {
                payVideo();
            }
        }
    }

    /**
     * The dialog shows the original and VIP prices; confirming asks the presenter for the balance
     * with the live item's price and id, and the flow continues in onMyBalance.
     */
    private void payLive() {
        DialogUtils.getInstance().needPayDialog(getContext(), String.valueOf(liveBean.getOriginalPrice()), String.valueOf(liveBean.getVipPrice()), "购买后即可观看", new DialogUtils.StringCallBack1() {
            @Override
            public void onCallBack(String channel, int index) {
                getPresenter().getMyBalance(getContext(), String.valueOf(liveBean.getPrice()), liveBean.getId());
            }
        }).show();
    }

    /**
     * Same as payLive for videos, but the prices are objects turned into text with toString.
     */
    private void payVideo() {
        DialogUtils.getInstance().needPayDialog(getContext(), videoBean.getOriginalPrice().toString(), videoBean.getVipPrice().toString(), "购买后即可观看", new DialogUtils.StringCallBack1() {
            @Override
            public void onCallBack(String channel, int index) {
                getPresenter().getMyBalance(getContext(), videoBean.getPrice().toString(), videoBean.getId());
            }
        }).show();
    }

    @Override
    public void follow() {
        // Local state changes only after the presenter reports success. The same object is written
        // back at userPosition, and setData replaces row userPos so the adapter rebinds it.
        userBean.setIsFollow(1);
        bean = mAdapter.getItem(userPos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(userPosition, userBean);
            bean.setDataList(data);
            mAdapter.setData(userPos, bean);
        }
    }

    @Override
    public void cancelFollow() {
        userBean.setIsFollow(0);
        bean = mAdapter.getItem(userPos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(userPosition, userBean);
            bean.setDataList(data);
            mAdapter.setData(userPos, bean);
        }
    }

    @Override
    public void activityLike() {
        activityBean.setIsLike(1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, activityBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void activityUnLike() {
        activityBean.setIsLike(0);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, activityBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void activityJoin() {
        activityBean.setIsJoin(1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, activityBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void audioLike() {
        audioBean.setIsLike(1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, audioBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void audioUnLike() {
        audioBean.setIsLike(0);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, audioBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void crossLike() {
        crossBean.setIsLike(1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, crossBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void crossUnLike() {
        crossBean.setIsLike(0);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, crossBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void toOrderLive(int result) {
        liveBean.setIsAppoint(1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, liveBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    /**
     * Uses greenrobot's default thread mode, so it runs on the posting thread. It copies both the
     * like flag and the count from the event into the bean chosen by type.
     */
    @Subscribe
    public void onUpdateLikeNumEvent(UpdateLikeNumEvent event) {
        if (type == 0) {
            audioBean.setIsLike(event.getIsLike());
            audioBean.setLikeNumber(event.getNum());
            bean = mAdapter.getItem(_pos);
            if (bean != null) {
                List<Object> data = bean.getDataList();
                data.set(_position, audioBean);
                bean.setDataList(data);
                mAdapter.setData(_pos, bean);
            }
        } else {
            crossBean.setIsLike(event.getIsLike());
            crossBean.setLikeNumber(event.getNum());
            bean = mAdapter.getItem(_pos);
            if (bean != null) {
                List<Object> data = bean.getDataList();
                data.set(_position, crossBean);
                bean.setDataList(data);
                mAdapter.setData(_pos, bean);
            }
        }
    }

    @Subscribe
    public void onUpdateCommentNumEvent(UpdateCommentNumEvent event) {
        if (type == 0) {
            audioBean.setCommentNumber(event.getNum());
            bean = mAdapter.getItem(_pos);
            if (bean != null) {
                List<Object> data = bean.getDataList();
                data.set(_position, audioBean);
                bean.setDataList(data);
                mAdapter.setData(_pos, bean);
            }
        } else {
            crossBean.setCommentNumber(event.getNum());
            bean = mAdapter.getItem(_pos);
            if (bean != null) {
                List<Object> data = bean.getDataList();
                data.set(_position, crossBean);
                bean.setDataList(data);
                mAdapter.setData(_pos, bean);
            }
        }
    }

    @Override
    public void showToast(Object msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching the adapter after the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMyBalance(long textId, String price, MyBalanceBean myBalanceBean) {
        DialogUtils.getInstance().payDialog(getContext(), myBalanceBean.getResult().getBalance(), price, new DialogUtils.StringCallBack1() {
            @Override
            public void onCallBack(String channel, int payType) {
                getPresenter().createOrder(getContext(), 5, textId, payType, Double.parseDouble(channel));
            }
        }).show();
    }

    @Override
    public void createOrder(OrderResultBean result, int payType) {
        // payType 1 starts Alipay with the order's payData as a string; 2 starts WeChat Pay with
        // payData as JSON; any other value settles through presenter.payOrder, whose success
        // arrives in payOrder().
        if (payType == 1) {
            PayUtils.getInstance(getActivity()).onAliPay(result.getResult().getPayData().toString(), new PayUtils.onPayListener() {
                @Override
                public void Pay(PayResult payResult) {
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onVideo();
                        Log.i(TAG, "Pay: $payResult");
                    } else {
                        showToast("支付失败");
                        Log.i(TAG, "Pay: " + payResult);
                    }
                }
            });
        } else if (payType == 2) {
            // WeChat reports its outcome later through WxPaySuccessEvent carrying TAG, which
            // onWxPaySuccess checks before calling onVideo.
            PayUtils.getInstance(getActivity()).onWeixinPay(new Gson().toJson(result.getResult().getPayData()), TAG);
        } else {
            getPresenter().payOrder(result.getResult().getId(), payType);
        }
    }

    @Override
    public void payOrder() {
        onVideo();
    }

    @Subscribe
    public void onWxPaySuccess(WxPaySuccessEvent event) {
        // equals is called on the event's type, so an event with a null type throws here.
        if (event.getType().equals(TAG)) {
            onVideo();
        }
    }

    /**
     * 购买成功弹框
     */
    private void onVideo() {
        // On confirm it pauses music if it is playing, then opens the live screen or the video
        // screen according to videoType; a null bean sends id 0L.
        DialogUtils.getInstance().paySuccessDialog(getContext(), (channel, index) -> {
            if (MusicPlayer.isPlaying()) {
                MusicPlayer.playOrPause();
            }
            if (videoType == 0) {
                startActivity(new Intent(getContext(), LiveStreamingDetailActivity.class).putExtra("liveId", liveBean != null ? liveBean.getId() : 0L));
            } else {
                startActivity(new Intent(getContext(), VideoDetailActivity.class).putExtra("id", videoBean != null ? videoBean.getId() : 0L));
            }
        }).show();
    }

    @Override
    public void videoLike(int type) {
        videoBean.setIsLike(1);
        videoBean.setLikeNumber(videoBean.getLikeNumber() + 1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, videoBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }

    @Override
    public void videoUnLike(int type) {
        videoBean.setIsLike(0);
        videoBean.setLikeNumber(videoBean.getLikeNumber() - 1);
        bean = mAdapter.getItem(_pos);
        if (bean != null) {
            List<Object> data = bean.getDataList();
            data.set(_position, videoBean);
            bean.setDataList(data);
            mAdapter.setData(_pos, bean);
        }
    }
}
