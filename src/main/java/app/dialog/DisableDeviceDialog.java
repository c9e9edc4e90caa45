package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.norvatra.dragon.R;

/**
 * Tells the user that this device has been disabled for the app.
 */
public class DisableDeviceDialog {

    /**
     * Only builds the dialog; the caller shows it.
     */
    public AlertDialog build(Context ctx) {
        return new AlertDialog.Builder(ctx)
                .setIcon(R.drawable.ic_error_red_48dp)
                .setTitle(R.string.device_disabled_title)
                .setMessage(R.string.device_disabled_message)
                .setPositiveButton(R.string.got_it, null)
                .setCancelable(false)
                .create();
    }
}
