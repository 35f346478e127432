package cn.dormevia.feng.adapter.holder

import android.view.View
import android.widget.ImageView

import cn.dormevia.feng.tools.GlideUtils

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseViewHolder

class RecyclerViewHolder(private val mCallback: Callback, view: View) : BaseViewHolder(view) {

    interface Callback {
        fun getImgLoader(): RequestManager
    }

    /**
     * The placeholder shows while loading and when url is empty or fails.
     */
    fun setImageForNet(viewId: Int, url: String?, placeholder: Int): RecyclerViewHolder {
        GlideUtils.loadImage(mCallback.getImgLoader(), getView<ImageView>(viewId), url, placeholder)
        return this
    }
}
