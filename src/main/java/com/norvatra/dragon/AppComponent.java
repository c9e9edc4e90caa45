/*
 * Declares the app's dependency graph: two accessors for the shared local and remote storage, and
 * one inject method per screen, presenter, service or hardware helper that needs its fields
 * filled. Callers get an instance through Factory.create, which wraps the application in an
 * AppModule and builds DaggerDragonAppComponent from it. After that, a target hands itself to the
 * matching inject overload, and the component sets its fields from that component's cached
 * providers. Every object injected from one component shares the same storage, event bus and
 * device profile instances.
 */
package com.norvatra.dragon;

import app.departments.DotMapController;
import app.presenter.CalibrationPresenter;
import app.presenter.CapturePresenter;
import app.presenter.CollectionFormPresenter;
import app.presenter.CollectionListPresenter;
import app.presenter.JobListPresenter;
import app.presenter.LocationPresenter;
import app.sensor.BootloaderSession;
import app.sensor.GpsLocationListener;
import app.sensor.SerialDevice;
import app.ui.binding.DataClickHandler;
import app.ui.misc.NetworkActivity;
import base.SensorService;
import com.norvatra.dragon.events.cloud.DownloadJob;
import com.norvatra.dragon.model.localStorage.DeviceInfoRepository;
import com.norvatra.dragon.model.localStorage.LocalStorage;
import com.norvatra.dragon.model.remoteStorage.RemoteStorage;
import com.norvatra.dragon.services.UpdateFieldIntentService;
import com.norvatra.dragon.services.UpdateGCAIntentService;
import com.norvatra.dragon.ui.AnchorLocationCaptureActivity;
import com.norvatra.dragon.ui.AppVersionActivity;
import com.norvatra.dragon.ui.AssetTypeSelectionActivity;
import com.norvatra.dragon.ui.BaseFragment;
import com.norvatra.dragon.ui.FormActivity;
import com.norvatra.dragon.ui.FormManagerFragment;
import com.norvatra.dragon.ui.GenericPhotoReviewActivity;
import com.norvatra.dragon.ui.JobManagerFragment;
import com.norvatra.dragon.ui.JobsDetailActivity;
import com.norvatra.dragon.ui.LocationCaptureActivity;
import com.norvatra.dragon.ui.LoginActivity;
import com.norvatra.dragon.ui.MainFragmentActivity;
import com.norvatra.dragon.ui.SpanHeightActivity;
import com.norvatra.dragon.ui.SplashActivity;
import com.norvatra.dragon.ui.TrueSizeCaptureActivity;
import com.norvatra.dragon.ui.TrueSizeReviewActivity;
import data.DataService;
import settings.SettingsFragment;

/**
 * The dependency graph: storage for the app's screens and services, and the injection of each
 * target that asks for its dependencies.
 */
public interface AppComponent {

    /**
     * Returns the component-wide LocalStorage, the same instance that injected screens and
     * presenters receive. The first call, from anywhere, creates it.
     */
    LocalStorage getLocalStorage();

    /**
     * Returns the component-wide RemoteStorage. It is created on first use and shared afterwards.
     */
    RemoteStorage getRemoteStorage();

    /**
     * Each overload fills the fields of one exact class. Overload resolution uses the static type,
     * so a subclass passed through a variable of its base type only gets the base class's fields.
     */
    void inject(AnchorLocationCaptureActivity anchorLocationCaptureActivity);

    void inject(AppVersionActivity appVersionActivity);

    void inject(AssetTypeSelectionActivity assetTypeSelectionActivity);

    void inject(BaseFragment baseFragment);

    void inject(BootloaderSession bootloaderSession);

    void inject(CalibrationPresenter calibrationPresenter);

    void inject(CapturePresenter capturePresenter);

    void inject(CollectionFormPresenter collectionFormPresenter);

    void inject(CollectionListPresenter collectionListPresenter);

    void inject(DataService dataService);

    void inject(DeviceInfoRepository deviceInfoRepository);

    void inject(DownloadJob downloadJob);

    void inject(DragonApplication dragonApplication);

    void inject(DataClickHandler dataClickHandler);

    void inject(DotMapController dotMapController);

    void inject(FormActivity formActivity);

    void inject(FormManagerFragment formManagerFragment);

    void inject(GenericPhotoReviewActivity genericPhotoReviewActivity);

    void inject(GpsLocationListener gpsLocationListener);

    void inject(JobListPresenter jobListPresenter);

    void inject(JobManagerFragment jobManagerFragment);

    void inject(JobsDetailActivity jobsDetailActivity);

    void inject(LocationCaptureActivity locationCaptureActivity);

    void inject(LocationPresenter locationPresenter);

    void inject(LoginActivity loginActivity);

    void inject(MainFragmentActivity mainFragmentActivity);

    void inject(NetworkActivity networkActivity);

    void inject(SensorService sensorService);

    void inject(SerialDevice serialDevice);

    void inject(SpanHeightActivity spanHeightActivity);

    void inject(SplashActivity splashActivity);

    void inject(SettingsFragment settingsFragment);

    void inject(TrueSizeCaptureActivity trueSizeCaptureActivity);

    void inject(TrueSizeReviewActivity trueSizeReviewActivity);

    void inject(UpdateFieldIntentService updateFieldIntentService);

    void inject(UpdateGCAIntentService updateGCAIntentService);

    /**
     * Holds the single way, in this document, to obtain a component.
     */
    abstract class Factory {
        /**
         * Each call builds a new component with its own providers, so calling it twice gives two
         * separate graphs with separate LocalStorage, EventBus and serial ports. Call it once and
         * keep the result, typically in the application.
         */
        public static AppComponent create(DragonApplication app) {
                return DaggerDragonAppComponent.builder()
                                .applicationModule(new AppModule(app))
                                .build();
        }
    }
}
