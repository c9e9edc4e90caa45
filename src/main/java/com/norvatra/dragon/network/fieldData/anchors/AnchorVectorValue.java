/*
 * Vector measurement used as an anchor. It adds a placement string and the VECTOR collection tool
 * marker to the five VectorValue components.
 */
package com.norvatra.dragon.network.fieldData.anchors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norvatra.dragon.network.fieldData.VectorValue;

public class AnchorVectorValue extends VectorValue implements  AnchorValue {

    @Expose
    @SerializedName("placement")
    private String placement;

    @Expose
    @SerializedName("collectionTool")
    private final AnchorCollectionTool collectionTool = AnchorCollectionTool.VECTOR;

    public AnchorVectorValue(Double horizontalDistance, Double verticalDistance, Double bearing, Double distance, Double pitch, String placement) {
        // The boxed Double arguments are unboxed for the superclass, so a null in any of them
        // throws NullPointerException.
        super(horizontalDistance, verticalDistance, bearing, distance, pitch);
        setPlacement(placement);
    }

    @Override
    public AnchorCollectionTool getCollectionTool() {
        return collectionTool;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
