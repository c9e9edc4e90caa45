/*
 * Success response for the form-and-data load, carrying the form schema, its data history, the
 * collection, the job's collection list, the data version, the requester ID and the IDs of corrupt
 * captures. The nine-argument constructor delegates with an empty corrupt set, and the full
 * constructor turns a null set into an empty one, so getCorruptCaptureIds never returns null. The
 * action and source UUID only go into analytics parameters and have no getters.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;
import com.norvatra.dragon.form.gson.data.GSONFormDataHistory;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

import app.store.CacheStore;

import app.asset.AssetListItem;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LoadGSONFormAndDataSuccessEvent extends AnalyticSuccessBusResponse {

    private final Form form;
    private final GSONFormDataHistory gsonFormDataHistory;
    private final Collection collection;
    private final List<AssetListItem> jobCollections;
    private final long dataVersion;
    private final String requesterId;
    private final Set<String> corruptCaptureIds ;


    public LoadGSONFormAndDataSuccessEvent(long duration, Form form, GSONFormDataHistory gsonFormDataHistory, Collection collection, LoadGSONEventAbstract.Action action, String sourceUuid, List<AssetListItem> jobCollections, long dataVersion, String requesterId) {
        // Used where no corrupt-capture set is known; the empty set passed here behaves the same
        // as a null one in the full constructor.
        this( duration,  form,  gsonFormDataHistory,  collection,  action,  sourceUuid,  jobCollections,  dataVersion, requesterId, Collections.EMPTY_SET);
    }

    public LoadGSONFormAndDataSuccessEvent(long duration, Form form, GSONFormDataHistory gsonFormDataHistory, Collection collection, LoadGSONEventAbstract.Action action, String sourceUuid, List<AssetListItem> jobCollections, long dataVersion, String requesterId, Set<String> corruptCaptureIds) {
        super(duration);

        // Collections.EMPTY_SET is the shared immutable empty set, so receivers must not add to
        // the set returned by getCorruptCaptureIds.
        this.corruptCaptureIds = corruptCaptureIds!=null? corruptCaptureIds: Collections.EMPTY_SET;
        this.form = form;
        this.gsonFormDataHistory = gsonFormDataHistory;
        this.collection = collection;
        this.jobCollections = jobCollections;
        this.dataVersion = dataVersion;
        this.requesterId = requesterId;

        // The action is only reported alongside a collection; a non-null collection needs a
        // non-null action, since name() is called on it.
        if (collection != null) {
            this.addAnalyticParameter("Collection", collection.getUuid());
            this.addAnalyticParameter("Action", action.name());
        }
        // LoadGSONFormAndDataEvent only passes a source UUID when a new collection copied the
        // job's last collection.
        if (sourceUuid != null) {
            this.addAnalyticParameter("SourceCollection", sourceUuid);
        }
    }

    public Collection getCollection() {
        return collection;
    }

    /**
     * With no history loaded, an empty CacheStore is returned in its place, never null.
     */
    public CacheStore getCollectionHistoryOrDefault() {
        if (this.gsonFormDataHistory == null) {
            return new CacheStore();
        } else {
            return this.gsonFormDataHistory.getFormDataHistory();
        }
    }

    public Set<String> getCorruptCaptureIds() {
        return  corruptCaptureIds;
    }

    /**
     * Version read when the request was built, after a bump when that request was a clone.
     */
    public long getDataVersion() {
        return dataVersion;
    }

    public Form getForm() {
        return form;
    }

    public List<AssetListItem> getJobCollections() {
        return jobCollections;
    }

    public String getRequesterId() {
        return requesterId;
    }
}
