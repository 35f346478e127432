package cn.dormevia.feng.adapter.holder;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * BaseQuickAdapter whose rows load pictures through the screen's image loader (the Callback, an
 * activity or fragment), so the requests follow that screen's lifecycle.
 */
public abstract class BaseRecycleAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K>
        implements RecyclerViewHolder.Callback {

    public interface Callback {
        RequestManager getImgLoader();

        Context getContext();
    }

    private final Callback mCallback;

    public BaseRecycleAdapter(int layoutResId, Callback callback) {
        super(layoutResId);
        mCallback = callback;
    }

    @Override
    public RequestManager getImgLoader() {
        return mCallback.getImgLoader();
    }
}
