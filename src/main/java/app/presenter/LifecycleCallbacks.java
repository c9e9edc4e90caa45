/*
 * Lifecycle hooks for a presenter, including creating, restoring and saving state through an
 * Android Bundle.
 */
package app.presenter;

import android.os.Bundle;

public interface LifecycleCallbacks {
  void onInitState(final Bundle savedState);

  void onRestoreState(final Bundle savedState);

  void onResume();

  void onPause();

  void onStart();

  void onStop();

  void onDestroy();

  void onSaveState(final Bundle outState);
}
