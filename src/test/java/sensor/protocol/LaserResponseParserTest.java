/*
 * Feeds single protocol lines to LaserResponseParser and records, through an inline LaserListener,
 * which callback each line reaches. Each callback appends a tag plus its argument to calls, so a
 * test can check the whole order of replies against one list. onDistance also keeps its
 * MeasurementResult in distance for field checks.
 */
package sensor.protocol;

import static org.junit.Assert.assertEquals;

import app.measurement.MeasurementResult;
import app.measurement.MeasurementStatus;
import com.norvatra.dragon.dto.SimpleTargetDistance;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LaserResponseParserTest
{
	/**
	 * JUnit 4 builds a new instance for each test, so calls starts empty and holds only that
	 * test's replies.
	 */
	private final List<String> calls = new ArrayList<>();
	private MeasurementResult distance;

	private final LaserResponseParser parser = new LaserResponseParser(new LaserListener()
	{
		public void onDistance(MeasurementResult measurementResult) { distance = measurementResult; calls.add("distance"); }
		public void onSerialNumber(String serialNumber) { calls.add("snr " + serialNumber); }
		public void onMeasurementMode(String measurementMode) { calls.add("mmr " + measurementMode); }
		public void onStopResponse() { calls.add("stop"); }
		public void onFirmwareVersion(String firmwareVersion) { calls.add("lfr " + firmwareVersion); }
		public void onStartResponse() { calls.add("start"); }
		public void onCommandError(String errorStr) { calls.add("err " + errorStr); }
	});

	@Test
	public void distanceLineGivesTheSlantDistanceAndStatus()
	{
		// The fields after $L read as status code 0, distance 12.345 and signal-to-noise 25, which
		// the three asserts check after the cast to SimpleTargetDistance.
		parser.parseLine("$L,0,12.345,25*4A\r\n");
		SimpleTargetDistance d = (SimpleTargetDistance) distance;
		assertEquals(12.345, d.getDistanceInMeters(), 1e-9);
		assertEquals(MeasurementStatus.MEASUREMENT_OK, d.getMeasurementStatus());
		assertEquals(25, d.getSignalToNoiseRatio());
	}

	@Test
	public void repliesReachTheirCallbacks()
	{
		// An $L line with OK in place of a distance counts as a start (1) or stop (0) reply, not a
		// measurement. The line without a $ header reaches no callback, so the expected list ends
		// at mmr 1.
		parser.parseLine("$L,1,OK*11\r\n");
		parser.parseLine("$L,0,OK*10\r\n");
		parser.parseLine("$SNR,AB1234*00\r\n");
		parser.parseLine("$ERR,E255*00\r\n");
		parser.parseLine("$LFR,1.2.3*00\r\n");
		parser.parseLine("$MMR,1*00\r\n");
		parser.parseLine("noise");
		assertEquals(List.of("start", "stop", "snr AB1234", "err E255", "lfr 1.2.3", "mmr 1"), calls);
	}

	@Test
	public void statusCodeTheAppDoesNotKnowReadsAsInvalid()
	{
		// Status code 8 has no mapping in the parser; the test pins that onDistance is still
		// called, with status MEASUREMENT_INVALID.
		parser.parseLine("$L,8,0.000,0*00\r\n");
		assertEquals(MeasurementStatus.MEASUREMENT_INVALID, distance.getMeasurementStatus());
	}
}
