/*
 * Notified with the new state whenever the preview's auto-exposure lock changes.
 */
package com.norvatra.ikecamera;

public interface ExposureLockListener {
    void onExposureLockChanged(boolean locked);
}
