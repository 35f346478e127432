/*
 * Bottom-anchored DialogFragment that offers two action rows and a cancel row and forwards each
 * tap to an onTypeClickListener. newInstance sets no arguments, so the layout's own texts are
 * shown. onCreateView inflates the layout and wires the views through initView. onStart stretches
 * the window to full width at the bottom, with a transparent background and a slide-in animation.
 * Row taps never dismiss the dialog; only the iv_video view does.
 */
package cn.dormevia.feng.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.dormevia.feng.R;

public class SelectTypeDialog extends DialogFragment implements View.OnClickListener {

    public static SelectTypeDialog newInstance() {
        return new SelectTypeDialog();
    }

    /**
     * Null until setOnClickListener is called; it is not kept in arguments, so a recreated dialog
     * ignores taps until it is set again.
     */
    private onTypeClickListener mListener;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Zeroing the decor view's padding, together with the MATCH_PARENT width below, lets the
        // content span the whole window width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.dialog_animation_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before DialogFragment sets the returned view as the dialog's content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_report_one, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView photograph1 = view.findViewById(R.id.photograph1);
        TextView photograph = view.findViewById(R.id.photograph);
        TextView celan = view.findViewById(R.id.celan);
        photograph1.setOnClickListener(this);
        photograph.setOnClickListener(this);
        celan.setOnClickListener(this);

        // The view with the library's iv_video id closes the dialog; dismissAllowingStateLoss does
        // not throw after the host state has been saved.
        view.findViewById(com.luck.picture.lib.R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // photograph1 maps to report(), photograph to shield() and celan to cancel(); each
        // callback runs only if a listener is set.
        switch (v.getId()) {
            case R.id.photograph1://举报
                if (mListener != null){
                    mListener.report();
                }
                break;
            case R.id.photograph://屏蔽
                if (mListener != null){
                    mListener.shield();
                }
                break;
            case R.id.celan:
                if (mListener != null){
                    mListener.cancel();
                }
                break;
        }
    }

    public void setOnClickListener(onTypeClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onTypeClickListener{
        void shield();
        void report();
        void cancel();
    }
}
