/*
 * One test walks a new collection, opened on FormActivity from the job detail screen, through four
 * edits: a typed pole number, a nested-list choice, a photo, and that photo's deletion in the
 * gallery. shows checks each edit in two steps: first local storage for the collection, whose uuid
 * comes from the BusRecorder's first load event, then the text on the row's value view. row and
 * value search the rows anew on each call and return null instead of failing, so the polling
 * conditions keep retrying while the form reloads and redraws its rows.
 */
package com.norvatra.dragon.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.asset.AssetResult;
import app.capture.intent.JobsDetailIntent;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataSuccessEvent;
import com.norvatra.dragon.form.AndroidAbstractFieldUI;
import com.norvatra.dragon.form.CompositeFormBuilderTest;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;
import com.norvatra.ikecamera.CameraPreview;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import standin.device.BusRecorder;

/**
 * The results the form's fields get back from the screens they open, handed back as the system
 * does once a field has been saved (so the form reloads as it comes back): each shows on its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DragonApplication.class, shadows = TrueSizeCaptureTest.PictureTakingCamera.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FormResultsTest {
    private final Host host = new Host();

    /**
     * Returns null rather than failing, so callers can poll while the rows are being rebuilt.
     */
    private static AndroidAbstractFieldUI row(FormActivity form, String fieldName) {
        LinearLayout fields = form.findViewById(R.id.form_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            AndroidAbstractFieldUI row = (AndroidAbstractFieldUI) fields.getChildAt(i);
            if (fieldName.equals(row.getFieldName())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Null while the field has no row yet.
     */
    private static TextView value(FormActivity form, String fieldName) {
        return row(form, fieldName) == null ? null : row(form, fieldName).findViewById(R.id.value);
    }

    /** Once the result is stored, its row shows it. */
    private void shows(Supplier<Boolean> stored, FormActivity form, String fieldName, String text) {
        // Storage is checked first, then the row. A null text means the row must hide its value,
        // as after the photo is deleted.
        host.runUntil(stored, Duration.ofSeconds(10));
        host.runUntil(() -> value(form, fieldName) != null && (text == null
                ? value(form, fieldName).getVisibility() == View.GONE
                : text.equals(value(form, fieldName).getText().toString())), Duration.ofSeconds(5));
    }

    private static View option(NestedListSelectionActivity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.options_list);
        // Measures the list and lays it out at 480 by 800 so that the RecyclerView makes its child
        // views. Only the first child is checked, and it is returned only if its label equals
        // text.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildCount() > 0 && text.equals(((TextView) list.getChildAt(0)
                .findViewById(R.id.list_item_simple_text_label)).getText().toString()) ? list.getChildAt(0) : null;
    }

    @Test
    public void aChoiceAPhotoAndAGalleryDeletionShowOnTheirRowsAfterAnEdit() {
        Context app = host.start();
        LocalStorage local = DragonApplication.getComponent(app).getLocalStorage();
        local.setCurrentUser(new User("u-1", Host.USER, "token", new UserSettings(null)));
        local.saveListItems(Host.USER, Collections.singletonList(new Department("d-1", "North", Collections.emptyList())));
        local.setCurrentDepartment("d-1");
        local.saveSetting("form-rev-1", CompositeFormBuilderTest.readForm(), "Pole", 1, "form-root", "form-web-1");
        AssetResult job = local.createAssetRecord("job-1", null, "Line 7", "form-rev-1", "Pole", "d-1");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Created before the form opens, so the load event posted while the form loads can be read
        // back from it.
        BusRecorder bus = new BusRecorder();

        app.startActivity(new JobsDetailIntent(app, job).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.runUntilShowing(JobsDetailActivity.class).onClickAddCollection(null);
        FormActivity form = host.runUntilShowing(FormActivity.class);
        host.runUntil(() -> value(form, "pole_number") != null, Duration.ofSeconds(10));
        // The first load event's collection uuid keys every storage read below.
        String collection = bus.all(LoadGSONFormAndDataSuccessEvent.class).get(0).getCollection().getUuid();
        // Reads the photo field's value as a list, which is empty while the field is not stored.
        Supplier<List<?>> photos = () -> {
            BaseFieldData data = local.getCollection(collection).getField("photo");
            return data == null ? Collections.emptyList() : (List<?>) data.getValue();
        };

        // A field is edited: its save moves the collection's data on, so the form reloads when it comes back.
        row(form, "pole_number").findViewById(R.id.provider_two_button).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("P-7");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row must show P-7 once the field is stored.
        shows(() -> local.getCollection(collection).getField("pole_number") != null, form, "pole_number", "P-7");

        // A nested-list choice.
        row(form, "owner").findViewById(R.id.action_button).performClick();
        NestedListSelectionActivity choice = host.runUntilShowing(NestedListSelectionActivity.class);
        // The choice has two levels, City and then Power, and the row shows them joined as "City >
        // Power".
        host.runUntil(() -> option(choice, "City") != null, Duration.ofSeconds(5));
        option(choice, "City").findViewById(R.id.list_item_simple_text_label).performClick();
        host.runUntil(() -> option(choice, "Power") != null, Duration.ofSeconds(5));
        option(choice, "Power").findViewById(R.id.list_item_simple_text_label).performClick();
        host.runUntilShowing(FormActivity.class);
        shows(() -> local.getCollection(collection).getField("owner") != null, form, "owner", "City > Power");

        // A photo taken and reviewed.
        row(form, "photo").findViewById(R.id.action_button).performClick();
        // The photo action opens the capture screen. Its preview is handed a 1080 by 1440 surface
        // so that the camera can start before the shutter is pressed.
        TrueSizeCaptureActivity capture = host.runUntilShowing(TrueSizeCaptureActivity.class);
        ((CameraPreview) capture.findViewById(R.id.cameraPreview)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1440);
        capture.findViewById(R.id.record_button).performClick();
        // Presses the review screen's done button, which sends the photo back to the form.
        CaptureFieldsTest.done(host, host.runUntilShowing(GenericPhotoReviewActivity.class));
        host.runUntilShowing(FormActivity.class);
        // The row shows the photo count, which is 1 after a single shot.
        shows(() -> photos.get().size() == 1, form, "photo", "1");

        // The photo deleted in the gallery.
        value(form, "photo").performClick();
        CaptureGalleryActivity gallery = host.runUntilShowing(CaptureGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.gallery_view);
        host.runUntil(() -> grid.getChildCount() == 1, Duration.ofSeconds(10));
        // The long click selects the photo, onConfirm deletes it, and back returns to the form.
        grid.getChildAt(0).findViewById(R.id.item_container).performLongClick();
        gallery.onConfirm();
        gallery.onBackPressed();
        host.runUntilShowing(FormActivity.class);
        // Once the list is empty, the row must hide its value.
        shows(() -> photos.get().isEmpty(), form, "photo", null);
    }
}
