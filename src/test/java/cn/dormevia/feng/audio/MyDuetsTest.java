/*
 * Covers duet videos from the user's side. The first test picks a local video, publishes it with a
 * caption and cover, finds it in the own-duets list and plays the exact bytes back. The second
 * covers the list's two tabs, the like, the detail link and the refusal shown to a user who may
 * not publish. The gallery is never opened: its result intent is built by hand and fed back to the
 * activity with receiveResult.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MineRemoteVideoActivity;
import cn.dormevia.feng.activity.PublishRemoteVideoActivity;
import cn.dormevia.feng.activity.RemoteVideoActivity;
import cn.dormevia.feng.tools.UserConfig;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

@RunWith(RobolectricTestRunner.class)
public class MyDuetsTest {

    @Before
    public void setUp() {
        TestHost.backend();
    }

    /**
     * Settles after setup, so the list request made on start has answered before callers read the
     * views.
     */
    private static MineRemoteVideoActivity mine() {
        MineRemoteVideoActivity a = Robolectric.buildActivity(MineRemoteVideoActivity.class).setup().get();
        TestHost.settle();
        return a;
    }

    @Test
    public void aPickedVideoIsPublishedWithItsCoverShowsInMyDuetsAndPlaysItsBytes() throws Exception {
        TestHost.login(2);
        // Identity 3 is set after logging in as user 2. With it, the publish icon opens a dialog
        // holding ll_img_text, while the plain user in the other test gets a refusal instead.
        UserConfig.setIdentity(3);
        MineRemoteVideoActivity a = mine();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_empty).getVisibility());
        AudioPlayerTest.tap(a.findViewById(R.id.iv_publish));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_img_text).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, gallery.requestCode);
        // The video is a temp file of three known bytes, which are compared at the end with what
        // the player is given. A frame registered at time 1 for its path lets a cover be taken
        // from it.
        File video = File.createTempFile("duet", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        media.setAndroidQToPath(video.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The result carries the picked LocalMedia list under the selector's result key, in the
        // shape the gallery would return.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishRemoteVideoActivity.class.getName(), open.getComponent().getClassName());
        PublishRemoteVideoActivity p = Robolectric.buildActivity(PublishRemoteVideoActivity.class, open).setup().get();
        AudioPlayerTest.tap(p.findViewById(R.id.tv_publish));
        // Publishing with an empty caption is refused with a toast.
        assertEquals("请添加说明", AudioPlayerTest.toast());
        ((EditText) p.findViewById(R.id.et_input)).setText("新合拍·打渔杀家");
        // The caption has 8 characters, so the counter reads 8 against the 50 shown.
        assertEquals("8/50", ((TextView) p.findViewById(R.id.tv_num)).getText().toString());
        AudioPlayerTest.tap(p.findViewById(R.id.tv_publish));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(p::isFinishing));
        assertEquals("发布成功", AudioPlayerTest.toast());
        // The last row of the rvs table is the one just published, and both its cover and video
        // fields must be filled.
        java.util.List<Map<String, Object>> rvs = TestHost.backend().store().t("rvs");
        Map<String, Object> duet = rvs.get(rvs.size() - 1);
        assertTrue(String.valueOf(duet.get("indexPic")).length() > 0);
        assertTrue(String.valueOf(duet.get("videoUrl")).endsWith(".mp4"));

        MineRemoteVideoActivity listed = mine();
        assertTrue(TestHost.texts(listed.findViewById(R.id.rv)).contains("新合拍·打渔杀家"));
        AudioPlayerTest.clickRow(listed.findViewById(R.id.rv), 0, R.id.ll);
        // Rows open RemoteVideoActivity with startActivityForResult, so its intent is read from
        // the for-result queue.
        RemoteVideoActivity detail = Robolectric.buildActivity(RemoteVideoActivity.class, shadowOf(listed).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(TestHost.waitFor(() -> "新合拍·打渔杀家".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString())));
        AudioPlayerTest.tap(detail.findViewById(R.id.iv_play));
        // The play icon starts a player with a videoPath extra. What AudioPlayerTest.served
        // returns for that path must be the three bytes written above.
        assertArrayEquals(new byte[]{1, 2, 3}, AudioPlayerTest.served(shadowOf(detail).getNextStartedActivity().getStringExtra("videoPath")));
    }

    @Test
    public void myDuetsTabsLikeAndOpenAndOnlyActorsOrFansMayPublish() {
        TestHost.login(2);
        MineRemoteVideoActivity a = mine();
        RecyclerView rv = a.findViewById(R.id.rv);
        AudioPlayerTest.tap(a.findViewById(R.id.tv_join));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(rv).contains("我来接一段")));
        assertEquals(View.GONE, a.findViewById(R.id.iv_empty).getVisibility());
        // Here the like sits on the row's tv view, with user 2 and then 6 and 2 as the other
        // numbers. The count text then reads 1.
        AudioPlayerTest.flips("likes", 2, 6, 2, () -> AudioPlayerTest.clickRow(rv, 0, R.id.tv));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(rv).contains("1")));
        AudioPlayerTest.clickRow(rv, 0, R.id.ll);
        ShadowActivity.IntentForResult video = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RemoteVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        assertEquals(2L, video.intent.getLongExtra("id", 0));
        // Tapping tv_publish switches back to the tab where user 2 has nothing, so the empty image
        // returns.
        AudioPlayerTest.tap(a.findViewById(R.id.tv_publish));
        assertTrue(TestHost.waitFor(() -> a.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE));

        TestHost.login(3);
        MineRemoteVideoActivity plain = mine();
        AudioPlayerTest.tap(plain.findViewById(R.id.iv_publish));
        assertTrue(TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("只有是名票、艺人和大咖的用户可发布合拍"));
        // A refused user starts nothing, so the for-result queue stays empty.
        assertEquals(null, shadowOf(plain).getNextStartedActivityForResult());
    }
}
