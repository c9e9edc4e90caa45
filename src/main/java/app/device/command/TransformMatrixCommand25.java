/*
 * Writes register 25 with the first twelve floats of the array, each printed with twelve decimal
 * places.
 */
package app.device.command;

import java.util.Locale;

public class TransformMatrixCommand25 extends DeviceCommand {
    private static String FORMAT = "%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f,%.12f";

    public TransformMatrixCommand25(float[] values) {
        // Locale.ENGLISH keeps a dot as the decimal separator. Fewer than twelve elements throws
        // ArrayIndexOutOfBoundsException, extra elements are ignored, and 0.5f prints as
        // 0.500000000000.
        super("VNWRG,25," + String.format(Locale.ENGLISH, FORMAT, Float.valueOf(values[0]), Float.valueOf(values[1]), Float.valueOf(values[2]), Float.valueOf(values[3]), Float.valueOf(values[4]), Float.valueOf(values[5]), Float.valueOf(values[6]), Float.valueOf(values[7]), Float.valueOf(values[8]), Float.valueOf(values[9]), Float.valueOf(values[10]), Float.valueOf(values[11])));
    }
}
