/*
 * Writes a list of entries as separate gzip files in one directory. writeEntries opens each
 * entry's stream, makes a target file from the entry name and passes the stream to compressTo,
 * which copies it through a GZIPOutputStream in 8 KB chunks. writeEntries closes every input it
 * opened; compressTo closes only its own output.
 */
package app.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

abstract class ArchiveWriter {

	private static void compressTo(InputStream input, File file) throws IOException {
		// A null stream creates no file at all.
		if (input == null) {
			return;
		}
			byte buffer[] = new byte[8192];
			GZIPOutputStream gzipOut = null;
			try {
				gzipOut = new GZIPOutputStream(new FileOutputStream(file));
				int read;
				while ((read = input.read(buffer)) > 0) {
					gzipOut.write(buffer, 0, read);
				}
				// finish writes the gzip trailer inside the try, so a failure there reaches the
				// caller as an IOException and the entry is skipped.
				gzipOut.finish();
			} finally {
				IoUtils.closeQuietly(gzipOut);
			}
			return;

	}

	/**
	 * Writes each entry's stream gzip-compressed into a file named after the entry
	 * inside the given directory. Entries that fail to write are skipped.
	 */
	static void writeEntries(File file, List list) {
		ArchiveEntry entry;
		for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
			entry = (ArchiveEntry) iterator.next();
			InputStream input = null;
			try {
				input = entry.openStream();
				// A null stream from openStream is skipped without creating a file.
				if (input != null) {
					File target = new File(file, entry.getName());
					compressTo(input, target);
				}
			} catch (IOException e) {
			} finally {
				IoUtils.closeQuietly(input);
			}
		}

	}
}
