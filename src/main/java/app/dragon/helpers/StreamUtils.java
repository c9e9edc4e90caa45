/*
 * Collects an InputStream into memory in 8192-byte chunks, then decodes it; the stream is read to
 * its end but not closed here.
 */
package app.dragon.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the stream to its end and decodes it with the charset.
     */
    public static String readStreamAsString(InputStream stream, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = stream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once at the end keeps multibyte characters that straddle chunk boundaries
        // whole.
        return new String(out.toByteArray(), charset);
    }
}
