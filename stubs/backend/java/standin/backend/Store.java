// Stands in for the app's backend: its in-memory state. Tables are lists of plain maps (one map per
// record, ids as Long), loaded from /seed.json. Test code may change anything here directly, e.g.
// store().user(1).put("balance", 500L) or store().order(7).put("status", 1L).
package standin.backend;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

public final class Store {
    public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    public final Map<String, Object> config = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();          // token -> user id
    public final Map<String, String> smsCodes = new HashMap<>();      // mobile -> last code sent
    public final Map<String, byte[]> files = new HashMap<>();         // uploaded files by name
    public final Map<String, String> fileTypes = new HashMap<>();
    final String base;

    Store(String base) {
        this.base = base;
        Map<?, ?> seed = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), Map.class);
        for (Map.Entry<?, ?> e : seed.entrySet()) {
            Object v = norm(e.getValue());
            if (v instanceof List) tables.put((String) e.getKey(), rows(v));
            else config.putAll(map(v));
        }
        long now = System.currentTimeMillis();
        for (Map<String, Object> l : t("lives"))
            if (l.containsKey("drawIn")) l.put("drawAt", now + L(l.get("drawIn")) * 1000);
    }

    // Seed numbers become Long when whole; relative "files/.." strings become URLs served here.
    private Object norm(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            return d == Math.rint(d) ? (Object) (long) d : v;
        }
        if (v instanceof String && ((String) v).startsWith("files/")) {
            StringBuilder b = new StringBuilder();
            for (String p : ((String) v).split(",")) b.append(b.length() > 0 ? "," : "").append(base).append(p);
            return b.toString();
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), norm(e.getValue()));
            return m;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(norm(o));
            return l;
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Object o) { return (List<Map<String, Object>>) o; }

    public List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public Map<String, Object> get(String table, long id) {
        for (Map<String, Object> r : t(table)) if (L(r.get("id")) == id) return r;
        return null;
    }

    public Map<String, Object> user(long id) { return get("users", id); }

    public Map<String, Object> order(long id) { return get("orders", id); }

    public Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : t("users"))
            if (mobile.equals(u.get("mobile")) && L(u.get("deleted")) == 0) return u;
        return null;
    }

    /** Adds a record under the next free id of its table (plus publishTime when it has none). */
    public Map<String, Object> add(String table, Map<String, Object> row) {
        long id = 0;
        for (Map<String, Object> r : t(table)) id = Math.max(id, L(r.get("id")));
        row.put("id", id + 1);
        row.putIfAbsent("publishTime", now());
        t(table).add(row);
        return row;
    }

    // Relations (likes, collections, follows, appoints, joins, reads, hides): rows {userId, type, objectId}.
    public boolean has(String rel, long uid, long type, long oid) {
        if (uid == 0) return false;
        for (Map<String, Object> r : t(rel))
            if (L(r.get("userId")) == uid && L(r.get("type")) == type && L(r.get("objectId")) == oid) return true;
        return false;
    }

    public long count(String rel, long type, long oid) {
        long n = 0;
        for (Map<String, Object> r : t(rel)) if (L(r.get("type")) == type && L(r.get("objectId")) == oid) n++;
        return n;
    }

    public void set(String rel, long uid, long type, long oid, boolean on) {
        if (on && !has(rel, uid, type, oid))
            add(rel, Api.m("userId", uid, "type", type, "objectId", oid));
        if (!on) t(rel).removeIf(r -> L(r.get("userId")) == uid && L(r.get("type")) == type && L(r.get("objectId")) == oid);
    }

    /** Whether uid has a paid order (status 1) of this order type on this object. */
    public boolean paid(long uid, long type, long oid) {
        for (Map<String, Object> o : t("orders"))
            if (L(o.get("status")) == 1 && L(o.get("type")) == type && L(o.get("objectId")) == oid
                    && L(o.get("userId")) == uid) return uid != 0;
        return false;
    }

    public long paidCount(long type, long oid) {
        long n = 0;
        for (Map<String, Object> o : t("orders"))
            if (L(o.get("status")) == 1 && L(o.get("type")) == type && L(o.get("objectId")) == oid) n++;
        return n;
    }

    static long L(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o == null) return 0;
        try {
            return (long) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double D(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
}
