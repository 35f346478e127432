/*
 * Entry activity that receives WeChat SDK callbacks for sharing and login authorization, then
 * finishes. onCreate and onNewIntent hand the intent to the SDK, which calls onResp. A share
 * result shows a toast and may log the share through commit. An authorization code is either
 * exchanged for tokens, or a cached token is checked, refreshed or discarded, before login or bind
 * runs. Tokens live in SettingHelper under _access_token, _Openid and _refresh_token, plus
 * _Unionid; the static objectId and type decide whether a share is logged, and the response's
 * state string picks login or bind.
 */
package cn.dormevia.feng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.activity.BindMobileActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.base.BaseBean;
import cn.dormevia.feng.bean.CheckAccessTokenBean;
import cn.dormevia.feng.bean.LoginWxBean;
import cn.dormevia.feng.bean.ThirdLogin;
import cn.dormevia.feng.http.DataCallback;
import cn.dormevia.feng.http.RetrofitHelper;
import cn.dormevia.feng.http.RxJavaHelper;
import cn.dormevia.feng.request.ShareParam;
import cn.dormevia.feng.request.ThirdLoginParam;
import cn.dormevia.feng.service.event.BindWxEvent;
import cn.dormevia.feng.service.event.LoginWxEvent;
import cn.dormevia.feng.service.event.UpdateHeadEvent;
import cn.dormevia.feng.tools.CommonUtils;
import cn.dormevia.feng.tools.Constants;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.tools.UserConfig;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Taken from the application in onCreate; it stays null when the application or its API is
     * missing.
     */
    IWXAPI api;
    /**
     * Static state shared across instances, where -1 means unset; commit runs only when objectId
     * and type both differ from -1 and UserConfig holds a non-empty token.
     */
    public static int objectId = -1;
    public static int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MyApplication app = MyApplication.Companion.getApp();
        if (app != null && (api = app.getApi()) != null) {
            // handleIntent parses the SDK's intent and calls back onReq or onResp on this handler.
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Same dispatch as onCreate, for when this activity instance receives a new intent.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Requests from WeChat are only printed to standard output.
        System.out.println(req.openId);
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        // Pay responses fall into this empty branch and only reach finish below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            //支付返回码
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Only errCode 0 counts as success; any non-zero code, including a user cancel, shows
            // the failure toast and logs nothing.
            if (baseResp.errCode != 0) {
                MyApplication.Companion.showToast("分享失败");
            } else {
                MyApplication.Companion.showToast("分享成功");
                if (objectId != -1 && type != -1 && !TextUtils.isEmpty(UserConfig.getToken())) {
                    commit();
                }
            }
        } else {
            // Any other response type lands here and is judged by errCode alone; codes outside
            // these three cases only reach finish.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.showShortToast(WXEntryActivity.this, "授权被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.showShortToast(WXEntryActivity.this, "授权取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //授权成功
                    if (baseResp.openId == null) {
                        final SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String accessToken = SettingHelper.getInstance(this).getStringValue("_access_token");
                        final String openid = SettingHelper.getInstance(getApplicationContext()).getStringValue("_Openid");
                        final String refreshToken = SettingHelper.getInstance(getApplicationContext()).getStringValue("_refresh_token");
                        // With no cached token, resp.code is exchanged for tokens. With a cached
                        // token, it is validated first, and the stored openid and unionid are
                        // reused only if it passes.
                        if (accessToken.isEmpty()) {
                            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + resp.code + "&grant_type=authorization_code";
                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getLoginWx(url), new DataCallback<LoginWxBean>() {
                                @Override
                                public void onSuccess(LoginWxBean loginWxBean) {
                                    // A non-zero errcode ends the flow silently. On success,
                                    // tokens and the unionid are stored before routing, so a later
                                    // authorization takes the cached-token branch.
                                    if (loginWxBean.getErrcode() == 0) {
                                        saveToken(loginWxBean);
                                        SettingHelper.getInstance(WXEntryActivity.this).saveValue(loginWxBean.getUnionid(), "_Unionid");
                                        // Only the two known state strings route; any other state
                                        // does nothing.
                                        if (resp.state.equals("theatre_feng_login")) {
                                            login(loginWxBean.getOpenid(), loginWxBean.getUnionid());
                                        } else if (resp.state.equals("theatre_feng_bind")) {
                                            bind(loginWxBean.getOpenid(), loginWxBean.getUnionid());
                                        }
                                    }
                                }
                            });
                        } else {
                            final String finalAccessToken = accessToken;
                            String url = "https://api.weixin.qq.com/sns/auth?access_token=" + finalAccessToken + "&openid=" + openid;
                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCheckAccessToken(url), new DataCallback<CheckAccessTokenBean>() {
                                @Override
                                public void onSuccess(CheckAccessTokenBean checkAccessTokenBean) {
                                    // Code 0 reuses the stored ids, 40014 or 42001 call
                                    // onRefreshToken with the stored refresh token, and 42007 or
                                    // 40001 wipe the stored tokens and restart authorization; any
                                    // other code shows the server's errmsg.
                                    if (checkAccessTokenBean.getErrcode() == 0) {
                                        String unionId = SettingHelper.getInstance(WXEntryActivity.this).getStringValue("_Unionid");
                                        if (resp.state.equals("theatre_feng_login")) {
                                            login(openid, unionId);
                                        } else if (resp.state.equals("theatre_feng_bind")) {
                                            bind(openid, unionId);
                                        }
                                    } else if (checkAccessTokenBean.getErrcode() == 40014 || checkAccessTokenBean.getErrcode() == 42001) {
                                        onRefreshToken(refreshToken, resp.state);
                                    } else if (checkAccessTokenBean.getErrcode() == 42007 || checkAccessTokenBean.getErrcode() == 40001) {
                                        clearAccessToken();
                                        loginWx();
                                    } else {
                                        ToastUtil.showShortToast(WXEntryActivity.this, checkAccessTokenBean.getErrmsg());
                                    }
                                }
                            });
                        }
                    }else {
                        // Same condition as in the share branch above.
                        if (objectId != -1 && type != -1 && !TextUtils.isEmpty(UserConfig.getToken())){
                            commit();
                        }
                    }
                    break;
            }
        }
        // Runs on every path right after dispatch, so the network callbacks started above complete
        // after this activity has begun finishing.
        finish();
    }

    /**
     * 提交分享数据
     */
    private void commit() {
        ShareParam shareParam = new ShareParam();
        shareParam.setObjectId(objectId);
        shareParam.setType(type);
        // getMapParams is called twice: once for the sign after objectId and type are set, and
        // once after setSign to build the request; the response is ignored.
        shareParam.setSign(CommonUtils.getMapParams(shareParam));
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getShareLog(CommonUtils.getMapParams(shareParam)), new DataCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {

            }
        });
    }

    private void bind(String openid, String unionid) {
        // BindWxEvent takes unionid first and openid second, the reverse of this method's
        // parameters; the binding work happens in the event's subscribers.
        EventBus.getDefault().post(new BindWxEvent(unionid, openid));
    }

    private void login(String openid, String unionid) {
        ThirdLoginParam param = new ThirdLoginParam();
        // Type 0 and the device registration id go into the signed login request, together with
        // the two WeChat ids.
        param.setType(0);
        param.setThirdId(openid);
        param.setRegistrationId(Constants.INSTANCE.getRegistrationId());
        param.setUnionId(unionid);
        param.setSign(CommonUtils.getMapParams(param));
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getThirdLogin(CommonUtils.getMapParams(param)), new DataCallback<ThirdLogin>() {
            @Override
            public void onSuccess(ThirdLogin thirdLogin) {
                ThirdLogin.ResultBean resultBean = thirdLogin.getResult();
                // LoginWxEvent and UpdateHeadEvent are posted both before and after UserConfig is
                // filled, so subscribers receive each event twice, and the new token and user data
                // are stored by the second post.
                EventBus.getDefault().post(new LoginWxEvent());
                EventBus.getDefault().post(new UpdateHeadEvent());
                UserConfig.setToken(thirdLogin.getResult().getToken());
                UserConfig.setId(thirdLogin.getResult().getUserId());
                UserConfig.setUserHead(thirdLogin.getResult().getHeadPortrait());
                UserConfig.setIdentity(thirdLogin.getResult().getIdentity());
                UserConfig.setActor(thirdLogin.getResult().getIsActor());
                EventBus.getDefault().post(new LoginWxEvent());
                EventBus.getDefault().post(new UpdateHeadEvent());
                // isBind 1 opens MainActivity with type "home"; 0 opens BindMobileActivity with
                // openId, unionId and pass=true; any other value starts nothing.
                if (resultBean.getIsBind() == 1) {
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class).putExtra("type", "home"));
                } else if (resultBean.getIsBind() == 0) {
                    Intent intent = new Intent(WXEntryActivity.this, BindMobileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("openId", openid);
                    bundle.putString("unionId", unionid);
                    bundle.putBoolean("pass", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * state is the original response's state, carried through so the refreshed token still routes
     * to login or bind.
     */
    private void onRefreshToken(String refreshToken, final String state) {
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token=" + refreshToken;
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getLoginWx(url), new DataCallback<LoginWxBean>() {
            @Override
            public void onSuccess(LoginWxBean loginWxBean) {
                // The unionid comes from storage, not from the refresh response. Code 42002 shows
                // a toast, clears the stored tokens and restarts authorization; any other non-zero
                // code is ignored.
                if (loginWxBean.getErrcode() == 0) {
                    saveToken(loginWxBean);
                    String unionId = SettingHelper.getInstance(WXEntryActivity.this).getStringValue("_Unionid");
                    if (state.equals("theatre_feng_login")) {
                        login(loginWxBean.getOpenid(), unionId);
                    } else if (state.equals("theatre_feng_bind")) {
                        bind(loginWxBean.getOpenid(), unionId);
                    }
                } else if (loginWxBean.getErrcode() == 42002) {
                    ToastUtil.showShortToast(WXEntryActivity.this, "登陆过期，请重新登陆");
                    clearAccessToken();
                    loginWx();
                }
            }
        });
    }

    /**
     * Starts a fresh authorization that always uses the login state, so a restarted bind flow
     * comes back as a login; the result arrives later through onResp, and without WeChat installed
     * only a toast is shown.
     */
    private void loginWx() {
        if (MyApplication.Companion.getApp().getApi().isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "theatre_feng_login";
            MyApplication.Companion.getApp().getApi().sendReq(req);
        } else {
            ToastUtil.showShortToast(this, "请先安装微信");
        }
    }
    /**
     * saveValue takes the value first and the key second; these three keys are written together
     * here and cleared together in clearAccessToken.
     */
    private void saveToken(LoginWxBean loginWxBean) {
        SettingHelper.getInstance(getApplicationContext()).saveValue(loginWxBean.getAccess_token(), "_access_token");
        SettingHelper.getInstance(getApplicationContext()).saveValue(loginWxBean.getOpenid(), "_Openid");
        SettingHelper.getInstance(getApplicationContext()).saveValue(loginWxBean.getRefresh_token(), "_refresh_token");
    }

    /**
     * _Unionid is not removed, so the cached-token path and onRefreshToken can still read it after
     * a clear.
     */
    private void clearAccessToken() {
        SettingHelper.getInstance(getApplicationContext()).removeValue("_access_token");
        SettingHelper.getInstance(getApplicationContext()).removeValue("_Openid");
        SettingHelper.getInstance(getApplicationContext()).removeValue("_refresh_token");
    }
}
