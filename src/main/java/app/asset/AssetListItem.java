/*
 * Holds one row of a job's collection list as values fixed at construction, plus two flags that
 * screens change after loading: corrupt capture and selected. Upload state is not stored but
 * worked out by comparing the upload and modification stamps. The map position counts as missing
 * when it is null or lies on a zero axis. Title and subtitle supply the texts a list row or map
 * card shows, and the title falls back to a caller's default when the name is empty.
 */
package app.asset;

import com.norvatra.dragon.dto.GeographicLocation;

/**
 * One collection of a job (view_form_data_list), with its form, state and map properties.
 */
public class AssetListItem extends JobCollectionRecord {
    private final String formUuid;
    private final String formName;
    private final int formVersion;
    private final String instanceUuid;
    private final String jobUuid;
    private final String jobDisplayName;
    /**
     * Compared with modifiedAt in isUploaded, so a collection edited after its last upload reads
     * as not uploaded again.
     */
    private final long uploadedAt;
    private final GeographicLocation location;
    private final long modifiedAt;
    private final boolean copy;
    private final boolean valid;
    private final String status;
    private final String siteType;
    private final String assignee;
    private final String mapColor;
    private final String assetSymbolId;
    private final String assetSymbolColor;
    /**
     * Not set by the constructor; it starts false until a caller marks the row.
     */
    private boolean hasCorruptCapture;
    /**
     * List selection state; it starts false and changes only through setSelected.
     */
    private boolean selected;

    public AssetListItem(String uuid, String webId, String formUuid, String formName, int formVersion, String instanceUuid,
                         String jobUuid, String jobDisplayName, String displayName, long uploadedAt, GeographicLocation location,
                         long modifiedAt, boolean copy, boolean valid, String status, String siteType, String assignee,
                         String mapColor, String assetSymbolId, String assetSymbolColor) {
        super(uuid, webId, displayName);
        this.formUuid = formUuid;
        this.formName = formName;
        this.formVersion = formVersion;
        this.instanceUuid = instanceUuid;
        this.jobUuid = jobUuid;
        this.jobDisplayName = jobDisplayName;
        this.uploadedAt = uploadedAt;
        this.location = location;
        this.modifiedAt = modifiedAt;
        this.copy = copy;
        this.valid = valid;
        this.status = status;
        this.siteType = siteType;
        this.assignee = assignee;
        this.mapColor = mapColor;
        this.assetSymbolId = assetSymbolId;
        this.assetSymbolColor = assetSymbolColor;
    }

    public String getFormUuid() {
        return formUuid;
    }

    public String getFormName() {
        return formName;
    }

    public int getFormRevision() {
        return formVersion;
    }

    public String getInstanceUuid() {
        return instanceUuid;
    }

    public String getJobUuid() {
        return jobUuid;
    }

    public String getJobDisplayName() {
        return jobDisplayName;
    }

    /**
     * Uploaded once the upload stamp is newer than the last change.
     */
    public boolean isUploaded() {
        // The comparison is strict, so equal stamps count as not uploaded: uploadedAt 5 with
        // modifiedAt 5 gives false, while 6 against 5 gives true.
        return uploadedAt > modifiedAt;
    }

    public boolean isSynced() {
        // Gives the same answer as isUploaded, since this row has no separate sync stamp.
        return isUploaded();
    }

    public GeographicLocation getLocation() {
        return location;
    }

    /**
     * A collection saved without a fix is stored at 0, 0; as a location field reads it, a zero
     * latitude or longitude is no location.
     */
    public boolean isShownOnMap() {
        // Both axes must be nonzero, so a point at latitude 0 and longitude 12 is also kept off
        // the map.
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public long getUploadedAt() {
        return uploadedAt;
    }

    public boolean isCopy() {
        return copy;
    }

    public boolean isValid() {
        return valid;
    }

    public String getStatus() {
        return status;
    }

    public String getSiteType() {
        return siteType;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getMapColor() {
        return mapColor;
    }

    public String getAssetSymbolId() {
        return assetSymbolId;
    }

    public String getAssetSymbolColor() {
        return assetSymbolColor;
    }

    public boolean hasCorruptCapture() {
        return hasCorruptCapture;
    }

    public void setHasCorruptCapture(boolean hasCorruptCapture) {
        this.hasCorruptCapture = hasCorruptCapture;
    }

    /**
     * The collection's display name, or the given default when it has none.
     */
    public String getTitle(String defaultTitle) {
        String name = getDisplayName();
        // Null and empty names both fall back to the default; a name made only of spaces is
        // returned as it is.
        return name == null || name.isEmpty() ? defaultTitle : name;
    }

    public String getSubtitle() {
        // The subtitle is the form name, not the job name.
        return formName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
