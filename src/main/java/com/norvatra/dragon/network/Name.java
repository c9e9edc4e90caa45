package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body that carries just a name, as when creating a job.
 */
public class Name {
    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Sent as a JSON object with a single name key; nothing reads it back.
     */
    public Name(String name) {
        this.name = name;
    }
}
