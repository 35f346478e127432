/*
 * Shows a prize passed in through intent extras and, when no address is stored yet, collects
 * recipient name, address and mobile number for it. The "type" extra chooses between the read-only
 * saved-address layout and the entry form. Saving checks the three fields, asks for confirmation
 * in a dialog, then sends the prize id and fields to PrizeAddressPresenter, whose saveAddress
 * callback shows a toast and closes the screen.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.presenter.PrizeAddressPresenter
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.ToastUtil
import cn.dormevia.feng.view.PrizeAddressView

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_prize_address.*

class PrizeAddressActivity : BaseActivity<PrizeAddressPresenter>(), PrizeAddressView {
    // Called by the presenter after the address is stored; a toast confirms it and the screen
    // closes.
    override fun saveAddress() {
        ToastUtil.showShortToast(this, "地址添加成功")
        finish()
    }

    override fun initPresenter(): PrizeAddressPresenter {
        return PrizeAddressPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prize_address)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(tv_title, tv_info_label, tv_info_label)
        // Type 1 means an address already exists, so the stored name, address, mobile and number
        // extras are shown and the entry form is hidden; any other value, including a missing
        // extra, shows the form.
        if (intent.getIntExtra("type", 0) == 1) {
            ll_used.visibility = View.VISIBLE
            ll_un_use.visibility = View.GONE
            tv_name.text = intent.getStringExtra("name")
            tv_address.text = intent.getStringExtra("address")
            tv_mobile.text = intent.getStringExtra("mobile")
            tv_number.text = intent.getStringExtra("number")
        } else {
            ll_used.visibility = View.GONE
            ll_un_use.visibility = View.VISIBLE
        }
        tv_title.text = intent.getStringExtra("title")
        // The expiry time extra is appended to a fixed prefix label.
        tv_time.text = "有效限至" + intent.getStringExtra("time")
        Glide.with(this)
            .load(intent.getStringExtra("pic"))
            .into(iv_video)
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        tv_save.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_save -> {
                // The fields are checked in order and only the first empty one is reported, so an
                // empty name stops the check before address or mobile are looked at.
                if (et_name.text.toString().isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入收货人姓名")
                    return
                }
                if (et_address.text.toString().isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入详细收货地址")
                    return
                }
                if (et_mobile.text.toString().isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号")
                    return
                }
                // The dialog text warns that the address cannot be changed once saved, which is
                // why a confirmation step comes before the request.
                DialogUtils.getInstance()
                    .sureDialog1(
                        this,
                        "保存地址",
                        "保存收货地址后将不能更改",
                        "取消",
                        "保存",
                        object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(string: String?, pos: Int) {
                                // Only dialog position 0 sends the request; the prize id comes
                                // from the "id" extra and falls back to 0 when absent.
                                if (pos == 0) {
                                    presenter.getMyPrize(
                                        intent.getLongExtra("id", 0),
                                        et_name.text.toString(),
                                        et_address.text.toString(),
                                        et_mobile.text.toString()
                                    )
                                }
                            }
                        }).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }
}
