/*
 * onCreateView reads the arguments, sets up a horizontal list whose adapter gets the current id,
 * wires taps, and sends one request whose result replaces the adapter's data. onStart then turns
 * the dialog window into a full-width panel at the bottom, with a slide animation and a
 * transparent background. The cancel button closes it with dismissAllowingStateLoss. Missing
 * arguments fall back to id 0 and 0 participants.
 */
package cn.dormevia.feng.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.ChorusAdapter
import cn.dormevia.feng.bean.ChorusBean
import cn.dormevia.feng.http.DataCallback
import cn.dormevia.feng.http.RetrofitHelper
import cn.dormevia.feng.http.RxJavaHelper
import cn.dormevia.feng.request.CourseIdTypeParam
import cn.dormevia.feng.tools.CommonUtils

import kotlinx.android.synthetic.main.dialog_chorus_list.view.*

/**
 * Bottom sheet listing every version of a chorus group. Arguments: "id" the entry playing now
 * (highlighted; the server finds its group from it), "num" the number of participants. A tap
 * hands the row's position in the group list and its bean to the listener.
 */
class ChorusDialog : DialogFragment() {

    interface OnClickListener {
        fun onClick(position: Int, bean: ChorusBean.ResultBean?)
    }

    private var mListener: OnClickListener? = null
    private val adapter = ChorusAdapter()

    fun setOnClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, after super, on the dialog's window. Clearing the decor padding lets
        // the panel reach both screen edges.
        dialog?.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // Attributes are assigned back so the window applies the new gravity and width.
            attributes = params
            setWindowAnimations(R.style.dialog_animation_from_bottom)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_chorus_list, container, false)
        // 0 when no arguments were set.
        val id = arguments?.getLong("id") ?: 0L
        view.tv_num.text = "共" + (arguments?.getInt("num") ?: 0) + "人参与合唱"
        view.rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.setId(id)
        view.rv.adapter = adapter
        // Taps on a row's child views report the adapter position and the item there, which may be
        // null.
        adapter.setOnItemChildClickListener { _, _, position ->
            mListener?.onClick(position, adapter.getItem(position))
        }
        view.tv_cancel.setOnClickListener { dismissAllowingStateLoss() }
        getChorusList(id)
        return view
    }

    private fun getChorusList(chorusId: Long) {
        val param = CourseIdTypeParam()
        param.chorusId = chorusId
        // sign is filled in before the request map is built from the same parameter object.
        param.sign = CommonUtils.getMapParams(param)
        RxJavaHelper.getInstance()
            .toSubscribe(RetrofitHelper.getInstance().apiHelper.getChorusList(CommonUtils.getMapParams(param)), object : DataCallback<ChorusBean>() {
                override fun onSuccess(response: ChorusBean) {
                    // Only success is handled here; the server's result replaces the list's
                    // contents.
                    adapter.setNewData(response.result)
                }
            })
    }
}
