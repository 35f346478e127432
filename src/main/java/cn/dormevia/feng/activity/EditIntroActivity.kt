/*
 * Lets the user edit an intro text and hands it back to the caller as an activity result. The
 * starting text arrives in the "intro" extra. A text watcher keeps the publish button's background
 * and the canPublish flag in step with whether the field is empty. Publishing returns the field's
 * text under the same "intro" key with RESULT_OK.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.SuggestPresenter
import cn.dormevia.feng.view.SuggestView

class EditIntroActivity : BaseActivity<SuggestPresenter>(), SuggestView {

    /**
     * True only while the input is non-empty; setBtn is the only place it is set, and it is read
     * when publish is tapped.
     */
    private var canPublish = false

    override fun initPresenter(): SuggestPresenter {
        return SuggestPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_intro)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById(R.id.tv_title))
        // The watcher is attached before setText below, so prefilling the field runs setBtn and
        // the button reflects the starting text; a missing extra leaves the field empty and
        // canPublish false.
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                setBtn()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        findViewById<EditText>(R.id.et_input).setText(intent.getStringExtra("intro"))
    }

    private fun initListener() {
        // The activity itself is the listener for both views, and onNotManyClick branches on their
        // ids.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_publish).setOnClickListener(this)

    }

    private fun setBtn() {
        val content = findViewById<EditText>(R.id.et_input)
        // Only an empty field disables publishing, so text made only of spaces still counts as
        // content.
        if (content.text.isEmpty()) {
            canPublish = false
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_999999_4)
        } else {
            canPublish = true
            findViewById<TextView>(R.id.tv_publish).setBackgroundResource(R.drawable.bg_round_cyna_4)
        }
    }


    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            R.id.iv_back -> {
                // Finishing without setResult leaves the caller with RESULT_CANCELED, so the edit
                // is discarded.
                finish()
            }
            R.id.tv_publish -> {
                if (canPublish) {
                    val intent = Intent()
                    intent.putExtra("intro", findViewById<EditText>(R.id.et_input).text.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    override fun suggest() {

    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
