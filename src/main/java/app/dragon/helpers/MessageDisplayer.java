/*
 * Shared singleton that shows at most one alert dialog and one login snackbar at a time. It keeps
 * the current dialog and snackbar in fields and drops new requests while one is showing. Listeners
 * clear those fields when the view goes away, which reopens the slot. showDialog assembles the
 * message with an optional link and error code, then makes the link text tappable.
 */
package app.dragon.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.norvatra.dragon.R;
import com.norvatra.dragon.ui.LoginActivity;
import com.norvatra.dragon.ui.MainFragmentActivity;

public class MessageDisplayer {
    private static MessageDisplayer instance;
    private static final String TAG = MessageDisplayer.class.getSimpleName();
    private AlertDialog dialog;
    private Snackbar snackbar;

    /**
     * singleton constructor
     */
    private MessageDisplayer() {
    }

    /**
     * The span goes on the last occurrence of linkText, which is the copy showDialog appends at
     * the end, so an earlier identical phrase stays plain. With no link text or URL, the message
     * is returned without a span.
     */
    private Spanned buildLinkedText(final String message, final String linkText, final String url, final Activity activity) {
        if (linkText == null || url == null) {
            return new SpannableString(message);
        }
        SpannableString spannable = new SpannableString(message);
        int startIndex = message.lastIndexOf(linkText);
        if (startIndex >= 0) {
            int endIndex = startIndex + linkText.length();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        // Any failure to open the URL, such as no app handling it, is logged
                        // instead of being thrown from the tap.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        AppLogger.error(TAG, "Failed to open link: " + url, e);
                    }
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MessageDisplayer getInstance() {
        if (instance == null)
            instance = new MessageDisplayer();
        return instance;

    }

    public void launchDisabledDeviceScreen(Context context) {
        Intent intent = new Intent(context, MainFragmentActivity.class);
        intent.putExtra("DISABLE_DEVICE", true);
        context.startActivity(intent);
    }

    public void showMessage(Activity activity, String title, String message) {
        showDialog(activity, title, message, null, null, null);
    }

    public void showMessageWithCode(Activity activity, String title,
                                    String message, String code) {
        showDialog(activity, title, message, code, null, null);
    }

    public void showDialog(Activity activity,
                           String title,
                           String message,
                           String code,
                           String linkText,
                           String link) {
        // A finishing or destroyed activity cannot host a dialog, so the request is dropped.
        if (activity.isFinishing() || activity.isDestroyed())
            return;

        // While a dialog is visible, later requests are ignored rather than queued. A dialog that
        // exists but is hidden is dismissed before being replaced.
        if (dialog != null && dialog.isShowing())
            return;

        if (dialog != null)
            dialog.dismiss();

        // For example, message "Retry later", linkText "Help" and code "E1" give "Retry
        // later\n\nHelp\n\nError code: E1". The link text is only appended when a URL is also
        // given.
        StringBuilder fullMessage = new StringBuilder(message);
        if (linkText != null && link != null) {
            fullMessage.append("\n\n").append(linkText);
        }
        if (code != null && !code.isEmpty()) {
            fullMessage.append("\n\nError code: ").append(code);
        }

        Spanned spanned = buildLinkedText(fullMessage.toString(), linkText, link, activity);

        // The dialog is not cancelable, so only the button closes it. Both the button and the
        // dismiss listener clear the field so the next request can show.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(spanned)
                .setPositiveButton(activity.getString(R.string.got_it), (dialog, which) -> this.dialog = null)
                .setCancelable(false)
                .setOnDismissListener(dialog -> this.dialog = null)
                .create();
        dialog.show();

        TextView messageView = dialog.findViewById(android.R.id.message);
        // LinkMovementMethod makes the ClickableSpan respond to taps; without it the link is inert
        // text.
        if (messageView != null) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Unlike the login snackbar, this one is not kept in a field and is not deduplicated.
     */
    public void showSimpleSnackbar(View root, Context context) {
        Snackbar.make(root, context.getString(R.string.pleaseUpdateScanning), Snackbar.LENGTH_LONG).show();
    }


    public void showLoginSnackbar(final Activity activity, View root) {

        // Follows the same one-at-a-time rule as the dialog. The snackbar is indefinite, so it
        // stays until dismissed, and the callback below clears the field.
        if (snackbar != null && snackbar.isShown())
            return;

        if (snackbar != null)
            snackbar.dismiss();

        snackbar = Snackbar.make(root, activity.getString(R.string.mustLogin), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(activity.getString(R.string.login), v -> {

                    // CLEAR_TASK together with NEW_TASK starts login in a fresh task, replacing
                    // the current activity stack. Request code 1 with FLAG_UPDATE_CURRENT reuses
                    // one PendingIntent slot and updates its extras.
                    Intent intent = LoginActivity.createIntent(activity.getApplicationContext());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    try {
                        pendingIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        AppLogger.error(TAG, "Failed to send PendingIntent for login", e);
                    }
                }
        );
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                MessageDisplayer.this.snackbar = null;
            }
        });
        snackbar.show();
    }
}
