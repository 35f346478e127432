/*
 * A list row holder that loads network images through the RequestManager its Callback returns.
 */
package cn.dormevia.feng.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import cn.dormevia.feng.tools.GlideUtils;

import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseViewHolder;

public class RecyclerViewHolder extends BaseViewHolder {

    public interface Callback {
        RequestManager getImgLoader();
    }

    private final Callback mCallback;

    public RecyclerViewHolder(Callback callback, View view) {
        super(view);
        mCallback = callback;
    }

    /**
     * The placeholder shows while loading and when url is empty or fails.
     */
    public RecyclerViewHolder setImageForNet(int viewId, String url, int placeholder) {
        // The loader is asked of the callback on every call, so the callback must be set.
        // Returning this lets setters be chained.
        GlideUtils.loadImage(mCallback.getImgLoader(), (ImageView) getView(viewId), url, placeholder);
        return this;
    }
}
