/*
 * Success response for cache clearing, with no data.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class ClearCacheSuccessResponse extends AndroidAbstractSuccessBusResponse {

}
