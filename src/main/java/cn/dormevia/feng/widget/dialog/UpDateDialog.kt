/*
 * Shows an app-update dialog that also serves as the download view: user choices go to the
 * Builder's OnUpdateListener, while the presenter given to the Builder pushes progress, completion
 * and errors back through the DownloadContract.View methods. The update button's text doubles as
 * its state, starting as the market or immediate-update label and becoming the install label once
 * a download completes.
 */
package cn.dormevia.feng.widget.dialog

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import cn.dormevia.feng.R
import cn.dormevia.feng.activity.SplashActivity
import cn.dormevia.feng.tools.dp2px
import cn.dormevia.feng.view.DownloadContract

class UpDateDialog private constructor(builder: Builder, style: Int = R.style.PopDialog) : AppCompatDialog(builder.context, style), DownloadContract.View {

    internal var builder: Builder = builder
    private val rootView: View by lazy {
        layoutInflater.inflate(R.layout.dialog_layout_update, null)
    }

    private val btnUpdate by lazy {
        rootView.findViewById<Button>(R.id.btn_update)
    }

    private val contentTv by lazy {
        rootView.findViewById<TextView>(R.id.content)
    }

    private val ll_updateing by lazy {
        rootView.findViewById<View>(R.id.ll_updateing)
    }

    private val progressBar by lazy {
        rootView.findViewById<ProgressBar>(R.id.progress_bar)
    }
    private val progressTv by lazy {
        rootView.findViewById<TextView>(R.id.progress_tv)
    }
    private val cancelBtn by lazy {
        rootView.findViewById<ImageView>(R.id.cancel_btn)
    }
    /**
     * Appended after the message as a browser fallback; tapping it opens downloadUrl with an
     * ACTION_VIEW intent, and the link is drawn in the blue_14beb8 color.
     */
    private val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            widget.context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(builder.downloadUrl)))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(builder.context, R.color.blue_14beb8)
        }
    }

    init {
        setContentView(rootView)
        window?.run {
            setGravity(Gravity.CENTER)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        rootView.setPadding(32.dp2px(), 0, 32.dp2px(), 0)
        // The presenter is handed this dialog so it can call the progress and state methods below;
        // the close button drops it again.
        builder.downloadPersenter?.takeView(this)
        // When updateStatus is true the close icon is hidden, so the cancle callback can never
        // fire.
        cancelBtn.visibility = if (builder.updateStatus) View.GONE else View.VISIBLE

        contentTv.text = SpannedString(SpannableStringBuilder().apply {
            append(builder.content)
            append("\n")
            // start marks where the link text begins; for content "abc" the newline makes start 4,
            // and the 14-character link text makes the span cover 4 to 18.
            val start = length
            append("更新失败？尝试浏览器安装>>")
            setSpan(clickableSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable span.
        contentTv.movementMethod = LinkMovementMethod.getInstance()
        btnUpdate.text = if (builder.goMarket) "去应用市场更新" else "立即更新"
        btnUpdate.setOnClickListener {
            // Dispatch matches the exact button text, so these strings must stay identical to
            // those assigned in init and onCompleted; any other text makes a tap do nothing.
            when (btnUpdate.text.toString()) {
                "安装" -> builder.listener?.installApk()
                "去应用市场更新" -> builder.listener?.goMarketUpdate()
                "立即更新" -> builder.listener?.onUpdate(builder.downloadUrl)
            }
        }
        cancelBtn.setOnClickListener {
            // Detaches the presenter before notifying the listener, which receives this dialog and
            // decides whether to close it.
            builder.downloadPersenter?.dropView()
            builder.listener?.cancle(this)
        }
    }

    /**
     * The value goes straight to the bar and the label, so 42 shows as 42 followed by a percent
     * sign; the bar's range comes from the layout.
     */
    override fun publishProgress(progress: Int) {
        progressBar.progress = progress
        progressTv.text = "正在更新..." + progress + "%"
    }

    override fun onCompleted(path: String) {
        btnUpdate.visibility = View.VISIBLE
        ll_updateing.visibility = View.INVISIBLE
        // Changing the label switches the next button tap to installApk; path is not used here.
        btnUpdate.text = "安装"
    }

    override fun showToast(msg: String) {
        builder.context.showToast(msg)
    }

    override fun startDownloadstate() {
        btnUpdate.visibility = View.INVISIBLE
        ll_updateing.visibility = View.VISIBLE
    }

    /**
     * Restores the button with its current label so the user can repeat the same action.
     */
    override fun onError() {
        btnUpdate.visibility = View.VISIBLE
        ll_updateing.visibility = View.INVISIBLE
    }

    /**
     * Takes a SplashActivity, whose showToast the dialog uses for presenter messages.
     */
    class Builder(val context: SplashActivity) {
        internal var updateStatus: Boolean = false
        internal var goMarket: Boolean = false
        internal var listener: OnUpdateListener? = null
        internal var title = ""
        internal var content = ""
        internal var downloadUrl: String = ""

        //更新状态
        fun setUpdateStatus(status: Boolean): Builder {
            updateStatus = status
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        //设置去应用市场优先
        fun setGoMarket(goMarket: Boolean): Builder {
            this.goMarket = goMarket
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setDownloadUrl(downloadUrl: String): Builder {
            this.downloadUrl = downloadUrl
            return this
        }

        fun setListener(listener: OnUpdateListener): Builder {
            this.listener = listener
            return this
        }

        fun setDownloadPersenter(persenter: DownloadContract.IView): Builder {
            this.downloadPersenter = persenter
            return this
        }

        internal var downloadPersenter: DownloadContract.IView? = null
        fun build(): UpDateDialog {
            return UpDateDialog(this)
        }
    }
}
