package app.ui.lists;

/**
 * One row of an option list: the option's index and the text it is shown by.
 */
public class SelectItem {
    private final int id;
    private final String title;

    /**
     * Nothing checks that ids are unique; positionOf returns the first match.
     */
    public SelectItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
