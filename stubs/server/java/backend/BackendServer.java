// Stand-in for the app's backend server: a small HTTP server (JDK com.sun.net.httpserver) on
// localhost that answers every call of HttpApi and OkHttpUtil, the web pages, the config and
// version documents, the signature, the map tiles and the `ws` address of its websocket.
// Answers are computed by DataStore from backend/seed.json and from what the app sends.
// Start: BackendServer.start(port) in a test (0 = any free port), or main() on 18080 (or args[0]).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.Router.Reply;
import backend.Router.Request;

public final class BackendServer {
    private static final String U = "/mpmt-user/";
    private static final String P = "/mpmt-patrol/";

    private final DataStore store;
    private final WebSocketHub sockets;
    private final HttpServer http;
    private final ExecutorService pool;
    private final byte[] signKey = new byte[32];
    private final byte[] apk;

    private BackendServer(int port) throws IOException {
        store = new DataStore();
        sockets = new WebSocketHub();
        new SecureRandom().nextBytes(signKey);
        apk = buildApk(store.appVersion());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.createContext("/", routes());
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend on http://localhost:" + s.port() + "  websocket on ws://localhost:" + s.wsPort() + "/ws");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return sockets.port();
    }

    public void stop() {
        http.stop(0);
        sockets.stop();
        pool.shutdownNow();
    }

    /** The data behind the answers: commands, uploads, voice groups, pushes; setOnline for tests. */
    public DataStore store() {
        return store;
    }

    /** Open websocket clients. */
    public int socketClients() {
        return sockets.clientCount();
    }

    /** Text frames the websocket clients sent. */
    public List<String> socketMessages() {
        return sockets.received();
    }

    /** Changes a person's or device's online state and tells the socket clients. */
    public boolean setOnline(int id, boolean online) {
        boolean known = store.setOnline(id, online);
        if (known) notifyChange(online ? "online" : "offline", id);
        return known;
    }

    private void notifyChange(String event, long id) {
        sockets.broadcast("{\"type\":\"online_changed\",\"event\":\"" + event + "\",\"id\":" + id
                + ",\"time\":" + System.currentTimeMillis() + "}");
    }

    private Router routes() {
        Router r = new Router();
        // the app's API (HttpApi)
        r.add("POST", U + "department/all", q -> api(q, () -> store.departmentChildren(intParam(q, "departId", 0), showOnline(q))));
        r.add("POST", U + "department/currentDepart", q -> api(q, () -> store.currentDepartment(intParam(q, "departId", 0), showOnline(q))));
        r.add("GET", U + "user/currentUser", this::currentUser);
        r.add("POST", U + "user/login", this::login);
        r.add("POST", U + "user/logout", q -> api(q, () -> store.obj().put("success", store.closeSession(q.sessionId()))));
        r.add("POST", U + "scheduling/start_push", q -> api(q, () -> pushAndNotify("start_push", q, store.startPush(required(q, "userId")))));
        r.add("POST", U + "scheduling/stop_push", q -> api(q, () -> pushAndNotify("stop_push", q, store.stopPush(required(q, "userId")))));
        r.add("POST", U + "scheduling/set_stream_definition", q -> api(q, () ->
                store.setStreamDefinition(requiredText(q, "streamId"), requiredText(q, "definition"))));
        r.add("POST", U + "scheduling/get_online", this::online);
        r.add("POST", U + "scheduling/first_get_online", this::online);
        r.add("GET", U + "scheduling/online_statistics_json", q -> api(q, () -> store.statistics(viewer(q))));
        r.add("POST", U + "scheduling/getPersonAndDevice", q -> api(q, () -> store.personsAndDevices(viewer(q),
                q.longParam("deptId", 0), q.param("userName"), intParam(q, "page", 1), intParam(q, "rows", 20))));
        r.add("GET", U + "video/scheduling/redlist/{userId}", q -> api(q, () ->
                store.redlist(pathId(q, "userId"), intParam(q, "fnType", 1))));
        r.add("POST", U + "video/scheduling/live/stream/url/{imei}", q -> {
            Reply denied = gate(q);
            return denied != null ? denied : Reply.text(200, store.streamUrl(q.var("imei")));
        });
        r.add("POST", U + "video/scheduling/get/user/list/json", q -> api(q, () -> withTimestamp(q,
                store.searchUsers(viewer(q), requiredText(q, "nickName"), !"false".equals(q.param("isFuzzySearch")),
                        "true".equals(q.param("isOnlineOnly"))))));
        r.add("POST", U + "group/start_voice", q -> api(q, () -> voiceAndNotify(q)));
        r.add("POST", U + "group/stop_voice", this::stopVoice);
        r.add("POST", U + "department/departments", q -> api(q, () ->
                withTimestamp(q, store.searchDepartments(requiredText(q, "departName"), viewer(q)))));
        r.add("GET", U + "department/departments/parentDepartChainList", q -> api(q, () ->
                store.parentChain(intParam(q, "departId", 0))));
        r.add("GET", U + "department/getDepartChildrenIdList", q -> api(q, () -> store.childrenIds(intList(q.param("departIds")))));
        r.add("GET", U + "department/depart/center/{id}", q -> api(q, () -> store.departCenter((int) pathId(q, "id"))));
        r.add("GET", U + "department/police_sub_bureau", q -> api(q, store::policeSubBureaus));
        r.add("POST", U + "weChatUserController/uploadImage", this::upload);
        r.add("GET", "/files/{id}", this::download);
        r.add("POST", P + "weiChatGraphicMessage/appSendGraphMsg", this::sendCommand);
        r.add("GET", P + "weiChatGraphicMessage/list", q -> api(q, () -> store.commandList(viewer(q))));
        r.add("POST", U + "track/get_track_point_list", this::track);
        r.add("POST", "/mpmt-message/push/pushRegistId", q -> api(q, () -> {
            store.registerPush(viewer(q), requiredText(q, "registId"), q.param("productType", ""));
            return store.obj().put("success", true).put("message", "ok");
        }));
        r.add("GET", U + "policeArea/areasCluster", q -> api(q, store::areas));
        r.add("GET", P + "signpoint/appQuery", q -> api(q, store::signPoints));
        // addresses of ServerUrls / AppConfig / ConfigUrls
        r.add("GET", "/auth/signature", this::signature);
        r.add("*", "/auth", this::verifySignature);
        r.add("GET", "/ws/address", q -> {
            String ws = "ws://" + hostName(q) + ":" + sockets.port() + "/ws";
            return Reply.text(200, ws).header("ws", ws);
        });
        r.add("GET", "/config/version", q -> Reply.text(200, configVersion(q)));
        r.add("GET", "/config/app.json", q -> Reply.json(200, configDocument(q)));
        r.add("GET", "/standby/config/version", q -> Reply.text(200, configVersion(q)));
        r.add("GET", "/standby/config/app.json", q -> Reply.json(200, configDocument(q)));
        r.add("GET", "/app/version.json", this::version);
        r.add("GET", "/app/download/{name}", q -> q.var("name").equals(store.appVersion().apkName)
                ? new Reply(200, "application/vnd.android.package-archive", apk) : Reply.text(404, "not found"));
        r.add("GET", "/h5/{page}", this::page);
        r.add("GET", "/tiles/{z}/{x}/{file}", q -> tile(q, false));
        r.add("GET", "/tiles/track/{z}/{x}/{file}", q -> tile(q, true));
        return r;
    }

    // ---- API plumbing ----

    interface Answer {
        JsonNode get() throws Exception;
    }

    /**
     * Runs an API answer after the session check: a session the app sends (sessionId parameter or
     * SESSION cookie) must be known; a request without one is answered for the whole tree.
     */
    private Reply api(Request q, Answer answer) throws Exception {
        Reply denied = gate(q);
        if (denied != null) return denied;
        JsonNode node = answer.get();
        if (node == null) return Reply.json(404, "{\"success\":false,\"code\":\"404\",\"message\":\"not found\",\"data\":null}");
        return Reply.json(200, store.json(node));
    }

    private Reply gate(Request q) {
        String session = q.sessionId();
        if (session == null || store.knownSession(session)) return null;
        return Reply.json(401, "{\"success\":false,\"code\":\"401\",\"message\":\"会话已失效，请重新登录\",\"data\":null}");
    }

    private DataStore.User viewer(Request q) {
        return store.sessionUser(q.sessionId());
    }

    private static boolean showOnline(Request q) {
        return !"false".equals(q.param("isShowOnlineData"));
    }

    private static int intParam(Request q, String name, int def) {
        return (int) q.longParam(name, def);
    }

    private static long required(Request q, String name) {
        if (q.param(name) == null) throw new Router.BadRequest(name + " is required");
        return q.longParam(name, 0);
    }

    private static String requiredText(Request q, String name) {
        String v = q.param(name);
        if (v == null) throw new Router.BadRequest(name + " is required");
        return v;
    }

    private static long pathId(Request q, String name) {
        try {
            return Long.parseLong(q.var(name));
        } catch (NumberFormatException e) {
            throw new Router.BadRequest(name + " is not a number");
        }
    }

    /** "5,7" or ",0,1," into numbers; null or blank gives null (no filter). */
    private static List<Long> longList(String text) {
        if (text == null) return null;
        List<Long> list = new ArrayList<>();
        for (String s : text.split(",")) {
            if (s.trim().isEmpty()) continue;
            try {
                list.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                throw new Router.BadRequest("not a number in list: " + s);
            }
        }
        return list;
    }

    private static List<Integer> intList(String text) {
        List<Integer> list = new ArrayList<>();
        List<Long> longs = longList(text);
        if (longs != null) for (long l : longs) list.add((int) l);
        return list;
    }

    private static Set<Integer> intSet(String text) {
        return text == null ? null : new LinkedHashSet<>(intList(text));
    }

    private static ObjectNode withTimestamp(Request q, ObjectNode node) {
        return node.put("timestamp", q.param("timestamp"));
    }

    private static String hostName(Request q) {
        String host = q.header("Host");
        if (host == null || host.isEmpty()) return "localhost";
        return host.startsWith("[") ? host.substring(0, host.indexOf(']') + 1) : host.split(":")[0];
    }

    private static String base(Request q) {
        String host = q.header("Host");
        return "http://" + (host == null || host.isEmpty() ? "localhost" : host);
    }

    // ---- handlers ----

    private Reply currentUser(Request q) throws Exception {
        Reply denied = gate(q);
        if (denied != null) return denied;
        DataStore.User u = viewer(q);
        if (u == null) {
            return Reply.json(401, "{\"success\":false,\"code\":\"401\",\"message\":\"未登录\",\"data\":null}");
        }
        return Reply.json(200, store.json(store.obj().put("success", true).put("code", "0").set("data", store.userJson(u))));
    }

    private Reply login(Request q) {
        String session = store.login(requiredText(q, "username"), requiredText(q, "password"));
        if (session == null) {
            return Reply.json(401, "{\"success\":false,\"code\":\"401\",\"message\":\"用户名或密码错误\"}");
        }
        ObjectNode o = store.obj().put("success", true).put("sessionId", session);
        o.set("data", store.userJson(store.sessionUser(session)));
        return Reply.json(200, store.json(o)).header("Set-Cookie", "SESSION=" + session + "; Path=/");
    }

    private Reply online(Request q) throws Exception {
        return api(q, () -> {
            List<Long> users = longList(q.param("userIds"));
            boolean gcj = q.param("coordinateType", "WGS-84").toUpperCase().startsWith("GCJ");
            return store.online(viewer(q), intSet(q.param("checkGenderTypes")), intSet(q.param("checkRoleTypes")),
                    intSet(q.param("departIds")), users == null ? null : new LinkedHashSet<>(users),
                    intParam(q, "isGetSimpleData", 0) == 1, gcj);
        });
    }

    private JsonNode pushAndNotify(String event, Request q, ObjectNode result) {
        if (result.path("success").asBoolean()) notifyChange(event, q.longParam("userId", 0));
        return result;
    }

    private JsonNode voiceAndNotify(Request q) {
        List<Long> members = longList(q.param("userIds"));
        ObjectNode result = store.startVoice(intParam(q, "voiceType", 1), required(q, "clientUserId"),
                members == null ? new ArrayList<Long>() : members);
        if (result.path("groupId").asInt() > 0) notifyChange("start_voice", result.path("groupId").asInt());
        return result;
    }

    private Reply stopVoice(Request q) {
        Reply denied = gate(q);
        if (denied != null) return denied;
        int groupId = (int) required(q, "groupId");
        if (!store.stopVoice(groupId)) return Reply.text(200, "fail");
        notifyChange("stop_voice", groupId);
        return Reply.text(200, "ok");
    }

    /** Answers the new file's id as digits, as the app's synchronous upload reads it. */
    private Reply upload(Request q) {
        Reply denied = gate(q);
        if (denied != null) return denied;
        Router.Part file = q.files.get("file");
        if (file == null || file.bytes.length == 0) return Reply.text(400, "file is required");
        return Reply.text(200, String.valueOf(store.storeUpload(file.fileName, file.contentType, file.bytes)));
    }

    private Reply download(Request q) {
        DataStore.Upload u = store.upload(pathId(q, "id"));
        return u == null ? Reply.text(404, "not found") : new Reply(200, u.contentType, u.bytes);
    }

    private Reply sendCommand(Request q) throws Exception {
        return api(q, () -> {
            Object stored = store.storeCommand(q.params, orEmpty(longList(q.param("photoIds"))), intList(q.param("departList")),
                    orEmpty(longList(q.param("receiverIds"))), orEmpty(longList(q.param("deviceIds"))),
                    "0".equals(q.param("isAllSend")), q.longParam("receiverId", 0), q.longParam("deviceId", 0),
                    q.longParam("sendId", 0), q.longParam("audioId", 0));
            if (stored instanceof String) return store.obj().put("success", false).put("message", (String) stored);
            long id = ((Number) ((Map<?, ?>) stored).get("id")).longValue();
            notifyChange("command", id);
            return store.obj().put("success", true).put("id", id);
        });
    }

    private static List<Long> orEmpty(List<Long> list) {
        return list == null ? new ArrayList<Long>() : list;
    }

    private Reply track(Request q) throws Exception {
        return api(q, () -> {
            long start = DataStore.parseTime(requiredText(q, "startTime"));
            long end = DataStore.parseTime(requiredText(q, "endTime"));
            if (start > end) throw new Router.BadRequest("startTime is after endTime");
            return store.track(required(q, "userId"), intParam(q, "type", 0), start, end);
        });
    }

    /** Real-name auth signature: "payload.mac", payload = base64url(userId:time:nonce). */
    private Reply signature(Request q) throws Exception {
        Reply denied = gate(q);
        if (denied != null) return denied;
        DataStore.User u = viewer(q);
        byte[] nonce = new byte[8];
        new SecureRandom().nextBytes(nonce);
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(((u == null ? 0 : u.id) + ":"
                + System.currentTimeMillis() + ":" + hex(nonce)).getBytes(StandardCharsets.UTF_8));
        return Reply.text(200, payload + "." + mac(payload));
    }

    /** The auth service: checks a signature from /auth/signature (valid for ten minutes). */
    private Reply verifySignature(Request q) throws Exception {
        String sig = requiredText(q, "signature");
        int dot = sig.indexOf('.');
        boolean ok = false;
        int userId = 0;
        if (dot > 0 && MessageDigest.isEqual(mac(sig.substring(0, dot)).getBytes(StandardCharsets.UTF_8),
                sig.substring(dot + 1).getBytes(StandardCharsets.UTF_8))) {
            String[] parts = new String(Base64.getUrlDecoder().decode(sig.substring(0, dot)), StandardCharsets.UTF_8).split(":");
            userId = Integer.parseInt(parts[0]);
            ok = System.currentTimeMillis() - Long.parseLong(parts[1]) < 10 * 60_000L;
        }
        return Reply.json(ok ? 200 : 403, store.json(store.obj().put("success", ok).put("userId", userId)));
    }

    private String mac(String payload) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
        return hex(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
    }

    /** The client configuration document: the addresses under this server's base. */
    private String configDocument(Request q) {
        String b = base(q);
        return store.json(store.obj().put("apiBaseUrl", b).put("versionUrl", b + "/app/version.json")
                .put("wsAddressUrl", b + "/ws/address").put("tileUrl", b + "/tiles/{z}/{x}/{y}.png")
                .put("trackTileUrl", b + "/tiles/track/{z}/{x}/{y}.png").put("homeUrl", b + "/h5/index.html")
                .put("mapRefreshSeconds", 60));
    }

    private String configVersion(Request q) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(configDocument(q).getBytes(StandardCharsets.UTF_8))).substring(0, 12);
    }

    /** VersionInfo; an update must be installed when the caller's versionCode is below the minimum. */
    private Reply version(Request q) throws Exception {
        DataStore.AppVersion v = store.appVersion();
        int client = intParam(q, "versionCode", 0);
        ObjectNode o = store.obj().put("versionCode", v.versionCode).put("versionName", v.versionName)
                .put("downloadUrl", base(q) + "/app/download/" + v.apkName)
                .put("md5", hex(MessageDigest.getInstance("MD5").digest(apk)))
                .put("size", apk.length).put("forceUpdate", client > 0 && client < v.minVersionCode)
                .put("content", v.content);
        return Reply.json(200, store.json(o));
    }

    private Reply page(Request q) throws IOException {
        String name = q.var("page");
        if (!name.matches("[a-z-]+\\.html")) return Reply.text(404, "not found");
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/web/" + name)) {
            if (in == null) return Reply.text(404, "not found");
            return Reply.html(new String(Router.readAll(in), StandardCharsets.UTF_8));
        }
    }

    // ---- files made here ----

    /** The release the version document offers: a small zip (an apk is one) naming its version. */
    private static byte[] buildApk(DataStore.AppVersion v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry e = new ZipEntry("assets/version.txt");
            e.setTime(0L);
            zip.putNextEntry(e);
            zip.write((v.versionName + " (" + v.versionCode + ")\n" + v.content + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * A 256x256 map tile: a light ground with its border, or (track) a transparent tile with the
     * seed's track points that fall on it, in web-mercator tile coordinates.
     */
    private Reply tile(Request q, boolean track) throws IOException {
        String file = q.var("file");
        if (!file.matches("\\d+\\.png") || !q.var("z").matches("\\d+") || !q.var("x").matches("\\d+")) {
            return Reply.text(404, "not found");
        }
        int z = Integer.parseInt(q.var("z")), x = Integer.parseInt(q.var("x"));
        int y = Integer.parseInt(file.substring(0, file.length() - 4));
        if (z > 22 || x >= (1 << z) || y >= (1 << z)) return Reply.text(404, "not found");
        int[] argb = new int[256 * 256];
        if (!track) {
            int ground = ((x + y) & 1) == 0 ? 0xFFF2EFE6 : 0xFFEDEAE0;
            for (int i = 0; i < argb.length; i++) {
                int px = i % 256, py = i / 256;
                argb[i] = px == 0 || py == 0 ? 0xFFD6D1C4 : ground;
            }
        } else {
            double scale = 256.0 * (1 << z);
            for (DataStore.Track t : store.tracks()) {
                double[] p = DataStore.Geo.wgsToGcj(t.lat, t.lon);
                double lat = Math.toRadians(p[0]);
                int px = (int) ((p[1] + 180) / 360 * scale) - x * 256;
                int py = (int) ((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * scale) - y * 256;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        int ax = px + dx, ay = py + dy;
                        if (ax >= 0 && ax < 256 && ay >= 0 && ay < 256) argb[ay * 256 + ax] = 0xFFE83410;
                    }
                }
            }
        }
        return new Reply(200, "image/png", png(256, 256, argb));
    }

    /** Encodes ARGB pixels as an RGBA PNG. */
    static byte[] png(int w, int h, int[] argb) throws IOException {
        byte[] raw = new byte[h * (1 + w * 4)];
        int k = 0;
        for (int y = 0; y < h; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                raw[k++] = (byte) (c >> 16);
                raw[k++] = (byte) (c >> 8);
                raw[k++] = (byte) c;
                raw[k++] = (byte) (c >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }
}
