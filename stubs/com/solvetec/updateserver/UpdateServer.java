/*
 * Stand-in for the start-page service (app/ad/startPage) and the update service
 * ({appCode}/android/merchant) that Splash calls, and for the files they point to. It answers on
 * 127.0.0.1 from a data folder: splash/<imgId>.png and releases/<version>/ holding the package
 * file and its release.properties (mustUpdate, describe, market, and downloadUrl when the file is
 * served elsewhere).
 */
package com.solvetec.updateserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class UpdateServer {

    private final HttpServer server;
    private final File dataDir;

    private UpdateServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    public static UpdateServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        UpdateServer updateServer = new UpdateServer(http, dataDir);
        http.createContext("/", updateServer::handle);
        http.start();
        return updateServer;
    }

    public static void main(String[] args) throws IOException {
        UpdateServer updateServer = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server on http://127.0.0.1:" + updateServer.port() + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        if (path.endsWith("/app/ad/startPage")) {
            startPage(exchange, files);
        } else if (path.endsWith("/android/merchant")) {
            update(exchange, files);
        } else if (path.startsWith("/files/")) {
            file(exchange, new File(dataDir, path.substring("/files/".length())));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    /** The newest splash image is the one with the highest numeric id. */
    private void startPage(HttpExchange exchange, String files) throws IOException {
        File newest = newest(new File(dataDir, "splash"), Comparator.comparingLong(image -> Long.parseLong(id(image))));
        Map<String, Object> answer = answer("00000", "ok");
        answer.put("imgId", newest == null ? "0" : id(newest));
        answer.put("imgUrl", newest == null ? "" : files + "splash/" + newest.getName());
        json(exchange, answer);
    }

    private void update(HttpExchange exchange, String files) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String version = query.get("version");
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            json(exchange, answer("10001", "version missing"));
            return;
        }
        File newest = newest(new File(dataDir, "releases"), (a, b) -> compare(a.getName(), b.getName()));
        boolean newer = newest != null && compare(newest.getName(), version) > 0;
        Map<String, Object> answer = answer("00000", "ok");
        answer.put("canUpdate", newer ? "1" : "0");
        if (newer) {
            Properties settings = new Properties();
            try (Reader reader = new InputStreamReader(
                    new FileInputStream(new File(newest, "release.properties")), StandardCharsets.UTF_8)) {
                settings.load(reader);
            }
            File apk = newest.listFiles((dir, name) -> !name.equals("release.properties"))[0];
            answer.put("appKey", query.get("appKey"));
            answer.put("newVersion", newest.getName());
            answer.put("fileName", apk.getName());
            answer.put("apkSize", apk.length());
            answer.put("downloadUrl", settings.getProperty("downloadUrl",
                    files + "releases/" + newest.getName() + "/" + apk.getName()));
            answer.put("mustUpdate", settings.getProperty("mustUpdate", "0"));
            answer.put("describe", settings.getProperty("describe", ""));
            answer.put("market", settings.getProperty("market", ""));
        }
        json(exchange, answer);
    }

    /** Sends the file, or with "Range: bytes=N-" the rest of it from byte N as 206. */
    private void file(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        String range = exchange.getRequestHeaders().getFirst("Range");
        long from = range != null && range.matches("bytes=\\d+-")
                ? Math.min(length, Long.parseLong(range.substring(6, range.length() - 1))) : 0;
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length == from ? -1 : length - from);
        try (InputStream in = new FileInputStream(file)) {
            in.skipNBytes(from);
            in.transferTo(exchange.getResponseBody());
        }
    }

    private static File newest(File dir, Comparator<File> order) {
        File[] found = dir.listFiles();
        return found == null ? null : Arrays.stream(found).max(order).orElse(null);
    }

    private static String id(File image) {
        return image.getName().replaceFirst("\\..*$", "");
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static Map<String, Object> answer(String code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static void json(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }
}
