/*
 * Immutable progress snapshot that DownloadJob posts: how many of a job's collections are saved
 * out of the total, 0 of 0 before listing.
 */
package com.norvatra.dragon.events.cloud;

public class DownloadJobCollectionProgressEvent {
    private final String jobWebId;
    private final int saved;
    private final int total;

    public DownloadJobCollectionProgressEvent(String jobWebId, int saved, int total) {
        this.jobWebId = jobWebId;
        this.saved = saved;
        this.total = total;
    }

    public String getJobWebId() {
        return jobWebId;
    }

    public int getSaved() {
        return saved;
    }

    public int getTotal() {
        return total;
    }
}
