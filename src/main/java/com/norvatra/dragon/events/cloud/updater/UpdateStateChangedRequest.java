/*
 * Turns an updater state change into an analytics event and, for some states, rewrites the stored
 * updater status. The GCA, field and other paths each have success, failure, dismissed and
 * launched cases, and these differ only in event name. Success sets UP_TO_DATE and dismissal sets
 * IGNORED, while failure and launch leave the status alone. The request yields no value, so its
 * success response is empty. Failures become UpdateStateChangedFailureResponse.
 */
package com.norvatra.dragon.events.cloud.updater;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.analytics.events.UpdaterAnalyticEvent;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.localStorage.UpdaterPrefs;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import analytics.AnalyticsTracker;

public class UpdateStateChangedRequest extends AbstractBusRequest<Void> {

    private final UpdaterAnalyticEvent.State state;

    public UpdateStateChangedRequest(UpdaterAnalyticEvent.State state) {
        this.state = state;
    }


    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new UpdateStateChangedFailureResponse(e);
    }

    @Override
    protected Void executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) throws Exception {
        UpdaterAnalyticEvent updaterAnalyticEvent;

        // A null state throws NullPointerException at this switch, and the request fails before
        // anything is tracked.
        switch(state){
            case GCA_SUCCESS:
                // Count and priority are read before setStatus runs, so the event reflects storage
                // as it was before the change.
                updaterAnalyticEvent = new UpdaterAnalyticEvent("GCAUpdaterSuccessful", localStorage.getCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                localStorage.setStatus(UpdaterPrefs.UpdaterState.UP_TO_DATE);
                break;
            case GCA_FAILURE:
                // Failure only records the event. A status such as UPDATING, set earlier by the
                // downloader, stays in place.
                updaterAnalyticEvent = new UpdaterAnalyticEvent("GCAUpdaterFailure", localStorage.getCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                break;
            case GCA_DISMISSED:
                // Dismissal reports the retry count instead of the plain count, and then marks the
                // update IGNORED.
                updaterAnalyticEvent = new UpdaterAnalyticEvent("GCAUpdaterDismissed", localStorage.getRetryCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                localStorage.setStatus(UpdaterPrefs.UpdaterState.IGNORED);
                break;
            case GCA_LAUNCHED:
                // Launch events pass the status code where the other cases pass priority, and they
                // change no stored state.
                updaterAnalyticEvent = new UpdaterAnalyticEvent("GCAUpdaterLaunched", localStorage.getCount(), localStorage.getStatusCode());
                AnalyticsTracker.track(updaterAnalyticEvent);
                break;
            case FIELD_SUCCESS:
                // The field cases repeat the GCA arguments and status changes exactly, with only
                // the event name differing.
                updaterAnalyticEvent = new UpdaterAnalyticEvent("FieldUpdaterSuccessful", localStorage.getCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                localStorage.setStatus(UpdaterPrefs.UpdaterState.UP_TO_DATE);
                break;
            case FIELD_FAILURE:
                updaterAnalyticEvent = new UpdaterAnalyticEvent("FieldUpdaterFailure", localStorage.getCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                break;
            case FIELD_DISMISSED:
                updaterAnalyticEvent = new UpdaterAnalyticEvent("FieldUpdaterDismissed", localStorage.getRetryCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                localStorage.setStatus(UpdaterPrefs.UpdaterState.IGNORED);
                break;
            case FIELD_LAUNCHED:
                updaterAnalyticEvent = new UpdaterAnalyticEvent("FieldUpdaterLaunched", localStorage.getCount(), localStorage.getStatusCode());
                AnalyticsTracker.track(updaterAnalyticEvent);
                break;
            case OTHER_SUCCESS:
                // The other path follows the same pattern, and its success also sets UP_TO_DATE.
                updaterAnalyticEvent = new UpdaterAnalyticEvent("OtherUpdaterSuccessful", localStorage.getCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                localStorage.setStatus(UpdaterPrefs.UpdaterState.UP_TO_DATE);
                break;
            case OTHER_FAILURE:
                updaterAnalyticEvent = new UpdaterAnalyticEvent("OtherUpdaterFailure", localStorage.getCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                break;
            case OTHER_DISMISSED:
                updaterAnalyticEvent = new UpdaterAnalyticEvent("OtherUpdaterDismissed", localStorage.getRetryCount(), localStorage.getPriority());
                AnalyticsTracker.track(updaterAnalyticEvent);
                localStorage.setStatus(UpdaterPrefs.UpdaterState.IGNORED);
                break;
            case OTHER_LAUNCHED:
                updaterAnalyticEvent = new UpdaterAnalyticEvent("OtherUpdaterLaunched", localStorage.getCount(), localStorage.getStatusCode());
                AnalyticsTracker.track(updaterAnalyticEvent);
                break;

            // Unlisted states skip tracking and status changes yet still complete with a null
            // result.
            default:
                break;
        }

        // null is the only value a Void result can take. It is returned after any tracking and
        // status write.
        return null;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Void aVoid) {
        return new UpdateStateChangedSuccessResponse();
    }
}
