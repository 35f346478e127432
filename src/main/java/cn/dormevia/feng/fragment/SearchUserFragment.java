/*
 * Lists users who match the search text passed to newInstance, loaded page by page through the
 * presenter with pull-to-refresh and scroll-to-load-more. Tapping a row's button sends a follow or
 * unfollow request, and tapping the avatar opens either the user's own profile or another user's
 * page. The position of the last tapped row is kept in followPos, so the follow and cancelFollow
 * callbacks can set that row's isFollow flag and rebind it.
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
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.OtherActivity;
import cn.dormevia.feng.adapter.PinkLifeAdapter;
import cn.dormevia.feng.base.BaseFragment;
import cn.dormevia.feng.bean.HomeUserListBean;
import cn.dormevia.feng.presenter.SearchUserPresenter;
import cn.dormevia.feng.tools.UserConfig;
import cn.dormevia.feng.view.SearchUserView;

public class SearchUserFragment extends BaseFragment<SearchUserPresenter> implements SearchUserView {
    /**
     * Row of the most recent child tap, -1 until the first tap. The follow and cancelFollow
     * callbacks use it as an index, so it must still point at the tapped row when the reply
     * arrives.
     */
    private int followPos = -1;
    PinkLifeAdapter mAdapter;
    HomeUserListBean.PageBean.RecordsBean userBean;
    /**
     * Page number starting at 1. Refresh resets it to 1, and each load-more request increments it
     * first.
     */
    private int page = 1;
    private int size = 10;
    private int type = 1;
    SwipeRefreshLayout srl;
    ImageView iv_empty;
    String content;

    public static SearchUserFragment newInstance(String content) {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SearchUserPresenter createPresenter() {
        return new SearchUserPresenter(this);
    }

    @Override
    protected int layout_id() {
        return R.layout.fragment_like;
    }

    @Override
    protected void initFragment(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv);
        srl = view.findViewById(R.id.srl);
        iv_empty = view.findViewById(R.id.iv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(mAdapter = new PinkLifeAdapter());
        recyclerView.setHasFixedSize(true);
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            followPos = position;
            userBean = (HomeUserListBean.PageBean.RecordsBean) adapter.getItem(position);
            if (view1.getId() == R.id.tv_btn) {
                // isFollow 0 sends a follow request, and any other value sends cancelFollow. The
                // row changes only when the presenter reports back.
                if (userBean.getIsFollow() == 0) {
                    getPresenter().follow(userBean.getId());
                } else {
                    getPresenter().cancelFollow(userBean.getId());
                }
            } else if (view1.getId() == R.id.iv_user_head) {
                // When the tapped id is the current user's own, MainActivity opens with type
                // "mine" instead of the other-user screen.
                if (userBean.getId() == UserConfig.getId()) {
                    startActivity(new Intent(getContext(), MainActivity.class).putExtra("type", "mine"));
                } else {
                    startActivity(new Intent(getContext(), OtherActivity.class).putExtra("id", userBean.getId()));
                }
            }
        });

        mAdapter.setOnLoadMoreListener(() -> {
            page++;
            getPresenter().getUser(content, type, page, size);
        }, recyclerView);

        srl.setOnRefreshListener(() -> {
            page = 1;
            getPresenter().getUser(content, type, page, size);
        });

        srl.setRefreshing(true);
        getPresenter().getUser(content, type, page, size);
    }

    @Override
    public void getUserList(HomeUserListBean bean) {
        srl.setRefreshing(false);
        // On page 1 the empty image depends on the adapter's data after replacement, so an empty
        // first page shows it.
        if (page == 1) {
            mAdapter.setNewData(bean.getPage().getRecords());
            if (mAdapter.getData().size() == 0) {
                iv_empty.setVisibility(View.VISIBLE);
            } else {
                iv_empty.setVisibility(View.GONE);
            }
        } else {
            mAdapter.addData(bean.getPage().getRecords());
        }
        // Fewer than 10 records ends load-more. A full page keeps load-more on for page+1.
        if (bean.getPage().getRecords().size() < size) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void follow() {
        // Sets isFollow to 1 on the row at followPos and rebinds it through setData.
        HomeUserListBean.PageBean.RecordsBean bean = mAdapter.getData().get(followPos);
        bean.setIsFollow(1);
        mAdapter.setData(followPos, bean);
    }

    @Override
    public void cancelFollow() {
        // Same as follow, but sets isFollow back to 0.
        HomeUserListBean.PageBean.RecordsBean bean = mAdapter.getData().get(followPos);
        bean.setIsFollow(0);
        mAdapter.setData(followPos, bean);
    }
}
