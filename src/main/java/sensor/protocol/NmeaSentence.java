package sensor.protocol;

/**
 * Represents an NMEA 0183 sentence.
 * <p/>
 * It can either be in the raw "sentence" form or a "body" form that doesn't include the $, checksum, or CR/LF
 */
public class NmeaSentence
{
	// sentence including the $ and checksum, with CR/LF removed
	private final String raw;

	// nmea body that is wrapped between $ and *
	private final String body;

	private NmeaSentence(String raw, String body)
	{
		this.raw = raw;
		this.body = body;
	}

	// compute checksum based on NMEA 0183 standard
	public static String computeChecksum(String body)
	{
		// XOR of every char of the body; for "AB" that is 0x41^0x42 = 0x03, which gives "03".
		char[] chars = body.toCharArray();
		int checksum = 0;
		for (char c : chars)
			checksum ^= c;
		return toHex(checksum);
	}

	/**
	 * Create an NmeaSentence object using a full sentence including the $ and CR/LF bytes.
	 *
	 * @param sentence The NMEA sentence.
	 * @return NmeaSentence object.
	 */
	public static NmeaSentence fromSentence(String sentence)
	{
		return new NmeaSentence(stripLineEnd(sentence), null);
	}

	/**
	 * Create an NmeaSentence object using the body portion (letters between $ and *) of the sentence.
	 *
	 * @param body The body portion of an NMEA sentence.
	 * @return NmeaSentence object.
	 */
	public static NmeaSentence fromBody(String body)
	{
		return new NmeaSentence(null, body);
	}

	// convert checksum int to hex version
	static String toHex(int checksum)
	{
		// Only the low byte is kept, with two uppercase hex digits padded by zero.
		return String.format("%02X", checksum & 0xff);
	}

	// remove CR/LF pairs from the sentence
	private static String stripLineEnd(String sentence)
	{
		return sentence.replace("\r\n", "");
	}

	// determines if the given NMEA sentence is valid. The sentence must include the $ and *, as well as a valid
	// checksum value
	public static boolean isValidSentence(String raw)
	{
		// CR and LF are removed anywhere in the string, not just at the end.
		raw = raw.replace("\n", "");
		raw = raw.replace("\r", "");

		int length = raw.length();
		// A length of 5 is enough for "$", at least one body char, "*" and two checksum digits.
		if (length < 5)
			return false;
		// This assumes the layout $body*HH; the "$" and "*" are never checked, only their
		// positions.
		String body = raw.substring(1, length - 3);

		String checksumHex = raw.substring(length - 2);
		return computeChecksum(body).equals(checksumHex);
	}

	// convert the body to a sentence byte format
	public String toSentence()
	{
		// This is valid only for objects built with fromBody; for fromSentence the body is null
		// and this throws.
		String checksumHex = computeChecksum(body);
		return "$" + body + "*" + checksumHex + "\r\n";
	}

	// Does the sentence contain a valid checksum?
	public boolean isValid()
	{
		// This is valid only for objects built with fromSentence; for fromBody the raw is null.
		return isValidSentence(raw);
	}
}
