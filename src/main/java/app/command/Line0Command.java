/*
 * Serial command whose text is the fixed string L,0.
 */
package app.command;

public class Line0Command extends Command {
    public Line0Command() {
        super("L,0");
    }
}
