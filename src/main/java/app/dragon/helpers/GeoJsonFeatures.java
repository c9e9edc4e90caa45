/*
 * Converts asset list items into Mapbox GeoJSON point features and reads their properties back.
 * toJsonObject writes fixed upper-case property keys, and the getters read those same keys, so a
 * key renamed there must also be renamed in its getter. toPoints converts line points the same way
 * for drawing.
 */
package app.dragon.helpers;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import app.asset.AssetListItem;

public abstract class GeoJsonFeatures {

    public static Feature toFeature(AssetListItem listItem, String displayField) {
        double latitude = listItem.getLocation().getLatitude();
        double longitude = listItem.getLocation().getLongitude();

        JsonObject properties = toJsonObject(listItem, displayField);

        // Point.fromLngLat takes longitude first, the reverse of the latitude/longitude order read
        // above.
        return Feature.fromGeometry(Point.fromLngLat(longitude, latitude), properties);
    }

    public static JsonObject toJsonObject(AssetListItem listItem, String displayField) {
        JsonObject properties = new JsonObject();
        properties.addProperty("COLLECTION_UUID", listItem.getCollectionUuid());
        properties.addProperty("COLLECTION_INSTANCE_ID", listItem.getInstanceUuid());
        properties.addProperty("TITLE", listItem.getTitle(displayField));
        properties.addProperty("SUBTITLE", listItem.getSubtitle());
        properties.addProperty("JOB_UUID", listItem.getCollectionUuid());
        properties.addProperty("SYNCED", listItem.isSynced());
        properties.addProperty("VALID", listItem.isValid());
        properties.addProperty("STATUS", listItem.getStatus());
        properties.addProperty("SITE_TYPE", listItem.getSiteType());
        return properties;
    }

    public static String getCollectionUuid(Feature feature) {
        return feature.getStringProperty("COLLECTION_UUID");
    }

    public static String getStatus(Feature feature) {
        return getStringPropertyOrNull(feature, "STATUS");
    }

    /**
     * Returns null both when the key is absent and when it holds JSON null, checking both cases
     * before getStringProperty is called.
     */
    public static String getStringPropertyOrNull(Feature feature, String key) {
        if (!feature.hasProperty(key))
            return null;

        if (feature.getProperty(key).equals(JsonNull.INSTANCE))
            return null;

        return feature.getStringProperty(key);
    }

    public static String getSubtitle(Feature feature) {
        return feature.getStringProperty("SUBTITLE");
    }

    public static boolean isSynced(Feature feature) { return feature.getBooleanProperty("SYNCED"); }

    public static String getTitle(Feature feature) {
        return feature.getStringProperty("TITLE");
    }

    public static boolean isValid(Feature feature) {
        return feature.getBooleanProperty("VALID");
    }

    /**
     * Builds an indexed key; for example, index 3 gives "JOB_DOT3".
     */
    public static String jobDotKey(int index) { return "JOB_DOT" + index; }

    /**
     * Returns a raw List of Point values in input order, each built longitude first. An empty
     * input gives an empty list.
     */
    public static List toPoints(List<GSONLinePoint> gsonPoints) {
        List<Point> points = new ArrayList<Point>(gsonPoints.size());
        for (GSONLinePoint gsonLinePoint : gsonPoints) {
            points.add(Point.fromLngLat(gsonLinePoint.getLocation().getLongitude(),
                    gsonLinePoint.getLocation().getLatitude()));
        }
        return points;
    }
}
