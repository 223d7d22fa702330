// Stand-in for the app's backend server (every path of interfaces/HttpApi), written from this app's calls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loopback HTTP server that answers the app's HttpApi calls from an in-memory copy of
 * stubserver/seed.json. Every reply is the envelope {"code","msg","data"}; failures use an HTTP
 * error status with the same envelope (data null). Login issues a token that every other call
 * must send as "Authorization: Bearer &lt;token&gt;".
 */
public class StubServer {

    private static final String CLUE_ITEM = "id,wxId,avatar,nickname,clueType,clueTypeTitle,visitCount,lastVisitContent,lastVisitDate,"
            + "lastVisitTime,willOverdueDays,freezeStatus,stageTitle,im_user_id,fromTitle,from,tel";
    private static final String CLUE_INFO = "id,wxId,avatar,nickname,tel,wxNickname,clueType,clueTypeTitle,note,gender,provinceId,"
            + "provinceName,cityId,cityName,address,brandId,brandName,carSeriesId,carSeriesName,modelId,prmModelId,modelName,from,"
            + "fromTitle,updateDate,stage,stageTitle,freezeStatus,wxAccount";
    private static final String USER = "id,avatar,nickname,tel,email,gender,position,wxAccount,intro,areaId,areaName,address,roleName,"
            + "shareBusinessCardImg,groupId,roleId,im_au_id,native_id,tags";
    private static final String FOLLOW = "id,areaId,areaName,clue_type,event,eventTitle,logTitle,createdUserName,note,createdDate,metadata,cancelReason";
    private static final String VISIT = "id,areaId,areaName,distance,shareAuName,viewContentType,viewContentId,viewContentTitle,viewDuration,lng,lat,address,date";
    private static final String MESSAGE = "id,msgType,isRead,createDate,auName,auAvatar,clueName,clueTel,clueAvatar,im_user_id,username,content";
    private static final String CAR_FIELDS = "brandId,brandName,carSeriesId,carSeriesName,modelId,prmModelId,modelName";
    private static final String[] TYPES = {"访客", "线索", "商机", "公海"};
    private static final String[] FROMS = {"自然流量", "图文获客", "海报获客", "视频获客", "名片获客", "活动获客", "经纪人推荐"};
    private static final String[] STAGES = {"", "", "初次沟通", "邀约", "到店", "试驾", "下订", "交车"};

    /** A failure answered with an HTTP error status and {"code": status, "msg": msg}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** One request: merged query and form parameters, the caller's user (null before login). */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        JsonObject user;
        String token, path;
        byte[] body;
        String contentType;

        String uid() {
            return s(user, "id");
        }
    }

    interface Api {
        Object call(Req r) throws Exception;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final JsonObject db;
    private final HttpServer http;
    private int seq = 1000;

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("stubserver/seed.json is not on the classpath");
            db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        db.add("shares", new JsonArray());
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend at " + server.baseUrl() + " (login 13800000001 / 123456)");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Issues a fresh, unused verification code that cancel/cancel accepts once. */
    public synchronized String issueCancelCode() {
        JsonObject c = new JsonObject();
        c.addProperty("code", "CX-" + (++seq));
        c.addProperty("title", "测试券");
        c.addProperty("used", false);
        db.getAsJsonArray("cancelCodes").add(c);
        return s(c, "code");
    }

    /**
     * Plays the backend's part when a customer arrives: a new clue (fields as seed clue 8, which nothing changes) of
     * the given type, owned by owner (null for the public pool), claimable; returns its id.
     */
    public synchronized String addClue(String owner, int type, String nickname, String tel) {
        JsonObject c = first("clues", x -> s(x, "id").equals("8")).deepCopy();
        c.addProperty("id", ++seq);
        c.addProperty("owner", owner);
        c.addProperty("nickname", nickname);
        c.addProperty("tel", tel);
        c.addProperty("wxId", "wx_" + seq);
        c.addProperty("im_user_id", "0");
        c.addProperty("freezeStatus", 0);
        setType(c, type, type == 1 || type == 2 ? 10 : 0);
        db.getAsJsonArray("clues").add(c);
        return s(c, "id");
    }

    /**
     * Plays the back office's part: a new unread message of msgType (1 task, 2 enquiry, 3 drive) for the user about
     * the clue, shaped like the newest seeded one of that type; returns the Getui payload that announces it.
     */
    public synchronized String addMessage(String userId, int msgType, int clueId) {
        JsonObject c = first("clues", x -> i(x, "id") == clueId);
        JsonObject m = sorted(all("messages", x -> i(x, "msgType") == msgType), "createDate").get(0).deepCopy();
        m.addProperty("id", ++seq);
        m.addProperty("userId", userId);
        m.addProperty("isRead", 0);
        m.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        for (String[] k : new String[][]{{"clueName", "nickname"}, {"clueTel", "tel"}, {"clueAvatar", "avatar"}, {"im_user_id", "im_user_id"}, {"username", "nickname"}}) {
            m.add(k[0], c.get(k[1]));
        }
        m.getAsJsonObject("content").addProperty("clueId", clueId);
        db.getAsJsonArray("messages").add(m);
        JsonObject push = new JsonObject();
        push.addProperty("pushId", seq);
        push.addProperty("messageType", new String[]{"taskMessage", "enquiryMessage", "driveMessage"}[msgType - 1]);
        push.addProperty("title", new String[]{"任务动态", "询价消息", "试驾消息"}[msgType - 1]);
        push.addProperty("content", s(c, "nickname"));
        return gson.toJson(push);
    }

    /** Publishes an app release: site/check-update reports this version (forced when isForce is 1) from now on. */
    public synchronized void publishVersion(String version, int isForce) {
        JsonObject app = db.getAsJsonObject("app");
        app.addProperty("version", version);
        app.addProperty("number", Integer.parseInt(version.replace(".", "")));
        app.addProperty("isForce", isForce);
    }

    /** Bytes stored by a multipart upload under its object key (dir + file name), or null. */
    public synchronized byte[] uploadedFile(String key) {
        return files.get(key);
    }

    // ------------------------------------------------------------------ routes

    private void on(String method, String path, Api api) {
        routes.put(method + " " + path, api);
    }

    private void routes() {
        on("POST", "user/login", r -> {
            JsonObject u = first("users", x -> s(x, "username").equals(r.p.get("username")) && s(x, "password").equals(r.p.get("password")));
            if (u == null) throw new Fail(400, "账号或密码错误");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, s(u, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            o.add("userInfo", userOut(u));
            return o;
        });
        on("POST", "user/logout", r -> {
            tokens.remove(r.token);
            return new JsonObject();
        });
        on("GET", "user/info", r -> userOut(r.user));
        on("POST", "user/edit", r -> {
            for (String k : "avatar,nickname,tel,wxAccount,email,intro".split(",")) {
                if (r.p.containsKey(k)) r.user.addProperty(k, r.p.get(k));
            }
            if (r.p.containsKey("gender")) r.user.addProperty("gender", num(r, "gender"));
            if (r.p.containsKey("tags[0]")) {
                JsonArray tags = new JsonArray();
                for (int i = 0; r.p.containsKey("tags[" + i + "]"); i++) {
                    int id = Integer.parseInt(r.p.get("tags[" + i + "]"));
                    if (id == -1) continue;
                    if (tag(id) == null) throw new Fail(400, "标签不存在: " + id);
                    tags.add(id);
                }
                r.user.add("tags", tags);
            }
            return userOut(r.user);
        });
        on("GET", "user/tag-lib", r -> db.get("tagLib"));
        on("POST", "user/push-id", r -> {
            JsonObject devices = r.user.has("devices") ? r.user.getAsJsonObject("devices") : new JsonObject();
            devices.addProperty(need(r, "uuid"), need(r, "clientId"));
            r.user.add("devices", devices);
            JsonArray ids = new JsonArray();
            for (Map.Entry<String, JsonElement> e : devices.entrySet()) ids.add(e.getValue());
            return ids;
        });
        on("POST", "mime/get-i-m-sig", r -> {
            if (num(r, "refresh") == 1 || !r.user.has("imSig")) {
                long init = System.currentTimeMillis() / 1000;
                r.user.addProperty("imSig", sign("im:" + s(r.user, "im_au_id") + ":" + init));
                r.user.addProperty("imInit", init);
            }
            JsonObject o = new JsonObject();
            o.add("sig", r.user.get("imSig"));
            o.addProperty("expire_time", 7 * 24 * 3600);
            o.add("init_time", r.user.get("imInit"));
            return o;
        });
        on("POST", "site/get-upload-url", r -> {
            String dir = (r.p.getOrDefault("file_type", "file").isEmpty() ? "file" : r.p.get("file_type")) + "/" + r.uid() + "/";
            JsonObject policy = new JsonObject();
            // The expiration is epoch milliseconds, read back with getAsLong in upload. A real OSS
            // policy carries an ISO 8601 GMT time string and a conditions list instead.
            policy.addProperty("expiration", System.currentTimeMillis() + 3600_000L);
            policy.addProperty("dir", dir);
            String policyText = Base64.getEncoder().encodeToString(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
            JsonObject o = new JsonObject();
            o.add("accessid", db.getAsJsonObject("upload").get("accessid"));
            o.addProperty("policy", policyText);
            o.addProperty("signature", sign(policyText));
            o.addProperty("dir", dir);
            o.addProperty("host", baseUrl() + "upload");
            o.add("expire", policy.get("expiration"));
            return o;
        });
        on("POST", "upload", this::upload);
        on("POST", "share/create", r -> {
            JsonObject sh = new JsonObject();
            String id = String.valueOf(++seq);
            String shareId = r.p.containsKey("shareId") ? r.p.get("shareId") : "S" + id;
            JsonObject params = new JsonObject();
            for (Map.Entry<String, String> e : r.p.entrySet()) {
                if (e.getKey().startsWith("shareParams[")) params.addProperty(e.getKey().substring(12, e.getKey().length() - 1), e.getValue());
            }
            sh.addProperty("id", id);
            sh.addProperty("share_id", shareId);
            sh.addProperty("share_platform", num(r, "sharePlatform"));
            sh.addProperty("share_type", num(r, "shareType"));
            sh.addProperty("share_type_sub", num(r, "shareTypeSub"));
            sh.addProperty("share_content_type", num(r, "shareContentType"));
            sh.addProperty("share_content_id", r.p.getOrDefault("shareContentId", ""));
            sh.addProperty("share_url", baseUrl() + "share/" + shareId);
            sh.addProperty("share_params", r.p.containsKey("shareParams") ? r.p.get("shareParams") : gson.toJson(params));
            sh.addProperty("model_id", params.has("mid") ? params.get("mid").getAsString() : "");
            sh.addProperty("templateType", params.has("templateType") ? params.get("templateType").getAsString() : "");
            sh.addProperty("roomid", params.has("roomid") ? params.get("roomid").getAsString() : "");
            sh.addProperty("area_id", params.has("bindarea") ? params.get("bindarea").getAsString() : String.valueOf(i(r.user, "areaId")));
            sh.addProperty("share", params.has("share") ? params.get("share").getAsString() : "");
            sh.addProperty("group_id", String.valueOf(i(r.user, "groupId")));
            sh.addProperty("created_at", now());
            sh.addProperty("created_by", r.uid());
            sh.addProperty("updated_at", now());
            sh.addProperty("updated_by", r.uid());
            db.getAsJsonArray("shares").add(sh);
            return sh;
        });
        on("GET", "site/check-update", r -> {
            JsonObject app = db.getAsJsonObject("app");
            JsonObject o = pick(app, "version,number,isForce,updateNotice");
            o.addProperty("downloadLink", baseUrl() + "download/" + s(app, "apkName"));
            return o;
        });
        on("GET", "regions", r -> db.get("regions"));

        // clues
        on("GET", "clue/index", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("visitorCount", count(c -> mine(r, c, 0) && secs(s(lastVisit(c), "date")) > lnum(r, "visitorClickDate")));
            o.addProperty("clueCount", count(c -> mine(r, c, 1) && secs(s(c, "typeDate")) > lnum(r, "clueClickDate")));
            o.addProperty("businessCount", count(c -> mine(r, c, 2) && secs(s(c, "typeDate")) > lnum(r, "businessClickDate")));
            return o;
        });
        on("GET", "clue/index/list", r -> {
            int type = r.p.containsKey("type") ? num(r, "type") : 1;
            int from = r.p.containsKey("from") ? num(r, "from") : -1, status = r.p.containsKey("status") ? num(r, "status") : -1;
            int stage = r.p.containsKey("stage") ? num(r, "stage") : -1;
            List<JsonObject> rows = all("clues", c -> mine(r, c, type) && (from < 0 || i(c, "from") == from) && (stage < 0 || i(c, "stage") == stage)
                    && (status != 1 || !followed(c)) && (status != 2 || soonOverdue(c)));
            rows.sort(Comparator.comparing((JsonObject c) -> type == 0 ? s(lastVisit(c), "date") : s(c, "updateDate")).reversed());
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : rows) out.add(clueView(c, CLUE_ITEM));
            JsonObject o = page(out, r, "count");
            o.addProperty("willOverdueCount", count(c -> mine(r, c, type) && soonOverdue(c)));
            return o;
        });
        on("GET", "clue/index/public", r -> {
            String kwd = r.p.getOrDefault("kwd", "").trim();
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : sorted(all("clues", c -> i(c, "clueType") == 3 && (kwd.isEmpty() || s(c, "nickname").contains(kwd) || s(c, "tel").contains(kwd))), "updateDate")) {
                out.add(clueView(c, CLUE_ITEM));
            }
            return page(out, r, "count");
        });
        on("GET", "clue/index/view", r -> clueView(clue(r, need(r, "id"), false), CLUE_INFO));
        on("GET", "clue/setting", r -> db.get("rules"));
        on("GET", "clue/public/check", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("isPublic", i(clue(r, need(r, "id"), false), "clueType") == 3 ? 1 : 0);
            return o;
        });
        on("POST", "clue/public/get", r -> {
            JsonObject c = clue(r, need(r, "id"), false);
            if (i(c, "clueType") != 3) throw new Fail(400, "该线索已被认领");
            if (i(c, "freezeStatus") == 1) throw new Fail(400, "该线索冻结中，暂不能认领");
            JsonObject rules = db.getAsJsonObject("rules");
            if (count(x -> mine(r, x, 1)) >= i(rules, "everyClueLimit")) throw new Fail(400, "线索池已满，无法认领");
            c.addProperty("owner", r.uid());
            setType(c, 1, i(rules, "clueBackPublicDays") + i(rules, "clueNoticeWillOverdueDays"));
            log(r, c, 8, "认领线索", "状态变更", "", null, "");
            return clueView(c, CLUE_INFO);
        });
        on("POST", "clue/index/to-business", r -> {
            JsonObject c = clue(r, need(r, "id"), true);
            if (i(c, "clueType") != 1) throw new Fail(400, "只有线索可以转为商机");
            setType(c, 2, i(db.getAsJsonObject("rules"), "businessBackPublicDays"));
            if (i(c, "stage") < 2) c.addProperty("stage", 2); // an opportunity starts at 初次沟通
            log(r, c, 1, "转为商机", "状态变更", "", null, "");
            return clueView(c, CLUE_INFO);
        });
        on("POST", "clue/index/waive", r -> {
            JsonObject c = clue(r, need(r, "id"), true);
            if (i(c, "clueType") != 1 && i(c, "clueType") != 2) throw new Fail(400, "该线索不能放弃");
            String reason = need(r, "reason") + (r.p.containsKey("other") ? "：" + r.p.get("other") : "");
            log(r, c, 9, "放弃线索", "回流公海", "", null, reason);
            c.add("owner", null);
            c.addProperty("stage", 0);
            c.addProperty("waiveReason", reason);
            setType(c, 3, 0);
            return new JsonObject();
        });
        on("POST", "clue/index/edit", r -> {
            JsonObject c = clue(r, need(r, "id"), true);
            // Exactly the keys UpdateClueInfoActivity posts; only those received change.
            for (String k : "nickname,tel,provinceName,cityName,brandName,carSeriesName,modelName,note".split(",")) {
                if (r.p.containsKey(k)) c.addProperty(k, r.p.get(k));
            }
            for (String k : "gender,provinceId,cityId,brandId,carSeriesId,modelId,prmModelId".split(",")) {
                if (r.p.containsKey(k)) c.addProperty(k, num(r, k));
            }
            c.addProperty("updateDate", now());
            return clueView(c, CLUE_INFO);
        });
        on("POST", "clue/follow/add", r -> {
            JsonObject c = clue(r, need(r, "id"), true);
            int stage = num(r, "stage");
            if (i(c, "clueType") != 1 && i(c, "clueType") != 2) throw new Fail(400, "该线索不能添加跟进");
            if (stage < 2 || stage >= STAGES.length) throw new Fail(400, "跟进阶段不正确");
            for (String k : CAR_FIELDS.split(",")) {
                if (r.p.containsKey(k)) {
                    if (k.endsWith("Name")) c.addProperty(k, r.p.get(k));
                    else c.addProperty(k, num(r, k));
                }
            }
            carNames(c, r);
            c.addProperty("stage", stage);
            JsonObject rules = db.getAsJsonObject("rules");
            c.addProperty("willOverdueDays", i(c, "clueType") == 2 ? i(rules, "businessBackPublicDays")
                    : i(rules, "clueBackPublicDays") + i(rules, "clueNoticeWillOverdueDays"));
            c.addProperty("updateDate", now());
            JsonObject f = log(r, c, stage, STAGES[stage], "跟进记录", r.p.getOrDefault("note", ""), pick(c, CAR_FIELDS), "");
            JsonObject o = new JsonObject();
            o.add("id", f.get("id"));
            return o;
        });
        on("GET", "clue/follow/list", r -> {
            String id = s(clue(r, need(r, "id"), false), "id");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject f : sorted(all("follows", f -> s(f, "clueId").equals(id)), "createdDate")) {
                JsonObject o = pick(f, FOLLOW);
                o.addProperty("areaName", s(store(i(f, "areaId")), "name"));
                o.addProperty("createdUserName", s(first("users", u -> s(u, "id").equals(s(f, "createdBy"))), "nickname"));
                out.add(o);
            }
            return page(out, r, "count");
        });
        on("GET", "clue/index/visit-log", r -> {
            String id = s(clue(r, need(r, "id"), false), "id");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject v : sorted(all("visits", v -> s(v, "clueId").equals(id)), "date")) {
                JsonObject o = pick(v, VISIT);
                o.addProperty("areaName", s(store(i(v, "areaId")), "name"));
                out.add(o);
            }
            return page(out, r, "count");
        });
        on("GET", "clue/index/wx-id-clue-type-list", r -> {
            JsonArray out = new JsonArray();
            for (String k : r.p.keySet()) {
                if (!k.startsWith("wxId[")) continue;
                String im = r.p.get(k);
                JsonObject c = first("clues", x -> (im.equals(s(x, "im_user_id")) || im.equals(s(x, "wxId")))
                        && (r.uid().equals(s(x, "owner")) || i(x, "clueType") == 3));
                if (c == null) continue;
                JsonObject o = pick(c, "id,tel,nickname,avatar");
                o.addProperty("im_user_id", im);
                o.addProperty("clue_type", i(c, "clueType"));
                o.addProperty("clue_type_title", TYPES[i(c, "clueType")]);
                out.add(o);
            }
            return out;
        });

        // messages
        on("GET", "message", r -> {
            JsonObject o = new JsonObject();
            String[] keys = {"task_status", "inquiry_status", "drive_status"};
            for (int t = 1; t <= 3; t++) {
                final int type = t;
                o.addProperty(keys[t - 1], count("messages", m -> s(m, "userId").equals(r.uid()) && i(m, "msgType") == type && i(m, "isRead") == 0) > 0 ? 1 : 0);
            }
            List<JsonObject> tasks = sorted(all("messages", m -> s(m, "userId").equals(r.uid()) && i(m, "msgType") == 1), "createDate");
            o.addProperty("task_describe", tasks.isEmpty() ? "" : s(tasks.get(0), "auName") + "完成了推广任务："
                    + s(tasks.get(0).getAsJsonObject("content"), "taskTitle"));
            return o;
        });
        on("GET", "message/list", r -> {
            int type = num(r, "type");
            List<JsonObject> rows = sorted(all("messages", m -> s(m, "userId").equals(r.uid()) && i(m, "msgType") == type), "createDate");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject m : rows) out.add(pick(m, MESSAGE));
            JsonObject o = page(out, r, "count");
            for (JsonElement e : o.getAsJsonArray("list")) {
                String id = s(e.getAsJsonObject(), "id");
                first("messages", m -> s(m, "id").equals(id)).addProperty("isRead", 1);
            }
            return o;
        });

        // marketing, material, live, cars
        // Tasks, activities and coupons with an areaId belong to that store only.
        on("GET", "marketing/activity/list", r -> page(new ArrayList<>(all("activities", x -> ofStore(x, r))), r, "per_page"));
        on("POST", "marketing/coupons/list", r -> page(new ArrayList<>(all("coupons", x -> ofStore(x, r))), r, "per_page"));
        on("GET", "pop-task/index/list", r -> {
            int fin = r.p.containsKey("finish_status") ? num(r, "finish_status") : 0, st = r.p.containsKey("task_status") ? num(r, "task_status") : 0;
            return page(new ArrayList<>(all("tasks", t -> ofStore(t, r) && (fin <= 0 || i(t.getAsJsonObject("finish_status"), "status") == fin)
                    && (st <= 0 || i(t, "task_status") == st))), r, "pageSize");
        });
        on("GET", "material/poster/index-limit", r -> top("posters", num(r, "num")));
        on("GET", "material/text/index-limit", r -> top("texts", num(r, "num")));
        on("GET", "material/video/index-limit", r -> top("videos", num(r, "num")));
        on("GET", "wxlive/live/list", r -> {
            int st = r.p.containsKey("liveStatus") ? num(r, "liveStatus") : 0;
            String fields = r.p.getOrDefault("fields", "");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject l : all("lives", l -> st == 0 || i(l, "liveStatus") == st)) out.add(fields.isEmpty() ? l : pick(l, fields));
            return page(out, r, "per_page");
        });
        on("GET", "car/brand", r -> {
            List<JsonElement> out = list("brands");
            out.sort(Comparator.comparing(e -> s(e.getAsJsonObject(), "alpha")));
            return out;
        });
        on("GET", "car/car-series", r -> {
            int brand = num(r, "brandId");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject sr : all("series", sr -> brand <= 0 || i(sr, "brandId") == brand)) {
                JsonObject o = sr.deepCopy();
                o.addProperty("carsCount", count("models", m -> i(m, "modelId") == i(sr, "modelId")));
                out.add(o);
            }
            if (num(r, "shareCount") == 1) out.sort(Comparator.comparing((JsonElement e) -> i(e.getAsJsonObject(), "shareCount")).reversed());
            return page(out, r, "per_page");
        });
        on("GET", "car/models", r -> {
            int series = num(r, "seriesId");
            return page(new ArrayList<>(all("models", m -> i(m, "modelId") == series)), r, "per_page");
        });
        on("POST", "cancel/cancel", r -> {
            String code = need(r, "cancelCode").trim();
            JsonObject c = first("cancelCodes", x -> s(x, "code").equals(code));
            JsonObject o = new JsonObject();
            if (c == null || c.get("used").getAsBoolean()) {
                o.addProperty("code", "0");
                o.addProperty("msg", c == null ? "核销码不存在" : "该券已核销，请勿重复核销");
            } else {
                c.addProperty("used", true);
                c.addProperty("usedBy", r.uid());
                c.addProperty("usedAt", now());
                o.addProperty("code", "1");
                o.addProperty("msg", "核销成功");
                o.add("title", c.get("title"));
            }
            return o;
        });
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "").replaceFirst("/+$", "");
            r.body = readAll(ex.getRequestBody());
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
            String method = ex.getRequestMethod();
            if (method.equals("GET") && (r.path.startsWith("upload/") || r.path.startsWith("download/"))) {
                serveFile(ex, r.path);
                return;
            }
            if (method.equals("GET") && r.path.startsWith("share/")) {
                String id = r.path.substring(6);
                JsonObject sh = first("shares", x -> s(x, "share_id").equals(id));
                if (sh == null) throw new Fail(404, "分享不存在");
                reply(ex, 200, 200, "success", sh);
                return;
            }
            Api api = routes.get(method + " " + r.path);
            if (api == null) {
                boolean other = routes.containsKey("GET " + r.path) || routes.containsKey("POST " + r.path);
                throw new Fail(other ? 405 : 404, (other ? "Method Not Allowed: " : "Not Found: ") + method + " /" + r.path);
            }
            if (!r.path.equals("user/login") && !r.path.equals("upload")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                r.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                String uid = tokens.get(r.token);
                r.user = uid == null ? null : first("users", u -> s(u, "id").equals(uid));
                if (r.user == null) throw new Fail(401, "登录已失效，请重新登录");
            }
            reply(ex, 200, 200, "success", api.call(r));
        } catch (Fail f) {
            reply(ex, f.status, f.status, f.getMessage(), null);
        } catch (Exception e) {
            reply(ex, e instanceof NumberFormatException ? 400 : 500, e instanceof NumberFormatException ? 400 : 500, "服务器错误: " + e, null);
        } finally {
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int status, int code, String msg, Object data) throws IOException {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        env.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        send(ex, status, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        JsonObject app = db.getAsJsonObject("app");
        if (path.equals("download/" + s(app, "apkName"))) {
            send(ex, 200, "application/vnd.android.package-archive", s(app, "apkText").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = path.startsWith("upload/") ? path.substring(7) : "";
        if (!files.containsKey(key)) throw new Fail(404, "文件不存在: /" + path);
        send(ex, 200, fileTypes.get(key), files.get(key));
    }

    /** OSS-style policy upload: checks the issued access id, signature, expiry and dir, then stores the file. */
    private Object upload(Req r) {
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) throw new Fail(400, "需要 multipart/form-data 上传");
        Map<String, String[]> fields = new HashMap<>();
        Map<String, byte[]> data = new HashMap<>();
        parseMultipart(r.body, r.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim(), fields, data);
        String policy = fields.containsKey("policy") ? fields.get("policy")[2] : "";
        if (!s(db.getAsJsonObject("upload"), "accessid").equals(fields.containsKey("OSSAccessKeyId") ? fields.get("OSSAccessKeyId")[2] : "")
                || !sign(policy).equals(fields.containsKey("Signature") ? fields.get("Signature")[2] : "")) {
            throw new Fail(403, "上传签名无效");
        }
        JsonObject pol = gson.fromJson(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8), JsonObject.class);
        String key = fields.containsKey("key") ? fields.get("key")[2] : "";
        if (pol.get("expiration").getAsLong() < System.currentTimeMillis()) throw new Fail(403, "上传凭证已过期");
        if (!key.startsWith(s(pol, "dir")) || key.length() == s(pol, "dir").length() || key.contains("..")) throw new Fail(403, "上传路径无效");
        if (!data.containsKey("file")) throw new Fail(400, "缺少文件");
        files.put(key, data.get("file"));
        fileTypes.put(key, fields.get("file")[1] == null ? "application/octet-stream" : fields.get("file")[1]);
        // Answers 200 with the envelope holding key, url and size, unlike OSS PostObject, which by
        // default answers 204 with no body.
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("url", baseUrl() + "upload/" + key);
        o.addProperty("size", data.get("file").length);
        return o;
    }

    /** Fills fields (name -> {filename, content type, text}) and data (name -> bytes) from a multipart body. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String[]> fields, Map<String, byte[]> data) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name"), type = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
            }
            if (name != null) {
                fields.put(name, new String[]{headerParam(head, "filename"), type, new String(content, StandardCharsets.UTF_8)});
                data.put(name, content);
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 4;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ data helpers

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(s(db.getAsJsonObject("upload"), "secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject userOut(JsonObject u) {
        JsonObject o = pick(u, USER);
        JsonObject store = store(i(u, "areaId"));
        o.addProperty("areaName", s(store, "name"));
        o.addProperty("address", s(store, "address"));
        JsonArray tags = new JsonArray();
        for (JsonElement t : u.getAsJsonArray("tags")) {
            JsonObject tag = tag(t.getAsInt());
            if (tag != null) tags.add(pick(tag, "id,pid,tagName"));
        }
        o.add("tags", tags);
        return o;
    }

    private JsonObject tag(int id) {
        for (JsonElement g : db.getAsJsonArray("tagLib")) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("children")) {
                if (i(t.getAsJsonObject(), "id") == id) return t.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject store(int id) {
        return first("stores", x -> i(x, "id") == id);
    }

    /** The clue with this id; 404 when absent, 403 when it is another user's (public clues pass unless ownOnly). */
    private JsonObject clue(Req r, String id, boolean ownOnly) {
        JsonObject c = first("clues", x -> s(x, "id").equals(id));
        if (c == null) throw new Fail(404, "线索不存在");
        boolean own = r.uid().equals(s(c, "owner"));
        if (!own && (ownOnly || i(c, "clueType") != 3)) throw new Fail(403, "无权操作该线索");
        return c;
    }

    private boolean mine(Req r, JsonObject c, int type) {
        return r.uid().equals(s(c, "owner")) && i(c, "clueType") == type;
    }

    private boolean followed(JsonObject c) {
        return count("follows", f -> s(f, "clueId").equals(s(c, "id")) && i(f, "event") >= 2 && i(f, "event") < STAGES.length) > 0;
    }

    /** Clues: within clueNoticeWillOverdueDays. Opportunities: within businessNoticeWillOverdueDays[0] and below stage [1]. */
    private boolean soonOverdue(JsonObject c) {
        int days = i(c, "willOverdueDays");
        JsonObject rules = db.getAsJsonObject("rules");
        if (i(c, "clueType") != 2) return days > 0 && days <= i(rules, "clueNoticeWillOverdueDays");
        JsonArray rule = rules.getAsJsonArray("businessNoticeWillOverdueDays");
        return days > 0 && days <= rule.get(0).getAsInt() && i(c, "stage") < rule.get(1).getAsInt();
    }

    private void setType(JsonObject c, int type, int overdueDays) {
        c.addProperty("clueType", type);
        c.addProperty("willOverdueDays", overdueDays);
        c.addProperty("typeDate", now());
        c.addProperty("updateDate", now());
    }

    /** Fills missing car names from the car tables when the ids are known. */
    private void carNames(JsonObject c, Req r) {
        JsonObject b = first("brands", x -> i(x, "brandId") == i(c, "brandId"));
        JsonObject sr = first("series", x -> i(x, "modelId") == i(c, "carSeriesId"));
        JsonObject m = first("models", x -> i(x, "styleId") == i(c, "modelId"));
        if (b != null && !r.p.containsKey("brandName")) c.addProperty("brandName", s(b, "title"));
        if (sr != null && !r.p.containsKey("carSeriesName")) c.addProperty("carSeriesName", s(sr, "title"));
        if (m != null && !r.p.containsKey("modelName")) c.addProperty("modelName", s(m, "title"));
    }

    private JsonObject log(Req r, JsonObject c, int event, String title, String logTitle, String note, JsonObject meta, String reason) {
        JsonObject f = new JsonObject();
        f.addProperty("id", ++seq);
        f.add("clueId", c.get("id"));
        f.add("areaId", r.user.get("areaId"));
        f.addProperty("createdBy", r.uid());
        f.addProperty("clue_type", i(c, "clueType"));
        f.addProperty("event", event);
        f.addProperty("eventTitle", title);
        f.addProperty("logTitle", logTitle);
        f.addProperty("note", note);
        f.addProperty("createdDate", now());
        f.add("metadata", meta);
        f.addProperty("cancelReason", reason);
        db.getAsJsonArray("follows").add(f);
        return f;
    }

    private JsonObject lastVisit(JsonObject c) {
        List<JsonObject> v = sorted(all("visits", x -> s(x, "clueId").equals(s(c, "id"))), "date");
        return v.isEmpty() ? null : v.get(0);
    }

    private JsonObject clueView(JsonObject c, String keys) {
        JsonObject o = c.deepCopy();
        o.addProperty("clueTypeTitle", TYPES[i(c, "clueType")]);
        o.addProperty("fromTitle", i(c, "from") >= 0 && i(c, "from") < FROMS.length ? FROMS[i(c, "from")] : "");
        o.addProperty("stageTitle", i(c, "stage") >= 0 && i(c, "stage") < STAGES.length ? STAGES[i(c, "stage")] : "");
        JsonObject v = lastVisit(c);
        o.addProperty("visitCount", count("visits", x -> s(x, "clueId").equals(s(c, "id"))));
        o.addProperty("lastVisitTime", v == null ? "" : s(v, "date"));
        o.addProperty("lastVisitDate", v == null ? "" : s(v, "date").substring(0, 10));
        if (v != null) {
            JsonObject content = new JsonObject();
            content.add("type", v.get("viewContentType"));
            content.add("id", v.get("viewContentId"));
            content.add("title", v.get("viewContentTitle"));
            content.add("viewDuration", v.get("viewDuration"));
            o.add("lastVisitContent", content);
        }
        return pick(o, keys);
    }

    /** The first num rows of a material table, most promoted first. */
    private JsonArray top(String table, int num) {
        List<JsonElement> rows = list(table);
        rows.sort(Comparator.comparing((JsonElement e) -> i(e.getAsJsonObject(), "promote_num")).reversed());
        JsonArray out = new JsonArray();
        for (int k = 0; k < rows.size() && k < num; k++) out.add(rows.get(k));
        return out;
    }

    /** {"list": rows of this page, "page": {"totalCount", "currentPage", "pageSize", "pageCount"}}. */
    private static JsonObject page(List<JsonElement> rows, Req r, String sizeKey) {
        int pg = r.p.containsKey("page") ? Math.max(1, Integer.parseInt(r.p.get("page"))) : 1;
        int size = r.p.containsKey(sizeKey) ? Integer.parseInt(r.p.get(sizeKey)) : 20;
        if (size <= 0) size = 20;
        JsonArray list = new JsonArray();
        for (int k = (pg - 1) * size; k < rows.size() && k < pg * size; k++) list.add(rows.get(k));
        JsonObject page = new JsonObject();
        page.addProperty("totalCount", rows.size());
        page.addProperty("currentPage", pg);
        page.addProperty("pageSize", size);
        page.addProperty("pageCount", (rows.size() + size - 1) / size);
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.add("page", page);
        return o;
    }

    private static JsonObject pick(JsonObject src, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(",")) {
            if (src.has(k.trim())) o.add(k.trim(), src.get(k.trim()));
        }
        return o;
    }

    private List<JsonElement> list(String table) {
        List<JsonElement> out = new ArrayList<>();
        db.getAsJsonArray(table).forEach(out::add);
        return out;
    }

    private List<JsonObject> all(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean ofStore(JsonObject row, Req r) {
        return !row.has("areaId") || i(row, "areaId") == i(r.user, "areaId");
    }

    private JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> l = all(table, test);
        return l.isEmpty() ? null : l.get(0);
    }

    private int count(String table, Predicate<JsonObject> test) {
        return all(table, test).size();
    }

    private int count(Predicate<JsonObject> clueTest) {
        return count("clues", clueTest);
    }

    /** Newest first by a "yyyy-MM-dd HH:mm:ss" field, then by id. */
    private static List<JsonObject> sorted(List<JsonObject> rows, String dateKey) {
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, dateKey)).thenComparingInt(o -> i(o, "id")).reversed());
        return rows;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || s(o, k).isEmpty() ? 0 : e.getAsInt();
    }

    private static int num(Req r, String k) {
        String v = r.p.get(k);
        return v == null || v.isEmpty() ? 0 : (int) Long.parseLong(v.trim());
    }

    private static long lnum(Req r, String k) {
        String v = r.p.get(k);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
    }

    private static String need(Req r, String k) {
        String v = r.p.get(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数: " + k);
        return v;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static long secs(String date) {
        try {
            return date.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
