/*
 * Callback receiving one untyped value each time a change is reported.
 */
package app.camera.animation;

public interface ChangeListener {
    void onChanged(Object obj);
}
