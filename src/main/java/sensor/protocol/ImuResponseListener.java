/*
 * IMU parser callbacks; the raw sentence arrives before its decoded reading.
 */
package sensor.protocol;

import app.measurement.PositionRecord;

public interface ImuResponseListener
{
	void onImuReading(PositionRecord positionRecord);
	void onRawSentence(String sentence);
}
