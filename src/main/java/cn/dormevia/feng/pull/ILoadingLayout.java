/*
 * Setters that a pull-to-refresh loading layout exposes for its labels, loading drawable and text
 * typeface.
 */
package cn.dormevia.feng.pull;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	/**
	 * 设置提示文字的字体
	 * @param typeface
	 */
    void setTextTypeface(Typeface typeface);
}
