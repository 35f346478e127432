/*
 * Robolectric tests of audio playback and its side screens. They cover the playing queue with
 * lyrics, play and pause, next and previous, likes and collections, comments and replies, the
 * reward and paid-download dialogs, and the free download of an audio with its listing, local play
 * and deletion. The static helpers here are also used by ChorusTest and DuetTest. They rebuild the
 * music service binding, open the player, space taps past the click throttle, click inside list
 * rows, read served bytes and check that a backend relation toggles. setUp prepares the backend
 * and the music service before each test, and every test logs a user in through TestHost.login.
 */
package cn.dormevia.feng.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AudioCommentActivity;
import cn.dormevia.feng.activity.AudioPlayingActivity;
import cn.dormevia.feng.activity.CommentReplyActivity;
import cn.dormevia.feng.activity.MyDownloadActivity;
import cn.dormevia.feng.tools.NotManyTouch;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.widget.LrcView;

import com.daoting.lib_audio.media.MusicPlayer;
import com.daoting.lib_audio.service.MediaService;
import com.daoting.lib_audio.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /**
     * The host's part: binding reaches the music module's service, every track plays for 10 minutes, and the
     * process-wide singletons start afresh as in a new process (click timer, SettingHelper's files).
     */
    public static void musicService() {
        Application app = RuntimeEnvironment.getApplication();
        // MusicPlayer.mService is static, so clearing it keeps a service from an earlier test from
        // being reused by the next bind.
        MusicPlayer.mService = null;
        // At -500 ms, the last click lies at least half a second before a tap at any non-negative
        // clock time, so a test's first tap is not dropped.
        ReflectionHelpers.setStaticField(NotManyTouch.class, "lastClickTime", -500L);
        ReflectionHelpers.setStaticField(SettingHelper.class, "helper", null);
        // The service is created here and its binder registered for MediaService's component, so a
        // bindService from the app connects to this very instance.
        MediaService service = Robolectric.buildService(MediaService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), service.onBind(null));
        // Every media source reports a 600000 ms duration, which the player shows as 10:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * Builds AudioPlayingActivity through setup() with page 1, a fixed title and the given type
     * and id; the tests here pass id 1 and type 0.
     */
    static AudioPlayingActivity open(long id, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayingActivity.class)
                .putExtra("page", 1).putExtra("type", type).putExtra("title", "经典唱段").putExtra("id", id);
        return Robolectric.buildActivity(AudioPlayingActivity.class, intent).setup().get();
    }

    /** Lays the list out and clicks the view viewId of row position. */
    static void clickRow(RecyclerView rv, int position, int viewId) {
        // A RecyclerView creates no view holders until it is measured and laid out; 1080 by 5000
        // px leaves room for the rows clicked here, so the holder lookup finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** The bytes served at a URL. */
    static byte[] served(String url) throws java.io.IOException {
        // The stream is read to its end and closed by try-with-resources, even if reading throws.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A tap a second after the last one, as the screens drop taps closer than half a second (NotManyTouch). */
    static void tap(View view) {
        // Advancing the main looper's clock by 600 ms first clears the 500 ms gap and also runs
        // any tasks posted within that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
    }

    /** Clicks view and waits for the stand-in's relation (likes, collections) to flip, as earlier tests may have set it. */
    static void flips(String relation, long userId, long type, long objectId, Runnable click) {
        // The relation is read before the click, so either starting state passes and only a change
        // is required; the arguments are user id, type and object id.
        boolean before = TestHost.backend().store().has(relation, userId, type, objectId);
        click.run();
        assertTrue(TestHost.waitFor(() -> TestHost.backend().store().has(relation, userId, type, objectId) != before));
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so the equals and contains checks on
        // its result don't throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Before
    public void setUp() {
        TestHost.backend();
        musicService();
    }

    /**
     * Audio 1 is played as user 3. The test checks the title, the lyrics moving, the 10:00
     * duration, pause and resume, a round trip through next and previous, like and collection
     * toggles on type 1 object 1, and that share opens a dialog.
     */
    @Test
    public void playsTheQueueWithLyricsFollowingAndLikesAndCollects() {
        TestHost.login(3);
        AudioPlayingActivity a = open(1, 0);
        assertTrue(TestHost.waitFor(MusicPlayer::isPlaying));
        TextView title = a.findViewById(R.id.tv_audio_title);
        assertEquals("海岛冰轮初转腾", title.getText().toString());
        LrcView lrc = a.findViewById(R.id.id_lrc_view);
        // The lyrics are read through reflection: rows must load and the current row must move
        // past 0, showing that the view follows playback.
        assertTrue(TestHost.waitFor(() -> ReflectionHelpers.getField(lrc, "mLrcRows") != null));
        assertTrue(TestHost.waitFor(() -> (int) ReflectionHelpers.getField(lrc, "mCurRow") > 0));
        assertEquals("10:00", ((TextView) a.findViewById(R.id.music_duration)).getText().toString());
        // Played time must read as minutes and seconds below ten minutes, such as 00:03.
        assertTrue(((TextView) a.findViewById(R.id.music_duration_played)).getText().toString().matches("0\\d:\\d\\d"));

        tap(a.findViewById(R.id.playing_play));
        assertFalse(MusicPlayer.isPlaying());
        tap(a.findViewById(R.id.playing_play));
        assertTrue(MusicPlayer.isPlaying());

        // Next must change the title while playback goes on, and previous must bring back the
        // first track.
        tap(a.findViewById(R.id.playing_next));
        assertTrue(TestHost.waitFor(() -> !title.getText().toString().equals("海岛冰轮初转腾") && MusicPlayer.isPlaying()));
        tap(a.findViewById(R.id.playing_pre));
        assertTrue(TestHost.waitFor(() -> title.getText().toString().equals("海岛冰轮初转腾") && MusicPlayer.isPlaying()));

        flips("likes", 3, 1, 1, () -> tap(a.findViewById(R.id.tv_give_the_thumbs_up)));
        flips("collections", 3, 1, 1, () -> tap(a.findViewById(R.id.tv_collection)));

        tap(a.findViewById(R.id.tv_share));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * As user 3, the test opens the comment screen from the player, posts a comment, and replies
     * to the first row on the reply screen.
     */
    @Test
    public void commentsListAddAndReply() {
        TestHost.login(3);
        AudioPlayingActivity player = open(1, 0);
        assertTrue(TestHost.waitFor(() -> "海岛冰轮初转腾".equals(((TextView) player.findViewById(R.id.tv_audio_title)).getText().toString())));
        tap(player.findViewById(R.id.tv_comment));
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(AudioCommentActivity.class.getName(), intent.getComponent().getClassName());
        AudioCommentActivity c = Robolectric.buildActivity(AudioCommentActivity.class, intent).setup().get();
        TextView title = c.findViewById(R.id.tv_title);
        assertTrue(TestHost.waitFor(() -> title.getText().toString().startsWith("评论（")));
        // Every non-digit is stripped, so a title such as 评论（3） yields 3, the count before
        // posting.
        int before = Integer.parseInt(title.getText().toString().replaceAll("\\D", ""));
        // A tap with the field empty must be refused with a prompt toast before the real comment
        // is sent.
        tap(c.findViewById(R.id.iv_comment));
        assertEquals("请输入评论", toast());
        ((EditText) c.findViewById(R.id.et_comment)).setText("唱得好");
        tap(c.findViewById(R.id.iv_comment));
        // The count must rise by exactly one, which also shows the first post was not sent.
        assertTrue(TestHost.waitFor(() -> title.getText().toString().equals("评论（" + (before + 1) + "）")));
        RecyclerView rv = c.findViewById(R.id.rv_comment);
        assertTrue(TestHost.texts(rv).contains("唱得好"));

        clickRow(rv, 0, R.id.cl_item);
        Intent replyIntent = shadowOf(c).getNextStartedActivity();
        CommentReplyActivity r = Robolectric.buildActivity(CommentReplyActivity.class, replyIntent).setup().get();
        ((EditText) r.findViewById(R.id.et_reply)).setText("谢谢");
        tap(r.findViewById(R.id.iv_comment));
        assertTrue(TestHost.waitFor(() -> TestHost.texts(r.findViewById(R.id.rv_reply)).contains("谢谢")));
    }

    /**
     * User 3 cannot pay. The reward dialog rejects an empty amount and a leading zero, then 5
     * reaches a pay dialog that ends in an insufficient-balance toast. The paid download path ends
     * the same way and writes no wav file.
     */
    @Test
    public void rewardAndBuyToDownloadEndUnpaid() {
        TestHost.login(3);
        AudioPlayingActivity a = open(1, 0);
        assertTrue(TestHost.waitFor(() -> "海岛冰轮初转腾".equals(((TextView) a.findViewById(R.id.tv_audio_title)).getText().toString())));
        tap(a.findViewById(R.id.btn_zs));
        android.app.Dialog reward = ShadowDialog.getLatestDialog();
        tap(reward.findViewById(R.id.tv_step));
        assertEquals("赞赏金额不能为空", toast());
        ((EditText) reward.findViewById(R.id.edt_amount_of_money)).setText("05");
        tap(reward.findViewById(R.id.tv_step));
        assertEquals("赞赏金额首位数字不能是0", toast());
        ((EditText) reward.findViewById(R.id.edt_amount_of_money)).setText("5");
        tap(reward.findViewById(R.id.tv_step));
        // A valid amount replaces the reward dialog with another, so the wait is for the latest
        // dialog to differ from it.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != reward));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay));
        assertTrue(TestHost.waitFor(() -> toast().contains("余额不足")));

        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_download).getVisibility());
        tap(a.findViewById(R.id.iv_download));
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay) != null));
        // The toast is reset so the second balance check cannot pass on the toast left from the
        // reward payment.
        ShadowToast.reset();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay));
        assertTrue(TestHost.waitFor(() -> toast().contains("余额不足")));
        assertFalse(new File(FileUtils.getFileBasePath(a) + "/feng/music/海岛冰轮初转腾.wav").exists());
    }

    /**
     * As user 1, the test downloads audio 1 without any payment step, finds it in
     * MyDownloadActivity, plays it locally, likes it from the list and deletes it.
     */
    @Test
    public void ownAudioDownloadsFreeAndIsListedPlayedAndDeleted() {
        TestHost.login(1);
        AudioPlayingActivity a = open(1, 0);
        assertTrue(TestHost.waitFor(() -> "海岛冰轮初转腾".equals(((TextView) a.findViewById(R.id.tv_audio_title)).getText().toString())));
        tap(a.findViewById(R.id.iv_download));
        assertTrue(TestHost.waitFor(() -> "下载完成".equals(toast())));
        // The file path comes from the first download recorded by SettingHelper, whose singleton
        // musicService cleared before this test.
        String file = SettingHelper.getInstance(a).getDownloadAudios().get(0).getAudioUrl();
        assertTrue(new File(file).exists());

        MyDownloadActivity d = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
        RecyclerView rv = d.findViewById(R.id.rl_live);
        while (shadowOf(d).getNextStartedActivity() != null) ;
        clickRow(rv, 0, R.id.iv_play);
        AudioPlayingActivity local = Robolectric.buildActivity(AudioPlayingActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // Playing from the download list must queue exactly one track.
        assertTrue(TestHost.waitFor(() -> MusicPlayer.getQueueSize() == 1 && MusicPlayer.isPlaying()));
        assertEquals("海岛冰轮初转腾", ((TextView) local.findViewById(R.id.tv_audio_title)).getText().toString());
        flips("likes", 1, 1, 1, () -> clickRow(rv, 0, R.id.iv_like));
        // Deleting must empty the list, show the success toast and remove the file from disk.
        clickRow(rv, 0, R.id.tv_delete);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("删除成功", toast());
        assertFalse(new File(file).exists());
    }
}
