/*
 * Stores and reads the app's local SQLite data: calibrations, captures with their raw sensor rows,
 * collections with their field values and drawn lines, form schemas, jobs, user departments and
 * tokens, and productivity tracking rows. Every write runs through transact, which wraps a
 * DatabaseTransaction in begin, setTransactionSuccessful and endTransaction, so an exception
 * thrown anywhere rolls the whole write back, including nested transact calls made from inside it.
 * Most writes use the same upsert shape: count rows by key, update when exactly one exists and
 * check that one row changed, otherwise insert. Reads build domain objects from cursors through
 * small by-name column helpers, and most single-row reads throw CaptureReadException when the row
 * is missing. Two caches keyed by form uuid, one for line type options and one for field
 * ownership, are filled from stored schema JSON on first use and dropped by saveSetting when that
 * schema is rewritten.
 */
package com.norvatra.dragon.model.localStorage;

import app.dragon.helpers.AppLogger;

import app.measurement.SensorFrame;
import app.measurement.SyncStatus;

import app.asset.AssetListItem;
import app.asset.AssetResult;

import sqlite.CaptureReadException;
import sqlite.DatabaseTransaction;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.exceptions.DragonException;
import com.norvatra.dragon.exceptions.DuplicatedJobNameException;
import com.norvatra.dragon.form.Form2;
import com.norvatra.dragon.form.gson.data.GSONFormDataHistory;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.form.gson.data.GSONLocation;
import com.norvatra.dragon.form.gson.data.GSONRawLaser;
import com.norvatra.dragon.form.gson.productivityTracking.LocationTrackingEvent;
import com.norvatra.dragon.form.gson.productivityTracking.ProductivityTrackingEntry;
import com.norvatra.dragon.form.gson.schema.GSONParent;
import com.norvatra.dragon.network.Calibration;
import com.norvatra.dragon.network.Capture;
import com.norvatra.dragon.network.CaptureRaw;
import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.Department;
import com.norvatra.dragon.network.DeviceOrientation;
import com.norvatra.dragon.network.Id;
import com.norvatra.dragon.network.ImageCapture;
import com.norvatra.dragon.network.Point3D;
import com.norvatra.dragon.network.TrueSizeCapture;
import com.norvatra.dragon.network.fieldData.AssetTypeFieldData;
import com.norvatra.dragon.network.fieldData.BaseFieldData;
import com.norvatra.dragon.network.fieldData.DateFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldData;
import com.norvatra.dragon.network.fieldData.FormFieldInstance;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fieldData.HeightFieldData;
import com.norvatra.dragon.network.fieldData.ImageFieldData;
import com.norvatra.dragon.network.fieldData.LineFieldData;
import com.norvatra.dragon.network.fieldData.LineValue;
import com.norvatra.dragon.network.fieldData.LocationFieldData;
import com.norvatra.dragon.network.fieldData.MidSpanFieldData;
import com.norvatra.dragon.network.fieldData.NestedListFieldData;
import com.norvatra.dragon.network.fieldData.NumberFieldData;
import com.norvatra.dragon.network.fieldData.OrientationFieldData;
import com.norvatra.dragon.network.fieldData.ProvidableFieldData;
import com.norvatra.dragon.network.fieldData.SelectListFieldData;
import com.norvatra.dragon.network.fieldData.TextFieldData;
import com.norvatra.dragon.network.fieldData.TrueSizeFieldData;
import com.norvatra.dragon.network.fieldData.VectorFieldData;
import com.norvatra.dragon.network.fieldData.YesNoFieldData;
import com.norvatra.dragon.network.fieldData.anchors.AnchorFieldData;
import com.norvatra.dragon.network.fieldData.providers.BackBearingProvider;
import com.norvatra.dragon.network.fieldData.providers.BearingProvider;
import com.norvatra.dragon.network.fieldData.providers.DeviceProvider;
import com.norvatra.dragon.network.fieldData.providers.EditedProvider;
import com.norvatra.dragon.network.fieldData.providers.FieldContinuousProvider;
import com.norvatra.dragon.network.fieldData.providers.FieldManualProvider;
import com.norvatra.dragon.network.fieldData.providers.GpsProvider;
import com.norvatra.dragon.network.fieldData.providers.LocationTrueSizeProvider;
import com.norvatra.dragon.network.fieldData.providers.ManualProvider;
import com.norvatra.dragon.network.fieldData.providers.OfficeProvider;
import com.norvatra.dragon.network.fieldData.providers.PhotoMeasureProvider;
import com.norvatra.dragon.network.fieldData.providers.PointToPointProvider;
import com.norvatra.dragon.network.fieldData.providers.Provider;
import com.norvatra.dragon.network.fieldData.providers.SagProvider;
import com.norvatra.dragon.network.fieldData.providers.SpanHeightProvider;
import com.norvatra.dragon.network.fieldData.providers.UnknownProvider;
import com.norvatra.dragon.network.fields.BaseField;
import com.norvatra.dragon.network.fields.Form;
import com.norvatra.dragon.network.fields.LineTypeOption;
import com.norvatra.dragon.network.fields.ProviderField;
import com.norvatra.dragon.network.fields.Subform;
import com.norvatra.dragon.utils.GsonUtcDate;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import app.departments.JobCollectionLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements DataStorage over one SQLiteDatabase handle that every query and transaction here
 * shares; apart from that handle the instance holds only the Gson instance and the two per-form
 * caches.
 */
public class SQLiteDatabaseStorage implements DataStorage
{
  private static final String logTag = "SQLiteDatabaseStorage";

  private final SQLiteDatabase database;
  private final Gson gson;
  /**
   * Maps a form uuid to the map returned by lineTypeOptionsByText for that schema.
   * getLineTypeOptions fills it, including an empty map after a parse failure, and only
   * saveSetting removes an entry. As a ConcurrentHashMap it can be used from several threads
   * without extra locking, though a get followed by a put can still compute the same entry twice.
   */
  private final Map lineTypeCache = new ConcurrentHashMap();
  /**
   * Maps a form uuid to the fieldOwnersById result of its parsed schema; getFieldOwners fills it
   * and saveSetting removes the entry inside its write transaction.
   */
  private final Map fieldOwnerCache = new ConcurrentHashMap();

  /**
   * The handle is kept for the object's lifetime; rawQuery and transact both use it, so reads
   * issued from inside a transaction run on the same connection and see that transaction's
   * uncommitted writes.
   */
  public SQLiteDatabaseStorage(SQLiteDatabase database)
  {
    this.database = database;

    gson = new GsonBuilder()
      .excludeFieldsWithoutExposeAnnotation()
      .registerTypeAdapter(Date.class, new GsonUtcDate())
      .create();
  }

  @Override
  public Calibration getCalibration(String uuid)
  {
    // Looks up one calibration by local uuid; the argument, not the column, becomes the returned
    // object's uuid.
    Cursor cursor = rawQuery("SELECT uuid, web_id, device_id, device_serial, distortion_1, distortion_2, distortion_3, center_x, center_y, focal, rotation_x, rotation_y, rotation_z, translation_x, translation_y, translation_z FROM calibration WHERE uuid = ?", uuid);
    try
    {
      // A missing row throws CaptureReadException through checkArgument, so callers get an
      // exception rather than null.
      checkArgument(cursor.moveToFirst(), "Illegal Argument " + uuid);

      Calibration calibration = new Calibration(
              uuid,
              readString(cursor, "device_id"),
              readString(cursor, "device_serial"),
              getDouble(cursor, "center_x"),
              getDouble(cursor, "center_y"),
              getDouble(cursor, "distortion_1"),
              getDouble(cursor, "distortion_2"),
              getDouble(cursor, "distortion_3"),
              getDouble(cursor, "focal"),
              getDouble(cursor, "rotation_x"),
              getDouble(cursor, "rotation_y"),
              getDouble(cursor, "rotation_z"),
              getDouble(cursor, "translation_x"),
              getDouble(cursor, "translation_y"),
              getDouble(cursor, "translation_z")
      );
      // web_id is not a constructor argument, so it is set after construction and may be null.
      calibration.setWebId(readString(cursor, "web_id"));

      return calibration;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void saveCalibration(Calibration calibration)
  {

    // Delegates to the list version so a single save runs the same upsert in its own transaction.
    saveCalibration(Collections.singletonList(calibration));
  }

  @Override
  public void saveCalibration(final List list)
  {

    // Each calibration is upserted by uuid inside one transaction; if any update or insert throws,
    // nothing from the list is kept.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        for (final Calibration calibration : (List<Calibration>) list)
        {
          if (exists(database, calibration))
          {
            // The update must change exactly one row; otherwise CaptureReadException rolls back
            // the whole batch.
            int locationCount = database.update("calibration", buildUpdateValues(calibration), "uuid = ?", new String[]{calibration.getUuid()});
            checkArgument(locationCount == 1, "Failed to update table uuid ," + calibration.getUuid());
          }
          else
          {
            database.insertOrThrow("calibration", null, buildInsertValues(calibration));
          }
        }
        return null;
      }

      private boolean exists(SQLiteDatabase database, Calibration calibration)
      {
        long count = DatabaseUtils.queryNumEntries(database, "calibration", "uuid = ?", new String[]{calibration.getUuid()});
        // True only when exactly one row has the uuid; a count of 0 leads to an insert.
        return count == 1;
      }

      private ContentValues buildInsertValues(Calibration calibration)
      {
        ContentValues values;
        values = buildValues(calibration);

        // uuid is the key, so it is written only on insert; an update matches on it in the where
        // clause and leaves it untouched.
        values.put("uuid", calibration.getUuid());

        return values;
      }

      private ContentValues buildUpdateValues(Calibration calibration)
      {
        return buildValues(calibration);
      }

      private ContentValues buildValues(Calibration calibration)
      {
        ContentValues values = new ContentValues();

        values.put("device_id", calibration.getDeviceId());
        values.put("web_id", calibration.getWebId());
        values.put("device_serial", calibration.getDeviceSerial());
        // Distortion coefficients are written only for positions the list actually has. Example:
        // with two coefficients, distortion_3 is left out, so an insert leaves that column at its
        // default and an update keeps its previous value.
        if(calibration.getDistortion().size() >= 1)
          values.put("distortion_1", calibration.getDistortion().get(0));
        if(calibration.getDistortion().size() >= 2)
          values.put("distortion_2", calibration.getDistortion().get(1));
        if(calibration.getDistortion().size() >= 3)
          values.put("distortion_3", calibration.getDistortion().get(2));
        // getCenter, getRotation and getTranslation must be non-null since they are dereferenced;
        // each point is split into component columns that getCalibration reads back.
        values.put("center_x", calibration.getCenter().getX());
        values.put("center_y", calibration.getCenter().getY());
        values.put("focal", calibration.getFocal());
        values.put("rotation_x", calibration.getRotation().getX());
        values.put("rotation_y", calibration.getRotation().getY());
        values.put("rotation_z", calibration.getRotation().getZ());
        values.put("translation_x", calibration.getTranslation().getX());
        values.put("translation_y", calibration.getTranslation().getY());
        values.put("translation_z", calibration.getTranslation().getZ());

        return values;
      }
    });
  }

  @Override
  public float countItems(String uuidOrWebId)
  {
    // Returns the zoom column of the capture whose uuid or web id equals the argument, binding the
    // same string to both placeholders. Throws CaptureReadException when nothing matches; with
    // several matches the first row is used.
    Cursor cursor = rawQuery("SELECT zoom FROM capture WHERE uuid = ? OR web_id = ?  ", uuidOrWebId, uuidOrWebId);
    try
    {
      checkArgument(cursor.moveToFirst(), "Illegal Argument " + uuidOrWebId);

      return cursor.getFloat(cursor.getColumnIndex("zoom"));
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void replaceItems(final String collectionUuid, final List captures)
  {
    // For each capture: upsert its row, store its raw sensor row if it is a TRUESIZE capture, then
    // link it to the collection. One transaction covers the whole list, so a failure on any
    // capture also rolls back the ones processed before it.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        for (final Capture capture : (List<Capture>) captures)
        {
          if (exists(database, capture))
          {
            int locationCount = database.update("capture", buildUpdateValues(capture), "uuid = ?", new String[]{capture.getUuid()});
            checkArgument(locationCount == 1, "Failed to update table uuid ," + capture.getUuid());
          }
          else
          {
            database.insertOrThrow("capture", null, buildInsertValues(capture));
          }
          // Only TRUESIZE captures carry raw data; the cast relies on the stored type value
          // matching the object's runtime class.
          if(Capture.Type.TRUESIZE.equals(capture.getType()))
          {
            TrueSizeCapture ts = (TrueSizeCapture)capture;
            // saveCaptureRaw opens a nested transaction, so its work commits only together with
            // this outer one.
            saveCaptureRaw(ts.getRaw(), capture.getUuid());
          }
          // Linking comes after the upsert because linkCaptureToCollection looks the capture's
          // uuid up in the capture table and throws if the row is not there.
          linkCaptureToCollection(database, collectionUuid, capture.getUuid());
        }
        return null;
      }

      private boolean exists(SQLiteDatabase database, Capture capture)
      {
        long count = DatabaseUtils.queryNumEntries(database, "capture", "uuid = ?", new String[]{capture.getUuid()});
        return count == 1;
      }

      private ContentValues buildInsertValues(Capture capture)
      {
        ContentValues values;
        values = buildValues(capture);

        values.put("uuid", capture.getUuid());

        return values;
      }

      private ContentValues buildUpdateValues(Capture capture)
      {
        return buildValues(capture);
      }

      private ContentValues buildValues(Capture capture)
      {
        ContentValues values = new ContentValues();

        values.put("web_id", capture.getWebId());
        values.put("type", capture.getType().value());
        values.put("zoom", capture.getZoom());
        // collected_at is stored as epoch milliseconds, which readDate turns back into a Date.
        // is_corrupt is written from the object on every save, so saving replaces a flag set
        // earlier by markCapturesCorrupt with the object's own value.
        values.put("collected_at", capture.getCollectedAt().getTime());
        values.put("integrity", capture.getIntegrity());
        values.put("is_corrupt", capture.isCorrupt());

        // The true-size columns are written only for TRUESIZE captures; for image captures they
        // stay at their defaults on insert and keep their old values on update.
        if(Capture.Type.TRUESIZE.equals(capture.getType()))
        {
          TrueSizeCapture trueSizeCapture = (TrueSizeCapture)capture;
          GSONGeographicLocation deviceLocation = trueSizeCapture.getDeviceLocation();
          GSONGeographicLocation targetLocation = trueSizeCapture.getTargetLocation();

          // getCalibration() must be non-null here; its uuid ties the capture to a calibration
          // row, and deleteCalibrationIfUnused checks this column before removing a calibration.
          values.put("calibration_uuid", trueSizeCapture.getCalibration().getUuid());
          values.put("distance", trueSizeCapture.getDistance());
          values.put("device_location_accuracy", deviceLocation.getAccuracy());
          values.put("device_location_altitude", deviceLocation.getAltitude());
          values.put("device_location_lat", deviceLocation.getLatitude());
          values.put("device_location_lng", deviceLocation.getLongitude());
          values.put("target_location_accuracy", targetLocation.getAccuracy());
          values.put("target_location_altitude", targetLocation.getAltitude());
          values.put("target_location_lat", targetLocation.getLatitude());
          values.put("target_location_lng", targetLocation.getLongitude());
          values.put("bearing", trueSizeCapture.getBearing());
          values.put("pitch", trueSizeCapture.getPitch());
          values.put("roll", trueSizeCapture.getRoll());
        }

        return values;
      }
    });
  }

  @Override
  public void storeSet(final String collectionUuid, final Set captureUuids)
  {
    // Replaces the collection's capture links with exactly the given set: all existing links go
    // first, then each id, uuid or web id, is linked again. A null set leaves the collection with
    // no links. An id with no capture row throws from resolveCaptureUuid, and the whole
    // replacement, the deletion included, rolls back.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        deleteCollectionLinks(database, collectionUuid);
        if (captureUuids != null)
        {
          for (String captureUuid : (Set<String>) captureUuids)
          {
            linkCaptureToCollection(database, collectionUuid, captureUuid);
          }
        }
        return null;
      }
    });
  }

  @Override
  public String getCaptureWebId(String uuidOrWebId)
  {
    // Returns the web id of the capture found by uuid or web id, or null when none matches; a
    // matching capture without a web id also gives null.
    Cursor cursor = rawQuery("SELECT web_id FROM capture WHERE uuid = ? OR web_id = ?  ", uuidOrWebId, uuidOrWebId);
    try
    {
      if (cursor.moveToFirst())
      {
        return readString(cursor, "web_id");
      }

      return null;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public Set removeUnused(final Set imageIds)
  {
    // Deletes each listed capture, found by uuid or web id, together with its raw row and, when no
    // other capture still uses it, its calibration. Returns the ids that matched a capture, in
    // sorted order; ids with no capture are left out of the result.
    return (Set) transact(new DatabaseTransaction()
    {
      @Override
      public Set execute(SQLiteDatabase database)
      {
        return deleteImageRows(imageIds, database);
      }
    });
  }

  @Override
  public Set getSetFor(String collectionUuid, Set captureIds)
  {
    // Clears the corrupt flag on those corrupt captures of this collection that the given ids no
    // longer reference, and returns their uuids. A capture counts as referenced when its uuid or
    // its non-empty web id is in the set. Example: corrupt captures {u1: w1, u2: null} with ids
    // {w1} keep u1 flagged, while u2 is cleared and returned. A null set counts as empty, so every
    // corrupt capture of the collection is cleared.
    Set stale = new HashSet();
    Set connected = captureIds != null ? captureIds : Collections.emptySet();
    for (Map.Entry entry : (Set<Map.Entry>) getCorruptCaptures(collectionUuid).entrySet()) {
      String uuid = (String) entry.getKey();
      String webId = (String) entry.getValue();
      if (!connected.contains(uuid)
          && (webId == null || webId.isEmpty() || !connected.contains(webId))) {
        stale.add(uuid);
      }
    }
    // An empty result returns without a log entry or a transaction.
    if (stale.isEmpty()) return stale;

    AppLogger.info(logTag, "ClearingDetachedCorruptFlags",
        "count", stale.size(), "captureUuids", joinSet(stale));
    setCorruptFlags(stale, false);
    return stale;
  }

  @Override
  public void markCapturesCorrupt(Set captureUuids)
  {
    // Sets is_corrupt on the given ids, matched against uuid only, so web ids change nothing. Null
    // or empty input does nothing.
    setCorruptFlags(captureUuids, true);
  }

  @Override
  public Set reconcileCaptures(String collectionUuid, Set captureIds)
  {
    // The collection's current captures must be read before storeSet, because storeSet deletes
    // those links. After relinking, every capture still linked to any collection is removed from
    // the set, so the result holds the captures this collection dropped that no collection
    // references any more. Example: before {a, b}, new ids {b}, and no other collection linking a,
    // gives {a}. Nothing is deleted here; the set is only returned.
    Set capturesToDelete = getKeySet(collectionUuid);
    storeSet(collectionUuid, captureIds);
    capturesToDelete.removeAll(getLinkedCaptureUuids());
    AppLogger.info(logTag, "ReconcileCaptures", "capturesToDelete", joinSet(capturesToDelete));
    return capturesToDelete;
  }

  private Map getCorruptCaptures(String collectionUuid) {
    // Maps uuid to web id for each corrupt capture linked to the collection; the join matches only
    // links holding the capture's uuid, and the web id may be null.
    Map corrupt = new HashMap();
    String query = "SELECT c.uuid, c.web_id FROM capture c"
        + " JOIN collection_capture_link l ON l.capture_uuid = c.uuid"
        + " WHERE l.collection_uuid = ? AND c.is_corrupt = 1";
    Cursor cursor = rawQuery(query, collectionUuid);
    try {
      while (cursor.moveToNext()) {
        corrupt.put(cursor.getString(0), cursor.getString(1));
      }
    } finally {
      cursor.close();
    }
    return corrupt;
  }

  private void setCorruptFlags(final Set captureIds, final boolean corrupt) {
    // Null or empty input returns before any transaction is opened.
    if (captureIds == null || captureIds.isEmpty()) return;

    transact(new DatabaseTransaction() {
      @Override
      public Void execute(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // Each id is matched on uuid only; an id with no row changes nothing, since update just
        // reports 0 rows.
        values.put("is_corrupt", corrupt);
        for (String captureId : (Set<String>) captureIds) {
          database.update("capture", values, "uuid = ?", new String[]{captureId});
        }
        return null;
      }
    });
  }

  private String joinSet(Set strings) {
    // Builds a log string with a comma after every entry, e.g. {a, b} gives "a,b," in the set's
    // iteration order; an empty set gives "".
    StringBuilder text = new StringBuilder();
    for (String value : (Set<String>) strings) {
      text.append(value).append(",");
    }
    return text.toString();
  }

  @Override
  public boolean hasRecord(String webId)
  {
    // True only when exactly one schema row has this web id; zero rows or duplicates both give
    // false.
    Cursor cursor = rawQuery("SELECT uuid FROM form_schema WHERE web_id = ?", webId);

    try
    {
      return cursor.getCount() == 1;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void saveSetting(final String uuid, final String json, final String displayName, final int displayVersion, final String rootId,
                                 final String  webId)
  {

    // The cached line type options for this form are dropped before the transaction starts, so
    // they are gone even if the write below fails.
    lineTypeCache.remove(uuid);

    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        // Upsert keyed by the form uuid; the field ownership cache entry is removed inside the
        // same transaction after the write.
        if (exists(database))
        {
          int locationCount = database.update("form_schema", buildUpdateValues(), "uuid = ?", new String[]{uuid});
          checkArgument(locationCount == 1, "Failed to update table form_schema ," + uuid);
        }
        else
        {
          database.insertOrThrow("form_schema", null, buildInsertValues());
        }

        // The stored schema changed, so its cached field ownership is stale.
        fieldOwnerCache.remove(uuid);

        return null;
      }

      private boolean exists(SQLiteDatabase database)
      {
        long count = DatabaseUtils.queryNumEntries(database, "form_schema", "uuid = ?", new String[]{uuid});
        return count == 1;
      }

      private ContentValues buildInsertValues()
      {
        ContentValues values;
        values = buildValues();

        // uuid, created_at and root_id are set only on insert, so re-saving an existing schema
        // keeps its creation time and root id. root_id can be filled later by updateRootIds, and
        // created_at decides which version listForms treats as latest.
        values.put("uuid", uuid);
        values.put("created_at", now());
        values.put("root_id", rootId);

        return values;
      }

      private ContentValues buildUpdateValues()
      {
        return buildValues();
      }

      private ContentValues buildValues()
      {
        ContentValues values = new ContentValues();

        values.put("web_id", webId);
        values.put("json", json);
        values.put("display_name", displayName);
        values.put("display_version", displayVersion);

        return values;
      }

    });
  }

  @Override
  public AssetResult getResult(String uuid, String departmentUuid)
  {
    // Reads one job from view_job_list: it must have this uuid and belong to the given department
    // or to no department. Returns the first match, or null.
    List result = queryJobList("SELECT * FROM view_job_list WHERE (department_uuid = ? OR department_uuid IS NULL) AND uuid = ? ", departmentUuid, uuid);

    return !result.isEmpty() ? (AssetResult)result.get(0) : null;
  }

  @Override
  public AssetResult getAssetResult(String jobName, String department)
  {
    // Same lookup keyed by job display name instead of uuid; if several jobs in scope share the
    // name, the first row returned is used.
    List result = queryJobList("SELECT * FROM view_job_list WHERE (department_uuid = ? OR department_uuid IS NULL) AND job_display_name = ? ", department, jobName);

    return !result.isEmpty() ? (AssetResult)result.get(0) : null;
  }

  @Override
  public List listCaptures(String jobUuid)
  {
    // Builds one JobCollectionLine per stored line of the job, skipping rows with no geometry;
    // geometry is decoded with precision 6, the same precision insertLines encodes with.
    final List mapItems = new ArrayList();

    Cursor cursor = rawQuery("SELECT * FROM collection_line WHERE job_uuid = ?", jobUuid);
    try
    {
      while (cursor.moveToNext())
      {
        String geometry = readString(cursor, "geometry");
        if (geometry == null || geometry.isEmpty())
        {
          continue;
        }
        mapItems.add(new JobCollectionLine(
                readString(cursor, "collection_uuid"),
                readString(cursor, "line_type"),
                readString(cursor, "symbol_id"),
                readString(cursor, "symbol_color"),
                PolylineUtils.decode(geometry, 6)));
      }
      return mapItems;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void saveCollection(final Collection collection)
  {
    // Upserts the collection row, drops all of its stored field rows and lines, rewrites them from
    // the collection's fields, then refreshes the job's average location. Everything runs in one
    // transaction, so a failure leaves the previous fields and lines in place.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        if (exists(database))
        {
          int locationCount = database.update("collection", buildUpdateValues(), "uuid = ?", new String[]{collection.getUuid()});
          checkArgument(locationCount == 1, "Failed to update table collection ," + collection.getUuid());
        }
        else
        {
          database.insertOrThrow("collection", null, buildInsertValues());
        }

        // Deleting first makes the stored fields mirror the object: a field missing from the new
        // list does not survive. Lines are removed here too because saveListFor rebuilds lines
        // only for the LINE fields it is given.
        deleteCollectionFields(database, collection.getUuid());
        database.delete("collection_line", "collection_uuid = ?", new String[]{collection.getUuid()});

        if (collection.getFields() != null)
        {
          // saveListFor ends with touchCollection, so when fields are present, updated_at becomes
          // the current time and is_copy becomes false, replacing what buildValues wrote.
          saveListFor(collection.getUuid(), collection.getInstanceId(), collection.getFields());
        }

        // getJob() must be non-null; when its uuid is null no job is updated, and when the job row
        // is missing updateJobLocation throws.
        String jobUuid = collection.getJob().getUuid();
        if (jobUuid != null) {
          updateJobLocation(database, jobUuid);
        }

        return null;
      }

      private boolean exists(SQLiteDatabase database)
      {
        long count = DatabaseUtils.queryNumEntries(database, "collection", "uuid = ?", new String[]{collection.getUuid()});
        return count == 1;
      }

      private ContentValues buildInsertValues()
      {
        ContentValues values;
        values = buildValues();

        values.put("uuid", collection.getUuid());
        // On insert the timestamps come from the object; buildUpdateValues sets updated_at to now
        // and leaves collected_at and uploaded_at as stored.
        values.put("collected_at", collection.getCollectedAtTimestamp());
        values.put("updated_at", collection.getUpdatedAtTimestamp());
        values.put("uploaded_at", collection.getUploadedAtTimestamp());

        return values;
      }

      private ContentValues buildUpdateValues()
      {
        ContentValues values = buildValues();

        values.put("updated_at", now());

        return values;
      }

      private ContentValues buildValues()
      {
        ContentValues values = new ContentValues();

        values.put("web_id", collection.getWebId());
        values.put("instance_uuid", collection.getInstanceId());
        values.put("title", collection.getTitle());
        // Booleans are stored as 1 or 0, and getBoolean reads back true only for 1.
        values.put("is_copy", collection.isCopy() ? 1 : 0);
        values.put("is_valid", collection.isValid() ? 1 : 0);
        values.put("status", collection.getStatus());
        values.put("site_type", collection.getSiteType());
        values.put("map_color", collection.getMapColor());
        values.put("asset_symbol_id", collection.getAssetSymbolId());
        values.put("asset_symbol_color", collection.getAssetSymbolColor());
        values.put("assignee", collection.getAssignee());
        values.put("latitude", collection.getLatitude());
        values.put("longitude", collection.getLongitude());
        values.put("job_uuid", collection.getJob().getUuid());
        // getRevision() and getForm() must be non-null; revision_uuid holds the revision's web id.
        values.put("revision_uuid", collection.getRevision().getWebId());
        values.put("form_uuid", collection.getForm().getUuid());

        return values;
      }
    });
  }

  @Override
  public Form getForm(String formUuid)
  {
    // Builds a Form from the schema row, passing null as the last constructor argument; throws
    // CaptureReadException when no row has the uuid.
    Cursor cursor = rawQuery("SELECT uuid, json, display_name, created_at, root_id, web_id, display_version FROM form_schema WHERE uuid = ? ", formUuid);

    try
    {
      checkArgument(cursor.moveToFirst(), "Illegal Argument " + formUuid);

      Form form = new Form(
              readString(cursor, "uuid"),
              readString(cursor, "web_id"),
              readString(cursor, "display_name"),
              getInt(cursor, "display_version"),
              null
      );

      return form;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public GSONFormDataHistory getFormHistory(String formUuid)
  {
    // Returns null when the form has no history row; the constructor receives the nested list JSON
    // first and the select list JSON second.
    Cursor cursor = rawQuery("SELECT select_list_json, nested_list_json FROM form_data_history WHERE form_uuid = ?", formUuid);

    try
    {
      if (cursor.moveToFirst())
      {
        GSONFormDataHistory history = new GSONFormDataHistory(
                readString(cursor, "nested_list_json"),
                readString(cursor, "select_list_json")
        );
        return history;
      }

      return null;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void saveMap(String departmentFormUuid, Map rootIdMap)
  {

    // In one transaction, fills in root_id for the listed forms that have none, then replaces the
    // department's stored form list with the map's keys.
    transact(new DatabaseTransaction() {
      @Override
      public Void execute(SQLiteDatabase database) {
        updateRootIds(database, rootIdMap);
        saveDepartmentForms(departmentFormUuid, rootIdMap);
        return null;
      }
    });
  }

  /**
   * Only rows whose root_id is still NULL change, so a root id once set is not replaced; keys with
   * no schema row are skipped.
   */
  private void updateRootIds(final SQLiteDatabase database, final Map rootIdMap)
  {
    for (Object o : rootIdMap.entrySet())
    {
      Map.Entry entry = (Map.Entry) o;
      long count = DatabaseUtils.queryNumEntries(database, "form_schema", "uuid = ? AND root_id IS NULL", new String[]{(String) entry.getKey()});
      if(count >= 1 )
      {
        ContentValues values = new ContentValues();
        values.put("root_id", (String) entry.getValue());
        database.update("form_schema", values, "uuid = ?", new String[]{(String) entry.getKey()});
      }
    }
  }

  /**
   * Opens a nested transaction around writeDepartmentForms, which opens another; both commit only
   * with the caller's transaction.
   */
  private void saveDepartmentForms(final String departmentUuid, final Map rootIdMap)
  {
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        writeDepartmentForms(departmentUuid, rootIdMap);
        return null;
      }
    });
  }

  private void writeDepartmentForms(String departmentUuid, Map rootIdMap)
  {
    transact(new DatabaseTransaction()
    {

      @Override
      public Void execute(SQLiteDatabase database)
      {
        // Example: keys f1 and f2 give form_uuids "'f1','f2'", in the map's key-set order, which
        // getDepartmentFormUuids and fromSqlList turn back into [f1, f2].
        List versions = new ArrayList(rootIdMap.keySet());

        String uuids = toSqlList(versions);

        ContentValues values = new ContentValues();
        values.put("department_uuid", departmentUuid);
        values.put("form_uuids", uuids);

        // Upsert keyed by department uuid that replaces the whole list rather than merging it with
        // the stored one.
        long count = DatabaseUtils.queryNumEntries(database, "department_form_schema", "department_uuid = ?", new String[]{departmentUuid});
        if(count == 1)
        {
          int locationCount = database.update("department_form_schema", values, "department_uuid = ?", new String[]{departmentUuid});
          checkArgument(locationCount == 1, "Failed to update table department_form_schema ," + departmentUuid);
        }
        else
        {
          database.insertOrThrow("department_form_schema", null, values);
        }

        return null;
      }
    });
  }

  @Override
  public List listForms(String userId, String departmentUuid) {
    List result = new ArrayList();

    if (!hasSyncedDepartments(userId)) {
      return result;
    }

    List formUuids = fromSqlList(getDepartmentFormUuids(departmentUuid));
    // One placeholder per uuid: three uuids give "?,?,?", which replaces the single ? inside IN
    // (?), and the uuids are then bound in the same order.
    StringBuilder placeholders = new StringBuilder();
    for (int i = 0; i < formUuids.size(); i++) {
      if (i > 0) placeholders.append(',');
      placeholders.append('?');
    }

    Cursor cursor = rawQuery("SELECT uuid,display_name,display_version,root_id,created_at FROM form_schema INNER JOIN (select root_id AS name, max(created_at) AS latest from form_schema WHERE uuid IN (?) GROUP BY root_id) WHERE name = root_id AND latest = created_at ORDER BY display_name COLLATE NOCASE ASC"

            .replace("?", placeholders.toString()),
            (String[]) formUuids.toArray(new String[0])
    );
    try {
      while (cursor.moveToNext()) {
        int version = getInt(cursor, "display_version");
        String name  = readString(cursor, "display_name");

        // A non-zero version is appended to the name: "Pole" at version 3 becomes "Pole (V3)",
        // while version 0 leaves the name unchanged.
        if(version != 0) name += " (V" + version + ")";

        Form2 form = new Form2(
                readString(cursor, "uuid"),
                name,
                readString(cursor, "root_id")
        );
        result.add(form);
      }

      return result;
    }
    finally {
      cursor.close();
    }
  }

  /**
   * Returns the stored quoted list, or "" when the department has no row, which fromSqlList turns
   * into an empty list.
   */
  private String getDepartmentFormUuids(String departmentUuid) {
    Cursor cursor = rawQuery("SELECT form_uuids FROM department_form_schema WHERE department_uuid = ?", departmentUuid);

    try {
      if (cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndex("form_uuids"));
      }
      return "";
    }
    finally {
      cursor.close();
    }
  }


  /**
   * Splits on commas and strips one leading and one trailing quote from each entry: "'a','b'"
   * gives [a, b]. A lone "'" gives "", because the end index is only moved back when it stays
   * above the start.
   */
  private List fromSqlList(String list)
  {
    List values = new ArrayList();
    if (list == null || list.isEmpty()) {
      return values;
    }
    for (String v : list.split(",")) {
      int start = v.startsWith("'") ? 1 : 0;
      int end = v.endsWith("'") && v.length() > start ? v.length() - 1 : v.length();
      values.add(v.substring(start, end));
    }
    return values;
  }

  /**
   * Joins entries with commas, adding a single quote at the start or end of each entry only where
   * one is not already there: [a, 'b'] gives "'a','b'".
   */
  public String toSqlList(List versions)
  {
    StringBuilder list = new StringBuilder();

    for(String v: (List<String>)versions)
    {
      if(list.length() > 0)
      {
        list.append(',');
      }

      if(!v.startsWith("'"))
      {
        list.append("'");
      }

      list.append(v);
      if(!v.endsWith("'"))
        list.append("'");
    }

    return list.toString();
  }

  @Override
  public void saveListItems(final String username, final List departments)
  {
    // Replaces the user's department and token rows in one transaction and stamps each department
    // as synced now.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        // The user's old rows are deleted only when user_department holds any row at all, for any
        // user; an empty table has nothing to delete.
        if (hasDepartments(database)) {
          database.delete("user_token", "username = ?", new String[]{username});
          database.delete("user_department", "username = ?", new String[]{username});
        }

        // An empty list is logged as an error; the user's old rows have already been deleted, so
        // the user ends with no departments and hasSyncedDepartments turns false.
        if (departments.isEmpty()) {
          AppLogger.error(logTag, "NoDepartments", "username", username);
        } else {
          for (Department department : (List<Department>)departments) {
            ContentValues values = new ContentValues();
            values.put("username", username);
            values.put("department_id", department.getId());
            values.put("department_name", department.getName());
            // hasSyncedDepartments treats a positive synced_at as synced, and now() is always
            // positive on a clock set past the epoch.
            values.put("synced_at", now());

            database.insertOrThrow("user_department", null, values);

            insertUserTokens(database, username, department);
          }
        }

        return null;
      }

      private boolean hasDepartments(SQLiteDatabase database)
      {
        long count = DatabaseUtils.queryNumEntries(database, "user_department");
        return count >= 1;
      }
    });
  }

  @Override
  public List listForms(String jobUuid)
  {
    List result = new ArrayList();
    Map rootIdMap = new HashMap();

    Cursor cursor = rawQuery("SELECT * FROM view_form_data_list WHERE job_uuid = ?", jobUuid);

    try
    {
      while (cursor.moveToNext())
      {
        // A location is built only when both coordinates are non-null; a stored 0 still counts as
        // a location here, unlike queryJobList, which treats 0 as missing.
        Double latitude = readDoubleOrNull(cursor, "data_latitude");
        Double longitude = readDoubleOrNull(cursor, "data_longitude");
        GeographicLocation location = latitude != null && longitude != null
                ? new GeographicLocation(latitude.doubleValue(), longitude.doubleValue())
                : null;

        AssetListItem item = new AssetListItem(
                readString(cursor, "data_uuid"),
                readString(cursor, "data_web_id"),
                readString(cursor, "form_uuid"),
                readString(cursor, "form_name"),
                getInt(cursor, "form_version"),
                readString(cursor, "data_instance_uuid"),
                readString(cursor, "job_uuid"),
                readString(cursor, "job_display_name"),
                readString(cursor, "data_display_name"),
                getLong(cursor, "data_is_uploaded"),
                location,
                getLong(cursor, "data_modified_at"),
                getInt(cursor, "is_copy") == 1,
                getBoolean(cursor, "is_valid"),
                readString(cursor, "status"),
                readString(cursor, "site_type"),
                readString(cursor, "assignee"),
                readString(cursor, "map_color"),
                readString(cursor, "asset_symbol_id"),
                readString(cursor, "asset_symbol_color")

        );
        // The corrupt-capture flag is not a constructor argument, so it is set on the item after
        // construction.
        item.setHasCorruptCapture(getBoolean(cursor, "has_corrupt_capture"));

        result.add(item);
      }

      return result;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void saveCapture(String collectionUuid, Capture capture)
  {
    // Single-capture form of replaceItems: the same upsert, raw save and link, in one transaction.
    replaceItems(collectionUuid, Collections.singletonList(capture));
  }

  @Override
  public SyncStatus getSyncStatus(String uuidOrWebid)
  {
    // Needs both a capture row and its capture_raw row, because the inner join drops captures with
    // no raw data and the check then throws. Values are passed in the order bearing, orientation
    // yaw, pitch, distance.
    Cursor cursor = rawQuery("SELECT distance, bearing, pitch, orientation_yaw FROM capture JOIN capture_raw ON capture.uuid = capture_uuid WHERE capture.uuid = ? OR web_id = ?  ", uuidOrWebid, uuidOrWebid);
    try
    {
      checkArgument(cursor.moveToFirst(), "PointToPointMeasurement: Illegal Argument " + uuidOrWebid);

      return new SyncStatus(getDouble(cursor, "bearing"), getDouble(cursor, "orientation_yaw"), getDouble(cursor, "pitch"), getDouble(cursor, "distance"));
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Returns every token row for the user and department in cursor order, or an empty list.
   */
  private List getUserTokens(String userId, String departmentId) {
    List tokens = new ArrayList();

    Cursor cursor = rawQuery("SELECT * FROM user_token WHERE username = ? AND department_id = ?", userId, departmentId);
    try
    {
      while (cursor.moveToNext())
      {
        tokens.add(readString(cursor, "token"));
      }
    }
    finally
    {
      cursor.close();
    }

    return tokens;
  }

  /**
   * Looks only at the first returned row: true when it exists and its synced_at is positive. Any
   * exception, such as a missing table or column, gives false instead of propagating.
   */
  public boolean hasSyncedDepartments(String userId)
  {
    try
    {
      Cursor cursor = rawQuery("SELECT department_id,synced_at FROM user_department WHERE username = ?", userId);

      try
      {
        return cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex("synced_at")) > 0;
      }
      finally
      {
        cursor.close();
      }
    }
    catch (Exception ignored)
    {
      return false;
    }

  }

  /**
   * Reads productivity tracking rows whose collection_uuid equals the argument and turns each into
   * an entry, passing the argument as the entry's first value. tracking_value is parsed as a JSON
   * array of strings and location as a LocationTrackingEvent.
   */
  @Override
  public List listCollections(String jobUuid)
  {
    List productivityTrackingEntries = new ArrayList();
    Cursor cursor = rawQuery("SELECT * FROM productivity_tracking WHERE collection_uuid = ?", jobUuid );

    try
    {
      while(cursor.moveToNext())
      {
        try
        {
          String type = readString(cursor, "type");
          String trackingAction = readString(cursor, "tracking_action");
          String field = readString(cursor, "field");
          String form = readString(cursor, "form");
          String provider = readString(cursor, "provider");
          long timeStamp = getLong(cursor, "tracking_timestamp");
          String trackingValue = readString(cursor,"tracking_value");
          List trackingValueList = new Gson().fromJson(trackingValue, new TypeToken<List<String>>() {}.getType());
          String userId = readString(cursor, "username");
          String location = readString(cursor, "location");
          LocationTrackingEvent geographicLocation = new Gson().fromJson(location, LocationTrackingEvent.class);

          ProductivityTrackingEntry productivityTrackingEntry = new ProductivityTrackingEntry(
                  jobUuid,
                  type,
                  trackingAction,
                  field,
                  form,
                  provider,
                  timeStamp,
                  trackingValueList,
                  userId,
                  geographicLocation
          );
          productivityTrackingEntries.add(productivityTrackingEntry);
        }
        catch(Exception e)
        {
          // A row that fails to read or parse is logged and skipped, so one bad row does not lose
          // the others.
          AppLogger.warn(logTag, "exception adding data to productivityTrackingEntry", e);
        }
      }
    }
    finally
    {
      cursor.close();
    }
    return productivityTrackingEntries;
  }

  @Override
  public List listDepartmentAssets(String username, String departmentUuid)
  {
    // Returns the department's jobs plus jobs with no department, but only for a user with a
    // synced department; otherwise an empty list.
    if (hasSyncedDepartments(username)) {
      return queryJobList("SELECT * FROM view_job_list WHERE department_uuid = ? OR department_uuid IS NULL", departmentUuid);
    }

    return new ArrayList();
  }

  @Override
  public List listDepartments(String userId)
  {
    // Builds each department with its tokens through a second query per row, then sorts by
    // department name ignoring case.
    List departments = new ArrayList();

    Cursor cursor = rawQuery("SELECT * FROM user_department WHERE username = ?", userId);
    try
    {
      while (cursor.moveToNext())
      {
        String departmentId = readString(cursor, "department_id");
        Department department = new Department(
                departmentId,
                readString(cursor, "department_name"),
                getUserTokens(userId, departmentId)
        );
        departments.add(department);
      }
    }
    finally
    {
      cursor.close();
    }

    Collections.sort(departments, new DepartmentNameComparator());

    return departments;
  }

  @Override
  public String getFormJson(String formUuid)
  {
    // Throws CaptureReadException when no schema row has the uuid; the JSON is also written to the
    // debug log before being returned.
    Cursor cursor = rawQuery("SELECT json FROM form_schema WHERE uuid = ?", formUuid);

    try
    {
      checkArgument(cursor.moveToFirst(), "Illegal Argument " + formUuid);
      AppLogger.debug(logTag, cursor.getString(cursor.getColumnIndex("json")));
      return cursor.getString(cursor.getColumnIndex("json"));
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public void saveListFor(final String collectionUuid, final String subformInstanceId, final List fields)
  {

      // Upserts each non-null field under the key (collection, subform instance, field instance)
      // in one transaction. FORM fields recurse: the fields of each subform instance are saved
      // with that instance's id as their subform instance id. LINE fields additionally rebuild
      // their row in collection_line.
      transact(new DatabaseTransaction()
      {
        @Override
        public Void execute(SQLiteDatabase database)
        {
          for (Object field : fields)
          {
            if (field == null)
            {
              continue;
            }

            BaseFieldData fieldData = (BaseFieldData) field;
            // A field's getId() is its instance uuid, the last part of the row key.
            String instanceUuid = fieldData.getId();

            String whereClause = "collection_uuid = ? AND subform_instance_id = ? AND instance_uuid = ?";
            String[] whereArgs = new String[]{collectionUuid, subformInstanceId, instanceUuid};
            if (exists(database, whereArgs, whereClause))
            {
              // The update path must change exactly one row; otherwise CaptureReadException rolls
              // the whole save back.
              int n = database.update("collection_field", buildUpdateValuesFor(fieldData), whereClause, whereArgs);
              checkArgument(n == 1, "Failed to update table " + whereClause + " ," + Arrays.toString(whereArgs));
            }
            else
            {
              database.insertOrThrow("collection_field", null, buildInsertValues(fieldData));
            }

            if (fieldData.getType().equals(BaseField.Type.FORM))
            {
              FormFieldData formFieldData = (FormFieldData) fieldData;
              for (FormFieldInstance formFieldInstance : formFieldData.getValue())
              {
                // The recursive call opens a nested transaction and touches the collection again;
                // a failure at any depth rolls back the entire save.
                saveListFor(collectionUuid, formFieldInstance.getId(), formFieldInstance.getFields());
              }
            }
            else if(fieldData.getType() == BaseField.Type.LINE )
            {
              insertLines(database, collectionUuid, subformInstanceId, (LineFieldData)fieldData);
            }
          }

          // touchCollection throws when the collection row is missing, so fields cannot be saved
          // for a collection that has no row.
          touchCollection(database, collectionUuid);
          return null;
        }

        private boolean exists(SQLiteDatabase database, String[] whereArgs, String whereClause)
        {
          long count = DatabaseUtils.queryNumEntries(database, "collection_field", whereClause, whereArgs);
          return count == 1 ;
        }

        private ContentValues buildInsertValues(BaseFieldData field)
        {
          ContentValues values = buildUpdateValuesFor(field);

          values.put("collection_uuid", collectionUuid);
          values.put("subform_instance_id", subformInstanceId);
          values.put("instance_uuid", field.getId());
          // type is written only on insert, so an existing row keeps the type it was created with.
          values.put("type", field.getType().value());

          return values;
        }

        private ContentValues buildUpdateValuesFor(BaseFieldData field)
        {
          ContentValues values = new ContentValues();

          values.put("field_value", field.valueToJson(gson));
          // Provider columns are written only for providable fields; for other fields an update
          // leaves any stored provider columns as they were.
          if (field.isProvidable()) {
            ProvidableFieldData providable = (ProvidableFieldData) field;
            Provider provider = providable.getProvider();
            values.put("provider_type", provider.getType().value());
            values.put("provider_value", provider.providerValueToJson(gson));
          }

          return values;
        }
      });
  }

  @Override
  public void saveCalibrationData(final String uuid, final String title, final double latitude, final double longitude, final boolean valid, final String status, final String siteType, final String mapColor, final String assetSymbolId, final String assetSymbolColor)
  {
    // Updates the summary columns of one collection row, title, position, validity, status and map
    // styling, and sets is_copy to false. Throws CaptureReadException when no collection has the
    // uuid, which rolls the update back.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        int n = database.update("collection", buildValues(), "uuid = ?", new String[]{uuid});
        checkArgument(n == 1, "Failed to update table collection ," + uuid);

        // The job's average location is recomputed only when the collection has a job uuid that
        // matches a job row, since updateJobLocation throws for a missing job.
        Cursor cursor = rawQuery("SELECT job_uuid FROM collection WHERE uuid = ?", uuid);
        try {
          String jobUuid = cursor.moveToFirst() ? readString(cursor, "job_uuid") : null;
          if (jobUuid != null && hasRows(database, "job", "uuid = ?", jobUuid)) {
            updateJobLocation(database, jobUuid);
          }
        } finally {
          cursor.close();
        }

        return null;
      }

      private ContentValues buildValues()
      {
        ContentValues values = new ContentValues();

        values.put("title", title);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("is_copy", false);
        values.put("is_valid", valid);
        values.put("status", status);
        values.put("site_type", siteType);
        values.put("map_color", mapColor);
        values.put("asset_symbol_id", assetSymbolId);
        values.put("asset_symbol_color", assetSymbolColor);

        return values;
      }
    });
  }

  @Override
  public void deleteCollectionField(final String collectionUuid, final String subformInstanceId, final String fieldUuid)
  {
    // Removes one field row and stamps the collection as updated; a field that does not exist
    // deletes nothing but still touches the collection.
    transact(new DatabaseTransaction()
    {

      @Override
      public Void execute(SQLiteDatabase database)
      {
        database.delete("collection_field", "collection_uuid = ? AND subform_instance_id = ? AND instance_uuid = ?",
          new String[]{collectionUuid, subformInstanceId, fieldUuid});

        touchCollection(database, collectionUuid);
        return null;
      }
    });
  }

  @Override
  public void saveList(final String collectionUuid, final String subformInstanceId, final String fieldInstanceUuid, final List fields)
  {

    // Stores a whole list as one FORM-typed field row serialised with gson, under the same
    // three-part key saveListFor uses; the subform instances inside are not written as separate
    // rows here.
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        String[] whereArgs = new String[]{collectionUuid, subformInstanceId, fieldInstanceUuid};
        String whereClause = "collection_uuid = ? AND subform_instance_id = ? AND instance_uuid = ?";
        if (exists(database, whereArgs, whereClause))
        {
          int n = database.update("collection_field", buildUpdateValues(fields), whereClause, whereArgs);
          checkArgument(n == 1, "Failed to update table " + whereClause + " ," + Arrays.toString(whereArgs));
        }
        else
        {
          database.insertOrThrow("collection_field", null, buildInsertValues(fields));
        }

        touchCollection(database, collectionUuid);
        return null;
      }

      private boolean exists(SQLiteDatabase database, String[] whereArgs, String whereClause)
      {
        long count = DatabaseUtils.queryNumEntries(database, "collection_field", whereClause, whereArgs);
        return count == 1;
      }

      private ContentValues buildInsertValues(List list)
      {
        ContentValues values = buildUpdateValues(list);

        values.put("collection_uuid", collectionUuid);
        values.put("subform_instance_id", subformInstanceId);
        values.put("instance_uuid", fieldInstanceUuid);
        values.put("type", BaseField.Type.FORM.value());

        return values;
      }

      private ContentValues buildUpdateValues(List list)
      {
        ContentValues values = new ContentValues();

        values.put("field_value", gson.toJson(list));

        return values;
      }

    });
  }

  @Override
  public Set getKeySet(String collectionUuid)
  {
    // Returns the local uuids of captures linked to the collection. The join accepts links holding
    // either the capture's uuid or its web id, so both resolve to the uuid; links with no matching
    // capture row are left out.
    Cursor cursor = rawQuery("SELECT capture.uuid FROM collection_capture_link JOIN capture ON capture.uuid = capture_uuid or capture.web_id = capture_uuid WHERE collection_capture_link.collection_uuid = ?", collectionUuid);

    try
    {
      Set keys = new HashSet();
      while (cursor.moveToNext())
      {
        keys.add(readString(cursor, "uuid"));
      }
      return keys;
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Same join across every collection; reconcileCaptures uses it to tell which captures are still
   * referenced anywhere.
   */
  protected Set getLinkedCaptureUuids()
  {
    Cursor cursor = rawQuery("SELECT capture.uuid FROM collection_capture_link JOIN capture ON capture.uuid = capture_uuid or capture.web_id = capture_uuid");

    try
    {
      Set ids = new HashSet();
      while (cursor.moveToNext())
      {
        ids.add(readString(cursor, "uuid"));
      }
      return ids;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public Set getSet(String collectionUuid)
  {
    // Returns both the uuid and any non-empty web id of each corrupt capture linked to the
    // collection, so callers can match either form. Example: {u1: w1, u2: ""} gives {u1, w1, u2}.
    Set ids = new HashSet();
    for (Map.Entry entry : (Set<Map.Entry>) getCorruptCaptures(collectionUuid).entrySet()) {
      ids.add(entry.getKey());
      if (entry.getValue() != null && !((String) entry.getValue()).isEmpty()) ids.add(entry.getValue());
    }
    return ids;
  }

  @Override
  public int countSet(final String collectionUuid, Set captureIds)
  {
    // Deletes the collection's stored lines whose subform instance id is not in the given set and
    // returns how many rows went. Lines with a null subform instance id are kept. A null set
    // counts as empty, so every line with an id is deleted.
    Set connected = captureIds != null ? captureIds : Collections.emptySet();

    Set stale = new HashSet();
    Cursor cursor = rawQuery(
        "SELECT DISTINCT subform_instance_id FROM collection_line WHERE collection_uuid = ?",
        collectionUuid);
    try {
      while (cursor.moveToNext()) {
        String subformInstanceId = readString(cursor, "subform_instance_id");
        if (subformInstanceId != null && !connected.contains(subformInstanceId)) {
          stale.add(subformInstanceId);
        }
      }
    } finally {
      cursor.close();
    }

    // Returns 0 without opening a transaction when nothing is stale.
    if (stale.isEmpty()) return 0;

    AppLogger.info(logTag, "DeletingDetachedCollectionLines",
        "collectionUuid", collectionUuid,
        "subformInstanceIds", joinSet(stale));

    final Set staleIds = stale;
    // All deletes run in one transaction and the result is the sum of rows removed per stale id.
    return (Integer) transact(new DatabaseTransaction() {
      @Override
      public Integer execute(SQLiteDatabase database) {
        int deleted = 0;
        for (String subformInstanceId : (Set<String>) staleIds) {
          deleted += database.delete("collection_line",
              "collection_uuid = ? AND subform_instance_id = ?",
              new String[]{collectionUuid, subformInstanceId});
        }
        return deleted;
      }
    });
  }

  @Override
  public Collection getCollection(String uuid)
  {
    // Reads the collection row, then its whole field tree starting at the collection's instance
    // uuid with no parent field. The tracker filters fields by their schema owner and guards the
    // subform recursion; it is created per call, so visited sets do not carry over between reads.
    String collectionUuid = uuid;
    Cursor cursor = rawQuery("SELECT uuid, web_id, instance_uuid, job_uuid, form_uuid, revision_uuid, title, latitude, longitude, updated_at, collected_at, uploaded_at, is_copy, is_valid, status, site_type, assignee FROM collection WHERE uuid = ?", uuid);

    try
    {
      checkArgument(cursor.moveToFirst(), "Illegal Argument " + uuid);

      String instanceUuid = readString(cursor, "instance_uuid");
      String formUuid = readString(cursor, "form_uuid");
      // getFieldOwners parses the schema once per form and may return an empty map, in which case
      // no field is filtered.
      FieldOwnershipTracker ownership = new FieldOwnershipTracker(getFieldOwners(formUuid));
      // The container instance is the top-level entry of the read.
      ownership.markVisited(instanceUuid, null);

      // Field values are read while this cursor is still open; readFieldValues opens and closes
      // its own cursors.
      Collection collection = new Collection(
              readString(cursor, "uuid"),
              readString(cursor, "web_id"),
              instanceUuid,
              readString(cursor, "title"),
              readString(cursor, "job_uuid"),
              formUuid,
              readString(cursor, "revision_uuid"),
              getDouble(cursor, "latitude"),
              getDouble(cursor, "longitude"),
              readFieldValues(collectionUuid, instanceUuid, null, ownership),
              null,
              readDate(cursor, "collected_at"),
              readDate(cursor, "updated_at"),
              readDate(cursor, "uploaded_at"),
              getBoolean(cursor, "is_copy"),
              getBoolean(cursor, "is_valid"),
              readString(cursor, "status"),
              readString(cursor, "site_type")
      );

      return collection;
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Reads every field row of one (collection, subform instance) pair, skips rows the schema
   * assigns to another parent field, and builds each field through createFieldData, which recurses
   * for FORM fields. parentFormUuid is the FORM field whose instance is being read, or null at the
   * top level.
   */
  private ArrayList readFieldValues(String collectionUuid, String subformInstanceId, String parentFormUuid, FieldOwnershipTracker ownership)
  {
    ArrayList fieldValues = new ArrayList();

    String sql = "SELECT id, instance_uuid, type, field_value, provider_type, provider_value FROM collection_field WHERE collection_uuid = ? AND subform_instance_id = ?";
    Cursor cursor = rawQuery(sql, collectionUuid, subformInstanceId);
    try
    {
      while (cursor.moveToNext())
      {
        String fieldInstanceUuid = readString(cursor, "instance_uuid");

        // Skip rows whose field belongs to a different parent field in the schema.
        if (ownership.isOwnedElsewhere(fieldInstanceUuid, parentFormUuid)) {
          continue;
        }

        fieldValues.add(
                createFieldData(
                        collectionUuid,
                        fieldInstanceUuid,
                        readString(cursor, "type"),
                        readString(cursor, "field_value"),
                        readString(cursor, "provider_type"),
                        readString(cursor, "provider_value"),
                        ownership
                )
        );
      }
    }
    finally
    {
      cursor.close();
    }

    return fieldValues;
  }

  private BaseFieldData createFieldData(String collectionUuid, String fieldInstanceUuid, String type, String fieldValue, String providerType, String providerValue, FieldOwnershipTracker ownership)
  {
    // Picks the field data class from the stored type string; the types that take a provider get
    // one built from the stored provider type and value.
    BaseField.Type fieldType = BaseField.Type.fromValue(type);
    switch (fieldType)
    {
      case ANCHOR:
        return new AnchorFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case TEXT:
        return new TextFieldData(fieldInstanceUuid, gson, fieldValue);
      case NUMBER:
        return new NumberFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case ORIENTATION:
        return new OrientationFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case DATE:
        return new DateFieldData(fieldInstanceUuid, gson, fieldValue);
      case YESNO:
        return new YesNoFieldData(fieldInstanceUuid, gson, fieldValue);
      case LOCATION:
        return new LocationFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case IMAGE:
        return new ImageFieldData(fieldInstanceUuid, gson, fieldValue);
      case TRUESIZECAPTURE:
        return new TrueSizeFieldData(fieldInstanceUuid, gson, fieldValue);
      case FORM:
        FormFieldData data = new FormFieldData(fieldInstanceUuid, gson, fieldValue);
        // Each subform instance in the FORM value has its own field rows keyed by the instance id,
        // so its fields are read recursively with this field as their parent.
        for (FormFieldInstance instance : data.getValue()) {
          String subformInstanceId = instance.getId();

          // An instance already being read further up would make this read recurse forever.
          if (!ownership.markVisited(subformInstanceId, fieldInstanceUuid)) {
            AppLogger.warn(logTag, "Skipping self-referencing subform instance "
                + subformInstanceId + " of field " + fieldInstanceUuid
                + " in collection " + collectionUuid);
            // A skipped instance gets an empty field list. Example: instance A reached again
            // through the same field F while A under F is still being read is left empty instead
            // of recursing.
            instance.setFields(new ArrayList());
            continue;
          }

          ArrayList<BaseFieldData> subformFields = (ArrayList) readFieldValues(
                  collectionUuid,
                  subformInstanceId,
                  fieldInstanceUuid,
                  ownership
          );
          instance.setFields(subformFields);
          // Unmarking once the read finishes lets the same instance appear again in a sibling
          // branch; only instances on the current path are blocked.
          ownership.unmarkVisited(subformInstanceId, fieldInstanceUuid);
        }
        return data;
      case MIDSPAN:
        return new MidSpanFieldData(fieldInstanceUuid, gson, fieldValue);
      case HEIGHT:
        return new HeightFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case SELECTLIST:
        return new SelectListFieldData(fieldInstanceUuid, gson, fieldValue);
      case NESTEDLIST:
        return new NestedListFieldData(fieldInstanceUuid, gson, fieldValue);
      case VECTOR:
        return new VectorFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case LINE:
        return new LineFieldData(fieldInstanceUuid, gson, fieldValue, createProvider(providerType, providerValue));
      case ASSETTYPE:
        return new AssetTypeFieldData(fieldInstanceUuid, gson, fieldValue);
      default:
        return null;
    }
  }

  /**
   * Maps the stored provider type to its class; MANUAL, EDITED and OFFICE take no stored value,
   * the rest parse theirs with gson. A type with no case here gives an UnknownProvider holding the
   * raw value.
   */
  private Provider createProvider(String type, String value)
  {
    ProviderField.Type providerType = ProviderField.Type.fromValue(type);
    switch (providerType) {
      case MANUAL:
        return new ManualProvider();
      case GPS:
        return new GpsProvider(gson, value);
      case SAG:
        return new SagProvider(gson, value);
      case SPANHEIGHT:
        return new SpanHeightProvider(gson, value);
      case BEARING:
        return new BearingProvider(gson, value);
      case BACKBEARING:
        return new BackBearingProvider(gson, value);
      case PHOTOMEASURE:
        return new PhotoMeasureProvider(gson, value);
      case TRUESIZE:
        return new LocationTrueSizeProvider(gson, value);
      case POINTTOPOINT:
        return new PointToPointProvider(gson, value);
      case EDITED:
        return new EditedProvider();
      case OFFICE:
        return new OfficeProvider();
      case FIELD_CONTINUOUS:
        return new FieldContinuousProvider(gson, value);
      case FIELD_MANUAL:
        return new FieldManualProvider(gson, value);
    }
    return new UnknownProvider(value);
  }

  /**
   * Builds an image capture from the capture columns shared by every type; the true-size columns
   * are not read.
   */
  private ImageCapture readImageCapture(Cursor cursor)
  {
    return new ImageCapture(
            readString(cursor, "uuid"),
            readString(cursor, "web_id"),
            readDate(cursor, "collected_at"),
            getFloat(cursor, "zoom"),
            readString(cursor, "integrity")
    );
  }

  /**
   * Also loads the raw sensor row by uuid, which throws DragonException when it is missing.
   * GSONLocation receives the target location first and the device location second, and distance
   * may be null.
   */
  private TrueSizeCapture readTrueSizeCapture(Cursor cursor)
  {
    String captureUuid = readString(cursor, "uuid");
    return new TrueSizeCapture(
            captureUuid,
            readString(cursor, "web_id"),
            readDate(cursor, "collected_at"),
            getFloat(cursor, "zoom"),
            readDoubleOrNull(cursor, "distance"),
            new GSONLocation(
                    readGeographicLocation(cursor, "target_location_lat", "target_location_lng", "target_location_altitude", "target_location_accuracy"),
                    readGeographicLocation(cursor, "device_location_lat", "device_location_lng", "device_location_altitude", "device_location_accuracy")
            ),
            new DeviceOrientation(
                    getDouble(cursor, "bearing"),
                    getDouble(cursor, "pitch"),
                    getDouble(cursor, "roll")
            ),
            readCaptureRaw(captureUuid),
            new Id(readString(cursor, "calibration_uuid")),
            readString(cursor, "integrity")
    );
  }

  /**
   * Reads a location from four named columns of the current row, accuracy as a float.
   */
  private GSONGeographicLocation readGeographicLocation(Cursor cursor, String latitudeColumn, String longitudeColumn, String altitudeColumn, String accuracyColumn)
  {
    return new GSONGeographicLocation(
            getDouble(cursor, latitudeColumn),
            getDouble(cursor, longitudeColumn),
            getDouble(cursor, altitudeColumn),
            getFloat(cursor, accuracyColumn)
    );
  }

  @Override
  public Capture getCapture(String uuidOrWebId)
  {
    // Finds a capture by uuid or web id and builds the subclass its stored type names: TRUESIZE
    // gives a TrueSizeCapture, any other type an ImageCapture. The corrupt flag is applied after
    // construction; no match throws CaptureReadException.
    Cursor cursor = rawQuery("SELECT uuid, web_id, calibration_uuid, type, zoom, distance, device_location_accuracy, device_location_altitude, device_location_lat, device_location_lng, target_location_accuracy, target_location_altitude, target_location_lat, target_location_lng, bearing, pitch, roll, collected_at, integrity, is_corrupt FROM capture WHERE uuid = ? OR web_id = ?  ", uuidOrWebId, uuidOrWebId);

    try
    {
      checkArgument(cursor.moveToFirst(), "Capture: Illegal Argument " + uuidOrWebId);

      Capture.Type type = Capture.Type.fromValue(readString(cursor, "type"));
      Capture capture;
      if(Capture.Type.TRUESIZE.equals(type))
      {
        capture = readTrueSizeCapture(cursor);
      }
      else
      {
        capture = readImageCapture(cursor);
      }

      capture.setCorrupt(getBoolean(cursor, "is_corrupt"));
      return capture;
    }
    finally
    {
      cursor.close();
    }
  }

  @Override
  public SensorFrame getImageDescriptor(String uuid)
  {
    // Returns null when no form_image_data row has the uuid; otherwise builds a SensorFrame from
    // the four corner values and rotation, with null as its first argument.
    Cursor cursor = rawQuery("SELECT left_corner,top_corner,right_corner,bottom_corner,rotation FROM form_image_data WHERE uuid = ?", uuid);

    try
    {
      if (cursor.getCount() == 0)
      {
        return null;
      }

      try
      {
        cursor.moveToFirst();
        float left = getFloat(cursor, "left_corner");
        float top = getFloat(cursor, "top_corner");
        float right = getFloat(cursor, "right_corner");
        float bottom = getFloat(cursor, "bottom_corner");
        int rotation = getInt(cursor, "rotation");

        return new SensorFrame(null, left, top, right, bottom, rotation);
      }
      catch (IllegalStateException e)
      {
        // An IllegalStateException while reading the columns is logged and replaced by one whose
        // message names the image id.
        AppLogger.error(logTag, "ImageDescriptor", e);
        String message = String.format("Could not read image descriptor for image identifier: '%s' from DB", uuid);
        throw new IllegalStateException(message);
      }
    }
    finally
    {
      cursor.close();
    }
  }


  @Override
  public AssetResult createAssetRecord(final String jobUuid, final String webId, final String displayName, final String formUuid, final String formDisplayName, final String departmentUuid)
  {
    // In one transaction, rejects a display name already used in the same department, ignoring
    // case, then inserts the job row. Example: with "Pole" in department d1, creating "pole" in d1
    // throws DuplicatedJobNameException, while creating it in d2 succeeds.
    return (AssetResult) transact(new DatabaseTransaction()
    {
      @Override
      public AssetResult execute(SQLiteDatabase database)
      {
        throwIfJobNameTaken(database);
        insertJob(database);

        return new AssetResult(jobUuid, webId, displayName, formUuid, formDisplayName, 0, false, true);
      }

      private ContentValues buildValues()
      {
        ContentValues values = new ContentValues();

        values.put("uuid", jobUuid);
        values.put("web_id", webId);
        values.put("display_name", displayName);
        // The name column joins department uuid and display name with an underscore: d1 and "Pole"
        // give "d1_Pole".
        values.put("name", departmentUuid + "_" + displayName);
        values.put("form_uuid", formUuid);
        values.put("created_at", now());
        values.put("department_uuid", departmentUuid);

        return values;
      }

      private void insertJob(SQLiteDatabase database)
      {
        long rowId = database.insertOrThrow("job", null, buildValues());
        String message = String.format(Locale.US, "Failed to insert JOB (%s, %s, %s)", jobUuid, displayName, formUuid);
        checkArgument(rowId != -1L, message);
      }

      private void throwIfJobNameTaken(SQLiteDatabase database)
      {
        if (DatabaseUtils.queryNumEntries(database, "job", "display_name = ? COLLATE NOCASE AND department_uuid = ?", new String[]{displayName, departmentUuid}) > 0)
        {
          throw new DuplicatedJobNameException();
        }
      }
    });
  }

  @Override
  public Set toUuidSet(List jobExpandableAssets) {
    // Deletes each listed item's field rows and collection row in one transaction and returns the
    // items whose collection row was deleted; field rows are removed even when no collection row
    // matched.
    return (Set) transact(database -> {
      Set result = new HashSet();
      Iterator iterator = jobExpandableAssets.iterator();

      while(iterator.hasNext()) {
        AssetListItem assetListItem = (AssetListItem)iterator.next();
        deleteCollectionFields(database, assetListItem.getUuid());
        if (database.delete("collection", "uuid = ?", new String[]{assetListItem.getUuid()}) == 1) {
          result.add(assetListItem);
        }
      }

      return result;
    });
  }

  @Override
  public Set toIdSet(List assetRecords) {
    // Deletes the job row of each listed record and returns the records for which exactly one row
    // was deleted, all in one transaction.
    return (Set)this.transact(database -> {
      Set result = new HashSet();
      Iterator iterator = assetRecords.iterator();

      while(iterator.hasNext()) {
        AssetResult assetRecord = (AssetResult)iterator.next();
        if (database.delete("job", "job.uuid = ?", new String[]{assetRecord.getUuid()}) == 1) {
          result.add(assetRecord);
        }
      }

      return result;
    });
  }

  /**
   * This stamps uploaded_at with now, or just after the row's updated_at when that is not earlier:
   * a collection counts as uploaded only while uploaded_at > updated_at, and the save made just
   * before (the upload's own save of the server ids) can fall in the same millisecond. update
   * returns a row count, which is never -1, so the result is true even when no row matched.
   */
  @Override
  public boolean hasCollection(String uuid)
  {
    return (Boolean) transact(new DatabaseTransaction() {
      @Override
      public Boolean execute(SQLiteDatabase database)
      {
        int n = database.update("collection", buildValues(database), "uuid = ?", new String[]{uuid});
        checkArgument(n != -1, "Failed to mark as uploaded " + uuid);
        return n != -1;
      }

      private ContentValues buildValues(SQLiteDatabase database)
      {
        ContentValues values = new ContentValues();

        // MAX over no row is NULL, so an unknown uuid reads as 0.
        long updatedAt = DatabaseUtils.longForQuery(database, "SELECT IFNULL(MAX(updated_at), 0) FROM collection WHERE uuid = ?", new String[]{uuid});
        // Example: updated_at 5000 and now 5000 give uploaded_at 5001; updated_at 4000 and now
        // 5000 give 5000.
        values.put("uploaded_at", Math.max(now(), updatedAt + 1));

        return values;
      }
    });
  }

  @Override
  public boolean hasCapture(String uuid)
  {
    // Deletes the form_image_data row with the uuid, the table getImageDescriptor reads, and
    // reports whether any row was removed.
    return (Boolean) transact(new DatabaseTransaction() {
      @Override
      public Boolean execute(SQLiteDatabase database)
      {
        int n = database.delete("form_image_data", "form_image_data.uuid = ?", new String[]{uuid});

        return n > 0;
      }
    });
  }

  /**
   * Wall-clock epoch milliseconds, written as created_at, synced_at, the collection's updated_at
   * on update and uploaded_at; touchCollection reads the same clock through new Date().
   */
  private long now()
  {
    return System.currentTimeMillis();
  }

  /**
   * setTransactionSuccessful is reached only when execute returns normally, so endTransaction in
   * finally commits; an exception skips it and the transaction rolls back. In a nested call, a
   * failed inner transaction marks the outermost one as failed, so it too rolls back.
   */
  private Object runInTransaction(SQLiteDatabase database, DatabaseTransaction transaction)
  {
    try
    {
      database.beginTransaction();
      Object result = transaction.execute(database);
      database.setTransactionSuccessful();
      return result;
    }
    catch (SQLiteDiskIOException e)
    {
      // Disk I/O failures are logged before being rethrown; other exceptions propagate without a
      // log entry.
      AppLogger.error(logTag, "SqliteTransactionFailed ", e);
      throw e;
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      database.endTransaction();
    }
  }

  /**
   * Does nothing for a null provider; gps_captured_at is written only when the provider has a
   * capture time, as epoch milliseconds.
   */
  private static void putGpsProvider(ContentValues values, GpsProvider gpsProvider) {
    if (gpsProvider != null) {
      values.put("gps_module", gpsProvider.getModule());
      values.put("gps_fix", gpsProvider.getFix());
      values.put("gps_antenna_height", gpsProvider.getAntennaHeight());
      values.put("gps_undulation", gpsProvider.getUndulation());
      Date capturedAt = gpsProvider.getCapturedAt();
      if (capturedAt != null) {
        values.put("gps_captured_at", capturedAt.getTime());
      }
    }
  }

  /**
   * Resolves the line type options of the collection's form, cached by form uuid. A collection
   * with no form uuid gives an empty map that is not cached. After a parse failure the empty map
   * is cached, so that form's lines get no symbol data until saveSetting clears the entry.
   */
  private Map getLineTypeOptions(SQLiteDatabase database, String collectionUuid) {
    String formUuid = getFormUuidOfCollection(database, collectionUuid);
    if (formUuid == null) {
      return Collections.emptyMap();
    }

    Map cached = (Map) lineTypeCache.get(formUuid);
    if (cached != null) {
      return cached;
    }

    Map result = Collections.emptyMap();
    try {
      // getFormJson throws when the schema row is missing, and that exception lands in the catch
      // below too.
      String json = getFormJson(formUuid);
      if (json != null) {
        Subform form = GSONParent.fromJsonToForm(json);
        if (form != null) {
          result = form.lineTypeOptionsByText();
        }
      }
    } catch (Exception e) {
      // Lines are stored without symbol data when the schema cannot be parsed.
      AppLogger.warn(logTag, "Could not resolve line types for form " + formUuid, e);
    }
    lineTypeCache.put(formUuid, result);
    return result;
  }

  /**
   * Returns null when the collection row does not exist or has no job.
   */
  private String getJobUuidOfCollection(SQLiteDatabase database, String collectionUuid) {
    Cursor cursor = rawQuery("SELECT job_uuid FROM collection WHERE uuid = ?", collectionUuid);
    try {
      if (cursor.moveToFirst()) {
        return readString(cursor, "job_uuid");
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Keeps at most one polyline row per LINE field instance: the old row is removed first, and a
   * value with no usable points leaves no row at all.
   */
  private void insertLines(SQLiteDatabase database, String collectionUuid, String subformInstanceId, LineFieldData field) {
    // Replace this field instance's stored line on every save.
    database.delete("collection_line",
        "collection_uuid = ? AND subform_instance_id = ? AND field_instance_uuid = ?",
        new String[]{collectionUuid, subformInstanceId, field.getId()});

    LineValue value = field.getValue();
    if (value == null || value.getPoints() == null || value.getPoints().isEmpty()) {
      return;
    }

    List points = new ArrayList(value.getPoints().size());
    double minLat = Double.MAX_VALUE;
    double maxLat = -Double.MAX_VALUE;
    double minLng = Double.MAX_VALUE;
    double maxLng = -Double.MAX_VALUE;
    for (GSONLinePoint p : value.getPoints()) {
      GSONGeographicLocation loc = p.getLocation();
      // Points without a location are skipped; if every point is skipped, nothing is inserted.
      if (loc == null) {
        continue;
      }
      double lat = loc.getLatitude();
      double lng = loc.getLongitude();
      // Point.fromLngLat takes longitude first, the reverse of the latitude-first local variables.
      points.add(Point.fromLngLat(lng, lat));
      // Bounding box example: points (lat 1, lng 2) and (lat 3, lng -1) give min_lat 1, max_lat 3,
      // min_lng -1, max_lng 2. Starting at plus and minus MAX_VALUE lets the first point set all
      // four bounds.
      minLat = Math.min(minLat, lat);
      maxLat = Math.max(maxLat, lat);
      minLng = Math.min(minLng, lng);
      maxLng = Math.max(maxLng, lng);
    }
    if (points.isEmpty()) {
      return;
    }

    ContentValues values = new ContentValues();
    values.put("collection_uuid", collectionUuid);
    values.put("subform_instance_id", subformInstanceId);
    values.put("job_uuid", getJobUuidOfCollection(database, collectionUuid));
    values.put("field_instance_uuid", field.getId());
    values.put("line_type", value.getLineType());
    // Symbol columns are filled only when the form's schema has an option for this line type text;
    // otherwise they are left unset.
    LineTypeOption option = (LineTypeOption) getLineTypeOptions(database, collectionUuid).get(value.getLineType());
    if (option != null) {
      values.put("symbol_id", option.getSymbolId());
      values.put("symbol_color", option.getSymbolColor());
    }
    // Precision 6 must match the decode in listCaptures, or stored coordinates would read back
    // scaled.
    values.put("geometry", PolylineUtils.encode(points, 6));
    values.put("min_lat", minLat);
    values.put("min_lng", minLng);
    values.put("max_lng", maxLng);
    values.put("max_lat", maxLat);
    values.put("point_count", points.size());
    database.insertOrThrow("collection_line", null, values);
  }

  /**
   * Averages the job's collection coordinates treating 0 as missing: the CASE yields NULL for
   * zeros and AVG skips NULLs, so latitudes 10, 0 and 20 give 15. The result goes onto the job
   * row, which must exist, else CaptureReadException.
   */
  private void updateJobLocation(SQLiteDatabase database, String jobUuid) {
    String query = "SELECT AVG(CASE WHEN latitude != 0 THEN latitude END) AS avg_lat, AVG(CASE WHEN longitude != 0 THEN longitude END) AS avg_lng FROM collection WHERE job_uuid = ?";
    double latitude = 0;
    double longitude = 0;
    Cursor cursor = rawQuery(query, jobUuid);
    try {
      if (cursor.moveToFirst()) {
        latitude = getDouble(cursor, "avg_lat");
        longitude = getDouble(cursor, "avg_lng");
      }
    } finally {
      cursor.close();
    }

    ContentValues values = new ContentValues();
    values.put("avg_lat", latitude);
    values.put("avg_lng", longitude);

    int n = database.update("job", values, "uuid = ?", new String[]{jobUuid});
    checkArgument(n == 1, "Failed to update table job ," + jobUuid);
  }

  /**
   * Stamps updated_at with the current time and sets is_copy to false; saveListFor, saveList and
   * deleteCollectionField all call it. Throws CaptureReadException when the collection row is
   * missing.
   */
  private void touchCollection(SQLiteDatabase database, String collectionUuid)
  {
    ContentValues values = new ContentValues();
    values.put("updated_at", new Date().getTime());
    values.put("is_copy", false);

    int n = database.update("collection", values, "uuid = ?", new String[]{collectionUuid});
    checkArgument(n == 1, "Failed to update table collection ," + collectionUuid);
  }

  /**
   * Removes the collection's field rows at every subform level, since all of them carry the
   * collection uuid.
   */
  private void deleteCollectionFields(SQLiteDatabase database, String collectionUuid)
  {
    database.delete("collection_field", "collection_uuid = ?", new String[]{collectionUuid});
  }

  private void deleteCollectionLinks(SQLiteDatabase database, String collectionUuid)
  {
    database.delete("collection_capture_link", "collection_uuid = ?", new String[]{collectionUuid});
  }
  /**
   * The link stores the capture's local uuid even when given a web id. An existing link under
   * either form is detected, so linking the same capture twice adds no row. An unknown capture
   * throws CaptureReadException.
   */
  private void linkCaptureToCollection(SQLiteDatabase database, String collectionUuid, String uuidOrWebId)
  {
    String captureUuid = resolveCaptureUuid(uuidOrWebId);

    if (hasRows(database,
            "collection_capture_link",
            "collection_uuid = ? AND (capture_uuid = ? OR capture_uuid = ?)",
            collectionUuid,
            uuidOrWebId,
            captureUuid))
    {
      return;
    }

    ContentValues values = new ContentValues();
    values.put("collection_uuid", collectionUuid);
    values.put("capture_uuid", captureUuid);

    database.insertOrThrow("collection_capture_link", null, values);
  }

  /**
   * Called after the capture row is gone, so that capture no longer counts as a user; the
   * calibration is deleted only when no capture row references it. A null uuid does nothing.
   */
  private void deleteCalibrationIfUnused(SQLiteDatabase database, String calibrationUuid)
  {
    if (calibrationUuid == null || !isCalibrationUnused(database, calibrationUuid))
    {
      return;
    }

    database.delete("calibration", "uuid = ?", new String[]{calibrationUuid});
  }

  private boolean isCalibrationUnused(SQLiteDatabase database, String calibrationUuid)
  {
    return isAbsent(database, "capture", "calibration_uuid = ?", calibrationUuid);
  }

  private void deleteCaptureRaw(SQLiteDatabase database, String uuid)
  {
    database.delete("capture_raw", "capture_uuid = ?", new String[]{uuid});
  }

  /**
   * Inserts one user_token row per token of the department; getTokens() must be non-null.
   */
  private void insertUserTokens(SQLiteDatabase database, String userId, Department department)
  {
    for (String token : department.getTokens())
    {
      ContentValues values = new ContentValues();
      values.put("username", userId);
      values.put("department_id", department.getId());
      values.put("token", token);

      database.insertOrThrow("user_token", null, values);
    }
  }

  /**
   * Each id is handled on its own within the caller's transaction; the TreeSet returns the deleted
   * ids in sorted order.
   */
  private Set deleteImageRows(Set imageIds, SQLiteDatabase database)
  {
    Set mappedImages = new TreeSet();

    for (Object imageId : imageIds)
    {
      if (deleteCaptureIfExists((String) imageId, database))
      {
        mappedImages.add(imageId);
        AppLogger.info(logTag, "Deleted image from DB", "imageId", imageId);
      }
    }

    return mappedImages;
  }

  /**
   * Runs a DatabaseTransaction on the shared handle and returns whatever execute returned, typed
   * as Object, so callers cast it.
   */
  public Object transact(DatabaseTransaction transaction)
  {
    return runInTransaction(database, transaction);
  }

  /**
   * Distance and offset stay null when their columns are NULL; wire mode is true only when the
   * column holds 1.
   */
  private GSONRawLaser readRawLaser(Cursor cursor)
  {
    Double distance = readDoubleOrNull(cursor, "laser_distance");
    Double offset = readDoubleOrNull(cursor, "laser_offset");
    boolean wireMode = getBoolean(cursor, "laser_wire_mode");

    return new GSONRawLaser(distance, offset, wireMode);
  }

  /**
   * Looks the column up by name on each call, so the column must be part of the query's result.
   */
  private String readString(Cursor cursor, String columnName)
  {
    return cursor.getString(cursor.getColumnIndex(columnName));
  }

  /**
   * Checks isNull first so a NULL column comes back as null rather than whatever getString would
   * give.
   */
  private static String readStringOrNull(Cursor cursor, String columnName)
  {
    int index = cursor.getColumnIndex(columnName);
    if (cursor.isNull(index)) {
      return null;
    }
    return cursor.getString(index);
  }

  private double getDouble(Cursor cursor, String columnName)
  {
    return cursor.getDouble(cursor.getColumnIndex(columnName));
  }

  private static Double readDoubleOrNull(Cursor cursor, String columnName)
  {
    int index = cursor.getColumnIndex(columnName);
    if (cursor.isNull(index)) {
      return null;
    }
    return cursor.getDouble(index);
  }

  private static Float readFloatOrNull(Cursor cursor, String columnName)
  {
    int index = cursor.getColumnIndex(columnName);
    if (cursor.isNull(index)) {
      return null;
    }
    return cursor.getFloat(index);
  }

  private float getFloat(Cursor cursor, String columnName)
  {
    return cursor.getFloat(cursor.getColumnIndex(columnName));
  }

  /**
   * Returns null for a NULL column; otherwise treats the value as epoch milliseconds.
   */
  private Date readDate(Cursor cursor, String columnName)
  {
    int index = cursor.getColumnIndex(columnName);
    if (cursor.isNull(index)) {
      return null;
    }
    return new Date(cursor.getLong(index));
  }

  private static Date readDateOrNull(Cursor cursor, String columnName)
  {
    int index = cursor.getColumnIndex(columnName);
    if (cursor.isNull(index)) {
      return null;
    }
    return new Date(cursor.getLong(index));
  }

  private long getLong(Cursor cursor, String columnName)
  {
    return cursor.getLong(cursor.getColumnIndex(columnName));
  }

  /**
   * True only for exactly 1; 0, 2 or any other value gives false.
   */
  private boolean getBoolean(Cursor cursor, String columnName)
  {
    return cursor.getInt(cursor.getColumnIndex(columnName)) == 1;
  }

  private int getInt(Cursor cursor, String columnName)
  {
    return cursor.getInt(cursor.getColumnIndex(columnName));
  }

  /**
   * Throws CaptureReadException for any failed check, whatever the table; inside a transaction
   * this also rolls the transaction back.
   */
  private void checkArgument(boolean condition, String message)
  {
    if(!condition)
    {
      throw new CaptureReadException(message);
    }
  }

  /**
   * Reads a three-component point from the named columns of the current row.
   */
  private Point3D readPoint3D(Cursor cursor, String xColumn, String yColumn, String zColumn)
  {
    return new Point3D(
            getDouble(cursor, xColumn),
            getDouble(cursor, yColumn),
            getDouble(cursor, zColumn)
    );
  }

  /**
   * Orders departments by their name field, ignoring case; names must be non-null.
   */
  class DepartmentNameComparator implements Comparator
  {
    @Override
    public int compare(Object o1, Object o2)
    {
      return compareNames((Department)o1, (Department)o2);
    }

    public int compareNames(Department department1, Department department2)
    {
      return department1.name.compareToIgnoreCase(department2.name);
    }
  }

  /**
   * Upserts the raw sensor row keyed by capture uuid, inside a nested transaction that commits
   * with the caller's.
   */
  private void saveCaptureRaw(final CaptureRaw captureRaw, final String captureRef)
  {
    transact(new DatabaseTransaction()
    {
      @Override
      public Void execute(SQLiteDatabase database)
      {
        if (exists(database))
        {
          int n = database.update("capture_raw", buildUpdateValues(captureRaw), "capture_uuid = ?", new String[]{captureRef});
          checkArgument(n == 1, "Failed to update table capture_uuid ," + captureRef);
        }
        else
        {
          database.insertOrThrow("capture_raw", null, buildInsertValues(captureRaw));
        }
        return null;
      }

      private boolean exists(SQLiteDatabase database)
      {
        long count = DatabaseUtils.queryNumEntries(database, "capture_raw", "capture_uuid = ?", new String[]{captureRef});
        return count == 1;
      }

      private ContentValues buildInsertValues(CaptureRaw captureRaw)
      {
        ContentValues values;
        values = buildValues(captureRaw);

        values.put("capture_uuid", captureRef);

        return values;
      }

      private ContentValues buildUpdateValues(CaptureRaw captureRaw)
      {
        return buildValues(captureRaw);
      }

      private ContentValues buildValues(CaptureRaw captureRaw)
      {
        ContentValues values = new ContentValues();

        // Laser columns are written only when laser data exists; on update, a missing laser leaves
        // the earlier laser values in place.
        if (captureRaw.getLaser() != null) {
          values.put("laser_distance", captureRaw.getLaser().getDistance());
          values.put("laser_offset", captureRaw.getLaser().getOffset());
          values.put("laser_wire_mode", captureRaw.getLaser().getWireMode() ? 1 : 0);
          values.put("laser_version", captureRaw.getLaser().getVersion());
        }
        values.put("orientation_calibration", captureRaw.getOrientationCalibration());
        values.put("orientation_declination", captureRaw.getOrientationDeclination());
        values.put("orientation_magneticnorm", captureRaw.getOrientationMagneticnorm());
        values.put("orientation_quality", captureRaw.getOrientationQuality());
        // getOrientationAccel, getOrientationGyro and getOrientationMag must be non-null since
        // each is dereferenced for its components.
        values.put("orientation_accel_x", captureRaw.getOrientationAccel().getX());
        values.put("orientation_accel_y", captureRaw.getOrientationAccel().getY());
        values.put("orientation_accel_z", captureRaw.getOrientationAccel().getZ());
        values.put("orientation_gyro_x", captureRaw.getOrientationGyro().getX());
        values.put("orientation_gyro_y", captureRaw.getOrientationGyro().getY());
        values.put("orientation_gyro_z", captureRaw.getOrientationGyro().getZ());
        values.put("orientation_mag_x", captureRaw.getOrientationMag().getX());
        values.put("orientation_mag_y", captureRaw.getOrientationMag().getY());
        values.put("orientation_mag_z", captureRaw.getOrientationMag().getZ());
        values.put("orientation_pitch", captureRaw.getOrientationPitch());
        values.put("orientation_roll", captureRaw.getOrientationRoll());
        values.put("orientation_yaw", captureRaw.getOrientationYaw());
        // GPS and device-provider columns are written only for non-null providers; otherwise they
        // keep their default or earlier values.
        putGpsProvider(values, captureRaw.getGpsProvider());
        putDeviceProvider(values, captureRaw.getDeviceProvider());
        values.put("role", captureRaw.getRole());

        return values;
      }
    });
  }

  /**
   * Throws DragonException, not CaptureReadException, when the capture has no raw row.
   */
  private CaptureRaw readCaptureRaw(String uuid)
  {
    Cursor cursor = rawQuery("SELECT laser_distance, laser_offset, laser_wire_mode, laser_version, orientation_calibration, orientation_declination, orientation_magneticnorm, orientation_quality, orientation_accel_x, orientation_accel_y, orientation_accel_z, orientation_gyro_x, orientation_gyro_y, orientation_gyro_z, orientation_mag_x, orientation_mag_y, orientation_mag_z, orientation_pitch, orientation_roll, orientation_yaw, gps_module, gps_fix, gps_antenna_height, gps_undulation, gps_captured_at, ike_serial_number, ike_device_id, ike_os, ike_version, ike_user_id, ike_department_id, role FROM capture_raw WHERE capture_uuid = ?", uuid);

    try
    {
      if(!cursor.moveToFirst()) throw new DragonException("CaptureRaw: Illegal Argument " + uuid);

      GSONRawLaser gsonRawLaser = readRawLaser(cursor);
      String gsonRawOrientationCalibration = readString(cursor, "orientation_calibration");
      double gsonRawOrientationDeclination = getDouble(cursor, "orientation_declination");
      double gsonRawOrientationMagneticnorm = getDouble(cursor, "orientation_magneticnorm");
      String gsonRawOrientationQuality = readString(cursor, "orientation_quality");
      Point3D gsonRawOrientationAccel = readPoint3D(cursor, "orientation_accel_x", "orientation_accel_y", "orientation_accel_z");
      Point3D gsonRawOrientationGyro = readPoint3D(cursor, "orientation_gyro_x", "orientation_gyro_y", "orientation_gyro_z");
      Point3D gsonRawOrientationMag = readPoint3D(cursor, "orientation_mag_x", "orientation_mag_y", "orientation_mag_z");
      double gsonRawOrientationPitch = getDouble(cursor, "orientation_pitch");
      double gsonRawOrientationRoll = getDouble(cursor, "orientation_roll");
      double gsonRawOrientationYaw = getDouble(cursor, "orientation_yaw");
      // readGpsProvider and readDeviceProvider build objects even when all their columns are NULL,
      // so the result always has both providers.
      GpsProvider provider = readGpsProvider(cursor);
      DeviceProvider deviceProvider = readDeviceProvider(cursor);

      CaptureRaw result = new CaptureRaw(
              gsonRawLaser,
              gsonRawOrientationCalibration,
              gsonRawOrientationDeclination,
              gsonRawOrientationMagneticnorm,
              gsonRawOrientationQuality,
              gsonRawOrientationAccel,
              gsonRawOrientationGyro,
              gsonRawOrientationMag,
              gsonRawOrientationPitch,
              gsonRawOrientationRoll,
              gsonRawOrientationYaw,
              provider,
              deviceProvider
      );

      result.setRole(readString(cursor, "role"));

      return result;
    }
    finally
    {
      cursor.close();
    }
  }

  private static void putDeviceProvider(ContentValues values, DeviceProvider provider) {
    if (provider != null) {
      values.put("ike_serial_number", provider.getSerialNumber());
      values.put("ike_device_id", provider.getDeviceId());
      values.put("ike_os", provider.getOs());
      values.put("ike_version", provider.getVersion());
      values.put("ike_user_id", provider.getUserId());
      values.put("ike_department_id", provider.getDepartmentId());
    }
  }

  /**
   * A NULL antenna height becomes 0.0, since the constructor takes it as a primitive double; the
   * other values stay null when missing.
   */
  private GpsProvider readGpsProvider(Cursor cursor)
  {
    String module = readStringOrNull(cursor, "gps_module");
    String fix = readStringOrNull(cursor, "gps_fix");
    Double antennaHeight = readDoubleOrNull(cursor, "gps_antenna_height");
    Float undulation = readFloatOrNull(cursor, "gps_undulation");
    Date capturedAt = readDateOrNull(cursor, "gps_captured_at");

    if (antennaHeight == null) {
      antennaHeight = Double.valueOf(0.0);
    }

    return new GpsProvider(module, fix, antennaHeight.doubleValue(), undulation, capturedAt);
  }

  /**
   * Fields are null for NULL columns; the returned provider itself is a new object, never null.
   */
  private DeviceProvider readDeviceProvider(Cursor cursor)
  {
    String serialNumber = readStringOrNull(cursor, "ike_serial_number");
    String deviceId = readStringOrNull(cursor, "ike_device_id");
    String os = readStringOrNull(cursor, "ike_os");
    String version = readStringOrNull(cursor, "ike_version");
    String userId = readStringOrNull(cursor, "ike_user_id");
    String departmentId = readStringOrNull(cursor, "ike_department_id");

    return new DeviceProvider(serialNumber, deviceId, os, version, userId, departmentId);
  }

  /**
   * True when at least one row matches; the variadic args bind to the where clause's placeholders
   * in order.
   */
  private boolean hasRows(SQLiteDatabase database, String table, String whereClause, String... args)
  {
    return DatabaseUtils.queryNumEntries(database, table, whereClause, args) > 0;
  }

  private boolean isAbsent(SQLiteDatabase database, String table, String whereClause, String... args)
  {
    return !hasRows(database, table, whereClause, args);
  }

  /**
   * Returns false when no capture has this uuid or web id. Otherwise the calibration uuid is read
   * before anything is deleted, then the raw row, the capture and, when unused, the calibration
   * are deleted in that order.
   */
  private boolean deleteCaptureIfExists(String captureRef, SQLiteDatabase database)
  {
    Cursor cursor = rawQuery("SELECT calibration_uuid FROM capture WHERE uuid = ? OR web_id = ?  ", captureRef, captureRef);

    try
    {
      if (!cursor.moveToFirst())
      {
        return false;
      }

      String calibrationUuid = readString(cursor, "calibration_uuid");
      // Raw rows are matched on capture_uuid against the reference as given.
      deleteCaptureRaw(database, captureRef);
      deleteCapture(database, captureRef);
      deleteCalibrationIfUnused(database, calibrationUuid);
      return true;
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Matches the reference against both uuid and web id.
   */
  private void deleteCapture(SQLiteDatabase database, String captureRef)
  {
    database.delete("capture", "uuid = ? OR web_id = ?", new String[]{captureRef, captureRef});
  }

  /**
   * Every cursor returned here must be closed by the caller, which each method in this class does
   * in a finally block.
   */
  private Cursor rawQuery(String sql, String... args)
  {
    return database.rawQuery(sql, args);
  }

  /**
   * Maps a uuid or web id to the capture's local uuid; throws CaptureReadException when no capture
   * matches.
   */
  private String resolveCaptureUuid(String uuidOrWebId)
  {
    Cursor cursor = rawQuery("SELECT uuid FROM capture WHERE uuid = ? OR web_id = ?  ", uuidOrWebId, uuidOrWebId);

    try
    {
      checkArgument(cursor.moveToFirst(), "Capture: Illegal Argument " + uuidOrWebId);

      return readString(cursor, "uuid");
    }
    finally
    {
      cursor.close();
    }
  }

  /**
   * Returns null when no collection row has the uuid.
   */
  private String getFormUuidOfCollection(SQLiteDatabase database, String collectionUuid) {
    Cursor cursor = rawQuery("SELECT uuid, web_id, instance_uuid, job_uuid, form_uuid, revision_uuid, title, latitude, longitude, updated_at, collected_at, uploaded_at, is_copy, is_valid, status, site_type, assignee FROM collection WHERE uuid = ?", collectionUuid);
    try {
      if (cursor.moveToFirst()) {
        return readString(cursor, "form_uuid");
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * Tracks which parent field owns each field instance and which subform instances are
   * currently being read.
   */
  private static final class FieldOwnershipTracker {
    /**
     * Maps a field instance id to the id of the FORM field that owns it, with null for top-level
     * fields.
     */
    private final Map fieldOwners;
    /**
     * Maps a parent field id, "" for the top level, to the subform instance ids currently being
     * read under it.
     */
    private final Map visitedInstances = new HashMap();

    private FieldOwnershipTracker(Map fieldOwners) {
      this.fieldOwners = fieldOwners;
    }

    /**
     * Example: owners {f1: null, f2: F}; reading an instance of F skips f1 and keeps f2, while the
     * top-level read keeps f1 and skips f2.
     */
    private boolean isOwnedElsewhere(String fieldInstanceUuid, String parentFormUuid) {
      if (!fieldOwners.containsKey(fieldInstanceUuid)) {
        // Fields the schema does not know are never filtered.
        return false;
      }
      String expectedParentFormUuid = (String) fieldOwners.get(fieldInstanceUuid);
      if (expectedParentFormUuid == null) {
        // Top-level fields belong only to reads without a parent field.
        return parentFormUuid != null;
      }
      return !expectedParentFormUuid.equals(parentFormUuid);
    }

    /**
     * Returns false if this instance is already being read under the same parent field.
     */
    private boolean markVisited(String subformInstanceId, String parentFormUuid) {
      return getVisitedSet(parentFormUuid).add(subformInstanceId);
    }

    /**
     * Undoes markVisited once the instance's fields have been read.
     */
    private void unmarkVisited(String subformInstanceId, String parentFormUuid) {
      getVisitedSet(parentFormUuid).remove(subformInstanceId);
    }

    private Set getVisitedSet(String parentFormUuid) {
      // A null parent maps to "" so that top-level reads get their own visited set.
      String key = parentFormUuid != null ? parentFormUuid : "";
      Set set = (Set) visitedInstances.get(key);
      if (set == null) {
        set = new HashSet();
        visitedInstances.put(key, set);
      }
      return set;
    }
  }

  /**
   * A null form uuid gives an uncached empty map. Any failure while loading or parsing, including
   * a missing schema row, is logged and an empty map is cached, so reads stay unfiltered until
   * saveSetting clears the entry.
   */
  private Map getFieldOwners(String collectionFormUuid) {
    if (collectionFormUuid == null) {
      return Collections.emptyMap();
    }

    Map cached = (Map) fieldOwnerCache.get(collectionFormUuid);
    if (cached != null) {
      return cached;
    }

    Map result = Collections.emptyMap();
    try {
      result = GSONParent.fromJsonToForm(getFormJson(collectionFormUuid)).fieldOwnersById();
    } catch (Exception e) {
      // Without ownership data the fields are read unfiltered.
      AppLogger.warn(logTag, "Could not resolve field ownership for form "
          + collectionFormUuid + ", falling back to unfiltered field reads: "
          + e.getMessage());
    }

    fieldOwnerCache.put(collectionFormUuid, result);
    return result;
  }

  /**
   * Builds one AssetResult per row of a view_job_list query, with upload state, validity, average
   * location and corrupt-capture flag.
   */
  private List queryJobList(String sql, String... args)
  {
    Cursor cursor = rawQuery(sql, args);

    try
    {
      List result = new ArrayList();

      while (cursor.moveToNext())
      {
        String uuid = readString(cursor, "uuid");
        String webId = readString(cursor, "web_id");
        String name = readString(cursor, "job_display_name");
        String asset = readString(cursor, "form_uuid");
        String version = readString(cursor, "form_display_name");
        int total = getInt(cursor, "total_data");
        int uploaded = getInt(cursor, "is_job_uploaded");
        // Example: 3 of 3 uploaded gives true, 2 of 3 gives false, and 0 of 0 gives false.
        boolean isUploaded = uploaded == total && total != 0;
        boolean isValid = getBoolean(cursor, "is_job_valid");
        double avgLat = getDouble(cursor, "avg_lat");
        double avgLng = getDouble(cursor, "avg_lng");
        // A location is built only when both averages are non-zero, matching updateJobLocation's
        // treatment of 0 as missing.
        GeographicLocation avgMapLocation = avgLat != 0 && avgLng != 0 ? new GeographicLocation(avgLat, avgLng) : null;
        AssetResult info = new AssetResult(uuid, webId, name, asset, version, total, isUploaded, isValid, avgMapLocation);
        info.setHasCorruptCapture(getBoolean(cursor, "has_corrupt_capture"));

        result.add(info);
      }

      return result;
    }
    finally
    {
      cursor.close();
    }
  }
}
