// Stand-in for the app's server (api.php and the three photo upload scripts), which can't be had.
// It answers the JSON shapes the app reads (api/Api.java) from in-memory records seeded from
// server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MultipartReader;
import okio.Okio;

public class ApiServer {

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data = Data.load();
    /** Files uploaded since start, by stored name. Seeded files come from the class path. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int uploadCount = 0;
    /**
     * Modes of api.php and upload paths that tests make fail: these get HTTP 404 and no JSON, as
     * from a server that can't answer them.
     */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:port with state freshly seeded from server/seed.json. */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Server stand-in listening on http://127.0.0.1:" + port + "/");
    }

    // ---- accessors for tests ----

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized Data.Pilot pilotByPhone(String phone) {
        for (Data.Pilot p : data.pilots) if (p.phone.equals(phone)) return p;
        return null;
    }

    public synchronized List<Data.Reply> replies() {
        return new ArrayList<>(data.replies);
    }

    /** A dispatch by its seq (what the app sends as dispatch_id) or by its shown id. */
    public synchronized Data.Dispatch dispatch(String seqOrId) {
        for (Data.Dispatch d : data.dispatches) if (seqOrId.equals(d.seq) || seqOrId.equals(d.id)) return d;
        return null;
    }

    /** A task (farm land of a taken dispatch) by task_seq; its report is in the field report. */
    public synchronized Data.Land task(String taskSeq) {
        for (Data.Dispatch d : data.dispatches)
            for (Data.Land l : d.lands) if (taskSeq != null && taskSeq.equals(l.task_seq)) return l;
        return null;
    }

    /** The messages the pilot sees (announcements and its own), newest first. */
    public synchronized List<Data.Message> messagesFor(String pilotId) {
        Data.Pilot p = pilotById(pilotId);
        return p == null ? new ArrayList<>() : visibleMessages(p);
    }

    /** Bytes of a file served under /files/, uploaded or seeded; null if none. */
    public synchronized byte[] file(String name) {
        if (uploads.containsKey(name)) return uploads.get(name);
        try (InputStream in = ApiServer.class.getResourceAsStream("/server/files/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                String name = path.substring("/files/".length());
                byte[] bytes = name.matches("[A-Za-z0-9._-]+") ? file(name) : null;
                if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
                return;
            }
            Map<String, Object> reply = null;
            if ("POST".equals(ex.getRequestMethod())) {
                switch (path) {
                    case "/api.php":
                        reply = api(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                        break;
                    case "/Upload_Pilot_Img.php":
                    case "/Change_Pilot_Img.php":
                    case "/Upload_Work_Images.php":
                        reply = failing.contains(path) ? null : upload(path, readForm(ex));
                        break;
                }
            }
            if (reply == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A multipart form: text fields, and the uploaded files in the order sent. */
    private static class Form {
        Map<String, String> fields = new HashMap<>();
        List<String> fileNames = new ArrayList<>();
        List<byte[]> fileBytes = new ArrayList<>();
    }

    private Form readForm(HttpExchange ex) throws IOException {
        Form form = new Form();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) return form;
        try (MultipartReader reader = new MultipartReader(Okio.buffer(Okio.source(ex.getRequestBody())), m.group(1))) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                String name = dispositionParam(disposition, "name");
                String fileName = dispositionParam(disposition, "filename");
                byte[] bytes = part.body().readByteArray();
                if (fileName != null) {
                    form.fileNames.add(fileName);
                    form.fileBytes.add(bytes);
                } else if (name != null) {
                    form.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static String dispositionParam(String disposition, String key) {
        if (disposition == null) return null;
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"([^\"]*)\"").matcher(disposition);
        return m.find() ? m.group(1) : null;
    }

    // ---- helpers ----

    /** Thrown by the checks below; carries the error reply. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Map<String, Object> reply;

        Fail(String code, String message) {
            super(message, null, false, false);
            reply = obj("status_code", code, "message", message);
        }
    }

    /** A JSON object from key/value pairs, in order. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /** A success reply with the message and further key/value pairs. */
    private static Map<String, Object> ok(String message, Object... pairs) {
        Map<String, Object> m = obj("status_code", "200", "message", message);
        m.putAll(obj(pairs));
        return m;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Fails with 1006 unless every key is present and not empty. */
    private static void need(JsonObject body, String... keys) {
        for (String k : keys) {
            String v = str(body, k);
            if (v == null || v.isEmpty()) throw new Fail("1006", "缺少必要欄位：" + k);
        }
    }

    private static void needField(Form form, String key) {
        String v = form.fields.get(key);
        if (v == null || v.isEmpty()) throw new Fail("1006", "缺少必要欄位：" + key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
    }

    private String url(String file) {
        if (file == null || file.isEmpty()) return "";
        if (file.startsWith("http://") || file.startsWith("https://")) return file;
        return "http://127.0.0.1:" + port() + "/files/" + file;
    }

    private String storeUpload(String originalName, byte[] bytes) {
        String name = "up" + (++uploadCount) + "_" + baseName(originalName).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, bytes);
        return name;
    }

    private static String baseName(String path) {
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    private Data.Pilot pilotById(String id) {
        for (Data.Pilot p : data.pilots) if (p.id.equals(id)) return p;
        return null;
    }

    /** The pilot named by pilot_id; 1006 if missing, 1007 if unknown. */
    private Data.Pilot pilot(String id) {
        if (id == null || id.isEmpty()) throw new Fail("1006", "缺少必要欄位：pilot_id");
        Data.Pilot p = pilotById(id);
        if (p == null) throw new Fail("1007", "查無此飛手");
        return p;
    }

    private List<Data.Message> visibleMessages(Data.Pilot p) {
        List<Data.Message> list = new ArrayList<>();
        for (Data.Message m : data.messages) {
            boolean mine = m.pilot_id == null || m.pilot_id.isEmpty() || m.pilot_id.equals(p.id);
            if (mine && !p.hidden.contains(m.type + ":" + m.id)) list.add(m);
        }
        list.sort((a, b) -> b.time.compareTo(a.time));
        return list;
    }

    /** Dispatches of the pilot, or the open ones when pilotId is null, by spray date. */
    private List<Data.Dispatch> dispatchesOf(String pilotId) {
        List<Data.Dispatch> list = new ArrayList<>();
        for (Data.Dispatch d : data.dispatches) {
            boolean open = d.pilot_id == null || d.pilot_id.isEmpty();
            if (pilotId == null ? open : pilotId.equals(d.pilot_id)) list.add(d);
        }
        list.sort((a, b) -> a.spray_date.compareTo(b.spray_date));
        return list;
    }

    private Data.Dispatch dispatchOfTask(Data.Land task) {
        for (Data.Dispatch d : data.dispatches) if (d.lands.contains(task)) return d;
        return null;
    }

    /** The dispatch named by dispatch_id, which the app fills with the dispatch_seq. */
    private Data.Dispatch dispatchOrFail(JsonObject body) {
        need(body, "dispatch_id");
        Data.Dispatch d = dispatch(str(body, "dispatch_id"));
        if (d == null) throw new Fail("1007", "查無此派工單");
        return d;
    }

    /** The task named by task_seq, which must belong to the pilot named by pilot_id. */
    private Data.Land ownTask(JsonObject body) {
        need(body, "pilot_id", "task_seq");
        Data.Land l = task(str(body, "task_seq"));
        if (l == null || !str(body, "pilot_id").equals(dispatchOfTask(l).pilot_id)) throw new Fail("1007", "查無此任務");
        return l;
    }

    /** "1" not started, "2" started, "3" ended. */
    private static String workStatus(Data.Land l) {
        if (!l.end_time.isEmpty()) return "3";
        if (!l.start_time.isEmpty()) return "2";
        return "1";
    }

    private List<Map<String, Object>> newsList(int limit) {
        List<Data.News> sorted = new ArrayList<>(data.news);
        sorted.sort((a, b) -> b.date.compareTo(a.date));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.News n : sorted.subList(0, Math.min(limit, sorted.size())))
            list.add(obj("news_id", n.id, "news_title", n.title, "news_create_date", n.date));
        return list;
    }

    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement item : (JsonArray) e) list.add(item.getAsString());
        else if (e != null && !e.isJsonNull()) list.add(e.getAsString());
        return list;
    }

    // ---- api.php ----

    private synchronized Map<String, Object> api(String text) {
        try {
            JsonObject body;
            try {
                body = gson.fromJson(text, JsonObject.class);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null) throw new Fail("1006", "請求格式錯誤");
            need(body, "mode");
            if (failing.contains(str(body, "mode"))) return null;
            return mode(str(body, "mode"), body);
        } catch (Fail f) {
            return f.reply;
        }
    }

    private Map<String, Object> mode(String mode, JsonObject body) {
        switch (mode) {
            case "A0": return login(body);
            case "A1": return register(body);
            case "A3": return ok("成功", "line_url", url(data.line_qr));
            case "A4": {
                need(body, "pilot_name", "pilot_phone", "suggest_content", "suggest_type");
                Data.Reply reply = new Data.Reply();
                reply.pilot_name = str(body, "pilot_name");
                reply.pilot_phone = str(body, "pilot_phone");
                reply.suggest_content = str(body, "suggest_content");
                reply.suggest_type = str(body, "suggest_type");
                reply.time = now();
                data.replies.add(reply);
                return ok("感謝您的意見，我們已收到您的回饋");
            }
            case "A5": return resetPassword(body);
            case "A6": {
                need(body, "pilot_id", "pilot_old_password", "pilot_new_password");
                Data.Pilot p = pilot(str(body, "pilot_id"));
                if (!p.password.equals(str(body, "pilot_old_password"))) throw new Fail("1007", "舊密碼錯誤");
                p.password = str(body, "pilot_new_password");
                return ok("密碼修改成功");
            }
            case "A7": {
                need(body, "pilot_id", "pilot_email", "pilot_address", "pilot_spray_area", "pilot_drone_model");
                Data.Pilot p = pilot(str(body, "pilot_id"));
                if (str(body, "pilot_bd") != null) p.birthday = str(body, "pilot_bd");
                p.email = str(body, "pilot_email");
                p.address = str(body, "pilot_address");
                p.spray_area = str(body, "pilot_spray_area");
                p.plane_model = str(body, "pilot_drone_model");
                return ok("個人資料已更新");
            }
            case "A8": {
                Data.Pilot p = pilot(str(body, "pilot_id"));
                return ok("成功", "pilot_ary", obj("pilot_name", p.name, "pilot_birthday", p.birthday,
                        "pilot_identity_card", p.identity_card, "pilot_phone", p.phone, "pilot_email", p.email,
                        "pilot_address", p.address, "pilot_spray_area", p.spray_area, "pilot_plane_model", p.plane_model,
                        "pilot_operation", p.operation, "pilot_operation_url", url(p.operation),
                        "pilot_pesticide", p.pesticide, "pilot_pesticide_url", url(p.pesticide)));
            }
            case "A9": {
                List<Map<String, Object>> types = new ArrayList<>();
                for (Data.ReplyType t : data.reply_types) types.add(obj("opinion_seq", t.seq, "opinion_name", t.name));
                return ok("成功", "suggest_type", types);
            }
            case "B0": {
                List<Map<String, Object>> banners = new ArrayList<>();
                for (Data.Banner b : data.banners)
                    banners.add(obj("banner_id", b.id, "banner_type", b.type, "banner_url", url(b.url), "banner_create_date", b.date));
                List<Map<String, Object>> marquee = new ArrayList<>();
                for (Data.Marquee q : data.marquee)
                    marquee.add(obj("marquee_id", q.id, "marquee_title", q.title, "marquee_create_date", q.date));
                return ok("成功", "news", newsList(5), "banners", banners, "marquee", marquee);
            }
            case "B1": return ok("成功", "news", newsList(Integer.MAX_VALUE));
            case "B2": {
                need(body, "news_id");
                for (Data.News n : data.news)
                    if (n.id.equals(str(body, "news_id")))
                        return ok("成功", "news", obj("news_id", n.id, "news_title", n.title, "news_content", n.content,
                                "news_url", url(n.image), "news_type", n.type, "news_create_date", n.date));
                throw new Fail("1007", "查無此消息");
            }
            case "C2": return messageList(body);
            case "C3": return message(body);
            case "C4": return deleteMessages(body);
            case "D0": {
                Data.Pilot p = pilot(str(body, "pilot_id"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Data.Dispatch d : dispatchesOf(null))
                    list.add(obj("dispatch_id", d.id, "dispatch_seq", d.seq, "dispatch_area", d.area,
                            "dispatch_have_read", d.read_by.contains(p.id) ? "true" : "false",
                            "dispatch_spray_date", d.spray_date));
                return ok("成功", "dispatch", list);
            }
            case "D1": {
                Data.Pilot p = pilot(str(body, "pilot_id"));
                int count = 0;
                for (Data.Dispatch d : dispatchesOf(null)) if (!d.read_by.contains(p.id)) count++;
                return ok("成功", "new_dispatch_number", String.valueOf(count));
            }
            case "D2": {
                Data.Pilot p = pilot(str(body, "pilot_id"));
                Data.Dispatch d = dispatchOrFail(body);
                if (!d.read_by.contains(p.id)) d.read_by.add(p.id);
                return ok("成功", "dispatch_detail", obj("dispatch_spray_date", d.spray_date,
                        "dispatch_time_slot", d.time_slot, "dispatch_noted", d.noted,
                        "dispatch_spray_area", d.spray_area, "dispatch_spray_amount", d.spray_amount));
            }
            case "D3": return takeOrder(body);
            case "E0": return tasks(body);
            case "E1": return taskDetail(body);
            case "E2": {
                Data.Land l = ownTask(body);
                if (!workStatus(l).equals("1")) throw new Fail("1008", "此任務已開始，無法再次開始");
                l.start_time = now();
                return ok("任務開始");
            }
            case "E3": {
                Data.Land l = ownTask(body);
                if (workStatus(l).equals("1")) throw new Fail("1008", "此任務尚未開始，無法結束");
                if (workStatus(l).equals("3")) throw new Fail("1008", "此任務已結束");
                l.end_time = now();
                return ok("任務結束");
            }
            case "E4": return reportText(body);
            case "E6": return search(body);
            case "E7": return report(body);
            default: throw new Fail("1006", "不支援的操作：" + mode);
        }
    }

    private Map<String, Object> login(JsonObject body) {
        need(body, "pilot_phone", "pilot_pwd");
        Data.Pilot p = pilotByPhone(str(body, "pilot_phone"));
        if (p == null || !p.password.equals(str(body, "pilot_pwd"))) throw new Fail("1007", "帳號或密碼錯誤");
        if (!p.approved) throw new Fail("1009", "您的帳號尚在審核中，審核通過後即可登入");
        p.token = orEmpty(str(body, "pilot_token"));
        p.device_os = orEmpty(str(body, "pilot_device_os"));
        p.device_brand = orEmpty(str(body, "pilot_device_brand"));
        p.device_model = orEmpty(str(body, "pilot_device_model"));
        p.device_version = orEmpty(str(body, "pilot_device_version"));
        return ok("登入成功", "pilot_id", p.id);
    }

    private Map<String, Object> register(JsonObject body) {
        // The app sends the ID number under "pilot_id".
        need(body, "pilot_name", "pilot_id", "pilot_password", "pilot_phone", "pilot_email",
                "pilot_address", "pilot_spray_area", "pilot_drone_model");
        if (pilotByPhone(str(body, "pilot_phone")) != null) throw new Fail("1008", "此手機號碼已註冊");
        Data.Pilot p = new Data.Pilot();
        List<String> ids = new ArrayList<>();
        for (Data.Pilot q : data.pilots) ids.add(q.id);
        p.id = Data.nextId(ids);
        p.name = str(body, "pilot_name");
        p.birthday = orEmpty(str(body, "pilot_bd"));
        p.identity_card = str(body, "pilot_id");
        p.password = str(body, "pilot_password");
        p.phone = str(body, "pilot_phone");
        p.email = str(body, "pilot_email");
        p.address = str(body, "pilot_address");
        p.spray_area = str(body, "pilot_spray_area");
        p.plane_model = str(body, "pilot_drone_model");
        p.approved = true;
        data.pilots.add(p);
        return ok("註冊成功", "pilot_id", p.id);
    }

    private Map<String, Object> resetPassword(JsonObject body) {
        need(body, "pilot_phone");
        Data.Pilot p = pilotByPhone(str(body, "pilot_phone"));
        if (p == null) throw new Fail("1007", "查無此手機號碼");
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        p.password = sb.toString();
        System.out.println("[SMS to " + p.phone + "] 您的新密碼為 " + p.password);
        return ok("新密碼已發送至您的手機");
    }

    private Map<String, Object> messageList(JsonObject body) {
        Data.Pilot p = pilot(str(body, "pilot_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        int unread = 0;
        for (Data.Message m : visibleMessages(p)) {
            boolean read = p.read.contains(m.type + ":" + m.id);
            if (!read) unread++;
            list.add(obj("notification_id", m.id, "notification_title", m.title, "notification_time", m.time,
                    "notification_sec_title", m.sec_title, "notification_type", m.type,
                    "notification_status", read ? "1" : "0"));
        }
        return ok("成功", "notification_count", String.valueOf(unread), "notification_array", list);
    }

    private Map<String, Object> message(JsonObject body) {
        need(body, "pilot_id", "notification_id", "notification_type");
        Data.Pilot p = pilot(str(body, "pilot_id"));
        String key = str(body, "notification_type") + ":" + str(body, "notification_id");
        for (Data.Message m : visibleMessages(p)) {
            if (!(m.type + ":" + m.id).equals(key)) continue;
            if (!p.read.contains(key)) p.read.add(key);
            return ok("成功", "notification_object", obj("notification_source", m.source,
                    "notification_time", m.time, "notification_content", m.content, "notification_number", m.number,
                    "notification_spray_date", m.spray_date, "notification_spray_area", m.spray_area,
                    "notification_spray_amount", m.spray_amount, "notification_type", m.type));
        }
        throw new Fail("1007", "查無此訊息");
    }

    private Map<String, Object> deleteMessages(JsonObject body) {
        // The app sends two parallel arrays: notification_id and notification_type.
        Data.Pilot p = pilot(str(body, "pilot_id"));
        List<String> ids = strings(body, "notification_id");
        List<String> types = strings(body, "notification_type");
        if (ids.isEmpty()) throw new Fail("1006", "缺少必要欄位：notification_id");
        if (types.size() != ids.size()) throw new Fail("1006", "缺少必要欄位：notification_type");
        List<String> visible = new ArrayList<>();
        for (Data.Message m : visibleMessages(p)) visible.add(m.type + ":" + m.id);
        int deleted = 0;
        for (int i = 0; i < ids.size(); i++) {
            String key = types.get(i) + ":" + ids.get(i);
            if (visible.remove(key)) {
                p.hidden.add(key);
                deleted++;
            }
        }
        if (deleted == 0) throw new Fail("1007", "查無要刪除的訊息");
        return ok("刪除成功");
    }

    private Map<String, Object> takeOrder(JsonObject body) {
        Data.Pilot p = pilot(str(body, "pilot_id"));
        Data.Dispatch d = dispatchOrFail(body);
        if (d.pilot_id != null && !d.pilot_id.isEmpty()) throw new Fail("1008", "此派工單已被承接");
        d.pilot_id = p.id;
        if (!d.read_by.contains(p.id)) d.read_by.add(p.id);
        List<String> taskSeqs = new ArrayList<>();
        for (Data.Dispatch x : data.dispatches) for (Data.Land l : x.lands) taskSeqs.add(l.task_seq);
        for (Data.Land l : d.lands) {
            l.task_seq = Data.nextId(taskSeqs);
            taskSeqs.add(l.task_seq);
        }
        List<String> messageIds = new ArrayList<>();
        for (Data.Message m : data.messages) messageIds.add(m.id);
        Data.Message m = new Data.Message();
        m.id = Data.nextId(messageIds);
        m.type = "0";
        m.pilot_id = p.id;
        m.title = "您已承接派工單 " + d.id;
        m.sec_title = "派工通知";
        m.time = now();
        m.source = "派工通知";
        m.content = "您已承接派工單 " + d.id + "，請依排定日期前往作業。";
        m.number = d.id;
        m.spray_date = d.spray_date;
        m.spray_area = d.spray_area;
        m.spray_amount = d.spray_amount;
        data.messages.add(m);
        return ok("接單成功");
    }

    private Map<String, Object> tasks(JsonObject body) {
        Data.Pilot p = pilot(str(body, "pilot_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Dispatch d : dispatchesOf(p.id)) {
            List<Map<String, Object>> lands = new ArrayList<>();
            for (Data.Land l : d.lands)
                lands.add(obj("dispatch_town", l.town, "dispatch_section_name", l.section_name,
                        "dispatch_land_no", l.land_no, "dispatch_crop", l.crop, "dispatch_farm_area", l.farm_area,
                        "dispatch_task_seq", l.task_seq, "dispatch_work_form", l.report != null ? "true" : "false",
                        "dispatch_work_status", workStatus(l)));
            list.add(obj("dispatch_spray_date", d.spray_date, "dispatch_id", d.id, "dispatch_farm_lands", lands));
        }
        return ok("成功", "dispatch_array", list);
    }

    private Map<String, Object> taskDetail(JsonObject body) {
        // The app sends only task_seq here.
        need(body, "task_seq");
        Data.Land l = task(str(body, "task_seq"));
        if (l == null) throw new Fail("1007", "查無此任務");
        Data.Dispatch d = dispatchOfTask(l);
        String status = workStatus(l);
        return ok("成功", "dispatch_object", obj(
                "action_status", status.equals("1") ? "0" : status.equals("2") ? "1" : "2",
                "work_form_status", status.equals("3") ? "1" : "0",
                "dispatch_spray_date", d.spray_date, "dispatch_time_slot", d.time_slot,
                "dispatch_start_time", l.start_time, "dispatch_end_time", l.end_time,
                "dispatch_spray_area", d.spray_area, "dispatch_spray_amount", d.spray_amount,
                "dispatch_farmer_name", l.farmer_name, "dispatch_farmarea_phone", l.farmer_phone,
                "dispatch_farm_longitude", l.longitude, "dispatch_farm_latitude", l.latitude,
                "dispatch_crop", l.crop, "dispatch_farm_area", l.farm_area,
                "dispatch_noted", d.noted, "dispatch_remark", l.remark));
    }

    private Map<String, Object> reportText(JsonObject body) {
        Data.Land l = ownTask(body);
        if (!workStatus(l).equals("3")) throw new Fail("1008", "任務尚未結束，無法填寫施作報告");
        List<String> seqs = new ArrayList<>();
        for (Data.Dispatch d : data.dispatches)
            for (Data.Land x : d.lands) if (x.report != null) seqs.add(x.report.work_seq);
        Data.Report report = new Data.Report();
        report.work_seq = Data.nextId(seqs);
        report.content = orEmpty(str(body, "content"));
        report.remark = orEmpty(str(body, "remark")); // the app sends the weather text as "remark"
        report.capacity = orEmpty(str(body, "capacity"));
        l.report = report;
        return ok("施作報告已送出", "work_seq", report.work_seq);
    }

    private Map<String, Object> search(JsonObject body) {
        Data.Pilot p = pilot(str(body, "pilot_id"));
        String from = orEmpty(str(body, "start_day"));
        String to = orEmpty(str(body, "finish_day"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Dispatch d : dispatchesOf(p.id)) {
            if (!from.isEmpty() && d.spray_date.compareTo(from) < 0) continue;
            if (!to.isEmpty() && d.spray_date.compareTo(to) > 0) continue;
            List<Map<String, Object>> lands = new ArrayList<>();
            for (Data.Land l : d.lands)
                lands.add(obj("dispatch_town", l.town, "dispatch_section_name", l.section_name,
                        "dispatch_land_no", l.land_no, "dispatch_task_seq", l.task_seq));
            list.add(obj("dispatch_spray_date", d.spray_date, "dispatch_id", d.id, "dispatch_farm_lands", lands));
        }
        return ok("成功", "dispatch_array", list);
    }

    private Map<String, Object> report(JsonObject body) {
        Data.Land l = ownTask(body);
        Data.Report report = l.report != null ? l.report : new Data.Report();
        List<Map<String, Object>> images = new ArrayList<>();
        for (Data.Image img : report.images)
            images.add(obj("dispatch_image_remark", img.remark, "dispatch_image_url", url(img.file)));
        return ok("成功", "dispatch_array", obj("dispatch_capacity", orEmpty(report.capacity),
                "dispatch_work_remark", orEmpty(report.remark), "dispatch_content", orEmpty(report.content),
                "dispatch_work_images", images));
    }

    // ---- upload scripts ----

    private synchronized Map<String, Object> upload(String path, Form form) {
        try {
            switch (path) {
                case "/Upload_Pilot_Img.php": {
                    needField(form, "pilot_id");
                    Data.Pilot p = pilot(form.fields.get("pilot_id"));
                    // First file: pesticide licence; second: operation licence.
                    if (form.fileNames.size() > 0) p.pesticide = storeUpload(form.fileNames.get(0), form.fileBytes.get(0));
                    if (form.fileNames.size() > 1) p.operation = storeUpload(form.fileNames.get(1), form.fileBytes.get(1));
                    return ok("註冊完成，感謝您的申請");
                }
                case "/Change_Pilot_Img.php": {
                    needField(form, "pilot_id");
                    Data.Pilot p = pilot(form.fields.get("pilot_id"));
                    // pilot_pesticide / pilot_operation hold the stored file name (photo unchanged,
                    // no file part sent) or the local path of a newly picked photo, whose file part
                    // carries the same base name.
                    String pesticide = baseName(form.fields.get("pilot_pesticide"));
                    String operation = baseName(form.fields.get("pilot_operation"));
                    for (int i = 0; i < form.fileNames.size(); i++) {
                        String name = baseName(form.fileNames.get(i));
                        boolean isPesticide;
                        if (name.equals(pesticide) != name.equals(operation)) isPesticide = name.equals(pesticide);
                        else isPesticide = i == 0 && !pesticide.equals(p.pesticide);
                        String stored = storeUpload(form.fileNames.get(i), form.fileBytes.get(i));
                        if (isPesticide) p.pesticide = stored;
                        else p.operation = stored;
                    }
                    return ok("個人資料已更新");
                }
                default: {
                    needField(form, "work_seq");
                    Data.Report report = null;
                    for (Data.Dispatch d : data.dispatches)
                        for (Data.Land l : d.lands)
                            if (l.report != null && form.fields.get("work_seq").equals(l.report.work_seq)) report = l.report;
                    if (report == null) throw new Fail("1007", "查無此施作報告");
                    // remark is a JSON array of texts, index-aligned with the file[] parts.
                    List<String> remarks = new ArrayList<>();
                    try {
                        JsonArray array = gson.fromJson(form.fields.get("remark"), JsonArray.class);
                        if (array != null) for (JsonElement e : array) remarks.add(e.isJsonNull() ? "" : e.getAsString());
                    } catch (RuntimeException notAnArray) {
                        remarks.clear();
                    }
                    for (int i = 0; i < form.fileNames.size(); i++) {
                        Data.Image img = new Data.Image();
                        img.file = storeUpload(form.fileNames.get(i), form.fileBytes.get(i));
                        img.remark = i < remarks.size() ? remarks.get(i) : "";
                        report.images.add(img);
                    }
                    return ok("施作報告上傳成功");
                }
            }
        } catch (Fail f) {
            return f.reply;
        }
    }
}
