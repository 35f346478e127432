/*
 * Exercises the reviewer's side of an invitation through three screens: the comment list, the
 * publish screen that attaches a picked video, and the refusal screen. Both tests start from
 * invitation 1 in the backend store and log in as user 1. They wait for the list to show one row,
 * then build the next screen from the intent that the row's button started for a result. The same
 * invitation map is read again after each action to confirm what reached the backend. Finally the
 * result is handed back to the list, which is then expected to hold no rows.
 */
package cn.dormevia.feng.video;

import static cn.dormevia.feng.video.VideoDetailTest.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.MyCommentActivity;
import cn.dormevia.feng.activity.PublishVideoCommentActivity;
import cn.dormevia.feng.activity.RefundCommentActivity;
import cn.dormevia.feng.adapter.MyCommentAdapter;

@RunWith(RobolectricTestRunner.class)
public class PublishCommentTest {

    /**
     * Every click in these tests goes through here, so later() always runs before the click is
     * performed.
     */
    static void tap(View v) {
        later();
        v.performClick();
    }

    /** Picks a video of the given size through the screen's chooser, as the picker hands it back. */
    static void pick(Activity a, String w, String h) throws Exception {
        // pick runs twice within one test, so the static timestamp is zeroed (null target, since
        // the field is static) before each tap; otherwise the second chooser click could fall
        // inside the guard.
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime"); // PictureSelector's own 800 ms guard
        last.setAccessible(true);
        last.setLong(null, 0);
        tap(a.findViewById(R.id.iv_add_video));
        // The add button opens a chooser dialog, and its ll_img_text entry is the one that starts
        // the gallery for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_img_text).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, gallery.requestCode);
        File f = File.createTempFile("pick", ".mp4");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        // The shadow retriever answers with the width, height and rotation registered for this
        // path. So w and h decide the layout: 1920 by 1080 shows cv_video_hor, and 1080 by 1920
        // shows cv_video_ver.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, w);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, h);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // A frame registered at time 1 gives the screen an 8 by 8 bitmap to take as a cover; the
        // publish test later expects commentIndexPic to be non-empty.
        ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        // The plain path and the Android Q path both point at the same file, so whichever one the
        // screen reads resolves to it.
        m.setAndroidQToPath(f.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(m);
        // The result is sent against the intent the screen started, with the selection list under
        // the library's result key, as the picker itself returns it.
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
    }

    @Test
    public void invitedReviewerPicksAVideoAndPublishesTheComment() throws Exception {
        Map<String, Object> invitation = TestHost.backend().store().get("invitations", 1);
        TestHost.login(1);
        Activity list = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        MyCommentAdapter rows = (MyCommentAdapter) ((RecyclerView) list.findViewById(R.id.rv)).getAdapter();
        assertTrue(TestHost.waitFor(() -> rows.getData().size() == 1));
        VideoListTest.rows(list.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.tv_comment_number).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(PublishVideoCommentActivity.class.getName(), open.intent.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(PublishVideoCommentActivity.class, open.intent).setup().get();
        assertEquals("30", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
        pick(a, "1920", "1080");
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_video_hor).getVisibility());
        // Deleting the landscape clip is expected to hide the whole video area and bring back the
        // add button.
        tap(a.findViewById(R.id.iv_delete_hor));
        assertEquals(View.GONE, a.findViewById(R.id.cl_video).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add_video).getVisibility());
        // With no video attached, publishing must open no new dialog, so the latest dialog has to
        // be the very same object afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(a.findViewById(R.id.tv_publish));
        assertSame(before, ShadowDialog.getLatestDialog());

        pick(a, "1080", "1920");
        assertEquals(View.VISIBLE, a.findViewById(R.id.cv_video_ver).getVisibility());
        tap(a.findViewById(R.id.tv_publish));
        // Publishing with a video opens a confirm dialog, and its ok button sends the comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(TestHost.waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
        // The store then holds state 1 and commentVideoType 1 for the invitation.
        assertEquals(1L, invitation.get("state"));
        assertEquals(1L, invitation.get("commentVideoType"));
        assertFalse(((String) invitation.get("commentIndexPic")).isEmpty());

        // Once RESULT_OK is handed back, the list is expected to drop the answered invitation.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertTrue(TestHost.waitFor(() -> rows.getData().isEmpty()));
    }

    @Test
    public void refusalNeedsAReasonReachesTheBackendAndIsRefusedOnceDone() {
        Map<String, Object> invitation = TestHost.backend().store().get("invitations", 1);
        TestHost.login(1);
        Activity list = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        MyCommentAdapter rows = (MyCommentAdapter) rv.getAdapter();
        assertTrue(TestHost.waitFor(() -> rows.getData().size() == 1));
        VideoListTest.rows(rv).getChildAt(0).findViewById(R.id.tv_refund).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity a = Robolectric.buildActivity(RefundCommentActivity.class, open).setup().get();
        // Publishing with an empty reason must leave state at 0 and keep the screen open.
        // TestHost.settle() runs first so that a request, had one been sent, would already show in
        // the store.
        tap(a.findViewById(R.id.tv_publish));
        TestHost.settle();
        assertEquals(0L, ((Number) invitation.get("state")).longValue());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_input)).setText("近期档期太满");
        tap(a.findViewById(R.id.tv_publish));
        assertTrue(TestHost.waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A refusal stores state 2 and keeps the typed reason as the content.
        assertEquals(2L, invitation.get("state"));
        assertEquals("近期档期太满", invitation.get("content"));
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(TestHost.waitFor(() -> rows.getData().isEmpty()));
        // The list's tv_refund switches it to refused invitations, where the reason text is
        // expected to appear in a row.
        TestHost.tap(list.findViewById(R.id.tv_refund));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(VideoListTest.rows(rv)).contains("近期档期太满")));

        // A second refusal screen built from the same intent targets the already refused
        // invitation. The backend answers with the already-handled toast, and the screen stays
        // open.
        Activity again = Robolectric.buildActivity(RefundCommentActivity.class, open).setup().get();
        ((EditText) again.findViewById(R.id.et_input)).setText("再拒一次");
        tap(again.findViewById(R.id.tv_publish));
        assertTrue(TestHost.waitFor(() -> "该邀请已处理".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }
}
