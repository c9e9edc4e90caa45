/*
 * Drives one level of a data-collection form, either the root form or one subform instance. It
 * loads the form and its saved data over the event bus, builds a page model from them, and turns
 * view actions into disk-write events. Loading starts in onStarted unless the model already
 * matches the loaded collection and the global data version. The success handler stores the
 * collection, builds the model, refreshes the view, then replays any capture result that was
 * parked while no usable model existed. Capture screens are launched through the listener with a
 * FieldKind request code, and onActivityResult routes the returned intent to an apply method that
 * sets the field binding's value and provider before the field is saved and redrawn. Subform
 * expand state lives in static sets shared by every instance of this class.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.annotation.Annotation;
import app.capture.intent.AssetTypeSelectionIntent;
import app.capture.intent.CaptureGalleryIntent;
import app.capture.intent.FieldCaptureIntent;
import app.capture.intent.IntentUtils;
import app.capture.intent.LineReviewIntent;
import app.capture.intent.ListStateBundles;
import app.capture.intent.LocationCaptureIntent;
import app.capture.intent.MidSpanGuidedCaptureIntent;
import app.capture.intent.NestedListSelectionIntent;
import app.capture.intent.PointToPointIntent;
import app.capture.intent.QrScannerIntent;
import app.capture.intent.SagIntent;
import app.capture.mode.DefaultCaptureMode;
import app.capture.mode.DefaultLocationMode;
import app.device.DeviceModel;
import app.device.DeviceProfile;
import app.dragon.helpers.AppLogger;
import app.dragon.helpers.DateUtils;
import app.dragon.helpers.FieldKind;
import app.dragon.helpers.IdGenerator;
import app.form.field.AnchorField2;
import app.form.field.AssetTypeField2;
import app.form.field.HeightField2;
import app.form.field.ImageField2;
import app.form.field.LineField2;
import app.form.field.LocationField2;
import app.form.field.NestedListField2;
import app.form.field.NumberField2;
import app.form.field.OrientationField2;
import app.form.field.SelectListField2;
import app.form.field.TextField2;
import app.form.field.TrueSizeField2;
import app.form.field.TrueSizeOverrideField;
import app.form.field.VectorField2;
import app.store.CacheStore;
import app.linepoints.LinePointsSnapshot;
import app.listener.WeakFormEventListener;
import app.result.SaveResult;
import app.ui.binding.DatePickerListener;
import app.ui.binding.ListFieldCallback;
import app.ui.binding.ValueEditor;
import app.ui.misc.CaptureMode;

import com.norvatra.dragon.events.CollectionDataVersion;
import com.norvatra.dragon.events.filesystem.DeleteFieldDataFromDiskEvent;
import com.norvatra.dragon.events.filesystem.DeleteFieldDataFromDiskFailedEvent;
import com.norvatra.dragon.events.filesystem.FeatureHighlightRequest;
import com.norvatra.dragon.events.filesystem.FeatureHighlightSuccessResponse;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataFailedEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataSuccessEvent;
import com.norvatra.dragon.events.filesystem.WriteCollectionSummaryDataToDiskEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskFailedEvent;
import com.norvatra.dragon.events.filesystem.WriteFieldDataToDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.subforms.WriteFormFieldDataAddMutationToDiskEvent;
import com.norvatra.dragon.events.filesystem.subforms.WriteFormFieldDataCopyMutationToDiskEvent;
import com.norvatra.dragon.events.filesystem.subforms.WriteFormFieldDataDeleteMutationToDiskEvent;
import com.norvatra.dragon.events.filesystem.subforms.WriteFormFieldDataMutationToDiskFailedEvent;
import com.norvatra.dragon.events.filesystem.subforms.WriteFormFieldDataMutationToDiskSuccessEvent;
import com.norvatra.dragon.events.filesystem.subforms.WriteFormFieldDataSwapMutationToDiskEvent;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.form.CompositeForm;
import com.norvatra.dragon.form.CompositeFormBuilder;
import com.norvatra.dragon.form.FormField;
import com.norvatra.dragon.form.FormFieldVisitor;
import com.norvatra.dragon.form.FormPage;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.form.gson.data.GSONNestedListSelection;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.LineFieldData;
import com.norvatra.dragon.network.fieldData.LineValue;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fieldData.VectorValue;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorLocationValue;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fieldData.providers.BackBearingProvider;
import com.norvatra.dragon.network.fieldData.providers.BearingProvider;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fieldData.providers.FieldContinuousProvider;
import com.norvatra.dragon.network.fieldData.providers.FieldManualProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.fieldData.providers.LocationTrueSizeProvider;
import com.norvatra.dragon.network.fieldData.providers.OfficeProvider;
import com.norvatra.dragon.network.fieldData.providers.PointToPointProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fieldData.providers.SagProvider;
import com.norvatra.dragon.network.fieldData.providers.SpanHeightProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.fields.ProviderField;
import com.norvatra.dragon.network.fields.Subform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view-facing FormView and as the FormFieldVisitor that model pages call back into,
 * for example visitFormGroup, visitGroupAt and visitNamedField.
 */
public class CollectionFormPresenter extends BasePresenter implements FormView, FormFieldVisitor {

    private static final String TAG = "k";
    /**
     * Expanded subform keys, shared by every presenter because the set is static. At subform
     * levels the entries carry an instance prefix from toStorageKey, so the root and each instance
     * keep separate state in one set.
     */
    private static TreeSet expandedSubformIds = new TreeSet();
    /**
     * Levels whose expand-all toggle is on: the literal "root" for the root form, otherwise the
     * subform instance id. areSubformsExpanded reads it, and expandAllSubforms and
     * collapseAllSubforms change it.
     */
    private static TreeSet subformsExpandedKeys = new TreeSet();
    /**
     * Subform instance ids whose saved expand preference has already been applied, so
     * restoreExpandedInstance acts at most once per instance until saveCollectionSummaryAndReset
     * clears the set.
     */
    private static TreeSet restoredInstanceIds = new TreeSet();

    /**
     * Read by restoreExpandedSubforms and restoreExpandedInstance; when it is null both return
     * without expanding anything.
     */
    SharedPreferences preferences;
    /**
     * Dereferenced by buildFormVisitor without a null check, so it must be set before the first
     * load succeeds.
     */
    LocalStorage localStorage;
    /**
     * Supplies the device model that buildFormVisitor compares with DeviceModel.ORCA; it must be
     * non-null before the first load succeeds.
     */
    DeviceProfile appSettings;

    /**
     * Every view-facing callback in this class goes through this wrapper around the listener
     * passed to the constructor.
     */
    private FormView.FormViewListener presenter;

    private String jobId;
    private String formId;
    private String collectionUuid;
    /**
     * Names the subform field this level shows; null at the root. refreshField and getRootFields
     * use it to find the page or field list.
     */
    private String subformFieldId;
    /**
     * A null value marks the root form in isRootForm. When set, it is also the instance id that
     * every write event and storage key of this level uses.
     */
    private String subformInstanceId;
    /**
     * Only read by reloadClonedForm, which copies data from this collection into the one being
     * loaded.
     */
    private String sourceCollectionUuid;
    /**
     * Uuid of the collection the current formModel was built from. It is null while a load is
     * pending, and that null makes dispatchFieldResult and the office branch of onActivityResult
     * park results instead of applying them.
     */
    private String loadedCollectionUuid;

    /**
     * Rebuilt by onCollectionLoaded on every successful load and null before the first one.
     * Methods such as showValue, saveChoiceField and editLineField dereference it directly, so
     * they assume a load has finished.
     */
    private transient FormPage formModel;
    private Collection collection;
    private List jobCollections;
    /**
     * Empty until the first load replaces it with the set from the success event; returned
     * unchanged by getCorruptCaptureIds.
     */
    private Set corruptCaptureIds = Collections.emptySet();
    private Form form;
    /**
     * Taken from the first successful load only and kept across later reloads. It records the
     * values chosen per field, which the choice pickers receive as history.
     */
    private CacheStore collectionHistory;
    private int scrollY;
    /**
     * Maps a field id to the ListFieldCallback registered through showField. A second registration
     * for the same id replaces the first.
     */
    private Map listenersByFieldId = new HashMap<>();
    /**
     * Starts at -1 so isCollectionLoaded is false before any load; afterwards it holds the version
     * reported with the last successful load.
     */
    private long dataVersion = -1L;
    /**
     * Generated once per presenter and sent with every load request, so load replies addressed to
     * other presenters on the shared bus can be ignored.
     */
    private final String requesterId = IdGenerator.nextId();
    /**
     * Set when a GPS, line or line-edit capture is launched and cleared at the start of
     * onActivityResult. While it is set, visitFormGroup posts no add mutation.
     */
    private boolean awaitingActivityResult = false;
    /**
     * Non-zero while a result is parked; the load success handler treats 0 as nothing waiting.
     */
    private int pendingRequestCode;
    private Intent pendingIntent;
    /**
     * Tells the load success handler to replay the parked intent as an office hand-over through
     * applyOfficeProviderResult rather than through dispatchFieldResult.
     */
    private boolean pendingLineReviewResult;

    /**
     * Only stores identifiers; nothing loads until onStarted, and onRestoreState may replace the
     * collection and subform ids before that.
     */
    public CollectionFormPresenter(FormViewListener presenter, EventBus eventBus, String jobId, String formId, String collectionUuid, String subformInstanceId, String subformFieldId) {
        super(eventBus);
        this.jobId = jobId;
        this.formId = formId;
        this.collectionUuid = collectionUuid;
        this.subformInstanceId = subformInstanceId;
        this.subformFieldId = subformFieldId;
        this.presenter = new WeakFormEventListener(presenter);
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        // Skips the reload when the model was built from this collection and no write has moved
        // the global CollectionDataVersion since. A version change alone forces a fresh load.
        if (isCollectionLoaded()) {
            return;
        }

        // The listener hears onCreate before the load request goes out, so the view is set up
        // before any success or failure event can arrive.
        presenter.onCreate();
        // Results that come back before this load are parked: it redraws from data read before them.
        loadedCollectionUuid = null;
        // The reply arrives as a success or failure event tagged with requesterId, and
        // onEventBusEvent filters on that tag.
        postEvent(new LoadGSONFormAndDataEvent(jobId, formId, collectionUuid, requesterId));
    }

    @Override
    public void showTitle(String id, int instancePosition) {
        presenter.onIndexChanged(id, instancePosition);
    }

    @Override
    public void showValue(String id, int position, int displayPosition, String value) {
        // Copies the instance at position in the subform's current value list; position must be a
        // valid index into that list. The whole form is sent along with the mutation, unlike the
        // swap and delete events.
        CompositeForm formFieldPage = formModel.getField(id);
        List<FormFieldInstance> values = ((FormFieldData)formFieldPage.getBinding().getFieldData()).getValue();
        FormFieldData formFieldData = (FormFieldData)formFieldPage.getBinding().getFieldData();
        // Only the mutation is posted here; the model and list callbacks are updated later by the
        // mutation success handler.
        postEvent(new WriteFormFieldDataCopyMutationToDiskEvent(form, collectionUuid, resolveInstanceId(), formFieldData.getId(), formFieldData.getInstanceIds(), values.get(position)));
    }

    @Override
    public void showRange(String id, int position, int pos) {
        // Swaps the instances at indexes position and pos on disk; the view sees the new order
        // once the mutation success event stores it.
        CompositeForm formFieldPage = formModel.getField(id);
        FormFieldData formFieldData = (FormFieldData)formFieldPage.getBinding().getFieldData();
        postEvent(new WriteFormFieldDataSwapMutationToDiskEvent(collectionUuid, resolveInstanceId(), formFieldData.getId(), formFieldData.getInstanceIds(), position, pos));
    }

    @Override
    public void deleteFormFieldInstance(String id, int position) {
        CompositeForm formFieldPage = formModel.getField(id);
        List<FormFieldInstance> values = ((FormFieldData)formFieldPage.getBinding().getFieldData()).getValue();
        // Converts the list position into the instance id before the event is built, so the delete
        // targets that instance and not whatever sits at the index later.
        String instanceId = values.get(position).getId();
        FormFieldData formFieldData = (FormFieldData)formFieldPage.getBinding().getFieldData();
        postEvent(new WriteFormFieldDataDeleteMutationToDiskEvent(collectionUuid, resolveInstanceId(), formFieldData.getId(), formFieldData.getInstanceIds(), instanceId));
    }

    @Override
    public void visitFormGroup(CompositeForm formField) {
        // While a capture screen is open the add is skipped, so a visit that happens before the
        // result returns creates no empty instance.
        if (!awaitingActivityResult) {
            FormFieldData formFieldData = (FormFieldData) formField.getBinding().getFieldData();
            // The new instance gets a fresh id here. When the add succeeds, the success handler
            // opens the last instance of the stored list.
            postEvent(new WriteFormFieldDataAddMutationToDiskEvent(collectionUuid, resolveInstanceId(), formFieldData.getId(), formFieldData.getInstanceIds(), IdGenerator.nextId()));
        }
    }

    @Override
    public void visitGroupAt(CompositeForm formField, int position) {
        FormFieldData formFieldData = (FormFieldData) formField.getBinding().getFieldData();
        // Resolves the tapped row to its instance id and clears the copy flag on it before opening
        // that instance for editing.
        String instanceId = formFieldData.getValue().get(position).getId();
        formFieldData.getInstance(instanceId).setIsCopy(false);
        openFormFieldInstance(formField, instanceId);
    }

    @Override
    public void visitLabeledGroup(CompositeForm formField, String instanceId) {
        // Looks the instance up in the loaded collection; an unknown id is reported to the
        // listener and nothing is shown.
        FormFieldInstance instance = collection.findSubFormInstance(instanceId);
        if (instance == null) {
            presenter.onInstanceNotFound(instanceId);
            return;
        }
        presenter.onOptionsChanged(formField, instance.getFields());
    }

    @Override
    public void openSubform(String fieldId) {
        // Hands this presenter to the sub page as its visitor, so the page calls back into the
        // visit methods above.
        formModel.getSubPage(fieldId).accept(this);
    }

    @Override
    public void setScrollY(int y) {
        this.scrollY = y;
    }

    @Override
    public int getScrollY() {
        return scrollY;
    }

    boolean isRootForm() {
        // True only when no subform instance is set. A level with a field id but no instance id
        // still counts as root here, but not in isRootLevel.
        return this.subformInstanceId == null;
    }

    @Override
    public boolean isRootLevel() {
        return this.subformInstanceId == null && this.subformFieldId == null;
    }

    @Override
    public void onSaveState(Bundle outState) {
        // Keys written here are read back by onRestoreState; the job and form ids are not stored,
        // so they must come from the constructor.
        outState.putString("KEY_COLLECTION_UUID", this.collectionUuid);
        outState.putString("KEY_SUBFORM_FIELD_ID", this.subformFieldId);
        outState.putString("KEY_SUBFORM_INSTANCE_ID", this.subformInstanceId);
        outState.putInt("KEY_SCROLL_Y", this.scrollY);
        super.onSaveState(outState);
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // Without a job or form id no load can be built, so the view is dismissed before any saved
        // state is read.
        if (jobId == null || formId == null) {
            presenter.onDismiss();
            return;
        }
        // A null bundle keeps the constructor's ids and the current scroll position.
        if (savedState != null) {
            this.collectionUuid = savedState.getString("KEY_COLLECTION_UUID");
            this.subformFieldId = savedState.getString("KEY_SUBFORM_FIELD_ID");
            this.subformInstanceId = savedState.getString("KEY_SUBFORM_INSTANCE_ID");
            this.scrollY = savedState.getInt("KEY_SCROLL_Y");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sensors are restarted on every resume so capture values are ready when a field asks for
        // them.
        postEvent(SensorsControlEvent.START_COMPASS);
        postEvent(SensorsControlEvent.START_GPS);
        postEvent(SensorsControlEvent.START_LASER_SERVICE);
    }

    @Override
    public void setSelectedField(String id, int position) {
        // Before the first load there is no model, so the selection is dropped.
        if (formModel != null) {
            formModel.getPage(id).setFieldPosition(this, position);
        }
    }

    @Override
    public void setSourceCollectionUuid(String sourceCollectionUuid) {
        this.sourceCollectionUuid = sourceCollectionUuid;
    }

    @Override
    public void collapseSubform(String subformId) {
        // All three expand methods map the id through toStorageKey first, so the same subform id
        // in two instances gets separate entries.
        subformId = toStorageKey(subformId);
        expandedSubformIds.remove(subformId);
    }

    @Override
    public void expandSubform(String subformId) {
        subformId = toStorageKey(subformId);
        expandedSubformIds.add(subformId);
    }

    @Override
    public boolean isSubformExpanded(String subformId) {
        subformId = toStorageKey(subformId);
        return expandedSubformIds.contains(subformId);
    }

    @Override
    public void reloadClonedForm() {
        // The listener hears onCreate again, as on a first start, before the load request goes
        // out.
        presenter.onCreate();
        AppLogger.debug(TAG, "Clone: Loading set, posting event");
        // The five-argument event carries sourceCollectionUuid, so setSourceCollectionUuid must be
        // called first; the reply goes through the same success handler as a normal load.
        postEvent(new LoadGSONFormAndDataEvent(jobId, formId, collectionUuid, sourceCollectionUuid, requesterId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadGSONFormAndDataFailedEvent event) {
        // Failures addressed to other presenters are ignored; failures for this one are shown and
        // then the view is dismissed.
        if (isForeignRequest(event.getRequesterId())) {
            return;
        }
        presenter.onLoadFailed(event.getException());
        presenter.onDismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadGSONFormAndDataSuccessEvent event) {
        if (isForeignRequest(event.getRequesterId())) {
            return;
        }
        // History from later loads is ignored so that selections recorded during this session are
        // not overwritten.
        if (collectionHistory == null) {
            collectionHistory = event.getCollectionHistoryOrDefault();
        }

        // Store data
        Collection collection = event.getCollection();
        // The form, collection, job collections and corrupt capture ids are all replaced before
        // onCollectionLoaded runs, because building the model reads form and refreshField reads
        // collection.
        form = event.getForm();
        this.collection = collection;
        // The uuid from the loaded collection replaces the requested one, so all later writes and
        // requests use it.
        collectionUuid = collection.getUuid();
        jobCollections = event.getJobCollections();
        corruptCaptureIds = event.getCorruptCaptureIds();

        // Update presentation
        onCollectionLoaded(collection.getUuid());
        // refreshField runs while loadedCollectionUuid is still null; it is set right after,
        // together with the data version that isCollectionLoaded compares.
        refreshField(subformFieldId);

        loadedCollectionUuid = collection.getUuid();
        dataVersion = event.getDataVersion();

        // Apply restored async result now that formModel exists
        if (pendingRequestCode != 0) {
            // A parked result is replayed only after the model and loadedCollectionUuid are set.
            // Otherwise dispatchFieldResult would see no model and park it again.
            Intent pendingResult = pendingIntent;
            if (pendingResult != null) {
                if (pendingLineReviewResult) {
                    applyOfficeProviderResult(pendingResult);
                } else {
                    dispatchFieldResult(pendingRequestCode, pendingResult);
                }
                // The slot is cleared only when an intent was present, after it has been applied.
                pendingRequestCode = 0;
                pendingIntent = null;
                pendingLineReviewResult = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(FeatureHighlightSuccessResponse event) {
        // Each response is checked against both feature keys, so one response can trigger at most
        // the action for its own key.
        if (event.isFeature("pref_first_time_with_auto_save") && event.isFirstTime()) {
            presenter.onRefresh();
        }
        // The subform duplication hint needs the view that showView sent with its request, so it
        // is skipped when that view is missing.
        if (event.isFeature("pref_first_time_with_subform_duplication") && event.isFirstTime() && event.getView() != null) {
            presenter.showFirstTimeSubformDuplication(event.getView());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(WriteFieldDataToDiskSuccessEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(WriteFieldDataToDiskFailedEvent event) {
        // Write and delete failures from this handler and the next are reported the same way,
        // through onSaveFailed.
        presenter.onSaveFailed(event.getException());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(DeleteFieldDataFromDiskFailedEvent event) {
        presenter.onSaveFailed(event.getException());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(WriteFormFieldDataMutationToDiskSuccessEvent event) {
        // The id carried by the event is used as the field id for both the model lookup and the
        // callback lookup.
        String fieldId = event.getInstanceId();
        CompositeForm formFieldPage = formModel.getField(fieldId);
        ListFieldCallback listener = (ListFieldCallback) listenersByFieldId.get(fieldId);
        FormFieldData formFieldData = event.getFormFieldData();
        if (listener != null) {
            // The registered list callback gets the new instance list before the page stores it,
            // and a field with no callback is simply stored.
            listener.onListChanged(fieldId, (List) formFieldData.getValue());
        }
        formFieldPage.storeValue(formFieldData);
        // After an add, the last instance of the stored list is the one just appended, so the new
        // instance opens straight away.
        if (event.wasAddMutation()) {
            FormFieldInstance last = ((FormFieldData) formFieldPage.getBinding().getFieldData()).getLastInstance();
            openFormFieldInstance(formFieldPage, last.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(WriteFormFieldDataMutationToDiskFailedEvent event) {
        presenter.onSaveFailed(event.getException());
    }

    @Override
    public void requestImageGallery(String fieldId, String elementId, boolean signFlag, List values) {
        // Tells the listener to open the image gallery with the IMAGE_GALLERY request code;
        // removals come back through applyImageRemoval.
        presenter.onListUpdated(FieldKind.IMAGE_GALLERY.code, fieldId, elementId, values, signFlag);
    }

    @Override
    public void onCheckFieldEvent(ValueEditor editor, String key, String value) {
        // This and the next three handlers forward their arguments unchanged to listener methods
        // of other names.
        presenter.onPhotoAdded(editor, key, value);
    }

    @Override
    public void onTextFieldEvent(ValueEditor editor, String key, String path) {
        presenter.onPhotoRemoved(editor, key, path);
    }

    @Override
    public void onRadioFieldEvent(ValueEditor editor, String key, String path) {
        presenter.onAttachmentAdded(editor, key, path);
    }

    @Override
    public void onSignatureFieldEvent(ValueEditor editor, String key, String path) {
        presenter.onAttachmentRemoved(editor, key, path);
    }

    @Override
    public void onLocationCaptured(GSONLocationResult location, String fieldId) {
        // The annotation is tagged LOCATION and keyed by the field id before the selection goes to
        // the listener.
        Annotation annotation = new Annotation(Annotation.Type.LOCATION, fieldId);
        presenter.onLocationSelected(location, fieldId, annotation);
    }

    @Override
    public void onDeleteFieldData(BaseFieldData baseFieldData) {
        // Posts a delete for this item's id under the current instance id; failures come back as
        // DeleteFieldDataFromDiskFailedEvent.
        deleteFieldData(baseFieldData);
    }

    @Override
    public void onFieldStateChanged(Annotation annotation) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cleared for every result, including cancelled ones, so list adds work again after any
        // capture screen closes.
        awaitingActivityResult = false;
        // This result code is handled before the RESULT_OK test because it is not RESULT_OK. Only
        // the anchor vector display is redrawn for the named field and no data is saved.
        if (resultCode == 69) {
            if (intent != null) {
                // The intent names the field, so this needs no form model and also runs before the
                // form has loaded.
                refreshAnchorVector(FieldCaptureIntent.getFieldName(intent.getExtras()));
            }
            return false;
        }

        // Line review asked for the line to be measured again
        if (resultCode == 1 && intent != null) {
            // A missing field is logged by findFieldForIntent and the request is dropped;
            // otherwise a new capture of the same kind as the review is launched.
            FormField formField = findFieldForIntent(intent);
            if (formField != null) {
                CaptureMode continuous = LineReviewIntent.getMode(intent);
                if (continuous == CaptureMode.CONTINUOUS) {
                    requestLineContinuous(formField.getName());
                } else {
                    requestLineManual(formField.getName());
                }
            }
            return false;
        }

        // Line review asked to hand the line over to the office
        if (resultCode == 3 && intent != null) {
            // The form model is not loaded yet, so the result is parked with the line review code
            // and the office flag set. The load success handler applies it later. Returning true
            // reports that the result was accepted.
            if (formModel == null || loadedCollectionUuid == null) {
                // The LINE_REVIEW code is only a marker that makes pendingRequestCode non-zero;
                // the office flag decides how the load success handler replays it.
                pendingRequestCode = FieldKind.LINE_REVIEW.code;
                pendingIntent = intent;
                pendingLineReviewResult = true;
                return true;
            }
            return applyOfficeProviderResult(intent);
        }

        // Any other non-OK code, such as a cancel, changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            AppLogger.debug(TAG, "Unexpected resultCode ", "resultCode", resultCode, "expectedCode", Activity.RESULT_OK, "requestCode", requestCode);
            return false;
        }
        // Unknown request codes are logged and dropped before FieldKind.fromCode would be asked to
        // map them.
        if (FieldKind.isKnownCode(requestCode) == false) {
            AppLogger.warn(TAG, "Unexpected requestCode code", "requestCode", requestCode);
            return false;
        }
        return dispatchFieldResult(requestCode, intent);
    }

    private boolean dispatchFieldResult(int requestCode, Intent intent) {
        // A result without extras carries no field name, so nothing can be applied.
        if (intent == null || intent.getExtras() == null) {
            return false;
        }
        // The result arrived before the load (or the reload posted on start) finished. It is stored
        // and replayed by the load success handler once the form model is built from the new data.
        if (formModel == null || loadedCollectionUuid == null) {
            // One slot holds the parked result, so a result arriving while another is parked
            // replaces it. Returning true reports the result as accepted although it is applied
            // later.
            pendingRequestCode = requestCode;
            pendingIntent = intent;
            return true;
        }
        // The field named in the intent extras is looked up in the whole model, so the result
        // lands on that field whichever page it is on.
        FormField formField = findFieldForIntent(intent);
        // The request code the capture was launched with picks the apply method. Each apply method
        // also checks the field's class and does nothing on a mismatch.
        FieldKind kind = FieldKind.fromCode(requestCode);

        switch (kind) {
            case NESTED_LIST:
                applyNestedListResult(formField, intent);
                break;
            case SELECT_LIST:
                applySelectListResult(formField, intent);
                break;
            case ASSET_TYPE:
                applyAssetTypeResult(formField, intent);
                break;
            case LOCATION:
                applyGpsLocationResult(formField, intent);
                break;
            case BEARING:
                applyBearingResult(formField, intent);
                break;
            case BACK_BEARING:
                applyBackBearingResult(formField, intent);
                break;
            case SAG:
                applySagResult(formField, intent);
                break;
            case HEIGHT:
                applySpanHeightResult(formField, intent);
                break;
            case QR_CODE:
                applyQrCodeResult(formField, intent);
                break;
            case ANCHOR_VECTOR:
                applyAnchorVectorResult(formField, intent);
                break;
            case ANCHOR_LOCATION:
                applyAnchorLocationResult(formField, intent);
                break;
            case LINE:
                applyLineResult(formField, intent);
                break;
            case LINE_REVIEW:
                applyLineReviewResult(formField, intent);
                break;
            case IMAGE_GALLERY:
                applyImageRemoval(formField, intent);
                break;
            case GENERIC_PHOTO:
                applyGenericPhotoResult(formField, intent);
                break;
            case TRUE_SIZE:
                appendTrueSizeValue(formField, intent);
                break;
            case POINT_TO_POINT_FOR_VECTOR:
                applyPointToPointVectorResult(formField, intent);
                break;
            case TRUE_SIZE_FOR_LOCATION:
                applyTrueSizeLocationResult(formField, intent);
                break;
            case MID_SPAN_GUIDED:
                applyMidSpanGuidedResult(formField, intent);
                break;
            default:
                break;
        }

        // All branches end with saveFieldData and refreshField
        saveFieldData(formField.getBinding().getFieldData());
        refreshField(subformFieldId);
        return true;
    }

    private FormField findFieldForIntent(Intent intent) {
        // The field name comes from the intent extras, so a capture screen must return the name it
        // was given.
        String fieldId = FieldCaptureIntent.getFieldName(intent.getExtras());
        FormField field = formModel.findField(fieldId);
        if (field == null) {
            AppLogger.error(TAG, "Field not found", "fieldId", fieldId);
        }
        return field;
    }

    private boolean isForeignRequest(String requestId) {
        // An event with a null requester id counts as addressed to every presenter; any other id
        // must equal this presenter's requesterId.
        return requestId != null && !requestId.equals(requesterId);
    }

    private boolean isCollectionLoaded() {
        // All four must hold: a model exists, it came from the current collection, and the global
        // data version equals the one seen at load time. The initial version of -1 never matches.
        return formModel != null
                && collectionUuid != null
                && collectionUuid.equals(loadedCollectionUuid)
                && dataVersion == CollectionDataVersion.get();
    }

    private boolean applyOfficeProviderResult(Intent intent) {
        FormField formField = findFieldForIntent(intent);
        // Only line fields can be handed to the office; for any other field the result is rejected
        // and nothing is saved.
        if (!(formField instanceof LineField2)) {
            return false;
        }
        LineField2 lineField2 = (LineField2) formField;
        // The line value is set to null and the OfficeProvider records who must supply it. Unlike
        // dispatchFieldResult, this method saves and redraws on its own.
        lineField2.getBinding().setValueWithProvider(null, new OfficeProvider());
        saveFieldData(lineField2.getBinding().getFieldData());
        refreshField(subformFieldId);
        return true;
    }

    private void applyGpsLocationResult(FormField formField, Intent intent) {
        // Besides the point, the GPS provider keeps the receiver module, fix, antenna height,
        // undulation, capture time and datum from the same result.
        GSONLocationResult location = LocationCaptureIntent.getLocationData(intent);
        GSONGeographicLocation point = location.getLocation();
        if (formField instanceof LocationField2) {
            ((LocationField2)formField).getBinding().setValueWithProvider(point, new GpsProvider(location.getModule(), location.getFix(), location.getAntennaHeight(), location.getUndulation(), location.getCapturedTime(), location.getDatum()));
        }
    }

    private void applyNestedListResult(FormField formField, Intent intent) {
        GSONNestedListSelection si = NestedListSelectionIntent.getSelectedItem(intent.getExtras());
        String fieldId = FieldCaptureIntent.getFieldName(intent.getExtras());

        // Store selected options in local history
        collectionHistory.getLists().addList(fieldId, si.getSelectionValues());

        if (formField instanceof NestedListField2) {
            ((NestedListField2)formField).getBinding().setValue(si.getSelection());
        }
    }

    private void applySelectListResult(FormField formField, Intent intent) {
        // The selected value is recorded as a string in history and also set as the ListValue on a
        // select-list field.
        ListValue value = ListStateBundles.getSelectedItem(intent.getExtras());
        String fieldId = FieldCaptureIntent.getFieldName(intent.getExtras());

        // Store selected options in local history
        collectionHistory.getStrings().addString(fieldId, value.getValue());

        if (formField instanceof SelectListField2) {
            ((SelectListField2)formField).getBinding().setValue(value);
        }
    }

    private void applyAssetTypeResult(FormField assetTypeField, Intent intent) {
        // The selected asset type uid is recorded in string history under the field name and then
        // set on an asset-type field.
        String assetTypeUid = AssetTypeSelectionIntent.getSelectedItem(intent.getExtras());
        String fieldId = FieldCaptureIntent.getFieldName(intent.getExtras());

        // Store selected options in local history
        collectionHistory.getStrings().addString(fieldId, assetTypeUid);

        if (assetTypeField instanceof AssetTypeField2) {
            ((AssetTypeField2)assetTypeField).getBinding().setValue(assetTypeUid);
        }
    }

    private void applyQrCodeResult(FormField formField, Intent intent) {
        // A QR scan result can only fill a text field; the raw string becomes the field value.
        String result = QrScannerIntent.getQrCodeResult(intent);
        if (formField instanceof TextField2) {
            ((TextField2)formField).getBinding().setValue(result);
        }
    }

    private void applyBearingResult(FormField formField, Intent intent) {
        // Number and orientation fields both accept a bearing; the provider keeps the first
        // capture point id so the value can be traced to its capture.
        double bearing = IntentUtils.getCaptureBearing(intent);
        String capturePointId = IntentUtils.getFirstCapturePoint(intent);
        if (formField instanceof NumberField2) {
            ((NumberField2)formField).getBinding().setValueWithProvider(bearing, new BearingProvider(capturePointId));
        } else if (formField instanceof OrientationField2) {
            ((OrientationField2)formField).getBinding().setValueWithProvider(bearing, new BearingProvider(capturePointId));
        }
    }

    private void applyBackBearingResult(FormField formField, Intent intent) {
        // Same as the bearing case, but reads the back bearing and tags it with a
        // BackBearingProvider.
        double backBearing = IntentUtils.getCaptureBackBearing(intent);
        String capturePointId = IntentUtils.getFirstCapturePoint(intent);
        if (formField instanceof NumberField2) {
            ((NumberField2)formField).getBinding().setValueWithProvider(backBearing, new BackBearingProvider(capturePointId));
        } else if (formField instanceof OrientationField2) {
            ((OrientationField2)formField).getBinding().setValueWithProvider(backBearing, new BackBearingProvider(capturePointId));
        }
    }

    private void applySagResult(FormField formField, Intent intent) {
        // The provider keeps every capture point of the sag measurement, not just the first.
        ArrayList<String> capturePoints = SagIntent.getCapturePoints(intent);
        if (formField instanceof NumberField2) {
            ((NumberField2) formField).getBinding().setValueWithProvider(SagIntent.getSagMeasurement(intent), new SagProvider(capturePoints));
        }
    }

    private void applySpanHeightResult(FormField formField, Intent intent) {
        GSONPointToPointMeasurement point2point = PointToPointIntent.getMeasurement(intent);
        ArrayList<String> capturePoints = PointToPointIntent.getCapturePoints(intent);
        // The vertical distance can be negative when the target is below the device; for example
        // -7.5 becomes a height of 7.5.
        double height = Math.abs(point2point.getVerticalDistance());
        if (formField instanceof HeightField2) {
            ((HeightField2)formField).getBinding().setValueWithProvider(height, new SpanHeightProvider(capturePoints));
        }
    }

    private void applyAnchorVectorResult(FormField formField, Intent intent) {
        if (formField instanceof AnchorField2) {
            AnchorField2 anchorField2 = (AnchorField2) formField;
            ArrayList<String> capturePoints = PointToPointIntent.getCapturePoints(intent);
            GSONPointToPointMeasurement point2point = PointToPointIntent.getMeasurement(intent);
            // The anchor vector keeps the placement from the measurement, which the plain vector
            // value in applyPointToPointVectorResult does not.
            anchorField2.getBinding().setValueWithProvider(new AnchorVectorValue(point2point.getHorizontalDistance(), point2point.getVerticalDistance(), point2point.getBearing(), point2point.getDistance(), point2point.getPitch(), point2point.getPlacement()), new PointToPointProvider(capturePoints));
        }

    }

    private void applyAnchorLocationResult(FormField formField, Intent intent) {
        // Anchor locations come from the location capture screen and use a GpsProvider built
        // without receiver details.
        GSONLocationResult result = LocationCaptureIntent.getLocationData(intent);
        if (formField instanceof AnchorField2) {
            ((AnchorField2)formField).getBinding().setValueWithProvider(AnchorLocationValue.fromLocationResult(result), new GpsProvider());
        }
    }

    private void refreshAnchorVector(String fieldName) {
        // The annotation and listener call are keyed by the collection uuid; the field name is the
        // only field-specific part.
        Annotation annotation = new Annotation(Annotation.Type.VECTOR, collectionUuid);
        presenter.onLabelChanged(FieldKind.ANCHOR_VECTOR.code, collectionUuid, fieldName, annotation);
    }

    private void applyLineResult(FormField formField, Intent intent) {
        if (!(formField instanceof LineField2)) {
            // Invalid field type to store the line.
            return;
        }

        // The points, mode, antenna height and line type all come from the line review screen's
        // result.
        ArrayList points = LineReviewIntent.getPoints(intent);
        CaptureMode continuous = LineReviewIntent.getMode(intent);
        double height = LineReviewIntent.getAntennaHeight(intent);
        String lineType = LineReviewIntent.getSelectedLineType(intent);
        // A missing or empty line type falls back to the generic label, so a stored line always
        // has a type.
        if (lineType == null || lineType.isEmpty()) {
            lineType = "Generic Line";
        }
        LineValue value = new LineValue(lineType, points);
        Provider provider;
        if (continuous == CaptureMode.CONTINUOUS) {
            ContinuousSettings continuousSettings = LineReviewIntent.getContinuousSettings(intent);
            // A continuous capture stores the antenna height only when it is positive: 1.8 is
            // kept, while 0 or -1 becomes null. A manual capture stores the raw height, even 0.
            Double antennaHeight = (height > 0) ? height : null;
            provider = new FieldContinuousProvider(continuousSettings, antennaHeight);
        } else {
            provider = new FieldManualProvider(height);
        }
        ((LineField2)formField).getBinding().setValueWithProvider(value, provider);
    }

    private void applyLineReviewResult(FormField formField, Intent intent) {
        if (!(formField instanceof LineField2)) {
            return;
        }
        LineField2 lineField = (LineField2) formField;
        LineFieldData data = (LineFieldData) lineField.getBinding().getFieldData();
        // A review can only edit a line that already has a value; otherwise the result is ignored.
        if (!data.hasValue()) {
            return;
        }
        LineValue existing = data.getValue();

        // An empty or missing line type in the result keeps the stored type, and null points keep
        // the stored points, so a review can change either one alone.
        String lineType = LineReviewIntent.getSelectedLineType(intent);
        if (lineType == null || lineType.isEmpty()) {
            lineType = existing.getLineType();
        }

        List points = LineReviewIntent.getPoints(intent);
        if (points == null) {
            points = existing.getPoints();
        }

        LineValue updated = new LineValue(lineType, points);
        // The existing provider is kept, so a reviewed line still records how it was first
        // captured.
        lineField.getBinding().setValueWithProvider(updated, data.getProvider());
    }

    private void applyMidSpanGuidedResult(FormField formField, Intent intent) {
        // The capture point ids become the whole value of a true-size override field, replacing
        // what it held.
        ArrayList<String> positions = MidSpanGuidedCaptureIntent.getCapturePoints(intent);
        if (formField instanceof TrueSizeOverrideField) {
            TrueSizeOverrideField truesizeField = (TrueSizeOverrideField) formField;
            truesizeField.getBinding().setValue(positions);
        }
    }

    private void applyGenericPhotoResult(FormField formField, Intent intent) {
        // The first capture point is the image key added to the field.
        String bundleKey = IntentUtils.getFirstCapturePoint(intent);
        if (formField instanceof ImageField2) {
            ImageField2 imageField = (ImageField2) formField;
            // The key is appended to the binding's own list, which is then passed back through
            // setValue so the binding records the change.
            List<String> images = (List<String>)((ImageFieldData)imageField.getBinding().getFieldData()).getValue();
            images.add(bundleKey);
            imageField.getBinding().setValue(images);
        }
    }

    private void appendTrueSizeValue(FormField formField, Intent intent) {
        // Same as applyGenericPhotoResult, but for true-size fields.
        String bundleKey = IntentUtils.getFirstCapturePoint(intent);
        if (formField instanceof TrueSizeField2) {
            TrueSizeField2 truesizeField = (TrueSizeField2) formField;
            List<String> images = (List<String>)((TrueSizeFieldData)truesizeField.getBinding().getFieldData()).getValue();
            images.add(bundleKey);
            truesizeField.getBinding().setValue(images);
        }
    }

    private void applyImageRemoval(FormField formField, Intent intent) {
        // An empty deletion list leaves the field untouched.
        List<String> deletedImages = CaptureGalleryIntent.getDeletedItems(intent.getExtras());
        if (!deletedImages.isEmpty()) {
            if (formField instanceof TrueSizeField2) {
                TrueSizeField2 truesizeField = (TrueSizeField2) formField;
                List<String> images = (List<String>)((TrueSizeFieldData)truesizeField.getBinding().getFieldData()).getValue();
                // removeAll drops every occurrence of each deleted key. The two class checks are
                // separate, so either field kind is handled.
                images.removeAll(deletedImages);
                truesizeField.getBinding().setValue(images);
            }
            if (formField instanceof ImageField2) {
                ImageField2 imageField = (ImageField2) formField;
                List<String> images = (List<String>)((ImageFieldData)imageField.getBinding().getFieldData()).getValue();
                images.removeAll(deletedImages);
                imageField.getBinding().setValue(images);
            }
        }
    }

    private void applyTrueSizeLocationResult(FormField formField, Intent intent) {
        // The location comes from the capture intent, and the first capture point is kept as the
        // provider's index.
        GSONGeographicLocation location = IntentUtils.getCaptureLocation(intent);
        String index = IntentUtils.getFirstCapturePoint(intent);
        if (formField instanceof LocationField2) {
            ((LocationField2)formField).getBinding().setValueWithProvider(location, new LocationTrueSizeProvider(index));
        }
    }

    private void applyPointToPointVectorResult(FormField formField, Intent intent) {
        // Builds a plain vector from the horizontal and vertical distance, bearing, distance and
        // pitch, without the placement that anchor vectors keep.
        GSONPointToPointMeasurement point2point = PointToPointIntent.getMeasurement(intent);
        ArrayList<String> positions = PointToPointIntent.getCapturePoints(intent);
        if (formField instanceof VectorField2) {
            ((VectorField2)formField).getBinding().setValueWithProvider(new VectorValue(point2point.getHorizontalDistance(), point2point.getVerticalDistance(), point2point.getBearing(), point2point.getDistance(), point2point.getPitch()), new PointToPointProvider(positions));
        }
    }

    @Override
    public void onYesNoChanged(String key, YesNoFieldData data) {
        // Yes/no and date changes are written straight away under the current instance id without
        // redrawing the form.
        saveFieldData(data);
    }

    @Override
    public void onDateFieldChanged(Annotation annotation, DateFieldData data) {
        saveFieldData(data);
    }

    @Override
    public void onSaved(DatePickerListener view, String key) {
        // The date picker's selected date is parsed into a calendar and sent to the listener
        // together with the picker.
        SaveResult result = SaveResult.of(view, DateUtils.parseCalendar(view.getSelectedDate()));
        presenter.onSaved(result);
    }

    @Override
    public void onFieldDataReady(Annotation annotation, BaseFieldData dataItem, String targetCollectionUuid) {
        // The hook runs right after the write event is posted, not when the write success event
        // arrives.
        saveFieldData(dataItem);
        onFieldDataSaved(annotation, targetCollectionUuid);
    }

    /**
     * Does nothing in this class; onFieldDataReady calls it after every save it posts.
     */
    public void onFieldDataSaved(Annotation annotation, String targetCollectionUuid) {

    }

    @Override
    public void saveChoiceField(String fieldId) {
        // Opens the chooser that fits the field's class; any other field class is ignored.
        FormField formField = formModel.findField(fieldId);
        if(formField instanceof NestedListField2) {
            saveNestedListField((NestedListField2)formField);
        } else if(formField instanceof SelectListField2) {
            saveSelectListField((SelectListField2)formField);
        } else if(formField instanceof AssetTypeField2) {
            saveAssetTypeField((AssetTypeField2)formField);
        }
    }

    @Override
    public void requestFieldByType(List folders, String folderId, BaseField.Type type) {
        // Only vector, height and number types reach the listener, each under its own annotation
        // type and listener method; other types are ignored.
        if (type == BaseField.Type.VECTOR) {
            Annotation annotation = new Annotation(Annotation.Type.VECTOR, folderId);
            presenter.onSubformAdded(folders, collectionUuid, folderId, annotation);
        } else if (type == BaseField.Type.HEIGHT) {
            Annotation annotation = new Annotation(Annotation.Type.HEIGHT, folderId);
            presenter.onEntriesChanged(folders, collectionUuid, folderId, annotation);
        } else if (type == BaseField.Type.NUMBER) {
            Annotation annotation = new Annotation(Annotation.Type.NUMBER, folderId);
            presenter.onSubformRemoved(folders, collectionUuid, folderId, annotation);
        }
    }

    @Override
    public void onAnchorChanged(List fileTree, AnchorVectorValue value, String fieldId, BaseField.Type type) {
        // Only anchor-type fields are forwarded; the annotation is keyed by the field id.
        if (type == BaseField.Type.ANCHOR) {
            Annotation annotation = new Annotation(Annotation.Type.ANCHOR, fieldId);
            presenter.onAnchorChanged(fileTree, value, collectionUuid, fieldId, annotation);
        }
    }

    @Override
    public void requestQrCode(String searchText) {
        // The annotation is marked with the manual provider type, and the QR_CODE code routes the
        // scan back to applyQrCodeResult.
        Annotation annotation = new Annotation(Annotation.Type.TEXT, searchText, ProviderField.Type.MANUAL);
        presenter.onValueSet(FieldKind.QR_CODE.code, collectionUuid, searchText, annotation);
    }

    @Override
    public void requestTrueSizeForLocation(String folderPath) {
        Annotation annotation = new Annotation(Annotation.Type.LOCATION, folderPath, ProviderField.Type.TRUESIZE);
        // The result returns under TRUE_SIZE_FOR_LOCATION and is stored by
        // applyTrueSizeLocationResult on a location field.
        presenter.onValidated(FieldKind.TRUE_SIZE_FOR_LOCATION.code, collectionUuid, folderPath, annotation, new DefaultLocationMode());
    }

    @Override
    public void requestPointToPointVector(String id) {
        Annotation annotation = new Annotation(Annotation.Type.VECTOR, id);
        // The result returns under POINT_TO_POINT_FOR_VECTOR and becomes a vector value with a
        // PointToPointProvider.
        presenter.onFieldBlur(FieldKind.POINT_TO_POINT_FOR_VECTOR.code, collectionUuid, id, annotation);
    }

    @Override
    public void requestSag(String targetCollectionUuid, String searchText) {
        Annotation annotation = new Annotation(Annotation.Type.NUMBER, targetCollectionUuid, ProviderField.Type.SAG);
        // The SAG code routes the result to applySagResult, which only fills number fields.
        presenter.onDateChanged(FieldKind.SAG.code, collectionUuid, targetCollectionUuid, annotation);
    }

    @Override
    public void requestBackBearing(String searchText, String path) {
        Annotation annotation = new Annotation(Annotation.Type.ORIENTATION, searchText, ProviderField.Type.BACKBEARING);
        // This and requestBackBearingNumber share the BACK_BEARING code and differ in the boolean
        // sent to the listener: true here for an orientation annotation, false there for a number
        // annotation.
        presenter.onRowInserted(FieldKind.BACK_BEARING.code, collectionUuid, searchText, path, true, annotation);

    }

    @Override
    public void requestBackBearingNumber(String uri, String searchText) {
        Annotation annotation = new Annotation(Annotation.Type.NUMBER, uri, ProviderField.Type.BACKBEARING);
        presenter.onRowInserted(FieldKind.BACK_BEARING.code, collectionUuid, uri, searchText, false, annotation);

    }

    @Override
    public void requestHeight(String searchText) {
        Annotation annotation = new Annotation(Annotation.Type.HEIGHT, searchText, ProviderField.Type.SPANHEIGHT);
        presenter.onFieldFocus(FieldKind.HEIGHT.code, collectionUuid, searchText, annotation);
    }

    @Override
    public void requestGpsLocation(String targetCollectionUuid) {
        // Among the request methods in this group, only this GPS request blocks list adds until
        // the result returns.
        awaitingActivityResult = true;
        Annotation annotation = new Annotation(Annotation.Type.LOCATION, targetCollectionUuid, ProviderField.Type.GPS);
        presenter.onFieldChanged(FieldKind.LOCATION.code, collectionUuid, targetCollectionUuid, annotation);
    }

    @Override
    public void requestGenericPhoto(String searchText) {
        Annotation annotation = new Annotation(Annotation.Type.IMAGE, searchText);
        presenter.onRowRemoved(FieldKind.GENERIC_PHOTO.code, collectionUuid, searchText, annotation);
    }

    @Override
    public void visitTextField(ImageField2 field) {
        // Starts a photo capture for the field under the GENERIC_PHOTO code, and
        // applyGenericPhotoResult appends the returned key.
        Annotation annotation = new Annotation(Annotation.Type.IMAGE, field.getName());
        presenter.onImageCaptureRequested(FieldKind.GENERIC_PHOTO.code, collectionUuid, field.getName(), annotation);
    }

    @Override
    public void requestDateField(String targetCollectionUuid) {
        new Annotation(Annotation.Type.DATE, targetCollectionUuid);
    }

    @Override
    public void requestAnchor(String fieldId, Boolean asLocation) {
        Annotation annotation = new Annotation(Annotation.Type.ANCHOR, fieldId);
        // True asks for an anchor location (ANCHOR_LOCATION code), false for an anchor vector
        // (ANCHOR_VECTOR code).
        if(asLocation)
            requestAnchorLocation(fieldId, annotation);
        else
            requestAnchorVector(fieldId, annotation);
    }

    @Override
    public void requestTrueSize(String searchText) {
        Annotation annotation = new Annotation(Annotation.Type.IKE_PHOTO, searchText);
        // Passes a null path, while requestTrueSizeIke passes the given path under the same
        // TRUE_SIZE code.
        presenter.onRowUpdated(FieldKind.TRUE_SIZE.code, collectionUuid, searchText, null, annotation);
    }

    public void requestAnchorVector(String fieldId, Annotation annotation) {
        // The ANCHOR_VECTOR code routes the capture back to applyAnchorVectorResult.
        presenter.onLabelChanged(FieldKind.ANCHOR_VECTOR.code, collectionUuid, fieldId, annotation);
    }

    public void requestAnchorLocation(String fieldId, Annotation annotation) {
        // The ANCHOR_LOCATION code routes the capture back to applyAnchorLocationResult.
        presenter.onFieldError(FieldKind.ANCHOR_LOCATION.code, collectionUuid, fieldId, annotation);
    }

    @Override
    public void requestTrueSizeIke(String fieldId, String path) {
        Annotation annotation = new Annotation(Annotation.Type.IKE_PHOTO, fieldId);
        presenter.onRowUpdated(FieldKind.TRUE_SIZE.code, collectionUuid, fieldId, path, annotation);
    }

    public void requestTrueSizeIkePhoto(String searchText) {
        Annotation annotation = new Annotation(Annotation.Type.IKE_PHOTO, searchText);
        // The true-size photo capture runs in the default capture mode, and appendTrueSizeValue
        // adds the returned key under the TRUE_SIZE code.
        presenter.onValidated(FieldKind.TRUE_SIZE.code, collectionUuid, searchText, annotation, new DefaultCaptureMode());
    }

    @Override
    public void visitNamedField(TrueSizeField2 field) {
        // Both true-size field kinds start the same capture. The override field kind only accepts
        // values through the MID_SPAN_GUIDED result, so a TRUE_SIZE result does not fill it.
        requestTrueSizeIkePhoto(field.getName());
    }

    @Override
    public void visitTypedField(TrueSizeOverrideField field) {
        requestTrueSizeIkePhoto(field.getName());
    }

    @Override
    public void requestMidSpanGuided(String path) {
        Annotation annotation = new Annotation(Annotation.Type.MID_SPAN, path);
        presenter.onFieldReset(FieldKind.MID_SPAN_GUIDED.code, collectionUuid, path, annotation);
    }


    @Override
    public void requestLineContinuous(String searchText) {
        // Blocks list adds until the capture returns. Its result comes back under the LINE code
        // and is stored by applyLineResult with a continuous provider.
        awaitingActivityResult = true;
        Annotation annotation = new Annotation(Annotation.Type.LINE, searchText, ProviderField.Type.FIELD_CONTINUOUS);
        // The copy of the field's current points, or null when the field has none, is passed so
        // the capture screen can start from them.
        ArrayList<String> pointIds = getFieldPointsCopy(searchText);
        presenter.onMultiValueChanged(FieldKind.LINE.code, searchText, CaptureMode.CONTINUOUS, pointIds, annotation);
    }

    @Override
    public void requestLineManual(String searchText) {
        awaitingActivityResult = true;
        Annotation annotation = new Annotation(Annotation.Type.LINE, searchText, ProviderField.Type.FIELD_MANUAL);
        ArrayList<String> pointIds = getFieldPointsCopy(searchText);
        // Same as requestLineContinuous, except for the manual mode and provider type.
        presenter.onMultiValueChanged(FieldKind.LINE.code, searchText, CaptureMode.MANUAL, pointIds, annotation);
    }

    @Override
    public LinePointsSnapshot createCollectionSnapshot() {
        // Built from the collection and job collections of the last successful load; before any
        // load both are null.
        return new LinePointsSnapshot(collection, jobCollections);
    }

    @Override
    public Set getCorruptCaptureIds() {
        return corruptCaptureIds;
    }

    @Override
    public void showView(View linked) {
        // The response comes back as FeatureHighlightSuccessResponse, which shows the duplication
        // hint on this view the first time.
        postEvent(new FeatureHighlightRequest("pref_first_time_with_subform_duplication", linked));
    }

    @Override
    public void showField(String fieldId, ListFieldCallback listener) {
        // Registers the callback that the mutation success handler and selectListItem notify for
        // this field.
        listenersByFieldId.put(fieldId, listener);
    }

    @Override
    public void selectListItem(String fieldId, int position) {
        // Fields without a registered callback ignore the selection.
        ListFieldCallback listener = (ListFieldCallback) listenersByFieldId.get(fieldId);
        if (listener != null) {
            listener.onIntChanged(fieldId, position);
        }
    }

    @Override
    public void saveCollectionSummaryAndReset() {
        if (collection != null) {
            // Only the root level writes the summary and resets expand state; subform levels and
            // calls made before a load do nothing.
            if (isRootForm()) {
                postEvent(new WriteCollectionSummaryDataToDiskEvent(collectionUuid, form));
                // Clear in-memory subform state
                expandedSubformIds.clear();
                subformsExpandedKeys.clear();
                restoredInstanceIds.clear();
            }

        }
    }

    void restoreExpandedSubforms() {
        if (preferences == null || form == null) {
            return;
        }
        // The preference is off by default, and then nothing is expanded.
        if (preferences.getBoolean("pref_subform_expanded_key", false) == false) {
            return;
        }
        // Only top-level subforms are expanded here; nested ones keep their state.
        expandSubforms(form.getFields(), false);
    }

    void restoreExpandedInstance() {
        if (preferences == null || form == null) {
            return;
        }
        // Runs once per subform instance, so a user's later collapse survives reloads of the same
        // instance.
        if (subformInstanceId == null || restoredInstanceIds.contains(subformInstanceId)) {
            return;
        }
        if (preferences.getBoolean("pref_subform_expanded_key", false)) {
            // Expands the whole form tree, nested levels included, under this instance's storage
            // keys. The instance is marked as restored even when the preference is off.
            expandSubforms(form.getFields(), true);
        }
        restoredInstanceIds.add(subformInstanceId);
    }

    /**
     * Update the model as needed for a collection dataItem update.
     */
    void onCollectionLoaded(String collectionUuid) {
        new Annotation(Annotation.Type.COLLECTION, collectionUuid);

        // Build the visitor
        formModel = buildFormVisitor();

        // Initialize expand state from SharedPreferences on first load
        if (expandedSubformIds.isEmpty()) {
            // An empty set at the root means nothing was restored yet. A non-empty set at a
            // subform level applies the instance preference. An empty set at a subform level, or a
            // non-empty set at the root, restores nothing.
            if (isRootForm()) {
                restoreExpandedSubforms();
            }
        } else if (!isRootForm()) {
            restoreExpandedInstance();
        }

        // Sent on every load; the response refreshes the view only the first time the auto-save
        // feature is shown.
        postEvent(new FeatureHighlightRequest("pref_first_time_with_auto_save"));
    }

    public CompositeForm buildFormVisitor() {

        // Build the visitor
        Department department = localStorage.getDepartment();
        // The flag is true only on ORCA devices whose department has the analyze feature group
        // token; with no department both flags are false.
        boolean Analyze = appSettings.getModel() == DeviceModel.ORCA
                && department != null
                && department.hasFeatureGroupIkeAnalyzeToken();

        boolean hasAssetType = department != null
                && department.hasFeatureAssetTypeToken();

        CompositeFormBuilder formBuilder = new CompositeFormBuilder(form, Analyze, hasAssetType);
        // The builder visits every field of the current form and assembles the page model that
        // build returns.
        this.form.visit(formBuilder);
        return formBuilder.build();
    }

    void refreshField(String path) {
        if (isRootForm()) {
            // The root level pushes the whole model together with the collection's field data to
            // the listener.
            presenter.onOptionsChanged(this.formModel, collection.getFields());
        } else {
            // A subform level labels its page through this presenter with the current instance id;
            // path must name a page in the model.
            formModel.getPage(path).setFieldLabel(this, resolveInstanceId());
        }
    }

    String toStorageKey(String subformId) {
        if (isRootForm()) {
            return subformId;
        }
        // For example, instance "a1" and subform "s2" give the key "a1:s2", while the root keeps
        // "s2" as it is.
        return subformInstanceId + ":" + subformId;
    }

    private List getRootFields() {
        if (isRootForm()) {
            return this.form.getFields();
        }
        // Subform levels work only on the fields of their own subform; an id that is not found
        // gives an empty list, and the expand or collapse then does nothing.
        return findSubformFields(this.form.getFields(), subformFieldId);
    }

    private List findSubformFields(List fields, String targetId) {
        // Depth-first search that first checks whether the field itself is the target, then looks
        // inside it.
        for (Iterator iter = fields.iterator(); iter.hasNext();) {
            BaseField field = (BaseField)iter.next();
            if (field.getId().equals(targetId) && isExpandableSubform(field)) {
                return ((Subform) field).getFields();
            }
            if (isExpandableSubform(field)) {
                List nested = findSubformFields(((Subform) field).getFields(), targetId);
                // An empty nested result counts as not found, so the search goes on with the next
                // sibling; a matching subform with no fields still returns its empty list through
                // the first check.
                if (nested != null && !nested.isEmpty()) {
                    return nested;
                }
            }
        }
        return new ArrayList();
    }

    @Override
    public boolean areSubformsExpanded() {
        // Uses the same level key as expandAllSubforms and collapseAllSubforms.
        return subformsExpandedKeys.contains(isRootForm() ? "root" : subformInstanceId);
    }

    @Override
    public void expandAllSubforms(boolean includeNested) {
        List fields = getRootFields();
        // Expands the subforms of this level, records the level's toggle, then redraws so the view
        // shows the new state.
        expandSubforms(fields, includeNested);
        subformsExpandedKeys.add(isRootForm() ? "root" : subformInstanceId);
        refreshField(subformFieldId);
    }

    @Override
    public void collapseAllSubforms(boolean includeNested) {
        List fields = getRootFields();
        // Mirrors expandAllSubforms: collapses the subforms, clears the level's toggle and
        // redraws.
        collapseSubforms(fields, includeNested);
        subformsExpandedKeys.remove(isRootForm() ? "root" : subformInstanceId);
        refreshField(subformFieldId);
    }

    /**
     * Goes into nested subforms only when includeNested is set; each key goes through
     * expandSubform, and so through toStorageKey.
     */
    void expandSubforms(List fields, boolean includeNested) {
        for (BaseField field : (List<BaseField>) fields) {
            if (isExpandableSubform(field)) {
                expandSubform(field.getId());
                if (includeNested) {
                    expandSubforms(((Subform) field).getFields(), true);
                }
            }
        }
    }

    private boolean isExpandableSubform(BaseField field) {
        // A Form also counts as a Subform, so the extra test keeps the top-level form out of
        // expand state and out of the subform search.
        return field instanceof Subform && !(field instanceof Form);
    }

    private void collapseSubforms(List fields, boolean includeNested) {
        for (BaseField field : (List<BaseField>) fields) {
            if (isExpandableSubform(field)) {
                // Each key is removed through collapseSubform, so the same storage key mapping
                // applies as when expanding.
                collapseSubform(field.getId());
                if (includeNested) {
                    collapseSubforms(((Subform) field).getFields(), true);
                }
            }
        }
    }

    private void openFormFieldInstance(CompositeForm ffp, String instanceId) {
        // The listener gets everything it needs to open the instance as its own level: job, form,
        // collection, instance id, subform field name and form name.
        presenter.onFormSubmitted(jobId, formId, collectionUuid, instanceId, ffp.getName(), form.getName());
    }

    /**
     * Every write and mutation event needs this id, so those calls fail before the first load at
     * the root level.
     */
    String resolveInstanceId() {
        if (subformInstanceId != null) {
            // Subforms have a non-null instanceId.
            return subformInstanceId;
        } else if (collection != null) {
            return collection.getInstanceId();
        } else {
            // Only reached at the root level before any collection has loaded.
            throw new IllegalStateException("Tried to get the instanceId of a not yet loaded collection");
        }
    }

    private void saveFieldData(BaseFieldData data) {
        // Writes are addressed by collection uuid and instance id, so the same field id in
        // different subform instances is stored separately.
        postEvent(new WriteFieldDataToDiskEvent(collectionUuid, data, resolveInstanceId()));
    }

    private void saveNestedListField(NestedListField2 field) {
        Annotation annotation = new Annotation(Annotation.Type.NESTED_LIST, field.getName());
        // The nested-list chooser gets the field's options, the NESTED_LIST return code and the
        // lists chosen before for this field.
        presenter.onNestedListChosen(
                field.getOptions(),
                FieldKind.NESTED_LIST.code,
                field.getName(),
                collectionHistory.getLists().getList(field.getName()),
                annotation
        );
    }

    private void saveAssetTypeField(AssetTypeField2 field) {
        Annotation annotation = new Annotation(Annotation.Type.ASSET_TYPE, field.getName());
        // The asset-type chooser gets the string history recorded by applyAssetTypeResult for this
        // field.
        presenter.onAssetTypeChosen(
                field.getOptions(),
                FieldKind.ASSET_TYPE.code,
                field.getName(),
                collectionHistory.getStrings().getStrings(field.getName()),
                annotation
        );
    }

    private void saveSelectListField(SelectListField2 field) {
        Annotation annotation = new Annotation(Annotation.Type.SELECT_LIST, field.getName());
        // The select-list chooser gets the string history recorded by applySelectListResult for
        // this field.
        presenter.onSelectListChosen(
                field.getOptions(),
                FieldKind.SELECT_LIST.code,
                field.getName(),
                this.collectionHistory.getStrings().getStrings(field.getName()),
                annotation
        );
    }

    private void deleteFieldData(BaseFieldData data) {
        // Only the field id and instance id are sent, so the disk layer removes the data by id.
        postEvent(new DeleteFieldDataFromDiskEvent(collectionUuid, data.getId(), resolveInstanceId()));
    }

    private ArrayList getFieldPointsCopy(String fieldId) {
        FormField field = formModel.findField(fieldId);
        // Returns null when the field is not a line or has no points, and callers pass that null
        // on.
        if (!(field instanceof LineField2)) {
            return null;
        }
        List<String> existing = ((LineField2) field).getPoints();
        if (existing == null) {
            return null;
        }
        // The copy keeps the capture screen from changing the field's own point list.
        return new ArrayList(existing);
    }

    @Override
    public void editLineField(String fieldId) {
        FormField formField = formModel.findField(fieldId);
        // Does nothing for a field that is not a line or a line with no value yet.
        if (formField instanceof LineField2) {
            LineField2 lineField = (LineField2) formField;
            LineFieldData data = (LineFieldData) lineField.getBinding().getFieldData();
            if (data.hasValue()) {
                LineValue value = data.getValue();
                Provider provider = data.getProvider();

                // Any provider other than the continuous one, including the office provider,
                // reopens the line in manual mode.
                CaptureMode mode = (provider instanceof FieldContinuousProvider)
                        ? CaptureMode.CONTINUOUS
                        : CaptureMode.MANUAL;

                // The antenna height defaults to 0.0; a continuous provider whose stored height is
                // null also gives 0.0.
                double antennaHeight = 0.0;
                if (provider instanceof FieldManualProvider) {
                    antennaHeight = ((FieldManualProvider) provider).getAntennaHeight();
                } else if (provider instanceof FieldContinuousProvider) {
                    Double h = ((FieldContinuousProvider) provider).getAntennaHeight();
                    if (h != null) {
                        antennaHeight = h;
                    }
                }

                ContinuousSettings continuousSettings = null;
                if (provider instanceof FieldContinuousProvider) {
                    continuousSettings = ((FieldContinuousProvider) provider).getContinuousSettings();
                }

                // Current points come from the stored value, and saved points come from the field
                // itself and may be null, so the review screen receives both sets.
                ArrayList<String> currentPoints = (value.getPoints() != null)
                        ? new ArrayList(value.getPoints())
                        : new ArrayList<>();
                ArrayList<String> savedPoints = getFieldPointsCopy(fieldId);

                // Blocks list adds until the review returns. It comes back under LINE_REVIEW, or
                // with the re-measure or office result codes handled in onActivityResult.
                awaitingActivityResult = true;
                Annotation annotation = new Annotation(Annotation.Type.LINE, fieldId,
                        (provider instanceof FieldContinuousProvider) ? ProviderField.Type.FIELD_CONTINUOUS : ProviderField.Type.FIELD_MANUAL);
                presenter.onContinuousSettingsChanged(FieldKind.LINE_REVIEW.code, fieldId, mode,
                        antennaHeight, continuousSettings, currentPoints, savedPoints,
                        value.getLineType(), annotation);
            }
        }
    }

}
