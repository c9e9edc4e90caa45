/*
 * Capture subtype fixed to Type.IMAGE; it adds no fields and passes every argument to the
 * superclass.
 */
package com.norvatra.dragon.network;

import java.util.Date;

public class ImageCapture extends Capture {

    public ImageCapture(String uuid, String name, Date timeStamp, Float size, String notes) {
        super(Type.IMAGE, uuid, name, timeStamp, size, notes);
    }
}
