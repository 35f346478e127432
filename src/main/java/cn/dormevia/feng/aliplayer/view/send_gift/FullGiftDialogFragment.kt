/*
 * Shows a horizontal gift list inside a dialog. Callers set up the shared Builder object with a
 * list and a click callback, then call build. bindView later reads the list and listener from that
 * same Builder. Because Builder is a singleton, its values carry over to later dialogs until they
 * are overwritten, and the no-argument constructor reads them too.
 */
package cn.dormevia.feng.aliplayer.view.send_gift

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveGiftAdapter
import cn.dormevia.feng.bean.LiveGiftBean
import com.aliyun.svideo.common.base.BaseDialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter

class FullGiftDialogFragment private constructor(private val builder: Builder) :
    BaseDialogFragment() {
    /**
     * The no-argument constructor uses the same Builder object, so a recreated fragment shows
     * whatever list and listener Builder holds at that moment.
     */
    constructor() : this(Builder)

    private var recyclerView: RecyclerView? = null

    private val liveGiftAdapter by lazy { LiveGiftAdapter() }

    init {
        setStyle(STYLE_NORMAL, R.style.showDialogstyle)
    }

    override fun bindView(view: View?) {
        view?.run {
            // The cast requires the layout's root view to be a RecyclerView.
            recyclerView = this as RecyclerView
        }
        recyclerView?.run {
            adapter = liveGiftAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        // The list and listener are read when the view is bound, not when build is called, so
        // changes made to Builder in between still take effect.
        liveGiftAdapter.setNewData(builder.giftList)
        liveGiftAdapter.onItemClickListener = builder.onItemClickListener
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_fragment_full_gift
    }

    object Builder {
        var context: Context? = null
            private set
        var giftList: List<LiveGiftBean.ResultBean>? = null
            private set
        var onItemClickListener: BaseQuickAdapter.OnItemClickListener? = null
            private set

        fun with(context: Context): Builder {
            Builder.context = context.applicationContext
            return this
        }

        fun setDataList(giftList: List<LiveGiftBean.ResultBean>?): Builder {
            Builder.giftList = giftList
            return this
        }

        fun itemClick(function: (adapter: LiveGiftAdapter, view: View, position: Int) -> Unit): Builder {
            // The lambda is wrapped in the adapter's listener interface. The cast holds because
            // this listener is only set on liveGiftAdapter here.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                function(adapter as LiveGiftAdapter, view, position)
            }
            return this
        }

        fun build(): FullGiftDialogFragment {
            return FullGiftDialogFragment(this)
        }
    }
}
