package cn.dormevia.feng.base.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.tools.GlideUtils;
import cn.dormevia.feng.tools.NotManyTouch;

import com.bumptech.glide.RequestManager;

/**
 * The root of the app's fragments: taps filtered against repeats, as BaseSimpleActivity does for
 * activities, pictures through the fragment's image loader, toasts and the arguments bundle.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract RequestManager getImgLoader();

    @Override
    public void onClick(View v) {
        if (!NotManyTouch.isDoubleClick()) {
            onNotManyClick(v);
        }
    }

    /**
     * 带有防止多次连点功能的点击
     */
    public void onNotManyClick(View v) {
    }

    public void setImageForNet(ImageView imageView, String url, int resourceId) {
        GlideUtils.loadImage(getImgLoader(), imageView, url, resourceId);
    }

    public void showToast(Object msg) {
        MyApplication.Companion.showToast(msg);
    }

    public void setBundle(Bundle bundle) {
        setArguments(bundle);
    }

    public Bundle getBundle() {
        return getArguments();
    }
}
