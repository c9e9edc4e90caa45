/*
 * Passes a Version to UpdateAvailableActivity by splitting it into one extra per field. getVersion
 * rebuilds a Version from a Bundle holding these extras, such as the received Intent's extras.
 * Keys and value types must match on both sides for the rebuild to work.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvatra.dragon.network.Version;
import com.norvatra.dragon.ui.UpdateAvailableActivity;

import java.util.Date;

public class UpdateAvailableIntent extends Intent {

    public UpdateAvailableIntent(Context context, Version version) {
        super(context, UpdateAvailableActivity.class);
        this.putExtra("VERSION_ID", version.getId());
        this.putExtra("VERSION_VERSION_NUMBER", version.getVersion());
        this.putExtra("VERSION_NAME", version.getName());
        // Stored as epoch milliseconds because Date has no putExtra overload; getCreatedAt must
        // not be null here. getVersion turns the long back into a Date.
        this.putExtra("VERSION_CREATED_AT", version.getCreatedAt().getTime());
        this.putExtra("VERSION_FILENAME", version.getFile());
        this.putExtra("VERSION_HASH", version.getHash());
        this.putExtra("VERSION_APP", version.getType());
    }

    public static Version getVersion(Bundle bundle) {
        String id = bundle.getString("VERSION_ID");
        // getInt yields 0 if the key is missing or the number was not stored as an int.
        int version_number = bundle.getInt("VERSION_VERSION_NUMBER");
        String name = bundle.getString("VERSION_NAME");
        // A missing timestamp gives getLong 0, which becomes the epoch start.
        Date created_at = new Date(bundle.getLong("VERSION_CREATED_AT"));
        String filename = bundle.getString("VERSION_FILENAME");
        String hash = bundle.getString("VERSION_HASH");
        String app = bundle.getString("VERSION_APP");

        return new Version(id, version_number, name, created_at, filename, hash, app);
    }

}
