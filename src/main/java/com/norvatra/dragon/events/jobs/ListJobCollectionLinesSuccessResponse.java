/*
 * Success reply holding one job's capture lines; getLines returns the same list reference the
 * request produced.
 */
package com.norvatra.dragon.events.jobs;

import app.departments.JobCollectionLine;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.util.List;

public class ListJobCollectionLinesSuccessResponse extends AndroidAbstractSuccessBusResponse {

    private final List<JobCollectionLine> lines;

    public ListJobCollectionLinesSuccessResponse(List<JobCollectionLine> lines) {
        this.lines = lines;
    }

    public List<JobCollectionLine> getLines() {
        return lines;
    }
}
