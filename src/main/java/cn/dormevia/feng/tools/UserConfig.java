/*
 * Static store for login and settings values, kept in a private SharedPreferences file named
 * "UserConfig". init must run before any other method, because every accessor dereferences sp.
 * Setters write with apply(), so the in-memory value changes at once and the disk write happens
 * later. Getters fall back to fixed defaults when a key is absent. The LoginBean is stored as Gson
 * JSON and also cached in a static field.
 */
package cn.dormevia.feng.tools;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dormevia.feng.bean.LoginBean;

import com.google.gson.Gson;

public class UserConfig {

    /**
     * Key for the privacy-agreement flag; isAgree reports false until setAgree stores true.
     */
    private static final String PRIVACY = "PRIVACY";

    private static final String TOKEN = "token";
    private static final String LOGIN_TYPE = "login_type";
    private static final String USER_ID = "user_id";
    private static final String USER_HEAD = "user_head";
    private static final String MOBILE = "mobile";
    private static final String USER = "user";
    private static final String IDENTITY = "identity";
    private static final String ACTOR = "isActor";
    private static final String SHIELD = "shield";

    // 新功能上线通知
    private static final String NOTICE_NEW_FUN = "new_fun_notice";

    // 评论功能通知
    private static final String NOTICE_COMMENT = "comment_notice";

    // 个性化设置通知
    private static final String NOTICE_INDIVIDUALIZATION = "individualization_notice";

    // 私信通知
    private static final String NOTICE_PRIVATE_LITTER = "private_litter_notice";

    // 直播通知
    private static final String NOTICE_LIVE = "live_notice";

    private static final String TYPE_WITHDRAWAL = "withdrawal";

    private static final String CART = "cart";

    /**
     * Set once by init and shared by all methods; calling any of them before init throws
     * NullPointerException.
     */
    private static SharedPreferences sp;
    /**
     * In-memory copy of the saved LoginBean, filled by setUser or lazily by getUser.
     */
    private static LoginBean user;

    public static void init(Context context) {
        if (sp == null) {
            // The null check makes later init calls no-ops, so the first context passed wins.
            sp = context.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        }
    }

    public static void setToken(String token) {
        // Null is stored as "", so an absent token and a cleared token both read back as "" from
        // getToken.
        sp.edit().putString(TOKEN, token == null || token.isEmpty() ? "" : token).apply();
    }

    public static boolean isAgree(){
        return sp.getBoolean(PRIVACY, false);
    }
    public static void setAgree(boolean isAgree) {
        sp.edit().putBoolean(PRIVACY, isAgree).apply();
    }

    public static String getToken() {
        return sp.getString(TOKEN, "");
    }

    public static void setLoginType(int type) {
        sp.edit().putInt(LOGIN_TYPE, type).apply();
    }

    public static int getLoginType() {
        return sp.getInt(LOGIN_TYPE, 0);
    }

    public static void setId(long userId) {
        sp.edit().putLong(USER_ID, userId).apply();
    }

    public static long getId() {
        // -1 means no id has been stored yet.
        return sp.getLong(USER_ID, -1);
    }

    public static void setShield(String shield) {
        sp.edit().putString(SHIELD, shield == null || shield.isEmpty() ? "" : shield).apply();
    }
    public static String getShield() {
        return sp.getString(SHIELD, "");
    }

    public static void setMobile(String mobile) {
        sp.edit().putString(MOBILE, mobile == null || mobile.isEmpty() ? "" : mobile).apply();
    }

    public static String getMobile() {
        return sp.getString(MOBILE, "");
    }

    public static void setUser(LoginBean loginBean) {
        user = loginBean;
        // Gson turns a null bean into the text "null", which getUser parses back to null.
        sp.edit().putString(USER, new Gson().toJson(loginBean)).apply();
    }

    public static void setUserHead(String userHead) {
        sp.edit().putString(USER_HEAD, userHead == null || userHead.isEmpty() ? "" : userHead).apply();
    }

    public static String getUserHead() {
        // With no token, the head is reported as "" even if a stored value remains; for example,
        // after setToken(null) the old head is still on disk but hidden.
        if(getToken().isEmpty()){
            return "";
        }
        return sp.getString(USER_HEAD, "");
    }

    public static void setIdentity(int identity) {
        sp.edit().putInt(IDENTITY, identity).apply();
    }

    public static int getIdentity() {
        // Identity and actor both use -1 as their not-set value.
        return sp.getInt(IDENTITY, -1);
    }

    public static void setActor(int actor) {
        sp.edit().putInt(ACTOR, actor).apply();
    }

    public static int getActor() {
        return sp.getInt(ACTOR, -1);
    }

    public static void setNoticeNewFun(boolean notice) {
        sp.edit().putBoolean(NOTICE_NEW_FUN, notice).apply();
    }

    public static boolean getfirst() {
        // Uses the literal key "first" and defaults to false when it has never been set.
        return sp.getBoolean("first", false);
    }

    public static void setFirst(boolean notice) {
        sp.edit().putBoolean("first", notice).apply();
    }
    public static boolean getNoticeNewFun() {
        // All five notice switches default to true, so notifications count as on until explicitly
        // turned off.
        return sp.getBoolean(NOTICE_NEW_FUN, true);
    }

    public static void setNoticeComment(boolean notice) {
        sp.edit().putBoolean(NOTICE_COMMENT, notice).apply();
    }

    public static boolean getNoticeComment() {
        return sp.getBoolean(NOTICE_COMMENT, true);
    }

    public static void setNoticeIndividualization(boolean notice) {
        sp.edit().putBoolean(NOTICE_INDIVIDUALIZATION, notice).apply();
    }

    public static boolean getNoticeIndividualization() {
        return sp.getBoolean(NOTICE_INDIVIDUALIZATION, true);
    }

    public static void setNoticePrivateLitter(boolean notice) {
        sp.edit().putBoolean(NOTICE_PRIVATE_LITTER, notice).apply();
    }

    public static boolean getNoticePrivateLitter() {
        return sp.getBoolean(NOTICE_PRIVATE_LITTER, true);
    }

    public static void setNoticeLive(boolean notice) {
        sp.edit().putBoolean(NOTICE_LIVE, notice).apply();
    }

    public static boolean getNoticeLive() {
        return sp.getBoolean(NOTICE_LIVE, true);
    }

    public static void setWithdrawal(String type){
        sp.edit().putString(TYPE_WITHDRAWAL,type).apply();
    }

    public static String getTypeWithdrawal(){
        // Stored as a string; the default is the text "0", not a number.
        return sp.getString(TYPE_WITHDRAWAL,"0");
    }

    public static LoginBean getUser() {
        if (user == null) {
            // Parses only when the cache is empty. Both a missing key ("") and a stored "null"
            // give null, so every call re-parses until setUser stores a real bean.
            user = new Gson().fromJson(sp.getString(USER, ""), LoginBean.class);
        }
        return user;
    }

}
