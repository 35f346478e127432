/*
 * Shows a swipeable full-screen gallery of the image URLs in the "images" extra, starting at the
 * "position" page; a single tap anywhere closes it. Each page is a new ImageView that Glide fills
 * and destroyItem removes again, so views exist only for the pages the pager keeps alive.
 */
package cn.dormevia.feng.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseSimpleActivity
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_image_browse.*

/**
 * 图片浏览，单击退出
 */
class ImageBrowseActivity : BaseSimpleActivity() {

    override fun onStatusBarLoad() = false

    override fun onStatusBarDark() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_browse)
        // A missing extra gives an empty gallery instead of a crash.
        val images = intent.getStringArrayListExtra("images") ?: arrayListOf()
        vp_image.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, any: Any) = view == any

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@ImageBrowseActivity)
                // Each image is fitted inside the page whole, keeping its proportions.
                Glide.with(this@ImageBrowseActivity).load(images[position]).fitCenter().into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(any as View)
            }
        }
        // The start page falls back to 0, and the pager clamps an index past the last page.
        vp_image.currentItem = intent.getIntExtra("position", 0)
        vp_image.setOnSingleTouchListener { finish() }
    }
}
