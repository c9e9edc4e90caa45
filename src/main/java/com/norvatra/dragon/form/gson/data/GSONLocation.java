/*
 * Pairs the geographic location of a measured target with that of the device, both marked @Expose
 * for Gson and read back through the two getters.
 */
package com.norvatra.dragon.form.gson.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GSONLocation implements Serializable {
    @Expose
    private GSONGeographicLocation target;
    @Expose
    private GSONGeographicLocation device;
    public GSONLocation(GSONGeographicLocation target, GSONGeographicLocation device){
        this.target = target;
        this.device = device;
    }
    public GSONGeographicLocation getDeviceLocation() {
        return device;
    }
    public GSONGeographicLocation getTargetLocation() {
        return target;
    }
}
