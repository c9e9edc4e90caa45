/*
 * Geographic location used as an anchor. It is tagged with the LOCATION collection tool, so its
 * JSON carries the marker AnchorFieldData looks for when choosing the value type.
 */
package com.norvatra.dragon.network.fieldData.anchors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocationResult;

public class AnchorLocationValue extends GSONGeographicLocation implements AnchorValue {

    @Expose
    @SerializedName("collectionTool")
    private final AnchorCollectionTool collectionTool = AnchorCollectionTool.LOCATION;

    public AnchorLocationValue(Double latitude, Double longitude, Double altitude, Float accuracy) {
        super(latitude, longitude, altitude, accuracy);
    }

    public static AnchorLocationValue fromLocationResult(GSONLocationResult locationResult) {
        // Copies latitude, longitude, altitude and accuracy from the result's location. This
        // requires the result to hold a location.
        GSONGeographicLocation location = locationResult.getLocation();

        return new AnchorLocationValue(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());

    }

    @Override
    public AnchorCollectionTool getCollectionTool() {
        return collectionTool;
    }

}
