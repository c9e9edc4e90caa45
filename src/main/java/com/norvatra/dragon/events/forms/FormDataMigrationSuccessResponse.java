/*
 * Empty success reply posted once the needed form migration steps have finished.
 */
package com.norvatra.dragon.events.forms;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class FormDataMigrationSuccessResponse extends AndroidAbstractSuccessBusResponse {
}
