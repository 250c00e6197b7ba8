package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account and debug-switch servers, on this machine's loopback. Every answer is
 * {"code":0,"content":{...}}:
 * report_age stores the age for the access_token; check_indulge adds the reported online_time to
 * the token's use of today and answers online_time (seconds left of the daily allowance, -1 for
 * adults), user_anti_type (0 no age reported, 1 under 18, 2 adult) and the notice texts;
 * debug_switch answers the config it was started with, and no content when that is null.
 * report_age and check_indulge without an access_token answer a non-zero code and a msg.
 */
public class StubServer {
    private final HttpServer mServer;
    private final int mDailyAllowance;
    private final JSONObject mDebugConfig;
    private final Map<String, Integer> mAges = new HashMap<>();
    private final Map<String, Integer> mUsed = new HashMap<>();

    /**
     * Starts on port (0 for any free one) with the daily allowance in seconds.
     */
    public StubServer(int port, int dailyAllowance, JSONObject debugConfig) throws IOException {
        mDailyAllowance = dailyAllowance;
        mDebugConfig = debugConfig;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                JSONObject answer;
                try (InputStream in = exchange.getRequestBody()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    answer = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body.isEmpty() ? "{}" : body));
                } catch (JSONException e) {
                    answer = error(e.getMessage());
                }
                byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized JSONObject answer(String name, JSONObject request) throws JSONException {
        JSONObject content = new JSONObject();
        if ("debug_switch".equals(name)) {
            content = mDebugConfig;
        } else if ("report_age".equals(name) || "check_indulge".equals(name)) {
            String token = request.isNull("access_token") ? "" : request.getString("access_token");
            if (token.isEmpty()) {
                return error("access_token is missing");
            }
            if ("report_age".equals(name)) {
                mAges.put(token, request.getInt("age"));
            } else {
                Integer age = mAges.get(token);
                String today = token + "@" + LocalDate.now();
                int used = mUsed.getOrDefault(today, 0) + request.optInt("online_time");
                mUsed.put(today, used);
                boolean adult = age != null && age >= 18;
                content.put("online_time", adult ? -1 : Math.max(0, mDailyAllowance - used));
                content.put("user_anti_type", age == null ? 0 : adult ? 2 : 1);
                content.put("anti_notify", "Minors may play " + mDailyAllowance + " s a day");
                content.put("wallow_notify", "Unverified accounts may play " + mDailyAllowance + " s a day");
            }
        } else {
            return error("unknown call " + name);
        }
        return new JSONObject().put("code", 0).put("content", content);
    }

    private static JSONObject error(String msg) {
        try {
            return new JSONObject().put("code", 1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
