/*
 * Serial command whose text is the fixed string SNR.
 */
package app.command;

public class SnrCommand extends Command {
    public SnrCommand() {
        super("SNR");
    }
}
