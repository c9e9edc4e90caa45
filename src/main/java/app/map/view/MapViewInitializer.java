/*
 * Single callback that receives the context, the XML attribute set and a float scale.
 */
package app.map.view;

import android.content.Context;
import android.util.AttributeSet;

public interface MapViewInitializer {
    void initialize(Context context, AttributeSet attributeSet, float scale);
}
