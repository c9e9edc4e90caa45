/*
 * Turns laser and IMU parser callbacks into event bus posts. Each callback posts exactly one
 * object: either the value it received or a new event that wraps it. It keeps no state beyond the
 * bus, so one instance can serve both parsers.
 */
package sensor.protocol;

import app.measurement.EncodedIdentifier;
import app.measurement.MeasurementResult;
import app.measurement.PositionRecord;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.sensors.laser.LaserCommandErrorEvent;
import com.norvatra.dragon.events.sensors.laser.LaserFirmwareVersionEvent;
import com.norvatra.dragon.events.sensors.laser.LaserMeasurementModeEvent;
import com.norvatra.dragon.events.sensors.laser.LaserSerialNumberEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStartResponseEvent;
import com.norvatra.dragon.events.sensors.laser.LaserStopResponseEvent;

/**
 * Forwards laser and IMU parser callbacks to the event bus as events.
 */
public class LaserEventForwarder implements LaserListener, ImuResponseListener
{
	/**
	 * All callbacks post through this bus, and post is the only bus call
	 * made here.
	 */
	private EventBus eventBus;

	public LaserEventForwarder(EventBus eventBus)
	{
		this.eventBus = eventBus;
	}

	private void post(Object e)
	{
		eventBus.post(e);
	}

	/**
	 * Posts the result object itself, not a wrapper event, so subscribers must register for its
	 * own type.
	 */
	@Override public void onDistance(MeasurementResult result)
	{
		post(result);
	}

	@Override public void onSerialNumber(String srn)
	{
		post(new LaserSerialNumberEvent(srn));
	}

	/**
	 * The position record is also posted unwrapped.
	 */
	@Override public void onImuReading(PositionRecord positionRecord)
	{
		post(positionRecord);
	}

	@Override public void onMeasurementMode(String measurementMode)
	{
		post(new LaserMeasurementModeEvent(measurementMode));
	}

	@Override public void onStopResponse()
	{
		// Stop and start carry no payload; the event type alone tells subscribers which
		// acknowledgement arrived.
		post(new LaserStopResponseEvent());
	}

	@Override public void onFirmwareVersion(String firmwareVersion)
	{
		post(new LaserFirmwareVersionEvent(firmwareVersion));
	}

	@Override public void onStartResponse()
	{
		post(new LaserStartResponseEvent());
	}

	/**
	 * Raw IMU sentences go out wrapped in EncodedIdentifier rather than in a laser event type.
	 */
	@Override public void onRawSentence(String sentence)
	{
		post(new EncodedIdentifier(sentence));
	}

	@Override public void onCommandError(String errorStr)
	{
		post(new LaserCommandErrorEvent(errorStr));
	}
}
