package app.dragon.helpers;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of byte arrays, as Base64 (capture integrity) or hex (signatures, update packages).
 */
public final class Checksums {

    public enum HashAlgorithm {
        /**
         * The field holds the JCA name, e.g. "SHA-256", which differs from the constant's own
         * name.
         */
        SHA1("SHA-1"),
        SHA256("SHA-256");

        private final String name;

        HashAlgorithm(String name) {
            this.name = name;
        }
    }

    private Checksums() {
    }

    private static byte[] digest(HashAlgorithm algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm.name).digest(data);
    }

    public static String digestBase64(HashAlgorithm algorithm, byte[] data) throws NoSuchAlgorithmException {
        // NO_WRAP leaves out line breaks, so the result is one line.
        return Base64.encodeToString(digest(algorithm, data), Base64.NO_WRAP);
    }

    public static String digestHex(HashAlgorithm algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // The mask stops sign extension: byte -1 gives "ff", not "ffffffff"; %02x keeps a
            // leading zero, e.g. "0a".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * True when the SHA-256 of the file, in hex, is the expected hash (case ignored); false when
     * the file can't be read.
     */
    public static boolean verifyChecksum(String expectedHash, File file) {
        try {
            // A null expected hash gives false. The whole file is read into memory at once.
            return expectedHash != null && expectedHash.equalsIgnoreCase(digestHex(HashAlgorithm.SHA256, Files.readAllBytes(file.toPath())));
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
