/*
 * Holds one RSA public key in a static field shared by all callers. loadPublicKey replaces it, and
 * encryptWithPubKey encrypts UTF-8 text with it using PKCS#1 v1.5 padding. Failures are logged
 * rather than thrown.
 */
package cn.jj.sdkcomtools.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts with the public key loaded last (Base64 of its X.509 form), giving Base64 text.
 */
public class RSAUtils {
    private static final String TAG = "RSAUtils";
    private static PublicKey publicKey;

    public static void loadPublicKey(String base64X509) {
        try {
            // Null or bad Base64 makes the key spec or key factory throw, which lands in the catch
            // below.
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64X509)));
        } catch (Exception e) {
            LogUtils.logE(TAG, "loadPublicKey", e.toString());
            // A failed load also drops any earlier key, so later encryptions give "".
            publicKey = null;
        }
    }

    /**
     * "" while no key is loaded.
     */
    public static String encryptWithPubKey(String text) {
        if (publicKey == null || text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The text must fit in one RSA block, the key size minus 11 bytes, so at most 245
            // bytes with a 2048-bit key; longer text fails and gives "".
            return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtils.logE(TAG, "encryptWithPubKey", e.toString());
            return "";
        }
    }
}
