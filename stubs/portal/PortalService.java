// Stand-in for the portal service, the company's server that MainActivity posts to (not part of
// this project). It answers POST /api/account/auth/RongCloud/getToken and
// POST /api/account/sapi/iMessage/getConversationUserList for the users of a small data file
// (stubs/portal-users.tsv): a known login token gives result 1 with that user's IM token, id,
// portrait and name, or with the other users as conversation targets; an unknown token gives
// result 0. The app reaches it through the JVM's proxy settings (http.proxyHost and
// http.proxyPort), so requests come in absolute form for the portal's own host.
// Run alone: java -cp target/classes portal.PortalService [port] [users file]
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortalService {
    private final List<String[]> users = new ArrayList<>();
    private final HttpServer server;

    /** Starts the service on the loopback port given, or on a free one for 0. */
    public PortalService(int port, String usersFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(usersFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                users.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/account/auth/RongCloud/getToken", exchange -> answer(exchange, true));
        server.createContext("/api/account/sapi/iMessage/getConversationUserList", exchange -> answer(exchange, false));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean token) throws IOException {
        String body;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "";
        } else {
            String[] user = find(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("token"));
            body = user == null ? "{\"result\":0,\"data\":null}"
                    : "{\"result\":1,\"data\":" + (token ? tokenData(user) : userList(user)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] find(String token) {
        for (String[] user : users) {
            if (user[0].equals(token)) {
                return user;
            }
        }
        return null;
    }

    private static String tokenData(String[] user) {
        return "{\"token\":" + quote(RongIMClient.issueToken(user[1])) + ",\"userId\":" + quote(user[1])
                + ",\"username\":" + quote(user[2]) + ",\"uportrait\":" + quote(user[3]) + "}";
    }

    private String userList(String[] owner) {
        StringBuilder list = new StringBuilder("[");
        for (String[] user : users) {
            if (user != owner) {
                list.append(list.length() > 1 ? "," : "").append("{\"targetId\":").append(quote(user[1]))
                        .append(",\"name\":").append(quote(user[2])).append(",\"portrait\":").append(quote(user[3])).append("}");
            }
        }
        return list.append("]").toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        PortalService service = new PortalService(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/portal-users.tsv");
        System.out.println("portal stand-in on 127.0.0.1:" + service.getPort()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + service.getPort());
    }
}
