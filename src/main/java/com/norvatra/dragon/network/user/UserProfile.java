package com.norvatra.dragon.network.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's identity as the server returns it (me.json).
 */
public class UserProfile {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    /**
     * The names stay null here, so isValid() is false until updateCurrentUser copies in a complete
     * profile.
     */
    public UserProfile(String id, String username) {
        this.id = id;
        this.username = username;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * First and last name joined; the username when neither is known.
     */
    public String getName() {
        if (firstName == null && lastName == null) {
            return username;
        }
        // Missing names count as empty, and the result is then trimmed. First name "A" with no
        // last name gives "A"; two empty strings give "", not the username.
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    /**
     * Complete once the server has supplied the id and both names.
     */
    public boolean isValid() {
        return id != null && firstName != null && lastName != null;
    }

    /**
     * Copies every field, nulls included, so a null name clears the stored one. The profile
     * argument must not be null.
     */
    public void updateCurrentUser(UserProfile profile) {
        this.id = profile.getId();
        this.username = profile.getUsername();
        this.firstName = profile.getFirstName();
        this.lastName = profile.getLastName();
    }
}
