/*
 * A dimmed overlay built in code, with a message line and a row holding one action button and a
 * back button. showErrorTipView and showReplayTipView record which tip is up and set the texts.
 * The action button then acts on that record, and back goes only to the back listener. hideAll
 * clears the record, so pressing the action button with no tip recorded does nothing but hide the
 * layer.
 */
package cn.dormevia.feng.alibase.view.tipsview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's tip layer: an error (or a lost network) with retry, or the replay offer after completion.
 * A button hides the tip; retry goes to the listener (or, without one, to the player's own retry),
 * replay to the player's replay and then to the listener.
 */
public class TipsView extends LinearLayout {
    /**
     * These codes say which tip is up and are kept in mTip; 0 means none.
     */
    private static final int TIP_ERROR = 1;
    private static final int TIP_REPLAY = 2;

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
    private final TextView mButton;
    private OnTipClickListener mOnTipClickListener;
    private OnTipsViewBackClickListener mOnTipsViewBackClickListener;
    private Runnable mRetry;
    private Runnable mReplay;
    private int mTip;
    private int mErrorCode;

    public TipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#B3000000"));
        // Clickable, so touches on the overlay are consumed and do not reach the views beneath it.
        setClickable(true);
        setVisibility(GONE);
        mMessage = text("");
        addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        mButton = text("");
        TextView back = text("返回");
        buttons.addView(mButton);
        buttons.addView(back);
        addView(buttons);
        mButton.setOnClickListener(v -> onButtonClick());
        back.setOnClickListener(v -> {
            if (mOnTipsViewBackClickListener != null) {
                mOnTipsViewBackClickListener.onBackClick();
            }
        });
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        // 8 dp in pixels; at density 2 that is 16 px of padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private void onButtonClick() {
        // Read before hideAll, which resets mTip to 0 and would lose which action to run.
        int tip = mTip;
        hideAll();
        if (tip == TIP_ERROR) {
            if (mOnTipClickListener != null) {
                mOnTipClickListener.onRetryPlay(mErrorCode);
            } else {
                // Without a listener, setDefaultActions must have supplied a retry action before
                // an error tip is tapped.
                mRetry.run();
            }
        } else if (tip == TIP_REPLAY) {
            // Replay always runs the default action first and then tells the listener; unlike
            // retry, the listener does not replace the default.
            mReplay.run();
            if (mOnTipClickListener != null) mOnTipClickListener.onReplay();
        }
    }

    private void show(int tip, String message, String button) {
        mTip = tip;
        mMessage.setText(message);
        mButton.setText(button);
        setVisibility(VISIBLE);
    }

    public void showErrorTipView(int errorCode, String msg) {
        // Kept so that the retry callback receives the code of the error on show.
        mErrorCode = errorCode;
        show(TIP_ERROR, msg, "重试");
    }

    public void showReplayTipView() {
        show(TIP_REPLAY, "播放完成", "重播");
    }

    public void hideAll() {
        mTip = 0;
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setDefaultActions(Runnable retry, Runnable replay) {
        mRetry = retry;
        mReplay = replay;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        mOnTipClickListener = listener;
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
        mOnTipsViewBackClickListener = listener;
    }
}
