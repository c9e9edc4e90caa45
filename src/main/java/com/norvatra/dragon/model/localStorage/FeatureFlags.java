package com.norvatra.dragon.model.localStorage;

import com.norvatra.dragon.network.Department;

/**
 * Each check reads the current department. A null department or any exception yields false, so
 * callers never see an error from a flag lookup.
 */
public abstract class FeatureFlags {
	public static boolean hasIkeAnalyzeFeature(LocalStorage localStorage) {
		try {
			Department dept = localStorage.getDepartment();
			if (dept != null) {
				return dept.hasFeatureGroupIkeAnalyzeToken();
			}
		} catch (Exception ex) {
			// any failure counts as the feature being off
		}
		return false;
	}

	public static boolean hasAssetTypeFeature(LocalStorage localStorage) {
		try {
			Department dept = localStorage.getDepartment();
			if (dept != null) {
				return dept.hasFeatureAssetTypeToken();
			}
		} catch (Exception ex) {
			// any failure counts as the feature being off
		}
		return false;
	}

	public static boolean hasSatelliteMapFeature(LocalStorage localStorage) {
		try {
			Department dept = localStorage.getDepartment();
			if (dept != null) {
				return dept.hasFeatureFieldSatelliteMap();
			}
		} catch (Exception ex) {
			// any failure counts as the feature being off
		}
		return false;
	}
}
