/*
 * Robolectric tests of app start-up: the splash screen's update dialog, with its browser link,
 * download, install and cancel, and the privacy dialog MainActivity shows, whose agree and cancel
 * buttons decide whether MyApplication gets its API object. Before launching anything, each test
 * reaches TestHost.backend(). The update test edits the backend's first versions record, so the
 * dialog's text comes from that record. The privacy test also checks that once the user has
 * agreed, a later MainActivity shows no dialog.
 */
package cn.dormevia.feng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

import cn.dormevia.feng.MyApplication;
import cn.dormevia.feng.R;
import cn.dormevia.feng.TestHost;
import cn.dormevia.feng.activity.AgreementActivity;
import cn.dormevia.feng.activity.MainActivity;
import cn.dormevia.feng.activity.SplashActivity;
import cn.dormevia.feng.tools.FileUtils;
import cn.dormevia.feng.widget.dialog.UpDateDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void newerVersionOffersDownloadInstallBrowserAndCancelGoesHome() throws ReflectiveOperationException {
        // Version record 1 is edited before the splash is built, so the update check that follows
        // sees the new number and content.
        TestHost.backend().store().get("versions", 1).put("versionNo", "1.2.11");
        TestHost.backend().store().get("versions", 1).put("content", "新版本上线");
        Application app = RuntimeEnvironment.getApplication();
        // Storage write permission is granted up front, as the download writes the file whose
        // length is checked through FileUtils.getPath().
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric starts no bound service itself: hand FileDownloader its download service. That service runs in
        // a process of its own, so the context it holds is not the app's: the splash comes before MyApplication.init().
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // APP_CONTEXT is a static field, hence the null target passed to set; setAccessible lets
        // the test write it whatever its access.
        Field context = FileDownloadHelper.class.getDeclaredField("APP_CONTEXT");
        context.setAccessible(true);
        context.set(null, null);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The update dialog appears asynchronously, so the test waits until the latest dialog is
        // an UpDateDialog before reading its views.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpDateDialog));
        Dialog update = ShadowDialog.getLatestDialog();
        TextView content = update.findViewById(R.id.content);
        assertTrue(content.getText().toString().startsWith("新版本上线"));

        // The content text carries clickable spans; clicking the first must start an intent whose
        // data is the package URL under the backend's base URL.
        Spanned text = (Spanned) content.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(TestHost.backend().baseUrl() + "files/feng-1.2.10.apk", browser.getDataString());

        // Pressing update starts the download; the same button's label then turns to the install
        // text, the progress view shows the updating prefix, and the downloaded file must be
        // non-empty.
        update.findViewById(R.id.btn_update).performClick();
        TextView progress = update.findViewById(R.id.progress_tv);
        TextView button = update.findViewById(R.id.btn_update);
        assertTrue(TestHost.waitFor(() -> "安装".contentEquals(button.getText())));
        assertTrue(progress.getText().toString().startsWith("正在更新..."));
        assertTrue(new File(FileUtils.getPath()).length() > 0);

        // Package installs are allowed before the click, and the intent started from the splash
        // must carry the APK MIME type.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        button.performClick();
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Cancel leads on to MainActivity and finishes the splash.
        update.findViewById(R.id.cancel_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Both links in the privacy text are followed. Each starts an AgreementActivity built from
     * that intent, whose WebView must load HTML containing the text for the agreement picked by
     * the intent's code extra.
     */
    @Test
    public void privacyLinksShowAgreementsAgreeSetsUpAndLaterStartAsksNoMore() {
        // No user is logged in, and the backend is all that is prepared before MainActivity's
        // first launch shows the privacy dialog.
        TestHost.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView words = main.getDialog().findViewById(R.id.warn_content_tv);
        Spanned text = (Spanned) words.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(words);
            Intent intent = shadowOf(main).getNextStartedActivity();
            AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            WebView web = agreement.findViewById(R.id.web_view);
            // The agreement HTML arrives asynchronously, so the test waits for any
            // loadDataWithBaseURL call before checking its data.
            assertTrue(TestHost.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
            String expected = "1003002".equals(intent.getStringExtra("code")) ? "我们只收集提供服务所需的信息" : "使用本应用即表示同意本协议";
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(expected));
        }

        // Agreeing must set up the application's API object, hide the dialog and leave
        // MainActivity open.
        main.getDialog().findViewById(R.id.warn_agree_tv).performClick();
        assertNotNull(((MyApplication) RuntimeEnvironment.getApplication()).getApi());
        assertTrue(!main.getDialog().isShowing() && !main.isFinishing());

        // A second MainActivity in the same test gets no dialog, so the agreement outlasts the
        // first screen.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(later.getDialog());
    }

    /**
     * The reverse of agreeing: cancelling finishes MainActivity and leaves MyApplication's API
     * null.
     */
    @Test
    public void cancellingThePrivacyDialogClosesTheApp() {
        TestHost.backend();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getDialog().findViewById(R.id.warn_cancel_tv).performClick();
        assertTrue(main.isFinishing());
        assertNull(((MyApplication) RuntimeEnvironment.getApplication()).getApi());
    }
}
