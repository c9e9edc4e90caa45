/*
 * Reads the stored sync status of two points from local storage and builds a point-to-point
 * measurement from their raw position values. The measurement is sent as a success event. Any
 * exception is sent as a LoadMeasurementFromDiskFailedEvent instead.
 */
package com.norvatra.dragon.events.filesystem;

import app.measurement.SyncStatus;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

public class LoadPointToPointMeasurementFromDiskEvent extends AbstractBusRequest<GSONPointToPointMeasurement> {
    private static final String TAG = LoadPointToPointMeasurementFromDiskEvent.class.getSimpleName();

    private final String pointAUuid;
    private final String pointBUuid;

    /**
     * Order matters: the first UUID fills the point A values of the measurement and the second
     * fills the point B values.
     */
    public LoadPointToPointMeasurementFromDiskEvent(String pointAUuid, String pointBUuid) {
        this.pointAUuid = pointAUuid;
        this.pointBUuid = pointBUuid;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LoadMeasurementFromDiskFailedEvent(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(GSONPointToPointMeasurement measurement) {
        return new LoadPointToPointMeasurementFromDiskSuccessEvent(measurement);
    }

    @Override
    protected GSONPointToPointMeasurement executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        SyncStatus pointAStatus = localStorage.getSyncStatus(this.pointAUuid);
        SyncStatus pointBStatus = localStorage.getSyncStatus(this.pointBUuid);
        // The arguments are positional, in the order easting, accuracy, elevation, northing for
        // point A, then the same four for point B, then a false flag, so this order must match the
        // parameter list of fromRawValues.
        return GSONPointToPointMeasurement.fromRawValues(
                pointAStatus.getEasting(),
                pointAStatus.getAccuracy(),
                pointAStatus.getElevation(),
                pointAStatus.getNorthing(),
                pointBStatus.getEasting(),
                pointBStatus.getAccuracy(),
                pointBStatus.getElevation(),
                pointBStatus.getNorthing(),
                false
        );
    }
}
