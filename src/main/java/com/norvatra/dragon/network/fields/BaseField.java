package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.gson.schema.FieldEmptyValueProvider;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.BaseFieldData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base form field which provides the necessary data to create user
 * interface components and to filter user entered data.
 *
 */
public abstract class BaseField<T extends BaseFieldData> implements FieldEmptyValueProvider<T> {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Possible enum options for {@link BaseField#cloneable}
     */
    public enum Cloneable {
        @SerializedName("all") ALL("all"),
        @SerializedName("first") FIRST("first"),
        @SerializedName("none") NONE("none")
        ;
        private final String value;
        /**
         * This map is filled in the static block from values(), so every constant can be found by
         * its wire value.
         */
        private static final Map<String, BaseField.Cloneable> CONSTANTS = new HashMap<String, BaseField.Cloneable>();

        static {
            for (BaseField.Cloneable c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Cloneable(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Throws for any value that is not one of the three, null included.
         */
        public static BaseField.Cloneable fromValue(String value) {
            BaseField.Cloneable constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }
    /**
     * Possible enum options for {@link BaseField#collector}
     */
    public enum Collector {
        @SerializedName("all") ALL("all"),
        @SerializedName("field") FIELD("field"),
        @SerializedName("office") OFFICE("office")
        ;
        private final String value;
        private static final Map<String, BaseField.Collector> CONSTANTS = new HashMap<String, BaseField.Collector>();

        static {
            for (BaseField.Collector c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Collector(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Unlike Cloneable and Type, an unknown or null value here falls back to ALL instead of
         * throwing.
         */
        public static BaseField.Collector fromValue(String value) {
            BaseField.Collector constant = CONSTANTS.get(value);
            if (constant == null) {
                // default is 'all' for unknown values
                return ALL;
            } else {
                return constant;
            }
        }
    }
    /**
     * Possible enum options for {@link BaseField#type}
     */
    public enum Type {
        @SerializedName("date") DATE("date"),
        @SerializedName("form") FORM("form"),
        @SerializedName("location") LOCATION("location"),
        @SerializedName("nestedlist") NESTEDLIST("nestedlist"),
        @SerializedName("truesizecapture") TRUESIZECAPTURE("truesizecapture"),
        @SerializedName("midspan") MIDSPAN("midspan"),
        @SerializedName("number") NUMBER("number"),
        @SerializedName("orientation") ORIENTATION("orientation"),
        @SerializedName("selectlist") SELECTLIST("selectlist"),
        @SerializedName("text") TEXT("text"),
        @SerializedName("height") HEIGHT("height"),
        @SerializedName("yesno") YESNO("yesno"),
        @SerializedName("image") IMAGE("image"),
        @SerializedName("vector") VECTOR("vector"),
        @SerializedName("line") LINE("line"),
        @SerializedName("anchor") ANCHOR("anchor"),
        @SerializedName("assettype") ASSETTYPE("assettype");

        private final String value;
        private static final Map<String, BaseField.Type> CONSTANTS = new HashMap<String, BaseField.Type>();

        static {
            for (BaseField.Type c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Throws IllegalArgumentException for a type string not listed here.
         */
        public static BaseField.Type fromValue(String value) {
            BaseField.Type constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }
    }
    @Expose
    @SerializedName("type")
    private Type type;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("cloneable")
    private Cloneable cloneable;
    @Expose
    @SerializedName("provider")
    private List<ProviderField> providers;
    @Expose
    @SerializedName("collector")
    private Collector collector;
    @Expose
    @SerializedName("title")
    private Boolean title;
    @Expose
    @SerializedName("required")
    private Boolean required;

    /**
     * @return the field's unique id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the field's type value based on {@link BaseField.Type}
     */
    public Type getType() {
        return type;
    }

    /**
     * @return the field's name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the field's cloneable property, one of all, first, or none
     */
    public Cloneable getCloneable() {
        // Gson may leave the field null when the key is absent, so NONE is the default.
        if (this.cloneable == null) {
            return Cloneable.NONE;
        } else {
            return this.cloneable;
        }
    }

    /**
     * @return a list of provider type objects based on {@link ProviderField.Type}
     */
    public List<ProviderField> getProviders() {
        return providers;
    }

    /**
     * @return the collector object to determine if the field data is entered in the field, office, or all
     */
    public Collector getCollector() {
        // An absent collector is treated as ALL, which matches fromValue.
        if (this.collector == null) {
            return Collector.ALL;
        } else {
            return this.collector;
        }
    }

    /**
     * @return a boolean indicating if this field is used in collection title or not
     */
    @Override
    public boolean isTitle() {
        // A null flag (key absent) counts as false.
        return title == null ? false : title;
    }

    /**
     * @return a boolean indicating is this field is required or not
     */
    public boolean isRequired() {
        return required == null ? false : required;
    }

    /**
     * @return a boolean indicating is this {@link BaseField} object can be copied
     */
    public boolean isCopyable() {
        return false;
    }

    /**
     * @return a boolean indicating is this {@link BaseField} object repeated or not
     */
    public boolean isRepeatable() {
        return false;
    }

    abstract void visit(FormBuilder formBuilder, Form form, boolean isTopLevel);

    /**
     * Returns the raw value, which may be null, whereas isRequired() turns null into false.
     */
    public Boolean getRequired() {
        return required;
    }

    public BaseField(
            String id,
            Type type,
            String name,
            Cloneable cloneable,
            List<ProviderField> providers,
            Collector collector,
            Boolean title,
            Boolean required) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.cloneable = cloneable;
        this.providers = providers;
        this.collector = collector;
        this.title = title;
        this.required = required;
    }
}
