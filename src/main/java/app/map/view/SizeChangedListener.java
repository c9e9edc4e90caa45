/*
 * Callback that receives the new width and height as ints.
 */
package app.map.view;

public interface SizeChangedListener {
    void onSizeChanged(int width, int height);
}
