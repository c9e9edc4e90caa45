/*
 * Pairs a title with the option list for an asset type picker; AssetTypeField.visit builds it from
 * the field name and the visible asset types.
 */
package com.norvatra.dragon.network.fields;

import java.io.Serializable;
import java.util.List;

public class AssetTypeFieldOptions implements Serializable {
	private final String title;
	private final List<AssetTypeOption> values;

	public AssetTypeFieldOptions(String title, List<AssetTypeOption> values) {
		this.title = title;
		this.values = values;
	}

	public int getSize() {
		return values.size();
	}

	public String getTitle() {
		return title;
	}

	public AssetTypeOption getValue(int viewPosition) {
		// The placeholder is returned for any position, while getSize reports 0 for the same list.
		if (values.isEmpty()) {
			// No options: return an invisible placeholder with an empty title.
			return new AssetTypeOption(null, null, "", false);

		} else {
			// An out-of-range position throws from List.get.
			return values.get(viewPosition);
		}
	}

	public List<AssetTypeOption> getValues() {
		return values;
	}
}
