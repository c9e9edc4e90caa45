/*
 * Accepts one received line; LaserResponseParser ignores any line it doesn't recognize.
 */
package sensor.protocol;

public interface LaserLineHandler
{
	public void parseLine(String line);
}
