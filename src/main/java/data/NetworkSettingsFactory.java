/*
 * Builds NetworkSettings from the default shared preferences, with the app's string resources as
 * the defaults for any server, log host or sign-in value not stored there.
 */
package data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.norvatra.dragon.R;

public class NetworkSettingsFactory {
    public static final NetworkSettingsFactory INSTANCE = new NetworkSettingsFactory();

    public NetworkSettings create(Context context) {
        return new NetworkSettings(PreferenceManager.getDefaultSharedPreferences(context),
                context.getString(R.string.server_url),
                context.getString(R.string.log_host),
                context.getString(R.string.com_auth0_domain),
                context.getString(R.string.com_auth0_client_id));
    }
}
