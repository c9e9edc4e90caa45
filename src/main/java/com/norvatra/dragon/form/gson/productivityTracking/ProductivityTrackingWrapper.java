/*
 * Batches tracking entries under an "events" JSON key for export; getEntryCount reports the list's
 * size and throws if the wrapper was built with a null list.
 */
package com.norvatra.dragon.form.gson.productivityTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductivityTrackingWrapper {

    @SerializedName("events")
    @Expose
    private List<ProductivityTrackingEntry> events;

    public ProductivityTrackingWrapper(List<ProductivityTrackingEntry> events) {
        this.events = events;
    }

    public int getEntryCount() {
        return events.size();
    }
}
