/*
 * Sends blocking HTTP requests with HttpURLConnection. sendPost writes a JSON body,
 * gzip-compressed through GzipUtils when asked, and returns the status code. sendGet and
 * sendGetViaHttps return the reply body as a UTF-8 string, or an empty string. Each call opens its
 * own connection with a 3000 ms connect timeout and a 5000 ms read timeout, reads the reply
 * through readStream, and releases the connection in its finally block. No state is shared between
 * calls; each blocks until the server answers or a timeout fires, so calls belong on a worker
 * thread rather than the Android main thread.
 */
package cn.talmetec.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import cn.jj.analytics.core.AnalyticsLog;

/**
 * Http 工具
 */
public class HttpUtils {
    /**
     * 发送 POST 请求
     * 数据支持 GZIP 压缩
     */
    public static int sendPost(String url, String strData, boolean isCompress) {
        AnalyticsLog.info("JA.HttpUtils", "HttpUtils sendPost: " + url);
        AnalyticsLog.info("JA.HttpUtils", "HttpUtils sendPost strData length:" + strData.getBytes(StandardCharsets.UTF_8).length);

        // An empty URL or body returns 301 without opening a connection, unlike the 0 left in
        // responseCode when an I/O error happens before a status is read.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(strData)) {
            return 301;
        }

        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        OutputStream httpOutputStream = null;
        // Stays 0 if an IOException is thrown before getResponseCode completes, for example on a
        // connect timeout or a MalformedURLException.
        int responseCode = 0;
        try {
            URL mURL = new URL(url);
            httpUrlConnection = (HttpURLConnection) mURL.openConnection();
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setRequestProperty("Charset", "UTF-8");
            byte[] compressData = null;
            if (isCompress) {
                httpUrlConnection.setRequestProperty("Content-Encoding", "gzip");
                compressData = GzipUtils.gzipCompress(strData);
                Log.i("JA.HttpUtils", "HttpUtils sendPost compressData length:" + compressData.length);
                Log.i("JA.HttpUtils", "HttpUtils sendPost compressData length:" + strData.getBytes(StandardCharsets.UTF_8).length);
                // Fixed-length mode sends a Content-Length header and streams the body unbuffered;
                // the length must match the bytes written below exactly, so here it is the
                // compressed size.
                httpUrlConnection.setFixedLengthStreamingMode(compressData.length);
            } else {
                // Uses the UTF-8 byte count, not the character count: "héllo" is 5 characters but
                // 6 bytes, and declaring 5 would make the write overrun the fixed length and
                // throw.
                httpUrlConnection.setFixedLengthStreamingMode(strData.getBytes(StandardCharsets.UTF_8).length);
            }
            // getOutputStream connects, so every request property and the streaming mode must
            // already be set at this point.
            httpOutputStream = httpUrlConnection.getOutputStream();
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(httpOutputStream);
            if (isCompress) {
                bufferedOutputStream.write(compressData);
            } else {
                bufferedOutputStream.write(strData.getBytes("UTF-8"));
            }
            // The body must be fully written and closed before getResponseCode, which completes
            // the request and waits for the status.
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            httpOutputStream.close();

            responseCode = httpUrlConnection.getResponseCode();
            try {
                // getInputStream throws for error statuses such as 404 or 500, so the body is then
                // read from the error stream instead.
                inputStream = httpUrlConnection.getInputStream();
            } catch (IOException e) {
                inputStream = httpUrlConnection.getErrorStream();
            }
            // An error status with no body gives no error stream.
            String response = inputStream == null ? "" : new String(readStream(inputStream), "UTF-8");
            // Only 200 is logged as success; any other code, such as 204, is logged as a failure
            // but is still returned.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                AnalyticsLog.debug("JA.HttpUtils", "sendPost: success, response: " + response);
            } else {
                AnalyticsLog.error("JA.HttpUtils", "sendPost: failed, responseCode: " + responseCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (httpOutputStream != null) {
                    httpOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return responseCode;
    }

    /**
     * 发送 GET 请求
     */
    public static String sendGet(String url) {
        AnalyticsLog.info("JA.HttpUtils", "sendGet: " + url);

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        try {
            URL mURL = new URL(url);
            httpUrlConnection = (HttpURLConnection) mURL.openConnection();
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            int responsedCode = httpUrlConnection.getResponseCode();
            // For error statuses getInputStream throws, and the catch below turns that into an
            // empty-string result.
            inputStream = httpUrlConnection.getInputStream();
            String response = new String(readStream(inputStream), "UTF-8");
            if (responsedCode != HttpURLConnection.HTTP_OK) {
                AnalyticsLog.debug("JA.HttpUtils", "sendGet: failed, responsedCode = " + responsedCode);
            }
            // Returns the body even when the status was not 200, as long as its stream could be
            // read.
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AnalyticsLog.debug("JA.HttpUtils", "sendGet: close inputStream error:" + e.getMessage());
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return "";
    }

    /**
     * Reads until end of stream in chunks of at most 8192 bytes and returns them joined; a
     * 20000-byte reply takes at least three reads (8192, 8192, 3616). The caller keeps and closes
     * inputStream.
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        bos.close();
        return bos.toByteArray();
    }

    public static String sendGetViaHttps(String url) {
        AnalyticsLog.info("JA.HttpUtils", "sendGetViaHttps: " + url);

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        HttpsURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        try {
            URL mURL = new URL(url);
            // The cast needs an https URL; an http URL gives a non-HTTPS connection, and the cast
            // throws ClassCastException out of this method.
            httpUrlConnection = (HttpsURLConnection) mURL.openConnection();
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setRequestMethod("GET");
            int responsedCode = httpUrlConnection.getResponseCode();
            inputStream = httpUrlConnection.getInputStream();
            String response = new String(readStream(inputStream), "UTF-8");
            // Unlike sendGet, a non-200 status returns an empty string here, even when a body was
            // read.
            if (responsedCode != HttpsURLConnection.HTTP_OK) {
                AnalyticsLog.debug("JA.HttpUtils", "sendGetViaHttps: failed, responsedCode = " + responsedCode);
            } else {
                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AnalyticsLog.debug("JA.HttpUtils", "sendGetViaHttps: close inputStream error:" + e.getMessage());
                }
            }
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return "";
    }
}
