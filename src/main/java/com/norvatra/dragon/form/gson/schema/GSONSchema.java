/*
 * Holds a form's ordered child entries and its label list. The constructor maps each network field
 * to the matching GSON entry by type, and lookups, visiting and conversion walk that list in
 * order. A synthetic id entry is kept out of the stored list, but it answers "_id" lookups and is
 * prepended by getFields.
 */
package com.norvatra.dragon.form.gson.schema;

import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fields.AssetTypeField;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.LineField;
import com.norvatra.dragon.network.fields.NestedListField;
import com.norvatra.dragon.network.fields.SelectListField;
import com.norvatra.dragon.network.fields.Subform;

import java.io.Serializable;
import java.util.ArrayList;

public class GSONSchema implements Serializable {
    /**
     * Real child entries only, in source order; the id entry is never stored here.
     */
    private ArrayList<GSONField> fields;
    /**
     * Names of title fields; null until getLabel fills it when the source form had none.
     */
    private ArrayList<String> label;

    public GSONSchema(Subform form) {
        fields = createFields(form);
        label = form.getLabel();
    }

    private ArrayList<GSONField> createFields(Subform form) {
        ArrayList<GSONField> fields = new ArrayList<GSONField>();
        for (BaseField field: form.getFields()) {
            // Types without a case are dropped with no entry and no error. Cases that cast assume
            // the field is the matching subclass and throw ClassCastException otherwise.
            switch (field.getType()) {
                case ANCHOR:
                    fields.add(new GSONFieldAnchor(field));
                    break;
                case ASSETTYPE:
                    fields.add(new GSONFieldAssetType((AssetTypeField)field));
                    break;
                case DATE:
                    fields.add(new GSONFieldDate(field));
                    break;
                case FORM:
                    // A nested subform builds its own schema, so the whole tree is converted
                    // recursively.
                    fields.add(new GSONForm((Subform)field));
                    break;
                case TEXT:
                    fields.add(new GSONFieldText(field));
                    break;
                case IMAGE:
                    fields.add(new GSONFieldGenericPhoto(field));
                    break;
                case YESNO:
                    fields.add(new GSONFieldYesNo(field));
                    break;
                case HEIGHT:
                    fields.add(new GSONFieldHeight(field));
                    break;
                case NUMBER:
                    fields.add(new GSONFieldNumber(field));
                    break;
                case ORIENTATION:
                    fields.add(new GSONFieldOrientation(field));
                    break;
                case VECTOR:
                    fields.add(new GSONFieldVector(field));
                    break;
                case LINE:
                    fields.add(new GSONFieldLine((LineField)field));
                    break;
                case LOCATION:
                    fields.add(new GSONFieldLocation(field));
                    break;
                case NESTEDLIST:
                    fields.add(new GSONFieldNestedList((NestedListField)field));
                    break;
                case SELECTLIST:
                    fields.add(new GSONFieldSelectList((SelectListField)field));
                    break;
                case TRUESIZECAPTURE:
                    fields.add(new GSONFieldPhotoMeasure(field));
                    break;
                case MIDSPAN:
                    fields.add(new GSONFieldMidSpan(field));
                    break;
            }
        }
        return fields;
    }

    public GSONField findField(String id) {
        // The id is answered before any child is searched, so a child named "_id" is never
        // reached.
        if (GSONFormID.FORM_ID_NAME.equals(id)) return GSONFormID.FORM_ID_FIELD;

        for (GSONField f : fields) {
            // Each child does its own matching, and nested forms search their own schemas. The
            // first hit in field order wins.
            GSONField result = f.findField(id);
            if (result != null) {
                return result;
            }
        }
        return null;
     }

    private GSONFieldText getFirstTextField()
    {
        for(GSONField f : fields)
        {
            // Only text entries match, so the first one in field order is returned, or null if
            // there is none.
            if (f instanceof GSONFieldText)
            {
                return (GSONFieldText)f;
            }
        }
        return null;
    }
    private void getLabelsLegacy()
    {
        // Legacy data keeps only the first title field. For example, fields A, B(title), C(title)
        // give the label [B], and with no title field the label is empty, not null.
        label = new ArrayList<String>();
        for(GSONField f: fields){
            if(f.isTitle()){
                label.add(f.getName());
                break;
            }
        }
    }
    public String getFirstTextFieldName() {
        GSONFieldText f = getFirstTextField();
        if (f != null)
            return f.getName();
        else
            return null;
    }

    public ArrayList<GSONField> getFields() {
        ArrayList<GSONField> list = new ArrayList<GSONField>();
        // A fresh list is built on each call with the id entry first, so changes to it do not
        // touch the schema.
        list.add(GSONFormID.FORM_ID_FIELD);
        list.addAll(fields);
        return list;
    }

    public void visit(FormBuilder builder, GSONForm parentForm) {
        // The id entry is not in this list, so it is never visited.
        for (GSONField field : fields) {
            field.visit(builder, parentForm);
        }
    }

    public ArrayList<String> getLabel() {
        // Computed once; after that the filled list is returned as it is.
        if(label == null)
            this.getLabelsLegacy();
        return label;
    }
}
