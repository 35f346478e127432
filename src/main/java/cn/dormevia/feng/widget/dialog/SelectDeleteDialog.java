/*
 * Bottom-sheet style DialogFragment with one action row and a cancel row that reports taps to an
 * onDeleteClickListener. newInstance stores the row text in the arguments. onCreateView inflates
 * the layout, and initView wires the clicks and applies that text. onStart then pins the window to
 * the bottom at full width, with a transparent background and a slide animation. Neither row
 * dismisses the dialog, so the listener decides what happens next.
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

public class SelectDeleteDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The text goes into the "menu" argument so it survives fragment recreation; initView reads it
     * back onto the photograph view.
     */
    public static SelectDeleteDialog newInstance(String text) {
        SelectDeleteDialog f = new SelectDeleteDialog();
        Bundle args = new Bundle();
        args.putString("menu", text);
        f.setArguments(args);
        return f;
    }

    /**
     * Kept only in this field, not in the arguments, so a recreated instance has no listener until
     * setOnClickListener is called again, and taps then do nothing.
     */
    private onDeleteClickListener mListener;

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up once onStart runs, so its gravity, width, animation and background
        // are adjusted here; the transparent background lets the layout's own shape show at the
        // screen edge.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.dialog_animation_from_bottom);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which DialogFragment does later with the
        // view returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.delete_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView photograph = view.findViewById(R.id.photograph);
        TextView celan = view.findViewById(R.id.celan);
        photograph.setOnClickListener(this);
        celan.setOnClickListener(this);
        // Tapping the view with the library's iv_video id closes the dialog;
        // dismissAllowingStateLoss does not throw if the host state was already saved.
        view.findViewById(com.luck.picture.lib.R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });


        Bundle args = getArguments();
        // Null when the dialog is built with the plain constructor instead of newInstance, and the
        // layout's own text then stays.
        if (args != null){
            photograph.setText(args.getString("menu"));
        }
    }

    @Override
    public void onClick(View v) {
        // celan maps to cancel() and photograph maps to delete(); each runs only when a listener
        // is set, and neither branch dismisses.
        switch (v.getId()) {
            case R.id.celan:
                if (mListener != null){
                    mListener.cancel();
                }
                break;
            case R.id.photograph:
                if (mListener != null){
                    mListener.delete();
                }
        }
    }

    public void setOnClickListener(onDeleteClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onDeleteClickListener{
        void delete();
        void cancel();
    }
}
