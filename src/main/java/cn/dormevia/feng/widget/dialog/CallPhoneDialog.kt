/*
 * The number passed to call() is whatever the layout's phone field shows when tapped. Neither
 * button closes the dialog itself. With no listener set, both taps do nothing. newInstance takes
 * no arguments and only builds the fragment.
 */
package cn.dormevia.feng.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import cn.dormevia.feng.R

import kotlinx.android.synthetic.main.dialog_call_phone.view.*

/**
 * Shows the customer-service number. 呼叫 hands the number to the listener, 取消 calls cancel();
 * the host dismisses the dialog in both.
 */
class CallPhoneDialog : DialogFragment() {

    interface onCallClickListener {
        fun call(num: String?)

        fun cancel()
    }

    private var mListener: onCallClickListener? = null

    fun setOnClickListener(listener: onCallClickListener) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = inflater.inflate(R.layout.dialog_call_phone, container, false)
        view.tv_call.setOnClickListener {
            // Reads the text at tap time, not when the view is created.
            mListener?.call(view.tv_phone.text.toString())
        }
        view.tv_cancel.setOnClickListener {
            mListener?.cancel()
        }
        return view
    }

    companion object {
        fun newInstance(): CallPhoneDialog {
            return CallPhoneDialog()
        }
    }
}
