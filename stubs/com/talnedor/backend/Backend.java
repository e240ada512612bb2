// Stands in for the app's backend (api.company.example, its upload host, and the gift and service hosts the live
// gifts, fans' contribution list and settings backup call, and WeChat's H5 pay page that a WeChat recharge opens): a small HTTP server on loopback
// over an in-memory store, loaded at start from data.json. Point the app at it with the system property
// birthday.api.base (see BirthdayApi.getBaseUrl()).
package com.talnedor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

public class Backend {

    /** Where data.json is looked for when it is not on the class path. */
    public static final String DATA_FILE = "stubs/com/talnedor/backend/data.json";

    private static final String[] PAGE_KEYS = {"page", "page_size", "size", "offset", "limit", "count", "p", "page_no", "page_num",
            "page_index", "my_answer_page", "cursor", "last_id", "last_post_id", "last_reply_id", "max_id", "min_id", "since_id",
            "oldest_id", "boundary_object_id", "object_id", "keyword", "query", "token", "uuid", "ticket", "status"};

    private final HttpServer server;
    private final Map<String, String[]> routes = new HashMap<>();
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final Map<String, JSONObject> docs = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();      // uid -> user
    private final Map<String, String> sessions = new HashMap<>();       // account token -> uid
    private final Map<String, String> brapiTokens = new HashMap<>();    // brapi token -> uid
    private final Map<String, String[]> codes = new LinkedHashMap<>();        // ticket -> {phone, code}
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    private Backend(int port) throws IOException {
        for (String[] row : Routes.TABLE) {
            routes.put(row[0] + " " + row[1], row);
        }
        load();
        // the picture the tab configuration (fetch_tab_config) names, one of the app's own drawables
        files.put("tab_activity.png", readAll(new FileInputStream("src/main/res/drawable-xhdpi/icon_chat.png")));
        // the poster a game shares (get_share_image)
        files.put("share_game.png", readAll(new FileInputStream("src/main/res/drawable-xhdpi/anniversary_share_icon.png")));
        // the picture a mini-program invitation shares (InvieteFragment asks the invite host's /uploads/icon/thumb/miniapp_invite.jpg)
        files.put("miniapp_invite.jpg", readAll(new FileInputStream("src/main/res/drawable-xhdpi/anniversary_share_icon.png")));
        // the update's package (check_version's url, AppUpdateActivity's 立即更新): the build's resource apk
        files.put("tlpzbw.apk", readAll(new FileInputStream("target/resources.ap_")));
        // the face of each card of the deck (data.json's tarot_cards names it /files/tarot_ID.png)
        for (JSONObject card : items("tarot_cards")) {
            files.put("tarot_" + card.optInt("id") + ".png", cardFace(card.optInt("id")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // check_version names the update's package (data.json: /files/tlpzbw.apk) on this server
        try {
            docs.get("version").put("url", getBaseUrl() + docs.get("version").optString("url"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // pictures in data.json named by path ("/files/...") are served from here
        for (List<JSONObject> items : collections.values()) {
            for (JSONObject item : items) {
                for (Iterator<String> it = item.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (item.optString(key).startsWith("/files/")) {
                        try {
                            item.put(key, getBaseUrl() + item.optString(key));
                        } catch (JSONException e) {
                            throw new IOException(e);
                        }
                    }
                }
            }
        }
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the birthday.api.base property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to a phone, as the SMS would carry it. */
    public synchronized String lastCode(String phone) {
        String found = null;
        for (String[] entry : codes.values()) {
            if (entry[0].equals(phone)) {
                found = entry[1];
            }
        }
        return found;
    }

    /** Reads the store's content (cards, spreads, masters, goods, banners, ...) from data.json. */
    private void load() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("birthday.backend.data", DATA_FILE)));
        }
        try {
            JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            JSONObject colls = data.optJSONObject("collections");
            for (Iterator<String> it = colls.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray array = colls.getJSONArray(name);
                List<JSONObject> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.getJSONObject(i));
                }
                collections.put(name, items);
            }
            JSONObject d = data.optJSONObject("docs");
            for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                String name = it.next();
                docs.put(name, d.getJSONObject(name));
            }
            JSONArray u = data.optJSONArray("users");
            for (int i = 0; u != null && i < u.length(); i++) {
                JSONObject user = u.getJSONObject(i);
                users.put(user.getString("uid"), user);
            }
        } catch (JSONException e) {
            throw new IOException("data.json: " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "服务器出错了：" + e);
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    private synchronized Reply dispatch(HttpExchange ex) throws IOException, JSONException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        Map<String, byte[]> uploads = new HashMap<>();
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(raw, type, params, uploads);
        } else if (raw.length > 0 && raw[0] == '{') {
            JSONObject json = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } else if (raw.length > 0 && raw[0] != '[') {
            parseForm(new String(raw, StandardCharsets.UTF_8), params);
        }
        String uid = sessions.getOrDefault(ex.getRequestHeaders().getFirst("OI-AUTH"), "0");

        if ((path.startsWith("/files/") || path.startsWith("/uploads/")) && method.equals("GET")) {
            byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
            return file == null ? error(404, "文件不存在") : new Reply(200, file, "application/octet-stream");
        }
        if (path.equals("/upload/put") && method.equals("POST")) {
            return upload(params, uploads);
        }
        String[] route = routes.get(method + " " + path);
        if (route == null) {
            return error(404, "没有这个接口：" + method + " " + path);
        }
        // the personality of a birth date is the same for everyone: it is answered without a token (the detail screen asks before it has one)
        if (path.startsWith("/brdbs/") && !path.equals("/brdbs/get_personality")) {
            String owner = brapiOwner(params);
            if (owner == null) {
                return error(432, "token已过期");
            }
            uid = owner;
        }
        String coll = route[2];
        String op = route[3];
        String shape = route[4];
        if (op.startsWith("special:")) {
            return special(op.substring(8), path, params, uid);
        }
        switch (op) {
            case "list":
                return ok(shapeList(shape, list(coll, params, uid), coll));
            case "get": {
                JSONObject item = find(coll, params, uid);
                if (item == null) {
                    return error(400, "内容不存在");
                }
                return ok(shapeOne(shape, item));
            }
            case "doc":
                return ok(shapeOne(shape, doc(coll, uid)));
            case "add":
                return ok(add(coll, params, uid));
            case "update": {
                List<JSONObject> found = targets(coll, params, uid);
                if (found.isEmpty()) {
                    return error(400, "内容不存在");
                }
                JSONArray batch = batch(params);
                for (JSONObject item : found) {
                    if (batch == null) {
                        merge(item, params);
                    }
                    for (int i = 0; batch != null && i < batch.length(); i++) {
                        JSONObject change = batch.getJSONObject(i);
                        if (change.optString("uuid").equals(item.optString("uuid")) || change.optString("id").equals(item.optString("id"))) {
                            copy(change, item);
                        }
                    }
                }
                return ok(shapeOne(shape, success(copyOf(found.get(0)))));
            }
            case "remove":
                items(coll).removeAll(targets(coll, params, uid));
                return ok(success(new JSONObject()));
            case "set": {
                JSONObject d = userDoc(coll, uid);
                merge(d, params);
                return ok(shapeOne(shape, success(doc(coll, uid))));
            }
            default:
                return error(404, "没有这个操作：" + op);
        }
    }

    // ---- store operations ----

    /** A reader's questions, of those shown (paidFor): 待解 those open for readers (no reader yet, not the reader's own), 向我提问
     *  those asked of the reader by name (to_uid), 我的解答 (any other category) those the reader grabbed. */
    private List<JSONObject> readerQuestions(String category, String uid) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : items("questions")) {
            if (paidFor(q) && (category.equals("待解") ? !q.has("reader") && !q.optString("uid").equals(uid)
                    : category.equals("向我提问") ? q.optString("to_uid").equals(uid) : q.optString("reader").equals(uid))) {
                found.add(q);
            }
        }
        return found;
    }

    private List<JSONObject> items(String coll) {
        return collections.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    /** Items the caller may see, filtered by the request's fields and keyword, newest first, one page. */
    private List<JSONObject> list(String coll, Map<String, String> params, String uid) {
        List<JSONObject> result = new ArrayList<>();
        String keyword = first(params, "keyword", "query", "q");
        String cursor = first(params, "cursor", "last_id", "last_post_id", "last_reply_id", "max_id", "boundary_object_id", "object_id", "oldest_id");
        for (JSONObject item : items(coll)) {
            if (item.opt("owner") instanceof String && !item.optString("owner").equals(uid)) {
                continue;
            }
            if (coll.equals("questions") && !paidFor(item)) {
                continue;
            }
            if (!matches(item, params) || !matchesSpecs(item, params.get("spec_result"))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty() && !item.toString().contains(keyword)) {
                continue;
            }
            if (cursor != null && !cursor.isEmpty() && !cursor.equals("0") && idOf(item) >= toLong(cursor)) {
                continue;
            }
            result.add(item);
        }
        int size = (int) toLong(first(params, "page_size", "size", "limit", "count"));
        if (size <= 0) {
            return result;
        }
        int offset = (int) toLong(params.get("offset"));
        long page = toLong(first(params, "page", "p", "page_no", "page_num", "page_index", "my_answer_page"));
        if (offset == 0 && page > 1) {
            offset = (int) ((page - 1) * size);
        }
        return result.subList(Math.min(offset, result.size()), Math.min(offset + size, result.size()));
    }

    /** A request field filters only where the item has that field and the value names something (not "", "0" or "-1"). */
    private boolean matches(JSONObject item, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            if (isPageKey(e.getKey()) || v.isEmpty() || v.equals("0") || v.equals("-1") || !item.has(e.getKey())) {
                continue;
            }
            if (!item.optString(e.getKey()).equals(v)) {
                return false;
            }
        }
        return true;
    }

    /** A goods search's filter (spec_result: groups keyed by title, options chosen when enabled): the item's field of each group holds one of its chosen values. */
    private boolean matchesSpecs(JSONObject item, String specs) {
        JSONArray groups;
        try {
            groups = specs == null ? null : new JSONObject(specs).optJSONArray("groups");
        } catch (JSONException e) {
            return true;
        }
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            JSONArray options = group.optJSONArray("items");
            List<String> chosen = new ArrayList<>();
            for (int j = 0; options != null && j < options.length(); j++) {
                if (options.optJSONObject(j).optBoolean("enabled")) {
                    chosen.add(options.optJSONObject(j).optString("title"));
                }
            }
            if (!chosen.isEmpty() && !chosen.contains(item.optString(group.optString("title")))) {
                return false;
            }
        }
        return true;
    }

    private boolean isPageKey(String key) {
        for (String k : PAGE_KEYS) {
            if (k.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The item named by an id field of the request (id, uuid, post_id, order_id, ...). */
    private JSONObject find(String coll, Map<String, String> params, String uid) throws JSONException {
        List<JSONObject> found = targets(coll, params, uid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Items named by the id fields of the request, or by the ids and objects of a JSON array it carries. */
    private List<JSONObject> targets(String coll, Map<String, String> params, String uid) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            String key = e.getKey();
            String v = e.getValue();
            if (v.startsWith("[")) {
                JSONArray array = new JSONArray(v);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    ids.add(o == null ? array.getString(i) : o.optString("uuid", o.optString("id")));
                }
            } else if ((key.equals("id") || key.endsWith("_id") || key.endsWith("uuid") || key.endsWith("ids")) && !v.isEmpty()
                    && !key.equals("uuid")) {
                Collections.addAll(ids, v.split(","));
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items(coll)) {
            if (item.opt("owner") instanceof String && !item.optString("owner").equals(uid)) {
                continue;
            }
            for (String id : ids) {
                if (id.equals(item.optString("id")) || id.equals(item.optString("uuid", null)) || id.equals(item.optString("uid", null))
                        || id.equals(item.optString("post_id", null)) || id.equals(item.optString("order_id", null))) {
                    found.add(item);
                    break;
                }
            }
        }
        return found;
    }

    /** The first JSON array of objects in the request: a batch of entries. */
    private static JSONArray batch(Map<String, String> params) throws JSONException {
        for (String v : params.values()) {
            if (v.startsWith("[{")) {
                return new JSONArray(v);
            }
        }
        return null;
    }

    /** Adds one item from the request's fields, or one item per entry of a batch; replies with the new ids. */
    private JSONObject add(String coll, Map<String, String> params, String uid) throws JSONException {
        JSONArray batch = batch(params);
        if (batch == null) {
            return success(copyOf(addOne(coll, params, null, uid)));
        }
        JSONArray uuids = new JSONArray();
        for (int i = 0; i < batch.length(); i++) {
            uuids.put(addOne(coll, Collections.<String, String>emptyMap(), batch.getJSONObject(i), uid).getString("uuid"));
        }
        return success(new JSONObject().put("uuidArr", uuids).put("privateProfileUuidArr", uuids).put("count", uuids.length()));
    }

    private JSONObject addOne(String coll, Map<String, String> params, JSONObject entry, String uid) throws JSONException {
        JSONObject item = new JSONObject();
        merge(item, params);
        if (entry != null) {
            copy(entry, item);
        }
        for (String key : new String[]{"token", "uuid", "ticket", "img_code"}) {
            item.remove(key);
        }
        int id = ++nextId;
        item.put("id", id);
        item.put("uuid", "u" + id);
        item.put("owner", uid);
        item.put("add_time", System.currentTimeMillis() / 1000);
        String idKey = ID_KEYS.get(coll);
        if (idKey != null) {
            item.put(idKey, String.valueOf(id));
        }
        if (coll.equals("posts") || coll.equals("comments") || coll.equals("questions")) {
            // forum content is public: its owner is the author as the lists show it, its uid names the author for filters
            JSONObject user = users.containsKey(uid) ? users.get(uid) : new JSONObject();
            item.put("uid", uid).put("owner", new JSONObject().put("id", uid).put("nickname", user.optString("nickname", user.optString("name")))
                    .put("avatar", user.optString("avatar")).put("gender", user.optInt("gender")).put("level", user.optInt("level")));
        }
        items(coll).add(0, item);
        return item;
    }

    private static final Map<String, String> ID_KEYS = new HashMap<>();

    static {
        ID_KEYS.put("posts", "post_id");
        ID_KEYS.put("questions", "post_id");
        ID_KEYS.put("orders", "order_id");
        ID_KEYS.put("divination_orders", "order_id");
        ID_KEYS.put("comments", "comment_id");
        ID_KEYS.put("coupons", "coupon_id");
    }

    /** The collection's shared document (data.json) overlaid with what this user wrote. */
    private JSONObject doc(String coll, String uid) throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject base = docs.get(coll);
        if (base != null) {
            copy(base, result);
        }
        JSONObject own = docs.get(coll + "|" + uid);
        if (own != null) {
            copy(own, result);
        }
        result.remove("payPassword");
        JSONObject user = users.get(uid);
        if (user != null && (coll.equals("profile") || coll.equals("user"))) {
            copy(user, result);
            result.remove("password");
            result.put("id", user.get("uid"));
        }
        return result;
    }

    private JSONObject userDoc(String coll, String uid) {
        return docs.computeIfAbsent(coll + "|" + uid, k -> new JSONObject());
    }

    private void merge(JSONObject target, Map<String, String> params) throws JSONException {
        for (Map.Entry<String, String> e : params.entrySet()) {
            String v = e.getValue();
            if (e.getKey().equals("token") || e.getKey().equals("uuid")) {
                continue;
            }
            Object value = v;
            if (v.startsWith("{") || v.startsWith("[")) {
                try {
                    value = v.startsWith("{") ? new JSONObject(v) : new JSONArray(v);
                } catch (JSONException ignored) {
                    value = v;
                }
            }
            if (value instanceof JSONObject) {
                copy((JSONObject) value, target);
            } else {
                target.put(e.getKey(), value);
            }
        }
    }

    // ---- response shapes ----

    private JSONObject shapeOne(String shape, JSONObject item) throws JSONException {
        if (shape.equals("dataobj")) {
            return new JSONObject().put("data", item);
        }
        if (shape.startsWith("one:")) {
            return new JSONObject().put(shape.substring(4), item);
        }
        return item;
    }

    private Object shapeList(String shape, List<JSONObject> list, String coll) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject item : list) {
            array.put(item);
        }
        if (shape.equals("array")) {
            return array;
        }
        JSONObject result = new JSONObject();
        JSONObject base = docs.get(coll);
        if (base != null) {
            copy(base, result);
        }
        if (shape.equals("data")) {
            return result.put("data", array);
        }
        if (shape.equals("envelope")) {
            long now = System.currentTimeMillis();
            return result.put("requestId", "r" + now).put("requestStartTime", now).put("requestEndTime", now).put("code", 0).put("data", array);
        }
        if (shape.equals("groups")) {
            JSONObject group = new JSONObject().put("label", "全部").put("items", array);
            return result.put("groups", new JSONArray().put(group));
        }
        String key = shape.startsWith("list:") ? shape.substring(5) : "items";
        return result.put(key, array).put("total_number", array.length()).put("count", array.length()).put("more", 0);
    }

    private JSONObject success(JSONObject item) throws JSONException {
        return item.put("status", "0").put("msg", "成功").put("message", "成功");
    }

    /** A line of the wallet's records (get_wallet_details, RecordListParser): the amount signed, in yuan. */
    private void walletRecord(String uid, String subject, String desc, double amount) throws JSONException {
        addOne("wallet_records", Collections.<String, String>emptyMap(), new JSONObject().put("subject", subject).put("desc", desc)
                .put("amount", String.format("%+.2f", amount)).put("createdAt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())), uid);
    }

    // ---- flows with their own rules ----

    private Reply special(String name, String path, Map<String, String> params, String uid) throws JSONException {
        switch (name) {
            case "create_card": {
                // a made greeting card is kept and gets the address of its page
                JSONObject card = addOne("card", params, null, uid);
                card.put("url", getBaseUrl() + "/card/" + card.getInt("id"));
                return ok(success(copyOf(card)));
            }
            case "wx_token": {
                String code = params.get("code");
                if (code == null || code.isEmpty()) {
                    return error(400, "微信授权失败");
                }
                return ok(new JSONObject().put("access_token", "wxat" + code).put("openid", "wxo" + code).put("expires_in", 7200));
            }
            case "wx_user": {
                String openId = first(params, "open_id", "openid");
                if (openId == null || !("wxat" + openId.substring(Math.min(3, openId.length()))).equals(params.get("access_token"))) {
                    return error(401, "微信授权已失效");
                }
                return ok(new JSONObject().put("openid", openId).put("unionid", "un" + openId).put("nickname", "微信用户")
                        .put("sex", 0).put("province", "").put("city", "").put("country", "CN").put("headimgurl", ""));
            }
            case "captcha": {
                String code = String.valueOf(1000 + random.nextInt(9000));
                return ok(new JSONObject().put("ticket", newTicket("captcha", code)).put("img", captchaImage(code)).put("length", 4));
            }
            case "send_code": {
                String phone = params.get("phone");
                if (phone == null || phone.isEmpty()) {
                    return error(400, "请输入手机号");
                }
                String code = String.valueOf(1000 + random.nextInt(9000)); // the code screen has 4 boxes (InputCodeView)
                return ok(new JSONObject().put("ticket", newTicket(phone, code)));
            }
            case "validate_code": {
                // Without a ticket the code is an image captcha's, as the captcha screens send only the typed text.
                String[] entry = codes.get(params.containsKey("ticket") ? params.get("ticket") : ticketOf("captcha", params.get("code")));
                if (entry == null || !entry[1].equals(params.getOrDefault("code", ""))) {
                    return error(400, "验证码错误");
                }
                return ok(success(new JSONObject()));
            }
            case "login_phone":
            case "register": {
                String phone = params.get("phone");
                String email = first(params, "email", "mail");
                if (phone != null) {
                    String[] entry = codes.get(params.get("ticket"));
                    if (entry == null || !entry[0].equals(phone) || !entry[1].equals(first(params, "code", "verify_code"))) {
                        return error(400, "验证码错误");
                    }
                }
                if (phone == null) {
                    // an e-mail sign-up carries the image captcha it was shown, and an address signs up once
                    String[] entry = codes.get(first(params, "ticket", "captcha_ticket"));
                    if (entry == null || !entry[1].equalsIgnoreCase(first(params, "code", "captcha"))) {
                        return error(400, "验证码错误");
                    }
                    if (userBy("email", email) != null) {
                        return error(409, "该邮箱已注册，请直接登录");
                    }
                }
                JSONObject user = phone != null ? userBy("phone", phone) : userBy("email", email);
                if (user == null) {
                    user = newUser(phone, first(params, "password", "pw"));
                    if (email != null) {
                        user.put("email", email);
                    }
                    user.put("is_register", 1);
                }
                return ok(login(user));
            }
            case "login_password": {
                JSONObject user = userBy("phone", params.get("et_account"));
                if (user == null) {
                    user = userBy("email", params.get("et_account"));
                }
                if (user == null || !user.optString("password").equals(params.get("et_password"))) {
                    return error(421, "账号或密码错误");
                }
                return ok(login(user));
            }
            case "login_sns":
            case "login_sns_verify": {
                String snsId = first(params, "sns_id", "snsId");
                JSONObject user = userBy("sns_id", snsId);
                if (user == null && name.equals("login_sns")) {
                    return error(401, "该账号尚未绑定");
                }
                if (name.equals("login_sns_verify")) {
                    String phone = params.get("login");
                    String[] entry = codes.get(params.get("ticket"));
                    if (entry == null || !entry[0].equals(phone) || !entry[1].equals(params.get("code"))) {
                        return error(400, "验证码错误");
                    }
                    JSONObject owner = userBy("phone", phone);
                    if (owner != null && owner.has("sns_id") && !owner.optString("sns_id").equals(snsId)
                            && !"1".equals(params.get("force_connect"))) {
                        return error(409, "该手机号已绑定其他微信，是否改绑到当前微信？");
                    }
                    if (owner != null && user == null) {
                        user = owner;
                    }
                }
                if (user == null) {
                    user = newUser(params.get("login"), null);
                }
                user.put("sns_id", snsId);
                return ok(login(user));
            }
            case "user": {
                JSONObject user = users.get(uid);
                return user == null ? error(400, "请先登录") : ok(login(user));
            }
            case "buddy": {
                // One of the caller's buddies in the buddy form (BuddyParser), named by its uuid in "id".
                JSONObject buddy = find("buddies", params, uid);
                if (buddy == null) {
                    return error(400, "内容不存在");
                }
                buddy = copyOf(buddy);
                buddy.put("cardUri", "interlocution://card?uuid=" + buddy.optString("uuid"));
                // the star sign and the zodiac animal of the birth date (a lunar one through its solar date; the animal needs the year)
                int y = buddy.optInt("birth_y");
                int m = Math.abs(buddy.optInt("birth_m"));
                com.talnedor.tlpzbw.calendar.SolarDate birth = buddy.optInt("birth_is_lunar") == 1 && m > 0
                        ? new com.talnedor.tlpzbw.calendar.LunarDate(y > 0 ? y : 2000, m, buddy.optInt("birth_d")).toSolar()
                        : new com.talnedor.tlpzbw.calendar.SolarDate(y > 0 ? y : 2000, m, buddy.optInt("birth_d"));
                if (m > 0 && birth != null) {
                    buddy.put("astro", astroOf(birth.getMonth(), birth.getDay()).optString("astro_name"));
                    buddy.put("shengxiao", y > 0 ? "属" + com.talnedor.tlpzbw.calendar.CalendarUtils.getZodiac(birth, false) : "");
                }
                return ok(new JSONObject().put("buddy", buddy.put("birth_l", buddy.optInt("birth_is_lunar")).put("days", daysToBirthday(buddy))));
            }
            case "moments": {
                // The caller's buddies by their next birthday (HomeParser), anniversaries (category 2) left out: get_moments gives
                // today, within 7 days and within 30 days; get_future_moments gives the later ones, page "from" of "size".
                String[][] groups = path.endsWith("future_moments") ? new String[][]{{"future", "一个月后过生日", "31", "366"}}
                        : new String[][]{{"today", "今日寿星", "0", "0"}, {"upcoming", "即将过生日", "1", "7"}, {"lately", "近期过生日", "8", "30"}};
                Map<JSONObject, Integer> daysOf = new java.util.IdentityHashMap<>();
                List<JSONObject> buddies = new ArrayList<>();
                for (JSONObject b : items("buddies")) {
                    int days = b.optString("owner").equals(uid) && b.optInt("category") != 2 ? daysToBirthday(b) : -1;
                    if (days >= 0) {
                        daysOf.put(b, days);
                        buddies.add(b);
                    }
                }
                buddies.sort((a, b) -> daysOf.get(a) - daysOf.get(b));
                JSONObject result = new JSONObject();
                for (String[] g : groups) {
                    JSONArray content = new JSONArray();
                    for (JSONObject b : buddies) {
                        int days = daysOf.get(b);
                        if (days >= Integer.parseInt(g[2]) && days <= Integer.parseInt(g[3])) {
                            content.put(withDays(new JSONObject().put("type", "birthday").put("uuid", b.optString("uuid")).put("name", b.optString("name"))
                                    .put("gender", b.optInt("gender")).put("avatar", b.optString("avatar")), b, days));
                        }
                    }
                    if (g[0].equals("future")) {
                        int size = (int) toLong(params.get("size"));
                        int from = (int) toLong(params.get("from")) * size;
                        JSONArray page = new JSONArray();
                        for (int i = from; i < Math.min(from + size, content.length()); i++) {
                            page.put(content.get(i));
                        }
                        content = page;
                    }
                    if (content.length() > 0) {
                        result.put(g[0], new JSONObject().put("label", g[1]).put("content", content));
                    }
                }
                return ok(result);
            }
            case "search_buddy": {
                // The caller's buddies found by the keyword, each with the day fields of its next birthday (BuddySearchParser).
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject b : list("buddies", params, uid)) {
                    int days = daysToBirthday(b);
                    found.add(days < 0 ? copyOf(b) : withDays(copyOf(b), b, days));
                }
                return ok(shapeList("list:items", found, "buddies"));
            }
            case "backup": {
                // The caller's saved birthdays in the backup form (BackupParser) that the app restores into its local table,
                // each under the local id it was uploaded with (an anniversary's src names its contact by it), else its own id.
                if (!users.containsKey(uid)) {
                    return error(400, "请先登录");
                }
                JSONArray birthdays = new JSONArray();
                for (JSONObject b : items("buddies")) {
                    if (b.optString("owner").equals(uid)) {
                        birthdays.put(copyOf(b).put("localid", b.optLong("localid") != 0 ? b.optLong("localid") : b.optLong("id")));
                    }
                }
                return ok(new JSONObject().put("backup_time", System.currentTimeMillis() / 1000).put("birthdays", birthdays));
            }
            case "delete_buddies": {
                // Deleted buddies go to the recycle bin (get_recycle_birthdays, in the backup form), from which
                // delete_recycle_birthdays takes them out for good or after a restore.
                List<JSONObject> deleted = targets("buddies", params, uid);
                items("buddies").removeAll(deleted);
                for (JSONObject b : deleted) {
                    items("recycle_birthdays").add(0, copyOf(b).put("localid", b.optLong("id")).put("del_on", new java.sql.Timestamp(System.currentTimeMillis()).toString()));
                }
                return ok(success(new JSONObject()));
            }
            case "import_pages": {
                // 推荐's "想知道" (PageLoader) asks which of the friends it sends are users here, by phone: each match under
                // the friend's local id with that user's birthday (UserBirthdayMapParser). Nothing is stored.
                JSONArray pages = new JSONArray(params.getOrDefault("pages", "[]"));
                JSONObject matches = new JSONObject();
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject page = pages.getJSONObject(i);
                    JSONObject user = userBy("phone", page.optString("phone"));
                    if (user != null) {
                        matches.put(page.optString("localid"), new JSONObject().put("avatar", user.optString("avatar"))
                                .put("gender", user.optInt("gender")).put("birthdays", new JSONArray()
                                        .put(new JSONObject(user, new String[]{"birth_y", "birth_m", "birth_d", "birth_is_lunar"}))));
                    }
                }
                return ok(matches);
            }
            case "upload_birthdays": {
                // The address book uploaded by 推荐 (DataSyncer): its contacts with a birthday are found birthdays
                // (get_birthday_list), one per name and phone, not friends until the user adds them.
                JSONArray uploaded = new JSONArray(params.getOrDefault("pending_list", "[]"));
                for (int i = 0; i < uploaded.length(); i++) {
                    JSONObject c = uploaded.getJSONObject(i);
                    boolean known = c.optInt("birth_m") == 0;
                    for (JSONObject f : items("found_birthdays")) {
                        known |= f.optString("owner").equals(uid) && f.optString("name").equals(c.optString("name"))
                                && f.optString("phone").equals(c.optString("phone"));
                    }
                    if (!known) {
                        addOne("found_birthdays", Collections.<String, String>emptyMap(), c, uid);
                    }
                }
                return ok(success(new JSONObject()));
            }
            case "alarm_events": {
                // The reminder upload (upload_birthday_items): not a friend to save, but the caller's reminder events
                // (ItemsParser), one for the next birthday of each friend it holds and of each uploaded one it doesn't hold
                // yet, at the reminder time of the settings sent along (alertTime, seconds after midnight).
                JSONObject settings = new JSONObject(params.getOrDefault("settings", "{}"));
                List<JSONObject> birthdays = new ArrayList<>();
                for (JSONObject b : items("buddies")) {
                    if (b.optString("owner").equals(uid)) {
                        birthdays.add(b);
                    }
                }
                JSONArray uploaded = new JSONArray(params.getOrDefault("list", "[]"));
                for (int i = 0; i < uploaded.length(); i++) {
                    birthdays.add(uploaded.getJSONObject(i));
                }
                Map<String, JSONObject> events = new LinkedHashMap<>();
                for (JSONObject b : birthdays) {
                    int days = daysToBirthday(b);
                    java.time.LocalDate day = java.time.LocalDate.now().plusDays(days);
                    String id = b.optString("name") + "|" + b.optInt("birth_is_lunar") + "|" + b.optInt("birth_m") + "|" + b.optInt("birth_d") + "|" + day;
                    if (days >= 0 && !events.containsKey(id)) {
                        events.put(id, new JSONObject().put("id", id).put("title", b.optString("name") + "的生日").put("name", b.optString("name"))
                                .put("sub_title", days == 0 ? "今天" : days + "天后").put("cate", "birth").put("sound", 1).put("vibrate", settings.optInt("vibrate"))
                                .put("timestamp", day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() + settings.optLong("alertTime")));
                    }
                }
                return ok(new JSONObject().put("items", new JSONArray(events.values())));
            }
            case "buddy_countdown": {
                // The countdown card of one buddy (BuddyCountdownParser): days to the next birthday, its date and weekday.
                JSONObject buddy = find("buddies", params, uid);
                JSONArray cards = new JSONArray();
                int days = buddy != null ? daysToBirthday(buddy) : -1;
                if (days >= 0) {
                    java.time.LocalDate next = java.time.LocalDate.now().plusDays(days);
                    cards.put(new JSONObject().put("title", "距离" + buddy.optString("name") + "的生日").put("days", days)
                            .put("unit", "天").put("color", "#F27C8D").put("img", "").put("birth_l", buddy.optInt("birth_is_lunar"))
                            .put("dt", next.toString()).put("weekday", "星期" + "一二三四五六日".charAt(next.getDayOfWeek().getValue() - 1)));
                }
                return ok(new JSONObject().put("items", cards));
            }
            case "wish_list": {
                // The caller's saved birthdays named by person_ids (WishPersonListParser): whom a birthday wish can be booked for.
                JSONArray items = new JSONArray();
                for (JSONObject b : targets("buddies", params, uid)) {
                    items.put(new JSONObject().put("union_id", b.optString("uuid")).put("name", b.optString("name")).put("phone", b.optString("phone"))
                            .put("avatar", b.optString("avatar")).put("gender", b.optInt("gender")).put("birth_y", b.optInt("birth_y"))
                            .put("birth_m", b.optInt("birth_m")).put("birth_d", b.optInt("birth_d")).put("birth_l", b.optInt("birth_is_lunar"))
                            .put("birth_label", birthLabel(b))
                            .put("days", daysToBirthday(b)));
                }
                return ok(new JSONObject().put("items", items));
            }
            case "wish_blessing":
            case "wish_moment_detail": {
                // A birthday page (BlessingListParser, MakeCardParser): the blessings sent to the birthday person (public ones, or
                // the caller's own, or all to the person himself), newest first, and his card from his account.
                JSONObject person = users.get(params.get("target_uid"));
                if (person == null) {
                    return error(400, "内容不存在");
                }
                boolean self = uid.equals(person.optString("uid"));
                JSONArray items = new JSONArray();
                JSONArray moments = new JSONArray();
                for (JSONObject w : items("wishes")) {
                    if (!w.optString("target_uid").equals(person.optString("uid")) || !(self || w.optInt("is_wish_public") == 1 || w.optString("owner").equals(uid))) {
                        continue;
                    }
                    JSONObject from = users.containsKey(w.optString("owner")) ? users.get(w.optString("owner")) : new JSONObject();
                    items.put(new JSONObject().put("id", w.optInt("id")).put("type", w.optInt("end")).put("title", w.optString("start_label"))
                            .put("content", w.optString("end_label")));
                    moments.put(new JSONObject().put("type", 1).put("blessing_title", w.optString("start_label")).put("blessing_content", w.optString("end_label"))
                            .put("nickname", from.optString("nickname")).put("avatar", from.optString("avatar")));
                }
                if (name.equals("wish_blessing")) {
                    return ok(new JSONObject().put("items", items));
                }
                int days = daysToBirthday(person);
                JSONObject info = new JSONObject().put("avatar", person.optString("avatar")).put("nickname", person.optString("nickname"))
                        .put("astro", person.optString("astro_name")).put("day_label", days == 0 ? "今天生日" : days + "天后生日")
                        .put("wish_msg", "已收到" + moments.length() + "份祝福").put("uuid", person.optString("uid")).put("phone", person.optString("phone"))
                        .put("is_today_birthday", days == 0 ? 1 : 0).put("is_shou_xing", self ? 1 : 0);
                return ok(new JSONObject().put("userInfo", info).put("momentList", moments));
            }
            case "wiki": {
                // The birthday wiki of a day (BirthInfoParser): the day and the text of its star sign (data.json's "astros").
                int m = (int) toLong(params.get("month"));
                int d = (int) toLong(params.get("day"));
                JSONObject astro = copyOf(astroOf(m, d));
                astro.remove("personality");
                return ok(astro.put("birth_title", m + "月" + d + "日" + astro.optString("astro_name")));
            }
            case "personality": {
                // The personality of a birth date (AstroParser): the traits of its star sign, a lunar date through its solar date.
                int y = (int) toLong(params.get("year"));
                int m = (int) toLong(params.get("month"));
                int d = (int) toLong(params.get("day"));
                if ("1".equals(params.get("calendar_type"))) {
                    com.talnedor.tlpzbw.calendar.SolarDate solar = new com.talnedor.tlpzbw.calendar.LunarDate(y > 0 ? y : 2000, m, d).toSolar();
                    if (solar == null) {
                        return error(400, "日期不正确");
                    }
                    m = solar.getMonth();
                    d = solar.getDay();
                }
                JSONObject astro = astroOf(m, d);
                JSONArray words = astro.getJSONArray("personality");
                JSONArray detail = new JSONArray();
                for (int i = 0; i < words.length(); i++) {
                    detail.put(new JSONObject().put("id", i + 1).put("personality", words.getString(i)));
                }
                return ok(new JSONObject().put("data", new JSONObject().put("record", "").put("astro_name", astro.optString("astro_name"))
                        .put("character", astro.optString("birth_desc")).put("detail", detail)));
            }
            case "relation": {
                // The numerology between the user and a contact (FateResultParser): the nayin of each one's birth year, and how the
                // contact's element bears on the user's (generates, matches, is overcome by, is generated by, or overcomes it).
                JSONObject me = new JSONObject(params.get("user"));
                JSONObject other = new JSONObject(params.get("contact"));
                if (me.optInt("birth_y") <= 0 || other.optInt("birth_y") <= 0) {
                    return error(400, "需要出生年份");
                }
                JSONObject mine = nayinOf(me.optInt("birth_y"));
                JSONObject theirs = nayinOf(other.optInt("birth_y"));
                JSONObject myElement = elementOf(mine.optString("element"));
                JSONObject theirElement = elementOf(theirs.optString("element"));
                String e = myElement.optString("element");
                String relation = e.equals(theirElement.optString("element")) ? "比和" : e.equals(theirElement.optString("generates")) ? "生我"
                        : e.equals(theirElement.optString("overcomes")) ? "克我" : theirElement.optString("element").equals(myElement.optString("generates"))
                        ? "我生" : "我克";
                JSONObject result = new JSONObject();
                for (JSONObject r : items("fate_relations")) {
                    if (r.optString("relation").equals(relation)) {
                        copy(r, result);
                    }
                }
                result.remove("relation");
                return ok(result.put("user", new JSONObject().put("fate", mine.optString("name")).put("fateDesc", myElement.optString("fateDesc")))
                        .put("partner", new JSONObject().put("fate", theirs.optString("name")).put("fateDesc", theirElement.optString("fateDesc"))));
            }
            case "zodiac_match": {
                // 生肖配对 (ShengxiaoActivity): the zodiac_matches row of how the two picked animals (type 0 鼠 .. 11 猪) stand to each other.
                int a = new JSONObject(params.get("self_info")).optInt("type");
                int b = new JSONObject(params.get("partner_info")).optInt("type");
                return ok(relationRow("zodiac_matches", zodiacRelation(a, b)));
            }
            case "astro_match": {
                // 星座配对 (XingZuoActivity, type 0 白羊 .. 11 双鱼): the astro_matches row of the two signs' elements (火土风水 in turn):
                // the same element, fire with air or earth with water, or elements at odds.
                int a = new JSONObject(params.get("first_profile")).optInt("type") % 4;
                int b = new JSONObject(params.get("second_profile")).optInt("type") % 4;
                return ok(relationRow("astro_matches", a == b ? "同象" : a % 2 == b % 2 ? "互补" : "相异"));
            }
            case "new_year_fortune": {
                // This year's fortune of the user (NewYearLuckyDetailActivity, NewYearFortuneParser): the new_year_fortunes row of how the
                // animal of the user's birth year stands to the animal of this year.
                JSONObject user = users.get(uid);
                if (user == null || user.optInt("birth_y") <= 0) {
                    return error(400, "请先设置出生年份");
                }
                int year = java.time.LocalDate.now().getYear();
                int animal = Math.floorMod(user.optInt("birth_y") - 4, 12);
                JSONObject fortune = relationRow("new_year_fortunes", zodiacRelation(animal, Math.floorMod(year - 4, 12)));
                return ok(new JSONObject().put("data", fortune.put("year", year).put("name", user.optString("nickname")).put("avatar", user.optString("avatar"))
                        .put("title", "属" + "鼠牛虎兔龙蛇马羊猴鸡狗猪".charAt(animal) + " " + year + "年" + fortune.optString("title"))));
            }
            case "festivals": {
                // The festivals of data.json by the days to their next date from today (FestivalMomentListParser), each with its detail link.
                JSONArray items = new JSONArray();
                List<JSONObject> festivals = new ArrayList<>();
                for (JSONObject f : items("festival_moments")) {
                    JSONObject row = copyOf(f);
                    int days = daysTo(f.optInt("month"), f.optInt("day"), f.optInt("is_lunar") == 1);
                    JSONObject detail = new JSONObject().put("days", days).put("label", f.optString("name")).put("dayLabel", f.optString("dayLabel"));
                    festivals.add(row.put("days", days).put("uri", "interlocution://festivaldetail?intent=" + java.net.URLEncoder.encode(detail.toString(), StandardCharsets.UTF_8)));
                }
                festivals.sort((a, b) -> a.optInt("days") - b.optInt("days"));
                for (JSONObject f : festivals) {
                    items.put(f);
                }
                return ok(new JSONObject().put("items", items));
            }
            case "me": {
                // The caller's own record in the buddy form (BuddyParser): the account overlaid with the profile it saved. An update
                // (json_object) saves its fields first; its uuid names the birthday page's person, answered back as shouXing.
                JSONObject user = users.get(uid);
                if (user == null) {
                    return error(400, "请先登录");
                }
                JSONObject change = new JSONObject(params.containsKey("json_object") ? params.get("json_object") : "{}");
                String person = (String) change.remove("uuid");
                copy(change, userDoc("profile", uid));
                JSONObject buddy = copyOf(user);
                buddy.remove("password");
                copy(userDoc("profile", uid), buddy);
                return ok(new JSONObject().put("buddy", buddy.put("uuid", "me" + uid).put("birth_l", buddy.optInt("birth_is_lunar"))
                        .put("shouXing", users.containsKey(person) ? person : uid)));
            }
            case "user_profile": {
                // The caller's public profile under "me" (MyProfileParser): the account overlaid with the profile saved. An update
                // sends the profile as "person" (BirthdayApi's person JSON); its fields are saved into the profile.
                JSONObject user = users.get(uid);
                if (user == null) {
                    return error(401, "请先登录");
                }
                if (params.containsKey("person")) {
                    JSONObject person = new JSONObject(params.get("person"));
                    person.remove("uuid");
                    copy(person, userDoc("profile", uid));
                    return ok(success(new JSONObject()));
                }
                JSONObject me = copyOf(user);
                me.remove("password");
                copy(userDoc("profile", uid), me);
                return ok(new JSONObject().put("me", me.put("uuid", "me" + uid).put("birth_l", me.optInt("birth_is_lunar"))));
            }
            case "update_current_user":
            case "update_profile": {
                // The completed profile (user_profile, BirthdayApi's person JSON) is saved, and its gender and birthday go on the user,
                // which the login answer is built from (the name is put there by update_nickname; the JSON's is the one read before),
                // with the star sign of that birthday (a lunar one through its solar date). update_current_user sends the user saved
                // on the phone (修改资料, the sign-ins) as fields, and its name goes on the user too.
                JSONObject user = users.get(uid);
                if (user == null) {
                    return error(401, "请先登录");
                }
                JSONObject person = name.equals("update_profile") ? new JSONObject(params.getOrDefault("user_profile", "{}")) : new JSONObject(params);
                person.remove("uuid");
                copy(person, userDoc("profile", uid));
                if (name.equals("update_current_user")) {
                    user.put("name", person.optString("name"));
                }
                for (String key : new String[]{"gender", "birth_y", "birth_m", "birth_d", "birth_is_lunar"}) {
                    if (person.has(key)) {
                        user.put(key, person.get(key));
                    }
                }
                int m = user.optInt("birth_m");
                int d = user.optInt("birth_d");
                if (user.optInt("birth_is_lunar") == 1) {
                    com.talnedor.tlpzbw.calendar.SolarDate solar = new com.talnedor.tlpzbw.calendar.LunarDate(user.optInt("birth_y"), m, d).toSolar();
                    m = solar == null ? 0 : solar.getMonth();
                    d = solar == null ? 0 : solar.getDay();
                }
                if (m > 0 && d > 0) {
                    user.put("astro_name", astroOf(m, d).optString("astro_name"));
                }
                return ok(success(new JSONObject()));
            }
            case "validate_nickname":
            case "update_nickname": {
                // A nickname another user already has can't be taken; update saves a free one (status "1" saved, "0" not).
                String nick = first(params, "page_url", "name");
                JSONObject other = userBy("nickname", nick);
                boolean taken = nick == null || nick.trim().isEmpty() || (other != null && !other.optString("uid").equals(uid));
                if (name.equals("validate_nickname")) {
                    return taken ? error(400, "该昵称已被使用") : ok(new JSONObject().put("status", "1").put("msg", ""));
                }
                if (taken || !users.containsKey(uid)) {
                    return ok(new JSONObject().put("status", "0").put("msg", "该昵称已被使用，请换一个").put("last_time", ""));
                }
                users.get(uid).put("nickname", nick).put("name", nick);
                return ok(new JSONObject().put("status", "1").put("msg", "").put("last_time", ""));
            }
            case "verify_phone": {
                // Binds the phone to the caller once the code sent to it is given back (change_phone sends it as verify_code).
                String[] entry = codes.get(params.get("ticket"));
                if (entry == null || !entry[0].equals(params.get("phone")) || !entry[1].equals(first(params, "code", "verify_code"))) {
                    return error(400, "验证码错误");
                }
                JSONObject other = userBy("phone", params.get("phone"));
                if (other != null && !other.optString("uid").equals(uid)) {
                    return error(409, "该手机号已绑定其他账号");
                }
                if (users.containsKey(uid)) {
                    users.get(uid).put("phone", params.get("phone")).put("phone_verified", 1);
                }
                return ok(success(new JSONObject()));
            }
            case "verify_email": {
                // The mail goes to the address given (or, given the account token, to the account's); a new address is bound unverified.
                String address = params.getOrDefault("token", "");
                JSONObject user = users.get(uid);
                if (user != null && address.contains("@")) {
                    user.put("email", address).put("email_verified", 0);
                }
                return ok(success(copyOf(addOne("verify_email", Collections.<String, String>emptyMap(),
                        new JSONObject().put("email", user != null ? user.optString("email") : address), uid))));
            }
            case "tab_config": {
                // Only the activity tab is configured, open from an hour ago to a day ahead (seconds).
                long now = System.currentTimeMillis() / 1000;
                String picture = getBaseUrl() + "/files/tab_activity.png";
                return ok(new JSONObject().put("messageTab", new JSONObject().put("iconUrl", picture).put("imageUrl", picture)
                        .put("linkUrl", "https://m.app.example/activity/tab.html").put("startTime", now - 3600).put("endTime", now + 86400)));
            }
            case "certify": {
                // A well-formed name and ID number are taken for the caller; the reply names the result page the app opens, which certifies.
                if (!users.containsKey(uid)) {
                    return error(401, "请先登录");
                }
                String id = params.getOrDefault("id_number", "");
                if (params.getOrDefault("name", "").isEmpty() || !id.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
                    return error(403, "姓名与身份证号不一致");
                }
                userDoc("certify", uid).put("name", params.get("name")).put("id_number", id);
                return ok(success(new JSONObject().put("url", getBaseUrl() + "/certify/result?uid=" + uid)));
            }
            case "certify_result": {
                // The result page: the name and ID number taken certify the user named, and the page hands the result (the name,
                // the gender by the ID number's sex digit, odd 1 male, even 0) to the app through the web bridge's closeWeb.
                JSONObject taken = docs.get("certify|" + params.get("uid"));
                JSONObject result = new JSONObject().put("resultCode", 0).put("errorMsg", "没有待认证的信息");
                if (taken != null && taken.has("id_number")) {
                    String id = taken.getString("id_number");
                    taken.put("certify_state", "1");
                    result = new JSONObject().put("resultCode", 1).put("info", new JSONObject().put("name", taken.optString("name"))
                            .put("gender", (id.charAt(id.length() == 18 ? 16 : 14) - '0') % 2));
                }
                String html = "<html><body><p>" + (result.optInt("resultCode") == 1 ? "认证成功" : result.optString("errorMsg")) + "</p><script>"
                        + "oiwvjsbridge.closeWeb(encodeURIComponent(JSON.stringify({\"key\": \"certify\", \"params\": {\"IdCardCertify\": " + result + "}})));"
                        + "</script></body></html>";
                return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
            case "change_password":
            case "reset_password": {
                JSONObject user = name.equals("reset_password") ? userBy("phone", params.get("phone_input")) : users.get(uid);
                if (user == null) {
                    return error(400, "用户不存在");
                }
                String[] entry = codes.get(params.get("ticket"));
                if (name.equals("reset_password") && (entry == null || !entry[0].equals(params.get("phone_input"))
                        || !entry[1].equals(params.get("code_input")))) {
                    return error(400, "验证码错误");
                }
                // a password already set is changed only with it given as the old one
                if (name.equals("change_password") && user.has("password") && !user.optString("password").equals(params.get("old_password_input"))) {
                    return error(400, "原密码错误");
                }
                user.put("password", first(params, "new_password_input", "password"));
                return ok(success(new JSONObject()));
            }
            case "user_status": {
                // The caller's account state of the kind asked (type "password": 1 once a password is set).
                JSONObject user = users.get(uid);
                return ok(new JSONObject().put("status", user != null && !user.optString(params.getOrDefault("type", "password")).isEmpty() ? 1 : 0));
            }
            case "wx_status": {
                // Whether the caller has bound WeChat (sns type 5), as the bind stored it.
                JSONObject user = users.get(uid);
                boolean bound = user != null && user.has("sns_id") && user.optString("sns_type").equals("5");
                return ok(new JSONObject().put("binding", bound ? 1 : 0));
            }
            case "connect_sns": {
                String snsId = first(params, "open_id", "third_party_id");
                JSONObject other = userBy("sns_id", snsId);
                boolean force = "1".equals(first(params, "force", "cover", "update"));
                if (other != null && !other.optString("uid").equals(uid) && !force) {
                    return error(409, "该账号已绑定其他用户");
                }
                if (other != null) {
                    other.remove("sns_id");
                }
                JSONObject user = users.get(uid);
                if (user != null) {
                    user.put("sns_id", snsId).put("sns_type", first(params, "type", "sns_type"));
                }
                return ok(success(new JSONObject()));
            }
            case "disconnect_sns": {
                JSONObject user = users.get(uid);
                if (user != null) {
                    user.remove("sns_id");
                }
                return ok(success(new JSONObject()));
            }
            case "brapi_token": {
                JSONObject user = users.get(uid);
                if (user != null && user.optInt("migrated", 1) == 0) {
                    return error(433, "请先迁移生日数据");
                }
                String token = "b" + Long.toHexString(random.nextLong());
                brapiTokens.put(token, uid);
                return ok(new JSONObject().put("token", token).put("profileRepoUuid", "repo-" + uid)
                        .put("expireAt", System.currentTimeMillis() + 24L * 3600 * 1000).put("status", "0"));
            }
            case "migrate": {
                JSONObject user = users.get(uid);
                if (user != null) {
                    user.put("migrated", 1);
                }
                return ok(new JSONObject().put("status", "success"));
            }
            case "upload_token":
                return ok(new JSONObject().put("upload_token", "up" + Long.toHexString(random.nextLong()))
                        .put("expires", System.currentTimeMillis() / 1000 + 3600).put("action", getBaseUrl() + "/upload/put"));
            case "im_accid":
            {
                String who = first(params, "peer_account", "uid", "who");
                return ok(new JSONObject().put("accid", "acc" + (who == null || who.isEmpty() ? uid : who)));
            }
            case "im_token":
                return ok(new JSONObject().put("accid", "acc" + uid).put("token", "nim" + Long.toHexString(random.nextLong())));
            case "netease_user": {
                // The other side of a chat, named by IM account ("acc" + uid, a bare uid, or the tarot service's accid): a companion
                // with their call price and tags; in an order chat (order_id) the caller's order with them, its state and time left.
                JSONObject service = docs.get("tarot_service");
                String account = params.getOrDefault("account", "");
                String who = account.equals(service.optString("accid")) ? service.optString("uid") : account.replaceFirst("^acc", "");
                JSONObject found = who.equals(service.optString("uid")) ? service : users.get(who);
                JSONObject identities = new JSONObject();
                for (JSONObject m : items("masters")) {
                    if (m.optString("uid").equals(who)) {
                        found = m;
                        identities.put("chat", new JSONObject().put("status", m.optInt("status")).put("price", m.optInt("price")).put("tags", m.optJSONArray("keywords")));
                    }
                }
                if (found == null) {
                    return error(400, "用户不存在");
                }
                JSONObject order = params.getOrDefault("order_id", "").isEmpty() ? null : find("divination_orders", params, uid);
                if (order != null && order.optJSONObject("master").optString("user_id").equals(who)) {
                    // paid (1) and under way (2) are one state in the chat; the service runs a day from the order (the seeded one has no time)
                    int status = order.optInt("status") == 1 ? 2 : order.optInt("status");
                    long left = order.has("add_time") ? order.optLong("add_time") + 86400 - System.currentTimeMillis() / 1000 : 86400;
                    identities.put("divination", new JSONObject().put("ser_name", order.optString("ser_name")).put("order_id", order.optString("order_id"))
                            .put("status", status).put("end_time", Math.max(left, 1)).put("msg", status == 0 ? "订单还未支付" : "")
                            .put("is_mark", order.optInt("status") == 4 || order.has("quality") ? 1 : 0));
                }
                return ok(new JSONObject().put("user", new JSONObject().put("id", (int) toLong(who)).put("status", 0).put("avatar", found.optString("avatar"))
                        .put("nickname", found.optString("nickname")).put("identities", identities)));
            }
            case "follow":
            case "unfollow": {
                String target = params.get("uid");
                JSONObject found = null;
                for (JSONObject f : items("follows")) {
                    if (f.optString("owner").equals(uid) && f.optString("target").equals(target)) {
                        found = f;
                    }
                }
                // followUser switches the state; unfollowUser and cancelFollowUser only end it.
                if (found != null) {
                    items("follows").remove(found);
                } else if (name.equals("follow")) {
                    JSONObject f = new JSONObject().put("owner", uid).put("target", target).put("id", target).put("is_follow", 1);
                    JSONObject user = users.get(target);
                    if (user != null) {
                        f.put("nickname", user.optString("name")).put("avatar", user.optString("avatar"));
                    }
                    for (JSONObject m : items("masters")) {
                        if (m.optString("uid").equals(target)) {
                            f.put("uid", m.optInt("uid")).put("nickname", m.optString("nickname")).put("avatar", m.optString("avatar"))
                                    .put("price", m.optInt("price")).put("introduce", m.optString("introduce"));
                        }
                    }
                    items("follows").add(0, f);
                }
                return ok(new JSONObject().put("status", "0").put("message", found == null && name.equals("follow") ? "关注成功" : "已取消关注"));
            }
            case "feedback": {
                // The text sent becomes a message of the user's feedback thread, with the keys the message readers use.
                JSONObject message = new JSONObject().put("content", params.get("text")).put("type", "feedback").put("is_response", 0);
                return ok(success(copyOf(addOne("feedbacks", params, message, uid))));
            }
            case "mark_system_read": {
                // Deleting system messages: the ids given are removed, empty ids remove all the caller's.
                List<JSONObject> gone = params.getOrDefault("ids", "").isEmpty()
                        ? list("system_messages", Collections.<String, String>emptyMap(), uid) : targets("system_messages", params, uid);
                items("system_messages").removeAll(gone);
                return ok(success(new JSONObject()));
            }
            case "system_messages":
                // Reading the system messages: none of them is unread for the caller any more (message_box counts from here).
                userDoc("system_read", uid).put("add_time", System.currentTimeMillis() / 1000);
                return ok(shapeList("array", list("system_messages", params, uid), "system_messages"));
            case "message_box": {
                // The message box's system row (thread 1000) counts the caller's system messages that came after they last read them.
                int unread = 0;
                for (JSONObject m : list("system_messages", Collections.<String, String>emptyMap(), uid)) {
                    unread += m.optLong("add_time") > doc("system_read", uid).optLong("add_time") ? 1 : 0;
                }
                JSONArray rows = new JSONArray();
                for (JSONObject row : list("message_box", params, uid)) {
                    rows.put(row.optInt("thread_id") == 1000 ? copyOf(row).put("unread_cnt", unread) : row);
                }
                return ok(rows);
            }
            case "pay_wallet": {
                JSONObject wallet = doc("wallet", uid);
                String password = params.get("password");
                if (wallet.optInt("hasPayPassword") != 1 && password != null) {
                    return error(431, "请先设置支付密码");
                }
                if (password != null && !password.equals(userDoc("wallet", uid).optString("payPassword"))) {
                    return error(432, "支付密码错误");
                }
                // A master divination order named by the request is paid from the balance (yuan; the order's pay_price is in fen).
                JSONObject divination = find("divination_orders", params, uid);
                if (divination != null && divination.optInt("status") == 0) {
                    userDoc("wallet", uid).put("balance", wallet.optDouble("balance", 0) - divination.optInt("pay_price") / 100.0);
                    divination.put("status", 1);
                    if (divination.has("coupon")) {
                        // its coupon is used: 已使用 (type 1), and no longer offered to an order (disable)
                        find("coupons", Map.of("id", divination.getJSONObject("coupon").optString("id")), uid).put("type", 1).put("disable", 1);
                    }
                    walletRecord(uid, "占卜订单", divination.optString("ser_name"), -divination.optInt("pay_price") / 100.0);
                }
                // An answer's audio whose pay order (a + its id, as the 429 names it) this is becomes the user's to hear.
                for (JSONObject audio : items("audios")) {
                    if (("a" + audio.optString("id")).equals(params.get("order_id"))) {
                        userDoc("wallet", uid).put("balance", wallet.optDouble("balance", 0) - audio.optInt("price") / 100.0);
                        userDoc("paid_audios", uid).put(audio.optString("id"), 1);
                        walletRecord(uid, "语音解答", audio.optString("name"), -audio.optInt("price") / 100.0);
                    }
                }
                // A gift, question or shop order named by the request is paid from the balance (yuan; a question's price is in fen);
                // a paid gift (status 5) counts towards its receiver's contribution list, a paid question (status 5) shows.
                JSONObject order = find("orders", params, uid);
                boolean question = order != null && order.has("post_id");
                boolean unpaid = order != null && (order.has("gift_id") ? order.optInt("status") == 0 : question ? "unpaid".equals(order.optString("status"))
                        : "待付款".equals(order.optString("orderStatus")));
                double cost = question ? order.optDouble("price") / 100 : order != null ? order.optDouble("totalFeeValue") : 0;
                if (unpaid) {
                    if (cost > wallet.optDouble("balance", 0)) {
                        return error(433, "余额不足");
                    }
                    userDoc("wallet", uid).put("balance", wallet.optDouble("balance", 0) - cost);
                    if (question || order.has("gift_id")) {
                        order.put("status", 5);
                    }
                    order.put("orderStatus", "已支付").put("paid_time", System.currentTimeMillis() / 1000).put("clientAction", new JSONArray());
                    walletRecord(uid, question ? "提问" : "订单支付", "订单" + order.optString("order_id"), -cost);
                }
                return ok(success(new JSONObject()));
            }
            case "gift_order": {
                // An unpaid order for the gift and count chosen (the gift's cost is in fen, the order's totalFeeValue in yuan), to be paid by the sender.
                if (!users.containsKey(uid)) {
                    return error(401, "请先登录");
                }
                JSONObject gift = null;
                for (JSONObject item : items("gifts")) {
                    if (item.optString("id").equals(params.get("gift_id"))) {
                        gift = item;
                    }
                }
                long count = toLong(params.get("gift_count"));
                if (gift == null || count <= 0) {
                    return error(400, "礼物不存在");
                }
                double value = gift.optInt("cost") * count / 100.0;
                JSONObject order = addOne("orders", params, new JSONObject().put("status", 0).put("orderStatus", "待付款")
                        .put("totalFee", String.valueOf(value)).put("totalFeeValue", value)
                        .put("goods", new JSONArray().put(new JSONObject().put("id", gift.optInt("id")).put("title", gift.optString("name"))
                                .put("img", gift.optString("img")).put("cnt", count).put("price", gift.optInt("cost")))), uid);
                return ok(success(copyOf(order)));
            }
            case "contribution_list": {
                // The paid gift orders to the uid asked for, summed by sender (fen) and ranked: this week's, this month's and all.
                java.time.LocalDate today = java.time.LocalDate.now();
                java.time.ZoneId zone = java.time.ZoneId.systemDefault();
                String[] sections = {"week", "month", "total"};
                long[] since = {today.with(java.time.DayOfWeek.MONDAY).atStartOfDay(zone).toEpochSecond(), today.withDayOfMonth(1).atStartOfDay(zone).toEpochSecond(), 0};
                JSONObject result = new JSONObject();
                for (int s = 0; s < sections.length; s++) {
                    Map<String, Long> sums = new LinkedHashMap<>();
                    for (JSONObject order : items("orders")) {
                        if (order.has("gift_id") && order.optInt("status") == 5 && order.optString("to_user_id").equals(params.get("uid"))
                                && order.optLong("paid_time") >= since[s]) {
                            sums.merge(order.optString("owner"), Math.round(order.optDouble("totalFeeValue") * 100), Long::sum);
                        }
                    }
                    List<Map.Entry<String, Long>> ranked = new ArrayList<>(sums.entrySet());
                    ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                    JSONArray rows = new JSONArray();
                    for (Map.Entry<String, Long> e : ranked) {
                        JSONObject sender = users.containsKey(e.getKey()) ? users.get(e.getKey()) : new JSONObject();
                        rows.put(new JSONObject().put("rank", rows.length() + 1).put("nickname", sender.optString("nickname")).put("avatar", sender.optString("avatar"))
                                .put("contribution_value", e.getValue()).put("change", 0)
                                .put("uri", "interlocution://homepage?intent=" + java.net.URLEncoder.encode(new JSONObject().put("uid", e.getKey()).toString(), StandardCharsets.UTF_8)));
                    }
                    result.put(sections[s], new JSONObject().put("items", rows));
                }
                return ok(result);
            }
            case "pay_config": {
                // The pay channels of the scene (pay_config|SCENE in data.json) or the shared ones; a wallet row carries the balance in fen.
                JSONObject config = copyOf(docs.containsKey("pay_config|" + params.get("scene")) ? docs.get("pay_config|" + params.get("scene")) : doc("pay_config", uid));
                JSONArray channels = config.optJSONArray("items");
                for (int i = 0; channels != null && i < channels.length(); i++) {
                    if (channels.getJSONObject(i).optInt("payType") == 28) {
                        channels.getJSONObject(i).put("amount", Math.round(doc("wallet", uid).optDouble("balance", 0) * 100));
                    }
                }
                return ok(config);
            }
            case "divination_order": {
                // An unpaid order (status 0) for the master's service whose id the request names (sent as master_uid), less the coupon chosen
                // if it is the caller's and unused.
                JSONObject master = null;
                JSONObject service = null;
                for (JSONObject m : items("masters")) {
                    JSONArray services = m.optJSONArray("services");
                    for (int i = 0; services != null && i < services.length(); i++) {
                        if (services.getJSONObject(i).optString("id").equals(params.get("master_uid"))) {
                            master = m;
                            service = services.getJSONObject(i);
                        }
                    }
                }
                if (service == null) {
                    return error(400, "服务项目不存在");
                }
                int price = service.optInt("price");
                JSONObject owner = new JSONObject().put("user_id", master.optString("uid")).put("accid", "acc" + master.optString("uid"))
                        .put("nickname", master.optString("nickname")).put("avatar", master.optString("avatar"));
                JSONObject order = new JSONObject().put("source", params.getOrDefault("source", "")).put("ser_name", service.optString("name"))
                        .put("price", price).put("pay_price", price).put("status", 0).put("master", owner).put("user", owner)
                        .put("accid", owner.getString("accid")).put("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                for (JSONObject coupon : list("coupons", Collections.<String, String>emptyMap(), uid)) {
                    if (coupon.optString("id").equals(params.get("coupon_id")) && coupon.optInt("type") == 0) {
                        order.put("coupon", new JSONObject().put("id", coupon.optInt("id")).put("name", coupon.optString("name")).put("value", coupon.optInt("value")))
                                .put("pay_price", Math.max(price - coupon.optInt("value"), 0));
                    }
                }
                return ok(success(copyOf(addOne("divination_orders", Collections.<String, String>emptyMap(), order, uid))));
            }
            case "my_answers": {
                // The caller's consultations by tab (OrderListParser): "asking" the paid ones still under way (status 1, 2),
                // "finish" the finished ones (3 to rate, 4 rated); page offset of page_size.
                boolean finish = "finish".equals(params.get("keyword"));
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject order : list("divination_orders", Collections.<String, String>emptyMap(), uid)) {
                    int status = order.optInt("status");
                    if (finish ? status >= 3 : status == 1 || status == 2) {
                        mine.add(order);
                    }
                }
                return ok(shapeList("list:items", pageOf(mine, params, "offset"), "divination_orders"));
            }
            case "finish_order":
            case "mark_order": {
                // 结束并评价 finishes the caller's order (status 3, to rate; my_answers lists it as 已完成); a rating is kept on it
                // (rated, status 4) and joins its master's ratings (get_master_marks), its tags named from chat_marking_keywords.
                JSONObject order = find("divination_orders", params, uid);
                if (order == null) {
                    return error(400, "内容不存在");
                }
                if (name.equals("finish_order")) {
                    return ok(success(copyOf(order.put("status", 3))));
                }
                merge(order, params);
                JSONArray tags = new JSONArray();
                for (JSONObject keyword : items("chat_marking_keywords")) {
                    if (order.optString("chat_markings").contains("\"" + keyword.optString("id") + "\"")) {
                        tags.put(keyword.optString("keyword"));
                    }
                }
                JSONObject user = users.get(uid);
                addOne("master_marks", Collections.<String, String>emptyMap(), new JSONObject().put("user_id", order.getJSONObject("master").optString("user_id"))
                        .put("user", new JSONObject().put("id", toLong(uid)).put("nickname", user.optString("nickname")).put("avatar", user.optString("avatar")))
                        .put("keywords", tags).put("mark_time", java.time.LocalDate.now().toString()).put("mark_content", order.optString("content"))
                        .put("service_name", order.optString("ser_name")), uid).remove("owner");    // a rating is public
                return ok(success(copyOf(order.put("status", 4))));
            }
            case "withdraw": {
                // The pre-check and the withdrawal itself: errorNo 0 passes, 1001 refuses, 1005 asks for a pay password.
                JSONObject wallet = doc("wallet", uid);
                double money = Double.parseDouble(params.getOrDefault("money", "0"));
                if (wallet.optInt("hasPayPassword") != 1) {
                    return ok(new JSONObject().put("errorNo", "1005").put("errMsg", "请先设置支付密码"));
                }
                if (money <= 0 || money > wallet.optDouble("balance", 0)) {
                    return ok(new JSONObject().put("errorNo", "1001").put("errMsg", "余额不足"));
                }
                if (path.endsWith("/check_withdraw")) {
                    return ok(new JSONObject().put("errorNo", "0").put("errMsg", ""));
                }
                if (!params.getOrDefault("password", "").equals(userDoc("wallet", uid).optString("payPassword"))) {
                    return ok(new JSONObject().put("errorNo", "1001").put("errMsg", "支付密码错误"));
                }
                userDoc("wallet", uid).put("balance", wallet.optDouble("balance", 0) - money);
                // the code is kept as get_wallet_codes lists it (WalletCodesParser): to be claimed in WeChat within 7 days
                JSONObject cash = addOne("wallet_codes", params, null, uid);
                cash.remove("password");
                cash.put("code", "提现口令" + cash.getInt("id")).put("amount", money).put("enable", 1).put("label", "待领取")
                        .put("expiredAt", java.time.LocalDate.now().plusDays(7) + "前有效");
                walletRecord(uid, "提现", cash.getString("code"), -money);
                return ok(new JSONObject().put("errorNo", "0").put("errMsg", "").put("code", cash.getString("code")));
            }
            case "request_call": {
                // A call is put through when the wallet (yuan) pays at least one minute of the companion's price (fen a minute).
                JSONObject master = null;
                for (JSONObject m : items("masters")) {
                    if (m.optString("uid").equals(params.get("peer_uid"))) {
                        master = m;
                    }
                }
                if (master == null) {
                    return ok(new JSONObject().put("status", 1).put("msg", "陪伴师不存在"));
                }
                int minutes = (int) (doc("wallet", uid).optDouble("balance", 0) * 100 / master.optInt("price", 1));
                JSONArray config = new JSONArray().put(new JSONObject().put("num", 30).put("default", 1)).put(new JSONObject().put("num", 100));
                if (minutes < 1) {
                    return ok(new JSONObject().put("status", 3).put("msg", "余额不足1分钟，请先充值").put("recharge_config", config));
                }
                JSONObject call = addOne("calls", params, null, uid);
                call.put("price", master.optInt("price", 1));
                // wallet_time: the seconds between the app's balance checks (VoiceActivity's billing timer), one charged minute each
                return ok(new JSONObject().put("status", 0).put("channel", "call" + call.getInt("id")).put("token", "rtc" + call.getInt("id"))
                        .put("to_token", "rtcto" + call.getInt("id")).put("wallet_time", 60).put("recharge_config", config));
            }
            case "call_balance": {
                // The caller's call of the channel (request_call's "call" + id). check_call_connected starts its billing; each
                // get_call_balance after (one every wallet_time seconds) takes one minute's price off the wallet and tells what is
                // left: status 0 enough, 2 under 3 minutes, 1 under 1 minute, 3 this minute can't be paid (the call ends).
                JSONObject call = null;
                for (JSONObject c : items("calls")) {
                    if (("call" + c.optInt("id")).equals(params.get("channel_name")) && c.optString("owner").equals(uid)) {
                        call = c;
                    }
                }
                if (call == null) {
                    return ok(new JSONObject().put("status", -1).put("msg", "通话不存在"));
                }
                double balance = doc("wallet", uid).optDouble("balance", 0);
                int price = call.optInt("price", 1);
                if (balance * 100 < price) {
                    return ok(new JSONObject().put("status", 3).put("msg", "余额不足，通话结束"));
                }
                if (path.endsWith("/check_call_connected")) {
                    call.put("connected", 1);
                    return ok(new JSONObject().put("status", 0).put("msg", ""));
                }
                if (call.optInt("connected") == 1) {
                    balance -= price / 100.0;
                    userDoc("wallet", uid).put("balance", balance);
                    call.put("minutes", call.optInt("minutes") + 1);
                }
                int left = (int) (balance * 100 / price);
                int status = left < 1 ? 1 : left < 3 ? 2 : 0;
                return ok(new JSONObject().put("status", status).put("msg", status == 2 ? "余额不足3分钟，请及时充值" : "").put("time", left));
            }
            case "chat_history": {
                // The caller's calls that were put through, newest first: get_chatme_history those they made (the companions who kept
                // them company), get_my_chat_history those made to them as a companion; each with the other side, its length and
                // whether its caller rated it (mark_chat names the call as quan).
                boolean mine = path.endsWith("/get_chatme_history");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : items("calls")) {
                    if (c.optInt("connected") != 1 || !(mine ? c.optString("owner") : c.optString("peer_uid")).equals(uid)) {
                        continue;
                    }
                    String other = mine ? c.optString("peer_uid") : c.optString("owner");
                    JSONObject who = users.containsKey(other) ? users.get(other) : new JSONObject();
                    for (JSONObject m : items("masters")) {
                        who = m.optString("uid").equals(other) ? m : who;
                    }
                    boolean marked = false;
                    for (JSONObject mark : items("chat_marks")) {
                        marked |= mark.optString("quan").equals("call" + c.optInt("id"));
                    }
                    found.add(new JSONObject().put("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(c.optLong("add_time") * 1000)))
                            .put("time_length", c.optInt("minutes") * 60).put("is_mark", marked ? 1 : 0).put("channel", "call" + c.optInt("id"))
                            .put("user", new JSONObject().put("uid", (int) toLong(other)).put("nickname", who.optString("nickname")).put("avatar", who.optString("avatar"))
                                    .put("tags", who.has("keywords") ? who.optJSONArray("keywords") : new JSONArray())));
                }
                return ok(shapeList("list:items", pageOf(found, params, "page"), "calls"));
            }
            case "chat_user_marks": {
                // A companion's ratings: the marks of calls made to them (mark_chat's quan names the call), with the words chosen.
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject mark : items("chat_marks")) {
                    for (JSONObject c : items("calls")) {
                        if (!mark.optString("quan").equals("call" + c.optInt("id")) || !c.optString("peer_uid").equals(params.get("uid"))) {
                            continue;
                        }
                        JSONArray chosen = mark.optJSONArray("selected_word_texts");
                        JSONArray words = new JSONArray();
                        for (JSONObject word : items("evaluate_words")) {
                            if (chosen != null && chosen.toString().contains("\"" + word.optInt("id") + "\"")) {
                                words.put(word.optString("keyword"));
                            }
                        }
                        JSONObject rater = users.containsKey(mark.optString("owner")) ? users.get(mark.optString("owner")) : new JSONObject();
                        found.add(new JSONObject().put("id", mark.optInt("id")).put("star", mark.optInt("score")).put("content", mark.optString("text"))
                                .put("mark_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(mark.optLong("add_time") * 1000)))
                                .put("keywords", words).put("user", new JSONObject().put("uid", (int) toLong(mark.optString("owner")))
                                        .put("nickname", rater.optString("nickname")).put("avatar", rater.optString("avatar"))));
                    }
                }
                return ok(shapeList("list:items", pageOf(found, params, "page"), "chat_marks"));
            }
            case "password_less": {
                // Paying without a password is offered once the user has opened it.
                JSONObject wallet = doc("wallet", uid);
                return ok(new JSONObject().put("isOpen", wallet.optInt("isOpen")).put("isSupport", wallet.optInt("isOpen"))
                        .put("ticket", newTicket(uid, params.getOrDefault("order_id", ""))));
            }
            case "open_password_less":
                userDoc("wallet", uid).put("isOpen", 1);
                return ok(success(new JSONObject()));
            case "pay_order": {
                // The pay channel's order string, and for WeChat (pay_type 100) the link of its pay page; the order stays unpaid,
                // as the channel's notice never comes here.
                JSONObject pay = addOne("pay_orders", params, null, uid);
                pay.put("paid", 0);
                return ok(success(new JSONObject().put("param", "out_trade_no=" + pay.getString("uuid") + "&order_id="
                        + params.getOrDefault("order_id", "") + "&value=" + params.getOrDefault("value", ""))
                        .put("url", "100".equals(params.get("pay_type")) ? getBaseUrl() + "/wallet/weixin_pay?out_trade_no=" + pay.getString("uuid") : "")));
            }
            case "weixin_pay": {
                // Stands in for WeChat's H5 pay page: it carries the weixin: link that the app opens in WeChat (BasePayActivity.openWeixinLink).
                for (JSONObject pay : items("pay_orders")) {
                    if (pay.optString("uuid").equals(params.get("out_trade_no"))) {
                        String html = "<html><body><a href=\"weixin://wap/pay?prepayid=" + pay.getString("uuid") + "\">打开微信支付</a></body></html>";
                        return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                    }
                }
                return error(404, "订单不存在");
            }
            case "red_packet": {
                // A red packet paid from the wallet (pay_type 28) carries the pay password (trades_id) and its value in yuan (message);
                // the other channels answer as pay_order does.
                if (!"28".equals(params.get("pay_type"))) {
                    return special("pay_order", path, params, uid);
                }
                JSONObject wallet = doc("wallet", uid);
                double value = Double.parseDouble(params.getOrDefault("message", "0"));
                if (wallet.optInt("hasPayPassword") != 1) {
                    return error(431, "请先设置支付密码");
                }
                if (!params.getOrDefault("trades_id", "").equals(userDoc("wallet", uid).optString("payPassword"))) {
                    return error(432, "支付密码错误");
                }
                if (value <= 0 || value > wallet.optDouble("balance", 0)) {
                    return error(433, "余额不足");
                }
                userDoc("wallet", uid).put("balance", wallet.optDouble("balance", 0) - value);
                JSONObject packet = addOne("pay_orders", params, null, uid);
                packet.remove("trades_id");
                packet.put("paid", 1);
                walletRecord(uid, "生日红包", params.getOrDefault("phone", ""), -value);
                return ok(success(new JSONObject().put("result", "success")));
            }
            case "answer": {
                // The home feed's Q&A module (HomeDataParser): its banner, entrances and "more" from the store's "answer" document,
                // and the three newest forum posts with their authors.
                JSONObject answer = doc("answer", uid);
                JSONArray list = new JSONArray();
                for (JSONObject post : items("posts")) {
                    JSONObject owner = post.optJSONObject("owner") != null ? post.optJSONObject("owner") : new JSONObject();
                    list.put(new JSONObject().put("title", post.optString("title")).put("author_name", owner.optString("nickname"))
                            .put("author_avatar", owner.optString("avatar"))
                            .put("author_uri", "interlocution://homepage?intent=" + java.net.URLEncoder.encode(new JSONObject().put("uid", String.valueOf(owner.opt("id"))).toString(), StandardCharsets.UTF_8))
                            .put("post_uri", "interlocution://postsdetail?intent=" + java.net.URLEncoder.encode(new JSONObject().put("postId", post.optString("post_id")).toString(), StandardCharsets.UTF_8)));
                    if (list.length() == 3) {
                        break;
                    }
                }
                return ok(answer.put("posts", new JSONObject().put("more", answer.remove("more")).put("list", list)));
            }
            case "collected_posts": {
                // The caller's collected posts (PostListParser): the posts his collections name, newest collection first, after last_id's post.
                Map<String, String> query = new HashMap<>(params);
                String last = query.remove("last_id");
                query.remove("page_size");
                boolean after = last == null || last.isEmpty();
                JSONArray items = new JSONArray();
                for (JSONObject c : list("collections", query, uid)) {
                    for (JSONObject post : items("posts")) {
                        if (after && post.optString("post_id").equals(c.optString("post_id"))) {
                            items.put(withLike(post, uid));
                        }
                    }
                    after = after || c.optString("post_id").equals(last);
                }
                return ok(new JSONObject().put("items", items));
            }
            case "my_posts": {
                // The caller's own posts (PostListParser): the posts list filtered by the caller's uid.
                params.put("uid", uid);
                return ok(shapeList("list:items", withLikes(list("posts", params, uid), uid), "posts"));
            }
            case "posts": {
                // A post list (PostListParser), each post with the caller's like (is_like).
                return ok(shapeList("list:items", withLikes(list("posts", params, uid), uid), "posts"));
            }
            case "like_post": {
                // A user likes a post (post_id) once; cancel_like_post takes it back. cnt_like counts the likes.
                JSONObject post = find("posts", params, uid);
                if (post == null) {
                    return error(400, "内容不存在");
                }
                return toggleLike("likes", "post_id", post, path.endsWith("/forum/like_post"), uid);
            }
            case "goods_search": {
                // A goods search (StoreSearchParser): each goods found carries its order link (uri), which opens the WeChat order
                // screen for the goods' unit in the city searched.
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : list("goods", params, uid)) {
                    JSONObject intent = new JSONObject().put("goodsId", g.optInt("id")).put("cityId", toLong(params.get("city_id")))
                            .put("unitId", g.optString("unitId")).put("unitName", g.optString("unitName")).put("amount", 1)
                            .put("goodsName", g.optString("name")).put("maxNum", g.optInt("maxNum"));
                    found.add(copyOf(g).put("uri", "interlocution://weixinorder?intent="
                            + java.net.URLEncoder.encode(intent.toString(), StandardCharsets.UTF_8)));
                }
                return ok(shapeList("list:items", found, "goods"));
            }
            case "my_questions": {
                // The caller's own questions (TimelineParser): the questions filtered by the caller's uid.
                params.put("uid", uid);
                return ok(shapeList("list:items", list("questions", params, uid), "questions"));
            }
            case "answers": {
                // The answers of one question (CommentListParser): the comments whose post_id is the question_uid asked for.
                params.put("post_id", params.getOrDefault("question_uid", ""));
                return ok(shapeList("list:items", list("comments", params, uid), "comments"));
            }
            case "grab_question": {
                // A reader grabs the oldest question still open for readers (no reader yet, not the reader's own); it is then theirs to answer.
                List<JSONObject> waiting = readerQuestions("待解", uid);
                if (waiting.isEmpty() || !users.containsKey(uid)) {
                    return ok(new JSONObject().put("status", "1").put("msg", "暂时没有可抢的问题"));
                }
                JSONObject open = waiting.get(waiting.size() - 1);
                open.put("reader", uid);
                return ok(new JSONObject().put("status", "0").put("msg", "抢到一个问题：" + open.optString("content")).put("post_id", open.optString("post_id")));
            }
            case "grab_post": {
                // 抢答 (post_answer) from a reader's list: the reader takes the question named by item, if it is still open for readers.
                for (JSONObject q : readerQuestions("待解", uid)) {
                    if (q.optString("post_id").equals(params.get("item")) && users.containsKey(uid)) {
                        q.put("reader", uid);
                        return ok(success(new JSONObject()));
                    }
                }
                return error(429, "抢答失败", new JSONObject().put("message", "这个问题已被抢答"));
            }
            case "give_up": {
                // 弃答 (submit_answer, or delete_answer naming it as item): the reader hands back a grabbed question (post_id), which is
                // open for readers again.
                JSONObject question = find("questions", params.containsKey("item") ? Map.of("post_id", params.get("item")) : params, uid);
                if (question == null || !question.optString("reader").equals(uid)) {
                    return error(400, "没有抢到这个问题");
                }
                question.remove("reader");
                return ok(success(new JSONObject()).put("message", "已弃答"));
            }
            case "reader_posts": {
                // A reader's lists as rows (ReaderQuestionListParser), a page (numbered from 0) at a time: type 1 a question asked of the reader,
                // answered straight away, type 0 one to grab; answer_status 1 once the reader holds it. A listed question is live
                // (status 1 would mark it deleted).
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject q : readerQuestions(params.getOrDefault("category", ""), uid)) {
                    rows.add(copyOf(q).put("type", q.optString("to_uid").equals(uid) ? 1 : 0)
                            .put("answer_status", q.optString("reader").equals(uid) ? 1 : 0).put("status", 0));
                }
                return ok(shapeList("list:items", pageOf(rows, params, "page"), "questions"));
            }
            case "my_faqs": {
                // A homepage's answers (type MyAnswer): the questions that the uid asked for, or the caller on their own page, answered.
                List<JSONObject> answered = "MyAnswer".equals(params.get("type"))
                        ? readerQuestions("我的解答", params.getOrDefault("uid", "").isEmpty() ? uid : params.get("uid")) : new ArrayList<>();
                return ok(shapeList("list:items", pageOf(answered, params, "page"), "questions"));
            }
            case "reader_questions": {
                // A reader's lists (AnswerHistoryParser, one section), by category as readerQuestions gives them; the rating tabs
                // by the stars of the reader's answer: good over 3, middle 3, bad under 3, wait_comment not rated yet.
                JSONArray list = new JSONArray();
                String category = params.getOrDefault("category", "");
                for (JSONObject q : readerQuestions(category, uid)) {
                    int stars = 0;
                    for (JSONObject c : items("comments")) {
                        if (c.optString("post_id").equals(q.optString("post_id")) && c.optString("uid").equals(uid) && c.has("marking")) {
                            stars = c.getJSONObject("marking").optInt("star");
                        }
                    }
                    if (category.equals("good") && stars <= 3 || category.equals("middle") && stars != 3
                            || category.equals("bad") && (stars == 0 || stars >= 3) || category.equals("wait_comment") && stars != 0) {
                        continue;
                    }
                    JSONObject owner = q.optJSONObject("owner");
                    list.put(copyOf(q).put("ask_alias", owner != null ? owner.optString("nickname") : q.optString("ask_alias"))
                            .put("image", owner != null ? owner.optString("avatar") : ""));
                }
                JSONObject section = new JSONObject().put("time", java.time.LocalDate.now().toString()).put("total_answer", list.length()).put("list", list);
                return ok(new JSONObject().put("items", list.length() == 0 ? new JSONArray() : new JSONArray().put(section)));
            }
            case "post_comments": {
                // The comment asked for (PostCommentParser), filtered by the request's post_id and comment_id: only the post's own comments.
                List<JSONObject> found = list("comments", params, uid);
                return found.isEmpty() ? error(400, "内容不存在") : ok(shapeOne("dataobj", copyOf(found.get(0))
                        .put("is_like", liked("comment_likes", "comment_id", found.get(0).optString("comment_id"), uid) != null ? 1 : 0)));
            }
            case "reply_comment": {
                // A reply goes under its comment's replies (PostCommentParser) with its own comment_id, addressed to the comment's author.
                JSONObject parent = null;
                for (JSONObject c : items("comments")) {
                    if (c.optString("comment_id").equals(params.get("comment_id")) && c.optString("post_id").equals(params.get("post_id"))) {
                        parent = c;
                    }
                }
                if (parent == null) {
                    return error(400, "评论不存在");
                }
                JSONObject reply = addOne("comments", params, null, uid);
                items("comments").remove(reply);
                reply.put("parent_id", parent.optString("comment_id")).put("reply_to", parent.opt("owner"));
                parent.put("replies", (parent.optJSONArray("replies") != null ? parent.optJSONArray("replies") : new JSONArray()).put(reply));
                return ok(success(new JSONObject().put("comment_id", reply.getString("comment_id"))));
            }
            case "like_comment": {
                // A user likes the comment named in "content" (its comment_id) once; unlike takes it back. cnt_like counts the likes.
                JSONObject comment = null;
                for (JSONObject c : items("comments")) {
                    if (c.optString("comment_id").equals(params.get("content"))) {
                        comment = c;
                    }
                }
                if (comment == null) {
                    return error(400, "评论不存在");
                }
                return toggleLike("comment_likes", "comment_id", comment, path.endsWith("/like_comment"), uid);
            }
            case "post_audio": {
                String id = first(params, "id", "audio_id", "name");
                for (JSONObject audio : items("audios")) {
                    if (audio.optString("id").equals(id) || audio.optString("name").equals(id)) {
                        if (audio.optInt("price") > 0 && !userDoc("paid_audios", uid).has(audio.optString("id"))) {
                            return error(429, "付费后才能收听", new JSONObject().put("order_id", "a" + id).put("price", audio.optInt("price")));
                        }
                        return ok(audio);
                    }
                }
                return error(400, "音频不存在");
            }
            case "complaint": {
                // A complaint about the marking of an answer (comment_id) is kept for the caller with the answer's question (post_id,
                // content) and the time, and marks the answer as appealed; the screen reads err_code "0" as accepted.
                JSONObject answer = find("comments", params, uid);
                if (answer == null) {
                    return ok(new JSONObject().put("err_code", "1").put("err_msg", "回答不存在"));
                }
                JSONObject question = find("questions", Map.of("post_id", answer.optString("post_id")), uid);
                addOne("complaints", params, new JSONObject().put("state", 0).put("post_id", answer.optString("post_id"))
                        .put("content", question != null ? question.optString("content") : "")
                        .put("created_at_hm", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date())), uid);
                if (answer.optJSONObject("marking") != null) {
                    answer.getJSONObject("marking").put("is_appeal", 1);
                }
                return ok(new JSONObject().put("err_code", "0").put("err_msg", ""));
            }
            case "rate_answer": {
                // The asker rates an answer (comment_id): its marking takes the stars, the words picked (keyword: marking_keywords
                // ids joined by "-") and the bad flag (under 3 stars, as the rating screen has it), and the answer is marked.
                JSONObject answer = find("comments", params, uid);
                if (answer == null) {
                    return error(400, "回答不存在");
                }
                JSONArray marks = new JSONArray();
                for (String id : params.getOrDefault("keyword", "").split("-")) {
                    for (JSONObject word : items("marking_keywords")) {
                        if (word.optString("id").equals(id)) {
                            marks.put(new JSONObject().put("id", word.optInt("id")).put("mark", word.optString("keyword")));
                        }
                    }
                }
                int star = (int) toLong(params.get("star"));
                answer.put("is_marked", 1).put("marking", new JSONObject().put("star", star).put("is_appeal", 0).put("is_bad_marking", star < 3 ? 1 : 0).put("marks", marks));
                return ok(success(new JSONObject()));
            }
            case "submit_order": {
                // A new order for the goods named in the request, unpaid (wx order status 3) until its channel reports payment;
                // its gifts (totalCnt) are the amount bought.
                JSONObject request = new JSONObject(params.getOrDefault("order_request", "{}"));
                JSONObject goods = null;
                for (JSONObject item : items("goods")) {
                    if (item.optInt("id") == request.optInt("goodsId")) {
                        goods = item;
                    }
                }
                if (goods == null) {
                    return error(400, "商品不存在");
                }
                int amount = Math.max(request.optInt("amount"), 1);
                JSONObject order = addOne("orders", Collections.<String, String>emptyMap(), new JSONObject()
                        .put("order_request", request).put("orderStatus", "待付款").put("status", 3).put("totalCnt", amount).put("totalFee", String.valueOf(goods.optInt("price") * amount))
                        .put("totalFeeValue", goods.optInt("price") * amount)
                        .put("goods", new JSONArray().put(new JSONObject().put("id", goods.optInt("id")).put("title", goods.optString("name"))
                                .put("img", goods.optString("img")).put("cnt", amount).put("price", goods.optInt("price")).put("oriPrice", goods.optInt("oriPrice"))))
                        .put("clientAction", new JSONArray().put(new JSONObject().put("id", 1).put("label", "取消订单"))
                                .put(new JSONObject().put("id", 2).put("label", "去付款"))), uid);
                return ok(success(copyOf(order)));
            }
            case "fetch_order": {
                // The order with its customer-service menu (the store's "order_menu" document) and the messages left on it, oldest first.
                JSONObject order = find("orders", params, uid);
                if (order == null) {
                    return error(400, "内容不存在");
                }
                List<JSONObject> mine = list("order_message", Collections.<String, String>emptyMap(), uid);
                JSONArray messages = new JSONArray();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    if (mine.get(i).optString("order_id").equals(order.optString("order_id"))) {
                        messages.put(new JSONObject().put("content", mine.get(i).optString("content")).put("isReply", 0).put("timestamp", mine.get(i).optLong("add_time")));
                    }
                }
                return ok(copyOf(order).put("topMenu", doc("order_menu", uid)).put("messageInfo", messages));
            }
            case "cancel_order": {
                // A cancelled order stays in the store, marked cancelled and with nothing left to do.
                JSONObject order = find("orders", params, uid);
                if (order == null) {
                    return error(400, "订单不存在");
                }
                order.put("orderStatus", "已取消").put("clientAction", new JSONArray());
                return ok(success(new JSONObject()));
            }
            case "confirm_receipt": {
                // A received order is done; what is left is to review it.
                JSONObject order = find("orders", params, uid);
                if (order == null) {
                    return error(400, "订单不存在");
                }
                order.put("orderStatus", "已完成").put("clientAction", new JSONArray().put(new JSONObject().put("id", 4).put("label", "评价")));
                return ok(success(new JSONObject()));
            }
            case "goods_comment": {
                // The review is kept with the keys of the order's comment list; the order can then only change its review.
                JSONObject order = find("orders", params, uid);
                if (order == null) {
                    return error(400, "订单不存在");
                }
                JSONObject comment = addOne("order_comments", Collections.<String, String>emptyMap(), new JSONObject()
                        .put("order_id", order.getString("order_id")).put("item_id", params.get("item_id")).put("content", params.get("content"))
                        .put("anonymous", toLong(params.get("anonymous_flag"))).put("photos", new JSONArray(params.getOrDefault("photos", "[]")))
                        .put("rate", new JSONObject(params.getOrDefault("json", "{}"))), uid);
                order.put("orderStatus", "已评价").put("clientAction", new JSONArray().put(new JSONObject().put("id", 6).put("label", "修改评价")));
                return ok(success(new JSONObject().put("id", comment.getInt("id"))));
            }
            case "sign_lucky_coin": {
                // One sign-in a day earns 10 coins, written to the coin records.
                JSONObject coin = doc("lucky_coin", uid);
                if (coin.optInt("is_sign") == 1) {
                    return ok(new JSONObject().put("status", "1").put("message", "今天已经签到过了"));
                }
                userDoc("lucky_coin", uid).put("is_sign", 1).put("coin_num", coin.optInt("coin_num") + 10).put("today_account", coin.optInt("today_account") + 10);
                addOne("lucky_coin_records", Collections.<String, String>emptyMap(), new JSONObject().put("trade_type", 1).put("value", "10")
                        .put("from_remark", "签到奖励").put("to_address", coin.optString("luckycoin_address")).put("record_time", java.time.LocalDate.now().toString()), uid);
                return ok(success(new JSONObject()));
            }
            case "transfer_lucky_coin": {
                // Coins go to another wallet address, never more than the balance.
                JSONObject coin = doc("lucky_coin", uid);
                long value = toLong(params.get("value"));
                if (value <= 0 || value > coin.optInt("coin_num")) {
                    return error(400, "福币余额不足");
                }
                userDoc("lucky_coin", uid).put("coin_num", coin.optInt("coin_num") - value);
                addOne("lucky_coin_records", Collections.<String, String>emptyMap(), new JSONObject().put("trade_type", 2).put("value", String.valueOf(value))
                        .put("from_address", coin.optString("luckycoin_address")).put("to_address", params.get("address")).put("to_remark", params.get("address"))
                        .put("record_time", java.time.LocalDate.now().toString()), uid);
                return ok(success(new JSONObject()).put("message", "转账成功"));
            }
            case "garden": {
                // The user's lucky garden (ThreeFragment, GardenParser): its lucky value, the garden_stages row it has grown to, and the
                // next action (garden_actions in turn, one a record).
                JSONObject garden = doc("planting", uid);
                int energy = garden.optInt("energy");
                JSONObject stage = new JSONObject();
                for (JSONObject s : items("garden_stages")) {
                    stage = energy >= s.optInt("energy") ? s : stage;
                }
                List<JSONObject> actions = items("garden_actions");
                int done = list("planting_records", Collections.<String, String>emptyMap(), uid).size();
                return ok(new JSONObject().put("cloverCnt", done).put("garden", new JSONObject().put("name", garden.optString("name")).put("energy", energy)
                        .put("description", stage.optString("clover"))).put("experience", new JSONObject().put("status", stage.optInt("status"))
                        .put("msg", stage.optString("msg"))).put("actions", copyOf(actions.get(done % actions.size()))));
            }
            case "garden_action": {
                // An action on the garden (its value the amount) raises the lucky value by the action's worth and writes a record.
                for (JSONObject action : items("garden_actions")) {
                    if (action.optInt("value") == (int) Double.parseDouble(params.getOrDefault("amount", "0"))) {
                        int worth = action.optInt("actionExperience");
                        userDoc("planting", uid).put("energy", doc("planting", uid).optInt("energy") + worth);
                        addOne("planting_records", Collections.<String, String>emptyMap(), new JSONObject().put("timestamp", System.currentTimeMillis() / 1000)
                                .put("msg", action.optString("name") + "，幸运值+" + worth).put("value", worth), uid);
                        return ok(success(new JSONObject().put("obtainValue", worth)));
                    }
                }
                return error(400, "没有这个动作");
            }
            case "garden_record": {
                // The garden's lucky value and its records, newest first (GardenHistoryActivity, EnergyParser).
                return ok(new JSONObject().put("energy", doc("planting", uid).optInt("energy")).put("detail", new JSONArray(list("planting_records", Collections.<String, String>emptyMap(), uid))));
            }
            case "invite_by_phone": {
                // A phone that is already a user's is not invited (status 1, with the user's uid); any other is recorded as invited.
                JSONObject user = userBy("phone", params.get("phone"));
                if (user != null) {
                    return ok(new JSONObject().put("status", "1").put("uid", user.optString("uid")));
                }
                return ok(add("invite_by_phone", params, uid));
            }
            case "create_invite": {
                // An invite to share (LuckyCoinDetailActivity): its link and the share wording of the store's "invite" document;
                // it stays unregistered (status 1) until a friend joins by it.
                JSONObject share = doc("invite", uid);
                JSONObject invite = addOne("invites", Collections.<String, String>emptyMap(), new JSONObject().put("status", 1).put("coin", 0)
                        .put("rtime", java.time.LocalDate.now().toString()), uid);
                invite.put("url", share.optString("link") + "?invite=" + invite.getString("uuid"));
                return ok(success(new JSONObject().put("url", invite.getString("url")).put("shareParams", new JSONObject()
                        .put("title", share.optString("title")).put("subtitle", share.optString("subtitle")).put("icon", getBaseUrl() + share.optString("icon")))));
            }
            case "invite_list": {
                // The caller's invites, how many of them a friend completed (status 2, 已完成) and the coins they earned.
                List<JSONObject> mine = list("invites", Collections.<String, String>emptyMap(), uid);
                JSONArray rows = new JSONArray();
                int coins = 0;
                int done = 0;
                for (JSONObject invite : mine) {
                    rows.put(invite);
                    coins += invite.optInt("coin");
                    done += invite.optInt("status") == 2 ? 1 : 0;
                }
                return ok(new JSONObject().put("invite_num", done).put("invite_coin", coins).put("list", rows));
            }
            case "coupons": {
                // The caller's coupons in the state asked for (type: 0 unused, 1 used, 2 expired), 0 included.
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject coupon : list("coupons", params, uid)) {
                    if (coupon.optString("type", "0").equals(params.getOrDefault("type", "0"))) {
                        rows.add(coupon);
                    }
                }
                return ok(shapeList("list:items", rows, "coupons"));
            }
            case "rush_coupons": {
                // One free question coupon a day, valid for 24 hours; a second rush the same day finds them gone. The coupon dialog's
                // claim (claim_free_coupon) gives one more a day on the same terms, counted apart; both answer the coupon's id.
                String mark = path.endsWith("/claim_free_coupon") ? "claimed_on" : "rushed_on";
                String today = java.time.LocalDate.now().toString();
                for (JSONObject coupon : items("coupons")) {
                    if (uid.equals(coupon.opt("owner")) && today.equals(coupon.optString(mark))) {
                        return ok(new JSONObject().put("status", "1").put("msg", "今日限量提问券已被抢光"));
                    }
                }
                JSONObject coupon = addOne("coupons", Collections.<String, String>emptyMap(), new JSONObject().put("type", 0).put("name", "免费提问券").put(mark, today)
                        .put("expired_at", java.time.LocalDate.now().plusDays(1).toString()).put("description", "24小时内有效").put("uri", "").put("value", 0), uid);
                return ok(success(new JSONObject()).put("msg", "恭喜抢到免费提问券").put("coupon_id", coupon.getString("coupon_id")));
            }
            case "top_bar_entry": {
                // The dice screens' entry to the coupon dialog (FreeCouponDialogActivity), there while the caller can claim today's coupon.
                String today = java.time.LocalDate.now().toString();
                boolean claimed = !users.containsKey(uid);
                for (JSONObject coupon : items("coupons")) {
                    claimed |= uid.equals(coupon.opt("owner")) && today.equals(coupon.optString("claimed_on"));
                }
                return ok(claimed ? new JSONObject() : new JSONObject().put("item", new JSONObject().put("title", "领取免费提问券")));
            }
            case "posts_price": {
                // The question prices, and a row for the caller's unused free question coupon (its coupon_id) while there is one.
                List<JSONObject> prices = new ArrayList<>(list("posts_price", params, uid));
                JSONObject coupon = questionCoupon(null, uid);
                if (coupon != null) {
                    prices.add(new JSONObject().put("price", 0).put("coupon_id", coupon.getString("coupon_id")).put("explain", coupon.optString("name")));
                }
                return ok(shapeList("list:prices", prices, "posts_price"));
            }
            case "promotion_code": {
                // An exchange code of data.json's promotion_codes (sent upper-cased): verify answers its coupon, redeem makes that the
                // caller's coupon and answers it, once a user (redeemed_codes keeps the codes each user redeemed); an unknown code is refused.
                JSONObject code = null;
                for (JSONObject c : items("promotion_codes")) {
                    code = c.optString("code").equals(params.get("input")) ? c : code;
                }
                if (code == null) {
                    return error(400, "兑换码无效");
                }
                JSONObject coupon = copyOf(code).put("type", 0);
                coupon.remove("code");
                if (path.endsWith("/redeem_promotion_code")) {
                    if (!users.containsKey(uid)) {
                        return error(401, "请先登录");
                    }
                    if (userDoc("redeemed_codes", uid).has(code.optString("code"))) {
                        return error(400, "已兑换过该兑换码");
                    }
                    userDoc("redeemed_codes", uid).put(code.optString("code"), 1);
                    coupon = copyOf(addOne("coupons", Collections.<String, String>emptyMap(), coupon, uid));
                }
                return ok(new JSONObject().put("items", new JSONArray().put(coupon)));
            }
            case "publish_post": {
                // The post from the "forum" JSON (a ForumEntity), in the circle it names; a question when asked from a reading
                // (draw_type "ask/posts"). Its list type (PostListAdapter) follows what it holds, not the draft's type: 0 text only,
                // 3 with images or with a video and its snapshot. A priced question also opens an unpaid order for it, unless posted
                // free (postType 1, TarotAskActivity's style 1); one asked with a free question coupon opens its order paid, the coupon
                // used. A question's balance (fen) is its price, the reward still to be had.
                JSONObject forum = new JSONObject(params.getOrDefault("forum", "{}"));
                String couponId = forum.optString("couponId");
                JSONObject coupon = couponId.isEmpty() ? null : questionCoupon(couponId, uid);
                if (!couponId.isEmpty() && coupon == null) {
                    return error(400, "提问券不可用");
                }
                JSONObject entry = copyOf(forum);
                for (String key : new String[]{"type", "images", "videoSnap", "videoMins"}) {
                    entry.remove(key);
                }
                JSONArray images = new JSONArray();
                for (int i = 0; forum.optJSONArray("images") != null && i < forum.getJSONArray("images").length(); i++) {
                    JSONObject image = forum.getJSONArray("images").getJSONObject(i);
                    images.put(new JSONObject().put("url", image.optString("url")).put("width", image.optInt("width")).put("height", image.optInt("height")));
                }
                boolean video = !forum.optString("video").isEmpty();
                JSONObject snap = forum.optJSONObject("videoSnap") != null ? forum.getJSONObject("videoSnap") : new JSONObject();
                entry.put("images", images).put("type", images.length() > 0 || video ? 3 : 0);
                if (video) {
                    entry.put("video_snap", new JSONObject().put("url", snap.optString("url")).put("width", snap.optInt("width")).put("height", snap.optInt("height")))
                            .put("video_mins", forum.optLong("videoMins"));
                }
                for (JSONObject circle : items("forum_circles")) {
                    if (circle.optString("id").equals(forum.optString("circleId"))) {
                        entry.put("circle", new JSONObject().put("id", circle.optInt("id")).put("name", circle.optString("name")));
                    }
                }
                entry.put("cnt_view", 0).put("cnt_like", 0).put("cnt_comment", 0).put("cnt_collection", 0)
                        .put("created_at_hm", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()));
                if ("ask/posts".equals(params.get("draw_type"))) {
                    entry.put("balance", (int) forum.optDouble("price", 0));
                }
                JSONObject post = addOne("ask/posts".equals(params.get("draw_type")) ? "questions" : "posts", Collections.<String, String>emptyMap(), entry, uid);
                JSONObject reply = success(new JSONObject().put("post_id", post.getString("post_id")));
                if ((forum.optDouble("price", 0) > 0 && forum.optInt("postType") != 1) || coupon != null) {
                    Map<String, String> order = new LinkedHashMap<>();
                    order.put("post_id", post.getString("post_id"));
                    order.put("price", forum.optString("price"));
                    order.put("status", "unpaid");
                    JSONObject opened = addOne("orders", order, null, uid);
                    if (coupon != null) {
                        coupon.put("type", 1);
                        opened.put("coupon_id", couponId).put("status", 5).put("orderStatus", "已支付");
                    }
                    reply.put("order_id", opened.getString("order_id"));
                }
                return ok(reply);
            }
            case "collect_post": {
                // The caller's collection keeps the post once (fetch_collection_posts lists it); the post counts its collections.
                JSONObject post = find("posts", params, uid);
                if (post == null) {
                    return error(400, "帖子不存在");
                }
                if (targets("collections", params, uid).isEmpty()) {
                    addOne("collections", params, null, uid);
                    post.put("cnt_collection", post.optInt("cnt_collection") + 1);
                }
                return ok(success(new JSONObject()).put("message", "收藏成功"));
            }
            case "forum_post": {
                // One post (PostDetailParser), or a question (an ask post); its vote as the caller sees it: whether they voted and what they chose.
                JSONObject post = find("posts", params, uid);
                post = post != null ? post : find("questions", params, uid);
                if (post == null) {
                    return error(400, "内容不存在");
                }
                post = copyOf(post);
                JSONObject vote = post.optJSONObject("vote");
                for (JSONObject v : items("votes")) {
                    if (vote != null && v.optString("owner").equals(uid) && v.optString("vote_id").equals(vote.optString("vote_id"))) {
                        vote.put("has_vote", 1);
                        for (int i = 0; i < vote.getJSONArray("options").length(); i++) {
                            JSONObject option = vote.getJSONArray("options").getJSONObject(i);
                            option.put("is_choose", v.getJSONArray("option_ids").toString().contains("\"" + option.optString("option_id") + "\"") ? 1 : 0);
                        }
                    }
                }
                return ok(new JSONObject().put("data", post));
            }
            case "vote": {
                // One vote a user on the post's vote (named by its vote_id, or the post by topic_id): the chosen options gain a
                // poll, every option's percent follows; the reply is the vote as the voter now sees it.
                JSONObject vote = null;
                for (JSONObject p : items("posts")) {
                    JSONObject v = p.optJSONObject("vote");
                    if (v != null && (v.optString("vote_id").equals(params.get("name")) || p.optString("post_id").equals(params.get("topic_id")))) {
                        vote = v;
                    }
                }
                if (vote == null) {
                    return error(400, "投票不存在");
                }
                JSONArray chosen = new JSONArray(params.getOrDefault("selected_ids", "[]"));
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < chosen.length(); i++) {
                    ids.add(chosen.getString(i));
                }
                for (JSONObject v : items("votes")) {
                    if (v.optString("owner").equals(uid) && v.optString("vote_id").equals(vote.optString("vote_id"))) {
                        return error(400, "你已经投过票了");
                    }
                }
                if (chosen.length() == 0 || (vote.optInt("is_multiple") != 1 && chosen.length() > 1)) {
                    return error(400, "请选择投票选项");
                }
                addOne("votes", Collections.<String, String>emptyMap(), new JSONObject().put("vote_id", vote.optString("vote_id")).put("option_ids", chosen), uid);
                JSONArray options = vote.optJSONArray("options");
                int total = 0;
                for (int i = 0; i < options.length(); i++) {
                    JSONObject option = options.getJSONObject(i);
                    option.put("poll", option.optInt("poll") + (ids.contains(option.optString("option_id")) ? 1 : 0));
                    total += option.optInt("poll");
                }
                JSONObject mine = copyOf(vote).put("has_vote", 1);
                for (int i = 0; i < options.length(); i++) {
                    options.getJSONObject(i).put("percent", options.getJSONObject(i).optInt("poll") * 100.0 / total);
                    mine.getJSONArray("options").getJSONObject(i).put("percent", options.getJSONObject(i).optInt("poll") * 100.0 / total)
                            .put("is_choose", ids.contains(options.getJSONObject(i).optString("option_id")) ? 1 : 0);
                }
                return ok(new JSONObject().put("data", mine));
            }
            case "profile": {
                // Another user's profile when the request names one (a master's comes from the masters content), else the caller's.
                // Both carry whether the caller follows them and their follower and following counts.
                String who = first(params, "user_id", "uid");
                JSONObject profile = null;
                if (who == null || who.isEmpty() || who.equals(uid) || users.containsKey(who)) {
                    who = who == null || who.isEmpty() ? uid : who;
                    profile = doc("profile", who);
                }
                for (JSONObject master : items("masters")) {
                    if (profile == null && master.optString("uid").equals(who)) {
                        profile = doc("profile", "0");
                        copy(master, profile);
                        profile.put("id", master.optInt("uid"));
                    }
                }
                if (profile == null) {
                    return error(400, "用户不存在");
                }
                int followers = 0;
                int following = 0;
                boolean followed = false;
                for (JSONObject f : items("follows")) {
                    followers += f.optString("target").equals(who) ? 1 : 0;
                    following += f.optString("owner").equals(who) ? 1 : 0;
                    followed |= f.optString("target").equals(who) && f.optString("owner").equals(uid);
                }
                JSONObject account = users.get(who);
                if (account != null) {
                    // a user's forum level figures from their experience: forum_levels holds the experience each level starts at
                    JSONArray steps = docs.get("forum_levels").getJSONArray("exp");
                    int exp = account.optInt("exp");
                    int level = forumLevel(exp);
                    int next = Math.min(level + 1, steps.length());
                    profile.put("level", level).put("level_exp", steps.getInt(level - 1)).put("next_level", next)
                            .put("next_level_exp", steps.getInt(next - 1)).put("level_up_exp", Math.max(steps.getInt(next - 1) - exp, 0));
                }
                return ok(profile.put("is_follow", followed ? 1 : 0).put("follower_cnt", followers).put("following_cnt", following));
            }
            case "missions": {
                // The newbie or daily missions with the caller's progress: how often the caller did the mission's action (posts,
                // comments, follows; a daily mission counts today's) and whether its reward is claimed (a daily one's today).
                String kind = path.endsWith("/fetch_daily_missions") ? "daily" : "newbie";
                JSONArray items = new JSONArray();
                for (JSONObject mission : items("missions")) {
                    if (mission.optString("kind").equals(kind)) {
                        items.put(copyOf(mission).put("current_times", Math.min(missionTimes(mission, uid), mission.optInt("require_times")))
                                .put("has_rewarded", rewarded(mission, uid) ? 1 : 0));
                    }
                }
                return ok(new JSONObject().put("items", items));
            }
            case "claim_mission": {
                // A finished mission's reward, once (a daily one once a day): its experience is added, the level follows.
                JSONObject mission = null;
                for (JSONObject m : items("missions")) {
                    if (m.optString("id").equals(params.get("task_id"))) {
                        mission = m;
                    }
                }
                JSONObject user = users.get(uid);
                if (mission == null || user == null) {
                    return error(400, "任务不存在");
                }
                if (missionTimes(mission, uid) < mission.optInt("require_times")) {
                    return error(400, "任务还未完成");
                }
                if (rewarded(mission, uid)) {
                    return error(400, "奖励已经领取过了");
                }
                addOne("mission_rewards", Collections.<String, String>emptyMap(), new JSONObject().put("task_id", mission.optString("id"))
                        .put("date", java.time.LocalDate.now().toString()), uid);
                int exp = user.optInt("exp") + mission.optInt("exp");
                user.put("exp", exp).put("level", forumLevel(exp));
                return ok(success(new JSONObject()).put("msg", "领取成功，" + mission.optString("rewards")));
            }
            case "badges": {
                // The badges by the caller's forum level: fetch_badge_details lists each, earned ones with status 1;
                // fetch_badges gives the earned ones' pictures and how many of all are earned.
                int level = users.containsKey(uid) ? forumLevel(users.get(uid).optInt("exp")) : 0;
                JSONArray details = new JSONArray();
                JSONArray earned = new JSONArray();
                for (JSONObject badge : items("badges")) {
                    boolean got = level >= badge.optInt("need_level");
                    details.put(copyOf(badge).put("status", got ? 1 : 0).put("achieve", got ? "已获得" : "未获得"));
                    if (got) {
                        earned.put(badge.optString("image"));
                    }
                }
                if (path.endsWith("/fetch_badge_details")) {
                    return ok(new JSONObject().put("items", details));
                }
                return ok(new JSONObject().put("achievement", earned).put("process", earned.length() + "/" + items("badges").size()));
            }
            case "user_setting":
                // The reminder settings the user uploaded (PUT /user/setting); before an upload there are none to give back.
                if (!docs.containsKey("user_setting|" + uid)) {
                    return error(404, "尚未上传设置");
                }
                return ok(doc("user_setting", uid));
            case "payoff": {
                // The caller's income days from the chosen date (year, month, day; or up to end_date), with the totals.
                String from = params.get("year") + (params.get("month") == null ? "" : String.format("-%02d", toLong(params.get("month"))))
                        + (params.get("day") == null ? "" : String.format("-%02d", toLong(params.get("day"))));
                String to = params.get("end_date");
                JSONArray days = new JSONArray();
                int amount = 0, num = 0, settled = 0;
                for (JSONObject day : items("user_payoff")) {
                    String time = day.optString("time");
                    boolean in = to == null ? time.startsWith(from) : time.compareTo(from) >= 0 && time.compareTo(to) <= 0;
                    if (!day.optString("owner").equals(uid) || !in) {
                        continue;
                    }
                    days.put(day);
                    amount += day.optInt("amount");
                    JSONArray list = day.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        num++;
                        settled += "已结算".equals(list.getJSONObject(i).optString("pay_status")) ? 1 : 0;
                    }
                }
                return ok(new JSONObject().put("data", days).put("total_amount", amount).put("total_num", num).put("total_pay_num", settled));
            }
            case "shorten": {
                JSONArray urls = new JSONArray(first(params, "urls", "path_list"));
                JSONArray results = new JSONArray();
                for (int i = 0; i < urls.length(); i++) {
                    String code = Integer.toHexString(urls.getString(i).hashCode());
                results.put(new JSONObject().put("long_url", urls.getString(i)).put("short_url", getBaseUrl() + "/s/" + code).put("code", code));
                }
                return ok(new JSONObject().put("results", results));
            }
            case "share_image":
                // the poster of the shared game: a picture this server serves
                return ok(new JSONObject().put("url", getBaseUrl() + "/files/share_game.png"));
            case "live_count": {
                // The rooms on air: how many, each broadcaster's avatar and whether the caller follows them, and a room's link.
                List<JSONObject> lives = items("lives");
                JSONArray hosts = new JSONArray();
                for (JSONObject live : lives) {
                    JSONObject host = live.getJSONObject("user");
                    boolean followed = false;
                    for (JSONObject f : items("follows")) {
                        followed |= f.optString("owner").equals(uid) && f.optString("target").equals(host.optString("id"));
                    }
                    hosts.put(new JSONObject().put("avatar", host.optString("avatar")).put("is_follow", followed ? 1 : 0));
                }
                return ok(new JSONObject().put("total_number", lives.size()).put("users", hosts)
                        .put("uri", lives.isEmpty() ? "" : lives.get(0).optString("uri")));
            }
            case "follower_counts": {
                // for each phone asked for, how many people keep the birthday of the user with that phone
                JSONArray ids = new JSONArray(first(params, "ids"));
                JSONObject cnt = new JSONObject();
                for (int i = 0; i < ids.length(); i++) {
                    int n = 0;
                    for (JSONObject item : items("remembers")) {
                        JSONObject owner = users.get(item.optString("owner"));
                        n += owner != null && owner.optString("phone").equals(ids.getString(i)) ? 1 : 0;
                    }
                    cnt.put(ids.getString(i), n);
                }
                return ok(new JSONObject().put("cnt", cnt));
            }
            case "tarot_deal": {
                // Cards dealt at random from the deck (data.json's tarot_cards): as many as asked (count), or the three of a
                // reading (past, present, future) without one; each upright (position 1) or reversed (2), with that meaning as its sign.
                List<JSONObject> deck = new ArrayList<>(items("tarot_cards"));
                Collections.shuffle(deck, random);
                int count = params.containsKey("count") ? (int) toLong(params.get("count")) : 3;
                JSONArray result = new JSONArray();
                for (JSONObject card : deck.subList(0, Math.max(0, Math.min(count, deck.size())))) {
                    boolean upright = random.nextBoolean();
                    result.put(copyOf(card).put("position", upright ? 1 : 2).put("sign", card.optString(upright ? "upright" : "reversed")));
                }
                return ok(new JSONObject().put("result", result));
            }
            case "tarot_sign": {
                // The daily card: fetch_tarot_detail deals it once a day from the deck (data.json's tarot_cards), upright or
                // reversed, into the caller's sign records (newest first) and gives it back after; sign_tarot / get_sign_info
                // tell whether today is drawn and the run of days in a row, fetch_tarot_sign_lists gives that run's cards.
                java.time.LocalDate today = java.time.LocalDate.now();
                List<JSONObject> mine = list("tarot_signs", Collections.<String, String>emptyMap(), uid);
                boolean drawn = !mine.isEmpty() && mine.get(0).optString("date").equals(today.toString());
                if (!drawn && path.endsWith("/fetch_tarot_detail")) {
                    com.talnedor.tlpzbw.calendar.LunarDate lunar = new com.talnedor.tlpzbw.calendar.SolarDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).toLunar();
                    JSONObject dealt = items("tarot_cards").get(random.nextInt(items("tarot_cards").size()));
                    boolean upright = random.nextBoolean();
                    JSONObject card = copyOf(dealt).put("position", upright ? 1 : 2).put("sign", dealt.optString(upright ? "upright" : "reversed"))
                            .put("good", dealt.optString("upright")).put("bad", dealt.optString("reversed")).put("date", today.toString()).put("year", String.valueOf(today.getYear()))
                            .put("month", String.valueOf(today.getMonthValue())).put("day", String.valueOf(today.getDayOfMonth()))
                            .put("lunar_date", lunar == null ? "" : lunar.getMonthDayName());
                    mine.add(0, addOne("tarot_signs", Collections.<String, String>emptyMap(), card, uid));
                    drawn = true;
                }
                if (path.endsWith("/fetch_tarot_detail")) {
                    return ok(copyOf(mine.get(0)));
                }
                // the run ends today, or yesterday while today's card is not drawn yet
                java.time.LocalDate day = drawn ? today : today.minusDays(1);
                JSONArray run = new JSONArray();
                for (JSONObject item : mine) {
                    if (!item.optString("date").equals(day.toString())) {
                        break;
                    }
                    run.put(item);
                    day = day.minusDays(1);
                }
                if (path.endsWith("/fetch_tarot_sign_lists")) {
                    return ok(new JSONObject().put("items", run));
                }
                return ok(new JSONObject().put("status", drawn ? "1" : "0").put("continuous_days", String.valueOf(run.length())));
            }
            case "dice_roll": {
                // A throw of the three astro dice (DiceResultParser): a planet (type 1), a sign (type 2) and a house (type 3),
                // each at random from data.json's shaizi_detail.
                JSONArray result = new JSONArray();
                for (int type = 1; type <= 3; type++) {
                    List<JSONObject> faces = new ArrayList<>();
                    for (JSONObject face : items("shaizi_detail")) {
                        if (face.optInt("type") == type) {
                            faces.add(face);
                        }
                    }
                    result.put(faces.get(random.nextInt(faces.size())));
                }
                return ok(new JSONObject().put("result", result));
            }
            case "domain_authorization": {
                // The JS methods granted to a page's host (PaymentMethodParser): data.json's grants for the app's own page hosts,
                // and for the pages this server serves itself (the certification result).
                String host = params.getOrDefault("url", "");
                JSONArray methods = new JSONArray();
                for (JSONObject grant : items("domain_authorization")) {
                    JSONArray hosts = grant.getJSONArray("hosts");
                    boolean granted = host.equals(java.net.URI.create(getBaseUrl()).getHost());
                    for (int i = 0; !granted && i < hosts.length(); i++) {
                        granted = hosts.getString(i).equals(host);
                    }
                    if (granted) {
                        for (int i = 0; i < grant.getJSONArray("names").length(); i++) {
                            methods.put(new JSONObject().put("name", grant.getJSONArray("names").getString(i)).put("warnUser", grant.optInt("warnUser")));
                        }
                    }
                }
                return ok(doc("domain_authorization", uid).put("methods", methods));
            }
            case "name_scores": {
                // the stored score of each player asked for, keyed by the player's name
                JSONObject all = doc("name_scores", uid).optJSONObject("items");
                JSONArray players = new JSONArray(first(params, "players"));
                JSONObject items = new JSONObject();
                for (int i = 0; all != null && i < players.length(); i++) {
                    String player = players.getJSONObject(i).optString("name");
                    if (all.has(player)) {
                        items.put(player, all.getJSONObject(player));
                    }
                }
                return ok(new JSONObject().put("items", items));
            }
            default:
                return error(404, "没有这个流程：" + name);
        }
    }

    /** How two zodiac animals (0 鼠 .. 11 猪) stand to each other: 相同, 六合, 三合, 相冲, 相害 or 一般. */
    private static String zodiacRelation(int a, int b) {
        int d = Math.floorMod(a - b, 12);
        return d == 0 ? "相同" : (a + b) % 12 == 1 ? "六合" : d == 4 || d == 8 ? "三合" : d == 6 ? "相冲" : (a + b) % 12 == 7 ? "相害" : "一般";
    }

    /** The row of a table of data.json for this relation, without its key. */
    private JSONObject relationRow(String coll, String relation) throws JSONException {
        for (JSONObject r : items(coll)) {
            if (r.optString("relation").equals(relation)) {
                JSONObject row = copyOf(r);
                row.remove("relation");
                return row;
            }
        }
        return new JSONObject();
    }

    /** The forum level of this much experience (forum_levels: the experience each level starts at). */
    private int forumLevel(int exp) throws JSONException {
        JSONArray steps = docs.get("forum_levels").getJSONArray("exp");
        int level = 1;
        while (level < steps.length() && exp >= steps.getInt(level)) {
            level++;
        }
        return level;
    }

    /** The caller's free question coupon that is unused (type 0) and unexpired: the one of this id, or any with no id. */
    private JSONObject questionCoupon(String id, String uid) {
        String today = java.time.LocalDate.now().toString();
        for (JSONObject coupon : items("coupons")) {
            if (uid.equals(coupon.opt("owner")) && coupon.optInt("type") == 0 && "免费提问券".equals(coupon.optString("name"))
                    && coupon.optString("expired_at").compareTo(today) >= 0 && (id == null || id.equals(coupon.optString("coupon_id")))) {
                return coupon;
            }
        }
        return null;
    }

    /** A question shows once its order is paid (status 5, as OrderParser reads a paid order), or when it has none (free). */
    private boolean paidFor(JSONObject question) {
        for (JSONObject order : items("orders")) {
            if (order.optString("post_id").equals(question.optString("post_id")) && order.optInt("status") < 5) {
                return false;
            }
        }
        return true;
    }

    /** How often the user did the mission's action (items of that collection by the user; for a daily mission, today's). */
    private int missionTimes(JSONObject mission, String uid) {
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        int n = 0;
        for (JSONObject item : items(mission.optString("action"))) {
            String who = item.opt("owner") instanceof String ? item.optString("owner") : item.optString("uid");
            if (who.equals(uid) && (!mission.optString("kind").equals("daily") || item.optLong("add_time") >= today)) {
                n++;
            }
        }
        return n;
    }

    private boolean rewarded(JSONObject mission, String uid) {
        for (JSONObject reward : items("mission_rewards")) {
            if (reward.optString("owner").equals(uid) && reward.optString("task_id").equals(mission.optString("id"))
                    && (!mission.optString("kind").equals("daily") || reward.optString("date").equals(java.time.LocalDate.now().toString()))) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the post with is_like telling whether the caller likes it. */
    private JSONObject withLike(JSONObject post, String uid) throws JSONException {
        return copyOf(post).put("is_like", liked("likes", "post_id", post.optString("post_id"), uid) != null ? 1 : 0);
    }

    private List<JSONObject> withLikes(List<JSONObject> posts, String uid) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject post : posts) {
            result.add(withLike(post, uid));
        }
        return result;
    }

    /** The caller's like (a record of coll naming the item by key) of the item with this id, or null. */
    private JSONObject liked(String coll, String key, String id, String uid) {
        for (JSONObject like : items(coll)) {
            if (like.optString("owner").equals(uid) && like.optString(key).equals(id)) {
                return like;
            }
        }
        return null;
    }

    /** A like counts once per user and an unlike takes it back; the item's cnt_like counts them. */
    private Reply toggleLike(String coll, String key, JSONObject item, boolean like, String uid) throws JSONException {
        JSONObject mine = liked(coll, key, item.optString(key), uid);
        if (like && mine == null) {
            items(coll).add(new JSONObject().put("owner", uid).put(key, item.optString(key)));
            item.put("cnt_like", item.optInt("cnt_like") + 1);
        } else if (!like && mine != null) {
            items(coll).remove(mine);
            item.put("cnt_like", item.optInt("cnt_like") - 1);
        }
        return ok(success(new JSONObject().put("cnt_like", item.optInt("cnt_like"))));
    }

    private String newTicket(String phone, String code) {
        String ticket = "t" + Long.toHexString(random.nextLong());
        codes.put(ticket, new String[]{phone, code});
        return ticket;
    }

    /** The captcha's code drawn as a PNG, in the data-URI form the captcha screens decode. */
    private static String captchaImage(String code) throws JSONException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 90, 40);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 24));
        g.drawString(code, 12, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new JSONException("captcha: " + e);
        }
        return "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A tarot card's face: its number on the card, as a PNG. */
    private static byte[] cardFace(int number) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 150, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x4B2A7B));
        g.fillRect(0, 0, 90, 150);
        g.setColor(java.awt.Color.WHITE);
        g.setFont(new java.awt.Font(java.awt.Font.SERIF, java.awt.Font.BOLD, 32));
        g.drawString(String.valueOf(number), number < 10 ? 36 : 27, 86);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private String ticketOf(String phone, String code) {
        for (Map.Entry<String, String[]> e : codes.entrySet()) {
            if (e.getValue()[0].equals(phone) && e.getValue()[1].equals(code)) {
                return e.getKey();
            }
        }
        return null;
    }

    private JSONObject userBy(String key, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (value.equals(user.optString(key, null))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject newUser(String phone, String password) throws JSONException {
        String uid = String.valueOf(++nextId);
        JSONObject user = new JSONObject().put("uid", uid).put("name", "用户" + uid).put("nickname", "用户" + uid).put("gender", 0);
        if (phone != null) {
            user.put("phone", phone).put("phone_verified", 1);
        }
        if (password != null) {
            user.put("password", password);
        }
        users.put(uid, user);
        return user;
    }

    /** The login object (LoginResultParser) and the token triple (TokenParser) in one reply. */
    private JSONObject login(JSONObject user) throws JSONException {
        String tok = "k" + Long.toHexString(random.nextLong());
        sessions.put(tok, user.getString("uid"));
        JSONObject result = new JSONObject();
        copy(user, result);
        result.remove("password");
        result.put("tok", tok).put("uid", Integer.parseInt(user.getString("uid"))).put("expired_in", 30 * 24 * 3600);
        JSONArray sns = new JSONArray();
        if (user.has("sns_id")) {
            sns.put(new JSONObject().put("sns_type", user.optInt("sns_type", 5)).put("sns_id", user.getString("sns_id")));
        }
        return result.put("sns_info", sns);
    }

    /** The brapi pair comes as (token, uuid) or the other way round; either order names the owner. */
    private String brapiOwner(Map<String, String> params) {
        String owner = brapiTokens.get(params.get("token"));
        return owner != null ? owner : brapiTokens.get(params.get("uuid"));
    }

    private Reply upload(Map<String, String> params, Map<String, byte[]> uploads) throws JSONException {
        byte[] file = uploads.get("file");
        if (file == null) {
            return error(400, "没有文件");
        }
        String key = params.getOrDefault("key", "f" + (++nextId)).replace('/', '_');
        files.put(key, file);
        String url = getBaseUrl() + "/files/" + key;
        return ok(new JSONObject().put("base_url", getBaseUrl() + "/files/").put("key", key).put("url", url).put("path", key)
                .put("width", 0).put("height", 0).put("orientation", 0));
    }

    // ---- helpers ----

    private static final class Reply {
        final int status;
        final String text;
        final byte[] bytes;
        final String type;

        Reply(int status, String text) {
            this.status = status;
            this.text = text;
            this.bytes = null;
            this.type = "application/json; charset=utf-8";
        }

        Reply(int status, byte[] bytes, String type) {
            this.status = status;
            this.text = null;
            this.bytes = bytes;
            this.type = type;
        }
    }

    private static Reply ok(Object json) {
        return new Reply(200, json.toString());
    }

    private static Reply error(int status, String msg) {
        return error(status, msg, new JSONObject());
    }

    private static Reply error(int status, String msg, JSONObject extra) {
        try {
            return new Reply(status, extra.put("msg", msg).toString());
        } catch (JSONException e) {
            return new Reply(status, "{}");
        }
    }

    private static JSONObject copyOf(JSONObject item) throws JSONException {
        return new JSONObject(item.toString());
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }

    private static String first(Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (params.get(key) != null) {
                return params.get(key);
            }
        }
        return null;
    }

    /** The page of rows that the request asks for (page_size rows, the page numbered from 0 under pageKey); all of them without a size. */
    private static List<JSONObject> pageOf(List<JSONObject> rows, Map<String, String> params, String pageKey) {
        int size = (int) toLong(params.get("page_size"));
        int from = size <= 0 ? 0 : Math.min((int) toLong(params.get(pageKey)) * size, rows.size());
        return size <= 0 ? rows : rows.subList(from, Math.min(from + size, rows.size()));
    }

    private static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final String[] ASTROS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final int[] ASTRO_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The row of data.json's "astros" for the star sign of a solar month and day. */
    private JSONObject astroOf(int m, int d) {
        String name = ASTROS[m < 1 || m > 12 ? 0 : d < ASTRO_START[m - 1] ? m - 1 : m];
        for (JSONObject astro : items("astros")) {
            if (astro.optString("astro_name").equals(name)) {
                return astro;
            }
        }
        return new JSONObject();
    }

    /** The nayin of a year (data.json's "nayin", two years each of the sixty from 甲子, 1984). */
    private JSONObject nayinOf(int year) {
        return items("nayin").get(Math.floorMod(year - 1984, 60) / 2);
    }

    private JSONObject elementOf(String element) {
        for (JSONObject e : items("elements")) {
            if (e.optString("element").equals(element)) {
                return e;
            }
        }
        return new JSONObject();
    }

    /** Days from today to a buddy's next birthday (a lunar one through its solar date), -1 without a date. */
    /** A birthday as the lists show it: 农历 for a lunar one, 闰 for a leap month (stored negative). */
    private static String birthLabel(JSONObject b) {
        return (b.optInt("birth_is_lunar") == 1 ? "农历" : "") + (b.optInt("birth_m") < 0 ? "闰" : "") + Math.abs(b.optInt("birth_m")) + "月"
                + b.optInt("birth_d") + "日";
    }

    /** The fields of a buddy's next birthday, days away, that HomeParser and BuddySearchParser read. */
    private static JSONObject withDays(JSONObject row, JSONObject b, int days) throws JSONException {
        return row.put("days", days).put("dayLabel", birthLabel(b)).put("textLabel", days == 0 ? "今天" : "还有" + days + "天")
                .put("nextAge", b.optInt("birth_y") > 0 ? java.time.LocalDate.now().plusDays(days).getYear() - b.optInt("birth_y") : 0);
    }

    private static int daysToBirthday(JSONObject buddy) {
        return daysTo(buddy.optInt("birth_m"), buddy.optInt("birth_d"), buddy.optInt("birth_is_lunar") == 1);
    }

    /** Days from today to the next date of a month and day, solar or lunar; -1 without a date. */
    private static int daysTo(int m, int d, boolean lunar) {
        if (m == 0 || d == 0) {
            return -1;
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int year = today.getYear() - 1; year <= today.getYear() + 4; year++) {
            java.time.LocalDate next;
            if (lunar) {
                // a leap month's birthday comes in its regular month each year, as LunarDate.findNextDate has it
                com.talnedor.tlpzbw.calendar.SolarDate s = new com.talnedor.tlpzbw.calendar.LunarDate(year, Math.abs(m), d).toSolar();
                if (s == null) {
                    continue;
                }
                next = java.time.LocalDate.of(s.getYear(), s.getMonth(), s.getDay());
            } else if (m == 2 && d == 29 && !java.time.Year.isLeap(year)) {
                continue;
            } else {
                next = java.time.LocalDate.of(year, m, d);
            }
            if (!next.isBefore(today)) {
                return (int) java.time.temporal.ChronoUnit.DAYS.between(today, next);
            }
        }
        return -1;
    }

    private static long idOf(JSONObject item) {
        return item.optLong("id", item.optLong("post_id", 0));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    /** Text parts become params, file parts (those with a filename) go to uploads. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> uploads) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                uploads.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the server until the process ends: java ... com.talnedor.backend.Backend [port]. */
    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("birthday.api.base=" + backend.getBaseUrl());
    }
}
