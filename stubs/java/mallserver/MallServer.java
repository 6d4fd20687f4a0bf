// Replacement for the app's own mall server (not the real one): a small in-memory HTTP server on
// 127.0.0.1 that answers the app's endpoints under /mpsc/. This file holds the HTTP plumbing
// (parsing form or query parameters, routing, writing JSON) and the accessors tests use.
package mallserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (reuses a server already running on that port) or from the
 * command line: {@code java mallserver.MallServer [port]} (default: system property stub.port,
 * else 18080). It begins with the catalogue and no users.
 */
public final class MallServer {

    /** One request: its route (path after /mpsc/, without ".do") and its parameters. */
    static final class Req {
        final String method, route;
        final Map<String, String> params;

        Req(String method, String route, Map<String, String> params) {
            this.method = method;
            this.route = route;
            this.params = params;
        }

        /** The trimmed parameter, or "" when absent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) { return params.containsKey(key); }
    }

    /** A reply that is not JSON (page, picture, apk). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Map<Integer, MallServer> RUNNING = new HashMap<Integer, MallServer>();
    private static final Set<String> SECRET = new HashSet<String>(Arrays.asList("dlmm", "ymm", "xmm", "jymm", "yjymm", "xjymm"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    final MallData data = new MallData();
    final MallApi api = new MallApi(data);

    private MallServer(int requestedPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        port = http.getAddress().getPort();
        api.base = baseUrl();
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "mallserver-" + port);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[mallserver] listening on " + baseUrl());
    }

    /** Starts a server on 127.0.0.1:port, or returns the one already running there (0: any free port). */
    public static synchronized MallServer start(int port) {
        MallServer s = RUNNING.get(port);
        if (s != null) return s;
        try {
            s = new MallServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("mallserver: cannot listen on port " + port, e);
        }
        RUNNING.put(s.port, s);
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "18080"));
        final MallServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();   // until killed
    }

    public void stop() {
        synchronized (MallServer.class) {
            if (RUNNING.get(port) == this) RUNNING.remove(port);
        }
        http.stop(0);
        pool.shutdownNow();
        System.out.println("[mallserver] stopped " + baseUrl());
    }

    public int port() { return port; }

    /** http://127.0.0.1:PORT/mpsc/ : the value for the app's BASE_ADDRESS. */
    public String baseUrl() { return "http://127.0.0.1:" + port + "/mpsc/"; }

    // ------------------------------------------------------------ accessors for tests

    /** The last SMS code sent to this phone (also printed in the log), or null. */
    public String lastCode(String phone) {
        synchronized (data) { return data.sentCodes.get(phone); }
    }

    /** Publishes an app version for the update check; force makes the update compulsory ("Y"). */
    public void publishVersion(String version, boolean force) {
        synchronized (data) {
            data.version = version;
            data.forceUpdate = force;
        }
    }

    /** The user's account as USER_GETUSERINFO gives it ("list": kyjf, ktxjf, zjf, ticket, ...), or null. */
    public JSONObject user(String phone) {
        synchronized (data) {
            MallData.User u = data.usersByTel.get(phone);
            if (u == null) return null;
            api.settle(u);
            return api.userInfo(u, "").getJSONObject("list");
        }
    }

    /** Completes this phone's waiting WeChat/Alipay recharges, as the payment notice would. Returns how many. */
    public int confirmPayments(String phone) {
        synchronized (data) {
            MallData.User u = data.usersByTel.get(phone);
            int n = 0;
            if (u != null) {
                for (MallData.Recharge c : u.recharges) {
                    if (c.done == 0 && api.confirmPayment(c.outTradeNo)) n++;
                }
            }
            return n;
        }
    }

    /** Ends the phone's login: its next call with the old ticket gets "03". */
    public void expireTicket(String phone) {
        synchronized (data) {
            MallData.User u = data.usersByTel.get(phone);
            if (u != null) u.ticket = "";
        }
    }

    /** Moves the server's clock forward (recharges mature, cash-outs arrive after a day). */
    public void advanceDays(int days) {
        synchronized (data) { data.clockOffset += days * MallData.DAY; }
    }

    // ------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/mpsc/")) {
                send(ex, new Raw(404, "text/plain", "not found".getBytes()));
                return;
            }
            String route = path.substring("/mpsc/".length());
            if (route.endsWith(".do")) route = route.substring(0, route.length() - 3);
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), params);
            Req r = new Req(ex.getRequestMethod(), route, params);
            MallApi.Handler h = api.routes.get(route);
            if (h == null) h = api.prefixRoute(route);
            Object out;
            if (h == null) {
                out = result("04", "接口不存在");
            } else {
                synchronized (data) {
                    try {
                        out = h.handle(r);
                    } catch (MallApi.Fail f) {
                        out = result(f.code, f.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        out = result("04", "服务器内部错误");
                    }
                }
            }
            log(r, out);
            if (out instanceof Raw) {
                send(ex, (Raw) out);
            } else {
                send(ex, new Raw(200, "application/json; charset=UTF-8",
                        JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8)));
            }
        } finally {
            ex.close();
        }
    }

    private static JSONObject result(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("Result", code);
        o.put("Msg", msg);
        return o;
    }

    private static void log(Req r, Object out) {
        Map<String, String> shown = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            shown.put(e.getKey(), SECRET.contains(e.getKey()) ? "***" : e.getValue());
        }
        String res = out instanceof JSONObject ? ((JSONObject) out).getString("Result") + " "
                + ((JSONObject) out).getString("Msg") : "" + ((Raw) out).status;
        System.out.println("[mallserver] " + r.method + " " + r.route + " " + shown + " -> " + res);
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(raw.body);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded, UTF-8 (also used for the query string). */
    private static void parseForm(String s, Map<String, String> params) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }
}
