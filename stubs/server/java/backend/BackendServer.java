// Stand-in for the app's backend server: a small HTTP server (JDK com.sun.net.httpserver) on
// localhost that answers every call of HttpApi and OkHttpUtil, the web pages, the config and
// version documents, the signature, the map's ground tiles and the `ws` address of its websocket.
// Answers are computed by DataStore from backend/seed.json and from what the app sends.
// Start: BackendServer.start(port) in a test (0 = any free port), or main() on 18080 (or args[0]).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import backend.Router.Reply;
import backend.Router.Request;

public final class BackendServer {
    private static final String U = "/mpmt-user/";
    private static final String P = "/mpmt-patrol/";

    private final DataStore store;
    private final WebSocketHub sockets;
    private final HttpServer http;
    private final ExecutorService pool;
    private final byte[] apk;

    private BackendServer(int port) throws IOException {
        store = new DataStore();
        sockets = new WebSocketHub();
        // The download body is this short text, not an installable package, though the
        // /app/download route sends it with the Android package type; version() takes its md5 over
        // these same bytes, so a checksum check on the download passes.
        apk = ("szga " + store.appVersion().versionName).getBytes(StandardCharsets.UTF_8);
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
        r.add("POST", U + "department/all", q -> api(q, () -> store.departmentChildren(intParam(q, "departId", 0))));
        r.add("POST", U + "department/currentDepart", q -> api(q, () -> store.currentDepartment(intParam(q, "departId", 0))));
        r.add("GET", U + "user/currentUser", this::currentUser);
        r.add("POST", U + "scheduling/start_push", q -> api(q, () -> store.startPush(required(q, "userId"))));
        r.add("POST", U + "scheduling/stop_push", q -> api(q, () -> store.stopPush(required(q, "userId"))));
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
        r.add("POST", U + "video/scheduling/get/user/list/json", q -> api(q, () ->
                store.searchUsers(viewer(q), requiredText(q, "nickName"), !"false".equals(q.param("isFuzzySearch")),
                        "true".equals(q.param("isOnlineOnly")))));
        r.add("POST", U + "group/start_voice", q -> api(q, () -> store.startVoice(intParam(q, "voiceType", 1),
                required(q, "clientUserId"), orEmpty(longList(q.param("userIds"))))));
        r.add("POST", U + "group/stop_voice", this::stopVoice);
        r.add("POST", U + "department/departments", q -> api(q, () ->
                store.searchDepartments(requiredText(q, "departName"), viewer(q))));
        r.add("GET", U + "department/departments/parentDepartChainList", q -> api(q, () ->
                store.parentChain(intParam(q, "departId", 0))));
        r.add("GET", U + "department/getDepartChildrenIdList", q -> api(q, () -> store.childrenIds(intList(q.param("departIds")))));
        r.add("GET", U + "department/depart/center/{id}", q -> api(q, () -> store.departCenter((int) pathId(q, "id"))));
        r.add("GET", U + "department/police_sub_bureau", q -> api(q, store::policeSubBureaus));
        r.add("POST", U + "weChatUserController/uploadImage", this::upload);
        r.add("POST", P + "weiChatGraphicMessage/appSendGraphMsg", this::sendCommand);
        r.add("POST", U + "track/get_track_point_list", this::track);
        r.add("POST", "/mpmt-message/push/pushRegistId", q -> api(q, () -> {
            store.registerPush(viewer(q), requiredText(q, "registId"), q.param("productType", ""));
            return store.obj().put("message", "ok");
        }));
        r.add("GET", U + "policeArea/areasCluster", q -> api(q, store::areas));
        r.add("GET", P + "signpoint/appQuery", q -> api(q, store::signPoints));
        // addresses of ServerUrls / AppConfig / ConfigUrls
        r.add("GET", "/auth/signature", this::signature);
        r.add("GET", "/ws/address", q -> {
            String ws = "ws://" + hostName(q) + ":" + sockets.port() + "/ws";
            return Reply.text(200, ws).header("ws", ws);
        });
        r.add("GET", "/config/version", q -> Reply.text(200, configVersion(q)));
        r.add("GET", "/config/app.json", q -> Reply.json(200, configDocument(q)));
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

    private Reply online(Request q) throws Exception {
        return api(q, () -> {
            List<Long> users = longList(q.param("userIds"));
            return store.online(viewer(q), intSet(q.param("checkGenderTypes")), intSet(q.param("checkRoleTypes")),
                    intSet(q.param("departIds")), users == null ? null : new LinkedHashSet<>(users),
                    intParam(q, "isGetSimpleData", 0) == 1);
        });
    }

    private Reply stopVoice(Request q) {
        Reply denied = gate(q);
        if (denied != null) return denied;
        return Reply.text(200, store.stopVoice((int) required(q, "groupId")) ? "ok" : "fail");
    }

    /** Answers the new file's id as digits, as the app's synchronous upload reads it. */
    private Reply upload(Request q) {
        Reply denied = gate(q);
        if (denied != null) return denied;
        byte[] file = q.files.get("file");
        if (file == null || file.length == 0) return Reply.text(400, "file is required");
        return Reply.text(200, String.valueOf(store.storeUpload(file)));
    }

    private Reply sendCommand(Request q) throws Exception {
        return api(q, () -> store.obj().put("success", store.storeCommand(q.param("message", ""),
                orEmpty(longList(q.param("photoIds"))), intList(q.param("departList")),
                orEmpty(longList(q.param("receiverIds"))), orEmpty(longList(q.param("deviceIds"))),
                "0".equals(q.param("isAllSend")), q.longParam("receiverId", 0), q.longParam("deviceId", 0),
                q.longParam("sendId", 0), q.longParam("audioId", 0))));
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

    /** Real-name auth signature: the MD5 of the signed-in user's id and the time. */
    private Reply signature(Request q) throws Exception {
        Reply denied = gate(q);
        if (denied != null) return denied;
        DataStore.User u = viewer(q);
        return Reply.text(200, md5(((u == null ? 0 : u.id) + ":" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8)));
    }

    /** The client configuration document: the home page under this server's base. */
    private String configDocument(Request q) {
        return store.json(store.obj().put("homeUrl", base(q) + "/h5/index.html"));
    }

    private String configVersion(Request q) throws Exception {
        return md5(configDocument(q).getBytes(StandardCharsets.UTF_8)).substring(0, 12);
    }

    /** VersionInfo; an update must be installed when the caller's versionCode is below the minimum. */
    private Reply version(Request q) throws Exception {
        DataStore.AppVersion v = store.appVersion();
        int client = intParam(q, "versionCode", 0);
        ObjectNode o = store.obj().put("versionCode", v.versionCode).put("versionName", v.versionName)
                .put("downloadUrl", base(q) + "/app/download/" + v.apkName)
                .put("md5", md5(apk)).put("forceUpdate", client > 0 && client < v.minVersionCode);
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

    /** A 256x256 map tile (PNG): a light ground with its border, its shade alternating by tile. */
    /** A ground tile; the track tiles also mark each recorded track point that falls in them. */
    private Reply tile(Request q, boolean track) throws IOException {
        String file = q.var("file");
        if (!file.matches("\\d+\\.png") || !q.var("x").matches("\\d+")) return Reply.text(404, "not found");
        int ground = ((Integer.parseInt(q.var("x")) + Integer.parseInt(file.substring(0, file.length() - 4))) & 1) == 0
                ? 0xFFF2EFE6 : 0xFFEDEAE0;
        // A tile server for a real map would draw streets and labels; these tiles hold only the
        // flat ground with a darker top row and left column, so neighbouring tiles show as a grid,
        // plus red dots on track tiles.
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 256 * 256; i++) img.setRGB(i % 256, i / 256, i % 256 == 0 || i < 256 ? 0xFFD6D1C4 : ground);
        if (track) {
            double n = 256 << Integer.parseInt(q.var("z"));
            for (DataStore.Track t : store.trackPoints()) {
                double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(t.lat) / 2));
                int px = (int) ((t.lon + 180) / 360 * n) - Integer.parseInt(q.var("x")) * 256;
                int py = (int) ((1 - y / Math.PI) / 2 * n) - Integer.parseInt(file.substring(0, file.length() - 4)) * 256;
                for (int d = 0; d < 9; d++) {
                    int dx = px + d % 3 - 1, dy = py + d / 3 - 1;
                    if (dx >= 0 && dx < 256 && dy >= 0 && dy < 256) img.setRGB(dx, dy, 0xFFE53935);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static String md5(byte[] bytes) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(bytes));
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }
}
