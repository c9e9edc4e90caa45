/*
 * Sends the productivity tracking entries stored for one collection to the server once that
 * collection exists there. SaveCollectionToCloudEvent posts this after saving the collection,
 * passing the department, the collection uuid from the server reply and the collection webId. The
 * entries are read locally, stamped with device details and the webId, and submitted in one call.
 */
package com.norvatra.dragon.events.cloud;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractImageBusRequest;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.productivityTracking.DeviceTrackingEvent;
import com.norvatra.dragon.form.gson.productivityTracking.ProductivityTrackingEntry;
import com.norvatra.dragon.form.gson.productivityTracking.ProductivityTrackingWrapper;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.util.List;

public class SaveProductivityTrackingToCloudEvent extends AbstractImageBusRequest<Integer> {
    private final String currentDepartmentId;
    private final String collectionUuid;
    private final String collectionWebId;

    public SaveProductivityTrackingToCloudEvent(String currentDepartmentId, String collectionUuid, String collectionWebId) {
        super();
        this.currentDepartmentId = currentDepartmentId;
        this.collectionUuid = collectionUuid;
        this.collectionWebId = collectionWebId;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception ex) {
        return new SaveProductivityTrackingToCloudFailureEvent(ex, duration);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(Integer result) {
        return new SaveProductivityTrackingToCloudSuccessEvent(result, duration);
    }

    @Override
    protected Integer executeOrThrow(EventBus bus, LocalStorage ls, RemoteStorage rs) {
        List<ProductivityTrackingEntry> list = ls.listCollections(collectionUuid);

        // With no entries nothing is sent and the success response reports zero events.
        if (list.isEmpty()) return 0;

        // One device record is built and shared by every entry in the batch.
        DeviceTrackingEvent deviceDetails = new DeviceTrackingEvent(ls.getAppVersion(), ls.getModel(), ls.getOsVersion(), ls.getDeviceId());
        for (ProductivityTrackingEntry entry : list) {
            entry.setDeviceInfo(deviceDetails);
            entry.setWebId(collectionWebId);
        }

        rs.submitProductivityEvent(currentDepartmentId, new ProductivityTrackingWrapper(list));

        // The count becomes the success response's event count; for example three entries give one
        // submit call and a result of 3.
        return list.size();

    }
}
