/*
 * Holds the pair that Gson writes as "sso_id" and "token"; neither field has a getter, so the
 * values are read only through serialization.
 */
package com.norvatra.dragon.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Serializes the user's single sign-on id and token.
 */
public class Auth0Credentials {

    @Expose
    @SerializedName("sso_id")
    private String sso_id;

    @Expose
    @SerializedName("token")
    private String token;

    public Auth0Credentials(String userId, String token) {
        super();

        // userId goes into the field serialized as "sso_id".
        this.sso_id = userId;
        this.token = token;
    }
}
