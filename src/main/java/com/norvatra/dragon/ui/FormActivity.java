/*
 * Hosts one form screen as both the presenter's view and the form's renderer. createPresenter
 * builds a CollectionFormPresenter from the launching intent's extras and hands it the injected
 * preferences, storage and device profile. When the presenter supplies a page, onOptionsChanged
 * clears the rows and lets the page call back into the add methods, each wrapping one field kind
 * in its row class; endGroup then restores the scroll position. User edits come back as
 * FormViewListener calls, each showing a dialog, launching an activity for a result or doing
 * nothing. onActivityResult passes every result and its request code straight back to the
 * presenter.
 */
package com.norvatra.dragon.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.R;
import com.norvatra.dragon.form.ActionFieldUI;
import com.norvatra.dragon.form.AndroidAbstractFieldUI;
import com.norvatra.dragon.form.AndroidFieldFormUI;
import com.norvatra.dragon.form.AndroidFieldYesNoUI;
import com.norvatra.dragon.form.AnchorFieldUI;
import com.norvatra.dragon.form.BasicFormFieldUI;
import com.norvatra.dragon.form.DateFieldUI;
import com.norvatra.dragon.form.FieldBinding;
import com.norvatra.dragon.form.FormPage;
import com.norvatra.dragon.form.FormRenderer;
import com.norvatra.dragon.form.HeightFieldUI;
import com.norvatra.dragon.form.LineFieldUI;
import com.norvatra.dragon.form.LocationFormFieldUI;
import com.norvatra.dragon.form.NumberFormFieldUI;
import com.norvatra.dragon.form.OrientationFormFieldUI;
import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.form.ShowFormFieldUI;
import com.norvatra.dragon.form.SimpleFieldUI;
import com.norvatra.dragon.form.SimpleFormFieldUI;
import com.norvatra.dragon.form.TextFieldUI;
import com.norvatra.dragon.form.TrueSizeFormFieldUI;
import com.norvatra.dragon.form.VectorFormFieldUI;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.annotation.Annotation;
import app.capture.intent.AnchorLocationCaptureIntent;
import app.capture.intent.AnchorPointToPointIntent;
import app.capture.intent.AssetTypeSelectionIntent;
import app.capture.intent.CaptureGalleryIntent;
import app.capture.intent.FormSelectionIntent;
import app.capture.intent.GenericPhotoReviewIntent;
import app.capture.intent.LineToolIntent;
import app.capture.intent.LineReviewIntent;
import app.capture.intent.ListStateBundles;
import app.capture.intent.LocationCaptureIntent;
import app.capture.intent.MidSpanGuidedCaptureIntent;
import app.capture.intent.NestedListSelectionIntent;
import app.capture.intent.PointToPointIntent;
import app.capture.intent.QrScannerIntent;
import app.capture.intent.SagIntent;
import app.capture.intent.SpanHeightIntent;
import app.capture.intent.TrueSizeCaptureIntents;
import app.capture.intent.TrueSizeReviewIntent;
import app.device.DeviceProfile;
import app.dragon.helpers.FieldKind;
import app.presenter.CollectionFormPresenter;
import app.presenter.FormView;
import app.presenter.LifecycleCallbacks;
import app.presenter.PresenterFieldInjector;
import app.result.SaveResult;
import app.ui.binding.FieldDataBinding;
import app.ui.binding.ScrollChangeListener;
import app.ui.binding.ValueEditor;
import app.ui.misc.CaptureMode;
import capture.CaptureModeListener;

/**
 * Shows one collection (or one subform instance) of a form: one row per field, drawn by the form model
 * through FormRenderer. Every capture tool is opened from here and its result goes back to the
 * presenter.
 */
public class FormActivity extends BaseActivity implements FormView.FormViewListener, FormRenderer {

    /**
     * Null until the component injects this screen at the start of createPresenter; it is then
     * handed to the presenter.
     */
    DeviceProfile productConfig;
    SharedPreferences preferences;
    LocalStorage localStorage;

    /**
     * Both views are null until setupContent has set the layout, so the render and listener
     * methods that use them need that to have run first.
     */
    ScrollView scrollView;
    LinearLayout fieldList;

    @Override
    protected LifecycleCallbacks createPresenter(Bundle savedInstanceState, EventBus userSession) {
        // The presenter is handed this screen's injected fields, so they are injected first.
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        // The launching intent carries the job, form, collection, instance and form ids that tell
        // the presenter which collection or subform instance to load.
        Intent intent = getIntent();
        CollectionFormPresenter presenter = new CollectionFormPresenter(this, userSession,
                FormSelectionIntent.getJobUuid(intent), FormSelectionIntent.getFormUuid(intent),
                FormSelectionIntent.getCollectionUuid(intent), FormSelectionIntent.getFormInstanceId(intent),
                FormSelectionIntent.getFormId(intent));
        // The presenter receives these three values only after its constructor has run.
        PresenterFieldInjector.injectPreferences(presenter, preferences);
        PresenterFieldInjector.injectLocalStorage(presenter, localStorage);
        PresenterFieldInjector.injectDeviceProfile(presenter, productConfig);
        return presenter;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // The layout must be set before the findViewById calls, or both lookups return null.
        setContentView(R.layout.activity_form);
        scrollView = findViewById(R.id.form_scroll);
        fieldList = findViewById(R.id.form_fields);
        // The listener is given the presenter and the scroll view; endGroup later scrolls back to
        // the presenter's getScrollY.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangeListener(getFormPresenter(), scrollView));
        // Only the first title; startGroup and onTitle overwrite it later.
        setTitle(FormSelectionIntent.getJobName(getIntent()));
    }

    private FormView getFormPresenter() {
        // The cast depends on createPresenter having returned a presenter that is a FormView; any
        // other type throws ClassCastException here.
        return (FormView) getPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every picker and capture result is forwarded unchanged. The presenter matches it to a
        // field by the request code used at launch, either one it chose or a fixed FieldKind code.
        getFormPresenter().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Runs before super.onBackPressed so the summary is saved while the screen and presenter
        // are still alive.
        getFormPresenter().saveCollectionSummaryAndReset();
        super.onBackPressed();
    }

    private void addRow(AndroidAbstractFieldUI row) {
        // Rows are initialised and allowed to hide themselves before they are attached. The list
        // shows them in the order the add calls arrive.
        row.initialize();
        row.hideIfFlagged();
        fieldList.addView(row);
    }

    // FormRenderer: one row per field.

    @Override
    public void startGroup(String title) {
        setTitle(title);
    }

    @Override
    public void endGroup() {
        // Posted so the scroll runs after the newly added rows have been laid out; scrolling at
        // once could stop short while the list is still too short.
        scrollView.post(() -> scrollView.scrollTo(0, getFormPresenter().getScrollY()));
    }

    @Override
    public void renderFormField(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new AndroidFieldFormUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addText(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new TextFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addNumber(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        // The binding is cast, so a number field must come with a FieldDataBinding or this throws
        // ClassCastException.
        addRow(new NumberFormFieldUI(this, getFormPresenter(), title, (FieldDataBinding) binding, name, providers, office, required));
    }

    @Override
    public void addDate(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new DateFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addYesNo(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new AndroidFieldYesNoUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addSelectList(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new SimpleFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addNestedList(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new SimpleFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addAssetType(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new BasicFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addLocation(String name, String title, FieldDataBinding binding, List providers, boolean office, boolean required) {
        addRow(new LocationFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addVector(String name, String title, FieldDataBinding binding, List providers, boolean office, boolean required) {
        addRow(new VectorFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addHeight(String name, String title, FieldDataBinding binding, List providers, boolean office, boolean required) {
        addRow(new HeightFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addLine(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        // Same cast as for number fields: a line field's binding has to be a FieldDataBinding.
        addRow(new LineFieldUI(this, getFormPresenter(), title, (FieldDataBinding) binding, name, providers, office, required));
    }

    @Override
    public void addAnchor(String name, String title, FieldDataBinding binding, List providers, boolean office, boolean required) {
        addRow(new AnchorFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addImage(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new ActionFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addTrueSize(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new TrueSizeFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addTrueSizeOverride(String name, String title, FieldBinding binding, List providers, boolean office, boolean required) {
        addRow(new ShowFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    @Override
    public void addOrientation(String name, String title, FieldDataBinding binding, List providers, boolean office, boolean required) {
        addRow(new OrientationFormFieldUI(this, getFormPresenter(), title, binding, name, providers, office, required));
    }

    // FormViewListener: what the presenter asks the screen to do.

    @Override
    public void onOptionsChanged(FormPage formPage, List fields) {
        // Rows are cleared first because addFields appends. Without this, each options change
        // would duplicate every row.
        fieldList.removeAllViews();
        // This screen is passed in as the renderer, so the page's fields come back through the add
        // methods above.
        formPage.addFields(this, fields, formPage);
    }

    /**
     * This is the listener's no-argument method, not the activity's onCreate(Bundle); it only
     * empties the row list.
     */
    @Override
    public void onCreate() {
        fieldList.removeAllViews();
    }

    @Override
    public void onTitle(String title) {
        setTitle(title);
    }

    /**
     * Index changes are ignored on this screen.
     */
    @Override
    public void onIndexChanged(String fieldName, int position) {
    }

    @Override
    public void onRefresh() {
        Toast.makeText(this, R.string.form_auto_save, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showFirstTimeSubformDuplication(View view) {
        Toast.makeText(this, R.string.form_instance_copy_hint, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadFailed(Exception exception) {
        showErrorToast(this, R.string.form_load_failed, exception);
    }

    @Override
    public void onSaveFailed(Exception exception) {
        showErrorToast(this, R.string.form_save_failed, exception);
    }

    @Override
    public void onDismiss() {
        // Only closes the screen; any saving is left to the presenter.
        finish();
    }

    @Override
    public void onInstanceNotFound(String instanceId) {
        // A missing instance closes the screen without a message.
        finish();
    }

    @Override
    public void onFormSubmitted(String jobId, String formId, String collectionUuid, String instanceId, String fieldId, String jobName) {
        // Opens a new form screen on top of this one without finishing it, so back returns here.
        startActivity(new FormSelectionIntent(this, jobId, formId, collectionUuid, instanceId, fieldId, jobName));
    }

    @Override
    public void onSaved(SaveResult saveResult) {
        // The picker opens at the date the save result carries.
        Calendar calendar = saveResult.getCalendar();
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // A fresh Calendar keeps the current time of day; only year, month and day are
            // replaced. The picker's month is zero-based like Calendar's, so picking 5 March
            // passes month 2 and stores March.
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, day);
            saveResult.getListener().setDate(picked);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    // Editors for manual values.

    private void showEditor(ValueEditor editor, String title, boolean number) {
        EditText input = new EditText(this);
        // Number mode allows decimals and signs; any other editor gets plain text input.
        input.setInputType(number ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_TEXT);
        Object current = editor.getCurrentValue();
        // A null current value leaves the box empty; anything else is shown through
        // String.valueOf, so a Double 3.0 appears as "3.0".
        if (current != null) {
            input.setText(String.valueOf(current));
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Trimmed before use, so "  12.5 " is saved as 12.5 and text editors never
                    // store surrounding spaces.
                    String text = input.getText().toString().trim();
                    if (!number) {
                        // Text editors store the trimmed string as it is, including an empty
                        // string.
                        editor.setValue(text);
                    } else if (text.isEmpty()) {
                        // In number mode an empty box clears the value to null instead of failing
                        // to parse.
                        editor.setValue(null);
                    } else {
                        try {
                            editor.setValue(Double.valueOf(text));
                        } catch (NumberFormatException e) {
                            // Text that does not parse, such as "1.2.3", only shows a toast; the
                            // editor keeps its previous value and the dialog still closes.
                            Toast.makeText(this, R.string.form_invalid_number, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onPhotoAdded(ValueEditor editor, String fieldName, String title) {
        // Opens the numeric editor; onPhotoRemoved below is the only one of these four that uses
        // text input.
        showEditor(editor, title, true);
    }

    @Override
    public void onPhotoRemoved(ValueEditor editor, String fieldName, String title) {
        showEditor(editor, title, false);
    }

    @Override
    public void onAttachmentAdded(ValueEditor editor, String fieldName, String title) {
        showEditor(editor, title, true);
    }

    @Override
    public void onAttachmentRemoved(ValueEditor editor, String fieldName, String title) {
        showEditor(editor, title, true);
    }

    // Pickers.

    @Override
    public void onSelectListChosen(SelectListFieldOptions options, int requestCode, String fieldName, ArrayList lastSelected, Annotation annotation) {
        // Each picker opens with the presenter's request code and the previous choice, so the list
        // can show what was already selected.
        startActivityForResult(new ListStateBundles(this, options, lastSelected, fieldName, annotation), requestCode);
    }

    @Override
    public void onNestedListChosen(NestedListFieldOptions options, int requestCode, String fieldName, PathNode lastSelected, Annotation annotation) {
        startActivityForResult(new NestedListSelectionIntent(this, options, lastSelected, fieldName, annotation), requestCode);
    }

    @Override
    public void onAssetTypeChosen(AssetTypeFieldOptions options, int requestCode, String fieldName, ArrayList lastSelected, Annotation annotation) {
        startActivityForResult(new AssetTypeSelectionIntent(this, options, lastSelected, fieldName, annotation), requestCode);
    }

    // Capture tools.

    @Override
    public void onFieldChanged(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        // Opens location capture with no earlier result, under the request code the presenter
        // passed.
        startActivityForResult(new LocationCaptureIntent(this, fieldName, annotation), requestCode);
    }

    @Override
    public void onLocationSelected(GSONLocationResult result, String fieldName, Annotation annotation) {
        // Reopens location capture with an existing result under the fixed LOCATION code instead
        // of a presenter-chosen one.
        startActivityForResult(new LocationCaptureIntent(this, fieldName, result, annotation), FieldKind.LOCATION.code);
    }

    @Override
    public void onFieldFocus(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        // The presenter passes the request code for a new span-height capture; onEntriesChanged
        // below reopens the same tool with values.
        startActivityForResult(new SpanHeightIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onEntriesChanged(List values, String collectionUuid, String fieldName, Annotation annotation) {
        // Passing the existing values reopens the tool on them, and the result comes back under
        // the fixed HEIGHT code.
        startActivityForResult(new SpanHeightIntent(this, values, collectionUuid, fieldName, annotation), FieldKind.HEIGHT.code);
    }

    @Override
    public void onFieldBlur(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new PointToPointIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onSubformAdded(List values, String collectionUuid, String fieldName, Annotation annotation) {
        // Existing values reopen point-to-point under the fixed vector code, as the height and sag
        // pairs do.
        startActivityForResult(new PointToPointIntent(this, values, collectionUuid, fieldName, annotation), FieldKind.POINT_TO_POINT_FOR_VECTOR.code);
    }

    @Override
    public void onDateChanged(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new SagIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onSubformRemoved(List values, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new SagIntent(this, values, collectionUuid, fieldName, annotation), FieldKind.SAG.code);
    }

    @Override
    public void onRowInserted(int requestCode, String collectionUuid, String fieldName, String label, boolean enabled, Annotation annotation) {
        // The label and enabled flag go to the sized true-size capture through the factory method,
        // not a constructor.
        startActivityForResult(TrueSizeCaptureIntents.newSizedIntent(this, collectionUuid, label, fieldName, enabled, annotation), requestCode);
    }

    @Override
    public void onValidated(int requestCode, String collectionUuid, String fieldName, Annotation annotation, CaptureModeListener captureModeListener) {
        // The capture listener decides which steps the batch runs; a RetryCaptureModeListener
        // makes the capture screen show its retry instruction.
        startActivityForResult(TrueSizeCaptureIntents.newBatchIntent(this, collectionUuid, fieldName, annotation, captureModeListener), requestCode);
    }

    @Override
    public void onRowUpdated(int requestCode, String collectionUuid, String fieldName, String title, Annotation annotation) {
        startActivityForResult(new TrueSizeReviewIntent(this, collectionUuid, fieldName, title, annotation), requestCode);
    }

    @Override
    public void onValueSet(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new QrScannerIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onLabelChanged(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new AnchorPointToPointIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onAnchorChanged(List values, AnchorVectorValue anchor, String collectionUuid, String fieldName, Annotation annotation) {
        // The current anchor and values go along so the tool starts from them, under the fixed
        // ANCHOR_VECTOR code.
        startActivityForResult(new AnchorPointToPointIntent(this, values, anchor, collectionUuid, fieldName, annotation), FieldKind.ANCHOR_VECTOR.code);
    }

    @Override
    public void onFieldError(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new AnchorLocationCaptureIntent(this, fieldName, collectionUuid, annotation), requestCode);
    }

    @Override
    public void onRowRemoved(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        // Starts the same photo review as onImageCaptureRequested; only the request code passed in
        // can tell the two apart when the result returns.
        startActivityForResult(new GenericPhotoReviewIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onImageCaptureRequested(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new GenericPhotoReviewIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onListUpdated(int requestCode, String fieldName, String title, List values, boolean multiple) {
        // The raw list is copied into an ArrayList<String> and no collection id is passed. The
        // gallery receives the inverse of multiple, so a single-value field gets true.
        startActivityForResult(new CaptureGalleryIntent(this, fieldName, null, title, new ArrayList<String>(values), !multiple), requestCode);
    }

    @Override
    public void onFieldReset(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
        startActivityForResult(new MidSpanGuidedCaptureIntent(this, collectionUuid, fieldName, annotation), requestCode);
    }

    @Override
    public void onMultiValueChanged(int requestCode, String fieldName, CaptureMode captureMode, ArrayList pointIds, Annotation annotation) {
        startActivityForResult(new LineToolIntent(this, fieldName, captureMode, pointIds, annotation), requestCode);
    }

    @Override
    public void onContinuousSettingsChanged(int requestCode, String fieldName, CaptureMode captureMode, double antennaHeight, ContinuousSettings settings, ArrayList pointIds, ArrayList savedPointIds, String lineType, Annotation annotation) {
        // The line type and review flag are added to the intent before it is started, since the
        // started activity reads only what the intent holds at launch.
        Intent intent = new LineReviewIntent(this, fieldName, captureMode, antennaHeight, settings, pointIds, savedPointIds, annotation);
        LineReviewIntent.setSelectedLineType(intent, lineType);
        LineReviewIntent.setReviewingExisting(intent, true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Clearing a field needs no screen action here, so the call is ignored.
     */
    @Override
    public void onFieldCleared(int requestCode, String collectionUuid, String fieldName, Annotation annotation) {
    }
}
