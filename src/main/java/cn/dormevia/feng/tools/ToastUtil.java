/*
 * Shows short or long toasts through one shared Toast object. The first call creates it with that
 * call's Context. Later calls only adjust its duration and set new text, whether the message is a
 * string resource id, a CharSequence or a String.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {
    // 自定义 Toast 单例对象
    private static Toast toast;

    // 显示 Toast （短时间，资源 id）
    public static void showShortToast(Context context, @StringRes int message) {
        // Reusing one Toast means a new message updates the same object; the context passed on
        // later calls is not used.
        if (toast == null) {
            toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        } else {
            // Only a long duration is changed; a toast that is already short keeps its setting.
            if (toast.getDuration() == Toast.LENGTH_LONG)
                toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    // 显示 Toast （短时间，文本）
    public static void showShortToast(Context context, CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        } else {
            if (toast.getDuration() == Toast.LENGTH_LONG)
                toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * A String argument selects this overload over the CharSequence one as the more specific type;
     * unlike the others, it also passes the text to makeText.
     */
    public static void showShortToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            if (toast.getDuration() == Toast.LENGTH_LONG)
                toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    // 显示 Toast （长时间，资源 id）
    public static void showLongToast(Context context, @StringRes int message) {
        // Mirrors the short variant: a short duration is lengthened before the text is set and
        // shown.
        if (toast == null) {
            toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        } else {
            if (toast.getDuration() == Toast.LENGTH_SHORT)
                toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setText(message);
        toast.show();
    }

    // 显示 Toast （长时间，文本）
    public static void showLongToast(Context context, CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        } else {
            if (toast.getDuration() == Toast.LENGTH_SHORT)
                toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setText(message);
        toast.show();
    }

    public static void showLongToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        } else {
            if (toast.getDuration() == Toast.LENGTH_SHORT)
                toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.setText(message);
        toast.show();
    }

}
