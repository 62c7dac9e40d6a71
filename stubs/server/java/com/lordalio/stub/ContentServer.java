package com.lordalio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's content servers (i.reader.example, api.novel.example, i.novelsite.example,
 * api.bookapp.example, ...), which can't be had. One HTTP server on localhost: it answers every
 * request with the JSON file under its data folder named by the request's path
 * (/book/info/1.json -> data/book/info/1.json; a path without ".json" gets it appended), records
 * every request, and answers a write (POST, PUT, DELETE) that has no file with the success envelope
 * {"code":0,"msg":"操作成功","allow_retry":false}. A read without a file gets 404 and
 * {"code":404,...}. A file <name>.json.headers next to an answer adds its "Name: value" lines as
 * response headers (e.g. the Set-Cookie of a login). No server logic. The app reaches it when the
 * system property api.host is set to url() (see useForApp).
 */
public class ContentServer {
    public static final String SUCCESS = "{\"code\":0,\"msg\":\"操作成功\",\"allow_retry\":false}";

    /** One request the server received. */
    public static class Recorded {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Recorded(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A parameter from the query string or a form-encoded body, or null. */
        public String param(String name) {
            for (String source : new String[]{query, body}) {
                if (source == null) {
                    continue;
                }
                for (String pair : source.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && decode(pair.substring(0, eq)).equals(name)) {
                        return decode(pair.substring(eq + 1));
                    }
                }
            }
            return null;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());

    private ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port (port 0) or the given one, answering from dataDir. */
    public static ContentServer start(File dataDir, int port) throws IOException {
        return new ContentServer(dataDir, port);
    }

    /** Starts on a free port and points the app's HTTP clients at it (system property api.host). */
    public static ContentServer useForApp(File dataDir) throws IOException {
        ContentServer server = start(dataDir, 0);
        System.setProperty("api.host", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The requests received so far, oldest first. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The last request to the given path, or null. */
    public Recorded last(String path) {
        List<Recorded> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
        if (url().equals(System.getProperty("api.host"))) {
            System.clearProperty("api.host");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(new Recorded(method, path, exchange.getRequestURI().getRawQuery(), body));

        File file = new File(dataDir, path.endsWith(".json") ? path : path + ".json");
        int status = 200;
        byte[] answer;
        if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            answer = Files.readAllBytes(file.toPath());
            File headers = new File(file.getPath() + ".headers");
            if (headers.isFile()) {
                for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
        } else if (!"GET".equals(method)) {
            answer = SUCCESS.getBytes(StandardCharsets.UTF_8);
        } else {
            status = 404;
            answer = ("{\"code\":404,\"msg\":\"no data for " + path + "\",\"allow_retry\":false}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in alone: [data folder (default stubs/server/data)] [port (default 8080)]. */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        ContentServer server = start(dir, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("content stand-in at " + server.url() + " serving " + dir.getAbsolutePath());
    }
}
