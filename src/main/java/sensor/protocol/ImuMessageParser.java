package sensor.protocol;

import app.measurement.PositionRecord;
import geometry.Vector3;

import com.norvatra.dragon.exceptions.ImuConfigurationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImuMessageParser
{
	/**
	 * Register 21 with six numeric fields; the number pattern has no leading "+", "-" or "." forms
	 * without a digit.
	 */
	private static final Pattern vector3Pattern = Pattern.compile("\\$VNRRG,21(,[+-]?(\\d+(\\.\\d+)?([eE][+-]?\\d+)?)){6}\\*([A-Z0-9]{2})", Pattern.DOTALL);

	private static final Pattern ymrPattern = Pattern.compile(
			"\\$VNYMR(,[+-]?(\\d+(\\.\\d+)?([eE][+-]?\\d+)?)){12}(,S[0-9]{4})?\\*([A-Z0-9]{2})"
			, Pattern.DOTALL
	);

	private static final Pattern matrix9Pattern = Pattern.compile(
			"\\$VNRRG,26(,[+-]?(\\d+(\\.\\d+)?([eE][+-]?\\d+)?)){9}\\*([A-Z0-9]{2})"
			, Pattern.DOTALL
	);

	private static final Pattern matrix12Pattern = Pattern.compile(
			"\\$VNRRG,23(,[+-]?(\\d+(\\.\\d+)?([eE][+-]?\\d+)?)){12}\\*([A-Z0-9]{2})"
			, Pattern.DOTALL
	);

	/**
	 * Unlike the other patterns, there is no checksum suffix, and this pattern is not used in the
	 * methods shown.
	 */
	private static final Pattern register74Pattern = Pattern.compile(
			"\\$VNRRG,74(,[+-]?(\\d+(\\.\\d+)?([eE][+-]?\\d+)?)){7}");


	private final ImuResponseListener listener;

	public ImuMessageParser(ImuResponseListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Parse the factory cal string and return a float array containing the results
	 *
	 * @throws com.norvatra.dragon.exceptions.ImuConfigurationException when the string grammar does not match the factory cal response
	 */
	public float[] parseFactoryCal(String calLine, int expectedCount) throws ImuConfigurationException
	{
		calLine = calLine.replace("\r\n", "");
		if (!NmeaSentence.isValidSentence(calLine))
		{
			throw new ImuConfigurationException(calLine + " is not valid NMEA");
		}

		// Splitting "$VNRRG,id,v1,...,vN*HH" gives header, register id, N values and the checksum,
		// so N = parts - 3.
		String[] array = calLine.split(",|\\*");
		ArrayList<String> values = new ArrayList<String>(Arrays.asList(array));
		// remove checksum
		values.remove(array.length - 1);
		// remove register id
		values.remove(1);
		// remove sentence header
		values.remove(0);
		int length = values.size();
		// The count is checked only after the NMEA checksum has passed.
		if (length != expectedCount)
		{
			throw new ImuConfigurationException("invalid factory cal = " + calLine + ", expected " + expectedCount + "parts");
		}
		float[] result = new float[length];

		for (int i = 0; i < length; i++)
		{
			try
			{
				result[i] = Float.parseFloat(values.get(i));
			}
			catch (NumberFormatException e)
			{
				throw new ImuConfigurationException("String  contain non-numeric values : " + values.get(i) + "\r\n" + e.getMessage());
			}
		}
		return result;
	}

	public Vector3 parseVector3(String line)
	{
		// use a pattern matcher to pick out the bytes we need to convert to our output matrix
		Matcher matcher = vector3Pattern.matcher(line);
		if (matcher.find())
		{
			// assume grammar now
			String sentence = matcher.group();
			String[] parts = sentence.split(",|\\*");
			// parts[0] is "$VNRRG" and parts[1] is the register id, so the values start at index
			// 2; only the first three of the six are used.
			Double x = Double.parseDouble(parts[2]);
			Double y = Double.parseDouble(parts[3]);
			Double z = Double.parseDouble(parts[4]);
			return new Vector3(x, y, z);
		}
		else
		{
			return null;
		}
	}

	public Matrix12 parseMatrix12(String line)
	{
		// use a pattern matcher to pick out the bytes we need to convert to our output matrix
		Matcher matcher = matrix12Pattern.matcher(line);
		float[] values = new float[12];
		if (matcher.find())
		{
			// assume grammar now
			String sentence = matcher.group();
			String[] parts = sentence.split(",|\\*");
			// The values at parts[2..13] follow the same layout as the other register reads.
			for (int i = 0; i < 12; i++)
			{
				values[i] = Float.parseFloat(parts[i + 2]);
			}
			return new Matrix12(values);
		}
		else
		{
			return null;
		}
	}

	public float[] parseMatrix9(String line)
	{
		// use a pattern matcher to pick out the bytes we need to convert to our output matrix
		Matcher matcher = matrix9Pattern.matcher(line);
		if (matcher.find())
		{
			// assume grammar now
			float[] values = new float[9];
			String sentence = matcher.group();
			String[] parts = sentence.split(",|\\*");
			for (int i = 0; i < 9; i++)
			{
				values[i] = Float.parseFloat(parts[i + 2]);
			}
			return values;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Registered data is posted twice: first the raw sentence, then the parsed PositionRecord.
	 */
	public void parseYmr(String line)
	{
		// use a pattern matcher to pick out the bytes we need to convert to our output matrix
		Matcher matcher = ymrPattern.matcher(line);
		if (matcher.find())
		{
			String total = matcher.group();
			listener.onRawSentence(total);

			// assume grammar now
			String[] parts = total.split(",|\\*");

			// Without a register id, the values start at parts[1].
			Double lat = Double.parseDouble(parts[1]);
			Double lon = Double.parseDouble(parts[2]);
			Double az = Double.parseDouble(parts[3]);
			Double pfs = Double.parseDouble(parts[4]);
			Double pfp = Double.parseDouble(parts[5]);
			Double pfr = Double.parseDouble(parts[6]);
			// the optional S field is only present when the sentence has 15 parts
			String timestamp = null;
			// 12 values + header + checksum = 14 parts, and the optional S field makes 15.
			if (15 == parts.length)
			{
				timestamp = parts[13];
			}
			Double gyroS = Double.parseDouble(parts[7]);
			Double gyroP = Double.parseDouble(parts[8]);
			Double gyroR = Double.parseDouble(parts[9]);
			Double ibs = Double.parseDouble(parts[10]);
			Double ibr = Double.parseDouble(parts[11]);
			Double ibp = Double.parseDouble(parts[12]);

			Double[] position = new Double[]{pfs, pfp, pfr};
			// The inertial order is ibs, ibr, ibp, which differs from the s, p, r order of the
			// other arrays.
			Double[] inertial = new Double[]{ibs, ibr, ibp};
			Double[] gyro = new Double[]{gyroS, gyroP, gyroR};

			listener.onImuReading(new PositionRecord(lat, lon, az, position, gyro, timestamp, inertial));
		}
	}
}
