/*
 * Empty success response for SupportRequest, adding no fields or behaviour.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class SupportSuccessResponse extends AndroidAbstractSuccessBusResponse {
}
