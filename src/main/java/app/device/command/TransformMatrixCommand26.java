/*
 * Writes register 26 with the first nine floats of the array, each printed with twelve decimal
 * places.
 */
package app.device.command;

import java.util.Locale;

public class TransformMatrixCommand26 extends DeviceCommand {
    private static String FORMAT = "%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f";

    public TransformMatrixCommand26(float[] values) {
        // Locale.ENGLISH keeps a dot as the decimal separator. Fewer than nine elements throws
        // ArrayIndexOutOfBoundsException, and later elements are ignored.
        super("VNWRG,26," + String.format(Locale.ENGLISH, FORMAT, Float.valueOf(values[0]), Float.valueOf(values[1]), Float.valueOf(values[2]), Float.valueOf(values[3]), Float.valueOf(values[4]), Float.valueOf(values[5]), Float.valueOf(values[6]), Float.valueOf(values[7]), Float.valueOf(values[8])));
    }
}
