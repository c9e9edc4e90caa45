/*
 * Holds two float arrays, which it stores and returns as given, without copying.
 */
package sensor.protocol;

public class FloatArrayPair
{
	private final float[] left;
	private final float[] right;

	public FloatArrayPair(float[] left, float[] right)
	{
		this.left = left;
		this.right = right;
	}

	public float[] getRight()
	{
		return right;
	}

	public float[] getLeft()
	{
		return left;
	}
}
