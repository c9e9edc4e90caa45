/*
 * Builds the MMW serial command with the mode number appended, giving MMW,0 for NORMAL and MMW,1
 * for WIRE.
 */
package app.command;

public class WireModeCommand extends Command {

    public WireModeCommand(Mode mode) {
        super("MMW," + mode.getValue());
    }

    public enum Mode {
        NORMAL(0),
        WIRE(1);

        private final int value;

        Mode(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
