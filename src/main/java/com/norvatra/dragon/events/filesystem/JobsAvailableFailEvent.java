package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

/**
 * An error event that is raised when we have failed to load the available jobs.
 * <p/>
 * This issue is relating to the {@link ListAllJobsEvent}
 */
public class JobsAvailableFailEvent extends AbstractFailureBusResponse {
    public JobsAvailableFailEvent(Exception e) {
        super(e);
    }
}
