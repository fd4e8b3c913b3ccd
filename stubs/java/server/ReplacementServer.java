/*
 * ReplacementServer: a small working replacement of the two services the app talks to and that cannot be had
 * here: the app's own server (NetUtils.getURL() = "http://api.service.example/PLAT100T" + path, JSON POST) and
 * the upload storage service of the com.qiniu Android SDK. Both are served on one port of 127.0.0.1; all state
 * is in memory and every reply is computed from what earlier requests stored.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Paths (all on http://127.0.0.1:PORT):
 * <ul>
 * <li>POST /PLAT100T/&lt;path&gt;: the app's API. Body: JSON with appId/appKey
 * ("YOUR_APP_ID"/"YOUR_APP_KEY", status 11 otherwise) and token. Reply: HTTP 200,
 * {"code":200,"status":N, payload keys at top level}; status 0 = success, 2 bad or missing parameter,
 * 6 no such data, 7 already exists, 8 does not match (wrong password or SMS code), 9 invalid state,
 * 10 missing or unknown token (only on the calls that need a login), 12 over the limit (20 SMS codes per
 * mobile and day). Failures also carry a "message".</li>
 * <li>POST / , /mkblk/.., /bput/.., /mkfile/..: the storage upload host (see {@link Storage}).</li>
 * <li>GET /file/&lt;key&gt;: uploaded files; GET /download/app-&lt;version&gt;.apk: the served app version.</li>
 * <li>Admin calls for runs and tests (not used by the app; no appId or token; same reply envelope):
 * <pre>
 *   POST /Admin/Review  {"type":"project"|"expert","id":"&lt;projectId or uid&gt;","approve":true|false,"cause":"..."}
 *       reviews a published project or an expert application waiting for review (status 9 otherwise),
 *       and pushes the result to the owner as a message.
 *   POST /Admin/Version {"version":2,"displayVersion":"1.1","forceUpdate":false,"webUrl":"...","apkPath":"/x.apk"}
 *       sets what /Version/Check and /Init/Startup report; the apk file is read now and served at downloadUrl.
 *   POST /Admin/Sms     {"countryCode":"86","mobile":"..."}
 *       the SMS code waiting for that mobile, as its phone would receive it (status 6 when none).
 * </pre></li>
 * </ul>
 * Start alone: {@code java -cp <classes>:<gson.jar> server.ReplacementServer [port]} (default 8080), or in
 * process with {@link #start(int)} (0 = a free port) and {@link #stop()}.
 */
public final class ReplacementServer {

    static final String API = "/PLAT100T";
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_KEY = "YOUR_APP_KEY";
    static final int PAGE_SIZE = 10;
    static final int SMS_PER_DAY = 20;
    static final long SMS_VALID_MS = 10 * 60 * 1000;

    static final int BAD_PARAM = 2, NO_DATA = 6, EXISTS = 7, NOT_MATCH = 8, INVALID = 9, BAD_TOKEN = 10,
            BAD_APP = 11, OVER_LIMIT = 12;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- state ----

    static final class User {
        String uid, countryCode, mobile, password, name, nick, genderId, countryId, provinceId, cityId, avatar;
        String qq, wechat, microblog, eduId;
        Integer universityId;
        Long birthday;
        long signupTime;
    }

    static final class Sms {
        String code, day;
        long issuedAt;
        int count;
    }

    static final class Project {
        String id, uid, name, desc, role, purpose, painspot, advantage, benefit, vision, logo, video, voice;
        String countryId, provinceId, cityId, reviewFailureCause;
        Integer industryCategoryId;
        int universityId, readCount;
        long createTime, updateTime, publishTime, reviewTime;
        boolean status, review, reviewResult;
    }

    static final class Expert {
        String uid, name, genderId, countryId, provinceId, cityId, avatar, descs, workingId, company, title;
        String reviewFailureCause;
        JsonArray certs;
        boolean applied, reviewed, reviewResult;
    }

    static final class Mark {
        final String uid, projectId;

        Mark(String uid, String projectId) {
            this.uid = uid;
            this.projectId = projectId;
        }
    }

    static final class Msg {
        String id, uid, type, title, content;
        long time;
        boolean read;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // token -> uid
    private final Map<String, Sms> smsCodes = new HashMap<>(); // "countryCode mobile" -> code
    private final Map<String, Project> projects = new LinkedHashMap<>();
    private final Map<String, Expert> experts = new LinkedHashMap<>(); // uid -> application
    private final List<Mark> likes = new ArrayList<>(), collects = new ArrayList<>(), shares = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private long lastId = 10000;

    private int version = 1;
    private String displayVersion = "1.0", webUrl;
    private boolean forceUpdate;
    private byte[] apk;

    // ---- server ----

    /** What a call does: returns the payload keys of a success, or throws Fail. */
    interface Call {
        JsonObject run(JsonObject body, String uid);
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, Call> calls = new HashMap<>();
    private final Set<String> needsLogin = new java.util.HashSet<>();
    private static final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    final Storage storage;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        storage = new Storage(baseUrl);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        defineCalls();
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API base:    " + s.apiBase());
        System.out.println("Upload host: " + s.uploadHost());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** What NetUtils.getURL() should answer. */
    public String apiBase() {
        return baseUrl + API;
    }

    /** The upload host for the storage SDK (a FixedZone). */
    public String uploadHost() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sets what /Version/Check reports; apk (may be null) is served at the reported downloadUrl. */
    public synchronized void setVersion(int version, String displayVersion, boolean forceUpdate, String webUrl,
            byte[] apk) {
        this.version = version;
        this.displayVersion = displayVersion;
        this.forceUpdate = forceUpdate;
        this.webUrl = webUrl;
        this.apk = apk;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            boolean get = method.equals("GET") || method.equals("HEAD");
            if (method.equals("POST") && (path.startsWith(API + "/") || path.startsWith("/Admin/"))) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject reply = path.startsWith(API) ? api(path.substring(API.length()), text) : admin(path, text);
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(reply == null ? obj("code", 404, "status", 1, "message", "no such call") : reply)
                                .getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("POST") && Storage.isUploadPath(path)) {
                storage.upload(ex, path);
            } else if (get && path.startsWith("/file/")) {
                storage.serve(ex, URLDecoder.decode(path.substring(6), "UTF-8"));
            } else if (get && path.equals(downloadPath()) && apk() != null) {
                sendFile(ex, "application/vnd.android.package-archive", apk());
            } else {
                send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(obj("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A stored file; a "Range: bytes=N-" request (a resumed download) gets the rest from N. */
    static void sendFile(HttpExchange ex, String contentType, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-")) {
            send(ex, 200, contentType, data);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.length() - 1));
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, contentType, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        send(ex, 206, contentType, java.util.Arrays.copyOfRange(data, from, data.length));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One API call: envelope, appId/appKey, token, then the call itself. Null for an unknown path. */
    private synchronized JsonObject api(String path, String text) {
        Call call = calls.get(path);
        if (call == null) {
            return null;
        }
        JsonObject reply = obj("code", 200);
        try {
            JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            if (!parsed.isJsonObject()) {
                throw new Fail(BAD_PARAM, "the body must be a JSON object");
            }
            JsonObject body = parsed.getAsJsonObject();
            // Only the fixed APP_ID and APP_KEY placeholder pair is accepted. Any other pair gets
            // status 11 before the token is looked up or the call runs.
            if (!APP_ID.equals(str(body, "appId")) || !APP_KEY.equals(str(body, "appKey"))) {
                throw new Fail(BAD_APP, "unknown appId or appKey");
            }
            String token = str(body, "token");
            String uid = token == null ? null : sessions.get(token);
            if (needsLogin.contains(path) && uid == null) {
                throw new Fail(BAD_TOKEN, "missing or unknown token");
            }
            JsonObject payload = call.run(body, uid);
            reply.addProperty("status", 0);
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        } catch (Fail f) {
            reply.addProperty("status", f.status);
            reply.addProperty("message", f.getMessage());
        } catch (RuntimeException e) { // e.g. a value of the wrong JSON type
            reply.addProperty("status", BAD_PARAM);
            reply.addProperty("message", String.valueOf(e));
        }
        return reply;
    }

    private void on(String path, boolean login, Call call) {
        calls.put(path, call);
        if (login) {
            needsLogin.add(path);
        }
    }

    // ---- the app's API calls ----

    private void defineCalls() {
        // startup, dictionaries, version (public)
        on("/Init/Startup", false, (b, uid) -> obj("app", appVersion(), "datadict", Dicts.versions()));
        on("/Datadict/Location", false, (b, uid) -> obj("data", Dicts.LOCATION));
        on("/Datadict/University/List", false, (b, uid) -> obj("data", Dicts.UNIVERSITIES));
        on("/Datadict/IndustryCategory/List", false, (b, uid) -> obj("data", Dicts.CATEGORIES));
        on("/Datadict/Gender/List", false, (b, uid) -> obj("data", Dicts.GENDERS));
        on("/Datadict/CertType/List", false, (b, uid) -> obj("data", Dicts.CERT_TYPES));
        on("/Version/Check", false, (b, uid) -> appVersion());

        // SMS, sign-up, log-on, password (public)
        on("/Sms/MobileAuthCode", false, (b, uid) -> {
            // No text message leaves this server, unlike an SMS gateway. issueSmsCode only stores
            // the six-digit code under "countryCode mobile", and the code can be read back only
            // through POST /Admin/Sms. The code is good for one checkSmsCode within ten minutes.
            issueSmsCode(countryCode(b), need(b, "mobile")); // sent to the phone only, not in the reply
            return obj();
        });
        on("/User/Signup/Mobile", false, (b, uid) -> {
            String cc = countryCode(b), mobile = need(b, "mobile"), password = need(b, "password");
            if (userByMobile(cc, mobile) != null) {
                throw new Fail(EXISTS, "this mobile has already signed up");
            }
            checkSmsCode(b);
            User u = newUser();
            u.countryCode = cc;
            u.mobile = mobile;
            u.password = password;
            u.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            return logon(u);
        });
        on("/User/Logon/Mobile", false, (b, uid) -> {
            User u = userByMobile(countryCode(b), need(b, "mobile"));
            if (u == null) {
                throw new Fail(NO_DATA, "no user with this mobile");
            }
            if (u.password == null || !u.password.equals(need(b, "password"))) {
                throw new Fail(NOT_MATCH, "wrong password");
            }
            return logon(u);
        });
        on("/User/Logon/QQ", false, (b, uid) -> thirdPartyLogon(b, "qq"));
        on("/User/Logon/Wechat", false, (b, uid) -> thirdPartyLogon(b, "wechat"));
        on("/User/Logon/Microblog", false, (b, uid) -> thirdPartyLogon(b, "microblog"));
        on("/User/Setting/Password/Forget", false, (b, uid) -> {
            User u = userByMobile(countryCode(b), need(b, "mobile"));
            String password = need(b, "password");
            if (u == null) {
                throw new Fail(NO_DATA, "no user with this mobile");
            }
            checkSmsCode(b);
            u.password = password;
            return obj();
        });

        // account settings (login)
        on("/User/Setting/Password/Change", true, (b, uid) -> {
            User u = users.get(uid);
            String old = need(b, "password1"), now = need(b, "password2");
            if (!old.equals(u.password)) {
                throw new Fail(NOT_MATCH, "wrong password");
            }
            u.password = now;
            return obj();
        });
        on("/User/Setting/Mobile/Change", true, (b, uid) -> {
            setMobile(b, users.get(uid), null);
            return obj();
        });
        on("/User/Setting/Mobile/Bind", true, (b, uid) -> {
            setMobile(b, users.get(uid), need(b, "password"));
            return obj();
        });
        on("/User/Setting/QQ/Bind", true, (b, uid) -> bind(b, users.get(uid), "qq"));
        on("/User/Setting/Wechat/Bind", true, (b, uid) -> bind(b, users.get(uid), "wechat"));

        // profile (login)
        on("/User/Setting/Nick", true, (b, uid) -> {
            users.get(uid).nick = need(b, "nick");
            return obj();
        });
        on("/User/Setting/Name", true, (b, uid) -> {
            users.get(uid).name = need(b, "name");
            return obj();
        });
        on("/User/Setting/Gender", true, (b, uid) -> {
            users.get(uid).genderId = gender(need(b, "genderId"));
            return obj();
        });
        on("/User/Education/Set", true, (b, uid) -> {
            Integer university = intOf(b.get("universityId"));
            if (university == null || !Dicts.hasUniversity(university)) {
                throw new Fail(BAD_PARAM, "unknown universityId");
            }
            User u = users.get(uid);
            u.universityId = university;
            if (u.eduId == null) {
                u.eduId = nextId();
            }
            return obj("eduId", u.eduId, "universityId", university);
        });
        Call location = (b, uid) -> {
            String country = need(b, "countryId"), province = opt(b, "provinceId"), city = opt(b, "cityId");
            if (!Dicts.validLocation(country, province, city)) {
                throw new Fail(BAD_PARAM, "unknown country, province or city");
            }
            User u = users.get(uid);
            u.countryId = country;
            u.provinceId = province;
            u.cityId = city;
            return obj();
        };
        on("/User/Setting/Location", true, location);
        on("/User/Setting/Avatar", true, (b, uid) -> {
            String url = uploadedUrl(b.get("returnBody"));
            users.get(uid).avatar = url;
            return obj("fileUrl", url);
        });
        on("/User/Homepage", true, (b, uid) -> {
            Expert e = experts.get(uid);
            boolean entrepreneur = projects.values().stream().anyMatch(p -> p.uid.equals(uid) && approved(p));
            // ADMIN is always reported as false, because the /Admin calls here need no login and
            // belong to no user. EXPERT is true only after an approving /Admin/Review of the
            // caller's application, and ENTREPRENEUR only once one of the caller's projects is
            // published and approved.
            return obj("collectCount", count(collects, m -> m.uid.equals(uid)),
                    "likeCount", count(likes, m -> m.uid.equals(uid)),
                    "shareCount", count(shares, m -> m.uid.equals(uid)),
                    "roles", obj("ADMIN", false, "ENTREPRENEUR", entrepreneur,
                            "EXPERT", e != null && e.reviewed && e.reviewResult));
        });

        // storage token (login)
        on("/Upload/Token", true, (b, uid) -> {
            JsonElement descs = b.get("fileDescs");
            if (descs == null || !descs.isJsonArray() || descs.getAsJsonArray().size() == 0) {
                throw new Fail(BAD_PARAM, "fileDescs must be a non-empty array");
            }
            JsonArray tokens = new JsonArray();
            for (JsonElement d : descs.getAsJsonArray()) {
                Integer seq = d.isJsonObject() ? intOf(d.getAsJsonObject().get("seq")) : null;
                if (seq == null) {
                    throw new Fail(BAD_PARAM, "each fileDescs entry needs a seq");
                }
                String ext = String.valueOf(str(d.getAsJsonObject(), "ext")).toLowerCase();
                String bucket = ext.matches("jpe?g|png|gif|webp") ? "image"
                        : ext.matches("mp4|3gp|mov") ? "video" : ext.matches("mp3|amr|aac|m4a|wav") ? "audio" : "file";
                tokens.add(obj("seq", seq, "token", storage.issueToken(bucket, uid)));
            }
            return obj("uploadTokens", tokens);
        });

        // experts
        on("/User/Expert/Detail", false, (b, uid) -> {
            Expert e = experts.get(str(b, "uid"));
            boolean visible = e != null && (e.uid.equals(uid) || (e.reviewed && e.reviewResult));
            return visible ? obj("expert", expertJson(e)) : obj();
        });
        on("/User/Expert/Query", false, (b, uid) -> {
            String name = opt(b, "name");
            List<Expert> found = new ArrayList<>();
            for (Expert e : experts.values()) {
                if (e.reviewed && e.reviewResult && (name == null || contains(e.name, name))) {
                    found.add(e);
                }
            }
            JsonArray list = new JsonArray();
            for (Expert e : page(found, b)) {
                list.add(expertJson(e));
            }
            return obj("experts", list);
        });
        on("/User/Expert/Apply", true, this::applyExpert);

        // projects
        on("/Project/Query", false, (b, uid) -> {
            String name = opt(b, "projectName"), country = opt(b, "countryId"), province = opt(b, "provinceId"),
                    city = opt(b, "cityId"), university = opt(b, "universityId"),
                    category = opt(b, "industryCategoryId");
            List<Project> found = new ArrayList<>();
            for (Project p : projects.values()) {
                if (approved(p) && (name == null || contains(p.name, name)) && matches(country, p.countryId)
                        && matches(province, p.provinceId) && matches(city, p.cityId)
                        && matches(university, String.valueOf(p.universityId))
                        && matches(category, String.valueOf(p.industryCategoryId))) {
                    found.add(p);
                }
            }
            found.sort((x, y) -> Long.compare(y.publishTime, x.publishTime));
            return obj("projects", projectList(page(found, b), uid));
        });
        on("/Project/List/My", true, (b, uid) -> {
            List<Project> mine = new ArrayList<>();
            for (Project p : projects.values()) {
                if (p.uid.equals(uid)) {
                    mine.add(p);
                }
            }
            mine.sort((x, y) -> Long.compare(y.updateTime, x.updateTime));
            return obj("projects", projectList(mine, uid));
        });
        on("/Project/Create", true, (b, uid) -> saveProject(b, uid, false, false));
        on("/Project/CreatePublish", true, (b, uid) -> saveProject(b, uid, false, true));
        on("/Project/Update", true, (b, uid) -> saveProject(b, uid, true, false));
        on("/Project/UpdatePublish", true, (b, uid) -> saveProject(b, uid, true, true));
        on("/Project/Detail", false, (b, uid) -> {
            Project p = visibleProject(b, uid);
            p.readCount++;
            return obj("project", projectDetail(p, uid));
        });

        // social (login)
        on("/Social/Like/Project", true, (b, uid) -> {
            Project p = visibleProject(b, uid);
            return obj("liked", toggle(likes, uid, p.id), "likeCount", count(likes, m -> m.projectId.equals(p.id)));
        });
        on("/Social/Collect/Project", true, (b, uid) -> {
            Project p = visibleProject(b, uid);
            return obj("collected", toggle(collects, uid, p.id),
                    "collectCount", count(collects, m -> m.projectId.equals(p.id)));
        });
        on("/Social/Share/Project", true, (b, uid) -> {
            Project p = visibleProject(b, uid);
            shares.add(new Mark(uid, p.id));
            return obj("shareCount", count(shares, m -> m.projectId.equals(p.id)));
        });
        on("/Social/Like/Project/My", true, (b, uid) -> marked(likes, uid, b));
        on("/Social/Collect/Project/My", true, (b, uid) -> marked(collects, uid, b));
        on("/Social/Share/Project/My", true, (b, uid) -> marked(shares, uid, b));

        // messages (login)
        on("/Msg/Push/My/List", true, (b, uid) -> {
            List<Msg> mine = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                if (msgs.get(i).uid.equals(uid)) {
                    mine.add(msgs.get(i));
                }
            }
            JsonArray list = new JsonArray();
            for (Msg m : page(mine, b)) {
                list.add(obj("msgId", m.id, "msgTypeId", m.type, "title", m.title, "content", m.content,
                        "sendTime", time(m.time, "yyyy-MM-dd HH:mm"), "url", "", "isRead", m.read));
                m.read = true; // once listed, a message counts as read
            }
            return obj("msgs", list);
        });
    }

    // ---- users, tokens, SMS codes ----

    private User newUser() {
        User u = new User();
        u.uid = nextId();
        u.signupTime = System.currentTimeMillis();
        users.put(u.uid, u);
        return u;
    }

    private JsonObject logon(User u) {
        String token = hex(16);
        sessions.put(token, u.uid);
        JsonObject reply = userJson(u);
        reply.addProperty("token", token);
        return reply;
    }

    private JsonObject userJson(User u) {
        JsonArray educations = new JsonArray();
        if (u.universityId != null) {
            educations.add(obj("eduId", u.eduId, "universityId", u.universityId));
        }
        return obj("uid", u.uid, "countryCode", u.countryCode, "mobile", u.mobile, "name", u.name, "nick", u.nick,
                "countryId", u.countryId, "provinceId", u.provinceId, "cityId", u.cityId,
                "signupTime", time(u.signupTime, "yyyy-MM-dd HH:mm:ss"), "birthday", u.birthday,
                "genderId", u.genderId, "qq", u.qq, "wechat", u.wechat, "microblog", u.microblog,
                "avatar", u.avatar, "educations", educations,
                "isMsg", true, "isMsgDetail", true, "isBell", true, "isVibrate", true);
    }

    private User userByMobile(String countryCode, String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile) && countryCode.equals(u.countryCode)) {
                return u;
            }
        }
        return null;
    }

    private static String thirdPartyId(User u, String field) {
        return field.equals("qq") ? u.qq : field.equals("wechat") ? u.wechat : u.microblog;
    }

    private static void setThirdPartyId(User u, String field, String id) {
        if (field.equals("qq")) {
            u.qq = id;
        } else if (field.equals("wechat")) {
            u.wechat = id;
        } else {
            u.microblog = id;
        }
    }

    private User userByThirdParty(String field, String id) {
        for (User u : users.values()) {
            if (id.equals(thirdPartyId(u, field))) {
                return u;
            }
        }
        return null;
    }

    /** Logs on with a QQ, Wechat or Microblog id, creating the user on first use. */
    private JsonObject thirdPartyLogon(JsonObject b, String field) {
        String id = need(b, field);
        User u = userByThirdParty(field, id);
        if (u == null) {
            u = newUser();
            setThirdPartyId(u, field, id);
            u.nick = opt(b, "nick");
            u.avatar = opt(b, "avatar");
        }
        return logon(u);
    }

    private JsonObject bind(JsonObject b, User u, String field) {
        String id = need(b, field);
        User other = userByThirdParty(field, id);
        if (other != null && other != u) {
            throw new Fail(EXISTS, "this " + field + " is bound to another user");
        }
        setThirdPartyId(u, field, id);
        return obj();
    }

    /** Mobile/Change (password null) and Mobile/Bind: the SMS code of the new mobile must match. */
    private void setMobile(JsonObject b, User u, String password) {
        String cc = countryCode(b), mobile = need(b, "mobile");
        User other = userByMobile(cc, mobile);
        if (other != null && other != u) {
            throw new Fail(EXISTS, "this mobile belongs to another user");
        }
        checkSmsCode(b);
        u.countryCode = cc;
        u.mobile = mobile;
        if (password != null) {
            u.password = password;
        }
    }

    private String issueSmsCode(String countryCode, String mobile) {
        if (!mobile.matches("\\d{5,15}")) {
            throw new Fail(BAD_PARAM, "not a mobile number");
        }
        Sms s = smsCodes.computeIfAbsent(countryCode + " " + mobile, k -> new Sms());
        String today = LocalDate.now().toString();
        if (!today.equals(s.day)) {
            s.day = today;
            s.count = 0;
        }
        if (s.count >= SMS_PER_DAY) {
            throw new Fail(OVER_LIMIT, "too many codes for this mobile today");
        }
        s.count++;
        s.code = String.format("%06d", random.nextInt(1000000));
        s.issuedAt = System.currentTimeMillis();
        return s.code;
    }

    /** The body's authCode must be the last code issued for its mobile, less than 10 minutes old; used once. */
    private void checkSmsCode(JsonObject b) {
        Sms s = smsCodes.get(countryCode(b) + " " + need(b, "mobile"));
        String code = str(b, "authCode");
        if (s == null || s.code == null || !s.code.equals(code)
                || System.currentTimeMillis() - s.issuedAt > SMS_VALID_MS) {
            throw new Fail(NOT_MATCH, "wrong or expired authCode");
        }
        s.code = null;
    }

    private static String gender(String genderId) {
        if (!Dicts.hasGender(genderId)) {
            throw new Fail(BAD_PARAM, "unknown genderId");
        }
        return genderId;
    }

    /** The URL of an upload named by a returnBody the storage answered. */
    private String uploadedUrl(JsonElement returnBody) {
        String url = storage.urlOf(returnBody);
        if (url == null) {
            throw new Fail(NO_DATA, "no such upload");
        }
        return url;
    }

    // ---- experts ----

    private JsonObject applyExpert(JsonObject b, String uid) {
        Expert old = experts.get(uid);
        if (old != null && (old.applied || old.reviewed && old.reviewResult)) {
            throw new Fail(EXISTS, "an application is waiting for review or already approved");
        }
        String name = need(b, "name");
        String genderId = opt(b, "genderId") == null ? null : gender(opt(b, "genderId"));
        String country = opt(b, "countryId"), province = opt(b, "provinceId"), city = opt(b, "cityId");
        if (country != null && !Dicts.validLocation(country, province, city)) {
            throw new Fail(BAD_PARAM, "unknown country, province or city");
        }
        JsonElement certsIn = b.get("certs");
        if (certsIn == null || !certsIn.isJsonArray() || certsIn.getAsJsonArray().size() == 0) {
            throw new Fail(BAD_PARAM, "certs are required");
        }
        JsonArray certs = new JsonArray();
        for (JsonElement c : certsIn.getAsJsonArray()) {
            String type = str(c.getAsJsonObject(), "certTypeId");
            if (type == null || !Dicts.hasCertType(type)) {
                throw new Fail(BAD_PARAM, "unknown certTypeId");
            }
            JsonArray urls = new JsonArray();
            JsonElement images = c.getAsJsonObject().get("images");
            for (JsonElement i : images != null && images.isJsonArray() ? images.getAsJsonArray() : new JsonArray()) {
                JsonObject image = i.getAsJsonObject();
                urls.add(image.has("imageReturnBody") ? uploadedUrl(image.get("imageReturnBody")) : need(image, "imageUrl"));
            }
            if (urls.size() == 0) {
                throw new Fail(BAD_PARAM, "a cert needs images");
            }
            certs.add(obj("certId", nextId(), "certTypeId", type, "images", urls));
        }
        String avatar = b.has("avatarReturnBody") ? uploadedUrl(b.get("avatarReturnBody")) : opt(b, "avatar");
        if (avatar == null) {
            avatar = old != null && old.avatar != null ? old.avatar : users.get(uid).avatar;
        }
        Expert e = new Expert();
        e.uid = uid;
        e.name = name;
        e.genderId = genderId;
        e.countryId = country;
        e.provinceId = province;
        e.cityId = city;
        e.avatar = avatar;
        e.descs = opt(b, "descs");
        e.workingId = opt(b, "workingId");
        e.company = opt(b, "company");
        e.title = opt(b, "title");
        e.certs = certs;
        e.applied = true;
        experts.remove(uid);
        experts.put(uid, e);
        return obj();
    }

    private JsonObject expertJson(Expert e) {
        User u = users.get(e.uid);
        return obj("uid", e.uid, "name", e.name, "genderId", e.genderId, "mobile", u.mobile,
                "countryCode", u.countryCode, "avatar", e.avatar, "descs", e.descs, "countryId", e.countryId,
                "provinceId", e.provinceId, "cityId", e.cityId,
                "working", obj("workingId", e.workingId, "company", e.company, "title", e.title),
                "certs", e.certs, "applied", e.applied, "reviewed", e.reviewed, "reviewResult", e.reviewResult,
                "reviewFailureCause", e.reviewFailureCause);
    }

    // ---- projects ----

    private static boolean approved(Project p) {
        return p.status && p.review && p.reviewResult;
    }

    /** The body's project if the caller may see it: approved and published, or the caller's own. */
    private Project visibleProject(JsonObject b, String uid) {
        Project p = projects.get(need(b, "projectId"));
        if (p == null || !(approved(p) || p.uid.equals(uid))) {
            throw new Fail(NO_DATA, "no such project");
        }
        return p;
    }

    /** Create, CreatePublish, Update, UpdatePublish. */
    private JsonObject saveProject(JsonObject b, String uid, boolean update, boolean publish) {
        Project old = null;
        if (update) {
            old = projects.get(need(b, "projectId"));
            if (old == null || !old.uid.equals(uid)) {
                throw new Fail(NO_DATA, "no such project of yours");
            }
        }
        String logo = media(b, "logo", old == null ? null : old.logo);
        String video = media(b, "video", old == null ? null : old.video);
        String voice = media(b, "voice", old == null ? null : old.voice);
        Integer category = null;
        if (opt(b, "industryCategoryId") != null) {
            category = intOf(b.get("industryCategoryId"));
            if (category == null || !Dicts.hasCategory(category)) {
                throw new Fail(BAD_PARAM, "unknown industryCategoryId");
            }
        }
        String name = opt(b, "name"), desc = opt(b, "desc"), role = opt(b, "role");
        if (publish && (name == null || desc == null || category == null || role == null
                || video == null && voice == null)) {
            throw new Fail(BAD_PARAM, "publishing needs name, desc, industryCategoryId, role and a video or voice");
        }
        long now = System.currentTimeMillis();
        Project p = old;
        if (p == null) {
            p = new Project();
            p.id = nextId();
            p.uid = uid;
            p.createTime = now;
            projects.put(p.id, p);
        }
        p.name = name;
        p.desc = desc;
        p.role = role;
        p.industryCategoryId = category;
        p.purpose = opt(b, "purpose");
        p.painspot = opt(b, "painspot");
        p.advantage = opt(b, "advantage");
        p.benefit = opt(b, "benefit");
        p.vision = opt(b, "vision");
        p.logo = logo;
        p.video = video;
        p.voice = voice;
        User owner = users.get(uid); // the filters of /Project/Query come from the owner's profile
        p.countryId = owner.countryId;
        p.provinceId = owner.provinceId;
        p.cityId = owner.cityId;
        p.universityId = owner.universityId == null ? 0 : owner.universityId;
        p.updateTime = now;
        p.status = publish;
        p.review = false;
        p.reviewResult = false;
        p.reviewFailureCause = null;
        if (publish) {
            p.publishTime = now;
        }
        return obj("projectId", p.id);
    }

    /** A media field: a new upload (nameReturnBody), an existing URL (name), or what the project had. */
    private String media(JsonObject b, String name, String keep) {
        JsonElement returnBody = b.get(name + "ReturnBody");
        if (returnBody != null && !returnBody.isJsonNull()) {
            return uploadedUrl(returnBody);
        }
        String url = opt(b, name);
        return url != null ? url : keep;
    }

    private JsonArray projectList(List<Project> list, String viewer) {
        JsonArray a = new JsonArray();
        for (Project p : list) {
            a.add(obj("projectId", p.id, "projectName", p.name, "logo", p.logo, "video", p.video, "voice", p.voice,
                    "industryCategoryId", p.industryCategoryId, "universityId", p.universityId,
                    "countryId", p.countryId, "provinceId", p.provinceId, "cityId", p.cityId,
                    "time", time(p.publishTime > 0 ? p.publishTime : p.updateTime, "yyyy-MM-dd HH:mm:ss"),
                    "likeCount", count(likes, m -> m.projectId.equals(p.id)),
                    "shareCount", count(shares, m -> m.projectId.equals(p.id)),
                    "liked", has(likes, viewer, p.id), "status", p.status, "review", p.review,
                    "reviewResult", p.reviewResult));
        }
        return a;
    }

    private JsonObject projectDetail(Project p, String viewer) {
        String f = "yyyy-MM-dd HH:mm:ss";
        return obj("projectId", p.id, "uid", p.uid, "name", p.name, "desc", p.desc,
                "industryCategoryId", p.industryCategoryId, "role", p.role, "purpose", p.purpose,
                "painspot", p.painspot, "advantage", p.advantage, "benefit", p.benefit, "vision", p.vision,
                "logo", p.logo, "video", p.video, "voice", p.voice, "countryId", p.countryId,
                "provinceId", p.provinceId, "cityId", p.cityId, "universityId", p.universityId,
                "createTime", time(p.createTime, f), "updateTime", time(p.updateTime, f),
                "publishTime", time(p.publishTime, f), "reviewTime", time(p.reviewTime, f),
                "status", p.status, "review", p.review, "reviewResult", p.reviewResult,
                "reviewFailureCause", p.reviewFailureCause,
                "likeCount", count(likes, m -> m.projectId.equals(p.id)),
                "shareCount", count(shares, m -> m.projectId.equals(p.id)),
                "collectCount", count(collects, m -> m.projectId.equals(p.id)), "readCount", p.readCount,
                "liked", has(likes, viewer, p.id), "collected", has(collects, viewer, p.id));
    }

    // ---- social ----

    private static int count(List<Mark> marks, Predicate<Mark> which) {
        int n = 0;
        for (Mark m : marks) {
            if (which.test(m)) {
                n++;
            }
        }
        return n;
    }

    private static boolean has(List<Mark> marks, String uid, String projectId) {
        return uid != null && count(marks, m -> m.uid.equals(uid) && m.projectId.equals(projectId)) > 0;
    }

    /** Adds or removes the caller's mark; true if it is now set. */
    private static boolean toggle(List<Mark> marks, String uid, String projectId) {
        if (marks.removeIf(m -> m.uid.equals(uid) && m.projectId.equals(projectId))) {
            return false;
        }
        marks.add(new Mark(uid, projectId));
        return true;
    }

    /** The projects the caller marked, most recent first, that the caller can still see. */
    private JsonObject marked(List<Mark> marks, String uid, JsonObject b) {
        Set<String> ids = new LinkedHashSet<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            if (marks.get(i).uid.equals(uid)) {
                ids.add(marks.get(i).projectId);
            }
        }
        List<Project> list = new ArrayList<>();
        for (String id : ids) {
            Project p = projects.get(id);
            if (approved(p) || p.uid.equals(uid)) {
                list.add(p);
            }
        }
        return obj("projects", projectList(page(list, b), uid));
    }

    // ---- admin ----

    private synchronized JsonObject admin(String path, String text) {
        JsonObject reply = obj("code", 200);
        try {
            JsonObject b = new JsonParser().parse(text).getAsJsonObject();
            JsonObject payload;
            if (path.equals("/Admin/Review")) {
                payload = review(b);
            } else if (path.equals("/Admin/Version")) {
                byte[] file = null;
                if (opt(b, "apkPath") != null) {
                    try {
                        file = Files.readAllBytes(Paths.get(opt(b, "apkPath")));
                    } catch (IOException e) {
                        throw new Fail(NO_DATA, "cannot read apkPath: " + e);
                    }
                }
                Integer v = intOf(b.get("version"));
                setVersion(v == null ? version : v, opt(b, "displayVersion") == null ? displayVersion
                        : opt(b, "displayVersion"), b.has("forceUpdate") && b.get("forceUpdate").getAsBoolean(),
                        opt(b, "webUrl"), file != null ? file : apk);
                payload = obj("app", appVersion());
            } else if (path.equals("/Admin/Sms")) {
                Sms s = smsCodes.get(countryCode(b) + " " + need(b, "mobile"));
                if (s == null || s.code == null) {
                    throw new Fail(NO_DATA, "no code waiting for this mobile");
                }
                payload = obj("authCode", s.code);
            } else {
                return null;
            }
            reply.addProperty("status", 0);
            for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        } catch (Fail f) {
            reply.addProperty("status", f.status);
            reply.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("status", BAD_PARAM);
            reply.addProperty("message", String.valueOf(e));
        }
        return reply;
    }

    private JsonObject review(JsonObject b) {
        String type = need(b, "type"), id = need(b, "id");
        boolean approve = b.has("approve") && b.get("approve").getAsBoolean();
        String cause = opt(b, "cause");
        if (!approve && cause == null) {
            cause = "未通过审核";
        }
        String verdict = approve ? "已通过审核" : "未通过审核";
        String detail = cause == null ? "" : (approve ? "：" : "，原因：") + cause;
        if (type.equals("project")) {
            Project p = projects.get(id);
            if (p == null) {
                throw new Fail(NO_DATA, "no such project");
            }
            if (!p.status || p.review) {
                throw new Fail(INVALID, "the project is not waiting for review");
            }
            p.review = true;
            p.reviewResult = approve;
            p.reviewFailureCause = approve ? null : cause;
            p.reviewTime = System.currentTimeMillis();
            push(p.uid, "PROJECT_REVIEW", "项目审核结果", "您的项目《" + p.name + "》" + verdict + detail);
            return obj("project", projectDetail(p, null));
        }
        if (type.equals("expert")) {
            Expert e = experts.get(id);
            if (e == null) {
                throw new Fail(NO_DATA, "no such expert application");
            }
            if (!e.applied) {
                throw new Fail(INVALID, "the application is not waiting for review");
            }
            e.applied = false;
            e.reviewed = true;
            e.reviewResult = approve;
            e.reviewFailureCause = approve ? null : cause;
            push(e.uid, "EXPERT_REVIEW", "专家申请审核结果", "您的专家申请" + verdict + detail);
            return obj("expert", expertJson(e));
        }
        throw new Fail(BAD_PARAM, "type must be project or expert");
    }

    private void push(String uid, String type, String title, String content) {
        Msg m = new Msg();
        m.id = nextId();
        m.uid = uid;
        m.type = type;
        m.title = title;
        m.content = content;
        m.time = System.currentTimeMillis();
        msgs.add(m);
    }

    private synchronized byte[] apk() {
        return apk;
    }

    private synchronized String downloadPath() {
        return "/download/app-" + version + ".apk";
    }

    private synchronized JsonObject appVersion() {
        // downloadUrl is always reported, but a GET of it answers 404 until setVersion or
        // /Admin/Version has supplied apk bytes, because handle serves that path only while apk()
        // is not null. It also answers 404 after the version number changes without a new file, as
        // long as no apk was ever set.
        String downloadUrl = baseUrl + downloadPath();
        return obj("version", version, "displayVersion", displayVersion, "downloadUrl", downloadUrl,
                "forceUpdate", forceUpdate, "webUrl", webUrl != null ? webUrl : downloadUrl);
    }

    // ---- JSON and small helpers ----

    /** A JSON object from key, value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    /** A string (or number) value, or null. */
    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** A non-empty string value, or null. */
    static String opt(JsonObject b, String key) {
        String s = str(b, key);
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    static String need(JsonObject b, String key) {
        String s = opt(b, key);
        if (s == null) {
            throw new Fail(BAD_PARAM, key + " is required");
        }
        return s;
    }

    static Integer intOf(JsonElement e) {
        try {
            return e == null || !e.isJsonPrimitive() ? null : Integer.valueOf(e.getAsString().trim());
        } catch (NumberFormatException x) {
            return null;
        }
    }

    private static String countryCode(JsonObject b) {
        String cc = opt(b, "countryCode");
        return cc == null ? "86" : cc;
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static boolean matches(String filter, String value) {
        return filter == null || filter.equals(value);
    }

    /** Page pageIndex (0-based, missing = 0) of PAGE_SIZE items; empty past the end. */
    private static <T> List<T> page(List<T> all, JsonObject b) {
        Integer index = intOf(b.get("pageIndex"));
        long from = (long) Math.max(0, index == null ? 0 : index) * PAGE_SIZE;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + PAGE_SIZE));
    }

    private static String time(long millis, String pattern) {
        return millis <= 0 ? null : new SimpleDateFormat(pattern).format(new Date(millis));
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    /** bytes random bytes, in hex. */
    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
