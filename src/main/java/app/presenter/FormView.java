/*
 * Declares the calls made into the form presenter and, in FormViewListener, the calls that
 * presenter makes back into the form screen. FormView extends FieldContract, so a
 * SelectableAdapter given a FormView as its listener passes swiped rows to it through showValue.
 * Most FormViewListener callbacks begin with the same request code, collection uuid, field name
 * and Annotation, so the screen can tell which field of which collection a change belongs to. Raw
 * List and Set types leave their element types to the implementation.
 */
package app.presenter;

import android.content.Intent;
import android.view.View;

import app.annotation.Annotation;
import app.linepoints.LinePointsSnapshot;
import app.result.SaveResult;
import app.ui.binding.DatePickerListener;
import app.ui.binding.ValueEditor;
import app.ui.misc.CaptureMode;

import capture.CaptureModeListener;

import com.norvatra.dragon.form.FormPage;
import com.norvatra.dragon.form.PathNode;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorVectorValue;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The form screen's presenter as the rows and the screen call it; the nested FormViewListener is the
 * screen it drives (capture screens, pickers, editors, dialogs).
 */
public interface FormView extends FieldContract {

    /**
     * Takes a position as well as the id, so one instance among several of the same field can be
     * named.
     */
    void deleteFormFieldInstance(String id, int position);
    void openSubform(String fieldId);
    void setScrollY(int y);
    int getScrollY();
    boolean isRootLevel();
    void setSelectedField(String id, int position);
    void setSourceCollectionUuid(String sourceCollectionUuid);
    /**
     * These three subform calls are keyed by subform id; areSubformsExpanded, expandAllSubforms
     * and collapseAllSubforms act on all of them, with includeNested choosing whether nested
     * levels follow.
     */
    void collapseSubform(String subformId);
    void expandSubform(String subformId);
    boolean isSubformExpanded(String subformId);
    void reloadClonedForm();
    void requestImageGallery(String fieldId, String elementId, boolean signFlag, List values);
    /**
     * Each of these four field events takes the ValueEditor that raised it along with a key, so
     * the presenter can write a result back to that editor.
     */
    void onCheckFieldEvent(ValueEditor editor, String key, String value);
    void onTextFieldEvent(ValueEditor editor, String key, String path);
    void onRadioFieldEvent(ValueEditor editor, String key, String path);
    void onSignatureFieldEvent(ValueEditor editor, String key, String path);
    void onLocationCaptured(GSONLocationResult location, String fieldId);
    void onDeleteFieldData(BaseFieldData baseFieldData);
    void onFieldStateChanged(Annotation annotation);
    /**
     * Returns a boolean, unlike the other event methods, so the caller learns something back from
     * the presenter.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent intent);
    void onYesNoChanged(String key, YesNoFieldData data);
    void onDateFieldChanged(Annotation annotation, DateFieldData data);
    /**
     * Pairs with FormViewListener.onSaved(SaveResult): a SaveResult carries a DatePickerListener
     * row and the Calendar the picker opens on.
     */
    void onSaved(DatePickerListener view, String key);
    void onFieldDataReady(Annotation annotation, BaseFieldData dataItem, String targetCollectionUuid);
    void saveChoiceField(String fieldId);
    void requestFieldByType(List folders, String folderId, BaseField.Type type);
    void onAnchorChanged(List fileTree, AnchorVectorValue value, String fieldId, BaseField.Type type);
    void requestQrCode(String searchText);
    void requestTrueSizeForLocation(String folderPath);
    void requestPointToPointVector(String id);
    void requestSag(String targetCollectionUuid, String searchText);
    void requestBackBearing(String searchText, String path);
    void requestBackBearingNumber(String uri, String searchText);
    void requestHeight(String searchText);
    void requestGpsLocation(String targetCollectionUuid);
    void requestGenericPhoto(String searchText);
    void requestDateField(String targetCollectionUuid);
    /**
     * asLocation is a boxed Boolean, so null is a third value besides true and false, and unboxing
     * it directly would throw.
     */
    void requestAnchor(String fieldId, Boolean asLocation);
    void requestTrueSize(String searchText);
    void requestTrueSizeIke(String fieldId, String path);
    void requestMidSpanGuided(String path);
    void requestLineContinuous(String searchText);
    void requestLineManual(String searchText);
    /**
     * The returned snapshot holds the collection being edited together with the other collections
     * of its job.
     */
    LinePointsSnapshot createCollectionSnapshot();
    Set getCorruptCaptureIds();
    void selectListItem(String fieldId, int position);
    void saveCollectionSummaryAndReset();
    boolean areSubformsExpanded();
    void expandAllSubforms(boolean includeNested);
    void collapseAllSubforms(boolean includeNested);
    void editLineField(String fieldId);

    /**
     * The form screen. Each open call carries a request code (FieldKind) that comes back to the
     * presenter through onActivityResult.
     */
    interface FormViewListener extends CommonView {
        void onFieldChanged(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onFieldCleared(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onFieldFocus(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onFieldBlur(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onListUpdated(int requestCode, String fieldName, String elementId, List values, boolean flag);
        void onTitle(String title);
        void onPhotoAdded(ValueEditor editor, String fieldName, String title);
        /**
         * The only callback that also takes a CaptureModeListener, so the screen can report a
         * capture-mode choice back.
         */
        void onValidated(int requestCode, String collectionUuid, String fieldName, Annotation annotation, CaptureModeListener captureModeListener);
        void onLabelChanged(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onPhotoRemoved(ValueEditor editor, String fieldName, String title);
        void onOptionsChanged(FormPage formPage, List fields);
        void onLocationSelected(GSONLocationResult result, String fieldName, Annotation annotation);
        void onValueSet(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onRowInserted(int requestCode, String collectionUuid, String fieldName, String path, boolean flag, Annotation annotation);
        void onRowUpdated(int requestCode, String collectionUuid, String fieldName, String path, Annotation annotation);
        void onCreate();
        void onAttachmentAdded(ValueEditor editor, String fieldName, String title);
        void onRowRemoved(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        /**
         * Load and save failures arrive as the Exception itself, and the screen decides what to
         * show.
         */
        void onLoadFailed(Exception exception);
        /**
         * Asset-type and select-list choices carry the previous selection as an ArrayList;
         * onNestedListChosen instead takes a single PathNode, one path in a tree.
         */
        void onAssetTypeChosen(AssetTypeFieldOptions options, int requestCode, String fieldName, ArrayList lastSelected, Annotation annotation);
        void onSelectListChosen(SelectListFieldOptions options, int requestCode, String fieldName, ArrayList lastSelected, Annotation annotation);
        void onDateChanged(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onIndexChanged(String fieldName, int position);
        void onEntriesChanged(List values, String collectionUuid, String fieldName, Annotation annotation);
        void onSaveFailed(Exception exception);
        void onSaved(SaveResult saveResult);
        /**
         * Carries the full continuous-capture setup: CaptureMode, distance, ContinuousSettings,
         * point ids, files and a centre field. onMultiValueChanged sends only the mode and point
         * ids.
         */
        void onContinuousSettingsChanged(int requestCode, String fieldName, CaptureMode captureMode, double distance, ContinuousSettings settings, ArrayList pointIds, ArrayList files, String centerField, Annotation annotation);
        void onSubformAdded(List values, String collectionUuid, String fieldName, Annotation annotation);
        void onAnchorChanged(List values, AnchorVectorValue anchor, String collectionUuid, String fieldName, Annotation annotation);
        void onSubformRemoved(List values, String collectionUuid, String fieldName, Annotation annotation);
        void onRefresh();
        void onAttachmentRemoved(ValueEditor editor, String fieldName, String title);
        void showFirstTimeSubformDuplication(View view);
        /**
         * Six strings with no type to tell them apart, so their order is fixed by the caller.
         */
        void onFormSubmitted(String s, String s2, String s3, String s4, String s5, String s6);
        void onFieldReset(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onNestedListChosen(NestedListFieldOptions options, int requestCode, String fieldName, PathNode lastSelected, Annotation annotation);
        void onDismiss();
        void onFieldError(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onMultiValueChanged(int requestCode, String fieldName, CaptureMode captureMode, ArrayList pointIds, Annotation annotation);
        void onImageCaptureRequested(int requestCode, String collectionUuid, String fieldName, Annotation annotation);
        void onInstanceNotFound(String instanceId);
    }
}
