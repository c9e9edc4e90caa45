/*
 * Serial command whose text is the fixed string MMR.
 */
package app.command;

public class MmrCommand extends Command {
    public MmrCommand() {
        super("MMR");
    }
}
