/*
 * Failure reply for the form data migration request, carrying the exception that stopped the
 * migration.
 */
package com.norvatra.dragon.events.forms;

import com.norvatra.dragon.events.AbstractFailureBusResponse;

public class FormDataMigrationFailureResponse extends AbstractFailureBusResponse {

    public FormDataMigrationFailureResponse(Exception exception) {
        super(exception);
    }
}
