package app.presenter;

import android.os.Bundle;

/**
 * The new-job screen's own presenter: the work is done by its two fragments and their presenters,
 * so it reacts to nothing.
 */
public class JobCreatePresenter implements LifecycleCallbacks {
    /**
     * The fragments keep their own state, so nothing is restored or saved here.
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
