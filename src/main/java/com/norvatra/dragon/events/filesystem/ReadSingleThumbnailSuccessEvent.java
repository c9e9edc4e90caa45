/*
 * Success response wrapping a list of thumbnail payloads; the collection thumbnail request sends
 * it too, with a list of zero or one item.
 */
package com.norvatra.dragon.events.filesystem;

import app.measurement.EncodedPayload;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

import java.util.List;

public class ReadSingleThumbnailSuccessEvent extends AndroidAbstractSuccessBusResponse {

    final private List<EncodedPayload> imageList;

    public ReadSingleThumbnailSuccessEvent(List<EncodedPayload> imageList) {
        this.imageList = imageList;
    }

    /**
     * Throws on an empty list, so receivers should check hasNoImages first.
     */
    public EncodedPayload getFirst() {
        return imageList.get(0);
    }

    public List<EncodedPayload> getImageList() {
        return imageList;
    }

    public boolean hasNoImages() {
        return imageList.isEmpty();
    }
}
