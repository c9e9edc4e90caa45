/*
 * Pairs a local uuid with a web identifier. Only webId is exposed, under JSON key "id", and the
 * one-argument constructor leaves webId null until setWebId supplies it.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Id {
    @Expose
    @SerializedName(value = "id")
    private String webId;
    private String uuid;

    public Id(String uuid, String webId) {
        this.uuid = uuid;
        this.webId = webId;
    }

    public Id(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }
}
