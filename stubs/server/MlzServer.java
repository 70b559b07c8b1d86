/*
 * Stand-in for the app's server, which can't be had. It serves, on 127.0.0.1:
 *   /mlz/                  200, the probe of EmojiInitializer.checkConnectivity;
 *   /mlz/mlz_week.php      the week text of data/week.txt, in the format update.UpdateChecker defines;
 *   /mlz/mlz_msg.php?mid=N    the messages of data/messages.json numbered above N, oldest first;
 *   /mlz/mlz_appmsg.php?mid=N the app messages of data/appmsgs.json numbered above N, newest first;
 *                          either answers [{"msg_number":"xxxxx"}] when there is none.
 * The data files are read on each request, so editing one changes what the app gets next. Their
 * leading '#' lines say what each stands in for and are not served. A missing or malformed file
 * answers 500, which the app reads as a failed server.
 * Run from the repository root: java stubs/server/MlzServer.java [port] [data dir]
 * (port: argument, else MLZ_PORT, else 8089, the app's first server url_server_0/data_url_0; its
 * second server, url_server_1/data_url_1, is port 8090; data dir: stubs/data).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MlzServer {

    private static final String STRING = "\"(?:[^\"\\\\]|\\\\.)*+\"";
    private static final Pattern OBJECT = Pattern.compile("\\{(?:\\s*+" + STRING + "\\s*+:\\s*+(?:" + STRING + "|[-+.\\w]++)\\s*+,?)*+\\s*+}");
    private static final Pattern MEMBER = Pattern.compile("(" + STRING + ")\\s*+:\\s*+(" + STRING + "|[-+.\\w]++)");
    private static final Pattern MID = Pattern.compile("(?:^|&)mid=(-?\\d+)");

    private MlzServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getenv().getOrDefault("MLZ_PORT", "8089"));
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        start(port, dataDir);
        System.out.println("Serving " + dataDir.toAbsolutePath() + " at http://127.0.0.1:" + port + "/mlz/");
    }

    /** Starts the server on 127.0.0.1:port; the caller stops it with stop(0). */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/mlz/", exchange -> answer(exchange, dataDir));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path dataDir) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.equals("/mlz/")) {
                body = "";
            } else if (path.equals("/mlz/mlz_week.php")) {
                body = read(dataDir.resolve("week.txt"));
            } else if (path.equals("/mlz/mlz_msg.php")) {
                body = none(messagesAfter(dataDir.resolve("messages.json"), mid(query), false));
            } else if (path.equals("/mlz/mlz_appmsg.php")) {
                body = none(messagesAfter(dataDir.resolve("appmsgs.json"), mid(query), true));
            } else {
                status = 404;
                body = "not found";
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The server's answer when there is nothing after mid, for messages and app messages alike.
    private static String none(String messages) {
        return messages.equals("[]") ? "[{\"msg_number\":\"xxxxx\"}]" : messages;
    }

    private static int mid(String query) {
        Matcher m = MID.matcher(query == null ? "" : query);
        if (!m.find())
            throw new IllegalArgumentException("mid missing");
        return Integer.parseInt(m.group(1));
    }

    /** The file's text without its leading '#' lines. */
    private static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8).replaceFirst("\\A(?:#.*\\R)+", "");
    }

    /**
     * The objects of a JSON array file whose msg_number is above mid, as a compact JSON array with
     * msg_number first as a string and the other members as the file has them.
     */
    private static String messagesAfter(Path file, int mid, boolean newestFirst) throws IOException {
        String json = read(file).trim();
        if (!OBJECT.matcher(json).replaceAll("").replaceAll("[\\s,]", "").equals("[]"))
            throw new IOException(file + " is not a JSON array of flat objects");
        List<Map<String, String>> found = new ArrayList<>();
        Matcher object = OBJECT.matcher(json);
        while (object.find()) {
            Map<String, String> members = new LinkedHashMap<>();
            Matcher member = MEMBER.matcher(object.group());
            while (member.find())
                members.put(member.group(1), member.group(2));
            String number = members.remove("\"msg_number\"").replace("\"", "");
            if (Integer.parseInt(number) > mid) {
                members.put("#", number);
                found.add(members);
            }
        }
        Comparator<Map<String, String>> byNumber = Comparator.comparingInt(m -> Integer.parseInt(m.get("#")));
        found.sort(newestFirst ? byNumber.reversed() : byNumber);
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> members : found) {
            out.append(out.length() > 1 ? ",{" : "{").append("\"msg_number\":\"").append(members.remove("#")).append('"');
            members.forEach((key, value) -> out.append(',').append(key).append(':').append(value));
            out.append('}');
        }
        return out.append(']').toString();
    }
}
