/*
 * Base class for schema fields. It holds the shared descriptor, either read from JSON or copied
 * from a BaseField, and leaves every optional behaviour switched off by default. Subclasses supply
 * visit, toBaseField and createTypedEmptyValue. They override deserialize when a value is not a
 * plain JSON string.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.ProviderField;

import java.util.List;

public abstract class GSONFieldAbstract implements GSONField {

    private String name;
    private String displayname;
    private String type;
    private GSONFieldCloneable cloneable;
    private boolean title;
    private String collector;

    private List<ProviderField> providers;
    private Boolean required;

    /**
     * Leaves every field null or false; getCloneable and isRequired then fall back to NONE and
     * false.
     */
    public GSONFieldAbstract() {}

    public GSONFieldAbstract(BaseField<?> field) {
        // The BaseField's name becomes the display name, and its id becomes the field name that
        // findField matches against.
        this.displayname = field.getName();
        this.name = field.getId();
        this.type = field.getType().toString();
        // Goes through the enum's text, so the source cloneable must print as all, first or none
        // in any case, or getCloneableByName throws.
        this.cloneable = GSONFieldCloneable.getCloneableByName(field.getCloneable().toString());
        this.providers = field.getProviders();
        this.title = field.isTitle();
        this.collector = field.getCollector().toString();
        this.required = field.isRequired();
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isCopyable() {
        return false;
    }

    @Override
    public boolean isForm() {
        return false;
    }

    @Override
    public Object deserialize(JsonDeserializationContext jdc, JsonElement element) {
        // By default the JSON value is read as a string; an object or array element makes
        // getAsString throw.
        return element.getAsString();
    }

    @Override
    public GSONField findField(String fieldName) {
        // A leaf field matches only itself; a null name makes this throw.
        if (getName().equals(fieldName)) {
            return this;
        }
        return null;
    }

    @Override
    public GSONFieldCloneable getCloneable() {
        return cloneable == null? GSONFieldCloneable.NONE: cloneable;
    }

    @Override
    public String getCollector() {
        return collector;
    }

    @Override
    public String getDisplayName() {
        return displayname;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<ProviderField> getProviders() {
        return providers;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean isTitle() {
        return title;
    }

    @Override
    public boolean isRequired() {
        // required is a boxed Boolean, so a missing setting stays null and reads as false.
        if (required != null) {
            return required;
        }
        return false;
    }
}
