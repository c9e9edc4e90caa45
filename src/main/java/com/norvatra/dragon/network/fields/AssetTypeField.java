package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.parser.FormBuilder;
import com.norvatra.dragon.network.fieldData.AssetTypeFieldData;

import java.util.ArrayList;
import java.util.List;

/**
 * Field that lets the user pick one of the asset types defined in the form schema.
 */
public class AssetTypeField extends BaseField<AssetTypeFieldData> {

	/**
	 * The title of the default asset type to use, when none is selected.
	 */
	public static final String DEFAULT_ASSET_TYPE_TITLE = "Collection";

	@Expose
	@SerializedName("assetTypes")
	private ArrayList<AssetTypeOption> assetTypes;

	public AssetTypeField(String id, Type type, String name, Cloneable cloneable, List<ProviderField> provider,
						  Collector collector, Boolean title, ArrayList<AssetTypeOption> assetTypes, Boolean required) {
		super(id, type, name, cloneable, provider, collector, title, required);
		this.assetTypes = assetTypes;
	}

	public ArrayList<AssetTypeOption> getAssetTypes() {
		return assetTypes;
	}

	/**
	 * @return the visible asset types with a title; if none are visible, all asset types with a title.
	 */
	public static List<AssetTypeOption> visibleAssetTypes(List<AssetTypeOption> assetTypes) {
		final List<AssetTypeOption> visibleAssetTypes = new ArrayList<>();
		final List<AssetTypeOption> allVisibleAndDefaultAssetTypes = new ArrayList<>();
		if (assetTypes != null) {
			for (AssetTypeOption type : assetTypes) {
				if (type.getTitle() != null && !type.getTitle().isEmpty()) {
					allVisibleAndDefaultAssetTypes.add(type);
					if (type.isVisible()) {
						visibleAssetTypes.add(type);
					}
				}
			}
			if (visibleAssetTypes.isEmpty()) {
				return allVisibleAndDefaultAssetTypes;
			}
		}
		return visibleAssetTypes;
	}

	/**
	 * Looks up the default asset type in the unfiltered asset types list.
	 *
	 * @return DEFAULT_ASSET_TYPE_TITLE if an asset type with that title exists; otherwise null.
	 */
	public static String defaultAssetTypeTitle(List<AssetTypeOption> assetTypes) {
		if (assetTypes != null) {
			for (AssetTypeOption type : assetTypes) {
				if (DEFAULT_ASSET_TYPE_TITLE.equals(type.getTitle())) {
					return type.getTitle();
				}
			}
		}
		return null;
	}

	@Override
	public void visit(FormBuilder formBuilder, Form form, boolean isTopLevel) {
		// Only the filtered options reach the UI, so options without a title never show.
		final AssetTypeFieldOptions options = new AssetTypeFieldOptions(getName(), visibleAssetTypes(assetTypes));
		formBuilder.addAssetField(getId(), getName(), options, this, getCollector().toString(), getProviders(), isTopLevel);
	}

	@Override
	public AssetTypeFieldData createTypedEmptyValue() {
		return new AssetTypeFieldData(getId(), defaultAssetTypeTitle(assetTypes));
	}

	@Override
	public boolean isCopyable() {
		return true;
	}
}
