/*
 * Failure response for a full-image read. It keeps the capture UUID and reports it as the
 * CaptureId analytics parameter, letting subscribers match the failure to the image they asked
 * for.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AnalyticFailureBusResponse;

public class ReadImageFromDiskFailureEvent extends AnalyticFailureBusResponse {

    private String imageUUID;

    public ReadImageFromDiskFailureEvent(Exception e, long duration, String imageUUID, float zoom) {
        super(e,duration);
        this.imageUUID = imageUUID;
        this.addAnalyticParameter("CaptureId", imageUUID);
    }

    public String getImageUUID() {
        return imageUUID;
    }
}
