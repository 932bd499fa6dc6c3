/*
 * Blocking HTTP helpers over HttpURLConnection, with 15-second connect and read timeouts, so
 * callers must run them off the main thread. Each public method opens a connection with open and
 * reads the whole response into memory with read, which also disconnects. Any exception becomes a
 * fixed fallback: null for the POST, an empty stream or "" for the GETs. On the GET paths a
 * failure therefore looks the same as an empty body.
 */
package com.evvanor.utils.httpdns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {
    private static final int TIMEOUT = 15000;

    /** Form-encoded POST of the params; the body as a String, null on failure. */
    public static String httpPostForJson(String url, Map params) {
        try {
            StringBuilder body = new StringBuilder();
            // Null or empty params send an empty body.
            if (params != null) {
                for (Object key : params.keySet()) {
                    Object value = params.get(key);
                    // The separator goes before every pair except the first. For example {a=1,
                    // b="x y"} gives a=1&b=x+y, and pairs follow the map's iteration order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
                }
            }
            HttpURLConnection conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for a status of 400 or more, so an error response lands in the
            // catch and yields null.
            return new String(read(conn), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The body of a GET, an empty stream on failure. */
    public static InputStream httpGet(String url) {
        try {
            return new ByteArrayInputStream(read(open(url)));
        } catch (Exception e) {
            // Each failure gets a new empty stream, so the caller can read it and close it like a
            // real body.
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /** The body of a GET as text, "" on failure. */
    public static String httpGetStr(String url) {
        try {
            return new String(read(open(url)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static byte[] read(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop stops at end of stream, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // This releases the connection whether reading succeeds or throws.
            conn.disconnect();
        }
    }
}
