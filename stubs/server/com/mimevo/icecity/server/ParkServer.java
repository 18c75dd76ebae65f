/*
 * Stand-in for the app's backend (every mobile/... endpoint of net/UserApi.java, and the two raw calls
 * of coralnim/SessionHelper) and for its upload cloud (Qiniu's form upload, and the uploaded files served
 * back by URL). Plain JDK HttpServer + Gson, state in memory, on 127.0.0.1.
 *
 * Java API: new ParkServer().start() -> base URL "http://127.0.0.1:PORT/" (the value for -Dicecity.api);
 * upHost() -> "127.0.0.1:PORT" (the value for -Dqiniu.up); smsCode(mobile) -> the last SMS code made for
 * that phone; credit(mobile, yuan) -> adds to a user's balance; approve(mobile) -> passes a submitted
 * certification (the first pass pays the inviter lady_invite_reward as circle income). main() starts it
 * and prints both. Like the real backend it registers each account's IM user (uuid, nickname, avatar URL,
 * gender, uid) with NetEase's IM stand-in (NimEngine, same JVM) when the account is made, its profile
 * completed, its nickname or avatar changed, and for the seeds and the system notice accounts admin1-3.
 *
 * API: form-encoded POSTs; every reply is HTTP 200 {"code","message","data"}: 0 success, -110 unknown
 * token, 1 a refused request (message says why), 20002 no free views left today (non-VIP men),
 * 20004 contact needs the fee or VIP (data = fee), 20005 a lady must be certified first,
 * 10001 third-party account not bound. SMS codes (send_un_login_code) are printed here, never sent;
 * code_type 1 = register (phone must be new), 2 = reset password (phone must exist), other = no check.
 * register / login read mobile, pwd (or password), code, invite_code (the inviter's user id).
 * It stands in for WeChat's sign-in too: three_party_login / three_party_reg take the identity the app sends
 * (WeChat's auth code) as the WeChat identity itself; an unknown one answers 10001 until a phone is bound to it.
 * Paging: get_park_list type 0, collect_list (start) and get_circle_income take an offset, other types
 * of get_park_list a page index; the other lists take either (page >= page_count and a multiple of it
 * is an offset). set_un_free_albums takes [{"id":..,"is_free":0|1}] or comma-joined ids of paid photos.
 * pay_type 1 Alipay / 2 WeChat: an unpaid order is made and code 0 carries the order string / the
 * WXPay fields; nothing ever marks such an order paid. pay_type 3: the balance pays when it covers the
 * price. Seeds: men 1380000000[1-3], women 1390000000[1-4], password 123456, balances 0.
 */
package com.mimevo.icecity.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nimlib.NimEngine;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ParkServer {
    /** The version the server offers, and the lowest one it still accepts (lower ones must update). */
    public int latestVersion = 4, minVersion = 1;
    static final int FREE_VIEWS = 5, INVITE_REWARD = 50, LADY_INVITE_REWARD = 20;
    static final BigDecimal CONTACT_FEE = new BigDecimal("30"), BROWSE_FEE = new BigDecimal("10"), MIN_WITHDRAW = new BigDecimal("50"), MAX_RED_PACKET = new BigDecimal("200");
    static final String BUCKET = "icecity", ACCESS_KEY = "icecity-upload";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static class User {
        int id, gender, age, inviter, authState, videoShow, hideDistance, hideContact, albumsFree = 1;
        int chatNotice = 1, evalNotice = 1, rewardNotice = 1;
        String mobile, pwd = "", token, uuid, imToken, nickname = "", head = "", job = "", intro = "", qq = "", wx = "";
        String height = "", weight = "", bust = "", cup = "", emotion = "", city = "", videoKey = "", refuse = "", alipay = "", realname = "";
        List<String> language = new ArrayList<>(), dressStyle = new ArrayList<>(), dateRange = new ArrayList<>(), dateShow = new ArrayList<>(), dateCondition = new ArrayList<>();
        boolean done, located;
        double lon, lat;
        long created, lastOp, vipUntil;
        BigDecimal balance = BigDecimal.ZERO, albumsFee = BigDecimal.ZERO;
    }

    static class Album { int id, owner, type, isFree = 1; String key; BigDecimal fee = BROWSE_FEE; }

    static class Record { int uid, type, other, state = -1; BigDecimal amount; long time; }

    static class RedPacket { int id, from, to, status; BigDecimal price; String content; long created, received; }

    static class Label { int id, gender; String name; boolean eval; Label(int id, int g, boolean e, String n) { this.id = id; gender = g; eval = e; name = n; } }

    static class Fail extends RuntimeException { final int code; final Object data; Fail(int c, String m, Object d) { super(m); code = c; data = d; } }

    static class Said { final String text; final Object data; Said(String t, Object d) { text = t; data = d; } }

    interface Handler { Object run(Req r); }

    class Req {
        final Map<String, List<String>> f = new HashMap<>();
        boolean has(String k) { return f.containsKey(k); }
        String s(String k) { List<String> v = f.get(k); return v == null ? "" : v.get(0); }
        List<String> list(String k) { List<String> l = new ArrayList<>(f.getOrDefault(k + "[]", Collections.emptyList())); l.addAll(f.getOrDefault(k, Collections.emptyList())); return l; }
        BigDecimal money(String k) { try { return s(k).isEmpty() ? BigDecimal.ZERO : new BigDecimal(s(k).trim()); } catch (NumberFormatException e) { throw fail("参数错误"); } }
        int i(String k) { return money(k).intValue(); }
        double d(String k) { return money(k).doubleValue(); }
        int n() { return i("page_count") > 0 ? i("page_count") : 10; }
    }

    private HttpServer http;
    private String base;
    private final SecureRandom random = new SecureRandom();
    private final byte[] secret = new byte[20];
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>(), thirdParty = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final Map<Integer, Album> albums = new LinkedHashMap<>();
    private final Map<String, Set<Integer>> views = new HashMap<>();
    // relations as "a>b" (or "a>b>c"): follows, blocks, visits, burnt reads (viewer>album), bought photos
    // (viewer>album), unlocked albums (viewer>owner), unlocked contacts (viewer>target), evaluations
    private final Set<String> follows = new LinkedHashSet<>(), blocks = new HashSet<>(), visits = new HashSet<>(), reads = new HashSet<>(),
            photos = new HashSet<>(), albumUnlocks = new HashSet<>(), contacts = new HashSet<>(), evaluations = new HashSet<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, String[]> orders = new LinkedHashMap<>();
    private final Map<Integer, RedPacket> redPackets = new HashMap<>();
    private final List<String[]> reports = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Label> labels = new ArrayList<>();
    private final List<Object[]> packages = new ArrayList<>();
    private int seq;

    public static void main(String[] args) throws Exception {
        ParkServer s = new ParkServer();
        System.out.println("ParkServer: " + s.start() + "  (qiniu.up=" + s.upHost() + ")");
        Thread.currentThread().join();
    }

    /** Binds a free port on 127.0.0.1, seeds the data and returns the base URL, e.g. "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException {
        random.nextBytes(secret);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ParkServer"); t.setDaemon(true); return t; }));
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes();
        seed();
        return base;
    }

    /** The upload host for the Qiniu SDK: "127.0.0.1:PORT". */
    public String upHost() { return "127.0.0.1:" + http.getAddress().getPort(); }

    /** The last SMS code made for this phone, or null. */
    public synchronized String smsCode(String mobile) { String[] s = sms.get(mobile); return s == null ? null : s[0]; }

    /** Adds yuan to the balance of the user with this phone. */
    public synchronized void credit(String mobile, double yuan) { byMobile(mobile).balance = byMobile(mobile).balance.add(BigDecimal.valueOf(yuan)); }

    /** Approves the submitted certification of the user with this phone, as the service's reviewers do. */
    public synchronized void approve(String mobile) {
        User u = byMobile(mobile), inviter = users.get(u.inviter);
        if (u.authState != 1 && inviter != null) { inviter.balance = inviter.balance.add(BigDecimal.valueOf(LADY_INVITE_REWARD)); record(inviter, 8, BigDecimal.valueOf(LADY_INVITE_REWARD), u); }
        u.authState = 1;
    }

    // ------------------------------------------------------------------------------------------- http

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            byte[] body = readAll(ex.getRequestBody());
            // Only Qiniu's form upload at "/" is handled. Qiniu's block upload calls (mkblk,
            // mkfile), which its SDKs use for large files, reach api() here and get the
            // unknown-endpoint reply.
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/")) upload(ex, body);
            else if ("POST".equals(ex.getRequestMethod())) api(ex, path.substring(1), body);
            else get(ex, path);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        Req r = new Req();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            r.f.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            try {
                Handler h = routes.get(path);
                if (h == null) throw fail("接口不存在");
                Object d = h.run(r);
                out.put("code", 0);
                out.put("message", d instanceof Said ? ((Said) d).text : "成功");
                out.put("data", d instanceof Said ? ((Said) d).data : d);
            } catch (Fail f) {
                out.put("code", f.code);
                out.put("message", f.getMessage());
                out.put("data", f.data);
            }
        }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu form upload: multipart fields token, key (optional), file; answers {"key","hash"}. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(body, type == null ? "" : type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        // Only the token, key and file parts are read. Qiniu checks a crc32 field against the file
        // when one is sent, but this stub ignores it.
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        String[] t = token.split(":");
        Map<String, Object> policy = null;
        try { policy = t.length == 3 ? GSON.fromJson(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() { }.getType()) : null; } catch (RuntimeException ignored) { }
        String error = null;
        synchronized (this) {
            // The policy's scope is never read. Qiniu refuses an upload whose bucket, or
            // bucket:key, falls outside the scope the token names.
            if (policy == null || !t[0].equals(ACCESS_KEY) || !t[1].equals(sign(t[2]))) error = "bad token";
            else if (((Number) policy.get("deadline")).longValue() < now()) error = "expired token";
            else if (file == null || file.length == 0) error = "file is empty";
            if (error == null) {
                String hash = etag(file), key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
                if (files.containsKey(key) && !Arrays.equals(files.get(key), file)) { error = "file exists"; }
                else {
                    files.put(key, file);
                    ex.getResponseHeaders().add("X-Reqid", Long.toHexString(random.nextLong()));
                    send(ex, 200, "application/json", GSON.toJson(m("key", key, "hash", hash)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        ex.getResponseHeaders().add("X-Reqid", Long.toHexString(random.nextLong()));
        send(ex, error.equals("file exists") ? 614 : error.equals("file is empty") ? 400 : 401, "application/json", GSON.toJson(m("error", error)).getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String path) throws IOException {
        byte[] b;
        String type;
        synchronized (this) {
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                b = files.get(path.substring(7));
                type = URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(b));
                if (type == null) type = path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            } else if (path.matches("/qr/\\d+\\.png")) {
                b = qr(base + "invite?uid=" + path.replaceAll("\\D", "") + "&lady=1");
                type = "image/png";
            } else if (path.equals("/download/icecity.apk")) {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                try (ZipOutputStream z = new ZipOutputStream(o)) { z.putNextEntry(new ZipEntry("README.txt")); z.write(("icecity " + latestVersion).getBytes(StandardCharsets.UTF_8)); }
                b = o.toByteArray();
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/invite")) {
                b = ("<html><body><h3>冰城</h3><p>好友邀请你加入冰城</p><a href=\"" + base + "download/icecity.apk\">下载冰城</a></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                b = "not found".getBytes(StandardCharsets.UTF_8);
                send(ex, 404, "text/plain", b);
                return;
            }
        }
        send(ex, 200, type, b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2, next = indexOf(body, mark, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (headEnd > 0 && headEnd < next && name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------- helpers

    static Fail fail(String message) { return new Fail(1, message, null); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String join(List<String> l) { return String.join("/", l); }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String p : s.split("[/,，]")) if (!p.trim().isEmpty() && !l.contains(p.trim())) l.add(p.trim());
        return l;
    }

    static <T> List<T> page(List<T> l, int from, int n) { return from >= l.size() || n <= 0 ? new ArrayList<>() : new ArrayList<>(l.subList(Math.max(0, from), Math.min(l.size(), from + n))); }

    /** For the lists whose callers' paging is unknown: a page that is a multiple of page_count is an offset. */
    static int from(int page, int n) { return page >= n && page % n == 0 ? page : page * n; }

    private void on(String path, Handler h) { routes.put(path, h); }

    private String hex() { byte[] b = new byte[16]; random.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String etag(byte[] b) {
        try {
            // The 0x16 prefix with one SHA-1 of the whole file is Qiniu's etag only for files up
            // to 4 MB. For larger files Qiniu uses 0x96 and a SHA-1 of the 4 MB blocks' SHA-1s, so
            // the hashes differ there.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(b), e = new byte[21];
            e[0] = 0x16;
            System.arraycopy(sha, 0, e, 1, 20);
            return Base64.getUrlEncoder().encodeToString(e);
        } catch (Exception ex) { throw new IllegalStateException(ex); }
    }

    private static String hash(String pwd) {
        try { return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(("icecity:" + pwd).getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) return key == null ? "" : key;
        try { return base + "files/" + URLEncoder.encode(key, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /**
     * Qiniu answers this imageView2/1/w/300/h/300 suffix with a 300x300 cropped thumbnail. This
     * server reads only the raw path, so the query is dropped and the full file comes back.
     */
    private String thumb(String key) { return key.isEmpty() ? "" : url(key) + "?imageView2/1/w/300/h/300"; }

    private User me(Req r) {
        User u = tokens.get(r.has("app_token") ? r.s("app_token") : r.s("token"));
        if (u == null) throw new Fail(-110, "登录已失效，请重新登录", null);
        u.lastOp = now();
        return u;
    }

    private User user(int id) { User u = users.get(id); if (u == null) throw fail("用户不存在"); return u; }

    private User byMobile(String mobile) { for (User u : users.values()) if (mobile.equals(u.mobile)) return u; return null; }

    private static boolean vip(User u) { return u.vipUntil > now(); }

    private boolean blocked(User a, User b) { return blocks.contains(a.id + ">" + b.id) || blocks.contains(b.id + ">" + a.id); }

    private List<Album> albumsOf(User u) { return albums.values().stream().filter(a -> a.owner == u.id).collect(Collectors.toList()); }

    private String issueToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = hex();
        tokens.put(u.token, u);
        u.lastOp = now();
        return u.token;
    }

    private User newUser(String mobile, String pwd) {
        User u = new User();
        u.id = 1001 + users.size();
        u.mobile = mobile;
        u.pwd = pwd.isEmpty() ? "" : hash(pwd);
        u.uuid = "im" + u.id;
        u.imToken = hex();
        u.created = u.lastOp = now();
        users.put(u.id, u);
        im(u);
        return u;
    }

    /** Registers (or updates) u's IM user with the IM service. */
    private void im(User u) {
        NimEngine.get().putUser(u.uuid, u.nickname, url(u.head), u.gender == 1 ? GenderEnum.MALE : u.gender == 2 ? GenderEnum.FEMALE : GenderEnum.UNKNOWN, m("uid", u.id));
    }

    private void checkCode(String mobile, String code) {
        String[] s = sms.get(mobile);
        if (s == null || !s[0].equals(code.trim()) || s[2] != null) throw fail("验证码错误");
        if (Long.parseLong(s[1]) < now()) throw fail("验证码已过期，请重新获取");
        s[2] = "used";
    }

    private Map<String, Object> loginBean(User u) {
        return m("id", u.id, "uid", u.id, "token", u.token, "app_token", u.token, "uuid", u.uuid, "yun_xin_token", u.imToken, "mobile", u.mobile,
                "gender", u.gender, "sex", u.gender, "nickname", u.nickname, "nick", u.nickname, "head", url(u.head), "avator", url(u.head),
                "is_perfect", u.done ? 1 : 0, "is_vip", vip(u) ? 1 : 0);
    }

    private int distance(User u, double lon, double lat) {
        if (u.hideDistance == 1 || !u.located || (lon == 0 && lat == 0)) return -1;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(u.lat), dp = p2 - p1, dl = Math.toRadians(u.lon - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private Map<String, Object> person(User u, User viewer, double lon, double lat) {
        if (lon == 0 && lat == 0 && viewer.located) { lon = viewer.lon; lat = viewer.lat; }
        return m("id", u.id, "head", thumb(u.head), "nickname", u.nickname, "gender", u.gender, "is_vip", vip(u) ? 1 : 0, "state", u.authState,
                "distance", distance(u, lon, lat), "last_operate_time", u.lastOp, "albums_count", albumsOf(u).size(), "last_login_city", u.city,
                "age", u.age, "job", u.job);
    }

    private Map<String, Object> album(Album a, User viewer) {
        return m("id", a.id, "type", a.type, "is_free", a.isFree, "browse_fee", money(a.fee), "img_src", url(a.key), "thumb_img_src", thumb(a.key),
                "is_read", reads.contains(viewer.id + ">" + a.id) ? 1 : 0, "is_pay", photos.contains(viewer.id + ">" + a.id) ? 1 : 0);
    }

    /** The evaluation labels for u's gender: how many chose each, and whether viewer did. */
    private List<Map<String, Object>> evaluationsOf(User u, User viewer, boolean countAsString) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Label b : labels) {
            if (!b.eval || b.gender != u.gender) continue;
            int n = 0;
            for (String e : evaluations) if (e.endsWith(">" + u.id + ">" + b.id)) n++;
            l.add(m("id", b.id, "label_id", b.id, "label_name", b.name, "count", countAsString ? (Object) String.valueOf(n) : n,
                    "checked", evaluations.contains(viewer.id + ">" + u.id + ">" + b.id) ? 1 : 0));
        }
        return l;
    }

    private void record(User u, int type, BigDecimal amount, User other) {
        Record r = new Record();
        r.uid = u.id; r.type = type; r.amount = amount; r.time = now(); r.other = other == null ? 0 : other.id;
        if (type == 3) r.state = 0;
        records.add(r);
    }

    /** Moves amount from payer to payee (if any) and writes the paired records; the balance must cover it. */
    private void transfer(User payer, User payee, BigDecimal amount, int outType, int inType) {
        if (payer.balance.compareTo(amount) < 0) throw fail("余额不足，请先充值或选择其他支付方式");
        payer.balance = payer.balance.subtract(amount);
        record(payer, outType, amount.negate(), payee);
        if (payee != null) {
            payee.balance = payee.balance.add(amount);
            record(payee, inType, amount, payer);
        }
    }

    /** pay_type 3 settles from the balance; 1 and 2 make an unpaid order and hand over what the pay SDK needs. */
    private Object pay(User me, int payType, String kind, int target, BigDecimal amount, String subject, Supplier<Object> balance) {
        if (payType == 3) {
            if (me.balance.compareTo(amount) < 0) throw fail("余额不足，请先充值或选择其他支付方式");
            return new Said("支付成功", balance.get());
        }
        if (payType != 1 && payType != 2) throw fail("请选择支付方式");
        String no = "IC" + System.currentTimeMillis() + (++seq);
        orders.put(no, new String[]{kind, String.valueOf(me.id), String.valueOf(target), money(amount), String.valueOf(payType), "unpaid"});
        if (payType == 2) {
            // The prepay id is made here, not by WeChat Pay's unified order. The sign is an
            // HMAC-SHA1 of prepay id, nonce and time under this server's secret, not WeChat Pay's
            // signature of the fields with the merchant's API key.
            String nonce = hex(), time = String.valueOf(now()), prepay = "wx" + no;
            return m("appid", "YOUR_WECHAT_APP_ID", "partnerid", "YOUR_WECHAT_MCH_ID", "prepayid", prepay, "package", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", time, "sign", sign(prepay + nonce + time));
        }
        try {
            String biz = GSON.toJson(m("out_trade_no", no, "total_amount", money(amount), "subject", subject, "product_code", "QUICK_MSECURITY_PAY"));
            String order = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "UTF-8") + "&version=1.0";
            // The sign is an HMAC-SHA1 under this server's secret, though the string names
            // sign_type=RSA2. Alipay checks that as an RSA signature with SHA-256 over the sorted
            // parameters.
            return order + "&sign=" + URLEncoder.encode(sign(order), "UTF-8");
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** A paid red packet not taken within a day goes back to its sender. */
    private void expire(RedPacket p) {
        if (p.status != 1 || now() - p.created <= 86400) return;
        p.status = 3;
        User from = users.get(p.from);
        from.balance = from.balance.add(p.price);
        record(from, 12, p.price, users.get(p.to));
    }

    private Map<String, Object> redPacket(RedPacket p) {
        User f = users.get(p.from), t = users.get(p.to);
        return m("id", String.valueOf(p.id), "from_uid", p.from, "to_uid", p.to, "price", money(p.price), "content", p.content, "status", p.status,
                "create_time", p.created, "receive_time", p.received, "from_nickname", f.nickname, "from_head", thumb(f.head),
                "to_nickname", t.nickname, "to_head", thumb(t.head));
    }

    private Album ownAlbum(User me, int id) {
        Album a = albums.get(id);
        if (a == null || a.owner != me.id) throw fail("照片不存在");
        return a;
    }

    private List<Object> addAlbums(User me, List<String> keys) {
        List<Object> l = new ArrayList<>();
        for (String k : keys) {
            if (k.trim().isEmpty()) continue;
            Album a = new Album();
            a.id = 5001 + seq++;
            a.owner = me.id;
            a.key = k.trim();
            albums.put(a.id, a);
            l.add(album(a, me));
        }
        return l;
    }

    /** The fields perfect_information and update_user_info share. */
    private void profile(User u, Req r) {
        String nick = r.s("nickname").trim();
        if (nick.isEmpty()) throw fail("请填写昵称");
        if (r.i("age") < 18 || r.i("age") > 100) throw fail("年龄需在18岁以上");
        if (r.s("job").trim().isEmpty()) throw fail("请选择职业");
        if (u.gender == 2 && (r.s("language").trim().isEmpty() || r.s("emotion").trim().isEmpty())) throw fail("请完善语言和情感状态");
        u.nickname = nick;
        u.age = r.i("age");
        u.job = r.s("job").trim();
        u.intro = r.s("intro").trim();
        u.qq = r.s("qq").trim();
        u.wx = r.s("wx").trim();
        u.height = r.s("height"); u.weight = r.s("weight"); u.bust = r.s("bust"); u.cup = r.s("cup");
        if (r.has("language")) u.language = split(r.s("language"));
        if (r.has("emotion")) u.emotion = r.s("emotion");
        u.dateRange = new ArrayList<>(new LinkedHashSet<>(r.list("date_range")));
        u.dressStyle = r.list("dress_style");
        u.dateShow = r.list("date_show");
        u.dateCondition = r.list("date_condition");
    }

    // ----------------------------------------------------------------------------------------- routes

    private void routes() {
        // account
        on("mobile/basic/send_un_login_code", r -> {
            String mobile = r.s("mobile").trim();
            if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (!r.has("type") && r.i("code_type") == 1 && byMobile(mobile) != null) throw fail("该手机号已注册，请直接登录");
            if (!r.has("type") && r.i("code_type") == 2 && byMobile(mobile) == null) throw fail("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            sms.put(mobile, new String[]{code, String.valueOf(now() + 600), null});
            System.out.println("ParkServer SMS " + mobile + ": 验证码 " + code);
            return new Said("验证码已发送", null);
        });
        on("mobile/user/register", r -> {
            String mobile = r.s("mobile").trim(), pwd = r.has("pwd") ? r.s("pwd") : r.s("password");
            if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (byMobile(mobile) != null) throw fail("该手机号已注册，请直接登录");
            if (pwd.length() < 6) throw fail("密码不能少于6位");
            checkCode(mobile, r.s("code"));
            User u = newUser(mobile, pwd);
            if (users.containsKey(r.i("invite_code")) && r.i("invite_code") != u.id) u.inviter = r.i("invite_code");
            issueToken(u);
            return new Said("注册成功", loginBean(u));
        });
        on("mobile/user/login", r -> {
            User u = byMobile(r.s("mobile").trim());
            if (u == null) throw fail("该手机号未注册");
            if (u.pwd.isEmpty() || !u.pwd.equals(hash(r.has("pwd") ? r.s("pwd") : r.s("password")))) throw fail("密码错误");
            issueToken(u);
            return new Said("登录成功", loginBean(u));
        });
        on("mobile/user/forget_pwd", r -> {
            User u = byMobile(r.s("mobile").trim());
            if (u == null) throw fail("该手机号未注册");
            if (r.s("pwd").length() < 6) throw fail("密码不能少于6位");
            checkCode(u.mobile, r.s("code"));
            u.pwd = hash(r.s("pwd"));
            return new Said("密码已重置，请重新登录", null);
        });
        on("mobile/user/auto_login", r -> loginBean(me(r)));
        on("mobile/user/logout", r -> { User u = me(r); tokens.remove(u.token); u.token = null; return new Said("已退出登录", null); });
        on("mobile/user/three_party_login", r -> {
            User u = thirdParty.get(r.i("type") + ":" + r.s("identity"));
            if (u == null) throw new Fail(10001, "请先绑定手机号", null);
            issueToken(u);
            return loginBean(u);
        });
        on("mobile/user/three_party_reg", r -> {
            String mobile = r.s("mobile").trim();
            if (r.s("identity").isEmpty()) throw fail("授权信息无效");
            checkCode(mobile, r.s("code"));
            User u = byMobile(mobile);
            if (u == null) u = newUser(mobile, "");
            thirdParty.put(r.i("type") + ":" + r.s("identity"), u);
            issueToken(u);
            return new Said("绑定成功", loginBean(u));
        });
        on("mobile/user/bind_gender", r -> {
            User u = me(r);
            int g = r.i("gender");
            if (g != 1 && g != 2) throw fail("请选择性别");
            if (u.gender != 0 && u.gender != g) throw fail("注册后将不能修改性别");
            u.gender = g;
            return null;
        });
        on("mobile/user/perfect_information", r -> {
            User u = me(r);
            if (u.gender == 0) throw fail("请先选择性别");
            if (r.s("head").isEmpty()) throw fail("请上传头像");
            if (u.gender == 2 && r.list("img_list").isEmpty() && albumsOf(u).isEmpty()) throw fail("请至少上传一张照片");
            profile(u, r);
            u.head = r.s("head");
            addAlbums(u, r.list("img_list"));
            u.done = true;
            im(u);
            return new Said("资料已完善", null);
        });
        on("mobile/user/get_user_info", r -> {
            User u = me(r);
            return m("nickname", u.nickname, "head", url(u.head), "gender", u.gender, "age", u.age, "job", u.job, "intro", u.intro, "qq", u.qq, "wx", u.wx,
                    "language", u.language, "dress_style", u.dressStyle, "emotion", u.emotion);
        });
        on("mobile/user/update_user_info", r -> { User u = me(r); profile(u, r); im(u); return new Said("保存成功", null); });
        on("mobile/user/update_user_head", r -> {
            User u = me(r);
            if (r.s("head").isEmpty()) throw fail("请上传头像");
            u.head = r.s("head");
            im(u);
            return new Said("头像已更新", null);
        });
        on("mobile/user/upload_location", r -> {
            User u = me(r);
            if (r.d("longitude") != 0 || r.d("latitude") != 0) { u.lon = r.d("longitude"); u.lat = r.d("latitude"); u.located = true; }
            if (!r.s("last_login_city").isEmpty()) u.city = r.s("last_login_city");
            return null;
        });
        on("mobile/user/get_common_info", r -> { User u = me(r); return m("is_vip", vip(u) ? 1 : 0, "state", u.authState, "vip_expire_time", u.vipUntil, "user_balance", money(u.balance)); });
        on("mobile/user/user_center", r -> {
            User u = me(r);
            Set<String> readers = new HashSet<>(), visitors = new HashSet<>();
            for (String x : reads) { Album a = albums.get(Integer.parseInt(x.split(">")[1])); if (a != null && a.owner == u.id) readers.add(x.split(">")[0]); }
            for (String x : visits) if (x.endsWith(">" + u.id)) visitors.add(x);
            List<Map<String, Object>> evals = evaluationsOf(u, u, false);
            evals.removeIf(e -> (Integer) e.get("count") == 0);
            return m("head", thumb(u.head), "nickname", u.nickname, "gender", u.gender, "is_vip", vip(u) ? 1 : 0, "vip_expire_time", u.vipUntil, "state", u.authState,
                    "last_login_city", u.city, "age", u.age, "job", u.job, "date_range", join(u.dateRange), "intro", u.intro,
                    "user_albums_list", albumsOf(u).stream().map(a -> album(a, u)).collect(Collectors.toList()), "evaluate_list", evals,
                    "balance", money(u.balance), "user_visitor_count", visitors.size(), "view_albums_count", readers.size());
        });

        // dictionaries and app data
        dictionary("mobile/basic/get_language_list", "language_name", "普通话", "粤语", "英语", "日语", "韩语");
        dictionary("mobile/basic/get_dress_style_list", "dress_style", "清纯", "性感", "知性", "甜美", "运动", "文艺");
        dictionary("mobile/basic/get_date_show_list", "date_show", "吃饭", "看电影", "逛街", "旅行", "唱歌", "健身");
        dictionary("mobile/basic/get_date_condition_list", "date_condition", "有车", "有房", "高学历", "身高180以上", "幽默风趣", "顾家");
        dictionary("mobile/basic/get_emotion_list", "emotion", "单身", "离异", "保密");
        on("mobile/basic/get_job_list", r -> {
            String[][] jobs = {{"IT/互联网", "程序员", "产品经理", "设计师"}, {"金融", "投资", "银行", "会计"}, {"教育", "教师", "学生"},
                    {"文体艺术", "模特", "演员", "歌手"}, {"其他", "企业主", "自由职业", "公务员"}};
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < jobs.length; i++) {
                List<Object> child = new ArrayList<>();
                for (int j = 1; j < jobs[i].length; j++) child.add(m("id", (i + 1) * 100 + j, "job_name", jobs[i][j]));
                l.add(m("id", i + 1, "job_name", jobs[i][0], "name", jobs[i][0], "child", child));
            }
            return l;
        });
        on("mobile/basic/get_label_list", r -> labels.stream().filter(b -> !b.eval && b.gender == r.i("type")).map(b -> m("id", b.id, "label_name", b.name)).collect(Collectors.toList()));
        on("mobile/basic/get_complain_reason_list", r -> Arrays.asList("色情低俗", "骚扰广告", "诈骗/托", "资料虚假", "侮辱谩骂", "其他"));
        on("mobile/basic/get_user_agreement", r -> "<h3>冰城用户协议</h3><p>欢迎使用冰城。注册即表示您已年满18周岁，并同意遵守本协议。</p>"
                + "<p>1. 您应保证所填资料真实，不得冒用他人身份。</p><p>2. 禁止发布色情、诈骗、广告等违法违规内容，一经发现将封禁账号。</p>"
                + "<p>3. 付费内容（会员、相册、联系方式、红包）购买后不予退还，红包24小时未领取将退回。</p><p>4. 我们依法保护您的个人信息，未经同意不会向第三方提供。</p>");
        on("mobile/basic/get_upload_token", r -> {
            me(r);
            String policy = Base64.getUrlEncoder().encodeToString(GSON.toJson(m("scope", BUCKET, "deadline", now() + 3600)).getBytes(StandardCharsets.UTF_8));
            return ACCESS_KEY + ":" + sign(policy) + ":" + policy;
        });
        on("mobile/basic/check_version", r -> m("force_update", r.i("version") < minVersion ? 1 : 0, "new_version", r.i("version") < latestVersion ? 1 : 0, "close_member", 0));
        on("mobile/basic/get_download_url", r -> base + "download/icecity.apk");

        // people
        on("mobile/park/get_park_list", r -> {
            User me = me(r);
            int type = r.i("type"), g = r.i("gender"), n = r.n();
            int a0 = r.has("age_begin") ? r.i("age_begin") : 0, a1 = r.has("age_end") && r.i("age_end") > 0 ? r.i("age_end") : 200;
            String kw = r.s("keyword").trim();
            List<String> cities = split(r.s("date_range")), shows = split(r.s("date_show")), conds = split(r.s("date_condition"));
            cities.removeIf(c -> c.contains("附近") || c.contains("全部") || c.contains("不限"));
            List<User> l = users.values().stream().filter(u -> u != me && u.done && (g == 0 || u.gender == g) && !blocked(u, me)
                    && u.age >= a0 && u.age <= a1 && (kw.isEmpty() || u.nickname.contains(kw) || String.valueOf(u.id).equals(kw))
                    && (cities.isEmpty() || cities.contains(u.city) || u.dateRange.stream().anyMatch(cities::contains))
                    && (shows.isEmpty() || u.dateShow.stream().anyMatch(shows::contains))
                    && (conds.isEmpty() || u.dateCondition.stream().anyMatch(conds::contains))
                    && !(type == 2 && g == 1 && !vip(u))).collect(Collectors.toList());
            Comparator<User> order = type == 1 ? Comparator.comparingLong(u -> -(follows.stream().filter(x -> x.endsWith(">" + u.id)).count()
                    + visits.stream().filter(x -> x.endsWith(">" + u.id)).count())) : type == 2 && g != 1 ? Comparator.comparingLong(u -> -u.created) : Comparator.comparingLong(u -> -u.lastOp);
            l.sort(order.thenComparingInt(u -> u.id));
            int page = r.i("page");
            return page(l, type == 0 ? page : page * n, n).stream().map(u -> person(u, me, r.d("lon"), r.d("lat"))).collect(Collectors.toList());
        });
        on("mobile/park/collect", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (u == me) throw fail("不能关注自己");
            if (r.i("is_collect") == 1) follows.add(me.id + ">" + u.id); else follows.remove(me.id + ">" + u.id);
            return new Said(r.i("is_collect") == 1 ? "关注成功" : "已取消关注", null);
        });
        on("mobile/park/collect_list", r -> {
            User me = me(r);
            List<User> l = new ArrayList<>();
            for (String x : follows) if (x.startsWith(me.id + ">")) l.add(0, users.get(Integer.parseInt(x.split(">")[1])));
            return page(l, r.i("start"), r.n()).stream().map(u -> person(u, me, 0, 0)).collect(Collectors.toList());
        });
        on("mobile/user/other_person_center", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            int remain = -1;
            if (me.gender == 1 && !vip(me) && u != me) {
                Set<Integer> seen = views.computeIfAbsent(me.id + "@" + LocalDate.now(), k -> new HashSet<>());
                if (!seen.contains(u.id) && seen.size() >= FREE_VIEWS) throw new Fail(20002, "今日免费查看次数已用完，开通会员无限制查看", m("remain_free_view_count", 0));
                seen.add(u.id);
                remain = FREE_VIEWS - seen.size();
            }
            if (u != me) visits.add(me.id + ">" + u.id);
            boolean open = (u == me || vip(me) || contacts.contains(me.id + ">" + u.id)) && u.hideContact == 0;
            User inviter = users.get(u.inviter);
            Map<String, Object> d = person(u, me, 0, 0);
            d.put("id", String.valueOf(u.id));
            d.put("big_head", url(u.head));
            d.putAll(m("intro", u.intro, "is_collect", follows.contains(me.id + ">" + u.id) ? 1 : 0, "qq_is_fill", u.qq.isEmpty() ? 0 : 1,
                    "wx_is_fill", u.wx.isEmpty() ? 0 : 1, "qq", open || u.qq.isEmpty() ? u.qq : "解锁后可见", "wx", open || u.wx.isEmpty() ? u.wx : "解锁后可见",
                    "date_range", join(u.dateRange), "lady_date_show", join(u.dateShow), "lady_date_condition", join(u.dateCondition),
                    "lady_dress_style", join(u.dressStyle), "language", join(u.language), "emotion", u.emotion,
                    "albums_free", u.albumsFree == 1 || u == me || albumUnlocks.contains(me.id + ">" + u.id) ? 1 : 0, "albums_fee", money(u.albumsFee),
                    "can_evaluate", u != me && u.gender != me.gender ? 1 : 0, "remain_free_view_count", remain,
                    "is_block", (blocks.contains(u.id + ">" + me.id) ? 1 : 0) | (blocks.contains(me.id + ">" + u.id) ? 2 : 0),
                    "video_src", u.authState == 1 && u.videoShow == 1 ? url(u.videoKey) : "", "inviter", inviter == null ? "" : inviter.nickname,
                    "user_albums_list", albumsOf(u).stream().map(a -> album(a, me)).collect(Collectors.toList()), "evaluate_list", evaluationsOf(u, me, true)));
            return d;
        });
        on("mobile/user/check_view_contact", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (me.gender == 2 && u.gender == 1 && me.authState != 1) throw new Fail(20005, "请先完成女士认证", null);
            if (me.gender == 1 && u.gender == 2 && !vip(me) && !contacts.contains(me.id + ">" + u.id)) throw new Fail(20004, "开通会员或支付后可查看联系方式", money(CONTACT_FEE));
            boolean hide = u.hideContact == 1;
            return m("uuid", u.uuid, "hide_contact", hide ? 1 : 0, "qq", hide ? "" : u.qq, "wx", hide ? "" : u.wx);
        });
        on("mobile/user/pay_contact_fee", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (u == me) throw fail("不能购买自己的联系方式");
            if (contacts.contains(me.id + ">" + u.id)) throw fail("已解锁，无需重复支付");
            return pay(me, r.i("pay_type"), "contact", u.id, CONTACT_FEE, "查看联系方式", () -> { transfer(me, u, CONTACT_FEE, 4, 9); contacts.add(me.id + ">" + u.id); return null; });
        });
        on("mobile/user/is_block", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            return String.valueOf((blocks.contains(u.id + ">" + me.id) ? 1 : 0) | (blocks.contains(me.id + ">" + u.id) ? 2 : 0));
        });
        on("mobile/user/set_blacklist", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (u == me) throw fail("不能拉黑自己");
            if (r.i("value") == 1) blocks.add(me.id + ">" + u.id); else blocks.remove(me.id + ">" + u.id);
            return new Said(r.i("value") == 1 ? "已加入黑名单" : "已移出黑名单", null);
        });
        on("mobile/user/report", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (u == me) throw fail("不能举报自己");
            if (r.s("type").trim().isEmpty()) throw fail("请选择举报原因");
            reports.add(new String[]{String.valueOf(me.id), String.valueOf(u.id), r.s("type"), r.s("img_src"), r.s("content"), String.valueOf(now())});
            return new Said("举报成功，我们会尽快处理", null);
        });
        on("mobile/user/get_evaluate_list", r -> { User me = me(r); return evaluationsOf(user(r.i("to_uid")), me, false); });
        on("mobile/user/evaluate", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (u == me) throw fail("不能评价自己");
            List<Map<String, Object>> l;
            try { l = GSON.fromJson(r.s("label_str"), new TypeToken<List<Map<String, Object>>>() { }.getType()); } catch (RuntimeException e) { l = null; }
            if (l == null || l.isEmpty()) throw fail("请选择评价标签");
            for (Map<String, Object> x : l) {
                int id = ((Number) x.get("label_id")).intValue();
                if (labels.stream().noneMatch(b -> b.eval && b.id == id && b.gender == u.gender)) throw fail("评价标签不存在");
                if (x.get("checked") instanceof Number && ((Number) x.get("checked")).intValue() == 0) evaluations.remove(me.id + ">" + u.id + ">" + id);
                else evaluations.add(me.id + ">" + u.id + ">" + id);
            }
            return new Said("评价成功", null);
        });

        // albums
        on("mobile/user_albums/upload_user_albums", r -> addAlbums(me(r), r.list("img_list")));
        on("mobile/user_albums/get_user_albums_list", r -> {
            User me = me(r);
            int n = r.n();
            return page(albumsOf(me), from(r.i("page"), n), n).stream().map(a -> album(a, me)).collect(Collectors.toList());
        });
        on("mobile/user_albums/delete_user_albums", r -> { albums.remove(ownAlbum(me(r), r.i("id")).id); return new Said("删除成功", null); });
        on("mobile/user_albums/update_user_albums_type", r -> {
            Album a = ownAlbum(me(r), r.i("id"));
            if (r.i("type") != 0 && r.i("type") != 1) throw fail("参数错误");
            a.type = r.i("type");
            return new Said("设置成功", null);
        });
        on("mobile/user_albums/set_un_free_albums", r -> {
            User me = me(r);
            if (me.gender != 2) throw fail("只有女士可以设置红包照片");
            String s = r.s("update_str").trim();
            if (s.startsWith("[")) {
                List<Map<String, Object>> l = GSON.fromJson(s, new TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> x : l) {
                    Album a = ownAlbum(me, ((Number) x.get("id")).intValue());
                    a.isFree = ((Number) x.get("is_free")).intValue() == 0 ? 0 : 1;
                    if (x.get("browse_fee") != null) a.fee = new BigDecimal(String.valueOf(x.get("browse_fee")));
                }
            } else {
                Set<Integer> paid = new HashSet<>();
                for (String id : split(s)) paid.add(ownAlbum(me, Integer.parseInt(id)).id);
                for (Album a : albumsOf(me)) a.isFree = paid.contains(a.id) ? 0 : 1;
            }
            return new Said("设置成功", null);
        });
        on("mobile/user_albums/view_read_destroy", r -> {
            User me = me(r);
            Album a = albums.get(r.i("albums_id"));
            if (a == null) throw fail("照片不存在");
            if (a.type != 1) throw fail("该照片不是阅后即焚照片");
            if (a.owner == me.id) return null;
            if (a.isFree == 0 && !photos.contains(me.id + ">" + a.id)) throw fail("请先支付红包照片");
            if (!reads.add(me.id + ">" + a.id)) throw fail("照片已焚毁");
            return null;
        });
        on("mobile/user_albums/recover_read_destroy", r -> {
            User me = me(r);
            reads.removeIf(x -> { Album a = albums.get(Integer.parseInt(x.split(">")[1])); return a != null && a.owner == me.id; });
            return new Said("已恢复", null);
        });
        on("mobile/user_albums/pay_not_free_albums", r -> {
            User me = me(r);
            Album a = albums.get(r.i("albums_id"));
            if (a == null) throw fail("照片不存在");
            if (a.isFree != 0) throw fail("该照片无需付费");
            if (a.owner == me.id) throw fail("不能购买自己的照片");
            if (photos.contains(me.id + ">" + a.id)) throw fail("已购买该照片");
            return pay(me, r.i("pay_type"), "photo", a.id, a.fee, "红包照片", () -> { transfer(me, users.get(a.owner), a.fee, 2, 7); photos.add(me.id + ">" + a.id); return null; });
        });
        on("mobile/park/pay_albums_fee", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            if (u.albumsFree == 1 || u == me) throw fail("该相册无需解锁");
            if (albumUnlocks.contains(me.id + ">" + u.id)) throw fail("已解锁该相册");
            return pay(me, r.i("pay_type"), "album", u.id, u.albumsFee, "解锁相册", () -> { transfer(me, u, u.albumsFee, 1, 6); albumUnlocks.add(me.id + ">" + u.id); return null; });
        });

        // privacy, notices, certification
        on("mobile/user/get_privacy_set", r -> { User u = me(r); return m("hide_distance", u.hideDistance, "hide_contact", u.hideContact, "albums_free", u.albumsFree, "albums_fee", money(u.albumsFee)); });
        on("mobile/user/update_privacy_set", r -> {
            User u = me(r);
            int v = r.i("value") == 1 ? 1 : 0;
            switch (r.i("type")) {
                case 1:
                    if (v == 0 && (r.money("albums_fee").signum() <= 0 || r.money("albums_fee").compareTo(new BigDecimal("999")) > 0)) throw fail("相册价格需在0-999元之间");
                    if (v == 0) u.albumsFee = r.money("albums_fee").setScale(2, RoundingMode.HALF_UP);
                    u.albumsFree = v;
                    break;
                case 2: u.hideDistance = v; break;
                case 3: u.hideContact = v; break;
                default: throw fail("参数错误");
            }
            return new Said("设置成功", null);
        });
        on("mobile/user/get_notice_set", r -> { User u = me(r); return m("private_chat_notice", u.chatNotice, "evaluate_notice", u.evalNotice, "reward_notice", u.rewardNotice); });
        on("mobile/user/update_notice_set", r -> {
            User u = me(r);
            u.chatNotice = r.i("private_chat_notice") == 1 ? 1 : 0;
            u.evalNotice = r.i("evaluate_notice") == 1 ? 1 : 0;
            u.rewardNotice = r.i("reward_notice") == 1 ? 1 : 0;
            return new Said("设置成功", null);
        });
        on("mobile/user/authentication_center", r -> { User u = me(r); return m("id", u.id, "video_src", url(u.videoKey), "state", u.authState, "video_show", u.videoShow, "refuse_reason", u.refuse); });
        on("mobile/user/submit_lady_authentication", r -> {
            User u = me(r);
            if (u.gender != 2) throw fail("只有女士需要认证");
            if (u.authState == 1) throw fail("您已通过认证");
            if (r.s("video_src").isEmpty()) throw fail("请先上传认证视频");
            u.videoKey = r.s("video_src");
            u.authState = 2;
            u.refuse = "";
            return new Said("提交成功，请等待审核", null);
        });
        on("mobile/user/update_video_show", r -> { me(r).videoShow = r.i("video_show") == 1 ? 1 : 0; return new Said("设置成功", null); });

        // wallet, VIP, red packets
        on("mobile/wallet/get_wallet_info", r -> {
            User u = me(r);
            return m("balance", money(u.balance), "can_withdraw_balance", u.balance.doubleValue(), "alipay_username", u.alipay, "realname", u.realname, "min_withdraw_fee", money(MIN_WITHDRAW));
        });
        on("mobile/wallet/bind_ali_account", r -> {
            User u = me(r);
            if (r.s("alipay_username").trim().isEmpty() || r.s("realname").trim().isEmpty()) throw fail("请填写支付宝账号和真实姓名");
            u.alipay = r.s("alipay_username").trim();
            u.realname = r.s("realname").trim();
            return new Said("绑定成功", null);
        });
        on("mobile/wallet/withdraw", r -> {
            User u = me(r);
            if (u.alipay.isEmpty()) throw fail("请先绑定支付宝账号");
            if (u.balance.compareTo(MIN_WITHDRAW) < 0) throw fail("可提现金额满" + money(MIN_WITHDRAW) + "元才能提现");
            record(u, 3, u.balance.negate(), null);
            u.balance = BigDecimal.ZERO;
            return new Said("提现申请已提交，请等待审核", null);
        });
        on("mobile/wallet/get_user_balance_recorder", r -> {
            User u = me(r);
            int n = r.n();
            List<Record> l = records.stream().filter(x -> x.uid == u.id).collect(Collectors.toList());
            Collections.reverse(l);
            return page(l, from(r.i("page"), n), n).stream().map(x -> m("type", x.type, "update_value", (x.amount.signum() > 0 ? "+" : "") + money(x.amount),
                    "create_time", x.time, "withdraw_state", x.state)).collect(Collectors.toList());
        });
        on("mobile/user/get_member_package_info", r -> {
            me(r);
            List<Object> l = new ArrayList<>();
            for (Object[] p : packages) l.add(m("id", p[0], "package_name", p[1], "days", p[2], "total_price", ((BigDecimal) p[3]).doubleValue(), "original_price", p[4], "discount_price", p[5], "is_recommond", p[6]));
            return m("package_list", l);
        });
        on("mobile/user/pay_center_fee", r -> {
            User me = me(r);
            Object[] p = packages.stream().filter(x -> (Integer) x[0] == r.i("package_id")).findFirst().orElseThrow(() -> fail("套餐不存在"));
            BigDecimal price = (BigDecimal) p[3];
            return pay(me, r.i("pay_type"), "vip", (Integer) p[0], price, "冰城会员 " + p[1], () -> {
                boolean first = records.stream().noneMatch(x -> x.uid == me.id && x.type == 5);
                transfer(me, null, price, 5, 0);
                me.vipUntil = Math.max(now(), me.vipUntil) + 86400L * (Integer) p[2];
                User inviter = users.get(me.inviter);
                if (first && inviter != null) { inviter.balance = inviter.balance.add(BigDecimal.valueOf(INVITE_REWARD)); record(inviter, 8, BigDecimal.valueOf(INVITE_REWARD), me); }
                return null;
            });
        });
        on("mobile/red_packet/red_packet_fee", r -> {
            User me = me(r), u = user(r.i("to_uid"));
            BigDecimal price = r.money("price").setScale(2, RoundingMode.HALF_UP);
            if (u == me) throw fail("不能给自己发红包");
            if (price.signum() <= 0 || price.compareTo(MAX_RED_PACKET) > 0) throw fail("红包金额需在0.01-" + MAX_RED_PACKET + "元之间");
            RedPacket p = new RedPacket();
            p.id = 8001 + seq++; p.from = me.id; p.to = u.id; p.price = price; p.created = now();
            p.content = r.s("content").trim().isEmpty() ? "恭喜发财，大吉大利" : r.s("content").trim();
            Object out = pay(me, r.i("pay_type"), "red_packet", p.id, price, "红包", () -> { transfer(me, null, price, 10, 0); p.status = 1; return redPacket(p); });
            redPackets.put(p.id, p);
            return out;
        });
        on("mobile/red_packet/order_detail", r -> {
            User me = me(r);
            RedPacket p = redPackets.get(r.i("id"));
            if (p == null || (p.from != me.id && p.to != me.id)) throw fail("红包不存在");
            expire(p);
            return redPacket(p);
        });
        on("mobile/red_packet/order_receive", r -> {
            User me = me(r);
            RedPacket p = redPackets.get(r.i("id"));
            if (p == null || (p.from != me.id && p.to != me.id)) throw fail("红包不存在");
            if (p.to != me.id) throw fail("这不是发给你的红包");
            expire(p);
            if (p.status == 0) throw fail("红包未支付");
            if (p.status == 2) throw fail("红包已领取");
            if (p.status == 3) throw fail("红包已过期，已退回");
            p.status = 2;
            p.received = now();
            me.balance = me.balance.add(p.price);
            record(me, 11, p.price, users.get(p.from));
            return new Said("领取成功", null);
        });

        // invite and circle
        on("mobile/user/get_invite_url", r -> {
            User u = me(r);
            return m("icon_url", u.head.isEmpty() ? base + "qr/" + u.id + ".png" : thumb(u.head), "invite_qr_code_url", base + "invite?uid=" + u.id,
                    "invite_reward", INVITE_REWARD, "lady_invite_reward", LADY_INVITE_REWARD);
        });
        on("mobile/user/get_invite_qr_code", r -> base + "qr/" + me(r).id + ".png");
        on("mobile/user/my_circle", r -> {
            User me = me(r);
            BigDecimal income = records.stream().filter(x -> x.uid == me.id && x.type == 8).map(x -> x.amount).reduce(BigDecimal.ZERO, BigDecimal::add);
            return m("circle_lady_count", users.values().stream().filter(u -> u.inviter == me.id && u.gender == 2).count(),
                    "circle_gentleman_count", users.values().stream().filter(u -> u.inviter == me.id && u.gender == 1).count(), "total_income", money(income));
        });
        on("mobile/user/get_circle_list", r -> {
            User me = me(r);
            int n = r.n();
            List<User> l = users.values().stream().filter(u -> u.inviter == me.id && u.gender == r.i("gender")).collect(Collectors.toList());
            Collections.reverse(l);
            return page(l, from(r.i("page"), n), n).stream().map(u -> m("id", u.id, "head", thumb(u.head), "nickname", u.nickname, "gender", u.gender, "create_time", u.created)).collect(Collectors.toList());
        });
        on("mobile/user/get_circle_income", r -> {
            User me = me(r);
            SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
            List<Record> l = records.stream().filter(x -> x.uid == me.id && x.type == 8 && (r.s("date").isEmpty() || month.format(new Date(x.time * 1000)).equals(r.s("date")))).collect(Collectors.toList());
            Collections.reverse(l);
            l = page(l, r.i("page"), r.n());
            List<Object> list = new ArrayList<>();
            BigDecimal total = BigDecimal.ZERO;
            for (Record x : l) {
                User o = users.get(x.other);
                list.add(m("head", o == null ? "" : thumb(o.head), "nickname", o == null ? "" : o.nickname, "create_time", x.time, "update_value", money(x.amount)));
                total = total.add(x.amount);
            }
            return m("total_income", money(total), "list", list);
        });
    }

    private void dictionary(String path, String field, String... names) {
        on(path, r -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < names.length; i++) l.add(m("id", i + 1, field, names[i]));
            return l;
        });
    }

    // ---------------------------------------------------------------------------------------- images

    private static byte[] qr(String text) {
        try {
            BitMatrix q = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            return png(q.getWidth(), q.getHeight(), (x, y) -> q.get(x, y) ? 0 : 0xFFFFFF);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static byte[] png(int w, int h, IntBinaryOperator rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) { int c = rgb.applyAsInt(x, y); raw.write(c >> 16 & 255); raw.write(c >> 8 & 255); raw.write(c & 255); }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(d, "IDAT", z.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ----------------------------------------------------------------------------------------- seeds

    private void seed() {
        String[] intro = {"成熟稳重", "幽默风趣", "事业有成", "运动达人", "爱旅行"}, lady = {"温柔", "可爱", "知性", "爱笑", "吃货"};
        String[] evalMan = {"大方", "绅士", "守时", "有趣", "不靠谱"}, evalLady = {"比照片漂亮", "守时", "有礼貌", "聊得来", "照片不符"};
        for (int i = 0; i < 5; i++) {
            labels.add(new Label(i + 1, 1, false, intro[i]));
            labels.add(new Label(i + 6, 2, false, lady[i]));
            labels.add(new Label(i + 11, 1, true, evalMan[i]));
            labels.add(new Label(i + 16, 2, true, evalLady[i]));
        }
        packages.add(new Object[]{1, "1个月会员", 30, new BigDecimal("98"), "128", "98", 0});
        packages.add(new Object[]{2, "3个月会员", 90, new BigDecimal("258"), "128", "86", 1});
        packages.add(new Object[]{3, "12个月会员", 365, new BigDecimal("888"), "128", "74", 0});
        // mobile, gender, nickname, age, job, intro, vip days, auth state, wx, qq, photos, minutes since last seen
        String[][] people = {
                {"13800000001", "1", "王先生", "32", "企业主", "事业稳定，喜欢旅行和美食", "30", "0", "wang_hz", "13800000001", "2", "5"},
                {"13800000002", "1", "李先生", "28", "程序员", "周末爱爬山，想认识有趣的你", "0", "0", "li_coder", "", "1", "300"},
                {"13800000003", "1", "赵先生", "35", "投资", "成熟稳重", "365", "0", "", "13800000003", "1", "3000"},
                {"13900000001", "2", "小雪", "23", "模特", "爱笑的女孩运气不会太差", "0", "1", "xiaoxue_23", "13900000001", "3", "1"},
                {"13900000002", "2", "安琪", "25", "教师", "温柔知性，喜欢看书", "0", "1", "angel_25", "13900000002", "2", "60"},
                {"13900000003", "2", "Lily", "22", "学生", "想找个能一起旅行的人", "0", "2", "lily22", "", "2", "500"},
                {"13900000004", "2", "晓晓", "26", "设计师", "文艺吃货一枚", "0", "1", "xx_design", "13900000004", "2", "2000"}};
        int[] colors = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292};
        for (int i = 0; i < people.length; i++) {
            String[] p = people[i];
            User u = newUser(p[0], "123456");
            int color = colors[i];
            u.gender = Integer.parseInt(p[1]); u.nickname = p[2]; u.age = Integer.parseInt(p[3]); u.job = p[4]; u.intro = p[5];
            u.vipUntil = p[6].equals("0") ? 0 : now() + 86400L * Integer.parseInt(p[6]);
            u.authState = Integer.parseInt(p[7]); u.wx = p[8]; u.qq = p[9];
            u.lastOp = now() - 60L * Integer.parseInt(p[11]);
            u.created = now() - 86400L * (10 - i);
            u.city = "杭州市";
            u.dateRange = new ArrayList<>(i == 2 || i == 5 ? Arrays.asList("杭州市", "上海市") : Collections.singletonList("杭州市"));
            u.lon = 120.15 + i * 0.01; u.lat = 30.27 + i * 0.005; u.located = true;
            u.head = "seed_head_" + u.id + ".png";
            files.put(u.head, png(96, 96, (x, y) -> color));
            if (u.gender == 2) {
                u.language = Arrays.asList("普通话", "英语").subList(0, 1 + i % 2);
                u.dressStyle = Arrays.asList(i % 2 == 0 ? "清纯" : "知性", "甜美");
                u.emotion = "单身";
                u.dateShow = Arrays.asList(i % 2 == 0 ? "吃饭" : "看电影", "旅行");
                u.dateCondition = Collections.singletonList(i % 2 == 0 ? "有车" : "幽默风趣");
            }
            for (int k = 0; k < Integer.parseInt(p[10]); k++) {
                String key = "seed_album_" + u.id + "_" + k + ".png";
                int shade = (color >> 1) & 0x7F7F7F | (k * 0x202020);
                files.put(key, png(120, 160, (x, y) -> shade));
                addAlbums(u, Collections.singletonList(key));
            }
            u.done = true;
            im(u);
        }
        // the system notice accounts, named as the app titles their lists (MsgEvaluateActivity)
        String[] notices = {"冰城", "收益提醒", "评价通知"};
        for (int i = 0; i < notices.length; i++) NimEngine.get().putUser("admin" + (i + 1), notices[i], "", GenderEnum.UNKNOWN, null);
        User wang = byMobile("13800000001"), xue = byMobile("13900000001"), angel = byMobile("13900000002"), xiao = byMobile("13900000004");
        List<Album> xs = albumsOf(xue);
        xs.get(1).type = 1;
        xs.get(2).isFree = 0;
        angel.albumsFree = 0;
        angel.albumsFee = new BigDecimal("20.00");
        xiao.hideDistance = 1;
        byMobile("13900000003").hideContact = 1;
        xue.videoKey = "seed_cert_" + xue.id + ".mp4";
        xue.videoShow = 1;
        files.put(xue.videoKey, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
        byMobile("13800000002").inviter = wang.id;
        xiao.inviter = wang.id;
        follows.add(wang.id + ">" + xue.id);
        evaluations.add(wang.id + ">" + xue.id + ">16");
        evaluations.add(wang.id + ">" + xue.id + ">18");
    }
}
