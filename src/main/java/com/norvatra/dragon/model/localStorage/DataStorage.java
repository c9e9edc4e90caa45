/*
 * Declares the persistence contract for records, collections, captures, calibrations, forms,
 * departments, id sets and settings. LocalStorageImpl implements its methods by forwarding to an
 * instance of it. A few of these calls carry extra meaning there. removeUnused results are merged
 * with the image removals. listDepartments feeds the current-department lookup. getFormJson
 * supplies the schema checked before saveCollection. saveListItems is followed by a
 * department-cache reset.
 */
package com.norvatra.dragon.model.localStorage;

import app.measurement.SensorFrame;
import app.measurement.SyncStatus;

import app.asset.AssetResult;

import com.norvatra.dragon.form.gson.data.GSONFormDataHistory;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DataStorage {
	void replaceItems(String targetType, List items);

	boolean hasRecord(String identifier);

	void markCapturesCorrupt(Set<String> captureUuids);

	boolean hasCollection(String collectionId);

	void saveCalibration(Calibration calibration);

	Calibration getCalibration(String calibrationId);

	AssetResult getAssetResult(String departmentId, String assetId);

	Set toIdSet(List items);

	/**
	 * LocalStorageImpl.listCurrentCollections calls this with the current username and current
	 * department id, in that order.
	 */
	List listDepartmentAssets(String collectionId, String collectionType);

	Set toUuidSet(List itemList);

	Collection getCollection(String key);

	Capture getCapture(String uuid);

	void storeSet(String identifier, Set<String> ids);

	/**
	 * Returns the ids it removed. LocalStorageImpl adds them to the set returned by
	 * ImageStorage.removeUnused, so an id removed by both stores appears once.
	 */
	Set<String> removeUnused(Set<String> unusedIds);

	Set<String> getSetFor(String key, Set<String> valueList);

	SyncStatus getSyncStatus(String dataType);

	Set<String> reconcileCaptures(String collectionUuid, Set<String> captureIds);

	String getFormJson(String schemaReferenceId);

	List listCollections(String collectionName);

	void saveCollection(Collection collectionData);

	GSONFormDataHistory getFormHistory(String collectionId);

	List listCaptures(String captureType);

	Form getForm(String formId);

	Set<String> getKeySet(String identifier);


	List listForms(String collectionId);

	void saveCapture(String captureId, Capture captureData);

	SensorFrame getImageDescriptor(String captureId);

	void saveSetting(String key, String value, String group, int priority,
					 String description, String detail);

	void saveMap(String key, Map<String, String> existingMap);

	boolean hasCapture(String captureId);

	Set<String> getSet(String key);

	AssetResult getResult(String assetId, String collectionId);

	void deleteCollectionField(String collectionUuid, String subformInstanceId, String fieldUuid);

	void saveCalibrationData(String calibrationId, String departmentId,
							 double latitude, double longitude, boolean isActive,
							 String calibrationType, String deviceSerial, String deviceModel,
							 String calibrationData, String deviceIdentifier);

	void saveList(String collectionId, String collectionName, String collectionType,
				  List<?> collectionItems);

	int countSet(String assetId, Set<String> statesList);

	String getCaptureWebId(String uuidOrWebId);

	void saveListFor(String collectionId, String collectionName, List<?> assets);

	void saveListItems(String collectionId, List<?> assetItems);

	float countItems(String assetType);

	/**
	 * LocalStorageImpl.getDepartment passes the current username here. It treats the result as a
	 * list of Department objects and searches it by the current department id.
	 */
	List listDepartments(String assetType);

	AssetResult createAssetRecord(String assetId, String localId, String createdAt,
	                              String updatedAt, String status, String type);

	/**
	 * This list overload is chosen when the argument's static type is List; a Calibration argument
	 * picks the single-item overload.
	 */
	void saveCalibration(List calibrations);

	/**
	 * LocalStorageImpl.listAssetsForDepartment calls this overload with the current username and
	 * department id.
	 */
	List listForms(String username, String departmentUuid);
}
