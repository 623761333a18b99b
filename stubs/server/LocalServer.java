// Stand-in for the marketplace backend that api/ApiClient calls (moba/v2, upload, mobileapi): a local HTTP server on 127.0.0.1.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start: {@code java -cp target/classes server.LocalServer 8090} (after {@code mvn -B compile}) or in
 * process: {@code LocalServer s = new LocalServer(); s.start(0); s.getPort(); s.stop();}.
 * Keygen checks the "key" header as api.RequestSecurity builds it, with {@link #DEV_PRIVATE_KEY}
 * (the app's R.string.prvk must hold the same value); every other API path needs a token it handed out.
 */
public class LocalServer {

    /** The app's R.string.prvk (src/main/res/values/server.xml) must equal this. */
    public static final String DEV_PRIVATE_KEY = "local-dev-prvk-7c1e4b2a";
    /** The app's R.string.pbk, sent as the X-Public header. */
    public static final String DEV_PUBLIC_KEY = "local-dev-pbk-3f9d0e6c";

    private final String privateKey;
    private final Backend backend;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer http;

    public LocalServer() {
        this(System.getProperty("server.prvk", DEV_PRIVATE_KEY), System.getProperty("server.seed"));
    }

    /** seedPath null: stubs/server/seed.json under the working directory, else server/seed.json on the class path. */
    public LocalServer(String privateKey, String seedPath) {
        this.privateKey = privateKey;
        this.backend = new Backend(Backend.load(seedPath), this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        LocalServer server = new LocalServer();
        server.start(port);
        System.out.println("Local backend on http://127.0.0.1:" + server.getPort() + "/moba/v2/");
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Base URL the app should use (its environment setting), e.g. http://127.0.0.1:8090/moba/v2/. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/moba/v2/";
    }

    /** Last phone validation code sent to a number (no SMS here). */
    public String getValidationCode(String phone) {
        return backend.validationCodes.get(phone);
    }

    /** Binds a token to a logged-in user, so later calls with that token act as that user. */
    void bindSession(Req r, String userId) {
        if (r.token != null) {
            if (userId == null) sessions.remove(r.token); else sessions.put(r.token, userId);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Req r = read(ex);
            Object out;
            if (r.path.equals("moba/v2/keygen")) {
                out = keygen(r);
            } else if (r.path.startsWith("img/")) {
                out = Resp.png();
            } else if (r.path.startsWith("awb/")) {
                out = Resp.pdf(r.path.substring(4).replace(".pdf", ""));
            } else if (r.path.matches("video/\\w+/config")) {
                // the video host's player config, which VideoFragment reads the stream from
                out = Json.map("request", Json.map("files", Json.map("progressive",
                        List.of(Json.map("url", Backend.host(r) + "media/" + r.path.split("/")[1] + ".mp4")))));
            } else {
                String rel = r.path.startsWith("moba/v2/") ? r.path.substring(8) : r.path;
                boolean open = rel.startsWith("upload/") || rel.equals("change-settings/changeProfileImage")
                        || rel.startsWith("payment/");
                if (!open && (r.token == null || !tokens.contains(r.token))) {
                    out = new Resp(401, Json.write(Json.map("status", "error", "message", "Unauthorized")));
                } else {
                    String uid = r.token == null ? null : sessions.get(r.token);
                    if (uid == null) uid = r.params.get("loggedIn");
                    r.user = backend.users.get(uid == null ? "" : uid);
                    out = backend.route(rel, r);
                }
            }
            if (out instanceof Resp) {
                Resp resp = (Resp) out;
                status = resp.status;
                type = resp.type;
                body = resp.body;
            } else {
                body = (out instanceof String ? (String) out : Json.write(out)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 500;
            body = Json.write(Json.map("status", "error", "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Checks the "key" header as RequestSecurity.buildSignature builds it, then hands out a token. */
    private Object keygen(Req r) {
        String key = r.header("key");
        String version = r.header("App-Version");
        if (key == null || version == null || !validSignature(key, version)) {
            return new Resp(401, Json.write(Json.map("status", "error", "message", "Invalid key")));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return Json.map("token", token);
    }

    boolean validSignature(String key, String version) {
        int sum = 0;
        for (char c : version.toCharArray()) {
            if (c != '.') sum += Character.getNumericValue(c);
        }
        int idx = sum % 9;
        if (key.length() != 64 + 14 || idx < 0) return false;
        String b = key.substring(idx, idx + 14);
        String h = key.substring(0, idx) + key.substring(idx + 14);
        String ts;
        try {
            ts = new String(Base64.getUrlDecoder().decode(b + "=="), StandardCharsets.US_ASCII);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (!ts.matches("\\d{10}")) return false;
        return hmacHex(ts + version.replace(".", ""), privateKey).equals(h);
    }

    static String hmacHex(String message, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte x : mac.doFinal(message.getBytes(StandardCharsets.US_ASCII))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        // the client may produce "//mobileapi/..." (services-categs), which URI reads as an authority:
        // take the raw request target and collapse slashes
        String target = ex.getRequestURI().toString();
        int qm = target.indexOf('?');
        r.path = (qm < 0 ? target : target.substring(0, qm)).replaceAll("/+", "/").replaceAll("^/|/$", "");
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        r.token = r.header("token");
        if (r.token != null && r.token.isEmpty()) r.token = null;
        if (qm >= 0) parseForm(target.substring(qm + 1), r.params);
        byte[] data = readAll(ex.getRequestBody());
        String ct = r.header("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            parseMultipart(data, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else if (data.length > 0) {
            parseForm(new String(data, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Lenient: a value that does not decode is kept raw. */
    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] data, String boundary, Req r) {
        String all = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) {
                r.files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.params.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** One request: path without leading slash, params from query and body. */
    static final class Req {
        String method;
        String path;
        String token;
        Backend.User user;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** A reply other than plain 200 JSON. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String json) {
            this(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp html(String html) {
            return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        /** A 1x1 grey PNG: every image the server serves is this placeholder. */
        static Resp png() {
            return new Resp(200, "image/png", Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AAAAwgDBUl5XUQAAAABJRU5ErkJggg=="));
        }

        /** A one-page PDF with the number: the courier's AWB document, or a payment's invoice. */
        static Resp pdf(String awb) {
            String text = "BT /F1 24 Tf 72 720 Td (" + awb.replaceAll("[^A-Za-z0-9]", "") + ") Tj ET";
            String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                    "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
            for (int i = 0; i < objs.length; i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
            }
            int start = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
            return new Resp(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.US_ASCII));
        }
    }
}
