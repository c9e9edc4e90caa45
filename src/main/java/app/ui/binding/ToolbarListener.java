/*
 * Adds index selection, position checking and save callbacks to ActionListener.
 */
package app.ui.binding;

public interface ToolbarListener extends ActionListener {

    void setIndex(int index);

    boolean onPositionChecked(int index);

    void onSave();

}
