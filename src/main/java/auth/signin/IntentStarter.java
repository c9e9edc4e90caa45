/*
 * Base for dialog buttons that start an intent for a result: the factories pick which holder does
 * the starting, and a click calls start and then dismisses the dialog.
 */
package auth.signin;

import client.ActivityStarter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

public abstract class IntentStarter implements DialogInterface.OnClickListener {
    public static IntentStarter forActivity(Activity activity, Intent intent, int requestCode) {
        return new ActivityStartAction(intent, activity, requestCode);
    }

    public static IntentStarter forFragment(androidx.fragment.app.f_2 fragment, Intent intent, int requestCode) {
        return new FragmentStartAction(intent, fragment, requestCode);
    }

    // The request code is always 2 here; the given one is not used.
    public static IntentStarter forSupportFragment(ActivityStarter fragment, Intent intent, int requestCode) {
        return new SupportFragmentStartAction(intent, fragment, 2);
    }

    protected abstract void start();

    /**
     * A missing target activity is caught so the click doesn't throw. The finally block dismisses
     * the dialog whether start succeeded, failed or did nothing.
     */
    public final void onClick(DialogInterface dialog, int which) {
        try {
            start();
        } catch (ActivityNotFoundException e) {
            if (Build.FINGERPRINT.contains("generic")) {
            }
        } finally {
            dialog.dismiss();
        }
    }
}
