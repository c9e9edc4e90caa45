/*
 * Records a line as an ordered list of GPS points built from location events on the event bus, and
 * mirrors the points, their count and total length to a view. Points are added from a named start
 * point, from the first accurate fix in continuous mode, when the device has moved a set distance,
 * on a repeating Handler timer, and when capture is unpaused. Each location event first updates
 * the latest fix and then runs the distance check, which reads that fix. Pause state, the timer
 * and several one-shot flags are shared between the lifecycle callbacks, the bus handlers and the
 * user actions.
 */
package app.presenter;

import android.os.Handler;

import com.norvatra.dragon.dto.AttitudeReading;
import com.norvatra.dragon.dto.GeographicLocation;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderDisabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceGpsProviderEnabledEvent;
import com.norvatra.dragon.events.sensors.LocationServiceLocationManagerMissingEvent;
import com.norvatra.dragon.events.sensors.SensorsControlEvent;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;
import com.norvatra.dragon.network.fieldData.LineValue;
import com.norvatra.dragon.network.fieldData.providers.ContinuousSettings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.annotation.Annotation;
import app.dragon.helpers.AppLogger;
import app.listener.WeakTrackListener;
import app.measurement.EmptyPlaceholder;
import app.measurement.GeoMath;
import app.ui.misc.CaptureMode;

public class ContinuousLinePresenter extends BasePresenter implements AssetTypeView {
  private static final String LOG_TAG = "w";

  private final MeasurementDataView lineView;
  private final CaptureMode captureMode;
  private final double antennaHeight;
  private final ContinuousSettings continuousSettings;
  /**
   * Holds GSONLinePoint values in capture order, with restored ones first; the view is always
   * handed a fresh copy, never this list.
   */
  private final List points = new ArrayList();
  private final Annotation measurementListener;
  /**
   * Latest valid fix from the bus; the GSON field below is also replaced by the placeholder event,
   * so the two can describe different fixes.
   */
  private GeographicLocation lastLocation;
  private GSONGeographicLocation lastGsonLocation;
  private GSONGeographicLocation startGsonLocation;
  private GeographicLocation startLocation;
  /**
   * Where the last point was added, used as the distance reference; null means no point yet, so
   * the next accurate fix in continuous mode adds one at once.
   */
  private GeographicLocation lastPointLocation;
  /**
   * Created on first scheduling; a no-argument Handler binds to the Looper of the thread that
   * creates it.
   */
  private Handler handler;
  private double lineLength;
  private boolean paused;
  /**
   * Set when points are restored in the constructor, before the view can show them; onResume
   * pushes them once and clears it.
   */
  private boolean needsResync;
  /**
   * Set when onStopped pauses a running capture, so the next onResume shows a notice once instead
   * of restarting the timer.
   */
  private boolean pendingPauseNotify;
  /**
   * Set when capture is unpaused without an accurate fix; the next accurate location then adds the
   * point and restarts the timer.
   */
  private boolean waitingForFix;

  public ContinuousLinePresenter(final MeasurementDataView view2, EventBus eventBus, final CaptureMode captureMode, final double antennaHeight, final ContinuousSettings continuousSettings, final ArrayList list, final Annotation measurementListener) {
    super(eventBus);
    this.lineView = new WeakTrackListener(view2);
    this.captureMode = captureMode;
    this.antennaHeight = antennaHeight;
    this.continuousSettings = continuousSettings;
    this.measurementListener = measurementListener;
    this.restorePoints(list);
  }

  /**
   * A null location is ignored, so callers may pass lastGsonLocation before any fix exists. The
   * stored point comes from the GSON location, while the distance reference comes from the
   * separate second argument. Length is recomputed over the whole list on each add.
   */
  private void addPoint(final GSONGeographicLocation gsonGeographicLocation, final GeographicLocation lastPointLocation, final String s) {
    if (gsonGeographicLocation == null) {
      return;
    }
    this.points.add(new GSONLinePoint(gsonGeographicLocation, gsonGeographicLocation.getFixString(), s, "field"));
    this.lastPointLocation = lastPointLocation;
    this.lineLength = LineValue.lengthMeters(this.points);
    this.lineView.updateLinePoints(new ArrayList<GSONLinePoint>(this.points));
    this.lineView.updatePointCount(this.points.size());
    this.lineView.updateDistance(lineLength);
  }

  /**
   * A null or zero accuracy counts as no fix.
   */
  private boolean hasAccurateFix() {
    return this.lastGsonLocation != null && this.lastGsonLocation.getAccuracy() != null && this.lastGsonLocation.getAccuracy() > 0.0f;
  }

  /**
   * Seconds are clamped to at least 1: a setting of 0 or -3 gives 1000 ms, 5 gives 5000 ms, and
   * missing settings give 1000 ms.
   */
  private long intervalMillis() {
    final int n = (this.continuousSettings == null) ? 1 : Math.max(1, this.continuousSettings.getSeconds());
    return n * 1000L;
  }

  private boolean isContinuousMode() {
    return this.captureMode == CaptureMode.CONTINUOUS;
  }

  /**
   * The first branch covers both the very first point and an unpause that was waiting for a fix,
   * and starts the timer after adding. Otherwise, with distance mode on and a 10 m setting, a move
   * of 9.5 m from the last point adds nothing and a move of 10 m adds a point.
   */
  private void maybeAddPointByDistance(final GeographicLocation geographicLocation) {
    if (!this.isContinuousMode() || this.paused || this.continuousSettings == null || !this.hasAccurateFix()) {
      return;
    }
    if (this.lastPointLocation == null || this.waitingForFix) {
      this.waitingForFix = false;
      this.addPoint(this.lastGsonLocation, this.lastLocation, null);
      this.schedulePeriodicCapture();
    }
    else if (this.continuousSettings.isDistance() && GeoMath.geodesicDistance(this.lastPointLocation, geographicLocation) >= this.continuousSettings.getDistance()) {
      this.addPoint(this.lastGsonLocation, this.lastLocation, null);
    }
  }

  /**
   * Runs from the constructor, so it only updates state and defers view updates through
   * needsResync; the last restored point becomes the distance reference.
   */
  private void restorePoints(final ArrayList list) {
    if (list == null || list.isEmpty()) {
      return;
    }
    this.points.addAll(list);
    this.lastPointLocation = ((GSONLinePoint) this.points.get(this.points.size() - 1)).asLocation();
    this.lineLength = LineValue.lengthMeters(this.points);
    this.needsResync = true;
  }

  /**
   * Removing before posting keeps at most one pending tick, so repeated calls restart the
   * countdown instead of stacking timers.
   */
  private void schedulePeriodicCapture() {
    if (!this.isContinuousMode() || this.continuousSettings == null || !this.continuousSettings.isTime() || this.paused) {
      return;
    }
    if (this.handler == null) {
      this.handler = new Handler();
    }
    this.handler.removeCallbacks((Runnable)this.periodicTask);
    this.handler.postDelayed((Runnable)this.periodicTask, this.intervalMillis());
  }

  private void cancelPeriodicCapture() {
    if (this.handler != null) {
      this.handler.removeCallbacks((Runnable)this.periodicTask);
    }
  }

  @Override
  public void clearStartLocation() {
    this.startGsonLocation = null;
    this.startLocation = null;
  }

  @Override
  public void endCapture() {
    AppLogger.debug(ContinuousLinePresenter.LOG_TAG, "Line capture end", "mode", this.captureMode, "antennaHeight", this.antennaHeight, "pointCount", this.points.size());
    if (this.points.isEmpty()) {
      this.lineView.onFinishRequested();
    }
    else {
      this.lineView.showSaveConfirm(this.points.size(), this.lineLength);
    }
  }

  @Override
  public void startCapture() {
    if (!this.hasAccurateFix()) {
      this.lineView.showLongMessage();
    }
    else {
      this.startGsonLocation = this.lastGsonLocation;
      this.startLocation = this.lastLocation;
      this.lineView.showNameInputDialog();
    }
  }

  @Override
  public void onLineEmpty() {
    this.lineView.onFinishRequested();
  }

  /**
   * A running continuous capture is switched to paused here, so it stays paused when the screen
   * returns until the user unpauses it.
   */
  @Override
  protected void onStopped() {
    this.cancelPeriodicCapture();
    if (this.isContinuousMode() && !this.paused) {
      this.paused = true;
      this.pendingPauseNotify = true;
    }
    this.waitingForFix = false;
  }

  // Adds a point at every time interval while continuous capture is running
  private final Runnable periodicTask = new Runnable() {
    public void run() {
      // Conditions are checked again on each tick, and once any fails the task stops re-posting
      // itself. A tick without an accurate fix adds nothing but keeps the timer going.
      if (!paused && isContinuousMode() && continuousSettings != null && continuousSettings.isTime()) {
        if (hasAccurateFix()) {
          addPoint(lastGsonLocation, lastLocation, null);
        }
        handler.postDelayed((Runnable)this, intervalMillis());
      }
    }
  };

  @Override
  public void finishLine() {
    if (this.points.isEmpty()) {
      this.lineView.onFinishRequested();
    }
    else {
      this.lineView.showEndLineConfirm();
    }
  }

  /**
   * GPS and compass are requested on every resume. In continuous mode, a pause caused by onStopped
   * only shows a notice; otherwise the timer restarts only once a point exists, since the path
   * that adds the first point starts it.
   */
  @Override
  public void onResume() {
    super.onResume();
    this.postEvent(SensorsControlEvent.START_GPS);
    this.postEvent(SensorsControlEvent.START_COMPASS);
    if (this.needsResync) {
      this.needsResync = false;
      this.lineView.updateLinePoints(new ArrayList<GSONLinePoint>(this.points));
      this.lineView.updatePointCount(this.points.size());
      this.lineView.updateDistance(lineLength);
    }
    if (this.isContinuousMode()) {
      this.lineView.updatePauseButton(this.paused);
      if (this.pendingPauseNotify) {
        this.pendingPauseNotify = false;
        this.lineView.showShortMessage();
      }
      else if (!this.paused && this.lastPointLocation != null) {
        this.schedulePeriodicCapture();
      }
    }
  }

  /**
   * Does nothing unless startCapture took a start location. A label that is blank after trimming
   * is stored as null, and the snapshot is cleared so a second call is a no-op.
   */
  @Override
  public void commitStartPoint(final String content) {
    if (this.startGsonLocation == null) {
      return;
    }
    String trim = content;
    if (trim != null) {
      trim = content.trim();
      if (trim.isEmpty()) {
        trim = null;
      }
    }
    this.addPoint(this.startGsonLocation, this.startLocation, trim);
    this.startGsonLocation = null;
    this.startLocation = null;
  }

  /**
   * Unpausing adds a point at once when the fix is accurate, otherwise defers it to the next
   * accurate location through waitingForFix; the timer restarts in both cases.
   */
  @Override
  public void togglePause() {
    this.paused = !this.paused;
    if (this.paused) {
      this.waitingForFix = false;
      this.cancelPeriodicCapture();
    }
    else {
      if (this.hasAccurateFix()) {
        this.addPoint(this.lastGsonLocation, this.lastLocation, null);
      }
      else {
        this.waitingForFix = true;
      }
      this.schedulePeriodicCapture();
    }
    this.lineView.updatePauseButton(this.paused);
  }

  @Override
  public void sendLine() {
    if (this.points.isEmpty()) {
      this.lineView.onFinishRequested();
    }
    else {
      this.lineView.finishWithPoints(new ArrayList<GSONLinePoint>(this.points));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusEvent(final GeographicLocation lastLocation) {
    if (!GeographicLocation.isValidWithinExtendedTime(lastLocation)) {
      return;
    }
    this.lastLocation = lastLocation;
    this.updateLocation(GSONGeographicLocation.fromGeographicLocation(lastLocation));
    this.maybeAddPointByDistance(lastLocation);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusEvent(final AttitudeReading attitudeReading) {
    this.lineView.onHeadingChanged(attitudeReading);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusEvent(final EmptyPlaceholder emptyPlaceholder) {
    // Replaces lastGsonLocation with one built from a flagged GeographicLocation, while
    // lastLocation keeps the previous fix.
    this.updateLocation(GSONGeographicLocation.fromGeographicLocation(new GeographicLocation(Boolean.TRUE)));
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusEvent(final LocationServiceLocationManagerMissingEvent locationServiceLocationManagerMissingEvent) {
    this.lineView.showPersistentMessage();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusEvent(final LocationServiceGpsProviderDisabledEvent locationServiceGpsProviderDisabledEvent) {
    this.lineView.showPersistentMessage();
  }

  public void updateLocation(final GSONGeographicLocation gsonLocation) {
    this.lastGsonLocation = gsonLocation;
    this.lineView.onLocationUpdate(gsonLocation);
    if (!this.points.isEmpty()) {
      this.lineView.showPointsOnMap(new ArrayList<GSONLinePoint>(this.points));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBusEvent(final LocationServiceGpsProviderEnabledEvent locationServiceGpsProviderEnabledEvent) {
    this.lineView.dismissPersistentMessage();
  }
}
