// Stand-in for the app's backend server: its data. Loads backend/seed.json (departments, users,
// devices, areas, sign points, tracks, red list, sessions, app version) and keeps what the app
// sends (uploads, commands, voice groups, pushes). Every answer is computed here from
// that data and the request's parameters; BackendServer only turns requests into calls.
package backend;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Indexes every department by id with a parent link, stamps each track point with an absolute time
 * counted back from construction, and answers queries as Jackson object and array nodes. Queries
 * work over roles, rebuilt on each call: each device becomes a role carrying its bound user when
 * that id resolves, and every user left unbound becomes a person-only role. Most queries keep only
 * roles inside the viewer's department subtree, or every department when there is no viewer.
 * Methods that change the kept uploads, commands, voice groups, streams and push registrations are
 * synchronized, and the public getters return fresh collections holding the same entries.
 */
public final class DataStore {

    // ---- seed records (field names as in seed.json) ----

    public static final class Dept {
        public int id;
        public String name;
        public String attr;
        public double lat;
        public double lon;
        public List<Dept> children = new ArrayList<>();
        Dept parent;
    }

    public static final class User {
        public int id;
        public String username;
        public String name;
        public int departId;
        public int roleType;
        public String roleLabelName;
        public String mobilephone;
        public String postName;
        public String groupName;
        public boolean online;
        public double lat;
        public double lon;
        public boolean aggregate;
        public String aggregateArea;
    }

    public static final class Device {
        public int id;
        public String imei;
        public String name;
        public String serialNumber;
        public int deviceType;
        public int departId;
        public String groupName;
        public boolean online;
        public double lat;
        public double lon;
        public Integer bindUserId;
        public Integer bindPostId;
        public String bindPostName;
    }

    public static final class Area {
        public int id;
        public String name;
        public String type;
        public double centerPointX;
        public double centerPointY;
        public double boundsWidth;
        public double boundsHeight;

        boolean contains(double lat, double lon) {
            return Math.abs(lat - centerPointY) <= boundsHeight && Math.abs(lon - centerPointX) <= boundsWidth;
        }
    }

    public static final class SignPoint {
        public long id;
        public String name;
        public double latitude;
        public double longitude;
        public int isUpdate;
    }

    public static final class Track {
        public int ownerId;
        public int type;
        public long minutesAgo;
        public double lat;
        public double lon;
        long time;
    }

    public static final class Red {
        public int userId;
        public int fnType;
    }

    public static final class Session {
        public String sessionId;
        public int userId;
    }

    public static final class AppVersion {
        public int versionCode;
        public String versionName;
        public int minVersionCode;
        public String apkName;
    }

    public static final class Seed {
        public List<Dept> departments = new ArrayList<>();
        public List<User> users = new ArrayList<>();
        public List<Device> devices = new ArrayList<>();
        public List<Area> areas = new ArrayList<>();
        public List<SignPoint> signPoints = new ArrayList<>();
        public List<Track> tracks = new ArrayList<>();
        public List<Red> redlist = new ArrayList<>();
        public List<Session> sessions = new ArrayList<>();
        public AppVersion appVersion;
    }

    /**
     * One map entry: a person, a device, or a device with its bound person (then id is the
     * device's, bebindId the person's, username the device's imei so that video works).
     */
    static final class Role {
        final User person;
        final Device device;

        Role(User person, Device device) {
            this.person = person;
            this.device = device;
        }

        int id() {
            return device != null ? device.id : person.id;
        }

        boolean bound() {
            return person != null && device != null;
        }

        boolean personOnline() {
            return person != null && person.online;
        }

        boolean deviceOnline() {
            return device != null && device.online;
        }

        /** 1 person only, 2 device only, 3 both, 0 neither. */
        int onlineType() {
            return (personOnline() ? 1 : 0) + (deviceOnline() ? 2 : 0);
        }

        int roleType() {
            return person != null ? person.roleType : 3;
        }

        int departId() {
            return person != null ? person.departId : device.departId;
        }

        String name() {
            return person != null ? person.name : device.name;
        }

        double lat() {
            return person != null && (person.online || device == null) ? person.lat : device.lat;
        }

        double lon() {
            return person != null && (person.online || device == null) ? person.lon : device.lon;
        }

        boolean hasId(long id) {
            return (person != null && person.id == id) || (device != null && device.id == id);
        }
    }

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final Seed seed;
    private final Map<Integer, Dept> depts = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new LinkedHashMap<>();
    private final Map<Long, byte[]> uploads = new LinkedHashMap<>();
    private final List<Map<String, Object>> commands = new ArrayList<>();
    private final Map<Integer, Map<String, Object>> voiceGroups = new LinkedHashMap<>();
    private final Map<Integer, String> pushing = new LinkedHashMap<>(); // device id -> definition
    private final List<Map<String, Object>> pushRegistrations = new ArrayList<>();
    private long nextUploadId = 5001;
    private int nextGroupId = 1;

    DataStore() throws IOException {
        try (InputStream in = DataStore.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("backend/seed.json is not on the class path");
            seed = mapper.readValue(in, Seed.class);
        }
        for (Dept d : seed.departments) index(d, null);
        long now = System.currentTimeMillis();
        for (Track t : seed.tracks) t.time = now - t.minutesAgo * 60_000L;
        for (Session s : seed.sessions) sessions.put(s.sessionId, s.userId);
    }

    private void index(Dept d, Dept parent) {
        d.parent = parent;
        depts.put(d.id, d);
        for (Dept c : d.children) index(c, d);
    }

    AppVersion appVersion() {
        return seed.appVersion;
    }

    // ---- sessions ----

    /** The user of a session, or null when the session is unknown. */
    synchronized User sessionUser(String sessionId) {
        Integer id = sessionId == null ? null : sessions.get(sessionId);
        return id == null ? null : user(id);
    }

    synchronized boolean knownSession(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    ObjectNode userJson(User u) {
        return obj().put("id", u.id).put("departId", u.departId)
                .put("aggregate", u.aggregate).put("aggregateArea", u.aggregateArea);
    }

    // ---- departments ----

    /** The department and every department below it. */
    Set<Integer> subtree(int id) {
        Set<Integer> ids = new LinkedHashSet<>();
        Dept d = depts.get(id);
        if (d != null) collect(d, ids);
        return ids;
    }

    private static void collect(Dept d, Set<Integer> into) {
        into.add(d.id);
        for (Dept c : d.children) collect(c, into);
    }

    /** Department ids a session sees: its user's subtree; everything without a session. */
    Set<Integer> scope(User viewer) {
        return viewer == null ? depts.keySet() : subtree(viewer.departId);
    }

    /** OrganizationInfo: counts over the department's subtree; state "open" for a leaf. */
    synchronized ObjectNode orgJson(Dept d) {
        Set<Integer> ids = subtree(d.id);
        int persons = 0, onlinePersons = 0, devices = 0, onlineDevices = 0;
        for (User u : seed.users) {
            if (!ids.contains(u.departId)) continue;
            persons++;
            if (u.online) onlinePersons++;
        }
        for (Device v : seed.devices) {
            if (!ids.contains(v.departId)) continue;
            devices++;
            if (v.online) onlineDevices++;
        }
        return obj().put("id", d.id).put("name", d.name).put("personCount", persons).put("deviceCount", devices)
                .put("state", d.children.isEmpty() ? "open" : "closed")
                .put("onlinePersonCount", onlinePersons).put("onlineDeviceCount", onlineDevices);
    }

    /** Children of a department; the top departments for id 0. */
    ArrayNode departmentChildren(int departId) {
        List<Dept> list = departId == 0 ? seed.departments
                : depts.containsKey(departId) ? depts.get(departId).children : Collections.<Dept>emptyList();
        ArrayNode a = arr();
        for (Dept c : list) a.add(orgJson(c));
        return a;
    }

    ArrayNode currentDepartment(int departId) {
        ArrayNode a = arr();
        Dept d = depts.get(departId);
        if (d != null) a.add(orgJson(d));
        return a;
    }

    /** Departments whose name contains the text, within the viewer's scope. */
    ObjectNode searchDepartments(String text, User viewer) {
        ArrayNode data = arr();
        Set<Integer> scope = scope(viewer);
        for (Dept d : depts.values()) {
            if (scope.contains(d.id) && contains(d.name, text)) data.add(orgJson(d));
        }
        return obj().set("data", data);
    }

    /** The chain from the top department down to the given one (that one last). */
    ObjectNode parentChain(int departId) {
        Dept d = depts.get(departId);
        if (d == null) return null;
        List<ObjectNode> chain = new ArrayList<>();
        for (Dept p = d; p != null; p = p.parent) chain.add(0, orgJson(p));
        ArrayNode data = arr();
        data.addAll(chain);
        return obj().set("data", data);
    }

    ObjectNode childrenIds(List<Integer> ids) {
        ArrayNode data = arr();
        Set<Integer> all = new LinkedHashSet<>();
        for (int id : ids) all.addAll(subtree(id));
        for (int id : all) data.add(id);
        return obj().put("success", !all.isEmpty()).set("data", data);
    }

    ObjectNode departCenter(int id) {
        Dept d = depts.get(id);
        if (d == null) return null;
        return obj().set("data", obj().put("departAttr", d.attr).put("latitude", d.lat).put("longtitude", d.lon));
    }

    /** Sub-bureaus (分局) with their stations as children. */
    ObjectNode policeSubBureaus() {
        ArrayNode data = arr();
        for (Dept d : depts.values()) {
            if (!"分局".equals(d.attr)) continue;
            ArrayNode children = arr();
            for (Dept c : d.children) children.add(obj().put("id", c.id).put("name", c.name));
            data.add(obj().put("id", d.id).put("name", d.name).set("children", children));
        }
        return obj().set("data", data);
    }

    // ---- roles (users and devices) ----

    User user(int id) {
        for (User u : seed.users) if (u.id == id) return u;
        return null;
    }

    Device device(int id) {
        for (Device d : seed.devices) if (d.id == id) return d;
        return null;
    }

    /** Every person and device, a bound pair as one role. */
    synchronized List<Role> roles() {
        List<Role> list = new ArrayList<>();
        Set<Integer> boundUsers = new LinkedHashSet<>();
        for (Device d : seed.devices) {
            User p = d.bindUserId == null ? null : user(d.bindUserId);
            if (p != null) boundUsers.add(p.id);
            list.add(new Role(p, d));
        }
        for (User u : seed.users) if (!boundUsers.contains(u.id)) list.add(new Role(u, null));
        return list;
    }

    /** The role holding a person or device id. */
    Role role(long id) {
        for (Role r : roles()) if (r.hasId(id)) return r;
        return null;
    }

    /** Changes a person's or a device's online state (for tests and the socket's pushes). */
    public synchronized boolean setOnline(int id, boolean online) {
        User u = user(id);
        if (u != null) u.online = online;
        Device d = device(id);
        if (d != null) d.online = online;
        return u != null || d != null;
    }

    private Integer areaId(String type, double lat, double lon) {
        for (Area a : seed.areas) if (type.equals(a.type) && a.contains(lat, lon)) return a.id;
        return null;
    }

    /** RoleInfo as the app reads it; the short form leaves out the detail rows. */
    ObjectNode roleJson(Role r, boolean simple) {
        ObjectNode o = obj().put("id", r.id())
                .put("username", r.device != null ? r.device.imei : r.person.username)
                .put("name", r.name())
                .put("roleType", r.roleType())
                .put("onlineType", r.onlineType())
                .put("isBind", r.bound())
                .put("lat", r.lat()).put("lon", r.lon());
        o.put("withInPoliceStationId", areaId("派出所", r.lat(), r.lon()));
        o.put("withInPoliceBranchId", areaId("分局", r.lat(), r.lon()));
        if (r.device != null) {
            o.put("serialNumber", r.device.serialNumber).put("deviceType", r.device.deviceType)
                    .put("bindPostId", r.device.bindPostId);
        }
        if (r.bound()) o.put("bebindId", r.person.id).put("bindDeviceName", r.device.name);
        if (!simple) {
            Dept d = depts.get(r.departId());
            o.put("departName", d == null ? null : d.name)
                    .put("groupName", r.person != null ? r.person.groupName : r.device.groupName);
            if (r.person != null) {
                o.put("mobilephone", r.person.mobilephone).put("roleLabelName", r.person.roleLabelName)
                        .put("postName", r.person.postName);
            }
            if (r.device != null) o.put("bindPostName", r.device.bindPostName);
        }
        return o;
    }

    /**
     * Online roles. kinds: 0 devices, 1 persons (checkGenderTypes); roleTypes filter persons by
     * their role type (checkRoleTypes); departIds include their child departments; userIds match
     * a role by its person's or device's id. A null set leaves that filter out.
     */
    ObjectNode online(User viewer, Set<Integer> kinds, Set<Integer> roleTypes, Set<Integer> departIds,
                      Set<Long> userIds, boolean simple) {
        Set<Integer> depScope = new LinkedHashSet<>(scope(viewer));
        if (departIds != null) {
            Set<Integer> wanted = new LinkedHashSet<>();
            for (int id : departIds) wanted.addAll(subtree(id));
            depScope.retainAll(wanted);
        }
        ArrayNode onlines = arr();
        for (Role r : roles()) {
            if (r.onlineType() == 0 || !depScope.contains(r.departId())) continue;
            if (userIds != null && userIds.stream().noneMatch(r::hasId)) continue;
            boolean personShown = r.personOnline() && (kinds == null || kinds.contains(1))
                    && (roleTypes == null || roleTypes.contains(r.person.roleType));
            boolean deviceShown = r.deviceOnline() && (kinds == null || kinds.contains(0));
            if (personShown || deviceShown) onlines.add(roleJson(r, simple));
        }
        return obj().set("onlines", onlines);
    }

    ObjectNode statistics(User viewer) {
        Set<Integer> scope = scope(viewer);
        int persons = 0, devices = 0, police = 0, duty = 0, obligation = 0;
        for (Role r : roles()) {
            if (!scope.contains(r.departId())) continue;
            if (r.deviceOnline()) devices++;
            if (!r.personOnline()) continue;
            persons++;
            if (r.person.roleType == 2) police++;
            else if (r.person.roleType == 1) duty++;
            else if (r.person.roleType == 0) obligation++;
        }
        return obj().put("policeOnlineTotal", police).put("personOnlineCount", persons)
                .put("obligationOnlineTotal", obligation).put("dutyTypeOnlineTotal", duty)
                .put("deviceOnlineCount", devices);
    }

    /** Users and devices by name (or device serial number); fuzzy = contains. */
    ObjectNode searchUsers(User viewer, String text, boolean fuzzy, boolean onlineOnly) {
        Set<Integer> scope = scope(viewer);
        ArrayNode data = arr();
        for (Role r : roles()) {
            if (!scope.contains(r.departId()) || (onlineOnly && r.onlineType() == 0)) continue;
            boolean hit = matches(r.name(), text, fuzzy) || (r.device != null
                    && (matches(r.device.name, text, fuzzy) || matches(r.device.serialNumber, text, fuzzy)));
            if (!hit) continue;
            Dept d = depts.get(r.departId());
            data.add(obj().put("id", r.id()).put("nickName", r.name()).put("departName", d == null ? null : d.name));
        }
        return obj().set("data", data);
    }

    /** One page of a department's persons and devices (PersonAndDevice rows). */
    ObjectNode personsAndDevices(User viewer, long deptId, String userName, int page, int rows) {
        Set<Integer> scope = deptId > 0 ? subtree((int) deptId) : scope(viewer);
        List<ObjectNode> all = new ArrayList<>();
        for (Role r : roles()) {
            if (!scope.contains(r.departId())) continue;
            String label = r.name();
            if (userName != null && !contains(label, userName)
                    && !(r.device != null && contains(r.device.name, userName))) continue;
            boolean isDevice = r.person == null;
            boolean online = isDevice ? r.deviceOnline() : r.personOnline();
            all.add(obj().put("personId", r.person == null ? 0 : r.person.id)
                    .put("deviceId", r.device == null ? 0 : r.device.id)
                    .put("isDevice", isDevice).put("isBind", r.bound()).put("userName", label)
                    .put("identityName", isDevice ? "设备" : r.person.roleLabelName));
        }
        ArrayNode pageRows = arr();
        int from = Math.max(0, (page - 1) * rows);
        for (int i = from; i < all.size() && i < from + rows; i++) pageRows.add(all.get(i));
        return obj().set("graPhicUsers", pageRows);
    }

    // ---- video, voice, commands ----

    /** The device that streams for a role id: the device itself or the person's bound device. */
    private Device videoDevice(long id) {
        Role r = role(id);
        return r == null ? null : r.device;
    }

    ObjectNode redlist(long userId, int fnType) {
        Role r = role(userId);
        if (r == null) return null;
        ObjectNode data = null;
        for (Red red : seed.redlist) {
            if (red.fnType == fnType && r.hasId(red.userId)) {
                data = obj().put("userId", red.userId).put("fnType", red.fnType);
            }
        }
        return obj().set("data", data);
    }

    static String rtmpUrl(Device d) {
        return "rtmp://localhost:1935/live/" + d.imei;
    }

    /** The stream url of a device by imei: empty until a push was started for it. */
    synchronized String streamUrl(String imei) {
        for (Device d : seed.devices) {
            if (d.imei.equals(imei) && pushing.containsKey(d.id)) return rtmpUrl(d);
        }
        return "";
    }

    synchronized ObjectNode startPush(long userId) {
        Device d = videoDevice(userId);
        if (d == null) return pushResult(false, "该人员未绑定视频设备");
        if (!d.online) return pushResult(false, "设备不在线");
        if (!pushing.containsKey(d.id)) pushing.put(d.id, "标清");
        return pushResult(true, rtmpUrl(d));
    }

    synchronized ObjectNode stopPush(long userId) {
        Device d = videoDevice(userId);
        if (d == null || pushing.remove(d.id) == null) return pushResult(false, "该设备未在推流");
        return pushResult(true, "已停止推流");
    }

    /** streamId may be the imei or the rtmp url of a pushing device. */
    synchronized ObjectNode setStreamDefinition(String streamId, String definition) {
        for (Device d : seed.devices) {
            if (!pushing.containsKey(d.id)) continue;
            if (d.imei.equals(streamId) || rtmpUrl(d).equals(streamId)) {
                pushing.put(d.id, definition);
                return pushResult(true, definition);
            }
        }
        return pushResult(false, "视频流不存在");
    }

    private ObjectNode pushResult(boolean ok, String result) {
        return obj().put("success", ok).put("result", result);
    }

    synchronized ObjectNode startVoice(int voiceType, long clientUserId, List<Long> members) {
        List<Long> others = new ArrayList<>();
        for (long m : members) if (m != clientUserId && !others.contains(m)) others.add(m);
        List<Long> reachable = new ArrayList<>();
        for (long m : others) {
            Role r = role(m);
            if (r != null && r.onlineType() > 0) reachable.add(m);
        }
        if (clientUserId <= 0 || reachable.isEmpty()) return obj().put("status", "fail").put("groupId", 0);
        int id = nextGroupId++;
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("groupId", id);
        g.put("voiceType", voiceType);
        g.put("clientUserId", clientUserId);
        g.put("userIds", reachable);
        g.put("active", true);
        voiceGroups.put(id, g);
        return obj().put("status", "ok").put("groupId", id);
    }

    synchronized boolean stopVoice(int groupId) {
        Map<String, Object> g = voiceGroups.get(groupId);
        if (g == null || !Boolean.TRUE.equals(g.get("active"))) return false;
        g.put("active", false);
        return true;
    }

    synchronized long storeUpload(byte[] bytes) {
        long id = nextUploadId++;
        uploads.put(id, bytes);
        return id;
    }

    /**
     * Stores a command. Departments are expanded to their child departments' persons (only the
     * online ones when onlineOnly) and online devices; receivers and devices are taken by id.
     * Returns whether anyone receives it.
     */
    synchronized boolean storeCommand(String message, List<Long> photoIds, List<Integer> departs,
                                      List<Long> receiverIds, List<Long> deviceIds, boolean onlineOnly,
                                      long receiverId, long deviceId, long sendId, long audioId) {
        Set<Long> persons = new LinkedHashSet<>(receiverIds);
        Set<Long> devices = new LinkedHashSet<>(deviceIds);
        Set<Integer> depIds = new LinkedHashSet<>();
        for (int dep : departs) depIds.addAll(subtree(dep));
        for (User u : seed.users) if (depIds.contains(u.departId) && (u.online || !onlineOnly)) persons.add((long) u.id);
        for (Device d : seed.devices) if (depIds.contains(d.departId) && d.online) devices.add((long) d.id);
        if (receiverId > 0) persons.add(receiverId);
        if (deviceId > 0) devices.add(deviceId);
        if (persons.isEmpty() && devices.isEmpty()) return false;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("message", message);
        c.put("sendId", sendId);
        c.put("photoIds", photoIds);
        c.put("audioId", audioId);
        c.put("departList", departs);
        c.put("receiverIds", new ArrayList<>(persons));
        c.put("deviceIds", new ArrayList<>(devices));
        commands.add(c);
        return true;
    }

    public synchronized List<Map<String, Object>> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized Map<Long, byte[]> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    public synchronized Map<Integer, Map<String, Object>> voiceGroups() {
        return new LinkedHashMap<>(voiceGroups);
    }

    public synchronized Map<Integer, String> pushingStreams() {
        return new LinkedHashMap<>(pushing);
    }

    public synchronized List<Map<String, Object>> pushRegistrations() {
        return new ArrayList<>(pushRegistrations);
    }

    synchronized void registerPush(User viewer, String registId, String productType) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userId", viewer == null ? 0 : viewer.id);
        r.put("registId", registId);
        r.put("productType", productType);
        pushRegistrations.removeIf(x -> registId.equals(x.get("registId")));
        pushRegistrations.add(r);
    }

    // ---- tracks, areas, sign points ----

    /** Every recorded track point, drawn on the track tiles. */
    List<Track> trackPoints() {
        return seed.tracks;
    }

    /**
     * Track points of a person (type 0) or a device (type 1) between two times; a person's id
     * with type 1 means their bound device and a device's id with type 0 its bound person.
     */
    ObjectNode track(long userId, int type, long start, long end) {
        Role r = role(userId);
        ArrayNode data = arr();
        long owner = -1;
        if (r != null) {
            if (type == 1 && r.device != null) owner = r.device.id;
            if (type == 0 && r.person != null) owner = r.person.id;
        }
        List<Track> hits = new ArrayList<>();
        for (Track t : seed.tracks) {
            if (t.ownerId == owner && t.type == type && t.time >= start && t.time <= end) hits.add(t);
        }
        hits.sort((a, b) -> Long.compare(a.time, b.time));
        for (Track t : hits) data.add(obj().put("latitude", t.lat).put("longitude", t.lon));
        return obj().set("data", data);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", as the app sends times. */
    static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            throw new Router.BadRequest("unreadable time: " + s);
        }
    }

    ArrayNode areas() {
        ArrayNode a = arr();
        for (Area x : seed.areas) a.add(mapper.valueToTree(x));
        return a;
    }

    ObjectNode signPoints() {
        ArrayNode data = arr();
        for (SignPoint s : seed.signPoints) data.add(mapper.valueToTree(s));
        return obj().set("data", data);
    }

    // ---- helpers ----

    ObjectNode obj() {
        return mapper.createObjectNode();
    }

    ArrayNode arr() {
        return mapper.createArrayNode();
    }

    String json(JsonNode node) {
        try {
            return mapper.writeValueAsString(node);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean contains(String value, String text) {
        return value != null && text != null && value.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }

    private static boolean matches(String value, String text, boolean fuzzy) {
        return fuzzy ? contains(value, text) : value != null && value.equalsIgnoreCase(text);
    }
}
