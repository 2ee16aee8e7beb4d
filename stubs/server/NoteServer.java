// Stand-in for the app's /main/api server, which can't be had here: written from this app's calls; no tokens, no hashing.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

public class NoteServer {
    static final String APK_NAME = "新版本.apk";
    static final String APK_PATH = "/main/download/" + APK_NAME;

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> names = new ConcurrentHashMap<>();
    private final List<String[]> feedback = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger startReports = new AtomicInteger();
    private final String version, notes;
    private final File apk;
    private HttpServer http;
    private ExecutorService executor;

    private NoteServer(String version, String notes, File apk) {
        this.version = version;
        this.notes = notes;
        this.apk = apk;
    }

    public static NoteServer start(int port, String version, String notes, File apk) throws IOException {
        NoteServer s = new NoteServer(version, notes, apk);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "note-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); executor.shutdownNow(); }

    public int startReports() { return startReports.get(); }
    public List<String[]> feedback() { synchronized (feedback) { return new ArrayList<>(feedback); } }
    public boolean hasUser(String user) { return passwords.containsKey(user); }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String user = q.getOrDefault("user", ""), password = q.getOrDefault("password", "");
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
            } else if (path.equals("/main/api/user/register.php")) {
                if (user.isEmpty() || password.isEmpty()) json(ex, msg("账号名或密码不能为空"));
                else if (passwords.putIfAbsent(user, password) != null) json(ex, msg("该账号已被注册"));
                else { names.put(user, q.getOrDefault("name", "")); json(ex, msg("注册成功")); }
            } else if (path.equals("/main/api/user/login.php")) {
                boolean ok = !user.isEmpty() && password.equals(passwords.get(user));
                json(ex, msg(ok ? "成功" : "账号或密码错误"));
            } else if (path.equals("/main/api/statistic/start.php")) {
                startReports.incrementAndGet();
                json(ex, msg("成功"));
            } else if (path.equals("/main/api/feedback/issue.php")) {
                feedback.add(new String[] {user, q.getOrDefault("title", ""), q.getOrDefault("content", "")});
                json(ex, msg("成功"));
            } else if (path.equals("/main/api/new/new.php")) {
                String link = url() + "/main/download/" + URLEncoder.encode(APK_NAME, UTF_8).replace("+", "%20");
                json(ex, "{\"data\":{\"ver\":" + quote(version) + ",\"content\":" + quote(notes)
                        + ",\"link\":" + quote(link) + "}}");
            } else if (path.equals(APK_PATH) && apk != null && apk.isFile()) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) { // stray '%': keep the text as it came
            return s;
        }
    }

    private static String msg(String text) { return "{\"msg\":" + quote(text) + "}"; }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: NoteServer <port> <version> <notes> <apk-path>");
            System.exit(2);
        }
        NoteServer s = start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        System.out.println(s.url());
        Thread.currentThread().join(); // the server's threads are daemons; keep the JVM alive
    }
}
