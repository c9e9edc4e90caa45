package sensor.protocol;

/**
 * 12 item float-array matrix, usually received from the IMU
 */
public class Matrix12
{
	/**
	 * The array is stored by reference and its length is not checked against 12.
	 */
	private final float[] values;

	public Matrix12(float[] values)
	{
		this.values = values;
	}

	public float[] getValues()
	{
		return values;
	}
}
