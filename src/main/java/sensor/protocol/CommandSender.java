/*
 * Sends a serial command and blocks the caller until a matching response arrives or three writes
 * go unanswered. sendCommand writes, then waits on the shared lock. onSensorRead, run on another
 * thread, stores the reply, sets the flag and wakes the waiter.
 */
package sensor.protocol;

import app.dragon.helpers.AppLogger;
import app.sensor.StatusResult;

import com.norvatra.dragon.events.sensors.TigerSensorReadEvent;
import com.norvatra.dragon.uart.TigerSerialPort;

import sensors.SerialCommand;

public class CommandSender
{
	private final TigerSerialPort port;
	private SerialCommand command;
	private StatusResult result;

	private final          Object lock = new Object();
	/**
	 * Volatile, so the sending thread sees a flag that onSensorRead set even when no notify woke
	 * its wait.
	 */
	private volatile boolean      acknowledged = false;
	private String buffer = "";

	private static final String TAG = "h";

	public CommandSender(TigerSerialPort port)
	{
		this.port = port;
	}

	public void onSensorRead(TigerSensorReadEvent event)
	{
		// The command is read without the lock, so reads that arrive before the first sendCommand,
		// or that answer another command, are only logged.
		if (command != null && event.isResponseTo(command))
		{
			synchronized (lock)
			{
				buffer = event.getBuffer();
				acknowledged = true;
				lock.notify();
			}
		}
		else
		{
			AppLogger.warn(TAG, "read event was not matched to a command", "event", event.getBuffer());
		}
	}

	public StatusResult sendCommand(SerialCommand command)
	{
		// This is the amount of time that we're going to wait to hear a command response on the serial port before we re-attempt the command.
		int holdoff = command.getTimeout();
		AppLogger.info(TAG, "expected command changed", "command", command.toString());

		this.command = command;
		boolean success = false;
		// Cleared so that a failed send returns an empty buffer and not the previous command's
		// reply.
		buffer = "";
		long start = System.currentTimeMillis();
		int i = 0;
		while (!success)
		{
			// Reset before each write, so only an acknowledgement that arrives after this point
			// counts for the attempt.
			acknowledged = false;
			AppLogger.debug(TAG, "tx", "command", command);
			port.write(command);
			i++;
			{
				try
				{
					synchronized (lock)
					{
						// Returns on notify or after holdoff ms; with a 500 ms timeout, three
						// silent writes cost about 1.5 s.
						lock.wait(holdoff);
					}
				}
				catch (InterruptedException ignored)
				{
					// An interrupt ends the loop with success still false, so the caller gets a
					// failed result.
					break;
				}
				if (acknowledged)
				{
					success = true;
				}
				else
				{
					AppLogger.error(TAG, "Write fail", "writeCount", i, "command", command);

					if (i >= 3)
					{
						// give up after three unacknowledged writes
						break;
					}
				}
			}

		}
		result = new StatusResult(success, buffer);

		if (!success)
		{
			AppLogger.error(TAG, "Command Unacknowledged", "command", command, "cost", (System.currentTimeMillis() - start));
		}
		else
		{
			AppLogger.info(TAG, "Command Acknowledged", "command", command, "cost", (System.currentTimeMillis() - start));
		}

		return result;
	}
}
