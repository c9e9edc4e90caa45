/*
 * Top-level JSON document for a form: its identifiers, description, timestamps, metadata and root
 * GSONForm. It is built either by parsing JSON with the project's Gson builder or from a network
 * Form, and toForm turns it back into a Form. Field lookups and visiting are handed to the root
 * form, which is passed as its own parent so that it is rendered as the main form.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.form.parser.DragonGsonBuilder;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.Metadata;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.Form;

import java.io.Serializable;
import java.util.HashMap;

public class GSONParent implements Serializable {
    private String version;
    private String uuid;
    private String description;
    private int displayversion;
    private GSONForm form;
    private String updatedat;
    private String createdat;
    private String rootid;
    private Metadata metadata;
    private String lastModifiedBy;
    public GSONParent(){}

    public static GSONParent fromJson(String json) {
        GSONParent form = new DragonGsonBuilder().createFieldGson().fromJson(json, GSONParent.class);
        return form;
    }

    public static Form fromJsonToForm(String json) {
        GSONParent parent = fromJson(json);
        Form form = parent.toForm();
        return form;
    }

    private boolean isNonEmptyString(Object o)
    {
        // Whitespace-only strings count as empty, and non-strings such as numbers are rejected.
        return o instanceof String && ((String)o).trim().length() > 0;
    }

    public GSONField findField(String id) {
        GSONField result = form.findField(id);
        // A miss throws here, with the id as the message, unlike GSONForm and GSONSchema, which
        // return null.
        if (result == null) throw new IllegalArgumentException(id);
        return result;
    }

    public GSONForm getForm() {
        return form;
    }

    public int getDisplayVersion() {
        return displayversion;
    }

    public String getUUID() {
        return uuid;
    }

    public String getRootUuid() {
        return rootid;
    }

    public String getFirstTextFieldName() {
        if (form != null)
            return form.getFirstTextFieldName();
        else
            return null;
    }

    public String getFirstTextFieldContent(HashMap<String, Object> values, String dflt) {
        // The values map is keyed by field name. With no text field the key is null, which
        // normally finds nothing and falls back to dflt. A value of " Bay 4 " is returned
        // untrimmed, while "   " gives dflt.
        Object content = values.get(getFirstTextFieldName());

        if (isNonEmptyString(content))
            return (String)content;
        else
            return dflt;
    }

    public String getDescription() {
        return description;
    }

    public GSONParent(Form form) {
        this.version = "2";
        this.uuid = form.getRevision().getWebId();
        this.description = form.getDescription();
        this.displayversion = form.getDisplayVersion();
        this.form = new GSONForm(form);
        this.updatedat = form.getUpdatedAt();
        this.createdat = form.getCreatedAt();
        // A form without a root form id (a root form itself) is stored with no root id.
        this.rootid = form.getRootFormId() == null ? null : form.getRootFormId().getWebId();
        this.metadata = form.getMetadata();
        this.lastModifiedBy = form.getLastModifiedBy();
    }

    public Form toForm(){
        // Type, cloneable and collector are fixed to FORM, NONE and ALL instead of being read from
        // the stored form. Each Id uses the same string for both parts, so a null rootid gives an
        // Id of two nulls.
        Form rForm = new Form(
                this.form.getName(),
                BaseField.Type.FORM,
                this.form.getDisplayName(),
                BaseField.Cloneable.NONE,
                BaseField.Collector.ALL,
                this.form.convertFields(),
                this.form.getSchema().getLabel(),
                new Id(this.rootid, this.rootid),
                new Id(this.uuid, this.uuid),
                this.description,
                this.createdat,
                this.updatedat,
                this.metadata,
                this.displayversion,
                this.lastModifiedBy);
        return rForm;
    }

    public void visit(FormBuilder visitor) {
        // The root is its own parentForm, so GSONForm.visit renders it directly instead of as an
        // appended nested builder.
        form.visit(visitor, form);
    }
}
