/*
 * Starts Alipay and WeChat payments from an Activity. onAliPay stores the listener and runs the
 * blocking Alipay call on a new thread. It posts the result map as message 1 to mPayHandler, which
 * wraps it in a PayResult and passes it to the stored listener. onWeixinPay converts a JSON order
 * into a PayReq and sends it through the app-wide WeChat API; no result is reported back through
 * this class.
 */
package cn.dormevia.feng.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.bean.PayResult;
import cn.dormevia.feng.bean.WeixinPayBean;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;


/**
 * 支付工具类
 */
public class PayUtils {
    private Activity activity;
    public static PayUtils utils;

    /**
     * Only the Activity from the first call is kept; later calls get the same object whatever
     * Activity they pass.
     */
    public static PayUtils getInstance(Activity activity) {
        if (utils == null) {
            synchronized (PayUtils.class) {
                if (utils == null) {
                    utils = new PayUtils(activity);
                }
            }
        }
        return utils;
    }

    public PayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs this
     * PayUtils, and the listener runs on that thread.
     */
    private Handler mPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                if (listener != null) {
                    listener.Pay(payResult);
                }
            }
        }
    };

    private onPayListener listener;

    /**
     * 支付宝支付
     */

    public void onAliPay(String data, onPayListener listener) {
        // Each call replaces the previous listener, so if two payments overlap, both results go to
        // the latest one.
        this.listener = listener;
        final Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the payment flow ends, which is why it runs on its own thread
            // instead of the caller's.
            Map<String, String> result = alipay.payV2(data, true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mPayHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     */
    public void onWeixinPay(String data, String subject) {
        // The JSON must match WeixinPayBean; each field is copied into the request, and extData
        // carries subject along with it.
        WeixinPayBean weixinPayBean = new Gson().fromJson(data, WeixinPayBean.class);

        PayReq req = new PayReq();
        req.appId = weixinPayBean.getAppid();
        req.partnerId = weixinPayBean.getPartnerId();
        req.prepayId = weixinPayBean.getPrepayId();
        req.packageValue = weixinPayBean.getPackageName();
        req.nonceStr = weixinPayBean.getNonceStr();
        req.timeStamp = weixinPayBean.getTimeStamp();
        req.sign = weixinPayBean.getSign();
        req.extData = subject;
        MyApplication.Companion.getApp().getApi().sendReq(req);
    }

    public interface onPayListener {
        void Pay(PayResult result);
    }
}
