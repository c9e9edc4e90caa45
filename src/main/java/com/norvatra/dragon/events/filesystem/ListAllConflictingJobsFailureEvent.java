/*
 * Failure response carrying the exception and the number of incoming jobs that were being checked
 * when it was raised.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class ListAllConflictingJobsFailureEvent extends AbstractFailureBusResponse {

    private int count;

    public ListAllConflictingJobsFailureEvent(int count, Exception e) {
        super(e);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
