/*
 * Drives two screens under Robolectric: the advert detail screen, which advert() opens with the
 * same title, type and content extras the banner sends, and the image browser. The first test
 * checks that type 1 content reaches the web view as a loaded URL with JavaScript enabled. It also
 * checks that type 0 content is loaded as text/html data and that the back button finishes the
 * activity. The second test feeds hand-built touch events to the pager to swipe one page and then
 * tap to close.
 */
package cn.dormevia.feng.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AdvertDetailActivity;
import cn.dormevia.feng.activity.ImageBrowseActivity;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest {

    /** As the home page's banner opens it: type 1 content is a URL, other types HTML. */
    static Activity advert(int type, String content) {
        // The title extra is fixed, so every advert screen built here shows the same heading,
        // which the first test reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertDetailActivity.class)
                .putExtra("title", "名家名段").putExtra("type", type).putExtra("content", content);
        // setup() takes the activity through create, start and resume, so the web view has already
        // been given its content when the caller inspects it.
        return Robolectric.buildActivity(AdvertDetailActivity.class, intent).setup().get();
    }

    @Test
    public void urlBannerLoadsThePageAndHtmlBannerItsMarkupAndBackCloses() {
        TestHost.backend();
        Activity url = advert(1, "https://example.org/a.html");
        assertEquals("名家名段", ((TextView) url.findViewById(R.id.tv_title_nam)).getText().toString());
        ShadowWebView web = shadowOf((WebView) url.findViewById(R.id.web_view));
        assertEquals("https://example.org/a.html", web.getLastLoadedUrl());
        assertTrue(((WebView) url.findViewById(R.id.web_view)).getSettings().getJavaScriptEnabled());

        Activity html = advert(0, "<p>梅派名段赏析</p>");
        // Markup goes through loadDataWithBaseURL rather than loadUrl, so the shadow's last such
        // call is read here instead of getLastLoadedUrl.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) html.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
        assertEquals("<p>梅派名段赏析</p>", data.data);
        assertEquals("text/html", data.mimeType);
        html.findViewById(R.id.iv_back).performClick();
        assertTrue(html.isFinishing());
    }

    @Test
    public void imageBrowserSwipesToTheNextImageAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowseActivity.class)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("files/a.png", "files/b.png", "files/c.png")))
                .putExtra("position", 0);
        Activity a = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Coordinates come from the pager's laid-out size, and y stays at mid-height so every
        // event is a purely horizontal move.
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width and each of the 8 moves steps left by 10%, ending at
        // 10%. With w = 1000 the x values run 900, 800, ..., 100, a leftward swipe of 80% of the
        // page that should land on item 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // The page may still be settling after the UP event, so the current item is waited for
        // rather than asserted at once.
        assertTrue(TestHost.waitFor(() -> pager.getCurrentItem() == 1));
        // The swipe must not be taken as the closing tap.
        assertFalse(a.isFinishing());

        t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a tap with no movement, which the browser
        // is expected to treat as a request to close.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w / 2f, y, 0));
        assertTrue(a.isFinishing());
    }
}
