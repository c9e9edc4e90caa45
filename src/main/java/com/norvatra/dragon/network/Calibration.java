/*
 * Holds a calibration record for one device: a center point, a list of distortion coefficients, a
 * focal value, and a rotation and a translation as 3D points. Gson maps the fields marked @Expose
 * to and from JSON under the names given. Two constructors fill the same state. One takes
 * ready-made Point, Point3D and list objects. The other takes flat numbers and builds those
 * objects itself. Neither constructor sets webId, so it is filled only by deserialization or
 * setWebId.
 */
package com.norvatra.dragon.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Calibration {

    @Expose
    @SerializedName("center")
    private Point center;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * The Java name differs from the JSON key, so code reads deviceSerial while the payload
     * carries "serialNumber".
     */
    @Expose
    @SerializedName("serialNumber")
    private String deviceSerial;

    /**
     * Length is not fixed here: the flat constructor always stores three entries, while the object
     * constructor and setter keep whatever list they are given.
     */
    @Expose
    @SerializedName("distortion")
    private List<Double> distortion;

    @Expose
    @SerializedName("focal")
    private Double focal;

    @Expose
    @SerializedName("rotation")
    private Point3D rotation;

    @Expose
    @SerializedName("translation")
    private Point3D translation;

    /**
     * Mapped to the JSON key "id"; both constructors leave it null.
     */
    @Expose
    @SerializedName("id")
    private String webId;

    private String uuid;

    public Calibration(String uuid, String deviceId, String deviceSerial, Point center, List<Double> distortion,
                       Double focal, Point3D rotation, Point3D translation) {
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.deviceSerial = deviceSerial;
        this.center = center;
        // Stores the caller's list reference without copying, so later changes the caller makes to
        // that list show through getDistortion.
        this.distortion = distortion;
        this.focal = focal;
        this.rotation = rotation;
        this.translation = translation;
    }

    public Point getCenter() {
        return center;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public List<Double> getDistortion() {
        return distortion;
    }

    public Double getFocal() {
        return focal;
    }

    public Point3D getRotation() {
        return rotation;
    }

    public Point3D getTranslation() {
        return translation;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWebId() {
        return webId;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDistortion(List<Double> distortion) {
        this.distortion = distortion;
    }

    public void setFocal(Double focal) {
        this.focal = focal;
    }

    public void setRotation(Point3D rotation) {
        this.rotation = rotation;
    }

    public void setTranslation(Point3D translation) {
        this.translation = translation;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    /**
     * Builds the composite values from scalars: center_x and center_y go into a Point, and each
     * rotation and translation triple goes into a Point3D in x, y, z order.
     */
    public Calibration(String uuid, String deviceId, String deviceSerialNumber, Double center_x, Double center_y,
                       Double distortion0, Double distortion1, Double distortion2, Double focal, Double rotation_x,
                       Double rotation_y, Double rotation_z, Double translation_x, Double translation_y,
                       Double translation_z) {
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.deviceSerial = deviceSerialNumber;
        this.center = new Point(center_x, center_y);
        // A fresh list filled in argument order, so distortion0..2 land at indices 0..2; for
        // example 0.1, -0.2, 0.0 gives [0.1, -0.2, 0.0]. The arguments are boxed Doubles, so null
        // entries are kept as null.
        this.distortion = new ArrayList<Double>();
        this.distortion.add(distortion0);
        this.distortion.add(distortion1);
        this.distortion.add(distortion2);
        this.focal = focal;
        this.rotation = new Point3D(rotation_x, rotation_y, rotation_z);
        this.translation = new Point3D(translation_x, translation_y, translation_z);
    }
}
