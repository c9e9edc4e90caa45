/*
 * Caches availability status codes per requested version in a SparseIntArray, with -1 marking an
 * absent entry. resolveStatus checks the cache first, then infers success from any higher version
 * cached as 0, and only then asks the wrapped availability object. Whatever result it gets is
 * stored.
 */
package auth.signin;

import api.ServiceApi;

import android.content.Context;
import android.util.SparseIntArray;

public final class ApiAvailabilityCache {
    private final SparseIntArray cache = new SparseIntArray();
    private com.google.android.gms.common.j_2 availability;

    public ApiAvailabilityCache(com.google.android.gms.common.j_2 availability) {
        Checks.checkNotNull(availability);
        this.availability = availability;
    }

    public final int getCachedStatus(Context context, int apiVersion) {
        return this.cache.get(apiVersion, -1);
    }

    public final int resolveStatus(Context context, ServiceApi.AvailabilityInfo info) {
        Checks.checkNotNull(context);
        Checks.checkNotNull(info);
        if (!info.isPlayServicesRequired()) {
            // When the info says the services aren't required, 0 is returned and nothing is
            // cached.
            return 0;
        }
        int requestedVersion = info.getErrorCode();
        int cachedInfo = getCachedStatus(context, requestedVersion);
        if (cachedInfo != -1) {
            return cachedInfo;
        }
        // A newer version already known to be available means this one is available too.
        int result = -1;
        for (int index = 0; index < this.cache.size(); index++) {
            int nextVersion = this.cache.keyAt(index);
            // E.g. with {12: 0} cached, a request for 10 resolves to 0 without a check, and 10 is
            // then stored as 0.
            if (nextVersion > requestedVersion && this.cache.get(nextVersion) == 0) {
                result = 0;
                break;
            }
        }
        if (result == -1) {
            result = this.availability.isGooglePlayServicesAvailable(context, requestedVersion);
        }
        // Failure codes are cached too, so the same version is not checked again until clear is
        // called.
        this.cache.put(requestedVersion, result);
        return result;
    }

    public final void clear() {
        this.cache.clear();
    }
}
