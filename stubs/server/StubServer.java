/*
 * Stands in for the servers the app calls: app config (https) and start-up (api.example), the content CMS with
 * collections and history (content.service.example), sign-in and billing (billing.service.example), search
 * (query.service.example), the account profile (points.service.example), statistics (report.service.example),
 * promo material (promo.service.example) and the file and CDN hosts. The app reaches it through the JVM's proxy
 * setting (http.proxyHost / http.proxyPort), so every http request arrives with its absolute URL; it is answered by
 * path from catalog.json in the same folder. The https hosts reach its listener on 127.0.0.1:443 through the hosts
 * file in this folder (jdk.net.hosts.file), and the test JVM trusts its self-signed certificate stub.p12
 * (javax.net.ssl.trustStore). Sign-in, billing, ads and reports are plain stand-ins: billing answers unpaid, and
 * only markPaid (a test's own call) entitles a user. The Hisense account's customer info (api.service.example) is XML.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sk.kfit.constant.SysConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /**
     * The base of image, app package and start-up file URLs; its /files/ path is answered by
     * file() from the data folder. Only the path counts there, so img("vip"), which gives FILES +
     * "image.jpg?k=vip", serves the same image.jpg as any other key.
     */
    private static final String FILES = "http://static.service.example/files/";
    /**
     * Play URLs append the program code and a rate to this, but file() ignores the query, so every
     * program plays the one video.mp4.
     */
    private static final String VIDEO = "http://cdn.service.example/files/video.mp4?program=";

    /**
     * Fixed rather than configurable because https URLs carry no port, so requests for the mapped
     * hosts arrive on the default port.
     */
    private static final int HTTPS_PORT = 443;
    /**
     * Opens both the stub.p12 store and the key inside it (see tls).
     */
    private static final char[] KEY_PASSWORD = "kfitstub".toCharArray();

    private final HttpServer http;
    private final HttpsServer https;
    private final Path dir;
    private final JSONObject data;
    /**
     * series by contentId and programs by programCode; columns holds both top and sub columns by
     * columnId, while tops maps each of those ids to its top column.
     */
    private final Map<String, JSONObject> series = new HashMap<>(), columns = new HashMap<>(), tops = new HashMap<>(), programs = new HashMap<>();
    /**
     * The generated programs of each series, in episode order.
     */
    private final Map<String, List<JSONObject>> seriesPrograms = new HashMap<>();
    /**
     * programCode to the contentId of its series, used to reject a program asked for under another
     * series.
     */
    private final Map<String, String> programSeries = new HashMap<>();
    // per-user state
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    /**
     * Series ids per userId, newest first and without duplicates (see addCollection).
     */
    private final Map<String, List<String>> collections = new HashMap<>();
    /**
     * Per userId, watched series in insertion order, oldest first: addHistory removes and re-adds
     * an entry to move it to the end, and historyList reverses the order.
     */
    private final Map<String, LinkedHashMap<String, JSONObject>> history = new HashMap<>();
    /**
     * tickets maps userId to the latest login ticket; qrSessions maps a QR code to its guid until
     * a login naming that code replaces it with the userId; activeOrders maps each "A<n>"
     * activation order to the userId that asked for it.
     */
    private final Map<String, String> tickets = new HashMap<>(), qrSessions = new HashMap<>(), activeOrders = new HashMap<>();
    /**
     * Activation codes already redeemed; a code works once across all users.
     */
    private final Set<String> usedCodes = new HashSet<>();
    /**
     * Every order created, in creation order; record and the payment status queries scan it.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    /**
     * Shared counter for activation order ids and the suffix of order ids, so ids from both stay
     * distinct within a run.
     */
    private int seq;
    /**
     * Volatile because a test thread sets these while the listener threads read them.
     */
    private volatile String latestVersion;
    private volatile int latestUpdateType;
    /**
     * Exact request paths (no query) that answer code 500 while a test has them switched on.
     */
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    /**
     * The first range start whose file requests are dropped; -1 leaves every range answered.
     */
    private volatile int dropRangesFrom = -1;

    /**
     * Indexes the whole catalog before either listener starts, so no request can see half-filled
     * maps. A missing or unreadable catalog.json or stub.p12, or a port in use, ends construction
     * with IOException.
     */
    private StubServer(int port, Path dir) throws IOException {
        this.dir = dir;
        data = JSON.parseObject(Files.readString(dir.resolve("catalog.json")));
        // The catalog's version is the initial latest version; setLatestVersion replaces it.
        latestVersion = data.getJSONObject("app").getString("version");
        latestUpdateType = data.getJSONObject("app").getIntValue("updateType");
        // Only two column levels are indexed: a top column and its direct subs.
        for (JSONObject top : list(data, "columns")) {
            columns.put(top.getString("columnId"), top);
            tops.put(top.getString("columnId"), top);
            for (JSONObject sub : list(top, "sub")) {
                columns.put(sub.getString("columnId"), sub);
                tops.put(sub.getString("columnId"), top);
            }
        }
        // Programs are generated, not read: the code is the series code plus the two-digit episode
        // number. For example a series with code X, three names, "free": 2 and "offline": [3]
        // yields X01 and X02 free and online, and X03 not free with checkStatus 2.
        for (JSONObject s : list(data, "series")) {
            String id = s.getString("contentId");
            List<String> names = s.getJSONArray("programs").toJavaList(String.class);
            // offline lists 1-based episode numbers; without it every episode is online.
            List<Integer> offline = s.containsKey("offline") ? s.getJSONArray("offline").toJavaList(Integer.class) : List.of();
            List<JSONObject> progs = new ArrayList<>();
            for (int i = 1; i <= names.size(); i++) {
                String no = String.format("%02d", i), code = s.getString("code") + no;
                JSONObject p = obj("programCode", code, "vName", names.get(i - 1), "exhibition", no,
                        "posterUrl", img(code), "checkStatus", offline.contains(i) ? 2 : 1, "isFree", i <= s.getIntValue("free"));
                progs.add(p);
                programs.put(code, p);
                programSeries.put(code, id);
            }
            series.put(id, s);
            seriesPrograms.put(id, progs);
        }
        // Bound to loopback only; port 0 lets the system choose a free one, which port() reports.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(dir.resolve("stub.p12"))));
        https.createContext("/", this::handle);
        https.start();
    }

    /** TLS with the stub's self-signed certificate for the https hosts. */
    private static SSLContext tls(Path keyStore) throws IOException {
        // The same password opens the PKCS12 store and its key; no trust managers are set, so the
        // server asks for no client certificate.
        try (InputStream in = Files.newInputStream(keyStore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEY_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            // an engine now sets up JSSE's named curves while the JDK's providers come first; set up after Robolectric
            // puts Conscrypt first, they fail (Conscrypt rejects binary-field curves) and every handshake is reset
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            // Key store and TLS setup errors are wrapped so start() and the constructor only
            // declare IOException.
            throw new IOException(e);
        }
    }

    /** Starts the stub on the port (0 = a free one) with the data in stubs/server of the working directory. */
    public static StubServer start(int port) throws IOException {
        // The relative path resolves against the JVM's working directory.
        return new StubServer(port, Path.of("stubs/server"));
    }

    public int port() {
        // The bound port, which differs from the requested one when 0 was passed.
        return http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops without waiting for exchanges still running.
        http.stop(0);
        https.stop(0);
    }

    /** A test's own call: the user has paid, so they are entitled and their orders read as paid. */
    public void markPaid(String userId) {
        // Entitlement is per user, not per order: afterwards detailState, cdnmulturl and myAccount
        // show membership, record lists all of the user's orders, every one of their orders reads
        // SUCCESS, and activation codes are accepted for them.
        paid.add(userId);
    }

    /** The latest app version, and the update type that app/config answers to an older version. */
    public void setLatestVersion(String version, int updateType) {
        // updateType only reaches clients whose version is older than this; others get 0 (see
        // app/config in route).
        latestVersion = version;
        latestUpdateType = updateType;
    }

    /** A test's own call: the path answers code 500 (on) or as usual (off). */
    public void answerError(String path, boolean on) {
        // The failure check sits inside the signed-path branch of handle, so only paths of those
        // families can be made to fail; /files/ and customer info ignore this.
        if (on) failing.add(path); else failing.remove(path);
    }

    /** A test's own call: file requests for ranges from that byte on lose their connection unanswered, as when the network drops (-1: none). */
    public void dropRanges(int from) {
        // Compared with the start of the Range header; requests without a Range header are still
        // answered in full.
        dropRangesFrom = from;
    }

    /** Arguments: [port (default 8090)] [data folder (default stubs/server)]. */
    public static void main(String[] args) throws IOException {
        // A port argument that is not a number throws NumberFormatException before anything
        // starts.
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, Path.of(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("stub server on 127.0.0.1:" + s.port() + " and https on 127.0.0.1:" + HTTPS_PORT
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }

    /**
     * Dispatch order: unsigned file paths first, then parameter parsing and the signature check,
     * then the customer info XML, then the signed JSON families.
     */
    private void handle(HttpExchange x) throws IOException {
        // Closing the exchange here ends every path, including the dropped range that sends no
        // response at all.
        try (x) {
            String path = x.getRequestURI().getPath();
            // Both prefixes map into the same data folder, with no signature; "/files/" is 7
            // characters and "/static/h5/" 11.
            if (path.startsWith("/files/")) {
                file(x, path.substring(7));
                return;
            }
            if (path.startsWith("/static/h5/")) { // the privacy and agreement pages
                file(x, path.substring(11));
                return;
            }
            boolean get = "GET".equals(x.getRequestMethod());
            // GET reads the still-encoded query and any other method the body as form text; a
            // missing query or empty body gives no parameters.
            String raw = get ? x.getRequestURI().getRawQuery() : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // signed text: GET = the raw query pieces sorted as whole strings; POST = k=v by key over decoded values
            Map<String, String> p = new TreeMap<>();
            List<String> pieces = new ArrayList<>();
            String signature = null;
            for (String piece : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
                int i = piece.indexOf('=');
                // A piece without '=' becomes a key with an empty value; URLDecoder also turns '+'
                // into a space.
                String k = decode(i < 0 ? piece : piece.substring(0, i)), v = i < 0 ? "" : decode(piece.substring(i + 1));
                // The signature is kept out of both the parameters and the signed text; if it
                // appears twice, the last one wins.
                if (k.equals("signature")) {
                    signature = v;
                } else {
                    p.put(k, v);
                    pieces.add(piece);
                }
            }
            // GET sorts the raw encoded pieces as whole strings, so "b=1" and "a=2" sign as
            // "a=2&b=1"; POST uses the TreeMap's decoded keys and values instead, where a repeated
            // key keeps only its last value.
            Collections.sort(pieces);
            StringJoiner signed = new StringJoiner("&");
            if (get) pieces.forEach(signed::add); else p.forEach((k, v) -> signed.add(k + "=" + v));
            // For example GET "?userId=7&page=1&signature=..." signs "page=1&userId=7&salt=" plus
            // the salt, and a request without parameters signs just "salt=" plus the salt.
            String s = signed.length() == 0 ? "salt=" + SysConfig.SALT : signed + "&salt=" + SysConfig.SALT;
            // Answered before the MD5 signature check, since this path signs with its own HMAC
            // (customerInfo).
            if (path.equals("/cam/user/get_customer_info")) { // api.service.example (https): the Hisense account, in XML
                send(x, 200, customerInfo(p).getBytes(StandardCharsets.UTF_8), "text/xml; charset=UTF-8");
                return;
            }
            Object answer = null;
            try {
                // Seven path families are signed; the signature must equal the first 16 lower-case
                // hex characters of the MD5 of the signed text, so an upper-case signature fails.
                // A path switched on by answerError fails before its signature is checked.
                if (path.matches("/(cms|uap|appconfig-server|search-edge|integral-system|statistic|4k-boot)/.*"))
                    answer = failing.contains(path) ? err(500, "服务繁忙") : md5(s).substring(0, 16).equals(signature) ? route(path, p) : err(401, "签名错误");
            } catch (RuntimeException e) {
                // Any runtime error in route, such as a percent that is not a number, becomes code
                // 400 inside an HTTP 200 answer.
                answer = err(400, "参数错误: " + e.getMessage());
            }
            // Application errors still travel as HTTP 200 with their code in the body; 404 is only
            // for paths no route knows, inside or outside the signed families.
            if (answer == null) send(x, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            else send(x, 200, JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }
    }

    /**
     * Missing userId or contentId read as "", so requests without a user share the collections and
     * history kept for the empty id.
     */
    private Object route(String path, Map<String, String> p) {
        String user = p.getOrDefault("userId", ""), id = p.getOrDefault("contentId", "");
        switch (path) {
            // api.example: app config and start-up
            case "/appconfig-server/app/config":
                // Versions compare by numeric parts, so a client at "1.2" is older than "1.10" and
                // gets latestUpdateType; an equal or newer client gets 0.
                return ok(obj("version", latestVersion, "description", data.getJSONObject("app").getString("description"),
                        "url", FILES + data.getJSONObject("app").getString("file"),
                        "updateType", compareVersions(p.getOrDefault("version", ""), latestVersion) < 0 ? latestUpdateType : 0));
            case "/cms/v35/app/startUp": {
                // Works on a copy so removing "file" leaves the catalog's startUp entry intact for
                // the next request.
                JSONObject start = (JSONObject) data.getJSONObject("startUp").clone();
                start.put("fileUrl", FILES + start.remove("file"));
                return ok(start);
            }
            // content.service.example: CMS
            case "/cms/v35/content/mainThird":
                // Only page 1 has rows; any later page is empty, which ends the client's paging. A
                // missing or non-numeric page counts as 1.
                return ok(num(p.get("page"), 1) == 1 ? home() : new JSONArray());
            case "/cms/v35/content/columnList": {
                // Through tops, a sub column id also finds its top, and the answer always
                // describes the whole top column with all its subs.
                JSONObject top = tops.get(p.get("columnId"));
                if (top == null) return err(1, "栏目不存在");
                JSONArray subs = new JSONArray();
                for (JSONObject sub : list(top, "sub")) subs.add(obj("columnId", sub.getString("columnId"), "name", sub.getString("name"), "iconUrl", img(sub.getString("columnId"))));
                return ok(obj("name", top.getString("name"), "navgtionId", top.getString("columnId"), "iconUrl", img(top.getString("columnId")), "columnList", subs));
            }
            case "/cms/v35/content/contentList": {
                JSONObject column = columns.get(p.get("columnId"));
                if (column == null) return err(1, "栏目不存在");
                Set<String> ids = new LinkedHashSet<>();
                // A column with subs lists the series of all its subs in order, each series once;
                // a column without subs uses its own list.
                for (JSONObject sub : column.containsKey("sub") ? list(column, "sub") : List.of(column)) ids.addAll(sub.getJSONArray("series").toJavaList(String.class));
                List<JSONObject> items = new ArrayList<>();
                for (String sid : ids) items.add(brief(series.get(sid)));
                JSONObject page = page(items, p, "contentList");
                page.put("pictureurl", img(p.get("columnId")));
                return ok(page);
            }
            case "/cms/v35/content/special": {
                JSONObject special = null;
                // A linear scan in which the last special with that id wins.
                for (JSONObject sp : list(data, "specials")) if (sp.getString("specialId").equals(p.get("specialId"))) special = sp;
                if (special == null) return err(1, "专题不存在");
                List<JSONObject> items = new ArrayList<>();
                for (String sid : special.getJSONArray("series").toJavaList(String.class)) {
                    JSONObject item = brief(series.get(sid));
                    // Special items, unlike column items, also carry action 1 and exhibitionType
                    // 0.
                    item.put("action", 1);
                    item.put("exhibitionType", 0);
                    items.add(item);
                }
                JSONObject page = page(items, p, "contentList");
                page.put("pictureurl", img(special.getString("specialId")));
                return ok(page);
            }
            case "/cms/v35/content/detailbase": {
                JSONObject s = series.get(id);
                if (s == null) return err(1, "节目已下线");
                // An ongoing series with 5 programs answers volumnCount 0 and volumnCountUpdate 5;
                // a complete one answers 5 and 5.
                return ok(obj("seriesId", id, "seriesCode", s.getString("code"), "seriesTitle", s.getString("title"), "seriesDesc", s.getString("desc"),
                        "description", s.getString("desc"), "movieType", s.getString("genre"), "programType", s.getString("type"), "score", s.getString("score"),
                        "mainPoster", img(id), "volumnCount", volumnCount(s), "volumnCountUpdate", seriesPrograms.get(id).size()));
            }
            case "/cms/v35/content/detailProgram": {
                JSONObject s = series.get(id);
                if (s == null) return err(1, "节目已下线");
                // Progress comes from the user's history entry; a program never watched reads 0,
                // as does every program when there is no entry.
                JSONObject h = history(user).get(id);
                JSONArray progs = new JSONArray();
                for (JSONObject prog : seriesPrograms.get(id)) {
                    // Copies each program so the per-user percent never lands in the shared
                    // programs map.
                    JSONObject copy = (JSONObject) prog.clone();
                    copy.put("percent", h == null ? 0f : h.getJSONObject("percents").getFloatValue(prog.getString("programCode")));
                    progs.add(copy);
                }
                return ok(obj("seriesTitle", s.getString("title"), "seriesCode", s.getString("code"), "skyworthPic", img(id), "mainPoster", img(id),
                        "programType", s.getString("type"), "isFreeAuth", false, "programs", progs));
            }
            case "/cms/v35/content/detailState": {
                JSONObject s = series.get(id);
                if (s == null) return err(1, "节目已下线");
                JSONObject h = history(user).get(id);
                // Without history the current program is the first one; its exhibition "01" gives
                // currentNum 1.
                String last = h == null ? seriesPrograms.get(id).get(0).getString("programCode") : h.getString("programCode");
                // isAuth and isMember both follow markPaid.
                boolean member = paid.contains(user);
                return ok(obj("currentNum", Integer.parseInt(programs.get(last).getString("exhibition")), "currentPercent", h == null ? 0f : h.getFloatValue("percent"),
                        "isAuth", member, "isMember", member, "isFavorite", collections(user).contains(id), "ifMovie", "电影".equals(s.getString("type"))));
            }
            case "/cms/v35/app/cdn/cdnmulturl": {
                String code = p.getOrDefault("programCode", "");
                JSONObject prog = programs.get(code);
                // Checks run in order: unknown program or program of another series gives code 4,
                // offline gives code 2, then entitlement; free episodes play even without a user.
                if (prog == null || !id.equals(programSeries.get(code))) return err(4, "节目不存在");
                if (prog.getIntValue("checkStatus") != 1) return err(2, "该节目已下线");
                if (prog.getBooleanValue("isFree") || paid.contains(user)) {
                    JSONArray urls = new JSONArray();
                    urls.add(obj("code", "1080", "rate", "8M", "playUrl", VIDEO + code + "&rate=1080"));
                    urls.add(obj("code", "265", "rate", "H265_8M_4K", "playUrl", VIDEO + code + "&rate=265"));
                    return ok(obj("signUrl", urls));
                }
                // Code 3 carries the trial play URL in its msg field; a series without trial
                // answers code 1.
                return series.get(id).getBooleanValue("trial") ? err(3, VIDEO + code + "&rate=trial") : err(1, "无权限观看");
            }
            case "/cms/v35/product/list":
                // The order URL is the catalog's orderUrl with guid and userId appended as given,
                // without encoding.
                return ok(obj("imgUrl", img("vip"), "orderUrl", data.getString("orderUrl") + "?guid=" + p.getOrDefault("guid", "") + "&userId=" + user,
                        "list", data.getJSONArray("products")));
            case "/cms/v35/user/activeAddress": {
                // Ids run A1, A2 and so on; /cms/pay/active later finds the user through this map.
                String order = "A" + (++seq);
                activeOrders.put(order, user);
                return ok(obj("activeUrl", "http://billing.service.example/cms/pay/activeQr?order=" + order));
            }
            case "/cms/v35/user/record": {
                JSONArray records = new JSONArray();
                // Records are listed newest first through add(0), and only when the user is paid;
                // then every order of that user appears.
                for (JSONObject o : orders) {
                    JSONObject product = product(o.getString("productId"));
                    if (o.getString("userId").equals(user) && paid.contains(user)) records.add(0, obj("time", o.getString("time"),
                            "orderName", product.getString("levelName"), "name", product.getString("productName"), "price", product.getString("discountPrice")));
                }
                return ok(records);
            }
            // content.service.example: collections and history per userId, newest first
            case "/cms/v35/user/collect/addCollection":
                // Adding moves an already collected series to the front instead of duplicating it.
                if (user.isEmpty() || !series.containsKey(id)) return err(1, user.isEmpty() ? "请先登录" : "节目不存在");
                collections(user).remove(id);
                collections(user).add(0, id);
                return ok(null);
            case "/cms/v35/user/collect/cancelCollection":
                // An empty contentId clears the whole list; cancelHistory does the same for
                // history.
                if (id.isEmpty()) collections(user).clear(); else collections(user).remove(id);
                return ok(null);
            case "/cms/v35/user/collect/collectionList": {
                List<JSONObject> items = new ArrayList<>();
                for (String cid : collections(user)) {
                    JSONObject s = series.get(cid), item = brief(s);
                    item.putAll(obj("imgUrl", img(cid), "bottomTitle", s.getString("title"), "topTitle", s.getString("genre"), "description", s.getString("desc")));
                    items.add(item);
                }
                return ok(page(items, p, "contentList"));
            }
            case "/cms/v35/user/collect/addHistory": {
                String code = p.getOrDefault("programCode", "");
                // The program must belong to the series; without a user the call succeeds but
                // nothing is stored.
                if (!series.containsKey(id) || !id.equals(programSeries.get(code))) return err(1, "节目不存在");
                if (user.isEmpty()) return ok(null);
                float percent = Float.parseFloat(p.getOrDefault("percent", "0"));
                // Clamped into 0..100: -5 becomes 0 and 150 becomes 100; NaN fails the >= test and
                // becomes 0.
                percent = percent >= 0 ? Math.min(percent, 100f) : 0f;
                // Removing and re-adding moves the series to the newest end; the old percents map
                // is carried over so each episode keeps its own progress.
                JSONObject h = history(user).remove(id);
                if (h == null) h = obj("percents", new JSONObject());
                h.putAll(obj("programCode", code, "percent", percent, "duration", p.getOrDefault("duration", "0"), "time", now(0)));
                h.getJSONObject("percents").put(code, percent);
                history(user).put(id, h);
                return ok(null);
            }
            case "/cms/v35/user/collect/cancelHistory":
                if (id.isEmpty()) history(user).clear(); else history(user).remove(id);
                return ok(null);
            case "/cms/v35/user/collect/historyList": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject h : history(user).values()) {
                    JSONObject prog = programs.get(h.getString("programCode")), s = series.get(programSeries.get(h.getString("programCode"))), row = brief(s);
                    row.putAll(obj("imgUrl", img(s.getString("contentId")), "percent", String.valueOf(h.getFloatValue("percent")),
                            "current", Integer.parseInt(prog.getString("exhibition")), "topTitle", s.getString("genre"), "bottomTitle", s.getString("title"),
                            "description", s.getString("desc"), "createTime", h.getString("time"), "time", h.getString("time"), "duration", h.getString("duration"),
                            "program", List.of(obj("programCode", prog.getString("programCode"), "checkStatus", prog.getIntValue("checkStatus")))));
                    // add(0) turns the oldest-first history into newest first.
                    rows.add(0, row);
                }
                // This list uses the key "rows", where the other lists use "contentList".
                return ok(page(rows, p, "rows"));
            }
            // billing.service.example: sign-in (plain stand-in)
            case "/uap/url/save": {
                // The code is 12 hex characters of a random UUID; the session holds the guid until
                // a login names it.
                String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                qrSessions.put(code, p.getOrDefault("guid", ""));
                return ok(obj("qr", "http://billing.service.example/uap/qr?code=" + code));
            }
            case "/uap/user/login":
                for (JSONObject u : list(data, "users")) {
                    // The phone must match exactly, and pwd must be the MD5 hex of the catalog
                    // password in either letter case.
                    if (u.getString("phone").equals(p.get("phone")) && md5(u.getString("password")).equalsIgnoreCase(p.getOrDefault("pwd", ""))) {
                        String ticket = UUID.randomUUID().toString().replace("-", "");
                        // A new login replaces the user's previous ticket.
                        tickets.put(u.getString("userId"), ticket);
                        // Only a known QR session is bound to the user; an unknown qr is ignored
                        // and the login still succeeds.
                        if (qrSessions.containsKey(p.getOrDefault("qr", ""))) qrSessions.put(p.get("qr"), u.getString("userId"));
                        return ok(obj("phone", u.getString("phone"), "userId", u.getString("userId"), "ticket", ticket));
                    }
                }
                return err(1, "用户名或密码错误");
            case "/uap/user/logout":
                tickets.remove(user);
                return ok(null);
            // billing.service.example: orders and payment status (plain stand-in: unpaid unless markPaid)
            case "/cms/pay/xiaomiOrder":
            case "/cms/pay/hisenseOrder":
            case "/cms/pay/jianGuoOrder": {
                JSONObject product = product(p.get("productId"));
                if (user.isEmpty() || product == null) return err(-100, user.isEmpty() ? "请先登录" : "商品不存在");
                // Order ids are "KF" plus the current milliseconds plus the shared counter.
                String order = "KF" + System.currentTimeMillis() + (++seq);
                orders.add(obj("orderId", order, "userId", user, "productId", product.getString("productId"), "time", now(0)));
                // The price in fen, rounded so that "19.9" gives 1990 despite floating-point
                // error.
                long fen = Math.round(Double.parseDouble(product.getString("discountPrice")) * 100);
                // The three order paths share validation and bookkeeping but answer in different
                // shapes; xiaomiOrder falls through to the last one.
                if (path.endsWith("hisenseOrder")) return ok(obj("tradeNo", order, "productName", product.getString("productName")));
                if (path.endsWith("jianGuoOrder")) return ok(obj("out_trade_no", order, "subject", product.getString("productName"),
                        "total_fee", String.valueOf(fen),
                        "notify_wxnative", obj("code_url", "weixin://wxpay/bizpayurl?pr=" + order), "notify_alipay", obj("code_url", "https://qr.alipay.com/" + order)));
                return ok(obj("appId", data.getString("miAppId"), "custOrderId", order, "price", fen,
                        "orderDesc", product.getString("productName"), "productName", product.getString("productName"), "extraData", ""));
            }
            case "/cms/pay/jianGuoOPaymentStatus":
            case "/cms/pay/hisensePaymentStatus":
            case "/cms/pay/queryDangBeiOrderStatus":
                // Payment status follows the user, not the order: once the user is marked paid,
                // all their orders read SUCCESS. An unknown tradeNo gives code 1.
                for (JSONObject o : orders) if (o.getString("orderId").equals(p.get("tradeNo"))) return ok(obj("pay_status", paid.contains(o.getString("userId")) ? "SUCCESS" : ""));
                return err(1, "订单不存在");
            case "/cms/pay/active":
                // The order must come from activeAddress, the code must be in the catalog's
                // activeCodes, and the order's user must be paid. usedCodes.add runs last, so a
                // code is used up only when every other check passes.
                if (!activeOrders.containsKey(p.getOrDefault("order", ""))) return err(1, "激活订单无效");
                // billing answers unpaid: a code is taken only for a user that a test marked paid
                if (!data.getJSONArray("activeCodes").contains(p.get("pwd")) || !paid.contains(activeOrders.get(p.get("order")))
                        || !usedCodes.add(p.get("pwd"))) return err(1, "激活码无效");
                // A bare answer with no data field, unlike ok().
                return obj("code", 0, "msg", "激活成功");
            // query.service.example: search
            case "/search-edge/rec": {
                JSONArray hot = new JSONArray();
                // Hot items follow the catalog's order.
                for (String sid : data.getJSONArray("hot").toJavaList(String.class)) hot.add(searchItem(series.get(sid)));
                return ok(hot);
            }
            case "/search-edge/searchcolor": {
                // The lower-cased query is matched as a substring of each series' key as stored;
                // an empty query finds nothing.
                String q = p.getOrDefault("query", "").toLowerCase();
                JSONArray found = new JSONArray();
                for (JSONObject s : list(data, "series")) if (!q.isEmpty() && s.getString("key").contains(q)) found.add(searchItem(s));
                return ok(found);
            }
            // points.service.example: the account profile
            case "/integral-system/user/myAccount":
                // The user must be listed in the catalog; an unknown or empty userId gives code 1.
                for (JSONObject u : list(data, "users")) {
                    if (!u.getString("userId").equals(user)) continue;
                    boolean vip = paid.contains(user);
                    // Membership is shown with the first product's level and an end date 31 days
                    // from now, date part only ("yyyy-MM-dd").
                    JSONObject product = list(data, "products").get(0);
                    return ok(obj("account", u.getString("account"), "iconUrl", img(user), "phone", u.getString("phone"), "isbind", u.getBooleanValue("isbind"),
                            "bindUrl", "http://points.service.example:8003/integral-system/bind?userId=" + user, "bundPhoneTask", 0, "operation", 1, "vip", vip,
                            "member", vip ? List.of(obj("levelname", product.getString("levelName"), "endTimes", now(31).substring(0, 10), "priceType", product.getIntValue("priceType"), "state", 1)) : List.of(),
                            "point", "0", "movieTicket", 0, "voucher", 0));
                }
                return err(1, "用户未登录");
            // report.service.example and promo.service.example: accepted and logged (plain stand-ins)
            case "/statistic/playtime":
            case "/statistic/advert":
                // Reports are only printed to stdout and stored nowhere.
                System.out.println("stub report " + path + " " + p);
                return ok(null);
            case "/4k-boot/activity/sysAPP/materialList": { // catalog.json's promo plans, each memo as JSON text
                JSONObject promo = data.getJSONObject("promo");
                JSONArray records = new JSONArray();
                for (JSONObject plan : list(promo, "records"))
                    records.add(obj("id", plan.getString("id"), "sysOrgCode", plan.getString("sysOrgCode"), "memo", plan.getString("memo")));
                // Not wrapped by ok(): this family answers code 200 and puts its payload under
                // result.
                return obj("code", 200, "msg", "success", "result", obj("ver", 0, "showTime", promo.getIntValue("showTime"), "records", records));
            }
            default:
                return null;
        }
    }

    /**
     * Cell action 2 is a series, 1 a column, 4 or 6 a special; any other action becomes a
     * membership cell, and a cell without an id takes the "vip" poster.
     */
    private JSONArray home() {
        JSONArray rows = new JSONArray();
        for (JSONObject row : list(data, "home")) {
            JSONArray cells = new JSONArray();
            for (JSONObject c : list(row, "cells")) {
                int action = c.getIntValue("action");
                String id = c.getString("id");
                JSONObject cell = obj("action", action, "poster", img(id == null ? "vip" : id));
                if (action == 2) {
                    JSONObject s = series.get(id);
                    // isTVprogram is 1 only for one fixed type value and 0 for every other type.
                    cell.putAll(obj("contentId", id, "name", s.getString("title"), "score", s.getString("score"), "count", volumnCount(s),
                            "updateNum", seriesPrograms.get(id).size(), "isTVprogram", "电视剧".equals(s.getString("type")) ? 1 : 0, "desc", s.getString("genre")));
                } else if (action == 1) {
                    cell.putAll(obj("columnId", id, "name", columns.get(id).getString("name")));
                } else if (action == 4 || action == 6) {
                    for (JSONObject sp : list(data, "specials")) if (sp.getString("specialId").equals(id)) cell.putAll(obj("contentId", id, "name", sp.getString("name")));
                } else {
                    cell.put("name", "开通会员");
                }
                cells.add(cell);
            }
            // A row without an icon answers "".
            rows.add(obj("templateId", row.getIntValue("templateId"), "icon", row.getOrDefault("icon", ""), "cellData", cells));
        }
        return rows;
    }

    /** The fields a series shows in content lists, specials, collections and history. */
    private JSONObject brief(JSONObject s) {
        String id = s.getString("contentId");
        // currentNum here is the number of generated programs, the same count volumnCountUpdate
        // reports.
        return obj("contentId", id, "code", s.getString("code"), "name", s.getString("title"), "score", s.getString("score"), "posterUrl", img(id),
                "volumnCount", volumnCount(s), "currentNum", seriesPrograms.get(id).size(), "programType", s.getString("type"));
    }

    private static JSONObject searchItem(JSONObject s) {
        return obj("cName", s.getString("title"), "contentId", s.getString("contentId"), "programType", s.getString("type"));
    }

    /** Series still being updated show 0 (the app then shows "updated to N"); complete ones their program count. */
    private int volumnCount(JSONObject s) {
        return s.getBooleanValue("ongoing") ? 0 : seriesPrograms.get(s.getString("contentId")).size();
    }

    /** One page of items: totalNum is the page count, totalRow the item count. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> p, String key) {
        // Page size is at least 1 (default 10) and page at least 1 (default 1). With 23 items and
        // size 10, totalNum is 3, page 3 holds items 20 to 22, and page 5 clamps both ends to 23
        // and comes back empty.
        int size = Math.max(1, num(p.get("pageSize"), 10)), page = Math.max(1, num(p.get("pageNumber"), 1)), n = all.size();
        return obj("pageNumber", page, "pageSize", size, "totalRow", n, "totalNum", (n + size - 1) / size,
                key, new ArrayList<>(all.subList(Math.min(n, (page - 1) * size), Math.min(n, page * size))));
    }

    private JSONObject product(String productId) {
        // A linear scan; an unknown productId gives null, which callers turn into an error.
        for (JSONObject product : list(data, "products")) if (product.getString("productId").equals(productId)) return product;
        return null;
    }

    private List<String> collections(String user) {
        // Reads create the empty entry too, so even a lookup for an unknown user adds one.
        return collections.computeIfAbsent(user, k -> new ArrayList<>());
    }

    private LinkedHashMap<String, JSONObject> history(String user) {
        return history.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private void file(HttpExchange x, String name) throws IOException {
        Path f = dir.resolve(name);
        // Only plain names matching the pattern, made of word characters and hyphens with one of
        // four extensions, map to files directly in the data folder; anything else is 404.
        if (!name.matches("[\\w-]+\\.(jpg|apk|mp4|html)") || !Files.isRegularFile(f)) {
            send(x, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        byte[] b = Files.readAllBytes(f);
        int from = 0, to = b.length - 1, code = 200;
        // A missing header becomes the text "null", which never matches, so such requests get the
        // whole file with 200; only the single "bytes=a-b" or "bytes=a-" form counts as a range.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            if (dropRangesFrom >= 0 && from >= dropRangesFrom) return; // the exchange closes unanswered
            // The end is clamped to the last byte: with a 100-byte file, "bytes=90-200" answers
            // 206 with "bytes 90-99/100", while "bytes=100-" has from 100 above to 99 and answers
            // 416.
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                x.sendResponseHeaders(416, -1);
                return;
            }
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            code = 206;
        }
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        // The content type follows the extension, and .apk is the remaining case.
        send(x, code, Arrays.copyOfRange(b, from, to + 1),
                name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".mp4") ? "video/mp4"
                        : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/vnd.android.package-archive");
    }

    private static void send(HttpExchange x, int code, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        // An empty body is sent with length -1, meaning no body at all; otherwise the exact length
        // is declared.
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        x.getResponseBody().write(body);
    }

    private static JSONObject ok(Object data) {
        return obj("code", 0, "msg", "success", "data", data);
    }

    private static JSONObject err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JSONObject obj(Object... kv) {
        // The ordered JSONObject keeps keys in the order given, so answers serialize in that
        // order.
        JSONObject o = new JSONObject(true);
        // Keys sit at even positions and each value follows its key.
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        return o.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private static String img(String key) {
        return FILES + "image.jpg?k=" + key;
    }

    private static String now(int plusDays) {
        // Formatted in the JVM's default time zone; plusDays is widened to long before
        // multiplying.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
    }

    private static int num(String s, int fallback) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing parameter
            // gives the fallback.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int compareVersions(String a, String b) {
        // Missing parts count as 0 and non-numeric parts as 0: "1.0" equals "1", and "1.2.10" is
        // newer than "1.2.9" because 10 beats 9.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i], 0) : 0, i < y.length ? num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * The customer that the access token names ("<customerId>-..."), as ResponseParser reads it; the query must be signed
     * as the pay SDK signs it (d.f.a.a.http.SignUtil: HMAC-SHA256 with the app secret over the sorted non-empty k=v).
     */
    private String customerInfo(Map<String, String> p) {
        // Parameters arrive already sorted by key (TreeMap) and without "signature"; sign and
        // empty values are left out of the signed text.
        StringJoiner signed = new StringJoiner("&");
        p.forEach((k, v) -> {
            if (!k.equals("sign") && !v.isEmpty()) signed.add(k + "=" + v);
        });
        JSONObject customer = null;
        for (JSONObject c : list(data.getJSONObject("hisense"), "customers"))
            if (p.getOrDefault("accessToken", "").startsWith(c.getString("customerId") + "-")) customer = c;
        // The token is checked before the signature, and errordesc tells which of the two failed.
        if (customer == null || !hmac(signed.toString()).equals(p.get("sign")))
            return "<response><resultcode>1</resultcode><errorcode>1</errorcode><errordesc>" + (customer == null ? "invalid token" : "invalid sign") + "</errordesc></response>";
        return "<response><resultcode>0</resultcode><loginname>" + customer.getString("loginName") + "</loginname><nickname>" + customer.getString("nickname")
                + "</nickname><mobilephone>" + customer.getString("mobilephone") + "</mobilephone></response>";
    }

    private static String hmac(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Keyed with the app secret's UTF-8 bytes; the result is lower-case hex, compared
            // exactly with sign.
            mac.init(new SecretKeySpec(SysConfig.HISENSE_APP_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            // The full 32 lower-case hex characters; handle compares only the first 16, while
            // login compares all of them ignoring case.
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
