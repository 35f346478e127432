// Stand-in for the Aliyun short-video demo's BaseDialogFragment: inflates getLayoutRes() and binds it.
package com.aliyun.svideo.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    public abstract int getLayoutRes();

    public abstract void bindView(View view);

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
