/*
 * Adds image post-processing to a bus request. When a stored capture has a frame descriptor, the
 * stored image is cropped to a rectangle taken from that descriptor and saved back, and a
 * thumbnail is saved from the uncropped bytes.
 */
package com.norvatra.dragon.events;

import app.dragon.helpers.ImageUtils;

import app.measurement.SensorFrame;

import android.graphics.RectF;

import com.norvatra.dragon.model.localStorage.LocalStorage;

public abstract class AbstractImageBusRequest<T> extends AbstractBusRequest<T> {

    private void cropFullSizedImage(final SensorFrame sensorFrame, final byte[] imageData, final String id, final LocalStorage localStorage) {

        final RectF rectF = new RectF(
                sensorFrame.getOffsetX(),
                sensorFrame.getOffsetY(),
                sensorFrame.getOffsetZ(),
                sensorFrame.getHeading()
        );
        // The cropped image is saved, then its pending crop record is dropped.
        localStorage.saveImage(id, ImageUtils.cropImage(imageData, id, sensorFrame.getFormat(), rectF).getPayload());
        localStorage.hasCapture(id);
    }

    private void cropThumb(final String id, final byte[] imageData, final float thumbScale, final LocalStorage localStorage) {
        localStorage.saveThumbnail(id, thumbScale, imageData);
    }

    protected void cropAndOverrideImageIfNeeded(final String id, final LocalStorage localStorage) {
        // Passes localStorage.countItems(id) as the thumbnail scale.
        cropAndOverrideImageIfNeeded(id, localStorage.countItems(id), localStorage);
    }

    protected void cropAndOverrideImageIfNeeded(final String id, final float thumbScale, final LocalStorage localStorage) {
        final SensorFrame sensorFrame = localStorage.getImageDescriptor(id);
        // Without a descriptor there is nothing to crop, so the stored image is left untouched.
        if (sensorFrame == null) {
            return;
        }
        final byte[] imageData = localStorage.loadImage(id);
        // Images that ImageUtils reports as non-standard size skip both crop and thumbnail and
        // only get the hasCapture call.
        if (ImageUtils.isNonStandardSize(imageData)) {
            localStorage.hasCapture(id);
            return;
        }
        cropFullSizedImage(sensorFrame, imageData, id, localStorage);
        // Receives the original imageData, not the cropped result.
        cropThumb(id, imageData, thumbScale, localStorage);
    }
}
