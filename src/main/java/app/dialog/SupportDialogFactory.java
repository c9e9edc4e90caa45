/*
 * Builds a non-cancelable prompt offering to open the support screen.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.AppGetSupportActivity;

public class SupportDialogFactory {

    public AlertDialog createSupportDialog(Context context) {
        // Back and outside taps do nothing, so the user must pick Dismiss, which only closes, or
        // Ok, which starts AppGetSupportActivity from the given context.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.title_get_support)
                .setMessage(R.string.alert_contact_support)
                .setIcon(R.drawable.ic_notification)
                .setNeutralButton(R.string.action_dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        context.startActivity(new Intent(context, AppGetSupportActivity.class));
                    }
                })
                .setCancelable(false).create();
    }
}
