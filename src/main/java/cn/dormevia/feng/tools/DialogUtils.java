/*
 * Builds and returns the app's pop-up dialogs: a loading spinner, list and city/area pickers,
 * payment and pay-success prompts, confirm boxes, share/report/choice sheets and a tip-amount
 * input. Each public method inflates a layout into a new Dialog, wires its views, and reports the
 * user's choice through one of the nested callback interfaces (StringCallBack1, 2 or 3) before
 * dismissing. Callers reach the methods through the lazily created singleton and must show the
 * returned Dialog themselves. Several fields (payType and the province, city and area lists and
 * strings) live on that singleton, so every dialog built from it shares and overwrites them. The
 * city and area pickers fill their wheels asynchronously through RetrofitHelper and RxJavaHelper:
 * each level is requested with the code of the entry selected one level up.
 */
package cn.dormevia.feng.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dormevia.feng.R;
import cn.dormevia.feng.activity.AgreementActivity;
import cn.dormevia.feng.activity.RechargeActivity;
import cn.dormevia.feng.bean.CityBean;
import cn.dormevia.feng.http.DataCallback;
import cn.dormevia.feng.http.RetrofitHelper;
import cn.dormevia.feng.http.RxJavaHelper;
import cn.dormevia.feng.request.PcodeParam;
import cn.dormevia.feng.widget.AVLoadingIndicatorView;
import cn.dormevia.feng.widget.WheelRecyclerView1;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holder for all dialog builders. Its instance fields are state shared by every dialog
 * it creates, not per dialog. A value written by one dialog stays visible to the next dialog built
 * from this instance.
 */
public class DialogUtils {
    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private DialogUtils() {

    }

    private static DialogUtils instance;

    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists.
     * The inner test, under the class lock, stops a second object being created when two threads
     * both passed the outer test on the first call.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 加载弹窗
     */
    public Dialog loadingDialog(Context context) {
        // Full-screen loading indicator. Back-press and outside taps are both disabled, so only a
        // dismiss() call from the caller can close it.
        Dialog dialog = new Dialog(context, R.style.LoadingWindow);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final AVLoadingIndicatorView avLoadingIndicatorView = dialog.findViewById(R.id.av_loading);
        // The spinner animation is started when the dialog is shown and stopped on dismiss. It
        // only runs while the dialog is actually visible, not from construction.
        dialog.setOnShowListener(dialog1 -> avLoadingIndicatorView.smoothToShow());
        dialog.setOnDismissListener(dialog12 -> avLoadingIndicatorView.smoothToHide());
        return dialog;
    }

    /**
     * Same behaviour as loadingDialog; only the inflated layout differs (dialog_loading1).
     */
    public Dialog loadingDialog1(Context context) {
        Dialog dialog = new Dialog(context, R.style.LoadingWindow);
        dialog.setContentView(R.layout.dialog_loading1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final AVLoadingIndicatorView avLoadingIndicatorView = dialog.findViewById(R.id.av_loading);
        dialog.setOnShowListener(dialog1 -> avLoadingIndicatorView.smoothToShow());
        dialog.setOnDismissListener(dialog12 -> avLoadingIndicatorView.smoothToHide());
        return dialog;
    }

    /**
     * Generic result callback. Each dialog gives the pair its own meaning: a picked text and its
     * index, a choice code "1"/"2", an amount and pay type, or an empty string with a view id or
     * -1.
     */
    public interface StringCallBack1 {
        void onCallBack(String result, int position);
    }

    /**
     * 存放文本的Dialog
     *
     * @param context  上下文
     * @param textList 存放数据的列表
     * @param call     点击确定 返回的内容
     */
    public Dialog textDialog(Context context, List<String> textList, String title, StringCallBack1 call) {
        // Bottom-sheet single-column wheel picker. Back-press closes it but outside taps do not,
        // and Cancel closes it without calling back.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sex);
        setBottomLayout(dialog.getWindow());
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        WheelRecyclerView1 wheelRecyclerView = dialog.findViewById(R.id.dialog_date_wheel1);
        // An empty click listener makes the blank area consume taps, so touches there do nothing
        // instead of reaching views underneath.
        dialog.findViewById(R.id.dialog_blank_view).setOnClickListener(v -> {

        });
        dialog.findViewById(R.id.dialog_date_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_date_confirm).setOnClickListener(v -> {
            // Reads the wheel's current index once for the text and again for the position, so the
            // callback receives the selected string together with its index in textList.
            call.onCallBack(wheelRecyclerView.getmDatas().get(wheelRecyclerView.getSelected()), wheelRecyclerView.getSelected());
            dialog.dismiss();
        });
        dialog.setOnDismissListener(dialog12 -> {

        });
        // Data is loaded after the listeners are wired, and selection is reset to 0 so the first
        // entry is preselected when the dialog opens.
        wheelRecyclerView.setData(textList);
        wheelRecyclerView.setSelect(0);
        return dialog;
    }

    /**
     * 选择图文弹窗
     */
    public Dialog publishDialog(Context context, StringCallBack1 call) {
        // Two-option sheet. The ll_img_text row reports "1", the ll_voice row reports "2"
        // (position always 0), and the iv_video view only closes the dialog.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_publish);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.iv_video).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ll_img_text).setOnClickListener(view -> {
            call.onCallBack("1", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.ll_voice).setOnClickListener(view -> {
            call.onCallBack("2", 0);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Payment method picked in payBalanceDialog or payDialog: 0 is set by the ll_balance row, 1 by
     * the ll_alipay row and 2 by the ll_wechat row. Each builder resets it, so the most recently
     * built payment dialog determines the starting value.
     */
    private int payType = 0;

    /**
     * 支付金额弹框
     */
    public Dialog payBalanceDialog(Context context, String needPayMoney, StringCallBack1 callBack) {
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pop_pay_balance);
        // Defaults to 1 on every build, so pressing pay without touching either row reports 1 with
        // the ll_alipay row's value.
        payType = 1;
        ImageView iv_alipay = dialog.findViewById(R.id.iv_alipay);
        ImageView iv_wx = dialog.findViewById(R.id.iv_wx);
        TextView tv_alipay = dialog.findViewById(R.id.tv_alipay);
        TextView tv_wx = dialog.findViewById(R.id.tv_wx);
        TextView tv_need_pay_price = dialog.findViewById(R.id.tv_price);
        // needPayMoney is shown as given with a "￥" prefix; no parsing happens here, so any string
        // is accepted.
        tv_need_pay_price.setText("￥" + needPayMoney);
        dialog.findViewById(R.id.ll).setOnClickListener(v -> dialog.dismiss());
        LinearLayout ll_alipay = dialog.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = dialog.findViewById(R.id.ll_wechat);
        // Selecting a row swaps the selected/unselected background, icon and text colour (white
        // "#ffffff" versus "#333333") of both rows, then records the method in payType.
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_alipay.setBackgroundResource(R.mipmap.icon_select);
                ll_wechat.setBackgroundResource(R.mipmap.icon_unselect);
                payType = 1;
                iv_alipay.setImageResource(R.mipmap.icon_zfb_s);
                tv_alipay.setTextColor(Color.parseColor("#ffffff"));
                iv_wx.setImageResource(R.mipmap.icon_wechat_un);
                tv_wx.setTextColor(Color.parseColor("#333333"));
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_alipay.setBackgroundResource(R.mipmap.icon_unselect);
                ll_wechat.setBackgroundResource(R.mipmap.icon_select);
                payType = 2;
                iv_alipay.setImageResource(R.mipmap.icon_zfb_un);
                tv_alipay.setTextColor(Color.parseColor("#333333"));
                iv_wx.setImageResource(R.mipmap.icon_wechat_s);
                tv_wx.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Passes the amount string unchanged together with the chosen payType, then closes the
        // dialog.
        dialog.findViewById(R.id.btn_pay).setOnClickListener(v -> {
            callBack.onCallBack(needPayMoney, payType);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 支付弹窗
     */
    public Dialog payDialog(Context context, double balance, String needPayMoney, StringCallBack1 callBack) {
        // Payment sheet offering balance, ll_alipay and ll_wechat. The amount is shown in the
        // app's coin units for balance and divided by 10 for the other two. needPayMoney must
        // parse as a double, or Double.parseDouble throws NumberFormatException while the dialog
        // is being built.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pop_pay);
        // Starts on the balance method, matching the initial coin display set up below.
        payType = 0;
        CommonUtils.initTextStyle(context, (TextView) dialog.findViewById(R.id.tv_title));
        TextView tv_need_pay_price = dialog.findViewById(R.id.tv_pay_num);
        TextView tv_pay_rmb_num = dialog.findViewById(R.id.tv_pay_rmb_num);
        TextView tv_money = dialog.findViewById(R.id.tv_money);
        ImageView iv_money = dialog.findViewById(R.id.iv_money);
        ImageView iv_alipay = dialog.findViewById(R.id.iv_alipay);
        ImageView iv_wx = dialog.findViewById(R.id.iv_wx);
        TextView tv_alipay = dialog.findViewById(R.id.tv_alipay);
        TextView tv_wx = dialog.findViewById(R.id.tv_wx);
        LinearLayout ll_recharge = dialog.findViewById(R.id.ll_recharge);
        ImageView iv_unit = dialog.findViewById(R.id.iv_video);
        tv_need_pay_price.setText(needPayMoney);
        // The coin amount divided by 10 is shown in brackets, e.g. needPayMoney "50" gives
        // "(人民币5.0元)".
        tv_pay_rmb_num.setText("(人民币" + Double.parseDouble(needPayMoney) / 10 + "元)");

        // The recharge link is visible only when the balance cannot cover the price: balance 30
        // and "50" shows it, while balance 50 and "50" hides it. INVISIBLE keeps its layout space,
        // so the sheet does not change height.
        if (balance < Double.parseDouble(needPayMoney)) {
            ll_recharge.setVisibility(View.VISIBLE);
        } else {
            ll_recharge.setVisibility(View.INVISIBLE);
        }

        // Opens RechargeActivity on top and leaves this dialog open; the balance passed in is not
        // refreshed afterwards.
        ll_recharge.setOnClickListener(view -> {
            context.startActivity(new Intent(context, RechargeActivity.class));
        });
        dialog.findViewById(R.id.rl).setOnClickListener(v -> dialog.dismiss());
        LinearLayout ll_alipay = dialog.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = dialog.findViewById(R.id.ll_wechat);
        LinearLayout ll_balance = dialog.findViewById(R.id.ll_balance);
        // Switching back to balance repeats the balance check and restores the coin amount, the
        // unit icon and the bracketed RMB text that the other two rows hide.
        ll_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (balance < Double.parseDouble(needPayMoney)) {
                    ll_recharge.setVisibility(View.VISIBLE);
                } else {
                    ll_recharge.setVisibility(View.INVISIBLE);
                }
                iv_unit.setVisibility(View.VISIBLE);
                tv_pay_rmb_num.setVisibility(View.VISIBLE);
                tv_need_pay_price.setText(needPayMoney);
                String s = "(人民币" + Double.parseDouble(needPayMoney) / 10 + "元)";
                tv_pay_rmb_num.setText(s);
                ll_balance.setBackgroundResource(R.mipmap.icon_select_path);
                ll_alipay.setBackgroundResource(R.mipmap.icon_unselect);
                ll_wechat.setBackgroundResource(R.mipmap.icon_unselect);
                payType = 0;
                iv_money.setImageResource(R.mipmap.icon_money_s);
                tv_money.setTextColor(Color.parseColor("#ffffff"));
                iv_alipay.setImageResource(R.mipmap.icon_zfb_un);
                tv_alipay.setTextColor(Color.parseColor("#333333"));
                iv_wx.setImageResource(R.mipmap.icon_wechat_un);
                tv_wx.setTextColor(Color.parseColor("#333333"));
            }
        });
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-balance methods hide the recharge link and show the amount already
                // converted, e.g. "50" becomes "￥5.0". The unit icon is GONE so the price text can
                // take its place.
                ll_recharge.setVisibility(View.INVISIBLE);
                iv_unit.setVisibility(View.GONE);
                tv_pay_rmb_num.setVisibility(View.INVISIBLE);
                String value = "￥" + Double.parseDouble(needPayMoney) / 10;
                tv_need_pay_price.setText(value);
                ll_balance.setBackgroundResource(R.mipmap.icon_unselect);
                ll_alipay.setBackgroundResource(R.mipmap.icon_select_path);
                ll_wechat.setBackgroundResource(R.mipmap.icon_unselect);
                payType = 1;
                iv_money.setImageResource(R.mipmap.ic_money);
                tv_money.setTextColor(Color.parseColor("#333333"));
                iv_alipay.setImageResource(R.mipmap.icon_zfb_s);
                tv_alipay.setTextColor(Color.parseColor("#ffffff"));
                iv_wx.setImageResource(R.mipmap.icon_wechat_un);
                tv_wx.setTextColor(Color.parseColor("#333333"));
            }
        });
        // Mirrors the ll_alipay handler except for which row, icon and text are highlighted and
        // payType becoming 2.
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_recharge.setVisibility(View.INVISIBLE);
                iv_unit.setVisibility(View.GONE);
                tv_pay_rmb_num.setVisibility(View.INVISIBLE);
                String value = "￥" + Double.parseDouble(needPayMoney) / 10;
                tv_need_pay_price.setText(value);
                ll_balance.setBackgroundResource(R.mipmap.icon_unselect);
                ll_alipay.setBackgroundResource(R.mipmap.icon_unselect);
                ll_wechat.setBackgroundResource(R.mipmap.icon_select_path);
                payType = 2;
                iv_money.setImageResource(R.mipmap.ic_money);
                tv_money.setTextColor(Color.parseColor("#333333"));
                iv_alipay.setImageResource(R.mipmap.icon_zfb_un);
                tv_alipay.setTextColor(Color.parseColor("#333333"));
                iv_wx.setImageResource(R.mipmap.icon_wechat_s);
                tv_wx.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // The callback amount follows the method: balance (0) sends the raw coin string, while 1
        // and 2 send it divided by 10. For example, "50" goes out as "50" with type 0 and as "5.0"
        // with type 1 or 2.
        dialog.findViewById(R.id.btn_pay).setOnClickListener(v -> {
            String value = needPayMoney;
            if (payType == 2 || payType == 1) {
                value = String.valueOf(Double.parseDouble(needPayMoney) / 10);
            }
            callBack.onCallBack(value, payType);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 支付成功弹框
     */
    public Dialog paySuccessDialog(Context context, StringCallBack1 callBack) {
        // Confirmation that closes itself. Tapping the ll view only dismisses; the delayed task
        // below is what reports back to the caller.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pop_pay_success);
        CommonUtils.initTextStyle(context, (TextView) dialog.findViewById(R.id.tv_lable));
        dialog.findViewById(R.id.ll).setOnClickListener(v -> dialog.dismiss());
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one (normally the main thread). The timer starts when the dialog is built, not
        // when it is shown. After 1000 ms it invokes the callback with ("", 0) and dismisses,
        // whether or not the user already closed the dialog.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            callBack.onCallBack("", 0);
            dialog.dismiss();
        }, 1000);
        return dialog;
    }

    /**
     * 选择图片弹窗
     */
    public Dialog choosePhotoDialog(Context context, StringCallBack1 call) {
        // Same two-option pattern as publishDialog, using the dialog_choose_photo layout: "1" from
        // ll_img_text, "2" from ll_voice.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_choose_photo);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.iv_video).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ll_img_text).setOnClickListener(view -> {
            call.onCallBack("1", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.ll_voice).setOnClickListener(view -> {
            call.onCallBack("2", 0);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 选择图片弹窗
     */
    public Dialog choosePhotoTextDialog(Context context, String title, StringCallBack1 call) {
        // Variant of choosePhotoDialog whose tv header shows the caller's title. The option codes
        // are the same "1" and "2".
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_choose_photo_text);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv = dialog.findViewById(R.id.tv);
        tv.setText(title);
        dialog.findViewById(R.id.iv_video).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ll_img_text).setOnClickListener(view -> {
            call.onCallBack("1", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.ll_voice).setOnClickListener(view -> {
            call.onCallBack("2", 0);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 选择视频
     */
    public Dialog chooseVideoDialog(Context context, StringCallBack1 call) {
        // Two-option sheet on dialog_choose_video, reporting "1" or "2" exactly like
        // choosePhotoDialog.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_choose_video);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.iv_video).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ll_img_text).setOnClickListener(view -> {
            call.onCallBack("1", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.ll_voice).setOnClickListener(view -> {
            call.onCallBack("2", 0);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 分享弹窗
     */
    public Dialog shareDialog(Context context, StringCallBack1 callBack) {
        // Share target sheet: the ll_wx row reports "1", the ll_pyq row reports "2", and iv_video
        // closes without calling back.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.iv_video).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ll_wx).setOnClickListener(view -> {
            callBack.onCallBack("1", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.ll_pyq).setOnClickListener(view -> {
            callBack.onCallBack("2", 0);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 发布时警告弹窗
     */
    public Dialog publishWarnDialog(Context context, StringCallBack1 callBack) {
        // Centered warning shown before publishing. Only OK calls back, with ("", 0); Cancel
        // simply dismisses.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_publish_warn);
        setCenterLayout(dialog.getWindow(), 0);
        dialog.setCanceledOnTouchOutside(false);
        CommonUtils.initTextStyle(context, (TextView) dialog.findViewById(R.id.tv_title));
        TextView tv = dialog.findViewById(R.id.content_tv);
        // The agreement title is wrapped in a font tag so Html.fromHtml renders it in colour
        // "#14BEB8" inside the normal text.
        String msg = "您发布的内容需要符合" + "<font color=\"#14BEB8\">《内容协议》</font>" + "，涉及到版权问题由个人承担。";
        tv.setText(Html.fromHtml(msg));
        // Tapping anywhere on the message opens AgreementActivity with the extra "code" set to
        // "1003003". The dialog stays open behind it.
        tv.setOnClickListener(v -> {
            //内容协议
            context.startActivity(new Intent(context, AgreementActivity.class).putExtra("code", "1003003"));
        });
        dialog.findViewById(R.id.ok).setOnClickListener(view -> {
            callBack.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }


    /**
     * 需要付费弹窗
     */
    public Dialog needPayDialog(Context context, String price, String vipPrice, String type, StringCallBack1 callBack) {
        // Centered price notice with two rows. The first row always shows the price that applies
        // to the current user, the second shows the other price.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_need_pay);
        setCenterLayout(dialog.getWindow(), 0);
        dialog.setCanceledOnTouchOutside(false);
        // Any UserConfig identity other than 0 counts as a member here.
        boolean isVip = UserConfig.getIdentity() != 0;
        CommonUtils.initTextStyle(context, (TextView) dialog.findViewById(R.id.tv_title));
        TextView tv_type = dialog.findViewById(R.id.tv_type);
        tv_type.setText(type);

        TextView text_price = dialog.findViewById(R.id.text_price);
        TextView text_second_price = dialog.findViewById(R.id.text_second_price);
        // Labels and amounts are swapped together, so a member sees "会员价格" with vipPrice first,
        // while a non-member sees "普通价格" with price first.
        text_price.setText(isVip ? "会员价格" : "普通价格");
        text_second_price.setText(isVip ? "普通价格" : "会员价格");
        TextView tv_pay_num = dialog.findViewById(R.id.tv_price);
        TextView tv_second_pay_num = dialog.findViewById(R.id.tv_second_price);
        tv_pay_num.setText(isVip ? vipPrice : price);
        tv_second_pay_num.setText(isVip ? price : vipPrice);

        TextView tv_pay_rmb_num = dialog.findViewById(R.id.tv_pay_rmb_num);
        TextView tv_second_pay_rmb_num = dialog.findViewById(R.id.tv_second_pay_rmb_num);
        // An empty vipPrice is replaced by "0.00" before parsing; price gets no such guard and
        // must parse as a double.
        String nVipPrice = TextUtils.isEmpty(vipPrice) ? "0.00" : vipPrice;
        // Both expressions divide by 10: price "30" gives 30*100/1000 = "￥3.0", and vipPrice "20"
        // gives 20*10/100 = "￥2.0". The two strings then follow the same member swap as the rows
        // above.
        String vPrice = "￥" + Double.parseDouble(price) * 100 / 1000;
        String nPrice = "￥" + Double.parseDouble(nVipPrice) * 10 / 100;
        tv_pay_rmb_num.setText(isVip ? nPrice : vPrice);
        tv_second_pay_rmb_num.setText(isVip ? vPrice : nPrice);

        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            //支付
            callBack.onCallBack(price, 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }


    /**
     * 确认弹窗
     */
    public Dialog sureDialog(Context context, String title, String content, StringCallBack1 callBack) {
        // Centered two-button confirm with the layout's own button labels. OK reports ("", 0);
        // Cancel dismisses without a callback.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sure);
        setCenterLayout(dialog.getWindow(), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        CommonUtils.initTextStyle(context, tv_title);
        ((TextView) dialog.findViewById(R.id.content_tv)).setText(content);
        dialog.findViewById(R.id.ok).setOnClickListener(view -> {
            callBack.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }

    /**
     * 确认  左右 都有按钮 弹窗
     */
    public Dialog sureDialog2(Context context, String title, String content, String ok, String no, StringCallBack1 callBack) {
        // Same as sureDialog, but the caller supplies the OK and Cancel labels. Cancel still
        // closes without calling back.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sure);
        setCenterLayout(dialog.getWindow(), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        CommonUtils.initTextStyle(context, tv_title);
        ((TextView) dialog.findViewById(R.id.content_tv)).setText(content);
        ((TextView) dialog.findViewById(R.id.cancel)).setText(no);
        ((TextView) dialog.findViewById(R.id.ok)).setText(ok);
        dialog.findViewById(R.id.ok).setOnClickListener(view -> {
            callBack.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }

    /**
     * Centered message with a single OK button that only dismisses; there is no callback.
     */
    public Dialog sureOneBtnDialog(Context context, String title, String content) {
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sure_one);
        setCenterLayout(dialog.getWindow(), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        CommonUtils.initTextStyle(context, tv_title);
        ((TextView) dialog.findViewById(R.id.content_tv)).setText(content);
        dialog.findViewById(R.id.ok).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }


    /**
     * 确认弹窗
     */
    public Dialog sureDialog1(Context context, String title, String content, String cancel, String ok, StringCallBack1 callBack) {
        // Confirm dialog that calls back for both buttons, so the caller can tell them apart by
        // position: OK sends 0, Cancel sends -1. Back-press dismisses without either call.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_sure);
        setCenterLayout(dialog.getWindow(), 0);
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        CommonUtils.initTextStyle(context, tv_title);
        ((TextView) dialog.findViewById(R.id.content_tv)).setText(content);
        ((TextView) dialog.findViewById(R.id.ok)).setText(ok);
        ((TextView) dialog.findViewById(R.id.cancel)).setText(cancel);
        dialog.findViewById(R.id.ok).setOnClickListener(view -> {
            callBack.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(view -> {
            callBack.onCallBack("",-1);
            dialog.dismiss();
        });
        return dialog;
    }
    /**
     * 赞赏金额弹窗
     */
    public Dialog appreciationDialog(Context context, StringCallBack1 callBack) {
        // Tip-amount input. On a valid whole number the callback receives the normalised amount
        // and the tv_step view id as position.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_appreciation);
        dialog.setCanceledOnTouchOutside(false);
        CommonUtils.initTextStyle(context, (TextView) dialog.findViewById(R.id.tv_title));
        EditText edt = dialog.findViewById(R.id.edt_amount_of_money);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();

        });
        // The order of checks matters. The dot test runs before Integer.parseInt, which would
        // otherwise throw on "5.5". "0" fails the >0 test, and "05" parses to 5 but is then
        // rejected by the leading-zero test. Text outside int range or with other non-digit
        // characters still reaches parseInt.
        dialog.findViewById(R.id.tv_step).setOnClickListener(v -> {
            // With a null callback the step button does nothing, including validation, and the
            // dialog stays open.
            if (callBack != null) {
                String strContent = edt.getText().toString();
                if (TextUtils.isEmpty(strContent)) {
                    ToastUtil.showShortToast(context, "赞赏金额不能为空");
                } else if (strContent.contains(".")) {
                    ToastUtil.showShortToast(context, "赞赏金额必需是整数");
                } else if (Integer.parseInt(strContent) <= 0) {
                    ToastUtil.showShortToast(context, "赞赏金额必需大于0元");
                } else if (strContent.startsWith("0")) {
                    ToastUtil.showShortToast(context, "赞赏金额首位数字不能是0");
                } else {
                    // Re-parsing and converting back to a string yields the canonical digits of
                    // the accepted number.
                    callBack.onCallBack(String.valueOf(Integer.parseInt(strContent)), v.getId());
                    dialog.dismiss();
                }

            }
        });
        return dialog;
    }


    /**
     * 评论、下载选择弹窗
     */
    public Dialog chooseBottomBarDialog(Context context, StringCallBack1 call) {
        // Two-option sheet: the ll_comment row reports "1", the ll_download row reports "2", and
        // iv_video just closes.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_choose_more);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.iv_video).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.ll_comment).setOnClickListener(view -> {
            call.onCallBack("1", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.ll_download).setOnClickListener(view -> {
            call.onCallBack("2", 0);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * chorusDialog 合唱列表
     */
    public Dialog chorusDialog(Context context, String title, List<String> datas, StringCallBack1 callBack) {
        // Bottom sheet that closes on an outside tap. Only the title and the tv_step button are
        // wired; the step button reports ("", tv_step's id) when a callback is given.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_chorus);
        setBottomLayout(dialog.getWindow());
        dialog.setCanceledOnTouchOutside(true);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        CommonUtils.initTextStyle(context, tv_title);

        dialog.findViewById(R.id.tv_step).setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onCallBack("", v.getId());
                dialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * 举报弹窗
     */
    public Dialog reportDialog(Context context, StringCallBack1 call) {
        // Eight report rows, and each one sends the same ("", 0) and closes, so the callback
        // cannot tell which row was tapped. cancel_tv only dismisses.
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.report_tv1).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv2).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv3).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv4).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv5).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv6).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv7).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.report_tv8).setOnClickListener(view -> {
            call.onCallBack("", 0);
            dialog.dismiss();
        });
        dialog.findViewById(R.id.cancel_tv).setOnClickListener(view -> {
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * Result of cityDialog: the display name built from the selected wheels and the selected
     * city's code, or an empty code for a province-only choice.
     */
    public interface StringCallBack2 {
        void onCallBack(String city, String cityCode);
    }

    /**
     * Picker state on the singleton, shared by cityDialog and areaDialog. Each network response
     * replaces a list wholesale, and a list loaded by one dialog stays until another response
     * overwrites it.
     */
    List<CityBean.ResultBean> provinces = new ArrayList();
    List<CityBean.ResultBean> cities = new ArrayList();
    String cityCode = "";
    String city = "";

    /**
     * Two-wheel province/city picker. The province wheel is filled from the "1001" request, and
     * each province change reloads the city wheel. Confirm reads the two lists at the wheels'
     * selected indices.
     */
    public Dialog cityDialog(Context context, StringCallBack2 callBack) {
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_city);
        setBottomLayout(dialog.getWindow());

        WheelRecyclerView1 wheelRecyclerView = dialog.findViewById(R.id.dialog_date_wheel1);
        WheelRecyclerView1 wheelRecyclerView2 = dialog.findViewById(R.id.dialog_date_wheel2);

        dialog.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_date_confirm).setOnClickListener(v -> {
            // When the selected province entry's code is "1", only its name is reported and
            // cityCode is cleared, without reading the city wheel.
            if (provinces.get(wheelRecyclerView.getSelected()).getCodeX().equals("1")) {
                city = provinces.get(wheelRecyclerView.getSelected()).getName();
                cityCode = "";
            } else {
                // Names are joined with "·" unless they are equal: province "A" with city "B"
                // gives "A·B", while identical names give just "A". The code reported is always
                // the city's code.
                if (!provinces.get(wheelRecyclerView.getSelected()).getName().equals(cities.get(wheelRecyclerView2.getSelected()).getName())) {
                    city = provinces.get(wheelRecyclerView.getSelected()).getName() + "·" + cities.get(wheelRecyclerView2.getSelected()).getName();
                } else
                    city = provinces.get(wheelRecyclerView.getSelected()).getName();
                cityCode = cities.get(wheelRecyclerView2.getSelected()).getCodeX();
            }
            callBack.onCallBack(city, cityCode);
            dialog.dismiss();
        });


        // The sign is computed from the parameters first and stored; the map built on the next
        // line then includes that sign. Setting it after building the map would send the request
        // unsigned.
        PcodeParam params = new PcodeParam();
        params.setPcode("1001");
        params.setHasCountry("1");
        params.setSign(CommonUtils.getMapParams(params));
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
            @Override
            public void onSuccess(CityBean res) {
                // The province names fill the first wheel. Only when that list is non-empty is the
                // first province preselected and its cities requested, so an empty response leaves
                // the city wheel as it was.
                provinces = res.getResult();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < res.getResult().size(); i++) {
                    list.add(res.getResult().get(i).getName());
                }
                wheelRecyclerView.setData(list);
                if (list.size() > 0) {
                    wheelRecyclerView.setSelect(0);
                    // Inner request for the children of province 0. It sends no hasCountry, unlike
                    // the province-change handler below, which sets "1" for position 0.
                    PcodeParam params = new PcodeParam();
                    params.setPcode(provinces.get(0).getCodeX());
                    params.setSign(CommonUtils.getMapParams(params));
                    RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                        @Override
                        public void onSuccess(CityBean res) {
                            cities = res.getResult();
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < res.getResult().size(); i++) {
                                list.add(res.getResult().get(i).getName());
                            }
                            wheelRecyclerView2.setData(list);
                            if (list.size() > 0) {
                                wheelRecyclerView2.setSelect(0);
                            }
                        }
                    });
                }
            }
        });

        // On every province change, the city field gets the province name and that province's
        // children are requested. hasCountry is "1" only for position 0 and "0" otherwise.
        wheelRecyclerView.setOnSelectListener(new WheelRecyclerView1.OnSelectListener() {
            @Override
            public void onSelect(int pos, String data) {
                city = data;
                PcodeParam params = new PcodeParam();
                params.setPcode(provinces.get(pos).getCodeX());
                if (pos == 0) {
                    params.setHasCountry("1");
                } else {
                    params.setHasCountry("0");
                }
                params.setSign(CommonUtils.getMapParams(params));
                RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                    @Override
                    public void onSuccess(CityBean res) {
                        // Responses can arrive out of order when the wheel is scrolled quickly. A
                        // reply for a position that is no longer selected is dropped, so the city
                        // wheel always matches the current province.
                        if (wheelRecyclerView.getSelected() != pos) {
                            return;
                        }
                        cities = res.getResult();
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < res.getResult().size(); i++) {
                            list.add(res.getResult().get(i).getName());
                        }
                        wheelRecyclerView2.setData(list);
                        if (list.size() > 0) {
                            wheelRecyclerView2.setSelect(0);
                        }
                    }
                });
            }
        });

        // Changing the city wheel triggers nothing; confirm reads the city wheel's selection
        // directly.
        wheelRecyclerView2.setOnSelectListener(new WheelRecyclerView1.OnSelectListener() {
            @Override
            public void onSelect(int pos, String data) {

            }
        });


        return dialog;
    }

    /**
     * 获取屏幕一半高度
     */
    int onGetHalfWindowHeight(Context context) {
        // Half of the display height in pixels, truncated to int; e.g. 1920 gives 960.
        return (int) (context.getResources().getDisplayMetrics().heightPixels * 0.5);
    }

    int onGetWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension and returns its pixel size, or 0 when
     * the identifier is not found. Any exception during the lookup gives a fixed 84 pixels
     * instead.
     */
    public static int getStatusBarHeight(Context context) {
        int result;
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            result = resourceId > 0 ? context.getResources().getDimensionPixelSize(
                    resourceId) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            result = 84;
        }

        return result;
    }

    /**
     * Sets the view's height to the status bar height so it can act as a spacer under a
     * transparent status bar. A null view is ignored, and requestLayout applies the new height.
     */
    public void setStandard(View v) {
        if (v == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = getStatusBarHeight(v.getContext());
        v.requestLayout();
    }

    /**
     * 设置中间
     *
     * @param window
     */
    private void setCenterLayout(Window window, int height) {
        // Removes the decor view's padding and stretches the window to full width and height,
        // centered. The height argument is not used.
        if (window != null) {
            Window mWindow = window;
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mWindow.setAttributes(lp);
            mWindow.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 底部窗体布局 底部重合
     *
     * @param window
     */
    private void setBottomLayout(Window window) {
        // Bottom-aligned layout with the default height argument of 0.
        setBottomLayout(window, 0);
    }

    /**
     * 底部窗体布局
     *
     * @param window
     */
    private void setBottomLayout(Window window, int height) {
        // Full-width window that wraps its content height and sits at the bottom. The decor
        // padding is cleared so the sheet touches the screen edges. The height argument is not
        // used.
        if (window != null) {
            Window mWindow = window;
            mWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mWindow.setAttributes(lp);
            mWindow.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Result of areaDialog. The first argument receives the joined display name built at confirm,
     * followed by the province, city and area codes.
     */
    public interface StringCallBack3 {
        void onCallBack(String provinceName, String provinceCode, String cityCode, String areaCode);
    }

    /**
     * Extra singleton state used only by areaDialog. areas holds the third wheel's entries.
     */
    String pCode = "";
    String province = "";
    String areaCode = "";
    String area = "";
    List<CityBean.ResultBean> areas = new ArrayList();

    /**
     * True only when pos is a valid index into a non-null list. For example, an empty list or a
     * selection of -1 both fail.
     */
    private boolean holds(List<?> list, int pos) {
        return list != null && pos >= 0 && pos < list.size();
    }

    /**
     * Three-wheel province/city/area picker. Each level is requested with the code of the first or
     * selected entry one level up, and confirm assembles a name plus three codes.
     */
    public Dialog areaDialog(Context context, StringCallBack3 callBack) {
        Dialog dialog = new Dialog(context, R.style.PopDialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_area);
        setBottomLayout(dialog.getWindow());

        WheelRecyclerView1 wheelRecyclerView = dialog.findViewById(R.id.dialog_date_wheel1);
        WheelRecyclerView1 wheelRecyclerView2 = dialog.findViewById(R.id.dialog_date_wheel2);
        WheelRecyclerView1 wheelRecyclerView3 = dialog.findViewById(R.id.dialog_date_wheel3);

        dialog.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_date_confirm).setOnClickListener(v -> {
            // Confirm does nothing while any wheel's selection has no matching entry, for example
            // before the area list has loaded. The dialog stays open in that case.
            if (!holds(provinces, wheelRecyclerView.getSelected()) || !holds(cities, wheelRecyclerView2.getSelected())
                    || !holds(areas, wheelRecyclerView3.getSelected())) {
                return;
            }
            // Names are concatenated without a separator: province "P" and city "C" give "PC";
            // equal names give just "P".
            if (!provinces.get(wheelRecyclerView.getSelected()).getName().equals(cities.get(wheelRecyclerView2.getSelected()).getName())) {
                city = provinces.get(wheelRecyclerView.getSelected()).getName() + cities.get(wheelRecyclerView2.getSelected()).getName();
            } else
                city = provinces.get(wheelRecyclerView.getSelected()).getName();
            // The area is added only when its name differs from the name built so far. "P", "C"
            // and area "D" give "PCD", while an area named "PC" leaves "PC".
            if (!city.equals(areas.get(wheelRecyclerView3.getSelected()).getName())) {
                city = provinces.get(wheelRecyclerView.getSelected()).getName() + cities.get(wheelRecyclerView2.getSelected()).getName() + areas.get(wheelRecyclerView3.getSelected()).getName();
            }
            pCode = provinces.get(wheelRecyclerView.getSelected()).getCodeX();
            cityCode = cities.get(wheelRecyclerView2.getSelected()).getCodeX();
            areaCode = areas.get(wheelRecyclerView3.getSelected()).getCodeX();
            callBack.onCallBack(city, pCode, cityCode, areaCode);
            dialog.dismiss();
        });


        // The same root request as in cityDialog but without hasCountry, so the province list may
        // differ from the city picker's.
        PcodeParam params = new PcodeParam();
        params.setPcode("1001");
        params.setSign(CommonUtils.getMapParams(params));
        // The initial load cascades through all three levels: provinces, then cities of province
        // 0, then areas of city 0. Each step runs only if the previous list is non-empty.
        RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
            @Override
            public void onSuccess(CityBean res) {
                provinces = res.getResult();
                List<String> list = new ArrayList<>();
                for (int i = 0; i < res.getResult().size(); i++) {
                    list.add(res.getResult().get(i).getName());
                }
                wheelRecyclerView.setData(list);
                if (list.size() > 0) {
                    wheelRecyclerView.setSelect(0);
                    PcodeParam params = new PcodeParam();
                    params.setPcode(provinces.get(0).getCodeX());
                    params.setSign(CommonUtils.getMapParams(params));
                    RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                        @Override
                        public void onSuccess(CityBean res) {
                            cities = res.getResult();
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < res.getResult().size(); i++) {
                                list.add(res.getResult().get(i).getName());
                            }
                            wheelRecyclerView2.setData(list);
                            if (list.size() > 0) {
                                wheelRecyclerView2.setSelect(0);
                                PcodeParam params = new PcodeParam();
                                params.setPcode(cities.get(0).getCodeX());
                                params.setSign(CommonUtils.getMapParams(params));
                                RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                                    @Override
                                    public void onSuccess(CityBean res) {
                                        areas = res.getResult();
                                        List<String> list = new ArrayList<>();
                                        for (int i = 0; i < res.getResult().size(); i++) {
                                            list.add(res.getResult().get(i).getName());
                                        }
                                        wheelRecyclerView3.setData(list);
                                        if (list.size() > 0) {
                                            wheelRecyclerView3.setSelect(0);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        // A province change stores its name, reloads the cities and then reloads the areas of the
        // first city. The callbacks do not compare against the current selection, so the last
        // response to arrive decides what the wheels show.
        wheelRecyclerView.setOnSelectListener(new WheelRecyclerView1.OnSelectListener() {
            @Override
            public void onSelect(int pos, String data) {
                city = data;
                PcodeParam params = new PcodeParam();
                params.setPcode(provinces.get(pos).getCodeX());
                params.setSign(CommonUtils.getMapParams(params));
                RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                    @Override
                    public void onSuccess(CityBean res) {
                        cities = res.getResult();
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < res.getResult().size(); i++) {
                            list.add(res.getResult().get(i).getName());
                        }
                        wheelRecyclerView2.setData(list);
                        if (list.size() > 0) {
                            wheelRecyclerView2.setSelect(0);
                            PcodeParam params = new PcodeParam();
                            params.setPcode(cities.get(0).getCodeX());
                            params.setSign(CommonUtils.getMapParams(params));
                            RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                                @Override
                                public void onSuccess(CityBean res) {
                                    areas = res.getResult();
                                    List<String> list = new ArrayList<>();
                                    for (int i = 0; i < res.getResult().size(); i++) {
                                        list.add(res.getResult().get(i).getName());
                                    }
                                    wheelRecyclerView3.setData(list);
                                    if (list.size() > 0) {
                                        wheelRecyclerView3.setSelect(0);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // A city change stores the wheel's text in area and reloads only the third wheel from the
        // selected city's code. The area wheel is then reset to index 0 when the list is
        // non-empty.
        wheelRecyclerView2.setOnSelectListener(new WheelRecyclerView1.OnSelectListener() {
            @Override
            public void onSelect(int pos, String data) {
                area = data;
                PcodeParam params = new PcodeParam();
                params.setPcode(cities.get(pos).getCodeX());
                params.setSign(CommonUtils.getMapParams(params));
                RxJavaHelper.getInstance().toSubscribe(RetrofitHelper.getInstance().getApiHelper().getCity(CommonUtils.getMapParams(params)), new DataCallback<CityBean>() {
                    @Override
                    public void onSuccess(CityBean res) {
                        areas = res.getResult();
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < res.getResult().size(); i++) {
                            list.add(res.getResult().get(i).getName());
                        }
                        wheelRecyclerView3.setData(list);
                        if (list.size() > 0) {
                            wheelRecyclerView3.setSelect(0);
                        }
                    }
                });
            }
        });


        return dialog;
    }
}
