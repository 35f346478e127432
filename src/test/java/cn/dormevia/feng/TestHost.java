package cn.dormevia.feng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.dormevia.feng.tools.DialogUtils;
import cn.dormevia.feng.tools.NotManyTouch;
import cn.dormevia.feng.tools.PayUtils;
import cn.dormevia.feng.tools.PushUtils;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.tools.ShareUtils;
import cn.dormevia.feng.tools.ToastUtil;
import cn.dormevia.feng.tools.UserConfig;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.daoting.lib_audio.media.MusicPlayer;
import com.luck.picture.lib.tools.DoubleUtils;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import standin.backend.BackendStandIn;

/** What the tests and the launcher share: the backend stand-in, and running Android's main looper. */
public final class TestHost {
    private static BackendStandIn backend;
    private static Application process;

    private TestHost() {
    }

    /**
     * The backend stand-in on a free loopback port ("feng.backend" points the app at it), fresh for each
     * test. Robolectric keeps the app's classes between tests, while each test is a new start of the
     * app: so the first call in a test also clears the static state a new process would not have.
     */
    public static synchronized BackendStandIn backend() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != process) {
            process = app;
            if (backend != null) {
                backend.stop();
            }
            backend = BackendStandIn.start();
            clear(UserConfig.class, "sp");
            clear(UserConfig.class, "user");
            UserConfig.init(app);
            clear(ToastUtil.class, "toast");
            clear(DialogUtils.class, "instance");
            clear(EventBus.class, "defaultInstance");
            clear(MusicPlayer.class, "mService");
            clear(ShareUtils.class, "utils");
            clear(PayUtils.class, "utils");
            clear(PushUtils.class, "utils");
            clear(SettingHelper.class, "helper");
            set(NotManyTouch.class, "lastClickTime", -10_000L);
            set(DoubleUtils.class, "lastClickTime", 0L);
            set(FastClickUtil.class, "lastClickTime", -10_000L);
        }
        return backend;
    }

    private static void clear(Class<?> type, String field) {
        set(type, field, null);
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user's tap: the app's double-tap filter (NotManyTouch) keeps its last time statically, so each tap starts it afresh. */
    public static void tap(View view) {
        set(NotManyTouch.class, "lastClickTime", -10_000L);
        view.performClick();
    }

    /** Signs the app in as a seeded user (1 actor, 2 ticket fan, 3 plain), as a finished login leaves it. */
    public static void login(long userId) {
        String token = "test-token-" + userId;
        backend().store().tokens.put(token, userId);
        UserConfig.setToken(token);
        UserConfig.setId(userId);
        UserConfig.setAgree(true);
    }

    /** Runs the main looper, its clock included, until the condition holds; false after ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Runs the main looper for two seconds, so that replies on their way arrive and show. */
    public static void settle() {
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
