/*
 * Progress event for form data migration, holding a count, a total and a string resource id used
 * to build its text.
 */
package com.norvatra.dragon.events.forms;

import app.progress.ProgressEvent;

import android.content.Context;

public class OnFormDataMigratedProgressEvent implements ProgressEvent {

    private final int total;
    private final int count;
    /**
     * A string resource id, not text; compileMessage formats it with count first and total second.
     */
    private final int message;

    public OnFormDataMigratedProgressEvent(int count, int total, int message) {
        this.count = count;
        this.total = total;
        this.message = message;
    }

    @Override
    public String compileMessage(Context context) {
        // Without a context no resource can be resolved, so null is returned instead of text.
        if (context == null) return null;

        return context.getString(this.message, count, total);
    }

    @Override
    public int getMax() {
        return this.total;
    }

    @Override
    public int getProgress() {
        return this.count;
    }

    /**
     * True when the total is zero, meaning there were no items to process.
     */
    public boolean nothingToMigrate() {
        return this.total == 0;
    }
}
