/*
 * Base Intent that carries an Annotation under the "CollectionTimingEvent" extra; either
 * constructor stores it, and the static getter reads it back on the receiving side.
 */
package app.capture.intent;

import android.content.Context;
import android.content.Intent;

import app.annotation.Annotation;

public abstract class CaptureArgs extends Intent {

    public CaptureArgs(Context context, Class act, Annotation timingEvent) {
        super(context, act);

        this.putExtra("CollectionTimingEvent", timingEvent);
    }

    /**
     * Calls the no-argument Intent constructor implicitly, so this Intent has no target component.
     */
    public CaptureArgs(Annotation timingEvent) {
        this.putExtra("CollectionTimingEvent", timingEvent);
    }

    public static Annotation getCollectionTimingEvent(Intent intent) {
        // Returns null when the extra is absent.
        return intent.getParcelableExtra("CollectionTimingEvent");
    }
}
