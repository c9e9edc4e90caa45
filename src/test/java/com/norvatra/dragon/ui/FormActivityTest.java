/*
 * Each test works on a collection prepared in setUp: the form saved as a setting, a job saved
 * through SaveJobRequest, and the collection loaded through LoadGSONFormAndDataEvent, with each
 * reply awaited from the bus. The test subscribes to every event and queues it in events; await
 * drains that queue until an event of the wanted class appears, and waitFor idles the main looper
 * and polls a condition. open builds FormActivity through an ActivityController and waits for its
 * 17 field rows. Tests then click row buttons, answer dialogs or feed activity results, and check
 * what local storage holds; store can write field data before the form opens.
 */
package com.norvatra.dragon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataSuccessEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskSuccessEvent;
import com.norvatra.dragon.events.jobs.SaveJobRequest;
import com.norvatra.dragon.events.jobs.SaveJobSuccessResponse;
import com.norvatra.dragon.form.AndroidAbstractFieldUI;
import com.norvatra.dragon.form.CompositeFormBuilderTest;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fieldData.providers.SagProvider;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.annotation.Annotation;
import app.capture.intent.CaptureArgs;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.FormSelectionIntent;
import app.capture.intent.ListStateBundles;
import app.capture.intent.LocationCaptureIntent;
import app.dragon.helpers.FieldKind;
import app.linepoints.FormFieldAdapter;

/**
 * The form screen on a collection of a form with every field type, started by the application with its
 * own graph, bus, request runner and local storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FormTestApplication.class)
public class FormActivityTest {
    /**
     * Form uuid saved as a setting in setUp. The job's Form2 and open's FormSelectionIntent both
     * name it, so the activity loads this same form.
     */
    private static final String FORM_UUID = "form-rev-1";

    /**
     * onEvent fills the queue and await drains it. It is a blocking queue so that await can wait
     * up to 10 seconds for each event.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private EventBus bus;
    private LocalStorage localStorage;
    private Context context;
    private Collection collection;
    /**
     * Set by open and kept so that a test can drive the lifecycle, for example pause through
     * resume to mimic coming back from another screen.
     */
    private ActivityController<FormActivity> controller;

    /**
     * Clears the device profile cache and turns off the NV service before anything reads them. It
     * also registers on the bus before the two posts below, so their success events are queued
     * rather than missed.
     */
    @Before
    public void setUp() throws Exception {
        // The orca profile caches the unit version process-wide; an earlier test's "IKE+" NV store (left
        // registered) would make this one a plus model and send the anchor to location capture.
        java.lang.reflect.Field version = app.device.OrcaDeviceProfile.class.getDeclaredField("cachedVersion");
        version.setAccessible(true);
        // A null target because cachedVersion is a static field.
        version.set(null, null);
        // Reports the NV service under this name as unavailable for the whole test.
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability(app.dragon.helpers.NvManager2.SERVICE_NAME, false);
        context = ApplicationProvider.getApplicationContext();
        localStorage = DragonApplication.getComponent(context).getLocalStorage();
        bus = EventBus.getDefault();
        bus.register(this);
        localStorage.setCurrentUser(new User("u-1", "ana@example.org", "token", new UserSettings(null)));
        // The department is saved under the same user key as setCurrentUser and carries two
        // feature flags.
        localStorage.saveListItems("ana@example.org", Collections.singletonList(
                new Department("d-1", "North", Arrays.asList("feature_group_ike_analyze", "feature_asset_type"))));
        localStorage.setCurrentDepartment("d-1");
        // The form JSON comes from CompositeFormBuilderTest.readForm. The 17 rows that open waits
        // for are drawn from it.
        localStorage.saveSetting(FORM_UUID, CompositeFormBuilderTest.readForm(), "Pole", 1, "form-root", "form-web-1");

        bus.post(new SaveJobRequest("Line 7", new Form2(FORM_UUID, "Pole", "form-root")));
        // Blocks until the job is saved. The job's uuid keys the load request that follows.
        String jobUuid = await(SaveJobSuccessResponse.class).getJobDescriptor().getUuid();
        bus.post(new LoadGSONFormAndDataEvent(jobUuid, FORM_UUID, null, "test"));
        // The loaded collection supplies the uuid and instance id that store, stored and
        // instanceIds use.
        collection = await(LoadGSONFormAndDataSuccessEvent.class).getCollection();
    }

    @After
    public void tearDown() {
        // EventBus.getDefault is process-wide, so unregistering keeps this instance from receiving
        // the next test's events.
        bus.unregister(this);
    }

    /**
     * Subscribing to Object makes EventBus, with its default event inheritance, deliver every
     * posted event here. Each one is queued for await.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Events of other types are polled and dropped. The wait fails only when 10 seconds pass with
     * no event at all, so a steady stream of unrelated events can stretch it beyond 10 seconds in
     * total.
     */
    private <T> T await(Class<T> type) throws InterruptedException {
        while (true) {
            Object event = events.poll(10, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no " + type.getSimpleName() + " came back");
            }
            if (type.isInstance(event)) {
                return type.cast(event);
            }
        }
    }

    /**
     * Runs up to 500 rounds with 20 ms sleeps, about 10 seconds plus idle time. It idles first in
     * each round so that work posted to the main thread runs before the condition is read.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /**
     * setup() takes the activity through create, start and resume. The rows appear afterwards, so
     * the method waits for the count of 17 rather than checking right away.
     */
    private FormActivity open() throws InterruptedException {
        controller = Robolectric.buildActivity(FormActivity.class,
                new FormSelectionIntent(context, collection.getJob().getUuid(), FORM_UUID, collection.getUuid(), "Line 7"));
        FormActivity activity = controller.setup().get();
        LinearLayout fields = activity.findViewById(R.id.form_fields);
        waitFor(() -> fields.getChildCount() == 17);
        return activity;
    }

    /**
     * Casts each child of form_fields to a field row and returns the first whose field name
     * matches. If no row matches, the test fails.
     */
    private static AndroidAbstractFieldUI row(Activity activity, String fieldName) {
        LinearLayout fields = activity.findViewById(R.id.form_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            AndroidAbstractFieldUI row = (AndroidAbstractFieldUI) fields.getChildAt(i);
            if (fieldName.equals(row.getFieldName())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + fieldName);
    }

    /**
     * Writes through the same bus request the app uses and waits for its success reply, so the
     * data is stored before open loads the collection.
     */
    private void store(BaseFieldData data) throws InterruptedException {
        bus.post(new WriteFieldDataToDiskEvent(collection.getUuid(), data, collection.getInstanceId()));
        await(WriteFieldDataToDiskSuccessEvent.class);
    }

    /**
     * Reads local storage anew on every call, so the conditions in waitFor see fresh writes.
     * Returns null when the field has no stored data.
     */
    private Object stored(String fieldName) {
        BaseFieldData data = localStorage.getCollection(collection.getUuid()).getField(fieldName);
        return data == null ? null : data.getValue();
    }

    /**
     * The stored data for the crossarms subform lists its instance ids in order. Before the first
     * instance exists it is empty.
     */
    private List<String> instanceIds() {
        FormFieldData data = (FormFieldData) localStorage.getCollection(collection.getUuid()).getField("crossarms");
        return data == null ? Collections.<String>emptyList() : data.getInstanceIds();
    }

    /**
     * Idles after the click so that the work the click posted, such as a dialog or a write, runs
     * before the next step.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest alert dialog's view must be an EditText. The text is set there and then confirmed
     * with the positive button.
     */
    private static void enter(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void everyFieldShowsOneRowWithTitleAndValue() throws InterruptedException {
        // Stored before open, so the row must show the value from the loaded collection.
        store(new TextFieldData("pole_number", "P-1042"));
        FormActivity activity = open();

        AndroidAbstractFieldUI poleNumber = row(activity, "pole_number");
        assertEquals("Pole number", ((TextView) poleNumber.findViewById(R.id.title)).getText().toString());
        TextView value = poleNumber.findViewById(R.id.value);
        assertEquals(View.VISIBLE, value.getVisibility());
        assertEquals("P-1042", value.getText().toString());
        assertEquals("Wire", ((TextView) row(activity, "wire").findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void editedValuesAndChosenOptionAreStored() throws InterruptedException {
        FormActivity activity = open();

        // On the text and number rows, the second provider button opens an entry dialog, which
        // enter fills and confirms.
        click(row(activity, "pole_number").findViewById(R.id.provider_two_button));
        enter("P-7");
        click(row(activity, "count").findViewById(R.id.provider_two_button));
        enter("12.5");
        click(row(activity, "installed").findViewById(R.id.action_button));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May. Only the year is asserted later.
        picker.updateDate(2024, 4, 17);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(row(activity, "leaning").findViewById(R.id.action_switch));
        click(row(activity, "material").findViewById(R.id.action_button));
        ShadowActivity.IntentForResult picked = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is the list kind's code, so the result below is routed back to the
        // material field.
        assertEquals(FieldKind.SELECT_LIST.code, picked.requestCode);
        shadowOf(activity).receiveResult(picked.intent, Activity.RESULT_OK,
                new ListStateBundles(new ListValue("Steel", "steel"), "material", new Annotation(Annotation.Type.SELECT_LIST, "material")));

        // The five writes can land in any order, so the test waits until all of them are stored
        // before asserting.
        waitFor(() -> stored("material") != null && stored("leaning") != null && stored("installed") != null
                && stored("count") != null && "P-7".equals(stored("pole_number")));
        // The text "12.5" typed in the dialog is stored as a Double.
        assertEquals(12.5, (Double) stored("count"), 1e-9);
        assertTrue(String.valueOf(stored("installed")).contains("2024"));
        assertEquals(Boolean.TRUE, stored("leaning"));
        assertEquals("steel", ((ListValue) stored("material")).getValue());
    }

    @Test
    public void clearingAsksThenClears() throws InterruptedException {
        // The count field is stored with a sag provider that lists three capture ids, so its row
        // opens with a value and a clear action.
        store(new NumberFieldData("count", 1.25, new SagProvider(new ArrayList<>(Arrays.asList("cap-a", "cap-b", "cap-m")))));
        FormActivity activity = open();
        AndroidAbstractFieldUI count = row(activity, "count");

        // Expanding the providers first reveals the clear button.
        click(count.findViewById(R.id.provider_expand_providers));
        click(count.findViewById(R.id.provider_clear_button));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming removes the stored value, and the row then hides its value view.
        waitFor(() -> stored("count") == null);
        assertEquals(View.GONE, count.findViewById(R.id.value).getVisibility());
    }

    @Test
    public void requiredEmptyFieldIsMarked() throws InterruptedException {
        FormActivity activity = open();

        assertEquals(View.VISIBLE, row(activity, "where").findViewById(R.id.required_field).getVisibility());
        assertEquals(View.GONE, row(activity, "span").findViewById(R.id.required_field).getVisibility());
    }

    @Test
    public void subformInstancesAreAddedCopiedReorderedAndDeleted() throws InterruptedException {
        FormActivity activity = open();

        click(row(activity, "crossarms").findViewById(R.id.action_button));
        // Pressing add both stores a new instance id and starts a nested FormActivity for it. The
        // test waits for both to happen.
        waitFor(() -> instanceIds().size() == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("crossarms", FormSelectionIntent.getFormId(opened));
        assertEquals(instanceIds().get(0), FormSelectionIntent.getFormInstanceId(opened));

        // Back from the instance: the form is drawn again with the new instance.
        controller.pause().stop().restart().start().resume();
        LinearLayout fields = activity.findViewById(R.id.form_fields);
        // The rows are rebuilt after restart. The test waits for all 17 rows and for the crossarms
        // row's value to show the new instance.
        waitFor(() -> fields.getChildCount() == 17 && row(activity, "crossarms").findViewById(R.id.value).getVisibility() == View.VISIBLE);
        AndroidAbstractFieldUI crossarms = row(activity, "crossarms");
        RecyclerView list = crossarms.findViewById(R.id.field_form_instances);
        // Clicking the value opens the list of instances.
        click(crossarms.findViewById(R.id.value));
        waitFor(() -> list.getChildCount() == 1);
        String first = instanceIds().get(0);

        // Copying adds a second instance, so the ids are first then the copy. moveItem(0, 1) makes
        // them copy then first, and deleting row 0 removes the copy, which leaves first alone.
        click(list.getChildAt(0).findViewById(R.id.form_instance_copy));
        waitFor(() -> instanceIds().size() == 2 && list.getChildCount() == 2);
        ((FormFieldAdapter) list.getAdapter()).moveItem(0, 1);
        waitFor(() -> first.equals(instanceIds().get(1)));
        click(list.getChildAt(0).findViewById(R.id.form_instance_delete));
        waitFor(() -> instanceIds().size() == 1);
        assertEquals(first, instanceIds().get(0));
    }

    /**
     * Each row action must start its screen for a result, carrying the field name, the kind's
     * request code and a timing event. After that, a single GPS result must be stored and shown.
     */
    @Test
    public void captureActionsOpenTheirScreensAndResultLands() throws InterruptedException {
        FormActivity activity = open();
        // Each entry holds the field name, the view id to click, the screen expected and the
        // FieldKind whose code is the request code. "where" appears twice: the first provider
        // opens location capture and the second opens true-size capture.
        Object[][] actions = {
                {"pole_number", R.id.provider_one_button, QRScannerActivity.class, FieldKind.QR_CODE},
                {"count", R.id.provider_one_button, SagActivity.class, FieldKind.SAG},
                {"where", R.id.provider_one_button, LocationCaptureActivity.class, FieldKind.LOCATION},
                {"where", R.id.provider_two_button, TrueSizeCaptureActivity.class, FieldKind.TRUE_SIZE_FOR_LOCATION},
                {"span", R.id.action_button, PointToPointActivity.class, FieldKind.POINT_TO_POINT_FOR_VECTOR},
                {"height", R.id.provider_one_button, SpanHeightActivity.class, FieldKind.HEIGHT},
                {"heading", R.id.provider_one_button, TrueSizeCaptureActivity.class, FieldKind.BACK_BEARING},
                {"wire", R.id.provider_one_button, LineToolActivity.class, FieldKind.LINE},
                {"anchor", R.id.action_button, AnchorPointToPointActivity.class, FieldKind.ANCHOR_VECTOR},
                {"photo", R.id.action_button, GenericPhotoReviewActivity.class, FieldKind.GENERIC_PHOTO},
                {"truesize", R.id.provider_two_button, TrueSizeReviewActivity.class, FieldKind.TRUE_SIZE},
                {"midspan", R.id.action_button, MidSpanGuidedCaptureActivity.class, FieldKind.MID_SPAN_GUIDED},
                {"owner", R.id.action_button, NestedListSelectionActivity.class, FieldKind.NESTED_LIST},
                {"asset", R.id.action_button, AssetTypeSelectionActivity.class, FieldKind.ASSET_TYPE},
        };
        for (Object[] action : actions) {
            click(row(activity, (String) action[0]).findViewById((Integer) action[1]));
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("nothing started for " + action[0], started);
            assertEquals(((Class<?>) action[2]).getName(), started.intent.getComponent().getClassName());
            assertEquals(((FieldKind) action[3]).code, started.requestCode);
            assertEquals(action[0], FieldCaptureIntent.getFieldName(started.intent.getExtras()));
            assertNotNull(CaptureArgs.getCollectionTimingEvent(started.intent));
            // Answering with a cancel closes each launch before the next click.
            // getNextStartedActivityForResult has already taken it off the queue.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }

        click(row(activity, "where").findViewById(R.id.provider_one_button));
        ShadowActivity.IntentForResult gps = shadowOf(activity).getNextStartedActivityForResult();
        // Returns a location at latitude 45.5, longitude -73.6, 30.0 and 2.0f, with the timing
        // event copied from the launch intent.
        shadowOf(activity).receiveResult(gps.intent, Activity.RESULT_OK, new LocationCaptureIntent(
                new GSONLocationResult(new GSONGeographicLocation(45.5, -73.6, 30.0, 2.0f)), "where",
                CaptureArgs.getCollectionTimingEvent(gps.intent)));

        waitFor(() -> stored("where") != null);
        assertEquals(45.5, ((GSONGeographicLocation) stored("where")).getLatitude(), 1e-9);
        assertEquals(View.VISIBLE, row(activity, "where").findViewById(R.id.value).getVisibility());
    }
}
