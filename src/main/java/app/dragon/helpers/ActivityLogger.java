/*
 * Logs every activity lifecycle event of the app it is registered with. Each of the seven
 * callbacks funnels into one method, which writes an info entry under the "FLOW" tag holding the
 * activity's simple class name and the name of the callback that fired.
 */
package app.dragon.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLogger implements Application.ActivityLifecycleCallbacks {
    /**
     * Index 4 depends on the exact call depth: a callback calls logLifecycle, which calls this
     * method. Adding or removing a layer between them reads the wrong frame's method name.
     */
    private String getCallerMethodName() {
        return Thread.currentThread().getStackTrace()[4].getMethodName();
    }

    private void logLifecycle(Activity activity){
        AppLogger.info("FLOW","LifeCycle","className",activity.getClass().getSimpleName(),"methodName",getCallerMethodName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        logLifecycle(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logLifecycle(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logLifecycle(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logLifecycle(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        logLifecycle(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logLifecycle(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logLifecycle(activity);
    }
}
