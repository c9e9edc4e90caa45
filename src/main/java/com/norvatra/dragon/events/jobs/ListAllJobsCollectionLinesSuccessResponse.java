/*
 * Success reply holding the combined capture lines of all requested jobs; getLines returns the
 * list exactly as the request built it.
 */
package com.norvatra.dragon.events.jobs;

import app.departments.JobCollectionLine;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.util.List;

public class ListAllJobsCollectionLinesSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final List<JobCollectionLine> lines;

    public ListAllJobsCollectionLinesSuccessResponse(List<JobCollectionLine> lines) {
        this.lines = lines;
    }

    public List<JobCollectionLine> getLines() {
        return lines;
    }
}
