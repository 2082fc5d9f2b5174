package upgradeserver;

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the upgrade server, on a loopback port. It answers
 * GET /gsdk/forceupdate/valid?channelId=&appId=&versionId= from a JSON rules file, an array of
 * UpgradeCheckResponse.Data, and serves under /files/ the package files that the rules name,
 * relative to the rules file's folder.
 */
public class UpgradeServer {
    public final HttpServer http;
    private final Path folder;
    private final UpgradeCheckResponse.Data[] rules;
    private final Gson gson = new Gson();

    public UpgradeServer(Path rulesFile, int port) throws IOException {
        folder = rulesFile.toAbsolutePath().getParent();
        rules = gson.fromJson(Files.readString(rulesFile), UpgradeCheckResponse.Data[].class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/gsdk/", this::check);
        http.createContext("/files/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, ("no file " + file.getFileName()).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Answers with the first rule whose appId and channelId match and whose [minVersion, maxVersion]
     * holds versionId while versionId is below its version; with no data when none applies.
     */
    private void check(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        UpgradeCheckResponse response = new UpgradeCheckResponse();
        String appId = query.get("appId");
        String channelId = query.get("channelId");
        String versionId = query.get("versionId");
        if (appId == null || channelId == null || versionId == null) {
            response.code = 1;
            response.message = "channelId, appId and versionId are required";
        } else if (Arrays.stream(rules).noneMatch(rule -> appId.equals(rule.appId))) {
            response.code = 2;
            response.message = "no rule for appId " + appId;
        } else {
            response.message = "success";
            for (UpgradeCheckResponse.Data rule : rules) {
                if (appId.equals(rule.appId) && channelId.equals(rule.channelId)
                        && compare(versionId, rule.minVersion) >= 0
                        && (rule.maxVersion.isEmpty() || compare(versionId, rule.maxVersion) <= 0)
                        && compare(versionId, rule.version) < 0) {
                    response.data = gson.fromJson(gson.toJson(rule), UpgradeCheckResponse.Data.class);
                    if (rule.url != null && !rule.url.isEmpty() && !rule.url.contains("://")) {
                        response.data.url = url() + "files/" + rule.url;
                    }
                    break;
                }
            }
        }
        send(exchange, 200, gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0, and only the digits
     * of a part count.
     */
    static int compare(String left, String right) {
        String[] leftParts = left.split("\\.");
        String[] rightParts = right.split("\\.");
        for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
            int result = Long.compare(part(leftParts, i), part(rightParts, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int index) {
        return index < parts.length ? Long.parseLong("0" + parts[index].replaceAll("\\D", "")) : 0;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: the rules file, then the port (8080, the address that ChannelConstants defaults to).
     */
    public static void main(String[] args) throws IOException {
        UpgradeServer server = new UpgradeServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Upgrade server at " + server.url() + " with " + server.rules.length + " rules");
    }
}
