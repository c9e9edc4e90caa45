/*
 * Converts form_data rows whose migrated flag is 0 into Collection objects, together with their
 * image captures and camera calibrations. migrate counts the pending rows, then keeps loading
 * batches of up to 50, ordered by form_uuid. For each row it parses the form's schema, parses the
 * row's JSON with a Gson built from that schema, and lets buildCollection hand each data entry to
 * addFieldData, which picks a conversion by the schema field's runtime type. addFieldData also
 * appends to the captures and calibrations lists held on the instance. migrate saves those lists
 * after each row and then clears them, so they only ever hold one row's items. Each row is then
 * flagged migrated and a progress event is posted.
 */
package app.ixrovan;

import app.dragon.helpers.AppLogger;
import app.dragon.helpers.IdGenerator;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

import com.google.gson.Gson;
import com.norvatra.dragon.R;
import com.norvatra.dragon.events.forms.OnFormDataMigratedProgressEvent;
import com.norvatra.dragon.form.gson.data.GSONAbstractMultiCapture;
import com.norvatra.dragon.form.gson.data.GSONCaptureTrueSize;
import com.norvatra.dragon.form.gson.data.GSONFormData;
import com.norvatra.dragon.form.gson.data.GSONFormDataWrapper;
import com.norvatra.dragon.form.gson.data.GSONGenericPhoto;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONHeight;
import com.norvatra.dragon.form.gson.data.GSONHeightCapture;
import com.norvatra.dragon.form.gson.data.GSONLaser;
import com.norvatra.dragon.form.gson.data.GSONNumber;
import com.norvatra.dragon.form.gson.data.GSONNumberCapture;
import com.norvatra.dragon.form.gson.data.GSONOrientation;
import com.norvatra.dragon.form.gson.data.GSONPointToPointMeasurement;
import com.norvatra.dragon.form.gson.data.GSONTrueSize;
import com.norvatra.dragon.form.gson.data.GSONVector;
import com.norvatra.dragon.form.gson.schema.GSONField;
import com.norvatra.dragon.form.gson.schema.GSONFieldDate;
import com.norvatra.dragon.form.gson.schema.GSONFieldGenericPhoto;
import com.norvatra.dragon.form.gson.schema.GSONFieldHeight;
import com.norvatra.dragon.form.gson.schema.GSONFieldLocation;
import com.norvatra.dragon.form.gson.schema.GSONFieldNestedList;
import com.norvatra.dragon.form.gson.schema.GSONFieldNumber;
import com.norvatra.dragon.form.gson.schema.GSONFieldPhotoMeasure;
import com.norvatra.dragon.form.gson.schema.GSONFieldSelectList;
import com.norvatra.dragon.form.gson.schema.GSONFieldText;
import com.norvatra.dragon.form.gson.schema.GSONFieldVector;
import com.norvatra.dragon.form.gson.schema.GSONFieldYesNo;
import com.norvatra.dragon.form.gson.schema.GSONForm;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.form.parser.DragonGsonBuilder;
import com.norvatra.dragon.model.localStorage.SQLiteDatabaseStorage;
import com.norvatra.dragon.model.localStorage.DataStorage;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.CaptureRaw;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.DeviceOrientation;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.ImageCapture;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fieldData.HeightFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.ListValue;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.NestedListFieldData;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.SelectListFieldData;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fieldData.VectorFieldData;
import com.norvatra.dragon.network.fieldData.VectorValue;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fieldData.providers.BearingProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fieldData.providers.PointToPointProvider;
import com.norvatra.dragon.network.fieldData.providers.SpanHeightProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FormDataMigrator {

    private DataStorage storage;
    private SQLiteDatabase database;
    private EventBus eventBus;

    /**
     * Maximum number of rows per loadUnmigratedForms call; it is bound as a string to the query's
     * LIMIT parameter.
     */
    private final int batchSize = 50;

    /**
     * deviceId and deviceModel are passed to every toCalibration call, so every calibration from
     * one migrator carries the same device identity.
     */
    private String deviceId;
    private String deviceModel;

    /**
     * Raw list holding the TrueSizeCapture and ImageCapture objects built while one row is
     * converted, including those from nested form instances. migrate passes it to replaceItems and
     * then clears it. Because it is instance state, two rows converted at the same time on one
     * migrator would mix their captures.
     */
    private List captures = new ArrayList<>();
    /**
     * One calibration is added per converted capture, and the list is cleared together with
     * captures after each row.
     */
    private List<Calibration> calibrations = new ArrayList<>();

    private final int version = 1;

    public FormDataMigrator(SQLiteDatabase database, EventBus eventBus, String deviceId, String deviceModel) {
        this.storage = new SQLiteDatabaseStorage(database);
        this.database = database;
        this.eventBus = eventBus;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
    }

    /**
     * Appends at most one BaseFieldData for fieldValue, chosen by the runtime type of field. The
     * casts assume the schema-driven Gson produced the matching value type; any other type throws
     * ClassCastException. If field is null (a slug not found in the schema) or matches no branch,
     * every instanceof test is false and nothing is added. Branches that build captures also
     * append to the shared captures and calibrations lists as a side effect.
     */
    private void addFieldData(List<BaseFieldData> fieldDataList, String fieldSlug, Object fieldValue, GSONField field) {
        if (field instanceof GSONFieldText) {
            fieldDataList.add(new TextFieldData(fieldSlug, (String) fieldValue));
        }

        else if(field instanceof GSONFieldDate) {
            fieldDataList.add(new DateFieldData(fieldSlug, (String) fieldValue));
        }

        else if(field instanceof GSONFieldSelectList) {
            // Fetch the display value using the code
            GSONFieldSelectList selectListField = ((GSONFieldSelectList) field);
            String code = (String) fieldValue;
            // The stored value is the code, so the schema supplies the display text; the ListValue
            // keeps both the display text and the code.
            String displayValue = selectListField.getSelectListDisplayFromCode(code);

            fieldDataList.add(new SelectListFieldData(fieldSlug, new ListValue(displayValue, code)));
        }

        else if(field instanceof GSONFieldYesNo) {
            fieldDataList.add(new YesNoFieldData(fieldSlug, (Boolean) fieldValue));

        }

        else if(field instanceof GSONFieldNestedList) {
            // toListValues flattens the raw value into ListValue items, and anything that is not a
            // list becomes an empty list.
            fieldDataList.add(new NestedListFieldData(fieldSlug, toListValues(fieldValue)));
        }

        else if(field instanceof GSONFieldLocation) {
            GSONGeographicLocation gpsLocation = (GSONGeographicLocation) fieldValue;
            // Every location field gets a GpsProvider; the value object itself is passed through
            // unchanged.
            fieldDataList.add(new LocationFieldData(fieldSlug, gpsLocation, new GpsProvider()));
        }

        else if(field instanceof GSONFieldNumber) {
            GSONNumber fieldNumber = (GSONNumber) fieldValue;

            // The provider string "backbearing" selects the capture-backed path; any other
            // provider value is stored as a manual number.
            if (fieldNumber.getProvider().equals("backbearing")) {
                // The same value object is cast to its capture-carrying subtype to reach the
                // capture data.
                GSONNumberCapture gsonNumberCapture = (GSONNumberCapture) fieldValue;
                GSONCaptureTrueSize gsonCaptureTrueSize = gsonNumberCapture.getCapture();

                String imageUuid = gsonCaptureTrueSize.getImageUUID();

                GSONLaser actualLaser;

                if (gsonCaptureTrueSize.getLaser() == null) {
                    actualLaser = GSONLaser.createWithoutOffset(1.0, false);
                } else {
                    actualLaser = gsonCaptureTrueSize.getLaser();
                }

                // The calibration's uuid is linked to the capture through the Id argument below,
                // so the two must come from the same conversion.
                Calibration convertedCalibration = gsonCaptureTrueSize.getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibration);

                // Timestamps are multiplied by 1000 before being wrapped in Date; for example,
                // 1500000000 becomes 1500000000000 ms. laserDistanceMeters turns a zero distance
                // into 1.0. The CaptureRaw fields are copied from the orientation's raw sensor
                // readings, and its last two arguments, like the second and last arguments of the
                // capture, are null.
                captures.add(new TrueSizeCapture(imageUuid, null,
                        new Date(gsonCaptureTrueSize.getTimestamp() * 1000L), gsonCaptureTrueSize.getZoom(),
                        laserDistanceMeters(actualLaser), gsonCaptureTrueSize.getLocations(),
                        toDeviceOrientation(gsonCaptureTrueSize.getOrientation()),
                        new CaptureRaw(
                                actualLaser.getRaw(),
                                gsonCaptureTrueSize.getOrientation().getCalibration(),
                                gsonCaptureTrueSize.getOrientation().getDeclination(),
                                gsonCaptureTrueSize.getOrientation().getMagneticnorm(),
                                gsonCaptureTrueSize.getOrientation().getQuality(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getAccel(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getGyro(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getMag(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getPitch(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getRoll(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getYawRadians(),
                                null,
                                null
                        ),
                        new Id(convertedCalibration.getUuid()),
                        null
                ));


                // The BearingProvider holds the image uuid, which ties the number to the capture
                // just added to captures.
                fieldDataList.add(new NumberFieldData(fieldSlug,
                        (Double) fieldNumber.getValue(),
                        new BearingProvider(imageUuid)));

            } else {

                fieldDataList.add(new NumberFieldData(fieldSlug,
                        (Double) fieldNumber.getValue(),
                        new ManualProvider()));

            }

        }

        else if(field instanceof GSONFieldHeight) {
            GSONHeight fieldHeight = (GSONHeight) fieldValue;

            // The provider "spanheight" means the height comes from two captures, point A and
            // point B; any other provider is stored as a manual height.
            if (fieldHeight.getProvider().equals("spanheight")) {
                // The uuids are added in A-then-B order, and that order is the order
                // SpanHeightProvider receives them in.
                List<String> uuids = new ArrayList<>();
                GSONHeightCapture gsonHeightCapture = (GSONHeightCapture) fieldValue;

                GSONAbstractMultiCapture gsonAbstractMultiCapture = gsonHeightCapture.getCapture();

                uuids.add(gsonAbstractMultiCapture.getPointA().getImageUUID());
                uuids.add(gsonAbstractMultiCapture.getPointB().getImageUUID());

                GSONCaptureTrueSize pointACapture = gsonAbstractMultiCapture.getPointA().getCapture();

                Calibration convertedCalibrationA = pointACapture.getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibrationA);

                // This branch reads the laser distance and raw value directly, with no zero or
                // missing-laser substitution as in the bearing branch.
                captures.add(new TrueSizeCapture(pointACapture.getImageUUID(), null,
                    new Date(pointACapture.getTimestamp() * 1000L), pointACapture.getZoom(),
                    pointACapture.getLaser().getDistanceMeters(), pointACapture.getLocations(),
                    toDeviceOrientation(pointACapture.getOrientation()),
                    new CaptureRaw(
                            pointACapture.getLaser().getRaw(),
                            pointACapture.getOrientation().getCalibration(),
                            pointACapture.getOrientation().getDeclination(),
                            pointACapture.getOrientation().getMagneticnorm(),
                            pointACapture.getOrientation().getQuality(),
                            pointACapture.getOrientation().getRaw().getAccel(),
                            pointACapture.getOrientation().getRaw().getGyro(),
                            pointACapture.getOrientation().getRaw().getMag(),
                            pointACapture.getOrientation().getRaw().getPitch(),
                            pointACapture.getOrientation().getRaw().getRoll(),
                            pointACapture.getOrientation().getRaw().getYawRadians(),
                            null,
                            null
                    ),
                    new Id(convertedCalibrationA.getUuid()),
                    null
                ));

                // Point B is converted the same way as point A, with its own calibration, so each
                // span height adds two captures and two calibrations.
                GSONCaptureTrueSize pointBCapture = gsonAbstractMultiCapture.getPointB().getCapture();

                Calibration convertedCalibrationB = pointBCapture.getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibrationB);

                captures.add(new TrueSizeCapture(pointBCapture.getImageUUID(), null,
                        new Date(pointBCapture.getTimestamp() * 1000L), pointBCapture.getZoom(),
                        pointBCapture.getLaser().getDistanceMeters(), pointBCapture.getLocations(),
                        toDeviceOrientation(pointBCapture.getOrientation()),
                        new CaptureRaw(
                                pointBCapture.getLaser().getRaw(),
                                pointBCapture.getOrientation().getCalibration(),
                                pointBCapture.getOrientation().getDeclination(),
                                pointBCapture.getOrientation().getMagneticnorm(),
                                pointBCapture.getOrientation().getQuality(),
                                pointBCapture.getOrientation().getRaw().getAccel(),
                                pointBCapture.getOrientation().getRaw().getGyro(),
                                pointBCapture.getOrientation().getRaw().getMag(),
                                pointBCapture.getOrientation().getRaw().getPitch(),
                                pointBCapture.getOrientation().getRaw().getRoll(),
                                pointBCapture.getOrientation().getRaw().getYawRadians(),
                                null,
                                null
                        ),
                        new Id(convertedCalibrationB.getUuid()),
                        null
                ));

                // The provider holds both image uuids, so the height field refers to the two
                // captures added above.
                fieldDataList.add(new HeightFieldData(fieldSlug,
                        (Double) fieldHeight.getValue(),
                        new SpanHeightProvider(uuids)));

            } else {
                fieldDataList.add(new HeightFieldData(fieldSlug,
                        (Double) fieldHeight.getValue(),
                        new ManualProvider()));
            }
        }

        else if(field instanceof GSONFieldPhotoMeasure) {

            // The value is a list of GSONTrueSize entries, and each entry adds one capture and one
            // calibration. An empty list still produces a TrueSizeFieldData, with no uuids.
            List<String> listImageUuids = new ArrayList<>();

            for(Object fieldValueEntry: (List<Object>) fieldValue) {
                GSONTrueSize trueSizeField = (GSONTrueSize) fieldValueEntry;

                // The uuid listed on the field comes from the entry, while the capture below takes
                // its uuid from the nested capture object.
                listImageUuids.add(trueSizeField.getImageUUID());

                GSONCaptureTrueSize gsonCaptureTrueSize = trueSizeField.getCapture();

                Calibration convertedCalibration = gsonCaptureTrueSize.getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibration);

                captures.add(new TrueSizeCapture(gsonCaptureTrueSize.getImageUUID(), null,
                        new Date(gsonCaptureTrueSize.getTimestamp() * 1000L), gsonCaptureTrueSize.getZoom(),
                        gsonCaptureTrueSize.getLaser().getDistanceMeters(), gsonCaptureTrueSize.getLocations(),
                        toDeviceOrientation(gsonCaptureTrueSize.getOrientation()),
                        new CaptureRaw(
                                gsonCaptureTrueSize.getLaser().getRaw(),
                                gsonCaptureTrueSize.getOrientation().getCalibration(),
                                gsonCaptureTrueSize.getOrientation().getDeclination(),
                                gsonCaptureTrueSize.getOrientation().getMagneticnorm(),
                                gsonCaptureTrueSize.getOrientation().getQuality(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getAccel(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getGyro(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getMag(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getPitch(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getRoll(),
                                gsonCaptureTrueSize.getOrientation().getRaw().getYawRadians(),
                                null,
                                null
                        ),
                        new Id(convertedCalibration.getUuid()),
                        null
                ));
            }

            fieldDataList.add(new TrueSizeFieldData(fieldSlug, listImageUuids));
        }

        else if(field instanceof GSONFieldGenericPhoto) {
            // Each generic photo adds an ImageCapture and a calibration, but the ImageCapture is
            // built without the calibration's Id.
            List<String> uuids = new ArrayList<>();

            for (Object fieldValueEntry : (List<Object>) fieldValue) {
                GSONGenericPhoto gsonGenericPhoto = (GSONGenericPhoto) fieldValueEntry;

                uuids.add(gsonGenericPhoto.getImageUUID());

                Calibration convertedCalibration = gsonGenericPhoto.getCapture().getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibration);

                // The zoom comes from the photo entry, while the timestamp comes from its nested
                // capture and is converted from seconds to milliseconds.
                captures.add(new ImageCapture(gsonGenericPhoto.getImageUUID(), null,
                        new Date(gsonGenericPhoto.getCapture().getTimestamp() * 1000L), gsonGenericPhoto.getZoom(), null));

            }

            fieldDataList.add(new ImageFieldData(fieldSlug, uuids));
        }

        else if(field instanceof GSONFieldVector) {
            GSONVector gsonVector = (GSONVector) fieldValue;

            // The measurement is read before the provider is checked, so both branches store the
            // same measured values, and the capture object must be present even for a manual
            // vector.
            GSONPointToPointMeasurement gsonPointToPointMeasurement = gsonVector.getCapture().getMeasurement();

            // The VectorValue arguments are passed in this order: horizontal distance, vertical
            // distance, bearing, distance, pitch.
            VectorValue vectorValue = new VectorValue(
                    gsonPointToPointMeasurement.getHorizontalDistance(),
                    gsonPointToPointMeasurement.getVerticalDistance(),
                    gsonPointToPointMeasurement.getBearing(),
                    gsonPointToPointMeasurement.getDistance(),
                    gsonPointToPointMeasurement.getPitch());

            // The provider "pointtopoint" adds point A and point B captures as in the span height
            // branch; any other provider is stored as manual.
            if(gsonVector.getProvider().equals("pointtopoint")) {
                List<String> uuids = new ArrayList<>();

                GSONAbstractMultiCapture gsonAbstractMultiCapture = gsonVector.getCapture();

                uuids.add(gsonAbstractMultiCapture.getPointA().getImageUUID());
                uuids.add(gsonAbstractMultiCapture.getPointB().getImageUUID());

                GSONCaptureTrueSize pointACapture = gsonAbstractMultiCapture.getPointA().getCapture();

                Calibration convertedCalibrationA = pointACapture.getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibrationA);

                captures.add(new TrueSizeCapture(pointACapture.getImageUUID(), null,
                        new Date(pointACapture.getTimestamp() * 1000L), pointACapture.getZoom(),
                        pointACapture.getLaser().getDistanceMeters(), pointACapture.getLocations(),
                        toDeviceOrientation(pointACapture.getOrientation()),
                        new CaptureRaw(
                                pointACapture.getLaser().getRaw(),
                                pointACapture.getOrientation().getCalibration(),
                                pointACapture.getOrientation().getDeclination(),
                                pointACapture.getOrientation().getMagneticnorm(),
                                pointACapture.getOrientation().getQuality(),
                                pointACapture.getOrientation().getRaw().getAccel(),
                                pointACapture.getOrientation().getRaw().getGyro(),
                                pointACapture.getOrientation().getRaw().getMag(),
                                pointACapture.getOrientation().getRaw().getPitch(),
                                pointACapture.getOrientation().getRaw().getRoll(),
                                pointACapture.getOrientation().getRaw().getYawRadians(),
                                null,
                                null
                        ),
                        new Id(convertedCalibrationA.getUuid()),
                        null
                ));

                GSONCaptureTrueSize pointBCapture = gsonAbstractMultiCapture.getPointB().getCapture();

                Calibration convertedCalibrationB = pointBCapture.getCamera().getCalibration().toCalibration(deviceId, deviceModel);
                calibrations.add(convertedCalibrationB);

                captures.add(new TrueSizeCapture(pointBCapture.getImageUUID(), null,
                        new Date(pointBCapture.getTimestamp() * 1000L), pointBCapture.getZoom(),
                        pointBCapture.getLaser().getDistanceMeters(), pointBCapture.getLocations(),
                        toDeviceOrientation(pointBCapture.getOrientation()),
                        new CaptureRaw(
                                pointBCapture.getLaser().getRaw(),
                                pointBCapture.getOrientation().getCalibration(),
                                pointBCapture.getOrientation().getDeclination(),
                                pointBCapture.getOrientation().getMagneticnorm(),
                                pointBCapture.getOrientation().getQuality(),
                                pointBCapture.getOrientation().getRaw().getAccel(),
                                pointBCapture.getOrientation().getRaw().getGyro(),
                                pointBCapture.getOrientation().getRaw().getMag(),
                                pointBCapture.getOrientation().getRaw().getPitch(),
                                pointBCapture.getOrientation().getRaw().getRoll(),
                                pointBCapture.getOrientation().getRaw().getYawRadians(),
                                null,
                                null
                        ),
                        new Id(convertedCalibrationB.getUuid()),
                        null
                ));

                // PointToPointProvider receives the uuids in A-then-B order.
                fieldDataList.add(new VectorFieldData(fieldSlug, vectorValue, new PointToPointProvider(uuids)));

            } else {
                fieldDataList.add(new VectorFieldData(fieldSlug, vectorValue, new ManualProvider()));
            }
        }

        else if(field instanceof GSONForm) {
            // A nested form value is a list of maps, one per instance. The "_id" key holds the
            // instance uuid and is skipped. Every other key is converted recursively against the
            // sub-field found in this form's schema, so captures from sub-fields land in the same
            // shared lists. The order of sub-fields follows the HashMap's key order, which is not
            // defined.
            List<FormFieldInstance> fieldInstances = new ArrayList<>();

            List<HashMap<String, Object>> instancesList = (ArrayList<HashMap<String, Object>>) fieldValue;

            for (HashMap<String, Object> instance : instancesList) {
                ArrayList<BaseFieldData> instanceSubFields = new ArrayList<>();

                String instanceUuid = (String) instance.get("_id");

                for (String instanceSubFieldKey : instance.keySet()) {
                    if (instanceSubFieldKey.equals("_id")) {
                        continue;
                    }

                    addFieldData(instanceSubFields, instanceSubFieldKey, instance.get(instanceSubFieldKey), field.findField(instanceSubFieldKey));
                }

                fieldInstances.add(new FormFieldInstance(instanceUuid, instanceSubFields));
            }

            fieldDataList.add(new FormFieldData(fieldSlug, fieldInstances));
        }


    }

    /**
     * Copies only the bearing, pitch and roll radians; the other orientation data goes into
     * CaptureRaw at the call sites.
     */
    private DeviceOrientation toDeviceOrientation(GSONOrientation gsonOrientation) {
        return new DeviceOrientation(gsonOrientation.getBearingRadians(), gsonOrientation.getPitchRadians(), gsonOrientation.getRollRadians());
    }

    /**
     * A zero distance is replaced by 1.0; for example, 0 gives 1.0 and 3.2 gives 3.2.
     */
    private double laserDistanceMeters(GSONLaser gsonLaser) {
        if (gsonLaser.getDistanceMeters() == 0) {
            return 1.0;
        } else {
            return gsonLaser.getDistanceMeters();
        }
    }

    /**
     * Flattens a raw select value into ListValue items. A non-list or an empty list gives an empty
     * list. If the first element is itself a list, only that first element is converted,
     * recursively, and the others are dropped; for example, [["a","b"],["c"]] gives a and b.
     * Otherwise each item is cast to String.
     */
    private List toListValues(Object object) {
        List listValues = new ArrayList();

        if(!(object instanceof List)) {
            return listValues;
        }

        List stringItems = (List) object;

        if(stringItems.isEmpty()) {
            return listValues;
        }

        if(stringItems.get(0) instanceof List) {
            return toListValues(stringItems.get(0));
        }

        for(Object stringItem: stringItems) {
            listValues.add(new ListValue((String) stringItem));
        }

        return listValues;
    }

    /**
     * Returns 0 if the cursor has no row. migrate fixes its loop target from this single count.
     */
    private int countUnmigrated() {
        int count = 0;
        String countQuery = "SELECT COUNT(*) AS count FROM form_data WHERE migrated = 0";

        final Cursor c = database.rawQuery(countQuery, null);

        try {
            if (c.moveToFirst()) {
                count = c.getInt(c.getColumnIndex("count"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return count;
    }

    /**
     * The query filters on migrated = 0, so once a row is flagged it is never returned again, and
     * each call yields the next batch of up to batchSize rows. Ordering by form_uuid keeps rows of
     * one form together, so migrate reparses the schema less often.
     */
    private List<GSONFormDataWrapper> loadUnmigratedForms() {
        List<GSONFormDataWrapper> result = new ArrayList<>();

        String countQuery = "SELECT uuid, form_uuid, job_uuid, json, display_name, latitude, longitude, created_at, modified_at, uploaded_at, is_copy FROM form_data WHERE migrated = 0  ORDER BY form_uuid LIMIT ?";

        final Cursor c = database.rawQuery(countQuery, new String[] {Integer.toString(batchSize)});

        try {
            while(c.moveToNext()) {
                GSONFormDataWrapper gsonFormDataWrapper = new GSONFormDataWrapper(
                    c.getString(c.getColumnIndex("uuid")),
                    c.getString(c.getColumnIndex("display_name")),
                    c.getDouble(c.getColumnIndex("latitude")),
                    c.getDouble(c.getColumnIndex("longitude")),
                    c.getString(c.getColumnIndex("form_uuid")),
                    c.getString(c.getColumnIndex("job_uuid")),
                    c.getString(c.getColumnIndex("json")),
                    c.getLong(c.getColumnIndex("created_at")),
                    c.getLong(c.getColumnIndex("modified_at")),
                    c.getLong(c.getColumnIndex("uploaded_at")),
                    c.getInt(c.getColumnIndex("is_copy")) == 1);

                // A stored is_copy of 1 became true above, and any other value became false.
                result.add(gsonFormDataWrapper);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Returns the number of rows updated: 1 for an existing uuid, 0 if no row matches.
     */
    private int markMigrated(String uuid) {
        ContentValues cv = new ContentValues();
        cv.put("migrated", 1);

        return database.update("form_data", cv, "uuid = ?", new String[]{uuid});
    }

    /**
     * Builds the collection from the wrapper's row data and a freshly generated id, then fills its
     * fields from the parsed data. Each addFieldData call appends to collection.getFields(). The
     * created, modified and uploaded values are passed to Date as milliseconds.
     */
    private Collection buildCollection(GSONParent schema, GSONFormData gsonFormData, GSONFormDataWrapper wrapper) {
        ArrayList<BaseFieldData> fieldDataList = new ArrayList<>();
        List fieldHintList = new ArrayList();

        Collection collection = new Collection(
                /*uuid*/ wrapper.getUuid(),
                null,
                IdGenerator.generate(),
                /*displayName*/ wrapper.getDisplayName(),
                /*jobId*/ wrapper.getJobUuid(),
                /*formUuid*/ wrapper.getFormUuid(),
                null,
                /*latitude*/ wrapper.getLatitude(),
                /*longitude*/ wrapper.getLongitude(),
                /*fieldData*/ fieldDataList,
                fieldHintList,
                /*createdAt*/ new Date(wrapper.getCreatedAt()),
                /*modifiedAt*/ new Date(wrapper.getModifiedAt()),
                /*uploadedAt*/ new Date(wrapper.getUploadedAt()),
                /*isCopy*/ wrapper.isCopy(),
                true,
                null,
                null
        );

        // "copyIndicatorField" is skipped, so it never becomes field data; every other key is
        // looked up in the schema, and a missing key yields null, which adds nothing.
        for(String fieldSlugKey : gsonFormData.getData().keySet()) {
            if (fieldSlugKey.equals("copyIndicatorField")) {
                continue;
            }

            addFieldData(collection.getFields(), fieldSlugKey, gsonFormData.getData().get(fieldSlugKey), schema.findField(fieldSlugKey));
        }

        return collection;
    }

    /**
     * Runs synchronously on the calling thread and posts a zero-progress event first. The loop
     * target is the count taken at the start, so rows added with migrated = 0 after that count are
     * left to a later run.
     */
    public void migrate() {
        int unmigratedFormDatas = countUnmigrated();

        eventBus.post(new OnFormDataMigratedProgressEvent(0, unmigratedFormDatas, R.string.collections_migration_message));

        int migratedSuccessfully = 0;
        String activeFormUuid = null;
        GSONParent schema = null;

        // Each pass reloads a batch of still-unmigrated rows, and the loop ends once the number of
        // flagged rows reaches the starting count.
        while(migratedSuccessfully < unmigratedFormDatas) {

            for (GSONFormDataWrapper gsonFormDataWrapper : loadUnmigratedForms()) {
                // The schema is cached across rows and batches and reparsed only when the form
                // uuid changes, which the form_uuid ordering keeps rare.
                if (!gsonFormDataWrapper.getFormUuid().equals(activeFormUuid)) {
                    activeFormUuid = gsonFormDataWrapper.getFormUuid();
                    String formJson = storage.getFormJson(activeFormUuid);
                    schema = new DragonGsonBuilder().createFieldGson().fromJson(formJson, GSONParent.class);
                }

                // The data Gson depends on the schema, so it is built from the schema currently in
                // use for this row.
                Gson formDataGson = new DragonGsonBuilder().createFormDataGson(schema);

                GSONFormData gsonFormData = formDataGson.fromJson(gsonFormDataWrapper.getJson(), GSONFormData.class);

                Collection collection = buildCollection(schema, gsonFormData, gsonFormDataWrapper);

                // The collection is saved first, then its calibrations, then its captures under
                // the collection uuid. Clearing the lists afterwards keeps one row's items out of
                // the next row.
                storage.saveCollection(collection);
                storage.saveCalibration(calibrations);
                storage.replaceItems(collection.getUuid(), captures);
                captures.clear();
                calibrations.clear();

                // Adds the number of rows updated, normally 1 per row.
                migratedSuccessfully += markMigrated(gsonFormDataWrapper.getUuid());

                AppLogger.info("OnFormDataMigratedProgressEvent", "onUpgrade",
                        "collectionUuid", gsonFormDataWrapper.getUuid(),
                        "migratedCount", migratedSuccessfully,
                        "migratedRemaining", unmigratedFormDatas);

                // Progress reports flagged rows against the starting total, so the last event
                // shows equal numbers.
                eventBus.post(new OnFormDataMigratedProgressEvent(migratedSuccessfully, unmigratedFormDatas, R.string.collections_migration_message));
            }
        }
    }
}
