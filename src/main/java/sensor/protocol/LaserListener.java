/*
 * Callbacks for laser responses. LaserResponseParser calls at most one of them per line, and start
 * and stop carry no payload.
 */
package sensor.protocol;

import app.measurement.MeasurementResult;

public interface LaserListener
{
	void onDistance(MeasurementResult measurementResult);
	void onSerialNumber(String serialNumber);
	void onMeasurementMode(String measurementMode);
	void onStopResponse();
	void onFirmwareVersion(String firmwareVersion);
	void onStartResponse();
	void onCommandError(String errorStr);
}
