/*
 * Collects the parts of one repeatable group in call order and turns them into a CompositeForm.
 * Each add method appends one field object to the child list and returns this builder so calls
 * chain; the asset and multi-select adds change nothing when their flag is off. Header, footer,
 * section title, rules and field names only set values that build reads. A nested group is made
 * with another builder whose result append adds as a child.
 */
package com.norvatra.dragon.form;

import app.form.field.AnchorField2;
import app.form.field.AssetTypeField2;
import app.form.field.DateField2;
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
import app.form.field.YesNoField2;

import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.NestedListFieldOptions;
import com.norvatra.dragon.network.fields.SelectListFieldOptions;

import java.util.ArrayList;
import java.util.List;

public class CompositeFormBuilder implements com.norvatra.dragon.form.parser.FormBuilder {
    /**
     * Child order here becomes the group's rendering and search order; build hands over this very
     * list, so adds after build also reach the built form.
     */
    private List fields = new ArrayList();
    /**
     * Replaced wholesale by setFields; it orders the three display-name columns of each instance.
     */
    private List childNames = new ArrayList();
    private String name;
    private String displayName;
    /**
     * Both flags are passed on to every builder made by addHiddenField.
     */
    private final boolean assetEnabled;
    private final boolean multiSelectEnabled;
    private final FieldEmptyValueProvider emptyValueProvider;
    private String category;
    /**
     * Held as given and passed to the group as its rows.
     */
    private List values;

    /**
     * The provider supplies the built group's empty value, which CompositeForm adds when the
     * field-data list has no entry for the group.
     */
    public CompositeFormBuilder(FieldEmptyValueProvider emptyValueProvider, boolean multiSelectEnabled, boolean assetEnabled) {
        this.emptyValueProvider = emptyValueProvider;
        this.multiSelectEnabled = multiSelectEnabled;
        this.assetEnabled = assetEnabled;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder setHeader(String title) {
        // The title becomes the group's display name, shown as its header and used in fallback
        // names such as "Title #2".
        this.displayName = title;
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder setFields(ArrayList fieldNames) {
        // The caller's list is kept, not copied. If a name here has no child, for example an asset
        // field left out because assets are off, that display-name slot resolves to empty text, or
        // to the numbered fallback for slot 0.
        this.childNames = fieldNames;
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder setRules(List values) {
        this.values = values;
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addTextField(String name,
                                                                  String maxValue,
                                                                  FieldEmptyValueProvider placeholder,
                                                                  String label,
                                                                  List values,
                                                                  boolean hidden) {
        // Text fields are backed by ImageField2, the type FormFieldVisitor's visitTextField takes;
        // arguments pass through in declared order.
        ImageField2 field = new ImageField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addNumberField(String name,
                                                                  String minValue,
                                                                  FieldEmptyValueProvider placeholder,
                                                                  String label,
                                                                  List values,
                                                                  boolean hidden) {
        // Number fields are backed by TextField2, which makes them candidates for
        // findSummaryField's summary choice.
        TextField2 field = new TextField2(name, minValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addHiddenField(String name, FieldEmptyValueProvider data) {
        // Returns a new builder with the given empty-value provider and this builder's flags;
        // nothing joins this builder's child list here, and append is the shown way to add a built
        // child.
        CompositeFormBuilder nested = new CompositeFormBuilder(data, this.multiSelectEnabled, this.assetEnabled);
        return nested;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addAssetField(String name,
                                                                   String minValue,
                                                                   AssetTypeFieldOptions maxValue,
                                                                   FieldEmptyValueProvider placeholder,
                                                                   String label,
                                                                   List values,
                                                                   boolean hidden) {
        // With assets off the call changes nothing, yet still returns this builder for chaining.
        if (this.assetEnabled) {
            AssetTypeField2 field = new AssetTypeField2(name, minValue, maxValue, placeholder, label, values, hidden);
            this.fields.add(field);
        }

        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addSelectListField(String name,
                                                                       String minValue,
                                                                       SelectListFieldOptions maxValue,
                                                                       FieldEmptyValueProvider placeholder,
                                                                       String label,
                                                                       List values,
                                                                       boolean hidden) {
        // Select lists get their options between the second argument and the empty-value provider,
        // and are one of the three types findSummaryField accepts.
        SelectListField2 field = new SelectListField2(name, minValue, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addMultiSelectField(String name,
                                                                        String maxValue,
                                                                        FieldEmptyValueProvider placeholder,
                                                                        String label,
                                                                        List values,
                                                                        List defaults,
                                                                        boolean hidden) {
        // With multi-select off no field is added; otherwise LineField2 also receives the defaults
        // list.
        if (this.multiSelectEnabled) {
            LineField2 field = new LineField2(name, maxValue, placeholder, label, values, defaults, hidden);
            this.fields.add(field);
        }

        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addEmailField(String name,
                                                                  String maxValue,
                                                                  FieldEmptyValueProvider placeholder,
                                                                  String label,
                                                                  List values,
                                                                  boolean hidden) {
        // Email fields are backed by TrueSizeOverrideField, the type FormFieldVisitor's
        // visitTypedField takes.
        TrueSizeOverrideField field = new TrueSizeOverrideField(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addPhoneField(String name,
                                                                  String maxValue,
                                                                  FieldEmptyValueProvider placeholder,
                                                                  String label,
                                                                  List values,
                                                                  boolean hidden) {
        // Phone fields map to HeightField2.
        HeightField2 field = new HeightField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addNestedListField(String name,
                                                                       String maxValue,
                                                                       NestedListFieldOptions placeholder,
                                                                       FieldEmptyValueProvider label,
                                                                       String values, List categories, boolean hidden) {
        // Parameter names are shifted here: the options arrive as placeholder, the empty-value
        // provider as label and a String as values, all passed to NestedListField2 in this order;
        // nested lists are summary candidates.
        NestedListField2 field = new NestedListField2(name, maxValue, placeholder, label, values, categories, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addTimeField(String name,
                                                                 String maxValue,
                                                                 FieldEmptyValueProvider placeholder,
                                                                 String label,
                                                                 List values,
                                                                 boolean hidden) {
        // Time fields map to VectorField2.
        VectorField2 field = new VectorField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addCheckboxField(String name,
                                                                 String maxValue,
                                                                 FieldEmptyValueProvider placeholder,
                                                                 String label,
                                                                 List values,
                                                                 boolean hidden) {
        // Checkbox fields map to DateField2.
        final DateField2 field = new DateField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addLocationField(String name,
                                                                     String maxValue,
                                                                     FieldEmptyValueProvider placeholder,
                                                                     String label,
                                                                     List values,
                                                                     boolean hidden) {
        // Location fields map to AnchorField2.
        AnchorField2 field = new AnchorField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addDateField(String name,
                                                                    String maxValue,
                                                                    FieldEmptyValueProvider placeholder,
                                                                    String label,
                                                                    List values,
                                                                    boolean hidden) {
        // Date fields map to OrientationField2.
        final OrientationField2 field = new OrientationField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addSignatureField(String name,
                                                                     String maxValue,
                                                                     FieldEmptyValueProvider placeholder,
                                                                     String label,
                                                                     List values,
                                                                     boolean hidden) {
        // Signature fields map to NumberField2.
        final NumberField2 field = new NumberField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addBarcodeField(String name,
                                                                  String maxValue,
                                                                  FieldEmptyValueProvider placeholder,
                                                                  String label,
                                                                  List values,
                                                                  boolean hidden) {
        // Barcode fields map to YesNoField2.
        final YesNoField2 field = new YesNoField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addSwitchField(String name,
                                                                   String maxValue,
                                                                   FieldEmptyValueProvider placeholder,
                                                                   String label,
                                                                   List values,
                                                                   boolean hidden) {
        // Switch fields map to LocationField2.
        final LocationField2 field = new LocationField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder addPhotoField(String name,
                                                                  String maxValue,
                                                                  FieldEmptyValueProvider placeholder,
                                                                  String label,
                                                                  List values,
                                                                  boolean hidden) {
        // Photo fields map to TrueSizeField2, the type FormFieldVisitor's visitNamedField takes.
        final TrueSizeField2 field = new TrueSizeField2(name, maxValue, placeholder, label, values, hidden);
        this.fields.add(field);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder append(com.norvatra.dragon.form.parser.FormBuilder nested) {
        // The nested builder is built during this call, so a CompositeFormBuilder's later header,
        // name or category changes do not reach the added page.
        FormPage page = nested.build();
        this.addNode(page);
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder setFooter(String title) {
        // The footer title is stored as the group's name, the key findField matches and
        // renderFormField receives.
        name = title;
        return this;
    }

    @Override
    public com.norvatra.dragon.form.parser.FormBuilder setSectionTitle(String title) {
        // The section title becomes the category; only "office" sets the office flag when the
        // group renders.
        this.category = title;
        return this;
    }

    public com.norvatra.dragon.form.parser.FormBuilder addNode(FormPage page) {
        // Adds an already built page as a child; append relies on this.
        fields.add(page);
        return this;
    }

    @Override
    public CompositeForm build() {
        // Parts never set stay null; child names and rows go in as the same list objects the
        // builder holds.
        CompositeForm composite = new CompositeForm(
                this.name,
                this.displayName,
                this.fields,
                this.childNames,
                this.emptyValueProvider,
                this.values,
                category);
        return composite;
    }
}
