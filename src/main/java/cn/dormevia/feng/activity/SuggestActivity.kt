/*
 * Feedback form that keeps a live character count and submits only non-empty text. Each edit runs
 * afterTextChanged, which updates the x/500 counter and calls setBtn to bring canPublish and the
 * button background in line with the text. Tapping publish hands the text to the presenter only
 * while canPublish is true. The presenter answers through suggest(), which shows a toast and
 * closes the screen.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.SuggestPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.SuggestView

import kotlinx.android.synthetic.main.activity_suggest.*

class SuggestActivity : BaseActivity<SuggestPresenter>(), SuggestView{
    override fun suggest() {
        ToastUtil.showShortToast(this,"意见反馈已提交")
        finish()
    }

    override fun initPresenter(): SuggestPresenter {
        return SuggestPresenter(this)
    }

    // Tracks whether et_input holds any text; it starts false, so taps on publish are ignored
    // until the first edit.
    private var canPublish = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggest)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title)
        et_input.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.length
                // The count is the number of characters in the current text, so 12 characters
                // shows 12/500.
                tv_num.text = "$length/500"
                setBtn()
            }

        })

    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_publish.setOnClickListener(this)


    }

    private fun setBtn() {
        // Whitespace counts as text here, so a single space already enables publishing.
        if(et_input.text.isEmpty()){
            canPublish = false
            tv_publish.setBackgroundResource(R.drawable.bg_round_999999_4)
        }else{
            canPublish = true
            tv_publish.setBackgroundResource(R.drawable.bg_round_cyna_4)
        }
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_publish -> {
                // A tap while the field is empty does nothing and gives no feedback.
                if(canPublish){
                    presenter.suggest(et_input.text.toString())
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
