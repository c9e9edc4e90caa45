/*
 * Success response saying whether a feature is seen for the first time, with the request's view,
 * which may be null.
 */
package com.norvatra.dragon.events.filesystem;

import android.view.View;

import com.norvatra.dragon.events.AnalyticSuccessBusResponse;

import java.util.Objects;

public class FeatureHighlightSuccessResponse extends AnalyticSuccessBusResponse {
    private final String feature;
    private final boolean firstTime;
    private final View view;

    /**
     * Package-private, so only code in this package, such as FeatureHighlightRequest, can build
     * it.
     */
    FeatureHighlightSuccessResponse(long duration, String feature, boolean firstTime, View view) {
        super(duration);
        this.feature = feature;
        this.firstTime = firstTime;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    /**
     * Uses Objects.equals, so two nulls match and a null argument never throws.
     */
    public boolean isFeature(String feature) {
        return Objects.equals(feature, this.feature);
    }

    public final boolean isFirstTime() {
        return firstTime;
    }
}
