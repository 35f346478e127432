/*
 * Receives WeChat payment results through the SDK and turns them into a toast or a
 * WxPaySuccessEvent. onCreate and onNewIntent hand the intent to the application's API, which
 * calls onResp. Only pay-type responses are handled, and only they finish the activity.
 */
package cn.dormevia.feng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.service.event.WxPaySuccessEvent;
import cn.dormevia.feng.tools.ToastUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Taken from the application in onCreate; it stays null if the application or its API is
     * missing.
     */
    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication app = MyApplication.Companion.getApp();
        if (app != null && (api = app.getApi()) != null) {
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // -2 and -1 only show a toast; 0 forwards extData as the order id in
            // WxPaySuccessEvent; any other code finishes silently.
            if (resp.errCode == -2) {
                ToastUtil.showShortToast(this,"取消支付");
            } else if (resp.errCode == -1) {
                ToastUtil.showShortToast(this,"支付错误");
            } else if (resp.errCode == 0) {
                PayResp payResp = (PayResp) resp;
                String orderid = payResp.extData;
                EventBus.getDefault().post(new WxPaySuccessEvent(orderid));
            }
            // finish sits inside the pay-type check, so responses of other types leave the
            // activity open.
            finish();
        }
    }
}
