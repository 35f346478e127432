/*
 * Shows the recharge options in a three-column grid and tracks the chosen option and its amount.
 * It then asks the user to confirm in a payment dialog and has the presenter create an order. The
 * presenter answers through getRecharge, getUser and createOrder. createOrder hands the order's
 * payment data to PayUtils for Alipay or WeChat. Alipay reports back through a listener, while the
 * WeChat result arrives later as an EventBus event, which is why the activity registers on create
 * and unregisters on destroy. After a successful payment, confirming the dialog re-fetches the
 * user so the balance shown is refreshed.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.RechargeAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.OrderResultBean
import cn.dormevia.feng.bean.PayResult
import cn.dormevia.feng.bean.RechargeBean
import cn.dormevia.feng.bean.UserBean
import cn.dormevia.feng.presenter.RechargePresenter
import cn.dormevia.feng.service.event.WxPaySuccessEvent
import cn.dormevia.feng.tools.DialogUtils
import cn.dormevia.feng.tools.PayUtils
import cn.dormevia.feng.view.RechargeView

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RechargeActivity : BaseActivity<RechargePresenter>(), RechargeView {
    /**
     * TAG is both the log tag and the marker passed to WeChat pay; onWxPaySuccess only reacts to
     * events whose type equals it.
     */
    var TAG=RechargeActivity::class.java.simpleName
    private var adapter: RechargeAdapter ? = null
    /**
     * bean and money hold the currently chosen option; money starts as "0" until getRecharge or a
     * click sets it, and feeds the price label, the payment dialog and the order amount.
     */
    private var bean: RechargeBean.ResultBean?=null
    var money="0"
    /**
     * Preselects the first option, for example a list of three becomes choose 1 on the first entry
     * only. A null or empty list leaves the grid and the selection unchanged.
     */
    override fun getRecharge(bean: RechargeBean) {
        val list = bean.result
        if (list != null && list.size>0) {
            list[0]?.choose=1
            this.bean=list[0]
            this.money=list[0]?.value!!
            findViewById<TextView>(R.id.tv_price_money).text="¥$money"
            adapter?.setNewData(bean.result)
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * payType 1 pays with Alipay using the payData string; payType 2 sends payData as JSON to
     * WeChat, whose result comes back through onWxPaySuccess; any other value does nothing.
     */
    override fun createOrder(bean: OrderResultBean?,payType:Int) {
        if (payType==1){
            PayUtils.getInstance(this).onAliPay(bean!!.result.payData.toString(), object : PayUtils.onPayListener {
                override fun Pay(pay: PayResult) {
                    pay.result
                    val resultStatus = pay.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i(TAG, "Pay: $pay")
                        DialogUtils.getInstance().paySuccessDialog(this@RechargeActivity, object : DialogUtils.StringCallBack1 {
                            override fun onCallBack(str: String, i: Int) {
                                // Re-fetching the user makes getUser refresh the displayed balance
                                // after payment.
                                presenter.getUser()
                            }

                        }).show()
                    } else {
                        showToast("支付失败")
                        Log.i(TAG, "Pay: $pay")
                    }
                }
            })
        }else if(payType==2){
            PayUtils.getInstance(this)
                .onWeixinPay(Gson().toJson(bean?.result?.payData),TAG)
        }

    }
    @Subscribe
    fun onWxPaySuccess(event: WxPaySuccessEvent){
        if (event.type==TAG){
            DialogUtils.getInstance().paySuccessDialog(this, object : DialogUtils.StringCallBack1 {
                override fun onCallBack(str: String, i: Int) {
                    presenter.getUser()
                }

            }).show()
        }

    }

    override fun getUser(bean: UserBean?) {
        // If bean or result is null, Kotlin's toString on the null value writes "null" into the
        // label.
        findViewById<TextView>(R.id.tv_price).text= bean?.result?.balance.toString()
    }



    override fun initPresenter(): RechargePresenter {
        return RechargePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        // Must stay paired with the unregister in onDestroy so the bus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        addActivity(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        initTextStyle(findViewById(R.id.tv_title))
        presenter.getUser()
        findViewById<RecyclerView>(R.id.rv).layoutManager=GridLayoutManager(this,3)
        adapter= RechargeAdapter()
        findViewById<RecyclerView>(R.id.rv).adapter=adapter
        // A click makes the tapped entry the chosen option and updates the price label before
        // redrawing.
        adapter!!.setOnItemClickListener { adapter, view, i ->
            bean= adapter.data[i] as RechargeBean.ResultBean
            money=bean?.value!!
            findViewById<TextView>(R.id.tv_price_money).text="¥$money"
            // only the clicked item stays chosen
            for (index in 0 until this.adapter?.data?.size!!){
                this.adapter?.data?.get(index)?.choose=0
                if (i==index){
                    this.adapter?.data?.get(index)?.choose=1
                }
            }
            this.adapter?.notifyDataSetChanged()
        }
        // Runs after the adapter is attached, so getRecharge always has an adapter to fill.
        presenter.getRecharge()


    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_recharge).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_agreement1).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
        finishActivity(this)
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
            R.id.tv_recharge -> {
                DialogUtils.getInstance().payBalanceDialog(this, money, object : DialogUtils.StringCallBack1 {
                    override fun onCallBack(str: String, i: Int) {
                        // The dialog's int result is forwarded along with the chosen option's id
                        // and money parsed as a Double.
                        presenter.createOrder(this@RechargeActivity, 0, bean?.id!!.toLong(), i,money.toDouble())
                    }
                }).show()
            }
            R.id.tv_agreement1->{
                startActivity(Intent(this,AgreementActivity::class.java).putExtra("code","1003005"))
            }

        }
    }

}
