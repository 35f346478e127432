/*
 * Base fragment that creates its presenter on attach, inflates layout_id only once and keeps that
 * root view across view recreations, then hands the view to initFragment. The Glide requests and
 * the Context are cached, and each is filled in again when found null.
 */
package cn.dormevia.feng.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dormevia.feng.adapter.holder.BaseRecycleAdapter;
import cn.dormevia.feng.tools.GlideApp;
import cn.dormevia.feng.tools.GlideRequests;

public abstract class BaseFragment<P extends BasePresenter> extends cn.dormevia.feng.base.base.BaseFragment implements BaseView, BaseRecycleAdapter.Callback {

    protected GlideRequests mRequests;
    private View mRoot;
    private P presenter;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // createPresenter runs on every attach, replacing any presenter given earlier through
        // setPresenter.
        this.presenter = createPresenter();
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    protected abstract int layout_id();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequests = GlideApp.with(this);
        mContext = getActivity();
        // The root is inflated only once. When the view is recreated, the kept root is first
        // removed from its old parent, because a view that already has a parent cannot be added to
        // another.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            mRoot = inflater.inflate(layout_id(), container, false);
        }
        return mRoot;
    }

    protected abstract void initFragment(View view, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initFragment runs after every onViewCreated, including when the root view is reused.
        initFragment(view, savedInstanceState);

    }

    @Override
    public GlideRequests getImgLoader() {
        if (mRequests == null) {
            mRequests = GlideApp.with(this);
        }
        return mRequests;
    }

    @Override
    public Context getContext() {
        // Caches the hosting activity on first use, so the value read stays set afterwards;
        // getViewContext goes through this method.
        if (mContext == null) {
            mContext = getActivity();
        }
        return mContext;
    }
}
