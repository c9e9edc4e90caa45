package app.ui.binding;

import java.util.List;

/**
 * Callback to apply list
 */
public interface ListFieldCallback {

    /**
     * Called when list of any objects change
     * @param key key
     * @param objects list of any objects being used
     */
    void onListChanged(String key, List objects);

    /**
     * Invoked when int is changed
     * @param key key ID
     * @param value field value
     */
    void onIntChanged(String key, int value);


}
