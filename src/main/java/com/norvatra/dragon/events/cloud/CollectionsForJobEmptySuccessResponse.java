/*
 * Payload-free success sent when the selected jobs yield no stored forms.
 */
package com.norvatra.dragon.events.cloud;

import com.norvatra.dragon.events.AndroidAbstractSuccessBusResponse;

public class CollectionsForJobEmptySuccessResponse extends AndroidAbstractSuccessBusResponse {
}
