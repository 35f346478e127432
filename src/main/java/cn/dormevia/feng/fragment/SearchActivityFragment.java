/*
 * Shows a paged list of activity records matching the search text given to newInstance, with
 * pull-to-refresh, load-more, join, like and share. initFragment wires the list and sends the
 * first page-1 request, and the presenter answers through getActivityList, like, unLike and the
 * join callbacks. A tap on a row's child view first records that row in clickPos, bean and
 * likeBean, so the later callbacks know which row to change. The page field is shared by refresh,
 * load-more and getActivityList, which reads it to choose between replacing and appending the
 * list.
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
import cn.dormevia.feng.activity.ActivityDetailActivity;
import cn.dormevia.feng.adapter.ActivityAdapter;
import cn.dormevia.feng.base.BaseFragment;
import cn.dormevia.feng.bean.ActivityListBean;
import cn.dormevia.feng.presenter.SearchActivityPresenter;
import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.TheatreType;
import cn.dormevia.feng.view.SearchActivityView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SearchActivityFragment extends BaseFragment<SearchActivityPresenter> implements SearchActivityView {

    /**
     * Search text taken from the arguments. It stays null when the fragment has no arguments.
     */
    String content;

    SwipeRefreshLayout srl;
    ImageView iv_empty;
    ActivityAdapter mAdapter;

    /**
     * Row of the last tapped child view. The join callbacks update whichever row this holds when
     * the response arrives. While it is still -1, get() would throw.
     */
    private int clickPos = -1;
    /**
     * The page number starts at 1. size is the page length sent with each request and also the
     * threshold that marks the last page. type 4 goes unchanged into every request.
     */
    private int page = 1;
    private int size = 10;
    private int type = 4;

    /**
     * The share callback reads this field at the moment it fires, not a value captured when the
     * dialog opened.
     */
    ActivityListBean.PageBean.RecordsBean bean;
    /**
     * like() and unLike() find this record by indexOf, so the match follows the object, not a
     * position. If a refresh has replaced the list, they find nothing and return.
     */
    private ActivityListBean.PageBean.RecordsBean likeBean;


    /**
     * The text is stored under "content", the key initFragment reads back.
     */
    public static SearchActivityFragment newInstance(String content) {
        SearchActivityFragment fragment = new SearchActivityFragment();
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
    protected SearchActivityPresenter createPresenter() {
        return new SearchActivityPresenter(this);
    }

    @Override
    protected void initFragment(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
        }

        RecyclerView rv = view.findViewById(R.id.rv);
        srl = view.findViewById(R.id.srl);
        iv_empty = view.findViewById(R.id.iv_empty);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(mAdapter = new ActivityAdapter());
        rv.setHasFixedSize(true);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                clickPos = position;
                bean = (ActivityListBean.PageBean.RecordsBean) adapter.getItem(position);
                if (view.getId() == R.id.tv_btn) {
                    // A join request goes out only while the record is not joined, so tapping an
                    // already joined row does nothing.
                    if (bean.getIsJoin() == 0) {
                        getPresenter().join(bean.getId());
                    }
                } else if (view.getId() == R.id.tv_title || view.getId() == R.id.cl_item) {
                    startActivityForResult(new Intent(getContext(), ActivityDetailActivity.class).putExtra("id", bean.getId()), 11);
                } else if (view.getId() == R.id.tv_like || view.getId() == R.id.tv_like_num || view.getId() == R.id.iv_zan || view.getId() == R.id.tv_zan_number) {
                    likeBean = bean;
                    // The current flag picks the request: an unliked row sends like and a liked
                    // row sends unLike.
                    if (bean.getIsLike() == 0) {
                        getPresenter().like(bean.getId());
                    } else {
                        getPresenter().unLike(bean.getId());
                    }
                } else if (view.getId() == R.id.tv_share || view.getId() == R.id.iv_share_to) {
                    DialogUtils.getInstance().shareDialog(getContext(),new DialogUtils.StringCallBack1() {
                        @Override
                        public void onCallBack(String string, int id) {
                            ShareUtils.getInstance(getContext()).shareUrl((int) bean.getId(),TheatreType.Activities.getType(),string,"资讯："+bean.getTitle(),bean.getShareUrl(),bean.getPicUrl(),"峰剧场资讯宣传");
                        }
                    }).show();
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request. On a failed response getActivityList lowers
                // it again.
                page++;
                getPresenter().getActivityList(content, type,page, size);
            }
        }, rv);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is skipped while a load-more is in flight. Otherwise page would drop to
                // 1 and the pending later page would be treated as page 1, replacing the list.
                if (mAdapter.isLoading()) {
                    srl.setRefreshing(false);
                    return;
                }
                page = 1;
                getPresenter().getActivityList(content, type,page, size);
            }
        });
        // The spinner shows for the first load, and getActivityList turns it off.
        srl.setRefreshing(true);
        getPresenter().getActivityList(content, type,page, size);
    }

    @Override
    public void getActivityList(ActivityListBean listBean) {
        srl.setRefreshing(false);
        if (listBean == null || listBean.getPage() == null) {
            // A failed later page is rolled back so the next scroll asks for it again. For
            // example, if page 3 fails, page becomes 2 and the next load-more requests 3. A failed
            // page 1 leaves the list as it is.
            if (page > 1) {
                page--;
                mAdapter.loadMoreFail();
            }
            return;
        }

        if (page == 1) {
            mAdapter.setNewData(listBean.getPage().getRecords());
            if (mAdapter.getData().size() == 0) {
                iv_empty.setVisibility(View.VISIBLE);
            }else {
                iv_empty.setVisibility(View.GONE);
            }
        } else {
            mAdapter.addData(listBean.getPage().getRecords());
        }
        // A short page ends paging. With size 10, 7 records call loadMoreEnd. Exactly 10 allow one
        // more request, which may return none.
        if (listBean.getPage().getRecords().size() < size) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void like() {
        int pos = mAdapter.getData().indexOf(likeBean);
        if (pos < 0) {
            return;
        }
        ActivityListBean.PageBean.RecordsBean bean = mAdapter.getData().get(pos);
        bean.setIsLike(1);
        bean.setLikeNumber(bean.getLikeNumber() + 1);
        mAdapter.setData(pos, bean);
    }

    @Override
    public void unLike() {
        int pos = mAdapter.getData().indexOf(likeBean);
        if (pos < 0) {
            return;
        }
        ActivityListBean.PageBean.RecordsBean bean = mAdapter.getData().get(pos);
        bean.setIsLike(0);
        bean.setLikeNumber(bean.getLikeNumber() - 1);
        mAdapter.setData(pos, bean);
    }

    @Override
    public void join() {
        // Uses the row recorded by the last tap, not a lookup by record.
        ActivityListBean.PageBean.RecordsBean bean = mAdapter.getData().get(clickPos);
        bean.setIsJoin(1);
        mAdapter.setData(clickPos, bean);
    }

    @Override
    public void join(int n) {
        ActivityListBean.PageBean.RecordsBean bean = mAdapter.getData().get(clickPos);
        bean.setIsJoin(1);
        bean.setJoinNumber(n);
        mAdapter.setData(clickPos, bean);
    }

    @Override
    public void showToast(Object msg) {

    }
}
