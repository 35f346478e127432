package cn.dormevia.feng.alibase.view.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's tip layer: an error with retry, the replay offer after completion, and the
 * mobile-network notice with continue / stop. Each button hides the tip and tells the listener.
 */
public class TipsView extends LinearLayout {
    private static final int TIP_ERROR = 1;
    private static final int TIP_REPLAY = 2;
    private static final int TIP_NET_CHANGE = 3;

    public interface OnTipClickListener {
        void onContinuePlay();

        void onStopPlay();

        void onRetryPlay(int errorCode);

        void onReplay();

        void onRefreshSts();

        void onExit();

        void onWait();
    }

    private final TextView mMessage;
    private final TextView mFirstButton;
    private final TextView mSecondButton;
    private OnTipClickListener mOnTipClickListener;
    private OnTipsViewBackClickListener mOnTipsViewBackClickListener;
    private int mTip;
    private int mErrorCode;

    public TipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#B3000000"));
        setClickable(true);
        setVisibility(GONE);
        mMessage = text("");
        addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        mFirstButton = text("");
        mSecondButton = text("停止播放");
        TextView back = text("返回");
        buttons.addView(mFirstButton);
        buttons.addView(mSecondButton);
        buttons.addView(back);
        addView(buttons);
        mFirstButton.setOnClickListener(v -> onFirstClick());
        mSecondButton.setOnClickListener(v -> {
            hideAll();
            if (mOnTipClickListener != null) {
                mOnTipClickListener.onStopPlay();
            }
        });
        back.setOnClickListener(v -> {
            if (mOnTipsViewBackClickListener != null) {
                mOnTipsViewBackClickListener.onBackClick();
            }
        });
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void onFirstClick() {
        int tip = mTip;
        hideAll();
        if (mOnTipClickListener == null) {
            return;
        }
        if (tip == TIP_ERROR) {
            mOnTipClickListener.onRetryPlay(mErrorCode);
        } else if (tip == TIP_REPLAY) {
            mOnTipClickListener.onReplay();
        } else if (tip == TIP_NET_CHANGE) {
            mOnTipClickListener.onContinuePlay();
        }
    }

    private void show(int tip, String message, String button, boolean second) {
        mTip = tip;
        mMessage.setText(message);
        mFirstButton.setText(button);
        mSecondButton.setVisibility(second ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void showErrorTipView(int errorCode, String msg) {
        mErrorCode = errorCode;
        show(TIP_ERROR, msg, "重试", false);
    }

    public void showReplayTipView() {
        show(TIP_REPLAY, "播放完成", "重播", false);
    }

    public void showNetChangeTipView() {
        show(TIP_NET_CHANGE, "当前为移动网络，继续播放将消耗流量", "继续播放", true);
    }

    public void hideAll() {
        mTip = 0;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        mOnTipClickListener = listener;
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        mOnTipsViewBackClickListener = listener;
    }
}
