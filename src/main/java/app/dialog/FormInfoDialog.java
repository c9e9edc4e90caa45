/*
 * Shows a form's name, version, description, timestamps and last editor in a dialog. fromForm
 * packs these into the arguments bundle, onCreateDialog reads them back into fields, and
 * formatDate and getDisplayName turn them into display text. When no last editor is known, its row
 * is hidden.
 */
package app.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvatra.dragon.R;
import com.norvatra.dragon.network.fields.Form;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormInfoDialog extends DialogFragment {

    private String name;
    private int version;
    private String description;

    private String createdAt;
    private String updatedAt;
    private String lastModifiedBy;

    /**
     * displayFormat has no time zone set, so times parsed as UTC print in the device's default
     * zone, on a 12-hour clock with AM or PM.
     */
    private static final SimpleDateFormat displayFormat = 
        new SimpleDateFormat("d MMM, yyyy hh:mm a", Locale.US);
    private static final SimpleDateFormat parseFormat = 
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    static {
        parseFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Version 3 gives "name (V3)"; a version of 0, which is also what a missing argument reads as,
     * shows the bare name.
     */
    private String getDisplayName() {
        return version > 0 ? name + " (V" + version + ")" : name;
    }

    /**
     * Empty or null input shows a dash; text that fails to parse is shown unchanged rather than
     * dropped.
     */
    private String formatDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "-";
        }
        try {
            String trimmed = dateStr;
            // A fractional part is cut at the first dot, which also drops any Z after it;
            // otherwise a bare trailing Z is removed, so both shapes reach the pattern as plain
            // seconds.
            if (dateStr.contains(".")) {
                trimmed = dateStr.substring(0, dateStr.indexOf('.'));
            } else if (dateStr.endsWith("Z")) {
                trimmed = dateStr.substring(0, dateStr.length() - 1);
            }

            Date date = parseFormat.parse(trimmed);
            return displayFormat.format(date);
        } catch (ParseException e) {
            return dateStr;
        }
    }

    /**
     * The fields are copied from the form into the fragment's arguments bundle, so they survive
     * the fragment being recreated.
     */
    public static FormInfoDialog fromForm(Form form) {
        FormInfoDialog dialog = new FormInfoDialog();
        Bundle args = new Bundle();
        args.putString("name", form.getName());
        args.putInt("version", form.getDisplayVersion());
        args.putString("description", form.getDescription());
        args.putString("createdAt", form.getCreatedAt());
        args.putString("updatedAt", form.getUpdatedAt());
        args.putString("lastModifiedBy", form.getLastModifiedBy());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, as for an instance not built by fromForm, the fields keep their
        // defaults of null text and version 0.
        if (args != null) {
            name = args.getString("name");
            version = args.getInt("version");
            description = args.getString("description");
            createdAt = args.getString("createdAt");
            updatedAt = args.getString("updatedAt");
            lastModifiedBy = args.getString("lastModifiedBy");
        }
        View body = LayoutInflater.from(getActivity()).inflate(R.layout.form_info, null);

        TextView descriptionView = body.findViewById(R.id.description);
        TextView createdAtView = body.findViewById(R.id.created_at);
        TextView updatedAtView = body.findViewById(R.id.updated_at);
        TextView lastModifiedByView = body.findViewById(R.id.last_modified_by);
        LinearLayout lastModifiedByRow = body.findViewById(R.id.last_modified_by_row);

        descriptionView.setText(TextUtils.isEmpty(description) ? 
            getString(R.string.form_no_description) : description);
        createdAtView.setText(formatDate(createdAt));
        updatedAtView.setText(formatDate(updatedAt));

        if (!TextUtils.isEmpty(lastModifiedBy)) {
            lastModifiedByView.setText(lastModifiedBy);
            
            // getLineCount is meaningful only after layout, so the check is posted to run once the
            // view has been measured.
            lastModifiedByView.post(() -> {
                if (lastModifiedByView.getLineCount() > 1) {
                    // A name that wraps moves under its label at full width and start-aligned,
                    // instead of squeezing beside it.
                    lastModifiedByRow.setOrientation(LinearLayout.VERTICAL);
                    lastModifiedByView.setLayoutParams(
                        new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                    lastModifiedByView.setGravity(Gravity.START);
                }
            });
        } else {
            lastModifiedByRow.setVisibility(View.GONE);
        }

        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getDisplayName())
                .setView(body)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
        // Tapping outside closes the dialog as well as OK does.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
