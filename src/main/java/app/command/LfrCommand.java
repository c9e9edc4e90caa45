/*
 * Serial command whose text is the fixed string LFR.
 */
package app.command;

public class LfrCommand extends Command {
    public LfrCommand() {
        super("LFR");
    }
}
