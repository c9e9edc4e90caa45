/*
 * Immutable value holding four flags about a network connection; equals, hashCode and toString
 * each use all four, so two states are equal exactly when every flag matches.
 */
package app.network;

public final class NetworkState {
    private final boolean connected;
    private final boolean validated;
    private final boolean metered;
    private final boolean notRoaming;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final boolean isMetered() {
        return this.metered;
    }

    public final boolean isNotRoaming() {
        return this.notRoaming;
    }

    public final boolean isValidated() {
        return this.validated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NetworkState)) return false;
        NetworkState nc = (NetworkState) obj;
        if (this.connected != nc.connected) return false;
        if (this.validated != nc.validated) return false;
        if (this.metered != nc.metered) return false;
        return this.notRoaming == nc.notRoaming;
    }

    @Override
    public int hashCode() {
        // Folds the flags with multiplier 31 in the order connected, validated, metered,
        // notRoaming; Boolean.hashCode gives 1231 for true and 1237 for false, so all-false gives
        // ((1237*31+1237)*31+1237)*31+1237 = 38079808.
        return (((Boolean.hashCode(this.connected) * 31 + Boolean.hashCode(this.validated)) * 31
                + Boolean.hashCode(this.metered)) * 31)
                + Boolean.hashCode(this.notRoaming);
    }

    @Override
    public String toString() {
        return "NetworkState(isConnected=" + this.connected +
                ", isValidated=" + this.validated +
                ", isMetered=" + this.metered +
                ", isNotRoaming=" + this.notRoaming + ")";
    }
}
