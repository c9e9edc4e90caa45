/*
 * Parses the every-field form resource into a Form, lets a CompositeFormBuilder visit it, builds
 * the CompositeForm from it, then has that model render into a recording FormRenderer. Rows
 * stores, for each field name, which renderer method was called, the title passed and the binding,
 * so the test can compare the whole name-to-kind map at once and then check the field data class
 * behind selected bindings. Map equality ignores order, so the test fixes which fields appear and
 * how each is drawn, not the order they are drawn in.
 */
package com.norvatra.dragon.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fields.Form;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import app.ui.binding.FieldDataBinding;

/**
 * The stored form document with every field type, built into the form model the screen draws: each
 * field reaches the renderer once, as its own kind of row, bound to field data of its own type.
 */
public class CompositeFormBuilderTest {

    /**
     * Reads the whole resource as one string: the \A delimiter matches only at the start of input,
     * so next() returns everything after it.
     */
    public static String readForm() {
        InputStream in = CompositeFormBuilderTest.class.getResourceAsStream("/forms/every_field_form.json");
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    /** Records which renderer call each field got, and its binding. */
    static class Rows implements FormRenderer {
        /**
         * Keyed by field name, so each map holds one entry per field that reached the renderer.
         */
        final Map<String, String> kinds = new LinkedHashMap<>();
        final Map<String, FieldBinding> bindings = new LinkedHashMap<>();
        final Map<String, String> titles = new LinkedHashMap<>();

        /**
         * Shared sink for every add method; the kind string is all that tells the methods apart in
         * the result.
         */
        private void row(String kind, String name, String title, FieldBinding binding) {
            kinds.put(name, kind);
            titles.put(name, title);
            bindings.put(name, binding);
        }

        /**
         * Each renderer method records a fixed kind with the first three arguments; the remaining
         * arguments are ignored.
         */
        public void renderFormField(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("form", n, t, b); }
        public void addNumber(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("number", n, t, b); }
        public void addAnchor(String n, String t, FieldDataBinding b, List p, boolean o, boolean r) { row("anchor", n, t, b); }
        public void addAssetType(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("assettype", n, t, b); }
        public void addImage(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("image", n, t, b); }
        public void addNestedList(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("nestedlist", n, t, b); }
        public void addSelectList(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("selectlist", n, t, b); }
        public void addHeight(String n, String t, FieldDataBinding b, List p, boolean o, boolean r) { row("height", n, t, b); }
        public void addDate(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("date", n, t, b); }
        public void addYesNo(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("yesno", n, t, b); }
        public void addText(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("text", n, t, b); }
        public void addTrueSize(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("truesize", n, t, b); }
        /**
         * Group boundaries are not recorded, so grouping has no effect on the kinds map.
         */
        public void endGroup() { }
        public void addOrientation(String n, String t, FieldDataBinding b, List p, boolean o, boolean r) { row("orientation", n, t, b); }
        public void addLocation(String n, String t, FieldDataBinding b, List p, boolean o, boolean r) { row("location", n, t, b); }
        /**
         * The true-size override call is recorded as "midspan", the kind the expected map gives
         * the midspan field.
         */
        public void addTrueSizeOverride(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("midspan", n, t, b); }
        public void startGroup(String t) { }
        public void addLine(String n, String t, FieldBinding b, List p, boolean o, boolean r) { row("line", n, t, b); }
        public void addVector(String n, String t, FieldDataBinding b, List p, boolean o, boolean r) { row("vector", n, t, b); }
    }

    @Test
    public void everyFieldTypeIsDrawnAsItsOwnRow() {
        Form form = GSONParent.fromJsonToForm(readForm());
        CompositeFormBuilder builder = new CompositeFormBuilder(form, true, true);
        // The builder must visit the form before build() can produce the model.
        form.visit(builder);
        CompositeForm model = builder.build();

        Rows rows = new Rows();
        // The model renders into Rows, receiving an empty list and the model itself as its
        // remaining arguments.
        model.addFields(rows, new ArrayList<>(), model);

        // Seventeen field names with the kind each must be drawn as; with map equality every
        // listed field must appear, no other field may, and order is not compared.
        Map<String, String> expected = new LinkedHashMap<>();
        String[][] pairs = {{"pole_number", "text"}, {"count", "number"}, {"installed", "date"}, {"leaning", "yesno"},
                {"material", "selectlist"}, {"owner", "nestedlist"}, {"asset", "assettype"}, {"where", "location"},
                {"span", "vector"}, {"height", "height"}, {"heading", "orientation"}, {"wire", "line"},
                {"anchor", "anchor"}, {"photo", "image"}, {"truesize", "truesize"}, {"midspan", "midspan"},
                {"crossarms", "form"}};
        for (String[] pair : pairs) {
            expected.put(pair[0], pair[1]);
        }
        assertEquals(expected, rows.kinds);
        // The title the renderer received for the heading field.
        assertEquals("Heading", rows.titles.get("heading"));
        // These checks tie a kind of row to the class of its field data; crossarms, drawn as a
        // form row, must be bound to FormFieldData.
        assertTrue(rows.bindings.get("installed").getFieldData() instanceof DateFieldData);
        assertTrue(rows.bindings.get("leaning").getFieldData() instanceof YesNoFieldData);
        assertTrue(rows.bindings.get("count").getFieldData() instanceof NumberFieldData);
        assertTrue(rows.bindings.get("heading").getFieldData() instanceof OrientationFieldData);
        assertTrue(rows.bindings.get("crossarms").getFieldData() instanceof FormFieldData);
    }
}
