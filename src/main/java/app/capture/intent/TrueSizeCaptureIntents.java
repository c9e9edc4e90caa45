/*
 * Static factories that each build an intent for TrueSizeCaptureActivity with a different ordered
 * set of capture modes. Every factory ends in buildIntent, which creates a FieldCaptureIntent for
 * the field and adds the collection UUID and the modes array; getCaptureModes and
 * getCollectionUuid read those two extras back on the receiving side. The batch factories wrap the
 * caller's CaptureModeListener in a CallbackCaptureMode, and getCaptureModes applies the same
 * wrapping to a DefaultCaptureMode when no modes were stored.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norvatra.dragon.ui.TrueSizeCaptureActivity;

import app.annotation.Annotation;
import capture.ActionCaptureMode;
import capture.CallbackCaptureMode;
import capture.CaptureMode;
import capture.CaptureModeListener;
import capture.ChoiceCaptureMode;
import app.capture.mode.DefaultCaptureMode;
import capture.ListCaptureMode;
import capture.PhotoCaptureMode;
import capture.StandardCaptureMode;
import capture.SwitchCaptureMode;
import capture.TextCaptureMode;
import capture.ToggleCaptureMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TrueSizeCaptureIntents extends Intent {
    public static Intent newBasicIntent(Context packageContext, String collectionUuid, String fieldName,
                                        Annotation step) {
        Context context = packageContext;

        // Toggle mode first, then action mode; both labels come from string resources through
        // getString, and the toggle gets false.
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new ToggleCaptureMode(context.getString(2131886661), false),
                new ActionCaptureMode(context.getString(2131886662))
        );
    }

    public static Intent newSizedIntent(Context packageContext, String collectionUuid, String title, String fieldName,
                                        boolean enabled, Annotation step) {
        // A single ChoiceCaptureMode whose title and enabled flag come straight from the caller.
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new ChoiceCaptureMode(title, enabled)
        );
    }

    public static Intent newSimpleIntent(Context packageContext, String collectionUuid, String fieldName,
                                         Annotation step) {
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new StandardCaptureMode()
        );
    }

    /**
     * One plain photo, with no laser reading.
     */
    public static Intent newPhotoIntent(Context packageContext, String collectionUuid, String fieldName,
                                        Annotation step) {
        // Uses the one-argument PhotoCaptureMode, while newHeightAndTiltIntent passes the same
        // label resource with true.
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new PhotoCaptureMode(packageContext.getString(2131886665))
        );
    }

    public static Intent newMultiModeIntent(Context packageContext, String collectionUuid, String fieldName,
                                            Annotation step) {
        Context context = packageContext;

        // Text mode first, then list mode; getCaptureModes keeps this order in the list it
        // returns.
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new TextCaptureMode(context.getString(2131886559)),
                new ListCaptureMode(context.getString(2131886552))
        );
    }

    public static Intent newHeightIntent(Context packageContext, String collectionUuid, String fieldName,
                                         Annotation step) {
        Context context = packageContext;

        // The same two modes that open newHeightAndTiltIntent, without its trailing photo mode.
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new ToggleCaptureMode(context.getString(2131886663), false),
                new ActionCaptureMode(context.getString(2131886664))
        );
    }

    public static Intent newHeightAndTiltIntent(Context packageContext, String collectionUuid, String fieldName,
                                                Annotation step) {
        Context context = packageContext;

        // Three modes in this order: toggle, action, then a photo mode built with true as its
        // second argument.
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new ToggleCaptureMode(context.getString(2131886663), false),
                new ActionCaptureMode(context.getString(2131886664)),
                new PhotoCaptureMode(context.getString(2131886665), true)
        );
    }

    public static Intent newWireModeIntent(Context packageContext, String collectionUuid, String fieldName,
                                           Annotation step, SharedPreferences preferences) {
        Context context = packageContext;

        // Read each time an intent is built; it defaults to false if the key was never stored, and
        // the value becomes the toggle's second argument.
        boolean isHeightModeEnabled = preferences.getBoolean("pref_enable_wire_mode_height_tool", false);

        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                new ToggleCaptureMode(context.getString(2131886744), isHeightModeEnabled),
                new SwitchCaptureMode(context.getString(2131886743))
        );
    }

    public static Intent newBatchIntent(Context packageContext, String collectionUuid, String fieldName,
                                        Annotation step, CaptureModeListener listener) {
        // Delegates with a null key, so the result is the same as calling newBatchIntentWithKey
        // with null.
        return newBatchIntentWithKey(packageContext, collectionUuid, fieldName, null, step, listener);
    }

    public static Intent newBatchIntentWithKey(Context packageContext, String collectionUuid, String fieldName, String key,
                                               Annotation step, CaptureModeListener listener) {
        return buildIntent(packageContext,
                collectionUuid,
                fieldName,
                step,
                createModeItem(listener, key)
        );
    }

    /**
     * The varargs arrive as one CaptureMode array stored as a single extra; a call with no modes
     * stores an empty array, which getCaptureModes returns as an empty list rather than the
     * default mode.
     */
    private static Intent buildIntent(Context packageContext, String collectionUuid, String fieldName,
                                      Annotation step, CaptureMode... captureModes) {

        // Declared as Intent, but the FieldCaptureIntent constructor still records the field name
        // before the two extras are added.
        Intent tsmIntent = new FieldCaptureIntent(packageContext, TrueSizeCaptureActivity.class, fieldName, step);
        tsmIntent.putExtra("INTENT_EXTRA_COLLECTION_UUID", collectionUuid);
        tsmIntent.putExtra("INTENT_EXTRA_CAPTURE_MODES_KEY", captureModes);

        return tsmIntent;
    }

    /**
     * Single place that wraps a listener and key, used by the batch factories and by the fallback
     * in getCaptureModes.
     */
    private static CaptureMode createModeItem(final CaptureModeListener l, final String key) {
        return new CallbackCaptureMode(l, key);
    }

    public static List<CaptureMode> getCaptureModes(Intent intent) {
        CaptureMode[] captureModes = (CaptureMode[]) intent.getSerializableExtra("INTENT_EXTRA_CAPTURE_MODES_KEY");
        // Null when the intent carries no modes extra, such as one not built by these factories; a
        // non-null empty array skips this fallback.
        if (captureModes == null) {
            // No modes were passed: fall back to a default callback mode
            captureModes = new CaptureMode[] {
                    createModeItem(new DefaultCaptureMode(), null)
            };
        }

        // Returns a new modifiable list in array order; changing the list does not change the
        // stored array, though the mode objects are shared.
        ArrayList<CaptureMode> list = new ArrayList<CaptureMode>();
        Collections.addAll(list, captureModes);
        return list;
    }

    public static String getCollectionUuid(Intent intent) {
        // Null if the key is absent.
        return intent.getStringExtra("INTENT_EXTRA_COLLECTION_UUID");
    }
}
