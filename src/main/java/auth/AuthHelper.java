package auth;

import android.app.Activity;

import component.ComponentHelper;

/**
 * Ends the sign-in on this device: the stored sign-in credentials are forgotten.
 */
public abstract class AuthHelper {
    public static void signOut(Activity activity) {
        // A new helper is built for the given activity on each call.
        ComponentHelper.Factory.create(activity).signOut();
    }
}
