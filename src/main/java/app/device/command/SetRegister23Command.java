/*
 * Builds a register 23 write from exactly twelve floats, given as one array or split across two,
 * each appended in Float.toString form.
 */
package app.device.command;

public class SetRegister23Command extends DeviceCommand {
    public SetRegister23Command(float[] values) {
        super(payload(values));
    }

    /**
     * The string is built in a static method because Java requires the super call to come first in
     * a constructor.
     */
    private static String payload(float[] values) {
        if (values.length == 12) {
            StringBuilder builder = new StringBuilder("VNWRG,23");
            for (int i = 0; i < 12; i++) {
                builder.append(",");
                builder.append(values[i]);
            }
            return builder.toString();
        }
        // Any other length throws, and the message includes the actual count; nine values, for
        // example, report "is 9".
        throw new IllegalArgumentException("Array length incorrect; should be 12, is " + values.length);
    }

    private static String payloads(float[] first, float[] second) {
        // Only the sum is checked, so 9 plus 3 or 0 plus 12 both pass. Values are written in
        // order, all of first before second.
        if (first.length + second.length == 12) {
            StringBuilder builder = new StringBuilder("VNWRG,23");
            for (float value : first) {
                builder.append(",");
                builder.append(value);
            }
            for (float value : second) {
                builder.append(",");
                builder.append(value);
            }
            return builder.toString();
        }
        throw new IllegalArgumentException("Array length incorrect; should be 12, is " + (first.length + second.length));
    }

    public SetRegister23Command(float[] first, float[] second) {
        super(payloads(first, second));
    }
}
