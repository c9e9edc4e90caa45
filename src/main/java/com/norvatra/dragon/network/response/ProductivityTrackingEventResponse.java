package com.norvatra.dragon.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a batch of productivity events: how many it took.
 */
public class ProductivityTrackingEventResponse {

    /**
     * Primitive int: an answer without count reads as 0.
     */
    @Expose
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
