/*
 * Shows a centered reward dialog that cannot be cancelled by back press or outside touch; the
 * nested Builder collects the label, message and positive action, and the init block applies them
 * once. All views come from one inflated layout through lazy lookups, so the first access in init
 * inflates it.
 */
package cn.dormevia.feng.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import cn.dormevia.feng.R
import cn.dormevia.feng.tools.dp2px

class MemberRewardDialog private constructor(builder: Builder, style: Int = R.style.PopDialog) : AppCompatDialog(builder.context, style) {

    /**
     * Inflated on first access, which happens in init through setContentView; every lookup below
     * searches this view.
     */
    private val rootView: View by lazy {
        layoutInflater.inflate(R.layout.dialog_layout_member_reward, null)
    }

    private val receiveBtn by lazy {
        rootView.findViewById<TextView>(R.id.receive_btn)
    }

    private val cancelBtn by lazy {
        rootView.findViewById<ImageView>(R.id.cancel_btn)
    }

    private val contentTv by lazy {
        rootView.findViewById<TextView>(R.id.content_tv)
    }

    init {
        setContentView(rootView)
        window?.run {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        rootView.setPadding(32.dp2px(), 0, 32.dp2px(), 0)
        // With this set, the close icon is the only built-in way to dismiss the dialog.
        setCancelable(false)
        // A null label means setPositiveButton was never called, so the default text is shown.
        if (builder.buttonTv != null)
            receiveBtn.text = builder.buttonTv
        else
            receiveBtn.text = "去领取"
        // An empty message keeps whatever text the layout defines.
        if (builder.content.isNotEmpty())
            contentTv.text = builder.content

        // The dialog is not dismissed here; the listener receives this dialog and must close it
        // itself if needed.
        receiveBtn.setOnClickListener { builder.pListener?.onClick(this, DialogInterface.BUTTON_POSITIVE) }
        cancelBtn.setOnClickListener { dismiss() }
    }


    class Builder(val context: Context) {
        internal var buttonTv: String? = null
        internal var pListener: DialogInterface.OnClickListener? = null
        internal var content = ""

        fun content(message: String): Builder {
            this.content = message
            return this
        }

        /**
         * Both lambda overloads wrap the lambda and funnel into the OnClickListener overload; the
         * Int one first resolves a string resource through context.
         */
        fun setPositiveButton(text: CharSequence, listener: (dialog: DialogInterface, which: Int) -> Unit) = setPositiveButton(text, DialogInterface.OnClickListener { dialog, which ->
            listener(dialog, which)
        })

        fun setPositiveButton(text: Int, listener: (dialog: DialogInterface, which: Int) -> Unit) = setPositiveButton(context.getString(text), DialogInterface.OnClickListener { dialog, which ->
            listener(dialog, which)
        })

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder {
            this.buttonTv = text.toString()
            this.pListener = listener
            return this
        }

        fun build() = MemberRewardDialog(this)
    }
}
