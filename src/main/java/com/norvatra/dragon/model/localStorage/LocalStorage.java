/*
 * Single facade that combines user, image, data, device-info and sync-state storage, and adds
 * queries and feature checks scoped to the current user and department.
 */
package com.norvatra.dragon.model.localStorage;

import com.norvatra.dragon.network.Department;

import java.util.List;

public interface LocalStorage extends UserStorage, ImageStorage, DataStorage, DeviceInfoSource, SyncState {
	List listAssetsForDepartment();

	List listCurrentCollections();

	Department getDepartment();

	boolean hasSatelliteMapEnabled();

	boolean hasAssetTypeEnabled();

	boolean hasIkeAnalyzeEnabled();
}
