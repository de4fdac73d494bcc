// Stand-in for the app's two backends (api.app-backend.example and api.moments.example): an in-memory
// HTTPS server on 127.0.0.1 that the app reaches through the JVM's https.proxyHost/https.proxyPort settings
// (a CONNECT tunnel to it) and trusts through javax.net.ssl.trustStore (a self-signed certificate of both hosts).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    public static final String MOMENT_IMAGE_BASE = "https://api.moments.example:8082/images";
    public static final String PROFILE_IMAGE_BASE = "https://api.app-backend.example:8082/images";
    public static final long STORY_LIFETIME_MS = 24L * 60 * 60 * 1000;
    public static final int PAGE_SIZE = 12;
    public static final int TOP_STORIES = 4;
    static final String[] REACTIONS = {"LIKE", "LOVE", "HAHA", "WOW", "SAD", "ANGRY"};
    static final File KEY_STORE = new File("target", "backend-tls.p12").getAbsoluteFile();
    static final String STORE_PASSWORD = "backend";

    // State; requests are handled while holding this server's lock, so synchronize on it to iterate safely.
    public final Map<String, JSONObject> users = new LinkedHashMap<>();          // id -> profile
    public final List<JSONObject> stories = new ArrayList<>();                   // incl. expired/deleted
    public final Map<String, byte[]> images = new LinkedHashMap<>();             // imageId -> bytes
    public final List<JSONObject> registrations = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final Map<String, Map<String, String>> reactions = new LinkedHashMap<>(); // storyId -> userId -> reaction
    public final Map<String, Map<String, String>> hotOrNot = new LinkedHashMap<>();  // userId -> targetId -> status
    public final Map<String, String> authTokens = new LinkedHashMap<>();         // firebase token -> userId
    public final List<String> requestLog = new ArrayList<>();                    // "METHOD /path?query"
    public volatile boolean rejectUploads;

    private HttpsServer server;
    private ServerSocket proxy;
    private ExecutorService pool;
    private int nextId = 1;

    public static BackendServer start() {
        BackendServer b = new BackendServer();
        b.load(StubData.load());
        try {
            b.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            b.proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException("cannot start backend server", e);
        }
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::handle);
        b.server.start();
        b.pool.execute(b::acceptTunnels);
        return b;
    }

    /** The port of the https proxy (CONNECT tunnels to the server). */
    public int getPort() {
        return proxy.getLocalPort();
    }

    public void stop() {
        close(proxy);
        server.stop(0);
        pool.shutdownNow();
    }

    /** Routes the JVM's https traffic (both fake hosts) to this server and makes the JVM trust its certificate. */
    public void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(getPort()));
        System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
    }

    /** The server's key and self-signed certificate of both hosts, made once by the JDK's keytool. */
    private static synchronized SSLContext sslContext() throws Exception {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", KEY_STORE.getPath(), "-storepass", STORE_PASSWORD, "-storetype", "PKCS12",
                    "-alias", "backend", "-keyalg", "EC", "-validity", "36500", "-dname", "CN=api.app-backend.example",
                    "-ext", "san=dns:api.app-backend.example,dns:api.moments.example").inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    // ---- the https proxy: CONNECT to either host opens a tunnel to the server ----

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                pool.execute(() -> tunnel(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String request = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers
            }
            boolean known = request.matches("CONNECT api\\.(app-backend|moments)\\.example:8082 .*");
            client.getOutputStream().write(((known ? "HTTP/1.1 200 Connection established" : "HTTP/1.1 403 Forbidden")
                    + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            if (!known) {
                close(client);
                return;
            }
            Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            pool.execute(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException e) {
            close(client);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            for (int n = in.read(buf); n != -1; n = in.read(buf)) {
                to.getOutputStream().write(buf, 0, n);
            }
        } catch (IOException e) {
            // a side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) {
        System.out.println(start().getPort());
    }

    // ---- seed data ----

    private void load(JSONObject data) {
        try {
            JSONObject colours = data.optJSONObject("images");
            for (Iterator<String> it = colours == null ? null : colours.keys(); it != null && it.hasNext(); ) {
                String id = it.next();
                images.put(id, png(colours.getString(id)));
            }
            JSONArray us = data.getJSONArray("users");
            for (int i = 0; i < us.length(); i++) {
                JSONObject p = new JSONObject(us.getJSONObject(i).toString());
                JSONObject fb = (JSONObject) p.remove("facebook");
                p.put("facebookId", fb == null ? JSONObject.NULL : fb.getString("id"));
                if (!p.has("canPost")) {
                    p.put("canPost", true);
                }
                JSONArray imgs = p.optJSONArray("images");
                for (int j = 0; imgs != null && j < imgs.length(); j++) {
                    JSONObject img = imgs.getJSONObject(j);
                    img.put("order", img.optString("order", String.valueOf(j)));
                    if (!img.has("imageBaseUrl")) {
                        img.put("imageBaseUrl", PROFILE_IMAGE_BASE);
                    }
                }
                users.put(p.getString("id"), p);
            }
            JSONArray ss = data.optJSONArray("stories");
            for (int i = 0; ss != null && i < ss.length(); i++) {
                JSONObject seed = ss.getJSONObject(i);
                JSONArray ids = seed.getJSONArray("images");
                JSONArray imgs = new JSONArray();
                for (int j = 0; j < ids.length(); j++) {
                    imgs.put(new JSONObject().put("order", j).put("imageUrl", ids.getString(j))
                            .put("imageBaseUrl", MOMENT_IMAGE_BASE));
                }
                long ts = now() - seed.optLong("minutesAgo") * 60000L;
                JSONObject s = newStory(seed.getString("id"), seed.getString("userId"),
                        seed.optString("description"), ts, imgs);
                stories.add(s);
                JSONObject r = seed.optJSONObject("reactions");
                for (Iterator<String> it = r == null ? null : r.keys(); it != null && it.hasNext(); ) {
                    String uid = it.next();
                    storyReactions(s.getString("id")).put(uid, r.getString(uid).toUpperCase());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("bad /hotch-data.json", e);
        }
    }

    /** A small solid-colour PNG, so seeded images really decode. */
    static byte[] png(String colour) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.decode(colour).getRGB();
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- HTTP plumbing ----

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // only the path and query matter
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] raw = StubData.readAll(ex.getRequestBody());
            synchronized (this) {
                requestLog.add(ex.getRequestMethod() + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                reply = route(path, query(uri.getRawQuery()), raw);
            }
        } catch (JSONException e) {
            reply = json(400, fail("bad request: " + e.getMessage()));
        } catch (Exception e) {
            reply = json(500, fail(e.toString()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            q.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static Reply json(int code, JSONObject o) {
        return new Reply(code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object data) throws JSONException {
        return json(200, new JSONObject().put("status", true).put("data", data));
    }

    private static JSONObject fail(String error) {
        try {
            return new JSONObject().put("status", false).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply route(String path, Map<String, String> q, byte[] raw) throws JSONException {
        if (path.startsWith("/images/")) {
            String id = path.substring("/images/".length()).split("/")[0];
            byte[] img = images.get(id);
            return img == null ? json(404, fail("no image " + id)) : new Reply(200, sniff(img), img);
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JSONObject in = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        String id = q.get("id");
        switch (path) {
            case "/fetchStories":
                return ok(new JSONObject().put("stories", fetchStories(in)));
            case "/topStories":
                return ok(new JSONObject().put("stories", topStories(in.optString("gender"))));
            case "/updateStoryReactions":
                return updateReactions(in);
            case "/reportStory":
                reports.add(in.put("reportedAt", now()));
                return ok(new JSONObject());
            case "/deleteStoryForUser":
                return ok(new JSONObject().put("deleted", deleteLiveStory(id)));
            case "/userMomentsDetailById":
                return ok(momentDetail(id));
            case "/uploadStory":
                return uploadStory(in);
            case "/registerUser":
                registrations.add(in.put("registeredAt", now()));
                return ok(new JSONObject());
            case "/loginRegister":
                return loginRegister(in);
            case "/discoverySettingWithNotification":
                return discovery(id);
            case "/firebaseAuthToken":
                return firebaseToken(id);
            case "/userConfiguration":
                return userConfiguration(id);
            case "/profileDescriptionById":
                return profiles(q.get("ids"));
            case "/hotOrNotStatusUpdate":
                return hotOrNotUpdate(in);
            case "/updateProfileFromSetting":
                return updateProfile(in);
            case "/updateInterests":
                return updateInterests(in);
            case "/updateImages":
                return updateImages(in);
            default:
                return json(404, fail("unknown endpoint " + path));
        }
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- stories ----

    long now() {
        return System.currentTimeMillis();
    }

    private String newId(String prefix) {
        String id;
        do {
            id = prefix + (nextId++);
        } while (images.containsKey(id) || findStory(id) != null);
        return id;
    }

    private JSONObject newStory(String id, String userId, String description, long ts, JSONArray imgs)
            throws JSONException {
        return new JSONObject().put("id", id).put("userId", userId).put("description", description)
                .put("storyTimeStamp", ts).put("storyExpireTimeStamp", ts + STORY_LIFETIME_MS)
                .put("images", imgs).put("deleted", false);
    }

    private JSONObject findStory(String id) {
        for (JSONObject s : stories) {
            if (s.optString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Map<String, String> storyReactions(String storyId) {
        Map<String, String> m = reactions.get(storyId);
        if (m == null) {
            m = new LinkedHashMap<>();
            reactions.put(storyId, m);
        }
        return m;
    }

    public synchronized boolean isLive(JSONObject s) {
        return !s.optBoolean("deleted") && s.optLong("storyExpireTimeStamp") > now();
    }

    public synchronized JSONObject liveStoryOf(String userId) {
        for (JSONObject s : stories) {
            if (s.optString("userId").equals(userId) && isLive(s)) {
                return s;
            }
        }
        return null;
    }

    private String genderOf(JSONObject story) {
        JSONObject u = users.get(story.optString("userId"));
        return u != null ? u.optString("gender") : story.optString("gender");
    }

    private int totalReactions(JSONObject s) {
        Map<String, String> m = reactions.get(s.optString("id"));
        return m == null ? 0 : m.size();
    }

    /** Live stories of uploaders of that gender, newest first. */
    private List<JSONObject> live(String gender) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : stories) {
            if (isLive(s) && genderOf(s).equalsIgnoreCase(gender)) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject s) -> s.optLong("storyTimeStamp")).reversed());
        return out;
    }

    private JSONArray fetchStories(JSONObject in) throws JSONException {
        int page = in.optInt("pageNo");
        long before = in.optLong("lastStoryTimestamp");
        JSONArray arr = new JSONArray();
        for (JSONObject s : live(in.optString("gender"))) {
            if (arr.length() == PAGE_SIZE) {
                break;
            }
            if (page == 0 || s.optLong("storyTimeStamp") < before) {
                arr.put(storyJson(s));
            }
        }
        return arr;
    }

    private JSONArray topStories(String gender) throws JSONException {
        List<JSONObject> l = live(gender);
        l.sort(Comparator.comparingInt(this::totalReactions).reversed()); // stable: ties stay newest first
        JSONArray arr = new JSONArray();
        for (int i = 0; i < l.size() && i < TOP_STORIES; i++) {
            arr.put(storyJson(l.get(i)));
        }
        return arr;
    }

    /** The story as the app's FetchMomentsParser reads it. */
    public synchronized JSONObject storyJson(JSONObject s) throws JSONException {
        JSONObject u = users.get(s.getString("userId"));
        JSONObject o = new JSONObject().put("id", s.get("id")).put("userId", s.get("userId"))
                .put("description", s.opt("description"))
                .put("userName", u == null ? JSONObject.NULL : u.opt("name"))
                .put("storyTimeStamp", s.getLong("storyTimeStamp"))
                .put("storyExpireTimeStamp", s.getLong("storyExpireTimeStamp"))
                .put("images", new JSONArray(s.getJSONArray("images").toString()));
        JSONArray ui = u == null ? null : u.optJSONArray("images");
        if (ui != null && ui.length() > 0) {
            JSONObject first = ui.getJSONObject(0);
            o.put("userProfileImage", new JSONObject().put("imageUrl", first.opt("imageUrl"))
                    .put("imageBaseUrl", first.optString("imageBaseUrl", PROFILE_IMAGE_BASE)));
        }
        Map<String, String> m = reactions.get(s.getString("id"));
        JSONArray rs = new JSONArray();
        for (String r : REACTIONS) {
            int n = 0;
            for (String v : m == null ? new ArrayList<String>() : m.values()) {
                n += r.equalsIgnoreCase(v) ? 1 : 0;
            }
            if (n > 0) {
                rs.put(new JSONObject().put("reaction", r).put("count", String.valueOf(n)));
            }
        }
        return o.put("reactions", rs);
    }

    private Reply updateReactions(JSONObject in) throws JSONException {
        String userId = in.optString("userId");
        if (userId.isEmpty()) {
            return json(200, fail("userId missing"));
        }
        JSONArray arr = in.optJSONArray("reactions");
        int applied = 0;
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject r = arr.getJSONObject(i);
            String storyId = r.optString("storyId");
            if (findStory(storyId) == null) {
                continue;
            }
            String reaction = r.isNull("reaction") ? "" : r.optString("reaction").toUpperCase();
            if (reaction.isEmpty()) {
                storyReactions(storyId).remove(userId);
            } else {
                storyReactions(storyId).put(userId, reaction);
            }
            applied++;
        }
        return ok(new JSONObject().put("updated", applied));
    }

    private int deleteLiveStory(String userId) throws JSONException {
        int n = 0;
        for (JSONObject s : stories) {
            if (s.optString("userId").equals(userId) && isLive(s)) {
                s.put("deleted", true);
                n++;
            }
        }
        return n;
    }

    private JSONObject momentDetail(String userId) throws JSONException {
        JSONObject u = users.get(userId);
        long latest = 0;
        for (JSONObject s : stories) {
            if (s.optString("userId").equals(userId) && !s.optBoolean("deleted")) {
                latest = Math.max(latest, s.optLong("storyTimeStamp"));
            }
        }
        JSONObject live = liveStoryOf(userId);
        JSONObject d = new JSONObject().put("id", userId)
                .put("canPost", u == null || u.optBoolean("canPost", true))
                .put("latestStoryPostTimestamp", latest)
                .put("storyId", live == null ? JSONObject.NULL : live.get("id"));
        if (live != null) {
            d.put("storyDetail", new JSONArray().put(storyJson(live)));
        }
        return d;
    }

    private Reply uploadStory(JSONObject in) throws JSONException {
        if (rejectUploads) {
            return json(500, fail("uploads rejected"));
        }
        String userId = in.optString("userId");
        JSONObject u = users.get(userId);
        if (u == null) {
            return json(200, fail("unknown user " + userId));
        }
        if (!u.optBoolean("canPost", true)) {
            return json(200, fail("user may not post"));
        }
        JSONArray src = in.optJSONArray("images");
        if (src == null || src.length() == 0) {
            return json(200, fail("no images"));
        }
        JSONArray imgs = new JSONArray();
        for (int i = 0; i < src.length(); i++) {
            JSONObject img = src.getJSONObject(i);
            String imageId = newId("img-");
            images.put(imageId, Base64.getMimeDecoder().decode(img.getString("base64Image")));
            imgs.put(new JSONObject().put("order", img.optInt("order", i)).put("imageUrl", imageId)
                    .put("imageBaseUrl", MOMENT_IMAGE_BASE));
        }
        deleteLiveStory(userId);
        JSONObject s = newStory(newId("s-"), userId, in.optString("description"), now(), imgs)
                .put("location", in.opt("location")).put("language", in.opt("language"))
                .put("gender", in.optString("gender", u.optString("gender")));
        stories.add(s);
        return ok(new JSONObject().put("storyId", s.get("id")));
    }

    // ---- users ----

    private JSONObject userByFacebookId(String fbId) {
        for (JSONObject u : users.values()) {
            if (u.optString("facebookId").equals(fbId)) {
                return u;
            }
        }
        return null;
    }

    private Reply loginRegister(JSONObject in) throws JSONException {
        JSONObject u = userByFacebookId(in.optString("facebookId"));
        if (u == null || in.optString("accessToken").isEmpty()) {
            return json(200, fail(u == null ? "unknown facebook user" : "accessToken missing"));
        }
        return ok(new JSONArray().put(u));
    }

    private Reply discovery(String userId) throws JSONException {
        JSONObject u = users.get(userId);
        if (u == null) {
            return json(200, fail("unknown user " + userId));
        }
        // the user's own setting; the gender is the one the user is interested in
        JSONObject setting = u.optJSONObject("discoverySetting");
        return ok(new JSONObject(setting == null ? "{}" : setting.toString()).put("gender", u.optString("interestedIn")));
    }

    private Reply userConfiguration(String userId) throws JSONException {
        JSONObject u = users.get(userId);
        if (u == null) {
            return json(200, fail("unknown user " + userId));
        }
        return ok(new JSONObject().put("nextSuperHotInSec", u.optString("nextSuperHotInSec")));
    }

    private Reply firebaseToken(String userId) throws JSONException {
        if (!users.containsKey(userId)) {
            return json(200, fail("unknown user " + userId));
        }
        String token = "fbauth-" + UUID.randomUUID();
        authTokens.put(token, userId);
        return ok(new JSONObject().put("authToken", token));
    }

    private Reply profiles(String ids) throws JSONException {
        JSONArray arr = new JSONArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JSONObject u = users.get(id.trim());
            if (u != null) {
                arr.put(u);
            }
        }
        return ok(arr);
    }

    private Reply hotOrNotUpdate(JSONObject in) throws JSONException {
        String userId = in.optString("userId");
        if (userId.isEmpty()) {
            return json(200, fail("userId missing"));
        }
        Map<String, String> m = hotOrNot.get(userId);
        if (m == null) {
            m = new LinkedHashMap<>();
            hotOrNot.put(userId, m);
        }
        JSONArray arr = in.optJSONArray("hotOrNot");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject e = arr.getJSONObject(i);
            m.put(e.getString("id"), e.getString("status"));
        }
        return ok(new JSONObject());
    }

    private Reply updateProfile(JSONObject in) throws JSONException {
        JSONObject u = users.get(in.optString("id"));
        if (u == null) {
            return json(200, fail("unknown user " + in.optString("id")));
        }
        for (String k : new String[] {"name", "about", "birthday", "gender", "hometown", "location"}) {
            if (in.has(k)) {
                u.put(k, in.get(k));
            }
        }
        return ok(u);
    }

    // the user's interests, as taken from Facebook
    private Reply updateInterests(JSONObject in) throws JSONException {
        JSONObject u = users.get(in.optString("id"));
        if (u == null) {
            return json(200, fail("unknown user " + in.optString("id")));
        }
        u.put("interests", in.optJSONArray("interests") == null ? new JSONArray() : in.getJSONArray("interests"));
        return ok(new JSONObject());
    }

    private Reply updateImages(JSONObject in) throws JSONException {
        JSONObject u = users.get(in.optString("id"));
        if (u == null) {
            return json(200, fail("unknown user " + in.optString("id")));
        }
        JSONArray src = in.optJSONArray("images");
        JSONArray out = new JSONArray();
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject img = src.getJSONObject(i);
            String b64 = img.isNull("base64Image") ? "" : img.optString("base64Image");
            String imageId;
            String base = img.isNull("imageBaseUrl") ? "" : img.optString("imageBaseUrl");
            if (!b64.isEmpty()) {
                imageId = newId("img-");
                images.put(imageId, Base64.getMimeDecoder().decode(b64));
                base = PROFILE_IMAGE_BASE;
            } else if (!img.isNull("imageUrl") && !img.optString("imageUrl").isEmpty()) {
                imageId = img.getString("imageUrl");
                // a full ".../images/<id>/<size>" address of an image served here keeps just its id
                int at = imageId.indexOf("/images/");
                if (at >= 0) {
                    String[] parts = imageId.substring(at + 8).split("/");
                    imageId = parts[0];
                    base = imageId.isEmpty() ? base : PROFILE_IMAGE_BASE;
                }
            } else {
                return json(200, fail("image " + i + " has neither base64Image nor imageUrl"));
            }
            out.put(new JSONObject().put("order", img.optString("order", String.valueOf(i)))
                    .put("imageUrl", imageId).put("imageBaseUrl", base.isEmpty() ? PROFILE_IMAGE_BASE : base)
                    .put("imageSource", img.optString("imageSource", b64.isEmpty() ? "facebook" : "gallery")));
        }
        u.put("images", out);
        return ok(new JSONObject().put("images", out));
    }
}
