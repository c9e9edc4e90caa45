/*
 * Two-way contract for the form screen. FormPresenter, built on FieldContract, receives the
 * screen's events: field clicks and focus, value edits through a ValueEditor, list, target and key
 * selections, date, location and activity results, plus save, close and the dirty and read-only
 * checks. FormViewListener, built on CommonView, is what the presenter calls back: it opens the
 * editors and capture screens for each value type, shows page, section and subform lists, editors
 * and errors, and reports load and save. Most open methods share one shape: a request code, the
 * target and value names, and the Annotation callback.
 */
package app.presenter;

import android.content.Intent;
import android.view.View;

import app.annotation.Annotation;
import app.capture.CaptureModeListener;
import app.linepoints.LinePoints;
import app.result.SaveResult;
import app.ui.binding.DatePickerListener;
import app.ui.binding.ValueEditor;
import app.ui.misc.CaptureMode;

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

public interface FormPresenter extends FieldContract {

    boolean isReadOnly();

    boolean isDirty();
    void setCallback(Annotation callback);
    void onClose();
    LinePoints getLinePoints();
    void onKeySelected(String fieldname,String key);
    /**
     * Carries the Annotation callback along with the changed data; onDateFieldChanged below does
     * the same for date data.
     */
    void onFieldDataChanged(Annotation callback, BaseFieldData fieldData, String Name);
    void setEditing(boolean flag);
    /**
     * One of four events with the same ValueEditor, name and value arguments; submitted, confirmed
     * and cancelled follow below.
     */
    void onValueEdited(ValueEditor editor, String name, String value);

    int getFieldCount();

    void onCaptureRequested(String name);
    void onFieldHelpRequested(String fieldName);
    void onRefresh();
    void onMeasurementRequested(String name);

    /**
     * The flag is a boxed Boolean, so callers can pass null as well as true or false.
     */
    void setFieldVisible(String fieldName, Boolean isVisible);

    void onFieldReset(String fieldName);

    void onYesNoChanged(String fieldname,YesNoFieldData f);

    void onFieldDataSaved(BaseFieldData fieldData);

    void save(boolean isUpdate);

    void onFieldPositionSelected(String fieldName, int position);

    void onMeasurementFieldSelected(String fieldName, String displayName, boolean isMetric,List myOnChangeRules);

    void onFieldDeleted( final String fieldName);

    void onFieldDuplicated(String fieldName);

    void onFieldCleared(String fieldName);

    void onFieldRemoved(String fieldName);

    void onFieldIndexSelected(String fieldId, int i);

    void onValueSubmitted( final ValueEditor editor, String name, String value);

    /**
     * Carries only the number, with no field or target name, unlike the other entry events.
     */
    void onNumberEntered(int integer);

    void onValueConfirmed(final ValueEditor editor, String name, String value);

    boolean isFieldEditable(String name);

    void onValueCancelled(final ValueEditor editor, String name, String value);

    /**
     * Takes the standard Android activity result triple of request code, result code and Intent.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void onNameEntered(String name);

    void onNameValueChanged(String name, String value);

    void showDatePicker(DatePickerListener listener, String fieldName);

    void onFieldClicked(String fieldName);
    void onFieldOpened(String fieldname);

    /**
     * A raw Set, so its element type is not checked at compile time.
     */
    Set getChangedFields();

    void onFieldLongClicked(String fieldName);

    void onLocationResult(GSONLocationResult loc, String key);

    void onFieldFocused(String fieldname);

    void onNameSelected(String name);

    /**
     * Target-level counterpart of onKeySelected, keyed by target name instead of field name; long
     * click, position selection, selection and clearing come in the same field and target forms.
     */
    void onTargetKeySelected(String targetName, String key);

    void onTargetLongClicked(String targetName);
    void onTargetPositionSelected(String targetName, int position);
    void showListOptions(List options, String valueName, BaseField.Type listItemType);

    /**
     * Same arguments as showListOptions plus the AnchorVectorValue the options belong to.
     */
    void showAnchorOptions(List options, AnchorVectorValue anchor, String valueName, BaseField.Type listItemType);

    void onTargetSelected(String targetName);

    void onTargetCleared(String targetName);

    void onTextChanged(String targetName, String value);

    void onDateFieldChanged(Annotation callback, DateFieldData dateFieldData);



    public interface FormViewListener extends CommonView {

        void openSignatureCapture(int requestCode, String targetName, String valueName, Annotation callback);
        void openTextEditor(int requestCode, String targetName, String valueName, Annotation callback);
        void openBarcodeScanner(int requestCode, String targetName, String valueName, Annotation callback);

        void openHeightCapture(int requestCode, String targetName, String valueName, Annotation callback);

        /**
         * Adds the field name and a flag for editing a project field to the shared open shape; the
         * linked-field variant below has the name but no flag.
         */
        void openFieldEditor(int requestCode, String targetName, String valueName, String fieldName, boolean editingProjectField, Annotation callback);

        void openLinkedFieldEditor(int requestCode, String targetName, String valueName, String fieldName, Annotation callback);

        void openPhotoCapture(int requestCode, String targetName, String valueName, Annotation callback);

        void openSketchEditor(int requestCode, String targetName, String valueName, Annotation callback);

        void openNoteEditor(int requestCode, String targetName, String valueName, Annotation callback);

        void openNumberEditor(int requestCode, String targetName, String valueName, Annotation callback);

        void openDistanceCapture(int requestCode, String targetName, String valueName, Annotation callback);

        void openLocationCapture(int requestCode, String targetName, String valueName, Annotation callback);

        /**
         * Takes a CaptureMode and a label list in place of a value name.
         */
        void openCaptureMode(int requestCode, String targetName, CaptureMode captureMode, ArrayList labels, Annotation callback);

        /**
         * showPageList, showSubformList and showSectionList all take the sections, the current
         * section and page names, and the callback.
         */
        void showPageList(List sections, String currentSectionName, String currentPagename, Annotation callback);
        void showSubformList(List sections, String currentSectionName, String currentPagename, Annotation callback);
        void showTextEditor( final ValueEditor editor, String fieldName, String data);
        void closeForm();

        void openSelectList(SelectListFieldOptions options, int requestCode, String name, ArrayList<String> aString, Annotation callback);

        /**
         * Carries the options, label list, name and callback that AssetTypePresenter takes in its
         * constructor, plus a request code.
         */
        void openAssetTypeSelector(AssetTypeFieldOptions options, int requestCode, String name, ArrayList<String> aString, Annotation callback);

        void openNestedList(NestedListFieldOptions options, int requestCode, String name, PathNode current, Annotation callback);

        void openTableRow(String tableFieldName, int position);

        /**
         * Takes the exception itself, like showLoadError below and unlike the argument-free
         * showSaveError in CommonLoadView.
         */
        void showSaveError(Exception e);

        void openAnchorCapture(List sections,AnchorVectorValue anchor, String currentSectionName, String currentPagename, Annotation callback);
        /**
         * Adds a units string and a CaptureModeListener to the request code, name and callback.
         */
        void openMeasurementCapture(int requestCode, String name, String units, Annotation callback, final CaptureModeListener listener);

        void showLocationResult(GSONLocationResult loc,String name, Annotation callback);
        /**
         * The widest open method: besides the shared arguments it takes a capture mode, a
         * distance, continuous settings, two string lists and a center field name.
         */
        void openContinuousCapture(int requestCode, String targetName, CaptureMode captureMode, double distance, ContinuousSettings settings, ArrayList<String> aString, ArrayList<String> files, String centerField, Annotation callback);

        void openTable(String tableFieldName);

        void showPageNavigator(FormPage currentpage, List sections);
        void showFirstTimeSubformDuplication(View tipAnchor);

        void showSectionList(List sections, String currentSectionName, String currentPagename, Annotation callback);

        void onSaved(SaveResult saveResult);


        void showLoadError(Exception e);

        void openUnitSelector(int requestCode, String method, String dirty_name, List options, boolean isMetric);

        /**
         * showValueEditor, showNumberEditor and showDecimalEditor take the same editor, name and
         * value arguments.
         */
        void showValueEditor(final ValueEditor editor, String name, String value) ;
        void showNumberEditor(final ValueEditor editor, String name, String value);
        void showDecimalEditor(final ValueEditor editor, String name, String value);

        void showMeasurementLink(String fieldId, String fieldText, String fieldTextLabel, String measurementId, String measurementText, String measurementTextLabel);

        void onFormLoaded();

        void reloadForm();
    }
}
