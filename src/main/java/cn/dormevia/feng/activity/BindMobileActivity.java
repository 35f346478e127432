/*
 * Screen where a user enters a phone number and an SMS code, either to finish registering
 * (register mode) or to bind a phone number (bind mode), chosen by the "pass" intent extra.
 * onCreate starts an asynchronous lookup of an invite code from install parameters, then wires the
 * views, then reads the intent extras that set the mode. Tapping the code button validates the
 * number and asks the presenter for a code. The presenter answers through getCode, which records
 * the number the server confirms and starts a 60-second countdown that blocks repeat requests.
 * Tapping the register button validates the inputs and calls presenter.bind; the bindMobile
 * callbacks then store login data and open the main screen.
 */
package cn.dormevia.feng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dormevia.feng.R;
import cn.dormevia.feng.base.BaseActivity;
import cn.dormevia.feng.base.BaseBean;
import cn.dormevia.feng.bean.CodeBean;
import cn.dormevia.feng.bean.ThirdLogin;
import cn.dormevia.feng.presenter.BindMobilePresenter;
import cn.dormevia.feng.service.event.LoginWxEvent;
import cn.dormevia.feng.tools.CommonUtils;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.tools.UserConfig;
import cn.dormevia.feng.view.BindMobileView;
import cn.dormevia.feng.widget.ClearEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xinstall.XInstall;
import com.xinstall.listener.XInstallAdapter;
import com.xinstall.model.XAppData;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindMobileActivity extends BaseActivity<BindMobilePresenter> implements BindMobileView {

    ClearEditText edt_mobile;
    ClearEditText edt_yzm;
    TextView btn_tzm;// 获取验证码按钮
    TextView btn_register;
    TextView tv_error; //验证码错误提示
    TextView tv_label;
    TextView tv_agreement1;
    TextView tv_agreement2;
    private LinearLayout lyAgreement;
    private CheckBox cb_agreement;
    private String openId;
    private String unionId;
    /**
     * Seconds shown on the code button; each tick decrements it first, so the first tick shows
     * "已发送59s", and onFinish resets it to 60.
     */
    private int count = 60;
    /**
     * Number confirmed by the server in getCode; it stays null until a code has been sent, so the
     * register check against it fails until then.
     */
    private String mobile;
    private CountDownTimer countDownTimer;
    private boolean enableToGetSMS = false;
    /**
     * Stays empty unless the install callback finds an invite code.
     */
    String inviteCode = "";

    TextView tvPhone;
    TextView tvPass;

    @Override
    protected BindMobilePresenter initPresenter() {
        return new BindMobilePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        addActivity(this);

        initInviteCode();

        // Must run before initData, which sets visibility on tvPhone, tvPass, btn_register and
        // lyAgreement; those fields are only assigned here.
        initView();

        initData();
    }


    /**
     * 获取邀请码
     */
    private void initInviteCode() {
        //异步获取安装参数，从中解析邀请码
        XInstall.getInstallParam(new XInstallAdapter() {
            @Override
            public void onInstall(XAppData appData) {
                // The "uo" entry is cast to String; TextUtils.isEmpty treats both a missing entry
                // (null) and an empty string as no invite.
                String inviteJson = (String) appData.getExtraData().get("uo");
                if (!TextUtils.isEmpty(inviteJson)) {
                    Gson gson = new Gson();
                    // For example, {"inviteCode":"A1"} parses to a map whose "inviteCode" value is
                    // "A1".
                    Map<String, String> map = gson.fromJson(inviteJson, new TypeToken<Map<String, String>>() {
                    }.getType());
                    if (map != null) {
                        inviteCode = map.get("inviteCode");
                    }
                }
            }
        });
    }


    /**
     * true means register mode: the skip link and agreement row are shown. false means bind mode:
     * both are hidden and the stored number may be shown.
     */
    private boolean passBoolean = true;

    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            unionId = bundle.getString("unionId");
            openId = bundle.getString("openId");
            // A missing "pass" extra keeps register mode.
            passBoolean = bundle.getBoolean("pass", true);
        }

        // The current number is shown only in bind mode, and only when a stored mobile exists.
        if (!TextUtils.isEmpty(UserConfig.getMobile()) && !passBoolean) {
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(UserConfig.getMobile());
        } else {
            tvPhone.setVisibility(View.GONE);
        }
        tvPass.setVisibility(passBoolean ? View.VISIBLE : View.GONE);
        btn_register.setText(passBoolean ? "完成注册" : "完成绑定");
        lyAgreement.setVisibility(passBoolean ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        tvPhone = findViewById(R.id.tv_old_phone);
        lyAgreement = findViewById(R.id.ly_agreement);
        cb_agreement = findViewById(R.id.cb_agreement);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_yzm = findViewById(R.id.et_yzm);
        btn_tzm = findViewById(R.id.tv_yzm);
        btn_register = findViewById(R.id.btn_register);
        tv_error = findViewById(R.id.tv_code_error);
        tv_label = findViewById(R.id.tv_label);
        tv_agreement1 = findViewById(R.id.tv_agreement1);
        tv_agreement2 = findViewById(R.id.tv_agreement2);
        tvPass = findViewById(R.id.tv_pass);
        initTextStyle(tv_label);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_tzm.setOnClickListener(this);
        tv_agreement1.setOnClickListener(this);
        tv_agreement2.setOnClickListener(this);
        tvPass.setOnClickListener(this);
    }

    @Override
    public void onNotManyClick(View v) {
        super.onNotManyClick(v);

        if (null == v) {
            return;
        }
        String mobile;
        String code;
        // Register checks run in a fixed order and stop at the first failure: empty number, empty
        // code, unchecked agreement (register mode only), then a number that differs from the one
        // the code was sent to.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_register:
                mobile = edt_mobile.getText().toString();
                code = edt_yzm.getText().toString();
                if (mobile.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号");
                    return;
                }
                if (code.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入验证码");
                    return;
                }
                if (!cb_agreement.isChecked() && passBoolean) {
                    showToast("请阅读并勾选协议");
                    return;
                }
                // 输入的手机号必须与获取验证码时的手机号一致
                if (!mobile.equals(this.mobile)) {
                    // This also catches the case where no code was ever requested, because
                    // this.mobile is still null.
                    tv_error.setVisibility(View.VISIBLE);
                    return;
                }

                presenter.bind(mobile, code);

                break;
            case R.id.tv_yzm:
                // A non-null timer means a countdown is running, so new code requests are ignored
                // until onFinish clears it.
                if (countDownTimer != null) {
                    return;
                }
                mobile = edt_mobile.getText().toString();
                if (mobile.isEmpty()) {
                    ToastUtil.showShortToast(this, "请输入手机号");
                    return;
                }
                // The number format is checked locally before any request is sent.
                if (CommonUtils.isMobileNum(mobile)) {
                    presenter.getCode(mobile);
                } else {
                    ToastUtil.showShortToast(this, "输入的手机号不正确");
                    return;
                }
                break;
            case R.id.tv_agreement1:
                startActivity(new Intent(this, AgreementActivity.class).putExtra("code", "1003001"));
                break;
            case R.id.tv_agreement2:
                startActivity(new Intent(this, AgreementActivity.class).putExtra("code", "1003002"));
                break;
            case R.id.tv_pass:
                // Skipping opens the main screen but leaves this screen on the back stack.
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    @Override
    public void getCode(CodeBean codeBean) {
        // The number is taken from the server response, not from the text field, so later edits to
        // the field cause a mismatch at register time.
        mobile = codeBean.getResult().getMobile();

        // onFinish nulls the timer, so each code cycle builds a fresh timer here before starting
        // it.
        if (countDownTimer == null) {
            setCountDownTimer();
        }
        countDownTimer.start();
    }

    private void setCountDownTimer() {
        // Counts down 60 000 ms in 1 000 ms steps. The label uses the count field rather than
        // millisUntilFinished.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                count--;
                String countDownMessage = "已发送" + count + "s";
                btn_tzm.setText(countDownMessage);
                btn_tzm.setTextColor(Color.parseColor("#999999"));
                btn_tzm.setBackgroundResource(R.drawable.bg_round_white_4);
                if (enableToGetSMS) {
                    enableToGetSMS = false;
                }
            }

            @Override
            public void onFinish() {
                btn_tzm.setText("获取验证码");
                btn_tzm.setTextColor(Color.parseColor("#ffffff"));
                btn_tzm.setBackgroundResource(R.drawable.bg_round_cyna_4);
                // Clearing the timer is what lets the tv_yzm branch request a code again.
                countDownTimer = null;
                enableToGetSMS = true;

                count = 60;
            }
        };

    }


    @Override
    public void bindMobile(ThirdLogin thirdLogin) {
        // A null response does nothing. A response without a result shows the server's message
        // instead.
        if (thirdLogin != null) {
            ThirdLogin.ResultBean resultBean = thirdLogin.getResult();
            if (resultBean != null) {
                // Token and user id are saved before the main screen opens. The login event is
                // posted after finish() is called, so listeners elsewhere are notified of the
                // completed login.
                UserConfig.setToken(resultBean.getToken());
                UserConfig.setId(resultBean.getUserId());
                startActivity(new Intent(this, MainActivity.class));
                finish();
                EventBus.getDefault().post(new LoginWxEvent());
            } else {
                ToastUtil.showShortToast(this, thirdLogin.getApi_msg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        finishActivity(this);
    }

    @Override
    public void bindMobile(BaseBean baseBean) {
        // This overload opens the main screen without saving a token and without finishing this
        // screen.
        startActivity(new Intent(this, MainActivity.class));
    }
}
