/*
 * Success event for logout that adds nothing to its base type.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class LogoutSuccessResponse extends AndroidAbstractSuccessBusResponse {
}
