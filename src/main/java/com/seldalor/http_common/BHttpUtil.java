/*
 * Sends JSON over HTTP. post queues the whole exchange on ThreadPool, builds a POST with 15-second
 * connect and read timeouts, sends the params as one UTF-8 JSON object, and reads the body only
 * for status 200. The pool thread reduces the outcome to a code, a message and an optional body,
 * then hands them to ThreadUtil. The SdkCallback therefore always runs on the main thread and
 * never synchronously inside post.
 */
package com.seldalor.http_common;

import com.seldalor.common_utils.ThreadUtil;
import com.seldalor.common_utils.thread.ThreadPool;
import com.seldalor.http_common.callback.SdkCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts params as a JSON object on a pool thread and calls back on the UI thread: onSuccess with
 * the whole answer when the status is 200 and its "code" is 0, else onFail with that code (or the
 * status) and the message. An I/O or JSON error is onFail(-1, message).
 */
public class BHttpUtil {
    private static final int TIMEOUT = 15 * 1000;

    public static void post(final String url, final Map<String, ?> params, final SdkCallback callback) {
        ThreadPool.startThread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // A null map sends "{}", so the server always receives a JSON object.
                    String json = params == null ? "{}" : new JSONObject(params).toString();
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode carries out the exchange. For any status other than 200,
                    // that status and its reason phrase become the result and the body is not
                    // read, so a 500 ends as onFail(500, reason).
                    code = connection.getResponseCode();
                    msg = connection.getResponseMessage();
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = new JSONObject(read(connection.getInputStream()));
                        // With status 200 the answer's own "code" replaces the HTTP status:
                        // {"code":0,"msg":"ok"} leads to onSuccess, {"code":3} to onFail(3, ""),
                        // and a body without "code" to onFail(-1, "").
                        code = body.optInt("code", -1);
                        msg = body.optString("msg");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    code = -1;
                    msg = e.getMessage();
                }
                // Copied into final locals because code and msg are assigned more than once, so
                // the inner Runnable cannot capture them as they are.
                final int resultCode = code;
                final String resultMsg = msg;
                final JSONObject result = body;
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checking result as well as the code means onSuccess never gets null.
                        if (resultCode == 0 && result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(resultCode, resultMsg);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // The try closes the stream even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = input.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        }
    }
}
