/*
 * Serial command whose text is the fixed string L,1.
 */
package app.command;

public class Line1Command extends Command {
    public Line1Command() {
        super("L,1");
    }
}
