/*
 * Supplies images to the banner carousel: the banner gets each view from createImageView and then
 * fills it through displayImage using Glide.
 */
package cn.dormevia;

import android.content.Context;
import android.widget.ImageView;

import cn.dormevia.feng.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载
 */

public class GlideImageLoader extends ImageLoader {

    /**
     * Center-crops the image to fill the view, and shows the default mipmap if loading fails.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).centerCrop()).error(R.mipmap.ic_default))
                .into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        //圆角图片
        RoundedImageView borderedImageview = new RoundedImageView(context);
        // A radius of zero keeps the corners square.
        borderedImageview.setCornerRadius(0);
        return borderedImageview;
    }
}
