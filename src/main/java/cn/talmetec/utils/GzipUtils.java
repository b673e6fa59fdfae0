package cn.talmetec.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 工具
 */
public class GzipUtils {

    /**
     * The UTF-8 bytes of text, gzipped. An empty array if compressing fails.
     */
    public static byte[] gzipCompress(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return bytes.toByteArray();
    }
}
