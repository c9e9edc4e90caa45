package app.dragon.helpers;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of byte arrays, as Base64 (capture integrity) or hex (signatures, update packages).
 */
public final class Checksums {

    public enum HashAlgorithm {
        SHA1("SHA-1"),
        SHA256("SHA-256");

        private final String name;

        HashAlgorithm(String name) {
            this.name = name;
        }
    }

    private Checksums() {
    }

    private static byte[] digest(HashAlgorithm algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm.name).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String digestBase64(HashAlgorithm algorithm, byte[] data) {
        return Base64.encodeToString(digest(algorithm, data), Base64.NO_WRAP);
    }

    public static String digestHex(HashAlgorithm algorithm, byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * True when the SHA-256 of the data, in hex, is the expected hash (case ignored).
     */
    public static boolean verifyChecksum(String expectedHash, byte[] data) {
        return expectedHash != null && expectedHash.equalsIgnoreCase(digestHex(HashAlgorithm.SHA256, data));
    }
}
