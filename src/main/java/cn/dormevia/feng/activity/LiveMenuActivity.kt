/*
 * Shows a live menu: the presenter loads it by the intent's id, and getLiveMenu fills the title,
 * introduction, related live list and purchase state. Buying runs through a price dialog, a
 * balance lookup, a pay dialog and order creation. The order's pay type then picks Alipay, WeChat
 * Pay or presenter.payOrder. Each success path ends in onBuy.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.LiveMenuAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.LiveMenuBean
import cn.dormevia.feng.bean.MyBalanceBean
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.presenter.LiveMenuPresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.view.LiveMenuView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_live_menu.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveMenuActivity :
    BaseActivity<LiveMenuPresenter>(),

    LiveMenuView{
    /**
     * Kept from the last getLiveMenu call; the buy flow reads its id.
     */
    var bean: LiveMenuBean.ResultBean? =null
    private var isBuy =0
    /**
     * Both stay "0" until getLiveMenu fills them, and they feed the need-pay dialog.
     */
    private var price = "0"
    private var vipPrice = "0"
    /**
     * Doubles as the tag given to WeChat Pay, which onWxPaySuccess matches to pick out this page's
     * events.
     */
    private var TAG = LiveMenuActivity::class.java.simpleName
    override fun getLiveMenu(bean: LiveMenuBean?) {
        this.bean = bean?.result
        this.tv_title.text = bean?.result?.title
        this.tv_content.text = bean?.result?.introduction
        this.rl_live.layoutManager=object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val adapter= LiveMenuAdapter()
        this.rl_live.adapter=adapter
        adapter.setNewData(bean?.result?.relationLive)

        // Only isBuy 1 counts as bought and disables the buy button. Any other value, null
        // included, shows the original price and allows buying.
        if(bean?.result?.isBuy==1){
            this.iv_gold.visibility =View.GONE
            this.tv_price.text = "已购买"
            this.ll_buy.isEnabled = false
        }else{
            this.iv_gold.visibility =View.VISIBLE
            this.tv_price.text = "${bean?.result?.originalPrice}购买"
            this.ll_buy.isEnabled = true
        }
        // These !! throw if originalPrice or vipPrice is null, after the views above were
        // already filled. A null isBuy counts as not bought.
        isBuy = bean?.result?.isBuy ?: 0
        price = bean?.result?.originalPrice!!
        vipPrice = bean?.result?.vipPrice!!
    }

    override fun onMyBalance(id: Long, payMoney: String?,bean: MyBalanceBean?) {
        DialogUtils.getInstance().payDialog(this,bean!!.result.balance,payMoney,object :
            DialogUtils.StringCallBack1 {
            override fun onCallBack(result: String?, type: Int) {

                presenter.createOrder(context, 17,id, type,result!!.toDouble())
            }

        }).show()
    }

    override fun createOrder(bean: OrderResultBean?, payType: Int) {
        // Type 1 gives payData as a string to Alipay, and type 2 gives payData as JSON to WeChat
        // Pay. Any other type pays through the presenter by order id.
        if (payType == 1) {

            PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(), object :
                PayUtils.onPayListener {
                override fun Pay(result: PayResult) {
                    result.result
                    // Only resultStatus "9000" is treated as success; any other status shows a
                    // failure toast, and both are logged.
                    if (TextUtils.equals(result.resultStatus, "9000")) {
                        onBuy()
                        Log.i(TAG, "Pay: $result")
                    } else {
                        showToast("支付失败")
                        Log.i(TAG, "Pay: $result")
                    }
                }
            })
        } else if(payType == 2){
            // No result comes back here; completion arrives later through onWxPaySuccess, keyed by
            // the TAG passed in.
            PayUtils.getInstance(this).onWeixinPay(Gson().toJson(bean?.result?.payData),TAG)
        } else {
            presenter.payOrder(bean!!.result.id,payType)
        }
    }

    override fun payOrder() {
        onBuy()
    }

    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent) {
        // Events carrying another type are ignored, so only this page's payments mark it bought.
        if(event.type == TAG){
            onBuy()
        }
    }
    /**
     * The views switch to bought only when the success dialog's callback fires, not when the
     * dialog appears.
     */
    private fun onBuy() {
        DialogUtils.getInstance().paySuccessDialog(context,object : DialogUtils.StringCallBack1 {
            override fun onCallBack(result: String?, type: Int) {
                iv_gold.visibility =View.GONE
                tv_price.text = "已购买"
                ll_buy.isEnabled = false
            }

        }).show()
    }

    override fun initPresenter(): LiveMenuPresenter {
        return LiveMenuPresenter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_menu)
        initView()
        initListener()
    }

    private fun initView() {
        initTextStyle(tv_title_name)

        // Registering here lets onWxPaySuccess receive WeChat Pay events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        // A missing "id" extra requests id 0.
        presenter.getLiveMenu(intent.getLongExtra("id",0))

    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        ll_buy.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.ll_buy -> {
                // The dialog shows the original and vip prices; confirming looks up the balance
                // using the original price.
                DialogUtils.getInstance().needPayDialog(this,price,vipPrice,"购买后即可观看", object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(result: String?, type: Int) {
                        // bean is set only by getLiveMenu, so this needs the menu to have loaded
                        // first.
                        presenter.getMyBalance(this@LiveMenuActivity,price,bean!!.id)
                    }

                }).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
