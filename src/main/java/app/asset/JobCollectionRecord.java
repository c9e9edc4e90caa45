package app.asset;

import java.io.Serializable;

/**
 * A stored row of the job list or of a job's collection list: a local uuid, the server id and the
 * name it shows under.
 */
public abstract class JobCollectionRecord implements Serializable {
    private final String uuid;
    private final String webId;
    private final String displayName;

    protected JobCollectionRecord(String uuid, String webId, String displayName) {
        this.uuid = uuid;
        this.webId = webId;
        this.displayName = displayName;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * getId and getWebId both return the server id, while getCollectionUuid returns the local
     * uuid.
     */
    public String getId() {
        return webId;
    }

    public String getWebId() {
        return webId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Same value as getDisplayName.
     */
    public String getName() {
        return displayName;
    }

    /**
     * The collection this row stands for, as stored locally.
     */
    public String getCollectionUuid() {
        return uuid;
    }
}
