/*
 * A bottom-docked dialog with a one-line text field and a send label, built in code rather than
 * from a layout. onCreateView assembles and wires the views, and onStart, which runs once the
 * dialog window exists, docks that window to the bottom at full width and asks for the keyboard. A
 * send passes the trimmed text to the listener.
 */
package cn.dormevia.feng.aliplayer.view.softinput;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The barrage (danmaku) input: a text field and a send button above the keyboard.
 */
public class SoftInputDialogFragment extends DialogFragment {

    public interface OnBarrageSendClickListener {
        void onBarrageSendClick(String msg);
    }

    private OnBarrageSendClickListener mOnBarrageSendClickListener;

    public static SoftInputDialogFragment newInstance() {
        return new SoftInputDialogFragment();
    }

    public void setOnBarrageSendClickListener(OnBarrageSendClickListener listener) {
        mOnBarrageSendClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        final EditText input = new EditText(getContext());
        input.setHint("发个弹幕吧");
        input.setSingleLine(true);
        // Zero width with weight 1 lets the field take all the width the send label leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(getContext());
        send.setText("发送");
        send.setTextColor(Color.parseColor("#333333"));
        send.setPadding(pad, pad, pad, pad);
        send.setOnClickListener(v -> {
            String msg = input.getText().toString().trim();
            // Blank or whitespace-only text is ignored; the field is cleared before the listener
            // runs, and is left as typed when no listener is set.
            if (!TextUtils.isEmpty(msg) && mOnBarrageSendClickListener != null) {
                input.setText("");
                mOnBarrageSendClickListener.onBarrageSendClick(msg);
            }
        });
        root.addView(send);
        // Focus, together with the visible soft-input state set in onStart, brings the keyboard up
        // at once.
        input.requestFocus();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, and then there is no
        // window to adjust.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
