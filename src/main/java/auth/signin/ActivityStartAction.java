/*
 * Dialog action that starts the stored intent from an activity for a result, using the stored
 * request code.
 */
package auth.signin;

import android.app.Activity;
import android.content.Intent;

final class ActivityStartAction extends IntentStarter {
    final Intent intent;
    final Activity activity;
    final int requestCode;

    ActivityStartAction(Intent intent, Activity activity, int requestCode) {
        super();
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public final void start() {
        // With a null intent, a click only dismisses the dialog.
        if (intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
