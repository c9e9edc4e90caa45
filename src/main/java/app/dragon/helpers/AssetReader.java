/*
 * Loads bundled asset files as UTF-8 text, including SQL migration scripts named after the schema
 * versions they move between.
 */
package app.dragon.helpers;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class AssetReader {
    public static String readAssetText(Context context, String assetPath) {
        try (InputStream stream = context.getAssets().open(assetPath)) {
            return StreamUtils.readStreamAsString(stream, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked RuntimeException, so the failure
            // propagates to callers without a checked signature.
            throw new RuntimeException(e);
        }
    }

    public static String readMigrationScript(Context context, int oldVersion, int newVersion) {
        // Locale.ENGLISH keeps the digits ASCII. For example, versions 3 and 4 give
        // "sql/migrations/upgrade_3_to_4.sql".
        String assetPath = String.format(Locale.ENGLISH, "sql/migrations/upgrade_%d_to_%d.sql", oldVersion, newVersion);
        return readAssetText(context, assetPath);
    }
}
