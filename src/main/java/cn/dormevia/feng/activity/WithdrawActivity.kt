/*
 * Shows a withdrawal screen: it asks the presenter for the user's balance, shows it, and sends the
 * entered amount, account and payout type back to the presenter. onCreate builds the view, starts
 * the balance request and attaches listeners, so getUser later fills tv_balance. A text watcher on
 * et_input limits what can be typed as an amount. onNotManyClick switches between the zfb and bank
 * payout options, keeping withdrawalType in step with the UI, and checks the form before calling
 * presenter.withdraw.
 */
package cn.dormevia.feng.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.base.BaseBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.presenter.WithdrawPresenter
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.WithdrawView

import kotlinx.android.synthetic.main.activity_withdraw.*

import java.math.BigDecimal

class WithdrawActivity : BaseActivity<WithdrawPresenter>(), WithdrawView {

    /**
     * Shows the presenter's message, or null if there is no bean, and closes the screen whatever
     * the result.
     */
    override fun withdraw(bean: BaseBean?) {
        ToastUtil.showShortToast(this,bean?.api_msg)
        this.finish()
    }

    /**
     * 获取余额
     */
    override fun getUser(bean: UserBean?) {
        // A null bean gives the text "null" here, so the balance must come back filled in.
        val balance = BigDecimal(bean?.result?.balance.toString())
        val plainValue = balance.toPlainString().toDouble()
        // Balances above 10000 are shown in units of 10000 with two decimals. For example, 123456
        // becomes 12.3456, then 12.35, shown as "12.35 w". Exactly 10000 is not above the limit,
        // so it is shown plainly.
        if (plainValue > 10000){
            val result = balance.divide(BigDecimal(10000))
            val resultBig = result.setScale(2, BigDecimal.ROUND_HALF_UP)
            tv_balance.text = "可提现余额：" + resultBig + " w"
        }else{
            tv_balance.text = "可提现余额：" + balance.toPlainString()
        }
    }

    override fun initPresenter(): WithdrawPresenter {
        return WithdrawPresenter(this)
    }

    /**
     * 0 means the zfb option and 1 means the bank option. This value is passed unchanged to
     * presenter.withdraw.
     */
    private var withdrawalType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        addActivity(this)
        initView(savedInstanceState)
        initListener()

        val spanableInfo = SpannableStringBuilder()
        val fcs = ForegroundColorSpan(ContextCompat.getColor(this, R.color.red))
        spanableInfo.append("*")
        // The red span covers only the asterisk. Its exclusive end stops the rule text appended
        // next from taking the color.
        spanableInfo.setSpan(fcs, spanableInfo.length - 1, spanableInfo.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanableInfo.append(getString(R.string.withdraw_rule))
        val spanned = SpannedString(spanableInfo)
        withdraw_rule.text = spanned
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title,text_input,text_withdraw)

        // The balance request starts here, and its answer arrives through getUser.
        presenter.getUser()
    }

    private fun initListener() {
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s = s
                //小数点后最多保留两位
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "12.345" the dot is at index 2, and
                    // 6-1-2 = 3 > 2, so the text is cut to "12.34". setText runs this watcher
                    // again, but the shortened text passes every check.
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1)
                        et_input.setText(s)
                        et_input.setSelection(s.length)
                    }
                }
                //第一个字符如果是小数点，则在前面补充0，即0.
                if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
                    // Typing "." alone becomes "0.", with the cursor placed after the dot.
                    s = "0$s"
                    et_input.setText(s)
                    et_input.setSelection(2)
                }

                //以0开头时，后面只能跟小数点
                if (s.toString().startsWith("0")
                        && s.toString().trim { it <= ' ' }.length > 1) {
                    // A leading zero may only be followed by a dot. "05" is reset to "0", and the
                    // method returns so later input goes through the checks again.
                    if (s.toString().substring(1, 2) != ".") {
                        et_input.setText(s.subSequence(0, 1))
                        et_input.setSelection(1)
                        return
                    }
                }
            }

        })

        tv_withdraw.setOnClickListener(this)
        cl_zfb.setOnClickListener(this)
        cl_bank.setOnClickListener(this)
        iv_back.setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when(view?.id){
            R.id.cl_zfb -> {
                // Tapping the option that is already selected does nothing, which avoids redrawing
                // it.
                if (withdrawalType == 0){
                    return
                }
                withdrawalType = 0
                cl_zfb.setBackgroundResource(R.drawable.bg_round_cyna_4)
                cl_zfb1.visibility = View.VISIBLE
                iv_zfb.setImageResource(R.mipmap.icon_zfb_s)
                tv_zfb.setTextColor(Color.parseColor("#ffffff"))

                cl_bank.setBackgroundResource(R.drawable.bg_round_gray_4)
                cl_bank1.visibility = View.GONE
                iv_bank.setImageResource(R.mipmap.icon_bank_un)
                tv_bank.setTextColor(Color.parseColor("#333333"))
                text_bank.text = "支付宝账号"
                et_bank.hint = "请输入支付宝账号"
            }
            R.id.cl_bank -> {
                if (withdrawalType == 1){
                    return
                }
                withdrawalType = 1
                cl_zfb.setBackgroundResource(R.drawable.bg_round_gray_4)
                cl_zfb1.visibility = View.GONE
                iv_zfb.setImageResource(R.mipmap.icon_zfb_un)
                tv_zfb.setTextColor(Color.parseColor("#333333"))

                cl_bank.setBackgroundResource(R.drawable.bg_round_cyna_4)
                cl_bank1.visibility = View.VISIBLE
                iv_bank.setImageResource(R.mipmap.icon_bank_s)
                tv_bank.setTextColor(Color.parseColor("#ffffff"))
                text_bank.text = "银行卡号"
                et_bank.hint = "请输入银行卡号"
            }
            // Checks run in order: an empty amount, then an empty account, then a trailing dot.
            // For example, "12." is rejected. The bank-field toast reuses its hint, so it names
            // the current option.
            R.id.tv_withdraw -> {
                if (et_input.text.toString().isEmpty()){
                    ToastUtil.showShortToast(this,"请输入金额")
                    return
                }
                if (et_bank.text.isEmpty()){
                    ToastUtil.showShortToast(this,et_bank.hint)
                    return
                }
                val input = et_input.text.toString().substring(et_input.text.toString().length - 1, et_input.text.toString().length)
                if (input == "."){
                    ToastUtil.showShortToast(this,"请输入正确的金额")
                    return
                }
                // The amount is sent as the raw text, which the watcher has already limited to at
                // most two decimals.
                presenter.withdraw(et_input.text.toString(), et_bank.text.toString(), withdrawalType)
            }
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Called at the end of the lifecycle, matching addActivity(this) in onCreate.
        finishActivity(this)
    }
}
