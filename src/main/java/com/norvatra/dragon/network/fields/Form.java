/*
 * Describes a complete form, adding revision, root id, timestamps, metadata and a display version
 * to the inherited field list. Its lookups scan that list in order: getTitleField and
 * getFirstTextFieldName choose the field whose display value in a Collection becomes the
 * collection title, and getFirstLocation picks the id of the field holding a location. visit
 * starts a build with this form as both the container and the top-level form.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.Metadata;
import com.norvatra.dragon.network.MetadataStatus;
import com.norvatra.dragon.network.fieldData.BaseFieldData;

import java.util.ArrayList;
import java.util.List;

public class Form extends Subform {
	@Expose
	@SerializedName("rootFormId")
	private Id rootFormId;
	@Expose
	@SerializedName("revision")
	private Id revision;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("createdAt")
	private String createdAt;
	@Expose
	@SerializedName("updatedAt")
	private String updatedAt;
	@Expose
	@SerializedName("metadata")
	private Metadata metadata;
	@Expose
	@SerializedName("displayVersion")
	private int displayVersion;
	@Expose
	@SerializedName("lastModifiedBy")
	private String lastModifiedBy;

	public Form(
			String id, Type type, String name, Cloneable cloneable,
			Collector collector, ArrayList<BaseField> fields, ArrayList<String> globalPatternIds,
			Id rootFormId, Id revision, String description, String createdAt,
			String updatedAt, Metadata metadata, int displayVersion, String lastModifiedBy
	) {
		super(id, type, name, cloneable, null, collector, fields, globalPatternIds);
		this.rootFormId = rootFormId;
		this.revision = revision;
		this.description = description;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.metadata = metadata;
		this.displayVersion = displayVersion;
		this.lastModifiedBy = lastModifiedBy;
	}

	/**
	 * Fills type FORM, cloneable NONE, collector ALL, no providers and no global pattern ids;
	 * metadata and lastModifiedBy are left null.
	 */
	public Form(String revisionId, String formId, String formName, int displayVersion, ArrayList<BaseField> fields) {
		super(formId, Type.FORM, formName, Cloneable.NONE, null, Collector.ALL, fields, null);
		this.displayVersion = displayVersion;
		this.rootFormId = null;
		// The one revision id string fills both parts of the Id.
		this.revision = new Id(revisionId, revisionId);
		this.description = null;
		this.createdAt = null;
		this.updatedAt = null;
	}

	private TextField getFirstTextField() {
		for (BaseField textField : fields) {
			if (textField instanceof TextField)
				return (TextField) textField;
		}
		return null;
	}

	private List<BaseField> getLocationFields() {
		final List<BaseField> locationFields = new ArrayList<>();
		for (BaseField field : fields) {
			// Keeps form order, which getFirstLocation relies on when several candidates have
			// values.
			if (field instanceof TrueSizeField || field instanceof LocationField) {
				locationFields.add(field);
			}
		}
		return locationFields;
	}

	public String getCollectionTitle(Collection collection) {
		final BaseField titleField = getTitleField();
		// Without a flagged title field this falls back to the first TextField; e.g. no flag and a
		// first TextField "t1" make the title the display value of collection field t1.
		final String titleFieldId = titleField == null ? getFirstTextFieldName() : titleField.getId();
		final BaseFieldData field = collection.getField(titleFieldId);
		// A collection with no data for that field has no title.
		if (field == null) {
			return null;
		}
		final String value = field.getDisplayValue();
		if (value == null) {
			return null;
		}
		return value;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getDescription() {
		return description;
	}

	public int getDisplayVersion() {
		return displayVersion;
	}

	/**
	 * Looks through the TrueSize and Location fields for one with a value.
	 *
	 * @return the id of the first LocationField with a value, else of the first TrueSizeField with a value,
	 * else null.
	 */
	public String getFirstLocation(Collection collection) {
		// Remembers the first TrueSizeField with a value; it is returned only if no LocationField
		// with a value is found.
		String location = null;
		// Example: fields [TrueSize a with value, Location b empty, Location c with value] return
		// c; drop c and the result is a.
		for (BaseField field : getLocationFields()) {
			final BaseFieldData fieldData = collection.getField(field.getId());
			if (fieldData != null && fieldData.hasValue()) {
				if (field instanceof LocationField) {
					// A LocationField takes precedence.
					return fieldData.getId();
				}
				// Keep the first TrueSizeField in case there is no LocationField.
				if (location == null)
					location = fieldData.getId();
			}
		}
		return location;
	}

	/**
	 * @return the field id for the first textfield in the form or null if there is none.
	 */
	public String getFirstTextFieldName() {
		final TextField field = getFirstTextField();
		if (field != null) {
			return field.getId();
		} else {
			return null;
		}
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public Metadata getMetadata() {
		return metadata;
	}

	/**
	 * @return the field id for the status metadata, null if not present.
	 */
	public String getMetadataStatusField() {
		// A missing metadata block or a missing status both yield null.
		if (metadata == null) {
			return null;
		}
		final MetadataStatus status = metadata.getStatus();
		if (status == null) {
			return null;
		}
		return status.getField();
	}

	public Id getRevision() {
		return revision;
	}

	public Id getRootFormId() {
		return rootFormId;
	}

	public BaseField getTitleField() {
		for (BaseField field : fields) {
			// isTitle treats an absent title flag as false, so only explicitly flagged fields
			// count, and the first one wins.
			if (field.isTitle()) {
				return field;
			}
		}
		return null;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void visit(FormBuilder formBuilder) {
		// Passes true so this form is visited as the top-level form.
		visitAsForm(formBuilder, this, true);
	}
}
