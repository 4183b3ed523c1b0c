/*
 * Runs GET requests on a cached thread pool and hands each result to its callback on the main
 * thread through HandlerUtil's handler. get queues the work, and request does the blocking part:
 * it opens the connection, applies the headers and reads the whole body into memory. Any exception
 * becomes an HttpResult with an empty body, so failures reach the callback as a result rather than
 * as a thrown error. One instance and its pool serve the whole process.
 */
package com.brilavan.core.common.net;

import com.brilavan.core.common.net.callback.HttpCallback;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests off the main thread; the result is answered on the main thread.
 */
public class HttpHelper {

    private static HttpHelper instance;

    /**
     * With a cached pool, each get reuses an idle thread or starts a new one, so concurrent
     * requests never queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance and
     * one pool.
     */
    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    public void get(final String url, final HashMap<String, String> headers, final HttpCallback callback, final String tag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = request(url, headers, tag);
                // The network work stays on the worker thread and only the callback moves to the
                // main thread, so callbacks may touch views.
                HandlerUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    private HttpResult request(String url, HashMap<String, String> headers, String tag) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read are each limited to 10 seconds; a timeout throws and ends in the
            // empty result from the catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = conn.getResponseCode();
            // For codes of 400 and up, HttpURLConnection keeps the body on the error stream and
            // getInputStream would throw, so an error body reaches the callback the same way as a
            // success body.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getErrorStream can return null when there is no body, which leaves the output empty.
            if (in != null) {
                byte[] buffer = new byte[4096];
                // Copies in 4 KB chunks until read signals the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            // Decodes as UTF-8 whatever charset the response declares.
            return new HttpResult(out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            // Logged under the caller's tag so failures can be matched to the code that asked.
            LogUtil.e(tag, "http get " + url + " failed: " + e.getMessage());
            return new HttpResult("");
        } finally {
            // Runs on both the success and failure paths, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
