/*
 * Static helpers shared across the app, gathered in one companion object. They turn request
 * objects into sorted field maps, hash strings, and format numbers, prices and times as display
 * text. They also toggle the status-bar icon colour, apply a cached title font, box-blur bitmaps,
 * and open vendor permission screens with a fallback to the system app-details page. Only the
 * typeface cache and the three display-size fields hold state, and nothing here sets those size
 * fields.
 */
package cn.dormevia.feng.tools

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.TextView
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.util.TreeMap

class CommonUtils {
    companion object {
        /** Set by MyApplication.onCreate. */
        @JvmField
        var DISPLAY_WIDTH = 0
        @JvmField
        var DISPLAY_HEIGHT = 0
        @JvmField
        var STATUS_BAR_HEIGHT = 0

        /**
         * Loaded on the first initTextStyle call with a non-null context, then reused so the font
         * asset is read only once.
         */
        private var titleTypeface: Typeface? = null

        /**
         * The non-null fields of param and of its superclasses (BaseParam's sign and version
         * included) in a TreeMap by field name. T is the map type the receiver asks for (an
         * ApiHelper method, BaseParam.sign, or a cast): the values are the fields' own objects,
         * which Retrofit sends in their string form.
         */
        @JvmStatic
        fun <T : Map<String, *>> getMapParams(param: Any): T {
            // A TreeMap keeps the keys in alphabetical order, so the map iterates in the same
            // order for the same set of fields.
            val map = TreeMap<String, Any>()
            // Walks from the runtime class up through each superclass and stops before Object, so
            // inherited fields are collected too.
            var c: Class<*>? = param.javaClass
            while (c != null && c != Any::class.java) {
                for (f in c.declaredFields) {
                    // Skips static constants and compiler-made fields, such as a Kotlin companion
                    // reference, so they never become keys.
                    if (Modifier.isStatic(f.modifiers) || f.isSynthetic) continue
                    f.isAccessible = true
                    // Fields whose value is null are left out, so an unset field adds no key at
                    // all.
                    val value = f.get(param) ?: continue
                    // The subclass is read first, so if a superclass declares a field of the same
                    // name, the subclass's value wins.
                    if (!map.containsKey(f.name)) map[f.name] = value
                }
                c = c.superclass
            }
            // The cast is unchecked. It only holds if the requested T is a type a TreeMap<String,
            // Any> can be, such as Map<String, Any>.
            @Suppress("UNCHECKED_CAST")
            return map as T
        }

        /** Lowercase hex MD5 of the UTF-8 bytes; "" for null or empty. */
        fun md5(string: String?): String {
            // Returns early, so MessageDigest never sees empty input. Note that md5("") and
            // md5(null) both give "", not the hash of the empty string.
            if (string.isNullOrEmpty()) return ""
            val digest = MessageDigest.getInstance("MD5").digest(string.toByteArray(Charsets.UTF_8))
            // Each byte is formatted as two lowercase hex digits, padding a leading zero, so the
            // result is always 32 characters long.
            return digest.joinToString("") { "%02x".format(it) }
        }

        /**
         * Accepts exactly 11 digits, starting with 1 and then 3 to 9. For example, "13812345678"
         * passes, while "12812345678" and "+8613812345678" fail.
         */
        @JvmStatic
        fun isMobileNum(mobile: String?): Boolean =
            mobile != null && Regex("^1[3-9]\\d{9}$").matches(mobile)

        /** Counts from 10000 up as "1.2w"; anything that is not a number shows as "0". */
        fun formatBigNum(num: String?): String {
            // Input such as "abc", "" or null gives "0". Negative values are below 10000, so they
            // come back unchanged.
            val n = num?.toBigDecimalOrNull() ?: return "0"
            // Values under 10000 keep their original text form, so "12.50" stays "12.50".
            if (n < BigDecimal(10000)) return n.toPlainString()
            // Division by 10000 is always exact. The scale of 1 with DOWN truncates: "12345"
            // becomes 1.2345, then 1.2, shown as "1.2w". "19999" gives "1.9w", and "20000" gives
            // 2.0, stripped to "2w".
            return n.divide(BigDecimal(10000)).setScale(1, RoundingMode.DOWN)
                .stripTrailingZeros().toPlainString() + "w"
        }

        /** "12.50" -> "12.5", "3.00" -> "3"; null -> "0". */
        fun deleteRMBZero(price: Any?): String {
            // Uses toString of whatever is passed, so numbers and strings are both accepted.
            val s = price?.toString() ?: return "0"
            // Text that does not parse as a number, such as "¥12", is returned unchanged.
            // toPlainString avoids the exponent form that stripTrailingZeros can give, such as
            // "1E+2" for "100".
            return s.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: s
        }

        /** Seconds as "mm:ss". */
        fun getMinsSecond(seconds: Long): String = "%02d:%02d".format(seconds / 60, seconds % 60)

        /** Seconds to milliseconds. */
        fun getTime(seconds: Long): Long = seconds * 1000

        /** Milliseconds as "HH:mm:ss". */
        fun getCountDown(millis: Long): String {
            // Integer division drops the leftover milliseconds, so 1999 ms shows as one second.
            val s = millis / 1000
            // Hours are not capped at 24. For example, 3725000 ms is s = 3725, shown as
            // "01:02:05", and 90000 s shows as "25:00:00".
            return "%02d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
        }

        /**
         * Gives "" when the package has no versionName. The lookup is for the app's own package.
         */
        fun getAppVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

        /** light = dark status-bar icons, for a light background. */
        fun setStatusBarLight(activity: Activity, window: Window, light: Boolean) {
            // Reads the current flags first, so only the light-status-bar bit changes and any
            // other system UI flags already set are kept.
            val flags = window.decorView.systemUiVisibility
            window.decorView.systemUiVisibility =
                if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        /** Gives the text views the app's title font, assets/font/syst.ttf (as SearchActivity uses). */
        @JvmStatic
        fun initTextStyle(context: Context?, vararg textViews: TextView?) {
            // With a null context, the views are left untouched, because the font cannot be
            // loaded.
            if (context == null) return
            val tf = titleTypeface
                ?: Typeface.createFromAsset(context.assets, "font/syst.ttf").also { titleTypeface = it }
            // Null entries in the vararg are skipped.
            for (tv in textViews) tv?.typeface = tf
        }

        /** A blurred copy of the bitmap: one horizontal and one vertical box pass of the radius. */
        fun fastblur(context: Context, sentBitmap: Bitmap?, radius: Int): Bitmap? {
            // A null bitmap or a radius below 1 returns the same object unchanged, not a copy.
            if (sentBitmap == null || radius < 1) return sentBitmap
            // Works on a mutable copy, so the caller's bitmap is never modified. A bitmap with no
            // known config is copied as ARGB_8888.
            val bitmap = sentBitmap.copy(sentBitmap.config ?: Bitmap.Config.ARGB_8888, true)
            val w = bitmap.width
            val h = bitmap.height
            val pix = IntArray(w * h)
            val tmp = IntArray(w * h)
            bitmap.getPixels(pix, 0, w, 0, 0, w, h)
            // First pass: each of the h rows is a line of w pixels 1 apart, blurred from pix into
            // tmp.
            boxBlur(pix, tmp, h, w, radius, w, 1)
            // Second pass: each of the w columns is a line of h pixels w apart, read from tmp and
            // written back into pix. Together the two passes approximate a square box blur.
            boxBlur(tmp, pix, w, h, radius, 1, w)
            bitmap.setPixels(pix, 0, w, 0, 0, w, h)
            return bitmap
        }

        /**
         * Slides a window of 2r+1 samples along each line and keeps a running sum per channel, so
         * each output pixel costs one subtraction and one addition, whatever the radius.
         */
        private fun boxBlur(src: IntArray, dst: IntArray, lines: Int, len: Int, r: Int, lineStep: Int, step: Int) {
            val div = 2 * r + 1
            for (l in 0 until lines) {
                val base = l * lineStep
                val sum = IntArray(4)
                // Seeds the window for i = 0. Indices outside the line are clamped to the edge, so
                // the edge pixel repeats. With r = 1 the window holds pixels 0, 0 and 1.
                for (i in -r..r) add(sum, src[base + i.coerceIn(0, len - 1) * step], 1)
                for (i in 0 until len) {
                    // Each channel is the window sum divided by 2r+1, truncated. The four channels
                    // are packed back into ARGB order.
                    dst[base + i * step] =
                        (sum[0] / div shl 24) or (sum[1] / div shl 16) or (sum[2] / div shl 8) or (sum[3] / div)
                    // Moves the window one step: drops index i-r (clamped to 0) and adds i+r+1
                    // (clamped to the last index). With r = 1, the window for i = 1 becomes pixels
                    // 0, 1 and 2.
                    add(sum, src[base + (i - r).coerceAtLeast(0) * step], -1)
                    add(sum, src[base + (i + r + 1).coerceAtMost(len - 1) * step], 1)
                }
            }
        }

        private fun add(sum: IntArray, p: Int, sign: Int) {
            // ushr shifts the alpha in as an unsigned value, so an opaque pixel gives 255, not a
            // negative number from sign extension.
            sum[0] += sign * (p ushr 24)
            sum[1] += sign * (p shr 16 and 0xff)
            sum[2] += sign * (p shr 8 and 0xff)
            sum[3] += sign * (p and 0xff)
        }

        /**
         * Opens a vendor permission editor for this package, falling back to the system
         * app-details page where that screen cannot be found.
         */
        fun gotoMiuiPermission(context: Context) {
            startOrAppDetails(
                context, Intent("miui.intent.action.APP_PERM_EDITOR")
                    .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    .putExtra("extra_pkgname", context.packageName)
            )
        }

        /**
         * Opens a vendor security screen for this package, falling back to the system app-details
         * page where it cannot be found.
         */
        fun gotoMeizuPermission(context: Context) {
            startOrAppDetails(
                context, Intent("com.meizu.safe.security.SHOW_APPSEC")
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra("packageName", context.packageName)
            )
        }

        /**
         * Opens a vendor permission manager by its component, falling back to the system
         * app-details page where it cannot be found.
         */
        fun gotoHuaweiPermission(context: Context) {
            startOrAppDetails(
                context, Intent().setComponent(
                    ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                )
            )
        }

        /** The vendor screen, or the system's app details page where the vendor screen is absent. */
        private fun startOrAppDetails(context: Context, intent: Intent) {
            // Only ActivityNotFoundException triggers the fallback. A SecurityException from a
            // protected vendor screen is not caught.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // The fallback uses a "package:" uri for this app. It is not guarded, so a failure
                // here reaches the caller.
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                )
            }
        }
    }
}
