/*
 * Reads the stored sync status of three points from local storage and builds a sag measurement
 * from their raw values. The result is reported as a success event, or any exception as a
 * LoadMeasurementFromDiskFailedEvent.
 */
package com.norvatra.dragon.events.filesystem;

import app.measurement.SyncStatus;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.events.AbstractBusRequest;
import com.norvatra.dragon.events.AbstractFailureBusResponse;
import com.norvatra.dragon.events.AbstractSuccessBusResponse;
import com.norvatra.dragon.form.gson.data.GSONSagMeasurement;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;

import java.util.List;

public class LoadSagMeasurementFromDiskEvent extends AbstractBusRequest<GSONSagMeasurement> {
    /**
     * Point UUIDs in the order A, B, C; at least three are needed, and any after the third are
     * ignored.
     */
    private final List<String> points;

    public LoadSagMeasurementFromDiskEvent(List<String> points) {
        this.points = points;
    }

    @Override
    protected AbstractFailureBusResponse createFailureResponse(Exception e) {
        return new LoadMeasurementFromDiskFailedEvent(e);
    }

    @Override
    protected AbstractSuccessBusResponse createSuccessResponse(GSONSagMeasurement measurement) {
        return new LoadSagMeasurementFromDiskSuccessEvent(measurement);
    }

    @Override
    protected GSONSagMeasurement executeOrThrow(EventBus eventBus, LocalStorage localStorage, RemoteStorage remoteStorage) {
        // A list with fewer than three entries makes one of these get calls throw
        // IndexOutOfBoundsException.
        SyncStatus pointA = localStorage.getSyncStatus(this.points.get(0));
        SyncStatus pointB = localStorage.getSyncStatus(this.points.get(1));
        // Below, points A and B supply easting, elevation and northing, point C supplies only
        // easting and elevation, and no accuracy is passed for any point.
        SyncStatus pointC = localStorage.getSyncStatus(this.points.get(2));

        // Each point gives its bearing and pitch; point C, the lowest wire point, no distance.
        return GSONSagMeasurement.fromRawValues(
                pointA.getEasting(),
                pointA.getElevation(),
                pointA.getNorthing(),
                pointB.getEasting(),
                pointB.getElevation(),
                pointB.getNorthing(),
                pointC.getEasting(),
                pointC.getElevation()
        );
    }
}
