/*
 * Holds one filled-in record of a form: its field data, its captures, and the job, form and
 * revision ids, along with timestamps. Fields marked @Expose travel as JSON. The rest (title,
 * location, status, site type, map colour, asset symbol, validity) are local values. The check*
 * methods derive these local values from a Form definition by reading the current field data
 * through getField. Because of that, they must be rerun after the fields change to stay current.
 * Lookups walk the top-level field data list in order, while the finders over the definition also
 * descend into subforms.
 */
package com.norvatra.dragon.network;

import app.dragon.helpers.IdGenerator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.AssetTypeFieldData;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fields.AssetTypeField;
import com.norvatra.dragon.network.fields.AssetTypeOption;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.fields.NestedListField;
import com.norvatra.dragon.network.fields.NestedListFieldOption;
import com.norvatra.dragon.network.fields.SelectListField;
import com.norvatra.dragon.network.fields.SelectListFieldOption;
import com.norvatra.dragon.network.fields.Subform;
import com.norvatra.dragon.network.parser.IdDeserializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Collection {

    /**
     * String.split treats this as a regex, but it contains no special characters, so it splits on
     * the literal " > ".
     */
    private static final String NESTED_LIST_LOOKUP_DELIMITER = " > ";
    /**
     * Name of the definition field that checkSiteType looks up through findFieldFromName.
     */
    private static final String SITE_TYPE = "Site Type";

    // Determined from the selected asset type
    private String assetSymbolColor;
    @Expose
    @SerializedName("captures")
    private List<Capture> captures;
    @Expose
    @SerializedName("collectedAt")
    private Date collectedAt;
    private boolean copy;
    private double latitude;
    private double longitude;
    @Expose
    @SerializedName("job")
    private Id job;
    /**
     * Set only by checkAssetType, from the icon of the matching asset type option.
     */
    private String assetSymbolId;
    private String mapColor; // Not Sent
    private String status; // Not Sent
    private String siteType; // Not Sent
    @Expose
    @SerializedName("instanceId")
    private String instanceId;
    /**
     * Read from JSON but never written, because serialize = false.
     */
    @Expose(serialize = false)
    @SerializedName("updatedAt")
    private Date updatedAt;
    private Date uploadedAt;
    @Expose
    @SerializedName("fields")
    private ArrayList<BaseFieldData> fields;
    @Expose
    @SerializedName("form")
    private Id form;
    /**
     * Overwritten by each call to checkValidity, so it reflects the fields as they were at the
     * last check.
     */
    private boolean valid;
    @Expose
    @SerializedName("revision")
    private Id revision;
    private String title; // Not sent
    /**
     * Read from the "assigned" key through IdDeserializer; there is no setter, so only
     * deserialization fills it.
     */
    @Expose
    @SerializedName("assigned")
    @JsonAdapter(IdDeserializer.class)
    private String assignee;
    @Expose
    @SerializedName("id")
    private String webId;
    @Expose
    @SerializedName("uuid")
    private String uuid;

    /**
     * job and form get a single-value Id. revision gets the same string twice, which matches
     * setRevision.
     */
    public Collection(String uuid, String webId, String instanceId, String title, String jobId, String formId,
                      String revisionId, double latitude, double longitude, ArrayList<BaseFieldData> fieldData,
                      List<Capture> captures, Date collected, Date lastUpdated, Date uploadedAt, boolean copy,
                      boolean valid, String status, String siteType) {
        this.uuid = uuid;
        this.webId = webId;
        this.title = title;
        this.instanceId = instanceId;
        this.job = new Id(jobId);
        this.form = new Id(formId);
        this.revision = new Id(revisionId, revisionId);
        this.latitude = latitude;
        this.longitude = longitude;
        this.fields = fieldData;
        this.captures = captures;
        this.collectedAt = collected;
        this.updatedAt = lastUpdated;
        this.uploadedAt = uploadedAt;
        this.copy = copy;
        this.valid = valid;
        this.status = status;
        this.siteType = siteType;
    }

    public Collection(String uuid, String jobId, String formId, boolean copy, boolean valid) {
        // Starts a new local record: a generated instance id, an empty field list, no captures and
        // a null revision. collectedAt and updatedAt are two separate Date objects taken at
        // construction.
        this(uuid,                                  // uuid
             null,                                   // web id
             IdGenerator.generate(),                 // instance id
             null,                                   // title
             jobId,                                  // job id
             formId,                                 // form id
             null,                                   // revision id
             0.0,                                    // latitude / longitude
             0.0,
             new ArrayList<>(),     // fields to empty data
             null,                   // captures
             new Date(), new Date(),
             null,                                 // uploaded at
             copy,
             valid,
             null,                                   // status
             null); // site type
    }

    /**
     * Fails on any required field without a value; the true size check below runs only when the
     * definition reports a required true size capture.
     */
    private boolean checkRequiredFields(Form definition) {

        // A required field fails the check both when there is no data entry with its id and when
        // the entry reports no value.
        for (BaseField fieldDefinition : definition.getFields()) {
            if (fieldDefinition.isRequired()) {
                BaseFieldData data = getField(fieldDefinition.getId());
                if (data == null || !data.hasValue()) {
                    return false;
                }
            }
        }

        // This second check needs the first required true size field to hold a capture id, as
        // resolved by getFirstTrueSizeOrRequired.
        if (definition.hasRequiredTrueSizeCapture()) {
            if (getFirstTrueSizeOrRequired(definition) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recursively adds the ids of all subform instances in the given field data to the set.
     */
    private static void collectInstanceIds(List<BaseFieldData> fields, Set<String> instanceIds) {
        // A null list adds nothing, so the recursion also stops at instances that have no field
        // list.
        if (fields == null) {
            return;
        }
        for (BaseFieldData field : fields) {
            // The data type is checked before the cast. Nested subform instances are walked at any
            // depth, and each id is added once because the target is a set.
            if (BaseField.Type.FORM.equals(field.getType())) {
                FormFieldData subformData = (FormFieldData) field;
                for (FormFieldInstance instance : subformData.getInstances()) {
                    instanceIds.add(instance.getId());
                    collectInstanceIds(instance.getFields(), instanceIds);
                }
            }
        }
    }

    /**
     * Searches depth-first in list order, checking each field before descending into a Subform's
     * children, so the first match in that order wins. fieldId must be non-null because equals is
     * called on it.
     */
    private BaseField findFieldById(ArrayList<BaseField> fields, String fieldId) {
        if (fields == null) {
            return null;
        }
        for (BaseField field : fields) {
            if (fieldId.equals(field.getId())) {
                return field;
            }
            if (field instanceof Subform) {
                Subform subform = (Subform) field;
                BaseField result = findFieldById(subform.getFields(), fieldId);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, so an asset type field inside an earlier subform wins over a later top-level
     * one.
     */
    private AssetTypeField findFirstAssetTypeField(ArrayList<BaseField> fields) {
        if (fields == null) {
            return null;
        }
        for (BaseField field : fields) {
            if (field instanceof AssetTypeField) {
                return (AssetTypeField) field;
            }
            if (field instanceof Subform) {
                Subform subform = (Subform) field;
                AssetTypeField result = findFirstAssetTypeField(subform.getFields());
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findFirstAssetTypeField, this never enters subforms, so only direct children of the
     * definition are found.
     */
    private AssetTypeField findFirstTopLevelAssetTypeField(ArrayList<BaseField> fields) {
        if (fields == null) {
            return null;
        }
        for (BaseField field : fields) {
            if (field instanceof AssetTypeField) {
                return (AssetTypeField) field;
            }
        }
        return null;
    }

    private GSONGeographicLocation getCaptureTargetLocation(String id) {
        Capture capture = getCapture(id);
        if (capture != null) {
            // The capture found must be a TrueSizeCapture, since it is cast without a check.
            return ((TrueSizeCapture) capture).getTargetLocation();
        }
        return null;
    }

    private String getNestedListColor(NestedListField nestedList, String valueName) {
        if (nestedList.getOptions() == null || nestedList.getOptions().getValues() == null) {
            return null;
        }
        // Only the first path segment is compared, so "Red > Dark" is matched as "Red" against the
        // top-level option values.
        if (valueName.contains(NESTED_LIST_LOOKUP_DELIMITER)) {
            String[] components = valueName.split(NESTED_LIST_LOOKUP_DELIMITER);
            valueName = components[0];
        }
        for (NestedListFieldOption option : nestedList.getOptions().getValues()) {
            if (valueName.equals(option.getValue())) {
                return option.getColor();
            }
        }
        return null;
    }

    private String getSelectListColor(SelectListField selectList, String valueName) {
        ArrayList<SelectListFieldOption> options = selectList.getOptions();
        if (options == null) {
            return null;
        }
        for (SelectListFieldOption option : options) {
            // An option matches on either its stored value or its title, and the first such option
            // in list order supplies the colour.
            if (valueName.equals(option.getValue()) || valueName.equals(option.getTitle())) {
                return option.getColor();
            }
        }
        return null;
    }

    private String selectedAssetTypeTitle(AssetTypeField assetTypeField) {
        BaseFieldData data = getField(assetTypeField.getId());
        // Returns a title only for data that has a value and holds a String; any other value type
        // counts as no selection.
        if (data == null || !data.hasValue() || !(data.getValue() instanceof String)) {
            return null;
        }
        return (String) data.getValue();
    }

    /**
     * Fills in the definition's default asset type only when the first top-level asset type field
     * has no selected title yet. An existing selection is never replaced.
     */
    public void applyDefaultAssetType(Form definition) {
        if (fields == null) {
            return;
        }
        AssetTypeField assetTypeField = findFirstTopLevelAssetTypeField(definition.getFields());
        if (assetTypeField == null) {
            return;
        }
        String selectedTitle = selectedAssetTypeTitle(assetTypeField);
        if (selectedTitle != null) {
            return;
        }
        String defaultTitle = AssetTypeField.defaultAssetTypeTitle(assetTypeField.getAssetTypes());
        if (defaultTitle == null) {
            return;
        }
        // Removes the old entry for this field, if any, and appends the default one. The entry
        // therefore moves to the end of the list.
        fields.remove(getField(assetTypeField.getId()));
        fields.add(new AssetTypeFieldData(assetTypeField.getId(), defaultTitle));
    }

    public void checkAssetType(Form definition) {
        // Both values are cleared first, so a missing field, no selection or no matching option
        // all leave them null instead of stale.
        assetSymbolId = null;
        assetSymbolColor = null;
        AssetTypeField assetTypeField = findFirstAssetTypeField(definition.getFields());
        if (assetTypeField == null || assetTypeField.getAssetTypes() == null) {
            return;
        }
        String selectedTitle = selectedAssetTypeTitle(assetTypeField);
        if (selectedTitle == null) {
            return;
        }
        // The first option whose title equals the selection supplies both the icon and the colour.
        for (AssetTypeOption assetType : assetTypeField.getAssetTypes()) {
            if (!selectedTitle.equals(assetType.getTitle())) {
                continue;
            }
            assetSymbolId = assetType.getIcon();
            assetSymbolColor = assetType.getColor();
            return;
        }
    }

    /**
     * Uses two empty states: null means the definition has no map colour metadata, while "" means
     * map colour is configured but no colour was resolved for this record.
     */
    public void checkMapColor(Form definition) {
        // Get metadata
        Metadata metadata = definition.getMetadata();
        if (metadata == null) {
            mapColor = null;
            return;
        }
        MetadataMapColor mapColor = metadata.getMapColor();
        if (mapColor == null) {
            this.mapColor = null;
            return;
        }
        String mapColorField = mapColor.getField();
        if (mapColorField == null) {
            this.mapColor = "";
            return; // field not configured to map by color
        }
        // Get value
        BaseFieldData data = getField(mapColorField);
        if (data == null) {
            this.mapColor = "";
            return; // no data for the field
        }
        // The display value, not the raw value, is matched against the list options.
        String value = data.getDisplayValue();
        if (value == null) {
            this.mapColor = "";
            return; // no value
        }
        // Figure out if this is a select list or nested list
        BaseField field = findFieldById(definition.getFields(), mapColorField);
        if (field == null) {
            this.mapColor = "";
            return; // field not in definition
        }
        // Select list
        if (field instanceof SelectListField) {
            SelectListField selectList = (SelectListField) field;
            String mapColorValue = getSelectListColor(selectList, value);
            // A value with no matching option becomes "" rather than null, which keeps the
            // configured-but-unresolved meaning.
            this.mapColor = mapColorValue != null ? mapColorValue : "";
            return;
        }
        // Nested list
        if (field instanceof NestedListField) {
            NestedListField nestedList = (NestedListField) field;
            String mapColorValue = getNestedListColor(nestedList, value);
            this.mapColor = mapColorValue != null ? mapColorValue : "";
            return;
        }
        // Other field type
        this.mapColor = "";
    }

    public void checkSiteType(Form definition) {
        // Find the field
        BaseField field = definition.findFieldFromName(SITE_TYPE);
        if (field == null) {
            siteType = null;
            return;
        }
        // We only want select list fields
        if (!BaseField.Type.SELECTLIST.equals(field.getType())) {
            siteType = null;
            return;
        }
        // Get the captured data
        BaseFieldData data = getField(field.getId());
        if (data == null) {
            siteType = null;
            return;
        }
        // For a select list the stored value is expected to be a ListValue, and the site type is
        // its inner value string.
        ListValue value = (ListValue) data.getValue();
        siteType = value.getValue();
    }

    public void checkStatus(Form definition) {
        String metadataStatusField = definition.getMetadataStatusField();
        if (metadataStatusField == null) {
            status = null;
            return; // not configured
        }
        BaseField field = definition.findField(metadataStatusField);
        if (field == null) {
            status = null;
            return; // ignore (invalid definition)
        }
        // the status field has to be a nested list
        if (!BaseField.Type.NESTEDLIST.equals(field.getType())) {
            status = null;
            return; // ignore (invalid definition)
        }
        BaseFieldData data = getField(field.getId());
        if (data == null) {
            status = null;
            return; // not field data, ignore
        }
        // The status is the display text of the field data.
        status = data.getDisplayValue();
    }

    public void checkValidity(Form definition) {
        // Replaces the previous flag every time, so a record that was valid becomes invalid once a
        // required value is cleared.
        valid = checkRequiredFields(definition);
    }

    /**
     * Looks only in top-level subform data and leaves the search of each subform's instances to
     * FormFieldData.getInstance. The first subform holding the id wins.
     */
    public FormFieldInstance findSubFormInstance(String instanceId) {
        for (BaseFieldData field : fields) {
            if (!BaseField.Type.FORM.equals(field.getType())) {
                continue; // Not a subform
            }
            FormFieldData subformData = (FormFieldData) field;
            // Must search all subform instances!
            FormFieldInstance instance = subformData.getInstance(instanceId);
            if (instance != null) {
                return instance;
            }
        }
        return null;
    }

    public String getAssetSymbolColor() {
        return assetSymbolColor;
    }

    public String getAssetSymbolId() {
        return assetSymbolId;
    }

    public String getAssignee() {
        return assignee;
    }

    public Capture getCapture(String uuidOrWebId) {
        if (captures == null) {
            return null;
        }
        for (Capture capture : captures) {
            // Matches on either id. Every capture checked before a match must have a non-null
            // uuid, and a non-null webId when its uuid differs, since equals is called on them.
            if (capture.getUuid().equals(uuidOrWebId) || capture.getWebId().equals(uuidOrWebId)) {
                return capture;
            }
        }
        return null;
    }

    public List<String> getCaptureIds() {
        // Concatenates each field's capture ids in field order; duplicates across fields are kept.
        List<String> chronicleCaptureIds = new ArrayList<>();

        for (BaseFieldData field : fields) {
            chronicleCaptureIds.addAll(field.getCaptureIds());
        }

        return chronicleCaptureIds;
    }

    public List<Capture> getCaptures() {
        return captures;
    }

    /**
     * Milliseconds since the epoch, or null when the date is unset.
     */
    public Long getCollectedAtTimestamp() {
        if (collectedAt == null) {
            return null;
        }
        return collectedAt.getTime();
    }

    /**
     * Linear search of the top-level entries only, returning the first entry with the id. Each
     * entry's id must be non-null.
     */
    public BaseFieldData getField(String fieldId) {
        for (BaseFieldData data : fields) {
            if (data.getId().equals(fieldId)) {
                return data;
            }
        }
        return null;
    }

    public ArrayList<BaseFieldData> getFields() {
        return fields;
    }

    /**
     * Returns the first captured reference from the form. First prioritizing required true size captures or the first
     * regardless of if its set.
     */
    public String getFirstTrueSizeOrRequired(Form formDefinition) {
        // With a required true size field present, optional ones are skipped and the first
        // required one decides alone. For example, with [A optional and filled, B required and
        // empty], A is skipped and B gives null. Without any required one, the first true size
        // field decides.
        boolean hasRequired = formDefinition.hasRequiredTrueSizeCapture();
        for (BaseField field : formDefinition.getFields()) {
            if (BaseField.Type.TRUESIZECAPTURE.equals(field.getType())) {
                TrueSizeFieldData data = (TrueSizeFieldData) getField(field.getId());
                if (hasRequired) {
                    if (field.getRequired()) {
                        if (data != null && data.hasValue()) {
                            return data.getValue().get(0);
                        } else {
                            return null;
                        }
                    }
                } else {
                    if (data != null && data.hasValue()) {
                        return data.getValue().get(0);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    public Id getForm() {
        return form;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Id getJob() {
        return job;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * A filled location field returns at once, even when it comes after a true size field.
     * Otherwise the first true size field whose capture resolves to a location is used.
     */
    public GSONGeographicLocation getLocation() {
        GSONGeographicLocation tentative = null;
        LocationFieldData data;
        for (BaseFieldData baseData : fields) {
            if (!baseData.hasValue()) {
                continue;
            }
            if (BaseField.Type.LOCATION.equals(baseData.getType())) {
                data = (LocationFieldData) baseData;
                if (data.hasValue()) {
                    return data.getValue();
                }
            } else if (BaseField.Type.TRUESIZECAPTURE.equals(baseData.getType()) && tentative == null) {
                TrueSizeFieldData trueSizeData = (TrueSizeFieldData) baseData;
                String captureId = trueSizeData.getValue().get(0);
                tentative = getCaptureTargetLocation(captureId);
            }
        }
        // When nothing resolves, all-zero coordinates are returned instead of null.
        return tentative == null ? new GSONGeographicLocation(0.0, 0.0, 0.0, 0f, 0) : tentative;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMapColor() {
        return mapColor;
    }

    /**
     * Holds this record's own instance id plus every subform instance id nested in its fields.
     */
    public Set<String> getReachableInstanceIds() {
        Set<String> instanceIds = new HashSet<>();

        instanceIds.add(instanceId);

        collectInstanceIds(fields, instanceIds);

        return instanceIds;
    }

    public Id getRevision() {
        return revision;
    }

    public String getSiteType() {
        return siteType;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public Long getUpdatedAtTimestamp() {
        if (updatedAt == null) {
            return null;
        }
        return updatedAt.getTime();
    }

    public Long getUploadedAtTimestamp() {
        if (uploadedAt == null) {
            return null;
        }
        return uploadedAt.getTime();
    }

    public String getUuid() {
        return uuid;
    }

    public String getWebId() {
        return webId;
    }

    public boolean isCopy() {
        return copy;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    public void setFields(ArrayList<BaseFieldData> fields) {
        this.fields = fields;
    }

    /**
     * Replaces the whole Id, pairing the form id with the given revision.
     */
    public void setForm(String id, String revision) {
        this.form = new Id(id, revision);
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setJob(String id, String revision) {
        this.job = new Id(id, revision);
    }

    /**
     * A null location resets both coordinates to 0 instead of keeping the old values.
     */
    public void setLocation(GSONGeographicLocation location) {
        if (location == null) {
            this.latitude = 0;
            this.longitude = 0;
        } else {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
    }

    /**
     * Stores the same string in both parts of the Id, as the full constructor does.
     */
    public void setRevision(String revision) {
        this.revision = new Id(revision, revision);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }


}
