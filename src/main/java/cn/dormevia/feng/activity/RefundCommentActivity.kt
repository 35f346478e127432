/*
 * Lets the user type a comment and publish it for the record whose "id" came in the intent. Each
 * edit re-evaluates whether the text is empty, toggling canPublish and the publish button's
 * background. Publishing hands the id and text to the presenter, which calls refundComment back;
 * that returns RESULT_OK to the caller and closes the screen.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.RefundCommentPresenter
import cn.dormevia.feng.view.RefundCommentView

class RefundCommentActivity : BaseActivity<RefundCommentPresenter>(), RefundCommentView {
    /**
     * Starts false, so taps on publish are ignored until some text has been typed.
     */
    private var canPublish:Boolean=false
    override fun refundComment() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun initPresenter(): RefundCommentPresenter {
        return RefundCommentPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_comment)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        // afterTextChanged recomputes the button state after every edit, including deletions back
        // to empty.
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                setBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)
    }

    private fun setBtn() {
        // Only a zero-length input counts as empty; spaces alone enable publishing.
        if (findViewById<EditText>(R.id.et_input).text.isEmpty()) {
            canPublish=false
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_999999_4)
        } else {
            canPublish=true
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_cyna_4)
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> finish()
            R.id.tv_publish -> {
                if (canPublish){
                    // The id defaults to 0 when the intent carries no "id" extra.
                    presenter.refundComment(intent.getLongExtra("id",0),findViewById<EditText>(R.id.et_input).text.toString())
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
