/*
 * Empty success response signalling that the thumbnail resize finished.
 */
package com.norvatra.dragon.events.filesystem;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class SaveThumbnailToDiskResponseEvent extends AndroidAbstractSuccessBusResponse {
}
