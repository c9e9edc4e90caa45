/*
 * Builds a request to CaptureGalleryActivity with a title, the item list and a generic-images
 * flag, and a result that lists the deleted items for the field. The static getters read these
 * keys from a Bundle such as an intent's extras; getDeletedItems only finds a value on the result
 * form.
 */
package app.capture.intent;

import android.content.Context;
import android.os.Bundle;

import com.norvatra.dragon.ui.CaptureGalleryActivity;

import app.annotation.Annotation;

import java.util.ArrayList;

public class CaptureGalleryIntent extends FieldCaptureIntent {
    // Request
    public CaptureGalleryIntent(Context packageContext, String fieldName,
                                Annotation step, String title, ArrayList<String> items, boolean genericImages) {
        super(packageContext, CaptureGalleryActivity.class, fieldName, step);

        putExtra("GALLERY_TITLE", title);
        putExtra("GALLERY_ITEMS", items);
        putExtra("GALLERY_GENERIC_IMAGES", genericImages);
    }

    public static ArrayList<String> getDeletedItems(Bundle bundle) {
        return bundle.getStringArrayList("GALLERY_DELETED_ITEMS");
    }

    public static ArrayList<String> getItems(Bundle bundle) {
        return bundle.getStringArrayList("GALLERY_ITEMS");
    }

    public static boolean isGenericImages(Bundle bundle) {
        // Returns false when the key is absent, the same as an explicit false.
        return bundle.getBoolean("GALLERY_GENERIC_IMAGES");
    }

    public static String getTitle(Bundle bundle) {
        // Null on a result bundle, which carries only the deleted items.
        return bundle.getString("GALLERY_TITLE");
    }

    // Result
    public CaptureGalleryIntent(String fieldName,
                                Annotation step, ArrayList<String> deletedItems) {
        super(fieldName, step);

        putExtra("GALLERY_DELETED_ITEMS", deletedItems);
    }
}
