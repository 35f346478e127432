// Stands in for the app's backend: the REST routing table (keyed on the path after /api/) and the record
// views. Every answer is computed from the Store and the request. Nothing here grants a balance or marks an
// order paid except a balance payment the user can afford; outside payment types stay unpaid.
package standin.backend;

import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

import standin.backend.BackendStandIn.Req;

import static standin.backend.Store.D;
import static standin.backend.Store.L;

final class Api {
    interface H { Object h(Req r); }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final String[] ORDER_DESC = {"充值", "直播礼物", "赞赏", "赞赏", "直播门票", "购买节目", "下载唱段", "下载跨界",
            "", "", "", "", "", "邀请点评", "参与合唱", "参与合拍", "赞赏", "直播套餐"};
    private static final String[] SECTIONS = {"", "用户", "经典唱段", "跨界之音", "活动", "直播", "小剧场", "独家"};
    private final Store s;
    private final BackendStandIn srv;
    private final String base;
    private final Map<String, H> routes = new HashMap<>();
    private final Random random = new Random();
    private long viewer;
    private int curPage;

    Object handle(String path, Req r) {
        H h = routes.get(path);
        if (h == null) return m("code", 404, "message", "no such endpoint: " + path);
        viewer = r.viewer;
        curPage = r.page();
        try {
            return h.h(r);
        } catch (Fail f) {
            return m("code", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return m("code", 500, "message", "stand-in error: " + e);
        }
    }

    // ---- helpers: envelope, paging, lookups ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object result) { return m("code", 200, "message", "操作成功", "result", result); }

    static Map<String, Object> done(String msg) { return m("code", 200, "message", msg, "result", null); }

    static Fail fail(String msg) { return new Fail(500, msg); }

    private Map<String, Object> pg(Req r, List<Map<String, Object>> rows, Function<Map<String, Object>, Object> view) {
        int page = r.page(), size = r.size(), n = rows.size(), from = Math.min((page - 1) * size, n);
        List<Object> recs = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(from, Math.min(from + size, n))) recs.add(view.apply(row));
        return m("code", 200, "message", "操作成功", "result", null,
                "page", m("records", recs, "total", n, "current", page, "size", size, "pages", (n + size - 1) / size));
    }

    private Map<String, Object> pg(Req r, List<Map<String, Object>> views) { return pg(r, views, x -> x); }

    private void on(String path, H h) { routes.put(path, h); }

    /** A route that answers 10001 without a valid token. */
    private void in(String path, H h) {
        routes.put(path, r -> {
            me();
            return h.h(r);
        });
    }

    private long me() {
        if (viewer == 0 || s.user(viewer) == null) throw new Fail(10001, "用户未登录");
        return viewer;
    }

    private Map<String, Object> need(String table, long id) {
        Map<String, Object> row = table == null ? null : s.get(table, id);
        if (row == null) throw fail("内容不存在");
        return row;
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : s.t(table)) if (p.test(row)) out.add(row);
        return out;
    }

    private static List<Map<String, Object>> desc(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(L(b.get("id")), L(a.get("id"))));
        return rows;
    }

    private static List<Map<String, Object>> by(List<Map<String, Object>> views, String key) {
        views.sort((a, b) -> Double.compare(D(b.get(key)), D(a.get(key))));
        return views;
    }

    private List<Map<String, Object>> views(List<Map<String, Object>> rows, int ot) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) out.add(v(row, ot));
        return out;
    }

    private static boolean is(Map<String, Object> row, String key, long value) { return L(row.get(key)) == value; }

    private static String str(Object o) { return o == null ? "" : o.toString(); }

    private static int flag(boolean b) { return b ? 1 : 0; }

    private static Object num(double d) { return d == Math.rint(d) ? (Object) (long) d : d; }

    private static boolean match(Map<String, Object> row, String kw, String... keys) {
        for (String k : keys) if (str(row.get(k)).toLowerCase().contains(kw.toLowerCase())) return true;
        return false;
    }

    private static boolean listed(Object ids, long id) {
        for (String x : str(ids).split(",")) if (L(x) == id && id != 0) return true;
        return false;
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String tableOf(long ot) {
        switch ((int) ot) {
            case 0: return "users";
            case 1: case 2: case 9: return "audios";
            case 3: return "programs";
            case 4: return "lives";
            case 5: return "activities";
            case 6: return "rvs";
            case 7: return "choruses";
            case 8: return "posts";
            default: return null;
        }
    }

    private Map<String, Object> dict(String code) {
        for (Map<String, Object> d : s.t("dict")) if (code.equals(str(d.get("code")))) return d;
        throw fail("字典项不存在");
    }

    private String vod(String videoId, String ext) {
        for (Map<String, Object> x : s.t("vods")) if (videoId.equals(x.get("videoId"))) return str(x.get("url"));
        return videoId.startsWith("http") ? videoId : base + "files/sample." + ext;
    }

    // ---- views ----

    /** A user snapshot (never the password) with follow counts, the viewer's isFollow, and counted values. */
    private Map<String, Object> u(Object uid) {
        long id = L(uid);
        Map<String, Object> user = s.user(id);
        if (user == null) return null;
        Map<String, Object> c = new LinkedHashMap<>(user);
        c.remove("password");
        if (id != viewer) for (String k : new String[]{"mobile", "balance", "openId", "unionId", "registrationId"}) c.remove(k);
        long fans = s.count("follows", 0, id);
        c.put("fansNumber", fans);
        c.put("concernsNumber", where("follows", f -> is(f, "userId", id)).size());
        c.put("isFollow", flag(s.has("follows", viewer, 0, id)));
        c.put("popularityValue", L(user.get("popularityValue")) + 10 * fans);
        c.put("activeValue", L(user.get("activeValue")) + where("likes", f -> is(f, "userId", id)).size()
                + where("comments", f -> is(f, "userId", id)).size());
        c.put("shareUrl", base + "share/0/" + id);
        return c;
    }

    private List<Map<String, Object>> users(Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String x : str(ids).split(",")) if (u(x) != null) out.add(u(x));
        return out;
    }

    private static int audioOt(Map<String, Object> a) {
        long k = L(a.get("type"));
        return k == 0 ? 1 : k == 1 ? 2 : 9;
    }

    /** A record of object type ot with its counts, the viewer's flags and the per-type derived fields. */
    private Map<String, Object> v(Map<String, Object> row, int ot) {
        if (ot == 0) return u(row.get("id"));
        if (ot == 1 || ot == 2 || ot == 9) ot = audioOt(row);
        long id = L(row.get("id"));
        Map<String, Object> c = new LinkedHashMap<>(row);
        c.put("likeNumber", s.count("likes", ot, id));
        c.put("isLike", flag(s.has("likes", viewer, ot, id)));
        c.put("collectNumber", s.count("collections", ot, id));
        c.put("isCollection", flag(s.has("collections", viewer, ot, id)));
        c.put("commentNumber", comments(ot, id).size());
        c.put("shareUrl", base + "share/" + ot + "/" + id);
        if (row.containsKey("userId")) {
            Map<String, Object> owner = u(row.get("userId"));
            c.put("relationUser", owner);
            if (owner != null) c.putIfAbsent("headPortrait", owner.get("headPortrait"));
        }
        if (row.containsKey("relationUserIds")) c.put("relationUserList", users(row.get("relationUserIds")));
        boolean free = D(row.get("price")) == 0 && D(row.get("originalPrice")) == 0, buy;
        switch (ot) {
            case 1: case 2: case 9:
                c.put("isDownload", downloaded(row) ? 1 : -1);
                c.put("page", curPage);
                break;
            case 3:
                buy = free || s.paid(viewer, 5, id);
                c.put("isBuy", flag(buy));
                c.put("sellCount", s.paidCount(5, id));
                if (!buy) { c.put("videoUrl", ""); c.put("videoUrlHigh", ""); }
                break;
            case 4:
                long pk = L(row.get("packageId"));
                buy = free || s.paid(viewer, 4, id) || s.paid(viewer, 17, id) || pk > 0 && s.paid(viewer, 17, pk)
                        || viewer != 0 && (is(row, "userId", viewer) || listed(row.get("relationUserIds"), viewer));
                c.put("isBuy", flag(buy));
                c.put("isAppoint", flag(s.has("appoints", viewer, 4, id)));
                c.put("priceDifference", num(D(row.get("originalPrice")) - D(row.get("price"))));
                c.put("countDown", row.containsKey("drawAt") ? (L(row.get("drawAt")) - System.currentTimeMillis()) / 1000 : 0);
                if (!buy) { c.put("liveUrl", ""); c.put("liveUrlHigh", ""); }
                break;
            case 5:
                c.put("joinNumber", s.count("joins", 5, id));
                c.put("isJoin", flag(s.has("joins", viewer, 5, id)));
                break;
            case 6:
                long g = is(row, "parentId", 0) ? id : L(row.get("parentId"));
                Map<String, Object> price = dict("1002004");
                c.put("videoId", g);
                c.put("price", price.get("value"));
                c.put("vipPrice", price.get("vipPrice"));
                c.put("joinNumber", where("rvs", x -> is(x, "parentId", g)).size());
                break;
            case 7:
                c.put("joinNumber", where("choruses", x -> is(x, "chorusId", L(row.get("chorusId")))).size());
                break;
            case 8:
                c.put("isSelf", flag(viewer != 0 && is(row, "userId", viewer)));
                c.put("addTime", row.get("publishTime"));
                break;
        }
        return c;
    }

    private boolean downloaded(Map<String, Object> a) {
        long id = L(a.get("id"));
        return viewer != 0 && (is(a, "userId", viewer) || s.paid(viewer, 6, id) || s.paid(viewer, 7, id));
    }

    private List<Map<String, Object>> comments(long ot, long oid) {
        return where("comments", c -> is(c, "type", ot) && is(c, "objectId", oid) && is(c, "parentId", 0));
    }

    private Map<String, Object> cv(Map<String, Object> row) {
        Map<String, Object> c = new LinkedHashMap<>(row);
        c.put("commentNumber", where("comments", x -> is(x, "parentId", L(row.get("id")))).size());
        c.put("isSelf", viewer != 0 && is(row, "userId", viewer));
        c.put("commentUser", u(row.get("userId")));
        c.put("targetUser", u(row.get("targetUserId")));
        return c;
    }

    private Map<String, Object> liveLine(Map<String, Object> row) {
        return m("id", row.get("id"), "type", row.get("liveKind"), "content", esc(str(row.get("content"))),
                "publishTime", row.get("publishTime"), "commentUser", u(row.get("userId")));
    }

    private void pushLine(Map<String, Object> row) {
        srv.push(L(row.get("objectId")), m("type", 0, "objectId", row.get("objectId"), "comment", liveLine(row)));
    }

    /** Rows of table whose relation rel (likes, collections, ...) the viewer holds with type ot, newest first. */
    private List<Map<String, Object>> marked(String rel, int ot) {
        long me = me();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : desc(where(rel, x -> is(x, "userId", me) && is(x, "type", ot)))) {
            Map<String, Object> row = s.get(tableOf(ot), L(x.get("objectId")));
            if (row != null) out.add(row);
        }
        return out;
    }

    private List<Map<String, Object>> audios(long kind, long uid, boolean passed) {
        return desc(where("audios", a -> is(a, "type", kind) && is(a, "userId", uid) && (!passed || is(a, "isPass", 1))));
    }

    /** The audio list a player placeType names (0 home recommend, 2-13 the screens' own lists). */
    private List<Map<String, Object>> place(long place, long uid) {
        switch ((int) place) {
            case 2: return audios(0, me(), false);
            case 3: return audios(1, me(), false);
            case 4: return audios(0, uid, true);
            case 5: return audios(1, uid, true);
            case 6: return audios(2, me(), false);
            case 7: return audios(2, uid, true);
            case 8: return marked("likes", 1);
            case 9: return marked("likes", 2);
            case 10: return marked("likes", 9);
            case 11: return marked("collections", 1);
            case 12: return marked("collections", 2);
            case 13: return marked("collections", 9);
            default: return desc(where("audios", a -> L(a.get("type")) < 2 && is(a, "isPass", 1)));
        }
    }

    private List<Map<String, Object>> search(int type, String kw) {
        switch (type) {
            case 1: return views(where("users", x -> is(x, "deleted", 0) && match(x, kw, "nickname")), 0);
            case 2: case 3: return views(where("audios", x -> is(x, "type", type - 2) && is(x, "isPass", 1)
                    && match(x, kw, "name", "author")), 1);
            case 4: return views(where("activities", x -> match(x, kw, "title")), 5);
            case 5: return views(where("lives", x -> match(x, kw, "title")), 4);
            case 6: case 7: return views(where("programs", x -> is(x, "exclusive", type - 6) && match(x, kw, "name")), 3);
            default: return new ArrayList<>();
        }
    }

    private Map<String, Object> login(Map<String, Object> user, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, L(user.get("id")));
        if (!r.s("registrationId").isEmpty()) user.put("registrationId", r.s("registrationId"));
        return ok(m("token", token, "userId", user.get("id"), "headPortrait", user.get("headPortrait"),
                "identity", user.get("identity"), "isActor", user.get("isActor"), "mobile", user.get("mobile"),
                "isBind", flag(!str(user.get("mobile")).isEmpty())));
    }

    private Map<String, Object> newUser(String mobile) {
        String tail = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : String.valueOf(s.t("users").size() + 1);
        Map<String, Object> u = s.add("users", m("mobile", mobile, "password", "", "nickname", "戏友" + tail,
                "headPortrait", base + "files/avatar.png", "backgroundImage", base + "files/background.png", "sex", 1L,
                "age", 0L, "introduction", "", "provinceCode", "", "cityCode", "", "areaCode", "", "address", "",
                "dramaGenre", "", "business", "", "theaterId", 0L, "identity", 0L, "isActor", 0L, "isVisible", 1L,
                "expireTime", "", "balance", 0L, "popularityValue", 0L, "activeValue", 0L, "openId", "", "unionId", "",
                "invitedBy", 0L, "isReceive", 1L, "deleted", 0L));
        u.put("inviteCode", "FENG" + u.get("id"));
        return u;
    }

    private String mobile(Req r) {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return mobile;
    }

    private void checkCode(Req r) {
        String sent = s.smsCodes.get(r.s("mobile"));
        if (sent == null || !sent.equals(r.s("inputCode"))) throw fail("验证码错误");
        s.smsCodes.remove(r.s("mobile"));
    }

    private Map<String, Object> record(long uid, long type, double price, String desc) {
        return s.add("balanceRecords", m("userId", uid, "type", type, "price", num(price), "description", desc,
                "addTime", Store.now(), "withdrawalType", 0L, "withdrawalAccount", "", "cashState", 0L));
    }

    private Map<String, Object> target(long type, long oid) {
        switch ((int) type) {
            case 0:
                Map<String, Object> d = s.get("dict", oid);
                return d != null && "1007002".equals(str(d.get("pcode"))) ? d : null;
            case 1: return s.get("gifts", oid);
            case 2: case 3: case 6: case 7: case 16: return s.get("audios", oid);
            case 4: return s.get("lives", oid);
            case 5: return s.get("programs", oid);
            case 13: return s.get("works", oid);
            case 14: return s.get("choruses", oid);
            case 15: return s.get("rvs", oid);
            case 17: return s.get("livePackages", oid) != null ? s.get("livePackages", oid) : s.get("lives", oid);
            default: return null;
        }
    }

    /**
     * The coins an order may cost, from the Store: a recharge package its dictionary value; downloads, joins and each
     * invited reviewer their priced dictionary item; any other item its price, or its original price where it has one
     * (the live list and the live package charge that). A tip has none (null): its sum is the payer's.
     */
    private List<Double> prices(long type, Map<String, Object> t) {
        switch ((int) type) {
            case 0: return Collections.singletonList(D(t.get("value")));
            case 2: case 3: case 16: return null;
            case 6: return Collections.singletonList(D(dict("1002001").get("value")));
            case 7: return Collections.singletonList(D(dict("1002002").get("value")));
            case 13: return Collections.singletonList(D(dict("1002005").get("value"))
                    * Arrays.stream(str(t.get("relationUserIds")).split(",")).filter(x -> L(x) != 0).count());
            case 14: return Collections.singletonList(D(dict("1002003").get("value")));
            case 15: return Collections.singletonList(D(dict("1002004").get("value")));
            default: return t.containsKey("originalPrice") ? Arrays.asList(D(t.get("price")), D(t.get("originalPrice")))
                    : Collections.singletonList(D(t.get("price")));
        }
    }

    /** What a paid order does beyond the flags derived from it: gift lines, rewards, reviewer invitations. */
    private void effect(Map<String, Object> o) {
        long type = L(o.get("type")), me = L(o.get("userId"));
        Map<String, Object> t = target(type, L(o.get("objectId")));
        if (type == 1) {
            Map<String, Object> live = s.get("lives", L(o.get("extendObjectId")));
            if (live != null) {
                pushLine(s.add("comments", m("type", 4L, "objectId", live.get("id"), "parentId", 0L, "userId", me,
                        "targetUserId", 0L, "content", t.get("name"), "liveKind", 1L)));
                s.add("rewards", m("fromUserId", me, "toUserId", live.get("userId"), "title", t.get("name"),
                        "picUrl", t.get("picUrl"), "price", o.get("totalAmount")));
            }
        } else if (type == 2 || type == 3 || type == 16) {
            s.add("rewards", m("fromUserId", me, "toUserId", t.get("userId"), "title", t.get("name"),
                    "picUrl", t.get("picUrl"), "price", o.get("totalAmount")));
        }
        invites();
    }

    /** Creates the reviewer invitations of every work whose invitation order (type 13) is paid. */
    private void invites() {
        for (Map<String, Object> w : s.t("works")) {
            if (is(w, "invited", 1) || !s.paid(L(w.get("userId")), 13, L(w.get("id")))) continue;
            w.put("invited", 1L);
            for (String x : str(w.get("relationUserIds")).split(","))
                if (L(x) != 0) s.add("invitations", m("workId", w.get("id"), "reviewerId", L(x), "price",
                        dict("1002005").get("value"), "state", 0L, "content", "", "commentIndexPic", "", "commentVideoType", 0L));
        }
    }

    private Map<String, Object> thread(long id) {
        Map<String, Object> t = need("threads", id);
        if (!is(t, "userA", me()) && !is(t, "userB", viewer)) throw fail("会话不存在");
        return t;
    }

    private void send(Map<String, Object> thread, long to, String content) {
        if (content.isEmpty()) throw fail("请输入内容");
        s.add("msgs", m("privateId", thread.get("id"), "senderId", viewer, "receiverId", to, "content", content, "isRead", 0L));
        s.set("hides", viewer, 0, L(thread.get("id")), false);
        s.set("hides", to, 0, L(thread.get("id")), false);
    }

    private List<Map<String, Object>> msgs(long threadId) { return where("msgs", x -> is(x, "privateId", threadId)); }

    private Map<String, Object> upload(Req r, int i) {
        String name = "up" + (s.files.size() + 1) + "-" + r.parts.get(i)[1].replaceAll("[^A-Za-z0-9._-]", "_");
        s.files.put(name, r.bytes.get(i));
        s.fileTypes.put(name, r.parts.get(i)[2]);
        return m("url", base + "files/" + name);
    }

    /** The bytes of an audio id: an upload or mix, else an accompaniment's or a chorus's audio. */
    private byte[] audio(String audioId) {
        String url = vod(audioId, "wav");
        for (String t : new String[]{"accompaniments", "choruses"})
            for (Map<String, Object> x : s.t(t)) if (audioId.equals(x.get("audioId"))) url = str(x.get("audioUrl"));
        return srv.served(url);
    }

    // ---- routes ----

    Api(Store store, BackendStandIn server) {
        s = store;
        srv = server;
        base = store.base;

        // users, auth, codes, profile
        on("user/sendCode/v2", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            s.smsCodes.put(mobile(r), code);
            return ok(m("mobile", r.s("mobile"), "code", code));
        });
        on("user/loginByMobile", r -> {
            Map<String, Object> u = s.userByMobile(r.s("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (!str(u.get("password")).equalsIgnoreCase(r.s("password"))) throw new Fail(3000, "密码错误");
            return login(u, r);
        });
        on("user/mobileLogin", r -> {
            checkCode(r);
            Map<String, Object> u = s.userByMobile(r.s("mobile"));
            return login(u != null ? u : newUser(mobile(r)), r);
        });
        on("user/aliYun/getMobileLogin", r -> {
            if (r.s("accessToken").isEmpty()) throw fail("一键登录失败");
            String mobile = String.format("199%08d", (r.s("accessToken").hashCode() & 0x7fffffff) % 100000000);
            Map<String, Object> u = s.userByMobile(mobile);
            return login(u != null ? u : newUser(mobile), r);
        });
        on("user/thirdLogin2", r -> {
            String open = r.s("thirdId"), union = r.s("unionId");
            if (open.isEmpty()) throw fail("授权失败");
            for (Map<String, Object> u : s.t("users"))
                if (is(u, "deleted", 0) && (open.equals(u.get("openId")) || !union.isEmpty() && union.equals(u.get("unionId"))))
                    return login(u, r);
            Map<String, Object> u = newUser("");
            u.put("openId", open);
            u.put("unionId", union);
            return login(u, r);
        });
        on("user/registerByMobile/v2", r -> {
            String mobile = mobile(r);
            if (s.userByMobile(mobile) != null) throw fail("该手机号已注册");
            if (r.s("password").isEmpty()) throw fail("请输入密码");
            checkCode(r);
            Map<String, Object> u = newUser(mobile);
            u.put("password", r.s("password"));
            for (Map<String, Object> x : s.t("users"))
                if (!r.s("inviteCode").isEmpty() && r.s("inviteCode").equals(x.get("inviteCode"))) u.put("invitedBy", x.get("id"));
            return done("注册成功");
        });
        on("user/changePassword/v2", r -> {
            Map<String, Object> u = s.userByMobile(r.s("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (r.s("newPassword").isEmpty()) throw fail("请输入新密码");
            checkCode(r);
            u.put("password", r.s("newPassword"));
            return done("密码已重置");
        });
        on("user/bindMobile/v2", r -> {
            long me = me();
            Map<String, Object> other = s.userByMobile(mobile(r));
            if (other != null && !is(other, "id", me)) throw fail("该手机号已被绑定");
            checkCode(r);
            s.user(me).put("mobile", r.s("mobile"));
            return done("绑定成功");
        });
        on("user/bindThird", r -> {
            Map<String, Object> u = s.user(me());
            u.put("openId", r.s("thirdId"));
            u.put("unionId", r.s("unionId"));
            return done("绑定成功");
        });
        on("user/cancelBindThird", r -> {
            Map<String, Object> u = s.user(me());
            u.put("openId", "");
            u.put("unionId", "");
            return done("解绑成功");
        });
        in("user/lookUser/myDetail", r -> ok(u(me())));
        on("user/otherUser/detail", r -> ok(u(need("users", r.l("userId")).get("id"))));
        on("user/lookUser/edit/info", r -> {
            Map<String, Object> u = s.user(me());
            for (String k : new String[]{"nickname", "introduction", "provinceCode", "cityCode", "dramaGenre", "business"})
                if (r.p.containsKey(k)) u.put(k, r.s(k));
            for (String k : new String[]{"age", "sex"}) if (r.p.containsKey(k)) u.put(k, r.l(k));
            if (r.p.containsKey("areaId")) u.put("areaCode", r.s("areaId"));
            StringBuilder address = new StringBuilder();
            for (String k : new String[]{"provinceCode", "cityCode", "areaCode"})
                for (Map<String, Object> d : s.t("dict"))
                    if (!str(u.get(k)).isEmpty() && str(u.get(k)).equals(str(d.get("code")))) address.append(d.get("name"));
            u.put("address", address.toString());
            return done("修改成功");
        });
        on("user/lookUser/edit/headPortrait", r -> {
            s.user(me()).put("headPortrait", r.s("picUrl"));
            return done("修改成功");
        });
        on("user/lookUser/edit/background", r -> {
            s.user(me()).put("backgroundImage", r.s("picUrl"));
            return done("修改成功");
        });
        on("user/withdraw", r -> {
            long me = me();
            if (D(s.user(me).get("balance")) > 0) throw fail("账户仍有余额，无法注销");
            s.user(me).put("deleted", 1L);
            s.tokens.values().removeIf(id -> id == me);
            return done("账号已注销");
        });
        on("user/inviteCode/info", r -> {
            Map<String, Object> u = s.user(me());
            return ok(m("inviteCode", u.get("inviteCode"), "invitationCodeUrl", base + "files/invite-" + u.get("id") + ".png",
                    "invitationCodeShareUrl", base + "share/invite/" + u.get("inviteCode"), "inviteUser", u(u.get("invitedBy"))));
        });
        on("user/lookUser/userNotice/detail", r -> ok(m("isReceive", s.user(me()).get("isReceive"))));
        on("user/lookUser/userNotice", r -> {
            s.user(me()).put("isReceive", r.l("isReceive"));
            return done("设置成功");
        });
        on("user/feedback/publish", r -> {
            if (r.s("content").isEmpty()) throw fail("请输入内容");
            s.add("feedback", m("userId", me(), "title", r.s("title"), "content", r.s("content"), "pictures", r.s("pictures")));
            return done("提交成功");
        });
        on("user/shareLog", r -> {
            s.add("shareLog", m("userId", viewer, "type", r.l("type"), "objectId", r.l("objectId")));
            return done("分享成功");
        });

        // likes, collections, follows
        String[][] kinds = {{"classical", "1"}, {"cross", "2"}, {"work", "9"}, {"chorus", "7"}, {"videoTogether", "6"},
                {"selfProgram", "3"}, {"circle", "8"}, {"active", "5"}};
        for (String rel : new String[]{"like", "collection"}) {
            String table = rel.equals("like") ? "likes" : "collections";
            on("user/" + rel + "/add", r -> {
                need(tableOf(r.l("type")), r.l("objectId"));
                s.set(table, me(), r.l("type"), r.l("objectId"), true);
                return done("操作成功");
            });
            on("user/" + rel + "/cancel", r -> {
                s.set(table, me(), r.l("type"), r.l("objectId"), false);
                return done("操作成功");
            });
            for (String[] k : kinds) {
                int ot = Integer.parseInt(k[1]);
                on("user/" + rel + "/" + k[0] + "/list", r -> pg(r, marked(table, ot), x -> v(x, ot)));
            }
        }
        on("user/follow/focus", r -> {
            if (r.l("targetUserId") == me()) throw fail("不能关注自己");
            need("users", r.l("targetUserId"));
            s.set("follows", viewer, 0, r.l("targetUserId"), true);
            return done("关注成功");
        });
        on("user/follow/cancel", r -> {
            s.set("follows", me(), 0, r.l("targetUserId"), false);
            return done("已取消关注");
        });
        in("user/lookUser/follow/list", r -> pg(r, desc(where("follows", f -> is(f, "userId", me()))), f -> {
            Map<String, Object> c = u(f.get("objectId"));
            c.put("targetUserId", f.get("objectId"));
            return c;
        }));
        in("user/lookUser/fans/list", r -> pg(r, desc(where("follows", f -> is(f, "objectId", me()))), f -> u(f.get("userId"))));
        on("user/home/recommend/newUserList", r -> pg(r, desc(where("users", x -> is(x, "deleted", 0))), x -> u(x.get("id"))));
        on("user/home/ranking/userList", r -> {
            long type = r.l("type");
            List<Map<String, Object>> rows = where("users", x -> is(x, "deleted", 0)
                    && (type == 1 ? is(x, "identity", 3) : L(x.get("isActor")) > 0)
                    && (r.l("theaterId") == 0 || is(x, "theaterId", r.l("theaterId")))
                    && (r.s("cityCode").isEmpty() || r.s("cityCode").equals("1") || r.s("cityCode").equals(x.get("cityCode")))
                    && str(x.get("dramaGenre")).contains(r.s("dramaGenre")) && str(x.get("business")).contains(r.s("business")));
            Map<String, Object> out = pg(r, by(views(rows, 0), "popularityValue"));
            out.put("result", m("showFansNumber", 1));
            return out;
        });
        on("user/home/userList/condition", r -> ok(s.config.get("condition")));
        on("user/home/ranking/actor", r -> pg(r, by(views(where("users", x -> is(x, "deleted", 0) && L(x.get("isActor")) > 0), 0), "popularityValue")));
        on("user/home/ranking/famous", r -> pg(r, by(views(where("users", x -> is(x, "deleted", 0) && is(x, "identity", 3)), 0), "popularityValue")));
        on("user/home/ranking/active", r -> pg(r, by(views(where("users", x -> is(x, "deleted", 0)), 0), "activeValue")));
        on("user/home/ranking/remoteCooperation", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : views(s.t("choruses"), 7))
                out.add(m("id", c.get("id"), "type", 0, "parentId", c.get("chorusId"), "fileUrl", c.get("audioUrl"), "name", c.get("name"),
                        "picUrl", c.get("picUrl"), "likeNumber", c.get("likeNumber"), "relationUser", c.get("relationUser")));
            for (Map<String, Object> c : views(s.t("rvs"), 6))
                out.add(m("id", c.get("id"), "type", 1, "parentId", c.get("videoId"), "fileUrl", c.get("videoUrl"), "name", c.get("description"),
                        "picUrl", c.get("indexPic"), "likeNumber", c.get("likeNumber"), "relationUser", c.get("relationUser")));
            return pg(r, by(out, "likeNumber"));
        });

        // audio
        on("user/home/recommend/audio", r -> pg(r, place(0, 0), x -> v(x, 1)));
        on("user/classicalAria/list", r -> pg(r, place(2, 0), x -> v(x, 1)));
        on("user/crossBorder/list", r -> pg(r, place(3, 0), x -> v(x, 1)));
        on("user/otherUser/classical/list", r -> pg(r, place(4, r.l("userId")), x -> v(x, 1)));
        on("user/otherUser/cross/list", r -> pg(r, place(5, r.l("userId")), x -> v(x, 1)));
        on("user/works/listForAudio", r -> pg(r, place(6, 0), x -> v(x, 1)));
        on("user/otherUser/audio/list", r -> pg(r, place(7, r.l("userId")), x -> v(x, 1)));
        on("user/audio/play", r -> ok(((Map<?, ?>) pg(r, place(r.l("placeType"), r.l("userId")), x -> v(x, 1)).get("page")).get("records")));
        on("user/audio/playOne", r -> {
            Map<String, Object> a = need("audios", r.l("audioId"));
            List<Map<String, Object>> out = new ArrayList<>(Collections.singletonList(v(a, 1)));
            for (Map<String, Object> x : audios(L(a.get("type")), L(a.get("userId")), true)) if (x != a) out.add(v(x, 1));
            return ok(out);
        });
        on("user/download/verify", r -> ok(m("downloaded", flag(downloaded(need("audios", r.l("objectId")))))));

        // programs, home
        on("user/home/data/v2", r -> {
            List<Map<String, Object>> banners = new ArrayList<>(), modules = new ArrayList<>(), ranks = new ArrayList<>();
            for (Map<String, Object> b : s.t("banners")) {
                Map<String, Object> c = new LinkedHashMap<>(b), live = s.get("lives", L(b.get("liveId")));
                if (live != null) {
                    live = v(live, 4);
                    c.putAll(m("liveIsBuy", live.get("isBuy"), "livePrevueUrl", live.get("livePrevueUrl"), "livePrice", str(live.get("price")),
                            "liveState", live.get("state"), "liveTitle", live.get("title"), "vipPrice", str(live.get("vipPrice"))));
                }
                banners.add(c);
            }
            ranks.add(m("type", 0, "title", "热销榜", "relationId", -1, "programList", topSellers(0)));
            for (Map<String, Object> k : s.t("classifies")) {
                modules.add(m("type", 0, "title", k.get("name"), "icon", k.get("picUrl"), "relationId", k.get("id"),
                        "programList", views(where("programs", p -> is(p, "classifyId", L(k.get("id"))) && is(p, "exclusive", 0)), 3)));
                ranks.add(m("type", 0, "title", k.get("name") + "榜", "relationId", k.get("id"), "programList", topSellers(L(k.get("id")))));
            }
            modules.add(m("type", 1, "title", s.config.get("rankingName"), "rankingList", ranks));
            Map<String, Object> me = viewer == 0 ? null : s.user(viewer);
            return ok(m("bannerList", banners, "moduleList", modules, "headPortrait", me == null ? "" : me.get("headPortrait"),
                    "isVisible", me == null ? s.config.get("isVisible") : me.get("isVisible"), "liveName", s.config.get("liveName"),
                    "rankingName", s.config.get("rankingName"), "selfProgramName", s.config.get("selfProgramName")));
        });
        on("user/selfProgram/label/list", r -> ok(where("labels", x -> is(x, "classifyId", r.l("classifyId")))));
        on("user/selfProgram/list", r -> pg(r, views(where("programs", p -> (r.l("classifyId") == 0 || is(p, "classifyId", r.l("classifyId")))
                && (r.l("labelId") == 0 || listed(p.get("labelIds"), r.l("labelId")))
                && (r.p.containsKey("type") ? is(p, "exclusive", 1) : is(p, "exclusive", 0))), 3)));
        on("user/selfProgram/detail", r -> ok(v(need("programs", r.l("programId")), 3)));
        on("user/home/ranking/selfProgram/v2", r -> pg(r, by(views(where("programs", p -> r.l("classifyId") <= 0
                || is(p, "classifyId", r.l("classifyId"))), 3), "sellCount")));
        on("user/home/recommend/video", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : views(where("programs", p -> is(p, "exclusive", 0)), 3)) {
                List<?> cast = (List<?>) p.get("relationUserList");
                Map<String, Object> k = s.get("classifies", L(p.get("classifyId")));
                p.putAll(m("type", 0, "parentId", 0, "indexPic", p.get("picUrl"), "classifyName", k == null ? "" : k.get("name"),
                        "author", cast.isEmpty() ? "" : ((Map<?, ?>) cast.get(0)).get("nickname"),
                        "userId", cast.isEmpty() ? 0 : ((Map<?, ?>) cast.get(0)).get("id")));
                out.add(p);
            }
            for (Map<String, Object> x : views(where("rvs", x -> is(x, "parentId", 0)), 6)) {
                Map<?, ?> owner = (Map<?, ?>) x.get("relationUser");
                x.putAll(m("type", 1, "parentId", x.get("videoId"), "name", x.get("description"), "author", owner == null ? "" : owner.get("nickname"), "classifyName", "合拍"));
                out.add(x);
            }
            out.sort((a, b) -> str(b.get("publishTime")).compareTo(str(a.get("publishTime"))));
            return pg(r, out);
        });
        on("user/order/getIsBuy", r -> {
            long type = r.l("type"), oid = r.l("objectId");
            if (type == 4 || type == 17 && s.get("livePackages", oid) == null) return ok(v(need("lives", oid), 4).get("isBuy"));
            if (type == 5) return ok(v(need("programs", oid), 3).get("isBuy"));
            return ok(flag(s.paid(viewer, type, oid)));
        });

        // comments
        on("user/comment/list", r -> pg(r, desc(comments(r.l("type"), r.l("objectId"))), this::cv));
        on("user/comment/children", r -> pg(r, where("comments", c -> is(c, "parentId", r.l("commentId"))), this::cv));
        on("user/comment/listForLive", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : comments(4, r.l("liveId"))) out.add(liveLine(c));
            return ok(m("commentList", out));
        });
        on("user/comment/add", r -> {
            long me = me(), type = r.l("type"), parent = r.l("commentId");
            if (r.s("content").isEmpty()) throw fail("请输入评论内容");
            need(tableOf(type), r.l("objectId"));
            if (parent != 0) need("comments", parent);
            Map<String, Object> c = s.add("comments", m("type", type, "objectId", r.l("objectId"), "parentId", parent,
                    "userId", me, "targetUserId", r.l("targetUserId"), "content", r.s("content"), "liveKind", 0L));
            if (type == 4) pushLine(c);
            return done("评论成功");
        });
        on("user/comment/remove", r -> {
            Map<String, Object> c = need("comments", r.l("id"));
            if (!is(c, "userId", me())) throw fail("只能删除自己的评论");
            s.t("comments").removeIf(x -> x == c || is(x, "parentId", L(c.get("id"))));
            return done("删除成功");
        });

        // friend circle
        on("user/circle/list", r -> {
            List<Map<String, Object>> rows = desc(where("posts", p -> is(p, "isPass", 1) && (viewer == 0
                    || is(p, "userId", viewer) || s.has("follows", viewer, 0, L(p.get("userId"))))));
            if (viewer != 0 && !rows.isEmpty()) s.user(viewer).put("feedSeen", rows.get(0).get("id"));
            return pg(r, rows, x -> v(x, 8));
        });
        on("user/circle/detail", r -> ok(v(need("posts", r.l("publishId")), 8)));
        in("user/circle/myPublish", r -> pg(r, desc(where("posts", p -> is(p, "userId", me()))), x -> v(x, 8)));
        on("user/otherUser/circle/list", r -> pg(r, desc(where("posts", p -> is(p, "userId", r.l("userId")) && is(p, "isPass", 1))), x -> v(x, 8)));
        on("user/circle/publish", r -> {
            long me = me(), type = r.l("type");
            if (r.s("content").isEmpty() && r.s("files").isEmpty()) throw fail("请输入内容");
            s.add("posts", m("userId", me, "content", r.s("content"), "type", type,
                    "files", type == 1 ? vod(r.s("files"), "mp4") : r.s("files"), "indexPic", r.s("indexPic"),
                    "videoType", r.l("videoType"), "isPass", 1L, "reason", ""));
            return done("发布成功");
        });
        on("user/circle/delete", r -> {
            Map<String, Object> p = need("posts", r.l("publishId"));
            if (!is(p, "userId", me())) throw fail("只能删除自己的动态");
            s.t("posts").remove(p);
            return done("删除成功");
        });
        on("user/circle/alert", r -> {
            long me = me(), seen = L(s.user(me).get("feedSeen"));
            Set<Object> authors = new LinkedHashSet<>();
            for (Map<String, Object> p : desc(where("posts", p -> L(p.get("id")) > seen && is(p, "isPass", 1)
                    && s.has("follows", me, 0, L(p.get("userId")))))) authors.add(s.user(L(p.get("userId"))).get("headPortrait"));
            return ok(m("state", Math.min(authors.size(), 3), "headPortraitList", new ArrayList<>(authors)));
        });

        // works and reviewer invitations
        on("user/works/publish", r -> {
            if (r.s("videoId").isEmpty()) throw fail("请上传视频");
            Map<String, Object> w = s.add("works", m("userId", me(), "description", r.s("description"), "vodVideoId", r.s("videoId"),
                    "videoUrl", vod(r.s("videoId"), "mp4"), "indexPic", r.s("indexPic"), "videoType", r.l("videoType"),
                    "relationUserIds", r.s("relationUserIds"), "invited", 0L));
            return ok(m("mainVideoId", w.get("id")));
        });
        on("user/works/actorList", r -> pg(r, views(where("users", x -> is(x, "deleted", 0) && L(x.get("isActor")) > 0
                && !is(x, "id", viewer) && match(x, r.s("keyword"), "nickname")), 0)));
        in("user/works/list", r -> pg(r, desc(where("works", w -> is(w, "userId", me())))));
        on("user/otherUser/video/list", r -> pg(r, desc(where("works", w -> is(w, "userId", r.l("userId"))))));
        on("user/works/detail", r -> {
            invites();
            Map<String, Object> w = new LinkedHashMap<>(need("works", r.l("videoId")));
            boolean own = viewer != 0 && is(w, "userId", viewer);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> i : where("invitations", i -> is(i, "workId", L(w.get("id"))) && (own || !is(i, "state", 0))))
                list.add(m("id", i.get("id"), "state", i.get("state"), "commentUser", u(i.get("reviewerId")), "content", i.get("content"),
                        "indexPic", i.get("commentIndexPic"), "videoType", i.get("commentVideoType"), "publishTime", i.get("publishTime")));
            w.put("relationUser", u(w.get("userId")));
            w.put("commentList", list);
            return ok(w);
        });
        in("user/videoComment/list", r -> {
            invites();
            return pg(r, desc(where("invitations", i -> is(i, "reviewerId", me()) && is(i, "state", r.l("state")))), i -> {
                Map<String, Object> w = s.get("works", L(i.get("workId"))), owner = s.user(L(w.get("userId")));
                return m("id", w.get("id"), "commentId", i.get("id"), "nickname", owner.get("nickname"), "headPortrait", owner.get("headPortrait"),
                        "description", w.get("description"), "price", i.get("price"), "videoUrl", w.get("videoUrl"), "indexPic", w.get("indexPic"),
                        "videoType", w.get("videoType"), "publishTime", i.get("publishTime"), "content", i.get("content"),
                        "commentIndexPic", i.get("commentIndexPic"), "commentVideoType", i.get("commentVideoType"));
            });
        });
        on("user/videoComment/comment", r -> {
            Map<String, Object> i = need("invitations", r.l("commentId"));
            if (!is(i, "reviewerId", me()) || !is(i, "state", 0)) throw fail("该邀请已处理");
            i.putAll(m("state", 1L, "content", vod(r.s("fileId"), "mp4"), "commentIndexPic", r.s("indexPic"),
                    "commentVideoType", r.l("videoType"), "publishTime", Store.now()));
            return done("点评成功");
        });
        on("user/videoComment/refuse", r -> {
            Map<String, Object> i = need("invitations", r.l("commentId"));
            if (!is(i, "reviewerId", me()) || !is(i, "state", 0)) throw fail("该邀请已处理");
            i.putAll(m("state", 2L, "content", r.s("content"), "publishTime", Store.now()));
            return done("已拒绝");
        });

        // chorus
        on("user/chorus/accompany/list", r -> pg(r, where("accompaniments", x -> match(x, r.s("name"), "name"))));
        on("user/chorus/detail", r -> ok(v(need("choruses", r.l("chorusId")), 7)));
        on("user/chorus/follow/list", r -> {
            long g = L(need("choruses", r.l("chorusId")).get("chorusId"));
            return ok(views(where("choruses", x -> is(x, "chorusId", g)), 7));
        });
        on("user/chorus/blend", r -> {
            Map<String, Object> x = s.add("vods", m("userId", me(), "kind", 1L));
            x.put("videoId", "mix" + x.get("id"));
            String name = x.get("videoId") + ".wav";
            x.put("url", base + "files/" + name);
            s.files.put(name, BackendStandIn.mix(audio(r.s("joinAudioId")), audio(r.s("originalAudioId"))));
            s.fileTypes.put(name, "audio/wav");
            return ok(m("audioId", x.get("videoId"), "audioUrl", x.get("url")));
        });
        on("user/chorus/publish", r -> {
            long me = me(), group = r.l("chorusId");
            Object song = "";
            if (group != 0) {
                Map<String, Object> root = need("choruses", L(need("choruses", group).get("chorusId")));
                group = L(root.get("id"));
                if (!is(root, "userId", me) && !s.paid(me, 14, group) && !s.paid(me, 14, r.l("chorusId"))) throw fail("请先支付后参与合唱");
                song = root.get("song");
            } else if (r.l("accompanyId") != 0) song = need("accompaniments", r.l("accompanyId")).get("song");
            Map<String, Object> c = s.add("choruses", m("chorusId", group, "accompanyId", r.l("accompanyId"), "userId", me,
                    "name", r.s("name"), "picUrl", r.s("picUrl"), "audioId", r.s("audioId"), "audioUrl", vod(r.s("audioId"), "wav"),
                    "song", song, "isPass", 1L));
            if (group == 0) c.put("chorusId", c.get("id"));
            return done("发布成功");
        });
        in("user/chorus/list", r -> pg(r, views(desc(where("choruses", c -> is(c, "userId", me())
                && (r.l("type") == 0) == is(c, "chorusId", L(c.get("id"))))), 7)));
        on("user/otherUser/chorus/list", r -> pg(r, views(desc(where("choruses", c -> is(c, "userId", r.l("userId")))), 7)));

        // videoTogether
        on("user/videoTogether/detail", r -> ok(v(need("rvs", r.l("videoId")), 6)));
        on("user/videoTogether/follow/list", r -> {
            long g = r.l("videoId");
            return ok(views(where("rvs", x -> is(x, "id", g) || is(x, "parentId", g)), 6));
        });
        on("user/videoTogether/circle/publish", r -> {
            long me = me(), parent = r.l("parentId");
            if (parent != 0) {
                Map<String, Object> root = need("rvs", parent);
                if (!is(root, "parentId", 0)) parent = L(root.get("parentId"));
                if (!is(s.get("rvs", parent), "userId", me) && !s.paid(me, 15, parent) && !s.paid(me, 15, r.l("parentId")))
                    throw fail("请先支付后参与合拍");
            }
            if (r.s("videoId").isEmpty()) throw fail("请上传视频");
            s.add("rvs", m("parentId", parent, "userId", me, "description", r.s("description"), "indexPic", r.s("indexPic"),
                    "videoUrl", vod(r.s("videoId"), "mp4")));
            return done("发布成功");
        });
        in("user/videoTogether/list", r -> pg(r, views(desc(where("rvs", x -> is(x, "userId", me())
                && (r.l("type") == 0) == is(x, "parentId", 0))), 6)));
        on("user/otherUser/videoTogether/list", r -> pg(r, views(desc(where("rvs", x -> is(x, "userId", r.l("userId")))), 6)));

        // lives
        on("user/live/list", r -> pg(r, views(s.t("lives"), 4)));
        on("user/live/detail", r -> {
            me();
            return ok(v(need("lives", r.l("liveId")), 4));
        });
        on("user/appoint/live", r -> {
            need("lives", r.l("liveId"));
            s.set("appoints", me(), 4, r.l("liveId"), true);
            return done("预约成功");
        });
        in("user/appoint/list", r -> pg(r, views(where("lives", x -> s.has("appoints", me(), 4, L(x.get("id")))), 4)));
        in("user/myLive/list", r -> pg(r, views(where("lives", x -> is(x, "userId", me()) || listed(x.get("relationUserIds"), viewer)), 4)));
        on("user/otherUser/live/list", r -> pg(r, views(where("lives", x -> is(x, "userId", r.l("userId"))
                || listed(x.get("relationUserIds"), r.l("userId"))), 4)));
        on("user/live/gift/list", r -> ok(s.t("gifts")));
        on("user/livePackage/detail", r -> {
            Map<String, Object> p = new LinkedHashMap<>(need("livePackages", r.l("livePackageId")));
            long id = L(p.get("id"));
            List<Map<String, Object>> lives = new ArrayList<>();
            for (Map<String, Object> l : where("lives", l -> is(l, "packageId", id)))
                lives.add(m("id", l.get("id"), "title", l.get("title"), "picUrl", l.get("picUrl"), "startTime", l.get("startTime"), "state", l.get("state")));
            p.put("isBuy", flag(s.paid(viewer, 17, id)));
            p.put("relationLive", lives);
            return ok(p);
        });

        // activities
        on("user/active/list", r -> pg(r, views(desc(new ArrayList<>(s.t("activities"))), 5)));
        on("user/active/detail", r -> ok(v(need("activities", r.l("activeId")), 5)));
        on("user/active/join", r -> {
            need("activities", r.l("activeId"));
            s.set("joins", me(), 5, r.l("activeId"), true);
            return ok(s.count("joins", 5, r.l("activeId")));
        });

        // messages and notices
        on("user/home/message/private/list", r -> {
            long me = me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : where("threads", t -> (is(t, "userA", me) || is(t, "userB", me)) && !s.has("hides", me, 0, L(t.get("id"))))) {
                List<Map<String, Object>> ms = msgs(L(t.get("id")));
                Map<String, Object> last = ms.get(ms.size() - 1);
                boolean unread = !where("msgs", x -> is(x, "privateId", L(t.get("id"))) && is(x, "receiverId", me) && is(x, "isRead", 0)).isEmpty();
                out.add(m("id", t.get("id"), "privateId", t.get("id"), "type", 0, "content", last.get("content"), "publishTime", last.get("publishTime"),
                        "isRead", flag(!unread), "relationUser", u(is(t, "userA", me) ? t.get("userB") : t.get("userA")), "last", last.get("id")));
            }
            out.sort((a, b) -> Long.compare(L(b.get("last")), L(a.get("last"))));
            return pg(r, out);
        });
        on("user/home/message/privateDetail", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : msgs(L(thread(r.l("messageId")).get("id"))))
                out.add(m("id", x.get("id"), "content", x.get("content"), "publishTime", x.get("publishTime"), "commentUser", u(x.get("senderId"))));
            return ok(out);
        });
        on("user/home/message/reply", r -> {
            Map<String, Object> t = thread(r.l("messageId"));
            send(t, L(is(t, "userA", viewer) ? t.get("userB") : t.get("userA")), r.s("content"));
            return done("回复成功");
        });
        on("user/home/message/privateLetter", r -> {
            long me = me(), to = r.l("receiverId");
            if (to == me) throw fail("不能给自己发私信");
            need("users", to);
            List<Map<String, Object>> ts = where("threads", t -> is(t, "userA", me) && is(t, "userB", to) || is(t, "userA", to) && is(t, "userB", me));
            send(ts.isEmpty() ? s.add("threads", m("userA", me, "userB", to)) : ts.get(0), to, r.s("content"));
            return done("发送成功");
        });
        on("user/home/message/read", r -> {
            long me = me(), id = r.l("messageId");
            if (r.l("type") == 2) s.set("reads", me, 2, id, true);
            else for (Map<String, Object> x : msgs(L(thread(id).get("id")))) if (is(x, "receiverId", me)) x.put("isRead", 1L);
            return done("操作成功");
        });
        on("user/home/message/delete", r -> {
            s.set("hides", me(), r.l("type") == 2 ? 2 : 0, r.l("messageId"), true);
            return done("删除成功");
        });
        in("user/home/message/system/list", r -> pg(r, desc(where("notices", n -> !s.has("hides", me(), 2, L(n.get("id"))))), n -> {
            Map<String, Object> c = new LinkedHashMap<>(n);
            c.put("isRead", flag(s.has("reads", viewer, 2, L(n.get("id")))));
            return c;
        }));
        on("user/home/message/noticeDetail", r -> {
            Map<String, Object> n = need("notices", r.l("userId") != 0 ? r.l("userId") : r.l("id"));
            if (viewer != 0) s.set("reads", viewer, 2, L(n.get("id")), true);
            return ok(n);
        });
        on("user/home/message", r -> {
            long me = me();
            long priv = where("msgs", x -> is(x, "receiverId", me) && is(x, "isRead", 0) && !s.has("hides", me, 0, L(x.get("privateId")))).size();
            long sys = where("notices", n -> !s.has("reads", me, 2, L(n.get("id"))) && !s.has("hides", me, 2, L(n.get("id")))).size();
            return ok(m("count", priv + sys, "privateNumber", priv, "systemNumber", sys));
        });

        // orders, balance, withdrawal, prizes, rewards
        on("user/order/insert", r -> {
            long me = me(), type = r.l("type"), payType = r.l("payType");
            Map<String, Object> t = target(type, r.l("objectId"));
            if (t == null) throw fail("商品不存在");
            double amount = D(r.s("totalAmount")), coins = payType == 0 || type == 0 ? amount : amount * 10;
            // The app sends coins for a balance payment, yuan (coins / 10) for a pay app; a recharge's value is in yuan.
            List<Double> prices = prices(type, t);
            if (amount < 0 || prices != null && prices.stream().noneMatch(p -> Math.abs(p - coins) < 1e-6)) throw fail("金额有误");
            Map<String, Object> o = s.add("orders", m("userId", me, "type", type, "objectId", r.l("objectId"),
                    "extendObjectId", r.l("extendObjectId"), "prizeId", r.l("prizeId"), "payType", payType,
                    "totalAmount", num(amount), "status", 0L, "createdAt", Store.now(), "paidAt", ""));
            String no = "FX" + Store.now().replaceAll("\\D", "") + o.get("id");
            o.put("orderNo", no);
            Object payData = payType == 2 ? m("appid", "wx-standin", "partnerId", "standin", "prepayId", "prepay" + no,
                    "packageName", "Sign=WXPay", "nonceStr", UUID.randomUUID().toString().substring(0, 8),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned")
                    : payType == 1 ? "app_id=standin&out_trade_no=" + no + "&total_amount=" + num(amount) + "&sign=unsigned" : "";
            return ok(m("id", o.get("id"), "orderNo", no, "payData", payData));
        });
        on("user/order/pay", r -> {
            long me = me();
            Map<String, Object> o = s.order(r.l("orderId"));
            if (o == null || !is(o, "userId", me)) throw fail("订单不存在");
            if (is(o, "status", 1)) throw fail("订单已支付");
            if (r.l("payType") != 0 || is(o, "type", 0)) throw fail("请在支付应用中完成支付");
            Map<String, Object> u = s.user(me);
            double amount = D(o.get("totalAmount")), balance = D(u.get("balance"));
            if (balance < amount) throw fail("余额不足，请先充值");
            u.put("balance", num(balance - amount));
            int type = (int) L(o.get("type"));
            record(me, 2, amount, type < ORDER_DESC.length ? ORDER_DESC[type] : "消费");
            o.putAll(m("status", 1L, "payType", 0L, "paidAt", Store.now()));
            effect(o);
            return done("支付成功");
        });
        in("user/lookUser/balance/myBalance", r -> ok(m("balance", s.user(me()).get("balance"))));
        in("user/lookUser/balance/record", r -> pg(r, desc(where("balanceRecords", x -> is(x, "userId", me())))));
        on("user/lookUser/balance/withdrawal", r -> {
            Map<String, Object> u = s.user(me());
            double price = D(r.s("price")), balance = D(u.get("balance"));
            if (price <= 0) throw fail("请输入提现金额");
            if (r.s("withdrawalAccount").isEmpty()) throw fail("请输入提现账号");
            if (price > balance) throw fail("余额不足");
            u.put("balance", num(balance - price));
            record(viewer, 3, price, "提现").putAll(m("withdrawalType", r.l("withdrawalType"),
                    "withdrawalAccount", r.s("withdrawalAccount"), "cashState", 1L));
            return done("提现申请已提交");
        });
        on("user/config/withdrawal", r -> ok(s.config.get("withdrawal")));
        in("user/prize/list", r -> pg(r, desc(where("prizes", x -> is(x, "userId", me())))));
        on("user/prize/use", r -> {
            Map<String, Object> p = need("prizes", r.l("prizeId"));
            if (!is(p, "userId", me()) || !is(p, "type", 4) || !is(p, "state", 0)) throw fail("奖品不可使用");
            if (r.s("expressName").isEmpty() || r.s("expressAddress").isEmpty() || r.s("expressMobile").isEmpty()) throw fail("请填写收货信息");
            p.putAll(m("expressName", r.s("expressName"), "expressAddress", r.s("expressAddress"), "expressMobile", r.s("expressMobile"),
                    "state", 1L, "orderNo", "PZ" + Store.now().replaceAll("\\D", "") + p.get("id")));
            return done("提交成功");
        });
        on("user/myReward/list", r -> {
            long me = me();
            boolean got = r.l("recordType") == 0;
            return pg(r, desc(where("rewards", x -> is(x, got ? "toUserId" : "fromUserId", me))), x -> m("id", x.get("id"),
                    "title", x.get("title"), "picUrl", x.get("picUrl"), "price", x.get("price"), "publishTime", x.get("publishTime"),
                    "relationUser", u(x.get(got ? "fromUserId" : "toUserId"))));
        });

        // files and upload tokens
        on("common/file/upload", r -> {
            me();
            if (r.parts.isEmpty()) throw fail("请选择文件");
            return ok(upload(r, 0));
        });
        on("common/file/batchUpload", r -> {
            me();
            if (r.parts.isEmpty()) throw fail("请选择文件");
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < r.parts.size(); i++) out.add(upload(r, i));
            return ok(out);
        });
        on("common/file/getUploadAddressAndAuth", r -> {
            Map<String, Object> x = s.add("vods", m("userId", me(), "kind", r.l("type"), "fileName", r.s("fileName")));
            x.put("videoId", "vod" + x.get("id"));
            x.put("url", base + "files/vod" + x.get("id") + (r.l("type") == 1 ? ".wav" : ".mp4"));
            x.put("auth", UUID.randomUUID().toString());
            return ok(m("videoId", x.get("videoId"), "address", base + "vod/" + x.get("videoId"), "auth", x.get("auth")));
        });

        // dictionary, agreements, version, search
        on("common/dictionary/getByPcode", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            if (r.s("hasCountry").equals("1")) out.add(m("id", 0, "code", "1", "codeX", "1", "name", "全国"));
            for (Map<String, Object> d : where("dict", d -> r.s("pcode").equals(str(d.get("pcode"))))) {
                Map<String, Object> c = new LinkedHashMap<>(d);
                c.put("codeX", d.get("code"));
                out.add(c);
            }
            return ok(out);
        });
        on("common/dictionary/getByCode", r -> {
            Map<String, Object> c = new LinkedHashMap<>(dict(r.s("code")));
            c.put("codeX", c.get("code"));
            return ok(c);
        });
        on("common/dictionary/agreement", r -> ok(m("content", dict(r.s("code")).get("content"))));
        on("common/dictionary/agreementHtml", r -> BackendStandIn.html(str(dict(r.s("code")).get("content"))));
        on("common/versionManager/queryVersionByType", r -> {
            List<Map<String, Object>> vs = where("versions", x -> is(x, "type", r.l("type")));
            if (vs.isEmpty()) throw fail("暂无版本");
            return ok(vs.get(vs.size() - 1));
        });
        on("user/home/searchType", r -> ok(s.config.get("searchType")));
        on("user/home/home/search", r -> {
            List<Object> out = new ArrayList<>();
            for (int t = 1; t <= 7; t++) {
                List<Map<String, Object>> found = search(t, r.s("keyword"));
                if (!found.isEmpty()) out.add(m("type", t, "name", SECTIONS[t], "dataList", found.subList(0, Math.min(r.size(), found.size()))));
            }
            return ok(out);
        });
        on("user/home/search/one", r -> pg(r, search((int) r.l("type"), r.s("keyword"))));
    }

    private List<Map<String, Object>> topSellers(long classifyId) {
        List<Map<String, Object>> all = by(views(where("programs", p -> classifyId == 0 || is(p, "classifyId", classifyId)), 3), "sellCount");
        return new ArrayList<>(all.subList(0, Math.min(3, all.size())));
    }
}
