/*
 * Represents a form or nested form as a field holding an ordered list of child fields, some of
 * which may themselves be Subforms. The lookups walk this tree depth-first, recursing into
 * children whose type is FORM, while line type collection recurses by class instead. visit either
 * lays out this form's own fields, or, for a nested form, builds them into a child builder from
 * addHiddenField and appends that builder to the parent.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.FormFieldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subform extends BaseField<FormFieldData> {

    /**
     * Child fields in display order. Children of type FORM are cast to Subform during traversal.
     */
    @SerializedName("fields") @Expose
    protected ArrayList<BaseField> fields;

    /**
     * Ids of the child fields that make up the label, as read from JSON. getLabel falls back to a
     * computed list when this is null or empty.
     */
    @SerializedName("label") @Expose
    private ArrayList<String> label;

    /**
     * Passes null for required and isTitle, leaving their handling to BaseField.
     */
    public Subform(String id, Type type, String name, Cloneable cloneable, List<ProviderField> providerFields, Collector collector, ArrayList<BaseField> fields, ArrayList<String> label) {
        super(id, type, name, cloneable, providerFields, collector, null, null);
        this.fields = fields;
        this.label = label;
    }

    /**
     * Maps each descendant's id to the id of the Subform that directly holds it; direct children
     * map to parentFormId. If an id appears twice, the later entry overwrites the earlier one.
     */
    private void collectFieldOwners(String parentFormId, Map<String, String> outMap) {
        if (fields == null) {
            return;
        }

        for (BaseField f : fields) {
            outMap.put(f.getId(), parentFormId);
            if(BaseField.Type.FORM.equals(f.getType())) {
                ((Subform) f).collectFieldOwners(f.getId(), outMap);
            }
        }
    }

    /**
     * Walks the tree depth-first. For duplicate titles the first option met wins, and options with
     * a null title are skipped.
     */
    private static void collectLineTypeOptions(List<BaseField> fields, Map<String, LineTypeOption> out) {
        if (fields == null) {
            return;
        }
        for (BaseField f : fields) {
            if (f instanceof LineField) {
                ArrayList<LineTypeOption> options = ((LineField) f).getLineTypes();
                if (options != null) {
                    for (LineTypeOption o : options) {
                        if (o.getTitle() != null && !out.containsKey(o.getTitle())) {
                            out.put(o.getTitle(), o);
                        }
                    }
                }
            } else if (f instanceof Subform) {
                collectLineTypeOptions(((Subform) f).getFields(), out);
            }
        }
    }

    /**
     * For fields [A, B], where B is a form holding C, the result is {A: null, B: null, C: "B"}.
     * The HashMap allows the null values given to top-level fields.
     */
    public Map<String, String> fieldOwnersById() {
        Map<String, String> fieldOwnerMap = new HashMap<String, String>();
        collectFieldOwners(null, fieldOwnerMap);
        return fieldOwnerMap;
    }

    /**
     * Searches depth-first, checking each form's own id before its children, and returns the first
     * match in list order, or null if none.
     */
    public BaseField findField(String fieldId) {
        for (BaseField f : fields) {
            if(fieldId.equals(f.getId())) {
                return f;
            }

            if(BaseField.Type.FORM.equals(f.getType())) {
                BaseField result = ((Subform) f).findField(fieldId);
                if(result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findField, but matching by name; with duplicate names, the first in this
     * order wins.
     */
    public BaseField findFieldFromName(String fieldName) {
        for (BaseField f : fields) {
            if(fieldName.equals(f.getName())) {
                return f;
            }

            if(BaseField.Type.FORM.equals(f.getType())) {
                BaseField result = ((Subform) f).findFieldFromName(fieldName);
                if(result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    public ArrayList<BaseField> getFields() {
        return fields;
    }

    /**
     * The fallback list holds at most one id: that of the first direct child whose isTitle() is
     * true. It is empty if there is none.
     */
    public ArrayList<String> getLabel() {
        if(label != null && label.size() > 0) {
            return label;
        }

        // proxy to first IsTitle child field if label is not formally set
        ArrayList<String> resultFields = new ArrayList<String>();
        for(BaseField field : fields) {
            if(field.isTitle()) {
                resultFields.add(field.getId());
                break;
            }
        }
        return resultFields;
    }

    /**
     * Returns direct children only; deeper forms are reached through each returned Subform.
     */
    public ArrayList<Subform> getSubForms() {
        ArrayList<Subform> subForms = new ArrayList<Subform>();

        for(BaseField field : fields) {
            if(BaseField.Type.FORM.equals(field.getType())) {
                subForms.add((Subform) field);
            }
        }

        return subForms;
    }

    /**
     * Checks direct children only, using getRequired(); nested forms are not searched.
     */
    public boolean hasRequiredTrueSizeCapture() {
        for (BaseField f : fields) {
            if(f.getType().equals(BaseField.Type.TRUESIZECAPTURE) && f.getRequired()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keys each option by its title, as collected by collectLineTypeOptions.
     */
    public Map<String, LineTypeOption> lineTypeOptionsByText() {
        HashMap<String, LineTypeOption> out = new HashMap<String, LineTypeOption>();
        collectLineTypeOptions(fields, out);
        return out;
    }

    public void setFields(ArrayList<BaseField> fields) {
        this.fields = fields;
    }

    public void setLabel(ArrayList<String> label) {
        this.label = label;
    }

    /**
     * If this Subform is the form being built, its fields go straight into builder. Otherwise they
     * are written into the child builder returned by addHiddenField, always with visibleOnly
     * false, and that builder is then appended to builder. The incoming visibleOnly flag is not
     * read.
     */
    @Override
    public void visit(FormBuilder builder, Form form, boolean visibleOnly) {
        if (equals(form)) {
            visitAsForm(builder, form, true);
        } else {
            FormBuilder formBuilder = builder.addHiddenField(getId(), this);
            visitAsForm(formBuilder, form, false);

            builder.append(formBuilder);
        }
    }

    protected void visitAsForm(FormBuilder formBuilder, Form form, boolean visibleOnly) {
        // Header, footer, section title and rules come from this form. setFields receives the raw
        // label list, not the getLabel() fallback.
        formBuilder
                .setHeader(getName())
                .setFooter(getId())
                .setFields(label)
                .setSectionTitle(getCollector().toString())
                .setRules(getProviders());

        // Computed once, before the loop.
        boolean hasRequiredTrueSizeCapture = hasRequiredTrueSizeCapture();
        boolean hasVisibleTrueSizeCapture = false;

        // When visibleOnly is false, every child is visited with false. Otherwise each child gets
        // its own isRequired(), except that if no direct TRUESIZECAPTURE child is required, the
        // first such child is forced to true. For example, [T1, T2, X] with T1 and T2 as
        // unrequired TRUESIZECAPTURE fields gives T1 true, while T2 and X get their own
        // isRequired().
        for (BaseField f : fields) {

            if (!visibleOnly) {
                f.visit(formBuilder, form, false);
            } else {
                if (!hasRequiredTrueSizeCapture && BaseField.Type.TRUESIZECAPTURE.equals(f.getType())) {
                    if (!hasVisibleTrueSizeCapture) {
                        hasVisibleTrueSizeCapture = true;
                        // visible trueSize
                        f.visit(formBuilder, form, true);
                    } else {
                        f.visit(formBuilder, form, f.isRequired());
                    }
                } else {
                    f.visit(formBuilder, form, f.isRequired());
                }
            }
        }
    }

    @Override
    public boolean isCopyable() {
        return true;
    }

    /**
     * A new record holds an empty list bound to this form's id.
     */
    @Override
    public FormFieldData createTypedEmptyValue() {
        return new FormFieldData(getId(), new ArrayList<>());
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

}
