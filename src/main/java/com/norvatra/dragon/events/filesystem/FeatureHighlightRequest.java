/*
 * Bus request that consumes a named feature's new-feature flag in local storage. It passes the
 * answer, the feature name and an optional view on to FeatureHighlightSuccessResponse.
 */
package com.norvatra.dragon.events.filesystem;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class FeatureHighlightRequest extends AbstractBusRequest<Boolean> {
    private String feature;
    private View view;

    public FeatureHighlightRequest(String feature, View view) {
        this.feature = feature;
        this.view = view;
    }

    /**
     * Leaves view null, so the success response's getView returns null.
     */
    public FeatureHighlightRequest(String feature) {
        this.feature = feature;
    }


    @Override
    protected Boolean executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // The value returned here becomes firstTime in the success response.
        return localStorage.consumeNewFeatureFlag(feature);
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return null;
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Boolean firstTime) {
        return new FeatureHighlightSuccessResponse(duration, feature, firstTime, view);
    }
}
