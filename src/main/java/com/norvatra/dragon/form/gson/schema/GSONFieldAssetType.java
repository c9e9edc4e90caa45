/*
 * Schema field offering a choice among asset types. It keeps its own list of AssetTypeOption
 * entries and shows only the visible ones in the form builder. Its blank value is seeded with a
 * default title computed from the list. It is copyable.
 */
package com.norvatra.dragon.form.gson.schema;

import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.AssetTypeFieldData;
import com.norvatra.dragon.network.fields.AssetTypeField;
import com.norvatra.dragon.network.fields.AssetTypeFieldOptions;
import com.norvatra.dragon.network.fields.AssetTypeOption;
import com.norvatra.dragon.network.fields.BaseField;

import java.util.ArrayList;

public class GSONFieldAssetType extends GSONFieldAbstract {

    @SerializedName("assetTypes")
    private ArrayList<AssetTypeOption> assetTypes;

    public GSONFieldAssetType(AssetTypeField baseFieldAssetType) {
        super(baseFieldAssetType);
        // A null source list becomes empty, and otherwise the list is copied, so later adds or
        // removes on the source field's list don't reach this one.
        this.assetTypes = baseFieldAssetType.getAssetTypes() == null ? new ArrayList<>() : new ArrayList<>(baseFieldAssetType.getAssetTypes());
    }

    @Override
    public BaseField toBaseField() {
        return new AssetTypeField(
                getName(),
                BaseField.Type.fromValue(getType()),
                getDisplayName(),
                BaseField.Cloneable.fromValue(getCloneable().toString()),
                getProviders(),
                BaseField.Collector.fromValue(getCollector()),
                isTitle(),
                assetTypes,
                isRequired()
        );
    }

    @Override
    public void visit(FormBuilder formBuilder, GSONForm gsonForm) {
        // The options are rebuilt on each visit from the display name and the subset that
        // visibleAssetTypes returns.
        formBuilder.addAssetField(getName(), getDisplayName(),
                new AssetTypeFieldOptions(getDisplayName(), AssetTypeField.visibleAssetTypes(assetTypes)), this,
                getCollector(), getProviders(), isRequired());
    }

    @Override
    public AssetTypeFieldData createTypedEmptyValue() {
        // The default title is computed from the whole stored list, not from the visible subset
        // used in visit.
        return new AssetTypeFieldData(getName(), AssetTypeField.defaultAssetTypeTitle(assetTypes));
    }

    @Override
    public boolean isCopyable() {
        return true;
    }
}
