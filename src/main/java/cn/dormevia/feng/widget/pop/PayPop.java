/*
 * Bottom popup for choosing one of three payment rows and confirming an amount, which dims the
 * host activity while shown. The constructor keeps the activity weakly and reads its window
 * attributes, then initialize inflates the layout, wires the rows to setSelect and configures the
 * popup. Every show override first calls setShowAttributes, which lowers the activity window alpha
 * to 0.7. The dismiss listener restores it to 1 and resets the panels, so both share layoutParams
 * and must stay paired. The pay button only swaps the llPay panel for llPayOver.
 */
package cn.dormevia.feng.widget.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dormevia.feng.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayPop extends PopupWindow {
    /**
     * Weak so the popup does not hold the activity; get() is used directly, so the activity must
     * still exist at construction, on show and on dismiss.
     */
    private WeakReference<Activity> weakActivity;
    /**
     * The activity window's attributes, changed for alpha in setShowAttributes and in the dismiss
     * listener and written back each time with setAttributes.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * This order fixes the positions setSelect receives: 0 is ll_balance, 1 is ll_alipay and 2 is
     * ll_wechat.
     */
    private List<Integer> resList = Arrays.asList(R.id.ll_balance, R.id.ll_alipay, R.id.ll_wechat);
    /**
     * Filled in initialize in resList order and never cleared, so it holds exactly three entries
     * only when initialize runs once.
     */
    private List<LinearLayout> payStateList = new ArrayList<>();
    private TextView tvMoney;
    private TextView tvZfb;
    private TextView tvWx;
    private ImageView ivMoney;
    private ImageView ivZfb;
    private ImageView ivWx;
    private TextView tvPayNum;
    private LinearLayout llPay;
    private LinearLayout llPayOver;
    private String num;

    public PayPop(Activity weakActivity, String num) {
        this.weakActivity = new WeakReference<>(weakActivity);
        this.layoutParams = this.weakActivity.get().getWindow().getAttributes();
        this.num = num;
        initialize();
    }

    public void initialize() {
        View menuView = LayoutInflater.from(weakActivity.get()).inflate(R.layout.pop_pay, null);
        tvMoney = menuView.findViewById(R.id.tv_money);
        tvZfb = menuView.findViewById(R.id.tv_zfb);
        tvWx = menuView.findViewById(R.id.tv_wx);
        ivMoney = menuView.findViewById(R.id.iv_money);
        ivZfb = menuView.findViewById(R.id.iv_zfb);
        ivWx = menuView.findViewById(R.id.iv_wx);
        tvPayNum = menuView.findViewById(R.id.tv_pay_num);
        // num is copied into the view once here; changing the field later does not refresh the
        // shown amount.
        tvPayNum.setText(num);
        llPay = menuView.findViewById(R.id.ll_pay);
        llPayOver = menuView.findViewById(R.id.ll_pay_over);
        for (int i = 0; i < resList.size(); i++) {
            LinearLayout linearLayout = menuView.findViewById(resList.get(i));
            // A per-iteration copy of i for the lambda, which needs an effectively final value;
            // for example, the second row captures 1 and calls setSelect(1).
            int finalIndex = i;
            linearLayout.setOnClickListener(view -> {
                setSelect(finalIndex);
            });
            payStateList.add(linearLayout);
        }
        // Only switches panels; no payment call is made here, and the dismiss listener switches
        // them back.
        menuView.findViewById(R.id.btn_pay).setOnClickListener(view -> {
            llPay.setVisibility(View.GONE);
            llPayOver.setVisibility(View.VISIBLE);
        });
        // Taps on the root view that no child consumes dismiss the popup.
        menuView.setOnClickListener(v -> dismiss());
        setContentView(menuView);
        //设置弹出窗口可点击，默认是flase
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.pushBottomAnimStyle);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismiss: it undoes the 0.7 dim and shows llPay again with llPayOver
        // hidden, so the next show starts on the selection panel.
        setOnDismissListener(() -> {
            //弹窗消失
            layoutParams.alpha = 1f;
            weakActivity.get().getWindow().setAttributes(layoutParams);
            llPay.setVisibility(View.VISIBLE);
            llPayOver.setVisibility(View.GONE);
        });
    }

    /**
     * Resets all three rows to the unselected background, then marks one. Example: postion 1 gives
     * ll_alipay icon_select, ivZfb its selected image, tvZfb white, and the other two labels
     * #333333. Any value other than 0 or 1 takes the last branch, but a value outside 0 to 2
     * throws first at payStateList.get.
     */
    private void setSelect(int postion) {
        for (LinearLayout linearLayout : payStateList) {
            linearLayout.setBackgroundResource(R.mipmap.icon_unselect);
        }
        payStateList.get(postion).setBackgroundResource(R.mipmap.icon_select);
        if (postion == 0) {
            ivMoney.setImageResource(R.mipmap.icon_money_s);
            ivZfb.setImageResource(R.mipmap.icon_zfb_un);
            ivWx.setImageResource(R.mipmap.icon_wechat_un);
            tvMoney.setTextColor(Color.parseColor("#ffffff"));
            tvZfb.setTextColor(Color.parseColor("#333333"));
            tvWx.setTextColor(Color.parseColor("#333333"));
        } else if (postion == 1) {
            ivMoney.setImageResource(R.mipmap.ic_money);
            ivZfb.setImageResource(R.mipmap.icon_zfb_s);
            ivWx.setImageResource(R.mipmap.icon_wechat_un);
            tvMoney.setTextColor(Color.parseColor("#333333"));
            tvZfb.setTextColor(Color.parseColor("#ffffff"));
            tvWx.setTextColor(Color.parseColor("#333333"));
        } else {
            ivMoney.setImageResource(R.mipmap.ic_money);
            ivZfb.setImageResource(R.mipmap.icon_zfb_un);
            ivWx.setImageResource(R.mipmap.icon_wechat_s);
            tvMoney.setTextColor(Color.parseColor("#333333"));
            tvZfb.setTextColor(Color.parseColor("#333333"));
            tvWx.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Each show override below calls this before super, and the dismiss listener resets alpha to
     * 1.
     */
    public void setShowAttributes() {
        layoutParams.alpha = 0.7f;
        weakActivity.get().getWindow().setAttributes(layoutParams);
    }

    /**
     * All four show overrides only dim the window first and then delegate the actual showing to
     * PopupWindow.
     */
    @Override
    public void showAsDropDown(View anchor) {
        setShowAttributes();
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        setShowAttributes();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setShowAttributes();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setShowAttributes();
        super.showAtLocation(parent, gravity, x, y);
    }
}
