package cn.dormevia.feng.adapter.holder

import android.content.Context

import com.bumptech.glide.RequestManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * BaseQuickAdapter whose rows load pictures through the screen's image loader (the Callback, an
 * activity or fragment), so the requests follow that screen's lifecycle.
 */
abstract class BaseRecycleAdapter<T, K : BaseViewHolder>(layoutResId: Int, private val mCallback: Callback) :
    BaseQuickAdapter<T, K>(layoutResId), RecyclerViewHolder.Callback {

    interface Callback {
        fun getImgLoader(): RequestManager

        fun getContext(): Context?
    }

    override fun getImgLoader(): RequestManager {
        return mCallback.getImgLoader()
    }
}
