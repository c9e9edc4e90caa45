/*
 * Implements LocalStorage mostly by forwarding each call, arguments in order, to one of five
 * injected stores: data, image, session, device info and sync state. getDepartment resolves the
 * current user's department and caches it, keyed by username and department id, in a volatile
 * field. saveListItems clears that cache. The three feature checks go through FeatureFlags, which
 * calls back into getDepartment. saveCollection parses the form schema and runs it through the
 * collection's checks before persisting. removeUnused merges the ids removed from image and data
 * storage.
 */
package com.norvatra.dragon.model.localStorage;

import app.dragon.helpers.DepartmentLookup;
import app.measurement.SensorFrame;
import app.measurement.SyncStatus;

import app.asset.AssetResult;

import app.device.DeviceProfile;

import com.norvatra.dragon.dto.CameraCalibrationData;
import com.norvatra.dragon.form.gson.data.GSONFormDataHistory;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.model.DetailedDeviceInfo;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.user.User;
import com.norvatra.dragon.network.user.UserProfile;
import com.norvatra.dragon.network.user.UserRole;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class LocalStorageImpl implements LocalStorage {
	private final UserStorage sessionStorage;
	private final DeviceInfoSource deviceInfoSource;

	private final DataStorage dataStorage;

	private final ImageStorage imageStorage;
	private final SyncState updaterStorage;
	/**
	 * Holds the last resolved department together with the username and department id it was
	 * resolved for; null means nothing is cached. It is volatile so that a replacement made on one
	 * thread is seen by others.
	 */
	private volatile DepartmentCache departmentCache;

	DeviceProfile deviceProfile;

	public LocalStorageImpl(DataStorage dataStorage, ImageStorage imageStorage, final UserStorage sessionStorage, final DeviceInfoSource deviceInfoSource, final SyncState updaterStorage) {
		this.dataStorage = dataStorage;
		this.imageStorage = imageStorage;
		this.sessionStorage = sessionStorage;
		this.deviceInfoSource = deviceInfoSource;
		this.updaterStorage = updaterStorage;
	}

	@Override
	public List listForms(String departmentId, String collectionId) {
		return dataStorage.listForms(departmentId, collectionId);
	}

	@Override
	public Calibration getCalibration(String calibrationId) {
		return dataStorage.getCalibration(calibrationId);
	}

	@Override
	public boolean hasAssetTypeEnabled() {
		return FeatureFlags.hasAssetTypeFeature(this);
	}

	@Override
	public float countItems(String filterId) {
		return dataStorage.countItems(filterId);
	}

	@Override
	public List listDepartments(String filterId) {
		return dataStorage.listDepartments(filterId);
	}

	@Override
	public String getAppVersion() {
		return deviceInfoSource.getAppVersion();
	}

	@Override
	public AssetResult createAssetRecord(String recordId, String fileId, String createdAt, String updatedAt, String collectionType, String type) {
		return dataStorage.createAssetRecord(recordId, fileId, createdAt, updatedAt, collectionType, type);
	}

	@Override
	public int getRetryCount() {
		return updaterStorage.getRetryCount();
	}

	@Override
	public Department getDepartment() {
		final String currentUsername = sessionStorage.getCurrentUsername();
		final String currentDepartmentId = sessionStorage.getCurrentDepartmentId();
		// Reading the volatile field once means the match check and the returned department come
		// from the same cache object, even if another thread replaces or clears the field
		// meanwhile.
		final DepartmentCache cache = this.departmentCache;
		// Objects.equals treats two nulls as equal, so a state with null username and null
		// department id can also hit the cache.
		if (cache != null && cache.matches(currentUsername, currentDepartmentId)) {
			return cache.department;
		}
		// The username is the filter argument for listDepartments. The raw list is treated as
		// List<Department> without a checked cast.
		final List<Department> departments = listDepartments(currentUsername);
		final int index = DepartmentLookup.indexOfDepartment(currentDepartmentId, departments);
		// An index of -1 maps to null instead of reaching get with an out-of-range index.
		final Department department = index == - 1 ? null : departments.get(index);
		// Null results are cached too. An unmatched department is not looked up again until the
		// username or department id changes or saveListItems clears the cache.
		this.departmentCache = new DepartmentCache(currentUsername, currentDepartmentId, department);
		return department;
	}

	@Override
	public void saveThumbnail(String imageIdentifier, float maxDip, byte[] largeImage) {
		imageStorage.saveThumbnail(imageIdentifier, maxDip, largeImage);
	}

	@Override
	public int getPriority() {
		return updaterStorage.getPriority();
	}

	@Override
	public boolean consumeNewFeatureFlag(String flag) {
		return sessionStorage.consumeNewFeatureFlag(flag);
	}

	@Override
	public void saveCalibration(List items) {
		dataStorage.saveCalibration(items);
	}

	@Override
	public boolean hasRecord(String identifier) {
		return dataStorage.hasRecord(identifier);
	}

	@Override
	public void setCurrentDepartment(String departmentId) {
		// No cache reset is needed here as long as getCurrentDepartmentId then returns the new id,
		// because that id is part of the cache key.
		sessionStorage.setCurrentDepartment(departmentId);
	}

	@Override
	public void replaceItems(String collectionId, List dataItems) {
		dataStorage.replaceItems(collectionId, dataItems);
	}

	@Override
	public long getTimestamp() {
		return updaterStorage.getTimestamp();
	}

	@Override
	public boolean hasThumbnail(String imageId) {
		return imageStorage.hasThumbnail(imageId);
	}

	@Override
	public byte[] loadThumbnail(String imageId) {
		return imageStorage.loadThumbnail(imageId);
	}

	@Override
	public void markCapturesCorrupt(Set identifiers) {
		dataStorage.markCapturesCorrupt(identifiers);
	}

	@Override
	public boolean isThumbnailValid(String filePath) {
		return imageStorage.isThumbnailValid(filePath);
	}

	@Override
	public void setTimestamp(long newTimestamp) {
		updaterStorage.setTimestamp(newTimestamp);
	}

	@Override
	public void saveCalibration(Calibration calibration) {
		dataStorage.saveCalibration(calibration);
	}

	@Override
	public int getMigrationLevel() {
		return sessionStorage.getMigrationLevel();
	}

	@Override
	public boolean hasApk(String path) {
		return imageStorage.hasApk(path);
	}

	@Override
	public void setMigrationLevel(int version) {
		sessionStorage.setMigrationLevel(version);
	}

	@Override
	public String getCurrentUsername() {
		return sessionStorage.getCurrentUsername();
	}

	@Override
	public void setCurrentRole(UserRole role) {
		this.sessionStorage.setCurrentRole(role);
	}

	@Override
	public AssetResult getAssetResult(String camera_serial, String business_id) {
		return dataStorage.getAssetResult(camera_serial, business_id);
	}

	@Override
	public Set toIdSet(List column) {
		return dataStorage.toIdSet(column);
	}

	@Override
	public void setBasemap(String actualBasemap) {
		sessionStorage.setBasemap(actualBasemap);
	}

	@Override
	public String getSessionToken() {
		return sessionStorage.getSessionToken();
	}

	@Override
	public List listDepartmentAssets(String departmentId, String assetId) {
		return dataStorage.listDepartmentAssets(departmentId, assetId);
	}

	@Override
	public void setDeviceDisabled(Boolean isDisabled) {
		sessionStorage.setDeviceDisabled(isDisabled);
	}

	@Override
	public Set toUuidSet(List itemList) {
		return dataStorage.toUuidSet(itemList);
	}

	@Override
	public boolean hasSatelliteMapEnabled() {
		// Same path as hasAssetTypeEnabled, but reads the satellite-map flag.
		return FeatureFlags.hasSatelliteMapFeature(this);
	}

	@Override
	public com.norvatra.dragon.network.Collection getCollection(String collectionId) {
		return dataStorage.getCollection(collectionId);
	}

	@Override
	public Capture getCapture(String captureId) {
		return dataStorage.getCapture(captureId);
	}

	@Override
	public String saveImage(String imageId, byte[] imageData) {
		return imageStorage.saveImage(imageId, imageData);
	}

	@Override
	public void storeSet(String recordId, Set index) {
		dataStorage.storeSet(recordId, index);
	}


	@Override
	public boolean hasIkeAnalyzeEnabled() {
		// Same path as hasAssetTypeEnabled, but reads the IKE analyze flag.
		return FeatureFlags.hasIkeAnalyzeFeature(this);
	}

	@Override
	public void updateSessionToken(String sessionToken) {
		sessionStorage.updateSessionToken(sessionToken);
	}

	@Override
	public String getModel() {
		return deviceInfoSource.getModel();
	}

	@Override
	public String getOsVersion() {
		return deviceInfoSource.getOsVersion();
	}

	@Override
	public Set removeUnused(Set unusedItems) {
		// Images are removed before data records. The set returned by imageStorage is extended in
		// place, so it must be mutable. ImageFileStorage returns a TreeSet, so the union is sorted
		// and an id removed by both stores appears once.
		final Set imagesRemoved = imageStorage.removeUnused(unusedItems);
		imagesRemoved.addAll(dataStorage.removeUnused(unusedItems));
		return imagesRemoved;
	}

	@Override
	public String getDeviceId() {
		return deviceInfoSource.getDeviceId();
	}

	@Override
	public Set getSetFor(String identifier, Set<String> indices) {
		return dataStorage.getSetFor(identifier, indices);
	}

	@Override
	public void setStatus(UpdaterPrefs.UpdaterState updaterState) {
		updaterStorage.setStatus(updaterState);
	}

	@Override
	public SyncStatus getSyncStatus(String recordedAt) {
		return dataStorage.getSyncStatus(recordedAt);
	}

	@Override
	public int getStatusCode() {
		// With UpdaterPrefs behind it, this call also writes: it increments the launch counter
		// that getPriority reads and returns the new value.
		return updaterStorage.getStatusCode();
	}

	@Override
	public Set reconcileCaptures(String statusSet, Set deletedItems) {
		return dataStorage.reconcileCaptures(statusSet, deletedItems);
	}

	@Override
	public String getFormJson(String formId) {
		return dataStorage.getFormJson(formId);
	}

	@Override
	public String getSerialNumber() {
		return deviceInfoSource.getSerialNumber();
	}

	@Override
	public List listAssetsForDepartment() {
		// Calls the two-argument listForms with the current username and department id, each read
		// separately from session storage.
		return dataStorage.listForms(sessionStorage.getCurrentUsername(), sessionStorage.getCurrentDepartmentId());
	}

	@Override
	public List listCollections(String currentUsername) {
		return dataStorage.listCollections(currentUsername);
	}

	@Override
	public void saveCollection(com.norvatra.dragon.network.Collection collection) {
		// The schema is found by the collection's form uuid and parsed before any check. If the
		// parse or any check below throws, dataStorage.saveCollection is never reached and nothing
		// is stored.
		final com.norvatra.dragon.network.fields.Form schema = GSONParent.fromJsonToForm(getFormJson(collection.getForm().getUuid()));
		// The default asset type is applied first; the validity, status, site-type, map-color and
		// asset-type checks then run against the same schema.
		collection.applyDefaultAssetType(schema);
		collection.checkValidity(schema);
		collection.checkStatus(schema);
		collection.checkSiteType(schema);
		collection.checkMapColor(schema);
		collection.checkAssetType(schema);
		dataStorage.saveCollection(collection);
	}


	@Override
	public DetailedDeviceInfo getDetailedDeviceInfo() {
		return deviceInfoSource.getDetailedDeviceInfo();
	}

	@Override
	public GSONFormDataHistory getFormHistory(String filterId) {
		return dataStorage.getFormHistory(filterId);
	}

	@Override
	public List listCaptures(String assetType) {
		return dataStorage.listCaptures(assetType);
	}

	@Override
	public String getCurrentDepartmentId() {
		return sessionStorage.getCurrentDepartmentId();
	}

	@Override
	public byte[] loadImage(String imagePath) {
		return imageStorage.loadImage(imagePath);
	}

	@Override
	public com.norvatra.dragon.network.fields.Form getForm(String formId) {
		return dataStorage.getForm(formId);
	}

	@Override
	public Set getKeySet(String identifier) {
		return dataStorage.getKeySet(identifier);
	}

	@Override
	public boolean hasUser() {
		return sessionStorage.hasUser();
	}

	@Override
	public List listForms(String collectionId) {
		return dataStorage.listForms(collectionId);
	}

	@Override
	public boolean hasCollection(String collectionId) {
		return dataStorage.hasCollection(collectionId);
	}

	@Override
	public UpdaterPrefs.UpdaterState getStatus() {
		return updaterStorage.getStatus();
	}

	@Override
	public void saveCapture(String captureId, Capture captureData) {
		dataStorage.saveCapture(captureId, captureData);
	}

	@Override
	public SensorFrame getImageDescriptor(String captureId) {
		return dataStorage.getImageDescriptor(captureId);
	}

	@Override
	public void setCurrentUser(User user) {
		sessionStorage.setCurrentUser(user);
	}

	@Override
	public List listCurrentCollections() {
		// Scopes listDepartmentAssets by the current username and department id.
		return listDepartmentAssets(getCurrentUsername(), getCurrentDepartmentId());
	}

	@Override
	public void resizeThumbnail(String path, float widthDp) {
		// Reads the image through this class's loadThumbnail and writes the thumbnail with
		// imageStorage.saveThumbnail; imageStorage.resizeThumbnail is not called.
		imageStorage.saveThumbnail(path, widthDp, loadThumbnail(path));
	}

	@Override
	public void saveSetting(String formId, String type, String accuracy, int mils, String queuedAt, String entryTime) {
		dataStorage.saveSetting(formId, type, accuracy, mils, queuedAt, entryTime);
	}

	@Override
	public UserProfile getUserProfile(RemoteStorage remoteStorage) {
		return sessionStorage.getUserProfile(remoteStorage);
	}

	@Override
	public void saveMap(String formId, Map fieldValues) {
		dataStorage.saveMap(formId, fieldValues);
	}

	@Override
	public boolean hasCapture(String captureId) {
		return dataStorage.hasCapture(captureId);
	}

	@Override
	public int getCount() {
		return updaterStorage.getCount();
	}

	@Override
	public void clearCurrentUser() {
		sessionStorage.clearCurrentUser();
	}

	@Override
	public Set getSet(String captureId) {
		return dataStorage.getSet(captureId);
	}

	@Override
	public UserRole getUserRole(RemoteStorage remoteStorage) {
		return this.sessionStorage.getUserRole(remoteStorage);
	}

	@Override
	public AssetResult getResult(String syncedAt, String token) {
		return dataStorage.getResult(syncedAt, token);
	}

	@Override
	public void deleteCollectionField(String collectionUuid, String subformInstanceId, String fieldUuid) {
		dataStorage.deleteCollectionField(collectionUuid, subformInstanceId, fieldUuid);
	}

	@Override
	public void saveCalibrationData(String calibrationId, String actionType, double timeSpent, double accuracy, boolean correct, String selectedOption, String difficulty, String category, String completedAt, String userId) {
		// Values are forwarded by position only. actionType fills DataStorage's departmentId,
		// timeSpent its latitude and accuracy its longitude, and so on through userId into
		// deviceIdentifier.
		dataStorage.saveCalibrationData(calibrationId, actionType, timeSpent, accuracy, correct, selectedOption, difficulty, category, completedAt, userId);
	}

	@Override
	public void saveList(String status, String accuracy, String queuedAt, List entryTime) {
		dataStorage.saveList(status, accuracy, queuedAt, entryTime);
	}

	@Override
	public int countSet(String newSet, Set existingIndex) {
		return dataStorage.countSet(newSet, existingIndex);
	}

	@Override
	public String getCaptureWebId(String uuidOrWebId) {
		return dataStorage.getCaptureWebId(uuidOrWebId);
	}

	@Override
	public File saveApk(String srcSimMsg, byte[] bytes) {
		return imageStorage.saveApk(srcSimMsg, bytes);
	}

	@Override
	public CameraCalibrationData getCameraCalibration() {
		return deviceInfoSource.getCameraCalibration();
	}

	@Override
	public String getUsername() {
		// Returns the same value as getCurrentUsername.
		return getCurrentUsername();
	}

	@Override
	public void saveListFor(String userId, String filterId, final List preserve) {
		dataStorage.saveListFor(userId, filterId, preserve);
	}

	@Override
	public void saveListItems(String userId, List updatedItems) {
		dataStorage.saveListItems(userId, updatedItems);
		// Clears the cache after the save, so the next getDepartment call reloads departments from
		// dataStorage instead of returning the cached one.
		this.departmentCache = null;
	}

	@Override
	public boolean isDeviceDisabled() {
		return sessionStorage.isDeviceDisabled();
	}

	@Override
	public String getBasemap() {
		return this.sessionStorage.getBasemap();
	}

	@Override
	public String getLastUsername() {
		return this.sessionStorage.getLastUsername();
	}

	/**
	 * Immutable snapshot that is replaced whole, never updated, so a reader always sees a
	 * username, department id and department that belong together.
	 */
	private static final class DepartmentCache {
		private final String userKey;
		private final String siteId;
		private final Department department;

		private boolean matches(final String userKey, final String siteId) {
			return Objects.equals(this.userKey, userKey) && Objects.equals(this.siteId, siteId);
		}

		private DepartmentCache(final String userKey, final String siteId, final Department department) {
			this.userKey = userKey;
			this.siteId = siteId;
			this.department = department;
		}
	}
}
