/*
 * Empty success response that signals a state change was handled without an exception.
 */
package com.norvatra.dragon.events.cloud.updater;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class UpdateStateChangedSuccessResponse extends AndroidAbstractSuccessBusResponse {
}
