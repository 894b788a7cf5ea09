/*
 * Stand-in for the app's HTTP server (outside code), for running and testing on this machine.
 * Start: java stubs/AppServer.java <port> <folder>
 *
 * The folder holds the releases: <version>.apk, with optional <version>.notes (release notes)
 * and <version>.force (present: the update is forced).
 *   POST / (JSON)       the update check: the newest release, or obj null when there is none
 *   POST / (multipart)  an upload: the part "file" is stored under <folder>/uploads/
 *   GET  /files/<path>  a file of the folder, with its Content-Length
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class AppServer {
    private final File folder;

    AppServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        AppServer app = new AppServer(new File(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try {
                app.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                app.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("AppServer on port " + args[0] + " serving " + app.folder.getAbsolutePath());
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
            File file = new File(folder, path.substring("/files/".length()));
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        } else if ("POST".equals(exchange.getRequestMethod()) && type.startsWith("multipart/")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            json(exchange, upload(body, type.substring(type.indexOf("boundary=") + 9), host(exchange)));
        } else if ("POST".equals(exchange.getRequestMethod())) {
            exchange.getRequestBody().readAllBytes();
            json(exchange, newestRelease(host(exchange)));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The newest <version>.apk of the folder as the update check's obj, or null. */
    String newestRelease(String host) throws IOException {
        File newest = null;
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".apk") && (newest == null || compare(version(file), version(newest)) > 0)) {
                newest = file;
            }
        }
        if (newest == null) {
            return "null";
        }
        String version = version(newest);
        File notes = new File(folder, version + ".notes");
        return "{\"appVersion\":" + quote(version)
                + ",\"appUrl\":" + quote(host + "/files/" + newest.getName())
                + ",\"releaseNotes\":" + quote(notes.isFile() ? Files.readString(notes.toPath()).trim() : "")
                + ",\"forceUpdate\":" + new File(folder, version + ".force").exists()
                + ",\"appSize\":" + quote(String.valueOf(newest.length())) + "}";
    }

    /** Stores the part "file" of a multipart body and describes it as the upload's obj. */
    String upload(byte[] body, String boundary, String host) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && nameAt >= 0) {
                String fileName = new File(headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10))).getName();
                File dir = new File(folder, "uploads");
                dir.mkdirs();
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Files.write(new File(dir, fileName).toPath(), content);
                return "{\"id\":" + quote(fileName + "-" + content.length)
                        + ",\"url\":" + quote(host + "/files/uploads/" + fileName)
                        + ",\"fileName\":" + quote(fileName) + "}";
            }
            start = next;
        }
        throw new IOException("no file part");
    }

    static String version(File apk) {
        return apk.getName().substring(0, apk.getName().length() - 4);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "") + "\"";
    }

    static String host(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    void json(HttpExchange exchange, String obj) throws IOException {
        send(exchange, 200, "application/json", ("{\"code\":\"0\",\"msg\":\"\",\"obj\":" + obj + ",\"list\":null}").getBytes(StandardCharsets.UTF_8));
    }

    void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
