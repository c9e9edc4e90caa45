package sensor.protocol;

import app.measurement.MeasurementStatus;

import com.norvatra.dragon.dto.SimpleTargetDistance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A line parser responsible for identifying and parsing laser responses and notifying the listener of parsed results.
 */
public class LaserResponseParser implements LaserLineHandler
{
	private final LaserListener listener;

	/**
	 * Each pattern only needs the tag to appear somewhere in the line; DOTALL lets the leading and
	 * trailing wildcards span CR/LF.
	 */
	private static final Pattern snrPattern = Pattern.compile(".*\\$SNR,(\\S+)\\*.*", Pattern.DOTALL);
	private static final Pattern errPattern = Pattern.compile(".*\\$ERR,(.+)\\*.*", Pattern.DOTALL);
	private static final Pattern lfrPattern = Pattern.compile(".*\\$LFR,(.+)\\*.*", Pattern.DOTALL);
	private static final Pattern startOkPattern = Pattern.compile(".*\\$L,1,OK\\*.*", Pattern.DOTALL);
	private static final Pattern mmrPattern = Pattern.compile(".*\\$MMR,(.+)\\*.*", Pattern.DOTALL);
	private static final Pattern stopOkPattern = Pattern.compile(".*\\$L,0,OK\\*.*", Pattern.DOTALL);

	private final Pattern distancePattern;

	public LaserResponseParser(LaserListener listener)
	{
		this.listener = listener;

		// measurement status is captured as digits
		distancePattern = Pattern.compile(".*\\$L,(\\d),(\\d+\\.?\\d*),(\\d+)\\*.*", Pattern.DOTALL);
	}

	@Override
	public void parseLine(String line)
	{
		// could be a laser distance response
		Matcher dm = distancePattern.matcher(line);
		// This check runs before the start-OK pattern, because a distance line also begins with
		// "$L,".
		if (dm.matches())
		{
			String measurementStatus = dm.group(1);
			String measurement = dm.group(2);
			String temperature = dm.group(3);

			// The digit is the MeasurementStatus code (= its ordinal); a code the app doesn't know
			// (7-9) reads as an invalid measurement.
			int statusCode = Integer.parseInt(measurementStatus);
			MeasurementStatus status = statusCode < MeasurementStatus.values().length
					? MeasurementStatus.values()[statusCode] : MeasurementStatus.MEASUREMENT_INVALID;
			double slant = Double.parseDouble(measurement);

			listener.onDistance(new SimpleTargetDistance(slant, status, Integer.parseInt(temperature)));
			return;
		}

		// could be a start OK ($L,1,OK*[CS])
		Matcher sm = startOkPattern.matcher(line);
		if (sm.find())
		{
			listener.onStartResponse();
			return;
		}

		Matcher stopMatcher = stopOkPattern.matcher(line);
		if (stopMatcher.find())
		{
			listener.onStopResponse();
			return;
		}

		// could be a serial number response
		Matcher ym = snrPattern.matcher(line);
		if (ym.find())
		{
			listener.onSerialNumber(ym.group(1));
			return;
		}

		// could be an error
		Matcher em = errPattern.matcher(line);
		if (em.find())
		{
			listener.onCommandError(em.group(1));
			return;
		}

		// could be firmware
		Matcher fm = lfrPattern.matcher(line);
		if (fm.find())
		{
			listener.onFirmwareVersion(fm.group(1));
			return;
		}

		// could be a measurement mode
		Matcher mmr = mmrPattern.matcher(line);
		// A line that matches no pattern is silently ignored.
		if (mmr.find())
		{
			listener.onMeasurementMode(mmr.group(1));
			return;
		}
	}
}
