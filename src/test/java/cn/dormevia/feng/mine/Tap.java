package cn.dormevia.feng.mine;

import android.view.View;

import java.lang.reflect.Field;

import cn.dormevia.feng.tools.NotManyTouch;

/** A user's tap: the app's double-tap filter keeps its time across tests, so each tap starts it afresh. */
final class Tap {
    private Tap() {
    }

    static void on(View view) {
        try {
            Field last = NotManyTouch.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }
}
