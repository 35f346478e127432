/*
 * Pull-to-refresh loading header that shows a still image until refreshing starts, then plays a
 * frame-by-frame animation built from numbered drawables. The constructor builds the animation
 * once, and refreshingImpl swaps it into the header image and starts it. The pull and release
 * hooks change nothing.
 */
package cn.dormevia.feng.pull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.dormevia.feng.R;
import cn.dormevia.feng.pull.PullToRefreshBase.Mode;
import cn.dormevia.feng.pull.PullToRefreshBase.Orientation;

public class FrameAnimationLayout extends LoadingLayout {

    //动画资源
    private AnimationDrawable mAnimationDrawable;

    public FrameAnimationLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        //设置一开始的动画资源
        mHeaderImage.setImageResource(R.drawable.ptr_animation);
        //设置动画
        mAnimationDrawable = new AnimationDrawable();
        //循环----重复播放一帧图片
        //添加一帧图片
        for (int i = 1; i < 42; i++) {
            // A missing name yields id 0, and getDrawable then throws Resources.NotFoundException.
            int id = getResources().getIdentifier("refresh_" + i, "drawable", getContext().getPackageName());
            //参数一：添加的图片资源
            //参数二：圖片停留时间
            Drawable drawable = getResources().getDrawable(id);
            mAnimationDrawable.addFrame(drawable, 83);
        }
    }

    //视图开始刷新时的回调方法，系统会自动调用这个方法的，动画效果就可以写在这里
    @Override
    protected void refreshingImpl() {
        mHeaderImage.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {

    }

    @Override
    protected void pullToRefreshImpl() {

    }

    @Override
    protected void releaseToRefreshImpl() {

    }

    @Override
    protected void resetImpl() {
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderImage.clearAnimation();
    }

    @Override
    protected int getDefaultDrawableResId() {
        // This is the same resource the constructor sets as the initial header image.
        return R.drawable.ptr_animation;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }


}
