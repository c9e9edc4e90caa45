/*
 * Holds one job's summary row as values fixed at construction, apart from the corrupt-capture flag
 * that callers set afterwards. Upload state and validity arrive as ready-made flags rather than
 * being derived from stamps. The location may be absent, and map code skips jobs that have none.
 */
package app.asset;

import com.norvatra.dragon.dto.GeographicLocation;

/**
 * One job of the job list (view_job_list): its form, how many collections it holds, whether all
 * of them are uploaded and valid, and the average position of its collections.
 */
public class AssetResult extends JobCollectionRecord {
    private final String formUuid;
    private final String formDisplayName;
    private final int measurementCount;
    private final boolean uploaded;
    private final boolean valid;
    private final GeographicLocation location;
    /**
     * Not part of either constructor; it starts false.
     */
    private boolean hasCorruptCapture;

    public AssetResult(String uuid, String webId, String name, String formUuid, String formDisplayName, int measurementCount, boolean uploaded, boolean valid) {
        // Delegates with a null location, so a job built this way gets no map marker and does not
        // move the camera.
        this(uuid, webId, name, formUuid, formDisplayName, measurementCount, uploaded, valid, null);
    }

    public AssetResult(String uuid, String webId, String name, String formUuid, String formDisplayName, int measurementCount, boolean uploaded, boolean valid, GeographicLocation location) {
        super(uuid, webId, name);
        this.formUuid = formUuid;
        this.formDisplayName = formDisplayName;
        this.measurementCount = measurementCount;
        this.uploaded = uploaded;
        this.valid = valid;
        this.location = location;
    }

    public String getFormUuid() {
        return formUuid;
    }

    public String getFormDisplayName() {
        return formDisplayName;
    }

    public int getMeasurementCount() {
        return measurementCount;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public boolean isValid() {
        return valid;
    }

    public GeographicLocation getLocation() {
        return location;
    }

    public boolean hasCorruptCapture() {
        return hasCorruptCapture;
    }

    public void setHasCorruptCapture(boolean hasCorruptCapture) {
        this.hasCorruptCapture = hasCorruptCapture;
    }
}
