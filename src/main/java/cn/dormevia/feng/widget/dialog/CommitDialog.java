/*
 * Shows a full-width input dialog anchored to the bottom of the screen, with the keyboard raised,
 * and a tap outside cancels it. Tapping the send label trims the typed text. Empty text shows a
 * toast and the dialog stays open. Any other text goes to the callback fixed at construction, and
 * then the dialog dismisses.
 */
package cn.dormevia.feng.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import cn.dormevia.feng.R;
import cn.dormevia.feng.tools.ToastUtil;

/**
 * Bottom input bar for a live comment. 发送 hands the trimmed text to the callback and closes;
 * empty text only shows a hint.
 */
public class CommitDialog extends AppCompatDialog {

    public interface StringCallBack {
        void onCallBack(String text);
    }

    public CommitDialog(Context context, StringCallBack callBack) {
        super(context, R.style.PopDialog);
        setContentView(R.layout.dialog_commit);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        EditText etContent = findViewById(R.id.et_content);
        TextView tvSend = findViewById(R.id.tv_send);
        tvSend.setOnClickListener(v -> {
            // Trimming makes text of only spaces count as empty. For example, "  " becomes "", so
            // it only shows the hint and never reaches the callback.
            String text = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showShortToast(getContext(), "请输入评论");
                return;
            }
            callBack.onCallBack(text);
            dismiss();
        });
    }
}
