/*
 * open builds every connection, with query params, optional headers and 15 s connect and read
 * timeouts. get reads the whole body, parses it and delivers one result to the listener on the UI
 * thread. download instead retries and hands the raw stream to the handler on the worker thread
 * itself. Each connection is disconnected in finally, after its stream has been closed.
 */
package com.vivo.unionsdk.net;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP on the worker thread. When the system property "sdk.server" is set (a base URL such as
 * a local stand-in server's), it replaces the scheme and host of every URL.
 */
public class HttpRequest {

    private static final String TAG = "HttpRequest";

    /** GETs url with params as query, parses the body; the listener is called on the UI thread. */
    public static void get(final String url, final Map params, final ResponseListener listener,
                           final JsonDataParser parser) {
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            protected void doTask() {
                Response response = null;
                RequestError error = null;
                HttpURLConnection conn = null;
                try {
                    conn = open(url, params, null);
                    int status = conn.getResponseCode();
                    // Only statuses from 200 to 299 count as success: 204/100 gives 2, while
                    // 304/100 gives 3 and becomes a RequestError carrying 304.
                    if (status / 100 != 2) {
                        error = new RequestError(status, "http status " + status);
                    } else {
                        // The body is read fully into memory before parsing, and a JSONException
                        // from the parser falls into the catch below.
                        try (InputStream in = conn.getInputStream()) {
                            response = parser.parse(readText(in));
                        }
                    }
                } catch (Exception e) {
                    // Any exception, whether I/O or parsing, becomes code -1 with its text, so one
                    // of the listener's two methods is still called.
                    LOG.e(TAG, "get " + url, e);
                    error = new RequestError(-1, String.valueOf(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into finals for the lambda. A non-null failure picks onDataLoadFailed;
                // otherwise result is delivered, even when its data is null because the body had
                // no "data" object.
                final Response result = response;
                final RequestError failure = error;
                ThreadUtils.runOnUiThread(() -> {
                    if (failure != null) {
                        listener.onDataLoadFailed(failure);
                    } else {
                        listener.onDataLoadSucceeded(result);
                    }
                });
            }
        });
    }

    /**
     * Opens url on the worker thread, up to tries times, and hands the open stream to the
     * handler there; onDataLoadFailed when no try succeeds. Only I/O failures are retried.
     */
    public static void download(final String url, final int tries, final Map params,
                                final StreamDataHandler handler, final Map headers) {
        ThreadUtils.runOnWorkerThread(new SafetyTask() {
            @Override
            protected void doTask() {
                RequestError error = null;
                // Math.max turns a tries value of 0 or less into one attempt, and tries 3 allows
                // up to three connections.
                for (int i = 0; i < Math.max(tries, 1); i++) {
                    HttpURLConnection conn = null;
                    try {
                        conn = open(url, params, headers);
                        int status = conn.getResponseCode();
                        // On a 2xx status the handler reads the stream, which try-with-resources
                        // closes after it returns, and the method ends without calling
                        // onDataLoadFailed.
                        if (status / 100 == 2) {
                            try (InputStream in = conn.getInputStream()) {
                                handler.onStreamReceived(in);
                            }
                            return;
                        }
                        // A non-2xx status is recorded and the loop goes on to the next try, just
                        // like an IOException.
                        error = new RequestError(status, "http status " + status);
                    } catch (IOException e) {
                        LOG.e(TAG, "download " + url, e);
                        error = new RequestError(-1, String.valueOf(e));
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                // Reached only when every try failed. The handler gets the last try's error, on
                // the worker thread rather than the UI thread.
                handler.onDataLoadFailed(error);
            }
        });
    }

    private static HttpURLConnection open(String url, Map<?, ?> params, Map<?, ?> headers) throws IOException {
        StringBuilder full = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                // The first param gets '?' unless url already holds one, and later params get '&':
                // "/check" with a=1 and b="x y" becomes "/check?a=1&b=x+y". Null keys or values
                // become the text "null".
                full.append(full.indexOf("?") < 0 ? '?' : '&')
                        .append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        String target = full.toString();
        String server = System.getProperty("sdk.server");
        if (!TextUtils.isEmpty(server)) {
            // getFile keeps the path and query but drops scheme, host and port, so "/check?a=1" is
            // appended to the property's base.
            target = server + new URL(target).getFile();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        if (headers != null) {
            for (Map.Entry<?, ?> entry : headers.entrySet()) {
                // Only download passes headers; get always passes null.
                conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return conn;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The bytes are decoded once at the end, so multi-byte UTF-8 characters split across
        // 8192-byte reads stay intact.
        return out.toString("UTF-8");
    }
}
