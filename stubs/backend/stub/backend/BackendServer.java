// Part of the stand-in for the app's backend (the PHP script on the placeholder hosts): HTTPS,
// form parsing, dispatch by con, the request log and the GET files (images, kundali PDF).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    /** One server action: reads the form fields and returns the JSON reply. */
    interface Action {
        Object run(Map<String, String> f) throws Exception;
    }

    static final String SCRIPT = "/dev_area/astro_asso/main_site/scripts/qfinder_main_and.php";
    static final Map<String, Action> ACTIONS = new HashMap<>();
    private static final Pattern KUNDALI = Pattern.compile("/general_kundali/([^/]+)/([^/]+)/and/?");
    private static PrintWriter log;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Data.load(System.getProperty("backend.data", "stubs/backend/data.json"));
        Accounts.register(ACTIONS);
        Profiles.register(ACTIONS);
        Catalogue.register(ACTIONS);
        Cart.register(ACTIONS);
        Astro.register(ACTIONS);
        File logFile = new File(System.getProperty("backend.log", "target/https-server.log"));
        if (logFile.getAbsoluteFile().getParentFile() != null) logFile.getAbsoluteFile().getParentFile().mkdirs();
        log = new PrintWriter(new FileWriter(logFile, false), true);

        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress ip = InetAddress.getByName(System.getProperty("backend.ip", "127.0.0.1"));
        int port = Integer.parseInt(System.getProperty("backend.port", "443"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("READY");
        System.out.flush();
        // The parent test JVM holds stdin; its end means the run is over.
        while (System.in.read() != -1) { }
        server.stop(0);
        System.exit(0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            if (method.equals("POST") && path.equals(SCRIPT)) {
                Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                log(method + " " + path + " " + f);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Basic ")) {
                    send(ex, 401, "application/json", "{\"error\":\"true\",\"message\":\"authorization required\"}".getBytes(UTF_8));
                    return;
                }
                Action action = ACTIONS.get(f.getOrDefault("con", ""));
                if (action == null) {
                    send(ex, 404, "application/json", "{\"error\":\"true\",\"message\":\"unknown con\"}".getBytes(UTF_8));
                    return;
                }
                Object reply;
                synchronized (Store.class) {
                    reply = action.run(f);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(UTF_8));
                return;
            }
            log(method + " " + path);
            Matcher m = KUNDALI.matcher(path);
            byte[] pdf = null;
            if (method.equals("GET") && m.matches()) {
                synchronized (Store.class) {
                    pdf = Profiles.kundali(m.group(1), m.group(2));
                }
            }
            if (pdf != null) {
                send(ex, 200, "application/pdf", pdf);
            } else if (method.equals("GET") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(path.lastIndexOf('/') + 1)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            log("ERROR " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    /** A small PNG of one colour, the colour chosen by the image's name. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static synchronized void log(String line) {
        log.println(line);
    }

    // Helpers shared by the action classes.

    /** The form field, or "" when it was not sent. */
    static String s(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v.trim();
    }

    /** A JSON object from key, value pairs; a null value is written as JSON null. */
    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        return o;
    }

    /** The named keys of a stored record, as a JSON object. */
    static JSONObject pick(Map<String, String> rec, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, rec.get(k) == null ? "" : rec.get(k));
        return o;
    }

    static JSONArray arr(Collection<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o instanceof Map ? new JSONObject((Map<?, ?>) o) : o);
        return a;
    }

    /** Money as the script writes it: "501" for whole amounts, else two decimals. */
    static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(Locale.US, "%.2f", r);
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
