/*
 * Thin wrappers over Glide that load a url into an ImageView. They differ only in what the request
 * is bound to, and in whether options or a placeholder resource are added.
 */
package cn.dormevia.feng.tools;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void showImage(String url, ImageView imageView) {
        // Glide.with(view) ties the load to the lifecycle of whatever hosts the view, so the
        // request stops when that host is destroyed.
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void showImage(String url, ImageView imageView, RequestOptions options) {
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    public static void showImageWithActivity(Activity activity, String url, ImageView imageView) {
        // Tied to the activity's lifecycle rather than the view's host, such as a fragment inside
        // it.
        Glide.with(activity).load(url).into(imageView);
    }

    /**
     * The resource shows while loading and when the url is empty or fails.
     */
    public static void loadImage(RequestManager requests, ImageView imageView, String url, int resourceId) {
        requests.load(url).placeholder(resourceId).error(resourceId).fallback(resourceId).into(imageView);
    }
}
