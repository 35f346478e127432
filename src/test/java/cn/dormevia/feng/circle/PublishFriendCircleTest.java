/*
 * Drives the circle-post publishing screens under Robolectric against the store behind TestHost's
 * backend, with TestHost logging in as user 3. The first test publishes a two-picture post from
 * the feed, finds it in the feed and in the user's own posts, opens its detail and deletes it
 * there. The second test opens the publish screen directly in video mode and checks the stored
 * row. Both tests get their media through the static pick helper, which answers the picker's start
 * request with small temporary files. Each test checks its result by reading the last row of the
 * "posts" table.
 */
package cn.dormevia.feng.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.FriendCircleActivity;
import cn.dormevia.feng.activity.FriendCircleDetailActivity;
import cn.dormevia.feng.activity.MineFriendCircleActivity;
import cn.dormevia.feng.activity.PublishFriendCircleActivity;
import cn.dormevia.feng.adapter.FriendCircleAdapter;
import cn.dormevia.feng.adapter.MineFriendCircleAdapter;
import standin.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class PublishFriendCircleTest {

    /** Taps the screen's picker entry, then hands back new files as PictureSelector's result (video files get metadata). */
    static void pick(Activity a, View entry, String... kinds) throws Exception {
        // Tapping the entry only shows a dialog; clicking its ll_img_text item is what starts the
        // picker activity for result.
        TestHost.tap(entry);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_img_text).performClick();
        // The screen may start more than one activity for result, so the queue is drained until
        // the one with PictureConfig.CHOOSE_REQUEST turns up; if none does, pick is null and the
        // assertion below fails.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        while (pick != null && pick.requestCode != PictureConfig.CHOOSE_REQUEST) {
            pick = shadowOf(a).getNextStartedActivityForResult();
        }
        assertNotNull(pick);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String kind : kinds) {
            // Any kind starting with "video" gets an .mp4 file and any other kind a .png; the
            // three bytes only make the file non-empty.
            File f = File.createTempFile("pick", kind.startsWith("video") ? ".mp4" : ".png");
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            if (kind.startsWith("video")) {
                // Width and height are read from the kind string split at 'x', so a video kind
                // without that suffix would fail on wh[1].
                String[] wh = kind.substring(6).split("x");
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
                ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                // Registers an 8x8 bitmap as this path's frame at time -1 and at time 1, so a
                // frame request at either time returns an image.
                for (long t : new long[]{-1, 1}) ShadowMediaMetadataRetriever.addFrame(f.getPath(), t, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            }
            LocalMedia m = new LocalMedia();
            // Both path fields point at the same file, so the screen finds it whichever field it
            // reads.
            m.setPath(f.getPath());
            m.setAndroidQToPath(f.getPath());
            picked.add(m);
        }
        // The result is delivered against the picker's own intent, the way PictureSelector would
        // return RESULT_OK with the selection list.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    @Test
    public void picturesPostIsPublishedShowsInFeedAndMinePostsAndIsDeleted() throws Exception {
        // The store is taken first so that later checks can read and clean the rows the screens
        // write.
        Store s = TestHost.backend().store();
        TestHost.login(3);
        Activity feed = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        TestHost.tap(feed.findViewById(R.id.iv_publish));
        // The publish icon shows a chooser dialog; its ll_img_text item opens the publish screen
        // with type 0, where the video test below uses 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_img_text).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("type", -1));

        Activity a = Robolectric.buildActivity(PublishFriendCircleActivity.class, open).setup().get();
        // With no text and no pictures, tapping publish must not raise a new dialog; assertSame
        // compares against the dialog that was latest before the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        TestHost.tap(a.findViewById(R.id.tv_publish));
        assertSame(before, ShadowDialog.getLatestDialog());

        // laidOut lays the grid out so that child 0, the cell holding the add button, exists.
        RecyclerView grid = FriendCircleTest.laidOut(a, R.id.rv_photo);
        pick(a, grid.getChildAt(0).findViewById(R.id.iv_video), "a", "b");
        // Two picked images plus the add cell give 3 grid items.
        assertEquals(3, grid.getAdapter().getItemCount());

        ((EditText) a.findViewById(R.id.et_input)).setText("新戏开排");
        TestHost.tap(a.findViewById(R.id.tv_publish));
        // The confirm dialog's ok starts the upload; waitFor then polls until the screen finishes
        // itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The newest post is the last row, and its comma-joined files field holds one entry per
        // picked image, 2 here.
        Map<String, Object> post = s.t("posts").get(s.t("posts").size() - 1);
        assertEquals("新戏开排", post.get("content"));
        assertEquals(2, ((String) post.get("files")).split(",").length);

        // A fresh feed reloads from the store and must list the new post first.
        Activity feed2 = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
        FriendCircleAdapter rows = (FriendCircleAdapter) ((RecyclerView) feed2.findViewById(R.id.rv)).getAdapter();
        assertTrue(TestHost.waitFor(() -> !rows.getData().isEmpty() && "新戏开排".equals(rows.getData().get(0).getContent())));

        TestHost.tap(feed2.findViewById(R.id.ll_mine_publish));
        Intent minePosts = shadowOf(feed2).getNextStartedActivity();
        assertEquals(MineFriendCircleActivity.class.getName(), minePosts.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(MineFriendCircleActivity.class, minePosts).setup().get();
        RecyclerView rv = mine.findViewById(R.id.rv);
        MineFriendCircleAdapter mineRows = (MineFriendCircleAdapter) rv.getAdapter();
        assertTrue(TestHost.waitFor(() -> !mineRows.getData().isEmpty() && "新戏开排".equals(mineRows.getData().get(0).getContent())));
        // The row's ll_root click opens the post detail.
        FriendCircleTest.laidOut(mine, R.id.rv).getChildAt(0).findViewById(R.id.ll_root).performClick();
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(FriendCircleDetailActivity.class.getName(), detail.getComponent().getClassName());

        FragmentActivity d = (FragmentActivity) Robolectric.buildActivity(FriendCircleDetailActivity.class, detail).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(d.getWindow().getDecorView()).contains("新戏开排")));
        // The more button shows a DialogFragment tagged "delete" only after settle runs the
        // pending work; its photograph item is the delete action, which then asks for
        // confirmation.
        TestHost.tap(d.findViewById(R.id.iv_more));
        TestHost.settle();
        DialogFragment menu = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("delete");
        menu.getDialog().findViewById(R.id.photograph).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(d::isFinishing));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The id kept from the stored row must no longer resolve once the detail screen reports
        // success.
        assertNull(s.get("posts", ((Number) post.get("id")).longValue()));
    }

    @Test
    public void videoPostUploadsItsCoverAndVideoThenPublishes() throws Exception {
        Store s = TestHost.backend().store();
        TestHost.login(3);
        // Type 1 puts the screen in video mode without going through the feed's chooser.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishFriendCircleActivity.class).putExtra("type", 1);
        Activity a = Robolectric.buildActivity(PublishFriendCircleActivity.class, open).setup().get();
        pick(a, a.findViewById(R.id.iv_add_video), "video720x1280");
        // Once a video is picked, the cv_video_ver card must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_video_ver).getVisibility());

        TestHost.tap(a.findViewById(R.id.tv_publish));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        // Both type and videoType must be 1. files must end in the .mp4 name, and indexPic must be
        // non-empty, so a cover was uploaded besides the video.
        Map<String, Object> post = s.t("posts").get(s.t("posts").size() - 1);
        assertEquals(1L, ((Number) post.get("type")).longValue());
        assertEquals(1L, ((Number) post.get("videoType")).longValue());
        assertTrue(((String) post.get("files")).endsWith(".mp4"));
        assertTrue(((String) post.get("indexPic")).length() > 0);
        // Removing the row keeps later tests that read the last post from finding this one.
        s.t("posts").remove(post);
    }
}
