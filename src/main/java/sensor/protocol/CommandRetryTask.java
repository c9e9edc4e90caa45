package sensor.protocol;

import app.dragon.helpers.AppLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Handler;

import com.norvatra.dragon.events.sensors.imu.ImuReadEvent;
import com.norvatra.dragon.events.sensors.laser.LaserReadEvent;
import com.norvatra.dragon.uart.TigerSerialPort;

import org.greenrobot.eventbus.ThreadMode;

import sensors.SerialCommand;

/**
 * Writes a command and then polls for a reply on the handler's looper, rewriting the command every
 * timeout until it is acknowledged or ten writes have gone unanswered.
 */
public class CommandRetryTask implements Runnable
{
	private static final String TAG = "g";
	private Handler handler;
	private TigerSerialPort port;
	private SerialCommand command;
	private int attempts;
	private int maxAttempts = 10;
	private boolean acknowledged;

	private boolean started;

	private EventBus eventBus;

	public CommandRetryTask(EventBus bus, TigerSerialPort port, SerialCommand command)
	{
		this.eventBus = bus;
		this.port = port;
		this.command = command;
		// new Handler() binds to the calling thread's looper, so the constructor must run on a
		// looper thread.
		this.handler = new Handler();
	}

	/**
	 * Like the constructor, this must be called on a looper thread. It posts the first run instead
	 * of running it inline.
	 */
	public static void start(EventBus bus, TigerSerialPort imuPort, SerialCommand setFactoryCalibration)
	{
		Handler h = new Handler();
		h.post(new CommandRetryTask(bus, imuPort, setFactoryCalibration));
	}

	/**
	 * Marks the command as acknowledged when a matching laser response arrives.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(LaserReadEvent event)
	{
		if (event.isResponseTo(command))
		{
			// This is set from a background bus thread and read in run on the looper thread, and
			// the field is not volatile.
			acknowledged = true;
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEventBackgroundThread(ImuReadEvent event)
	{
		if (event.isResponseTo(command))
		{
			acknowledged = true;
		}
	}

	@Override public void run()
	{
		// If this is the 1st time running, we need to register it with the event bus.
		if (!started)
		{
			// The task registers itself with the bus on its first run and unregisters on
			// every exit path, so it never stays subscribed after it finishes.
			eventBus.register(this);
			started = true;
		}

		if (acknowledged)
		{
			AppLogger.info(TAG, "command was successfully executed", "attempt", attempts, "command", command.toString());
			eventBus.unregister(this);
			return;
		}

		if (attempts >= maxAttempts)
		{
			AppLogger.error(TAG, "max attempts reached; giving up", "attempt", attempts, "command", command.toString());
			eventBus.unregister(this);
			return;
		}

		if (attempts > 0)
		{
			AppLogger.warn(TAG, "command was not acknowledged; retrying", "attempt", attempts, "command", command.toString());
		}

		attempts++;
		port.write(command);

		// Each write is followed by a check after the command's timeout; a reply arriving before
		// that is seen only at the next run.
		handler.postDelayed(this, command.getTimeout());
	}
}
