// Stands in for the app's backend (REST under .../api/, the live WebSocket under .../socket/live/{id},
// and the media files its records point at), in memory, on one loopback port.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class BackendStandIn {
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static final Pattern SOCKET = Pattern.compile(".*socket/live/([^/?]+)/?$");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Set<WebSocket>> rooms = new HashMap<>();
    private final String base;
    private final Store store;
    private final Api api;

    private BackendStandIn() throws IOException {
        QUIET.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (BackendStandIn.this) {
                    return serve(request);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort() + "/";
        store = new Store(base);
        api = new Api(store, this);
    }

    public static BackendStandIn start() {
        try {
            BackendStandIn b = new BackendStandIn();
            System.setProperty("feng.backend", b.base);
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() { return base; }

    public Store store() { return store; }

    public void stop() {
        System.clearProperty("feng.backend");
        synchronized (this) {
            for (Set<WebSocket> room : rooms.values()) for (WebSocket w : room) w.close(1001, "server stopping");
            rooms.clear();
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    /** Sends one JSON text frame to every socket open on room liveId. */
    public synchronized void push(long liveId, Object frame) {
        String text = GSON.toJson(frame);
        for (WebSocket w : rooms.getOrDefault(String.valueOf(liveId), Collections.emptySet())) w.send(text);
    }

    private MockResponse serve(RecordedRequest rq) {
        String path = rq.getRequestUrl().encodedPath();
        Matcher sm = SOCKET.matcher(path);
        if (sm.matches()) return new MockResponse().withWebSocketUpgrade(room(sm.group(1)));
        int f = path.indexOf("/files/");
        if (f >= 0) return file(decode(path.substring(f + 7)));
        int v = path.indexOf("/vod/");
        if (v >= 0) return vod(decode(path.substring(v + 5)), rq);
        int a = path.indexOf("/api/");
        if (a < 0) return new MockResponse().setResponseCode(404);
        Req r = new Req();
        for (String n : rq.getRequestUrl().queryParameterNames()) r.p.put(n, rq.getRequestUrl().queryParameter(n));
        String type = rq.getHeader("Content-Type");
        MediaType mt = type == null ? null : MediaType.parse(type);
        try {
            if (mt != null && "multipart".equals(mt.type())) {
                try (MultipartReader mr = new MultipartReader(rq.getBody(), mt.parameter("boundary"))) {
                    for (MultipartReader.Part part; (part = mr.nextPart()) != null; ) parts(r, part.headers(), part.body().readByteArray());
                }
            } else if (mt != null && "x-www-form-urlencoded".equals(mt.subtype())) {
                for (String kv : rq.getBody().readUtf8().split("&")) {
                    int e = kv.indexOf('=');
                    if (e > 0) r.p.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String token = rq.getHeader("token");
        if (empty(token)) token = rq.getHeader("Authorization");
        if (empty(token)) token = rq.getHeader("accessToken");
        if (empty(token)) token = r.p.get("token");
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        Long uid = token == null ? null : store.tokens.get(token.trim());
        r.viewer = uid == null ? 0 : uid;
        Object out = api.handle(path.substring(a + 5).replaceAll("/+$", ""), r);
        if (out instanceof MockResponse) return (MockResponse) out;
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(out));
    }

    private static void parts(Req r, Headers h, byte[] bytes) {
        String cd = String.valueOf(h.get("Content-Disposition"));
        Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(cd), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(cd);
        String name = n.find() ? n.group(1) : "file";
        if (!fn.find()) r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
        else {
            r.parts.add(new String[]{name, fn.group(1), String.valueOf(h.get("Content-Type"))});
            r.bytes.add(bytes);
        }
    }

    private WebSocketListener room(String id) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (BackendStandIn.this) {
                    rooms.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(ws);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                leave(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) { leave(ws); }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) { leave(ws); }

            private void leave(WebSocket ws) {
                synchronized (BackendStandIn.this) {
                    Set<WebSocket> s = rooms.get(id);
                    if (s != null) s.remove(ws);
                }
            }
        };
    }

    // A VOD upload to the address getUploadAddressAndAuth handed out, with its auth: kept as the file at the video's URL.
    private MockResponse vod(String videoId, RecordedRequest rq) {
        for (Map<String, Object> x : store.t("vods")) {
            if (!videoId.equals(x.get("videoId")) || x.get("auth") == null || !x.get("auth").equals(rq.getHeader("Authorization"))) continue;
            String name = String.valueOf(x.get("url")).substring(base.length() + 6);
            store.files.put(name, rq.getBody().readByteArray());
            store.fileTypes.put(name, name.endsWith(".wav") ? "audio/wav" : "video/mp4");
            return new MockResponse();
        }
        return new MockResponse().setResponseCode(403);
    }

    /** The bytes served at one of this stand-in's file URLs. */
    byte[] served(String url) { return file(decode(url.substring(url.indexOf("/files/") + 7))).getBody().readByteArray(); }

    // Uploaded files as stored; anything else is made from its name: .wav a one-second tone, .png/.jpg a small
    // picture, .apk a small zip, .lrc the sample lyrics, .mp4 placeholder bytes, other names (e.g. share pages) a tiny HTML page.
    private MockResponse file(String name) {
        byte[] b = store.files.get(name);
        String ct = store.fileTypes.get(name);
        try {
            if (b != null) ct = ct == null ? "application/octet-stream" : ct;
            else if (name.endsWith(".wav")) { b = wav(); ct = "audio/wav"; }
            else if (name.endsWith(".png") || name.endsWith(".jpg")) { b = png(name); ct = "image/png"; }
            else if (name.endsWith(".apk")) { b = apk(); ct = "application/vnd.android.package-archive"; }
            else if (name.endsWith(".lrc")) { b = LRC.getBytes(StandardCharsets.UTF_8); ct = "text/plain; charset=utf-8"; }
            else if (name.endsWith(".mp4")) { b = ("stand-in video " + name).getBytes(StandardCharsets.UTF_8); ct = "video/mp4"; }
            else { b = ("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8); ct = "text/html; charset=utf-8"; }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", ct).setBody(new Buffer().write(b));
    }

    private static final String LRC = "[00:00.00]海岛冰轮初转腾\n[00:04.00]见玉兔 玉兔又早东升\n[00:08.00]那冰轮离海岛\n[00:12.00]乾坤分外明\n";

    private static byte[] wav() {
        int rate = 8000, n = rate;
        Buffer w = new Buffer().writeUtf8("RIFF").writeIntLe(36 + n * 2).writeUtf8("WAVEfmt ").writeIntLe(16)
                .writeShortLe(1).writeShortLe(1).writeIntLe(rate).writeIntLe(rate * 2).writeShortLe(2).writeShortLe(16)
                .writeUtf8("data").writeIntLe(n * 2);
        for (int i = 0; i < n; i++) w.writeShortLe((int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return w.readByteArray();
    }

    /** The recording mixed over the accompaniment where both are 16-bit PCM WAV of one format, else the recording. */
    static byte[] mix(byte[] rec, byte[] acc) {
        int[] r = chunks(rec), a = chunks(acc);
        if (r == null || a == null || !Arrays.equals(Arrays.copyOfRange(rec, r[0], r[0] + r[1]), Arrays.copyOfRange(acc, a[0], a[0] + a[1]))) return rec;
        byte[] out = rec.clone();
        ByteBuffer o = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN), in = ByteBuffer.wrap(acc).order(ByteOrder.LITTLE_ENDIAN);
        if (o.getShort(r[0]) != 1 || o.getShort(r[0] + 14) != 16) return rec;
        for (int i = 0; i + 1 < Math.min(r[3], a[3]); i += 2)
            o.putShort(r[2] + i, (short) Math.max(-32768, Math.min(32767, o.getShort(r[2] + i) + in.getShort(a[2] + i))));
        return out;
    }

    // A WAV's "fmt " and "data" chunks as {fmt offset, fmt size, data offset, data size}; null when it is no WAV.
    private static int[] chunks(byte[] b) {
        if (b.length < 12 || !new String(b, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(b, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) return null;
        int[] c = new int[4];
        for (int p = 12, n; p + 8 <= b.length; p += 8 + n + (n & 1)) {
            n = ByteBuffer.wrap(b, p + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            String id = new String(b, p, 4, StandardCharsets.US_ASCII);
            if (id.equals("fmt ") && n >= 16 && p + 8 + n <= b.length) { c[0] = p + 8; c[1] = n; }
            if (id.equals("data") && n > 0) { c[2] = p + 8; c[3] = Math.min(n, b.length - p - 8); }
            if (n < 0 || n > b.length) break;
        }
        return c[1] > 0 && c[3] > 0 ? c : null;
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? c : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** One request: query and form fields in p, multipart files as {name, filename, type} in parts. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<String[]> parts = new ArrayList<>();
        final List<byte[]> bytes = new ArrayList<>();
        long viewer;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        long l(String k) { return Store.L(s(k)); }

        int page() {
            long v = l("page") > 0 ? l("page") : l("pageNum");
            return v < 1 ? 1 : (int) v;
        }

        int size() {
            long v = l("size") > 0 ? l("size") : l("pageSize");
            return v < 1 ? 10 : (int) v;
        }
    }
}
