/*
 * Shows live-stream search results for the query passed to newInstance, loaded page by page
 * through the presenter with pull-to-refresh and scroll-to-load-more, and handles each item tap
 * according to the item's state and purchase flag. Buying runs as a chain of presenter round
 * trips: a price dialog triggers a balance fetch, onMyBalance opens the pay dialog, and
 * createOrder hands off to Alipay, WeChat Pay or a presenter payOrder call. Each success path ends
 * in onVideo. The bean field, set on every item tap, is the shared state that onVideo reads to
 * open the purchased stream.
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
import cn.dormevia.feng.activity.LiveStreamingDetailActivity;
import cn.dormevia.feng.activity.VideoDetailActivity;
import cn.dormevia.feng.adapter.LiveStreamingAdapter;
import cn.dormevia.feng.base.BaseFragment;
import cn.dormevia.feng.bean.LiveStreamingListBean;
import cn.dormevia.feng.bean.MyBalanceBean;
import cn.dormevia.feng.bean.OrderResultBean;
import cn.dormevia.feng.bean.PayResult;
import cn.dormevia.feng.presenter.SearchLiveBroadcastPresenter;
import cn.dormevia.feng.service.event.WxPaySuccessEvent;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.PayUtils;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.view.SearchLiveBroadcastView;

import com.daoting.lib_audio.media.MusicPlayer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchLiveStreamingFragment extends BaseFragment<SearchLiveBroadcastPresenter> implements SearchLiveBroadcastView {

    LiveStreamingAdapter mAdapter;
    /**
     * Current page, starting at 1. Refresh resets it to 1, and load-more increments it before
     * sending the request.
     */
    private int page = 1;
    /**
     * Page size. A response with fewer records than this ends load-more.
     */
    private int size = 10;
    private int type = 5;
    SwipeRefreshLayout srl;
    ImageView iv_empty;
    String content;
    private static final String TAG = SearchLiveStreamingFragment.class.getSimpleName();
    /**
     * The most recently tapped item. The pay dialog callback and onVideo read it later to get the
     * stream id.
     */
    private LiveStreamingListBean.RecordsBean bean;
    /**
     * Keeps the query in the fragment arguments, so it is restored when the system recreates the
     * fragment.
     */
    public static SearchLiveStreamingFragment newInstance(String content) {
        SearchLiveStreamingFragment fragment = new SearchLiveStreamingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        System.out.println("============="+">>>>>>>>>>>>>"+fragment);
        return fragment;
    }

    @Override
    protected SearchLiveBroadcastPresenter createPresenter() {
        return new SearchLiveBroadcastPresenter(this);
    }

    @Override
    protected int layout_id() {
        return R.layout.fragment_like;
    }

    @Override
    protected void initFragment(View view, Bundle savedInstanceState) {
        System.out.println("============="+">>>>>>>>>>>>>"+this);
        // The check avoids a second register call, which EventBus rejects, if the view is built
        // again while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = getArguments();
        if(bundle != null){
            content = bundle.getString("content");
        }
        srl = view.findViewById(R.id.srl);
        iv_empty = view.findViewById(R.id.iv_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter = new LiveStreamingAdapter());
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            bean = (LiveStreamingListBean.RecordsBean) adapter.getItem(position);
            if(bean!=null){
                // Only state 1 with isBuy 1 opens the detail screen directly. State 1 without a
                // purchase goes through the paid flow.
                if(bean.getState()==1){
                    if(bean.getIsBuy() == 1){
                        startActivity(new Intent(getContext(),LiveStreamingDetailActivity.class).putExtra("liveId",bean.getId()));
                    }else {
                        DialogUtils.getInstance().needPayDialog(getContext(), String.valueOf(bean.getOriginalPrice()), String.valueOf(bean.getVipPrice()), "购买后即可观看", new DialogUtils.StringCallBack1() {
                            @Override
                            public void onCallBack(String s, int i) {
                                // The balance request carries bean.getPrice(), while the dialog
                                // displays the original and VIP prices. The reply comes back in
                                // onMyBalance with this id and price.
                                getPresenter().getMyBalance(getContext(),String.valueOf(bean.getPrice()),bean.getId());
                            }
                        }).show();
                    }
                }else if(bean.getState()==0){
                    // Without a prevue URL there is nothing to play, so only a toast is shown.
                    if(TextUtils.isEmpty(bean.getLivePrevueUrl())){
                        ToastUtil.showShortToast(getContext(),"直播未开始");
                    }else {
                        // Pauses any playing audio before the video screen opens, so the two do
                        // not play together.
                        if(MusicPlayer.isPlaying()){
                            MusicPlayer.playOrPause();
                        }
                        startActivity(new Intent(getContext(), VideoDetailActivity.class).putExtra("liveId",bean.getId()).putExtra("type",1));
                    }
                }else if(bean.getState()==2){
                    ToastUtil.showShortToast(getContext(),"直播已结束");
                }
            }

        });
        mAdapter.setOnOrderItemClickListener((pos, coverUrl) -> {
            // The presenter answers through toOrderLive with the same position.
            getPresenter().toOrderLive(pos,coverUrl);
        });
        srl.setOnRefreshListener(() -> {
            page = 1;
            getPresenter().getLiveStreamingList(content,type,page,size);
        });

        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            getPresenter().getLiveStreamingList(content,type,page,size);
        }, recyclerView);

        srl.setRefreshing(true);
        getPresenter().getLiveStreamingList(content,type,page,size);
    }

    @Override
    public void getLiveStreamingList(LiveStreamingListBean bean) {
        // Cleared before the null checks, so the spinner also stops when a response is dropped.
        srl.setRefreshing(false);
        if (bean == null) {
            return;
        }
        if(bean.getPage()==null){
            return;
        }
        // Page 1 replaces the list and toggles the empty image. Later pages append to it.
        if (page == 1) {
            if(bean.getPage().getRecords().size()==0){
                iv_empty.setVisibility(View.VISIBLE);
            }else {
                iv_empty.setVisibility(View.GONE);
            }
            mAdapter.setNewData(bean.getPage().getRecords());
        } else {
            mAdapter.addData(bean.getPage().getRecords());
        }

        // With size 10, a page of 7 records calls loadMoreEnd and stops further loads. A page of
        // exactly 10 calls loadMoreComplete, so the next scroll requests page+1.
        if (bean.getPage().getRecords().size() < size) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void toOrderLive(int pos) {
        // Updates the row in place by setting isAppoint to 1 and rebinding it through setData. A
        // null item is ignored.
        LiveStreamingListBean.RecordsBean bean = mAdapter.getItem(pos);
        if(bean!=null){
            bean.setIsAppoint(1);
            mAdapter.setData(pos,bean);
        }
    }

    @Override
    public void onMyBalance(long id,String price,MyBalanceBean bean) {
        // The pay dialog returns the chosen amount as a string and a payment channel i. Both go to
        // createOrder together with the stream id.
        DialogUtils.getInstance().payDialog(getContext(), bean.getResult().getBalance(), price, (s, i) -> {
            getPresenter().createOrder(getContext(), 17, id, i, Double.parseDouble(s));
        }).show();
    }

    @Override
    public void createOrder(OrderResultBean bean, int i) {
        // i selects the channel: 1 passes the pay data string to Alipay, 2 sends it as JSON to
        // WeChat Pay tagged with TAG, and any other value asks the presenter to settle the order,
        // whose reply arrives in payOrder.
        if (i == 1) {
            PayUtils.getInstance(getActivity()).onAliPay(bean.getResult().getPayData().toString(), new PayUtils.onPayListener() {
                @Override
                public void Pay(PayResult payResult) {
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onVideo();
                        Log.i(TAG, "Pay: " + payResult);
                    } else {
                        showToast("支付失败");
                        Log.i(TAG, "Pay: " + payResult);
                    }
                }
            });
        } else if (i == 2) {
            // WeChat Pay reports its result later through WxPaySuccessEvent, which onWxPaySuccess
            // matches against this TAG.
            String w = new Gson().toJson(bean.getResult().getPayData());
            PayUtils.getInstance(getActivity()).onWeixinPay(w, TAG);
        } else {
            getPresenter().payOrder(bean.getResult().getId(), i);
        }
    }

    @Override
    public void showToast(Object result) {

    }

    @Override
    public void payOrder() {
        onVideo();
    }

    @Subscribe
    public void onWxPaySuccess(WxPaySuccessEvent event) {
        // Events whose type is not this fragment's TAG are ignored.
        if (event.getType().equals(TAG)) {
            onVideo();
        }
    }
    private void onVideo(){
        // Reads the bean field, so the stream that opens is the one from the most recent item tap.
        DialogUtils.getInstance().paySuccessDialog(getContext(), (s, i) -> startActivity(new Intent(getContext(), LiveStreamingDetailActivity.class).putExtra("liveId",bean.getId()))).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initFragment.
        EventBus.getDefault().unregister(this);
    }
}
