/*
 * Sends GET or form-encoded POST requests through HttpURLConnection and reads the whole response
 * into memory. The public methods only choose the method, body and timeout. request does the work,
 * and a null body there means nothing is written. The connection is disconnected in finally on
 * every path.
 */
package cn.jj.sdkcomtools.utils;

import cn.jj.sdkcomtools.utils.Container.Ref;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls. Each answers true on HTTP 200, with the body put into out, and false on any
 * other status or failure.
 */
public class HttpURLConnUtils {
    private static final String TAG = "HttpURLConnUtils";
    /**
     * Ten seconds, used for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    public static boolean doGet(String url, Ref<byte[]> out) {
        return doGet(url, DEFAULT_TIMEOUT, out);
    }

    public static boolean doGet(String url, int timeoutMs, Ref<byte[]> out) {
        return request(url, "GET", null, timeoutMs, out);
    }

    /**
     * Posts formBody as application/x-www-form-urlencoded.
     */
    public static boolean doPost(String url, String formBody, Ref<byte[]> out) {
        // A null form becomes "" so the request still counts as a POST with an (empty) body.
        return request(url, "POST", formBody == null ? "" : formBody, DEFAULT_TIMEOUT, out);
    }

    private static boolean request(String url, String method, String body, int timeoutMs, Ref<byte[]> out) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // Only doPost passes a non-null body; GET never opens the output stream.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            // Any status other than 200, including other 2xx codes such as 204, counts as failure,
            // and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.logE(TAG, method, url, "status:" + conn.getResponseCode());
                return false;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads 8 KiB at a time until the stream reports end with -1.
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            is.close();
            // out may be null when the caller only needs success or failure.
            if (out != null) {
                out.set(bos.toByteArray());
            }
            return true;
        } catch (Exception e) {
            LogUtils.logE(TAG, method, url, e.toString());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
