package app.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.asset.AssetListItem;
import app.asset.AssetResult;

/**
 * Which collections the list and the map show: synced ones, modified (not yet uploaded) ones, ones
 * missing a required field, and whether job lines are drawn.
 */
public class CollectionFilter implements Serializable {
    private final boolean synced;
    private final boolean modified;
    private final boolean missingRequiredField;
    private final boolean showLines;

    public CollectionFilter(boolean synced, boolean modified, boolean missingRequiredField) {
        // Lines are shown unless a caller asks otherwise.
        this(synced, modified, missingRequiredField, true);
    }

    public CollectionFilter(boolean synced, boolean modified, boolean missingRequiredField, boolean showLines) {
        this.synced = synced;
        this.modified = modified;
        this.missingRequiredField = missingRequiredField;
        this.showLines = showLines;
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isMissingRequiredField() {
        return missingRequiredField;
    }

    public boolean isShowLines() {
        return showLines;
    }

    /**
     * Keeps the collections the filter lets through; a null filter keeps all of them.
     */
    public static List filter(List collections, CollectionFilter filter) {
        // The same list is returned, not a copy, so changing it changes the input.
        if (filter == null) {
            return collections;
        }
        List kept = new ArrayList();
        for (Object item : collections) {
            // Every item must be an AssetListItem, or the cast throws ClassCastException.
            AssetListItem collection = (AssetListItem) item;
            // Uploaded items need synced; others need modified. An item missing a required field
            // also needs missingRequiredField. For example, (true, false, false) keeps only
            // uploaded, valid items.
            boolean stateShown = collection.isUploaded() ? filter.synced : filter.modified;
            if (stateShown && (collection.isValid() || filter.missingRequiredField)) {
                kept.add(collection);
            }
        }
        return kept;
    }

    /**
     * Keeps the jobs the filter lets through, by the same rule; a null filter keeps all of them.
     */
    public static List filterDescriptors(List jobs, CollectionFilter filter) {
        if (filter == null) {
            return jobs;
        }
        List kept = new ArrayList();
        for (Object item : jobs) {
            // Every item must be an AssetResult, or the cast throws ClassCastException.
            AssetResult job = (AssetResult) item;
            boolean stateShown = job.isUploaded() ? filter.synced : filter.modified;
            if (stateShown && (job.isValid() || filter.missingRequiredField)) {
                kept.add(job);
            }
        }
        return kept;
    }

    /**
     * True when the filter lets every collection through.
     */
    public boolean isEmpty() {
        // showLines plays no part, since it changes no collection's visibility.
        return synced && modified && missingRequiredField;
    }

    @Override
    public String toString() {
        return "CollectionFilter{synced=" + synced + ", modified=" + modified
                + ", missingRequiredField=" + missingRequiredField + ", showLines=" + showLines + "}";
    }
}
