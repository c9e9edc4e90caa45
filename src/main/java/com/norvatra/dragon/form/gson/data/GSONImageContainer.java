package com.norvatra.dragon.form.gson.data;

import java.io.Serializable;
import java.util.Set;

/**
 * Something that references images and can report them for collection.
 */
public interface GSONImageContainer extends Serializable {

    /**
     * Zoom value used when no zoom applies.
     */
    float NULL_ZOOM_VALUE = 1;

    /**
     * Adds all images and subimages in this container to "imageContainerSet"
     *
     * @param imageContainerSet
     */
    void addImageContainerToSet(Set<GSONImageContainer> imageContainerSet);

    void addImageToSet(Set<String> imageSet);

    String getImageUUID();

    float getZoom();
}
