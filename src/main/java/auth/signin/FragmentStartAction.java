/*
 * Dialog action that starts the stored intent for a result through the stored f_2 instance, using
 * the stored request code; with a null intent, a click only dismisses the dialog.
 */
package auth.signin;

import android.content.Intent;

final class FragmentStartAction extends IntentStarter {
    final Intent intent;
    final androidx.fragment.app.f_2 fragment;
    final int requestCode;

    FragmentStartAction(Intent intent, androidx.fragment.app.f_2 fragment, int requestCode) {
        super();
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    public final void start() {
        if (this.intent != null) {
            this.fragment.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
