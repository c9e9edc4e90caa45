package app.presenter;

import android.os.Bundle;

/**
 * The about screen's presenter: the screen reads everything it shows itself, so it reacts to
 * nothing.
 */
public class AppVersionPresenter implements LifecycleCallbacks {
    /**
     * Nothing is saved in onSaveState, so there is nothing to restore here.
     */
    @Override
    public void onInitState(Bundle savedState) {
    }

    @Override
    public void onRestoreState(Bundle savedState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }
}
