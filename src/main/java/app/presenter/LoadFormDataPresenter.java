/*
 * Loads a form with its collection data for a job, form and collection uuid by posting a
 * LoadGSONFormAndDataEvent tagged with a per-instance requester id, then passes the matching reply
 * to the wrapped FormView. The three uuids are saved in the state bundle and read back in
 * onInitState, which also fires the load. Replies carrying another instance's requester id are
 * skipped.
 */
package app.presenter;

import android.os.Bundle;

import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataFailedEvent;
import com.norvatra.dragon.events.filesystem.LoadGSONFormAndDataSuccessEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.dragon.helpers.IdGenerator;
import app.listener.WeakLoginListener;
import app.ui.misc.FormView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadFormDataPresenter extends BasePresenter implements ReadyView {

    /**
     * Fixed at construction; sent with each load request and compared with each reply's requester
     * id.
     */
    private final String requesterId = IdGenerator.nextId();
    private final FormView formLoader;
    private EventBus eventBus;
    private String jobUuid;
    private String formUuid;
    private String collectionUuid;

    public LoadFormDataPresenter(FormView formLoader, EventBus eventBus, String jobUuid, String formUuid, String collectionUuid) {
        super(eventBus);
        this.formLoader = new WeakLoginListener(formLoader);
        this.eventBus = eventBus;
        this.jobUuid = jobUuid;
        this.formUuid = formUuid;
        this.collectionUuid = collectionUuid;
    }

    // True when the event carries the id of another requester.
    private boolean isRequesterIdValid(String requesterId) {
        // A null id counts as a match, so untagged replies are handled. Example: this instance's
        // own id gives false and the reply is handled; another id gives true and the handler
        // returns.
        return requesterId != null && !this.requesterId.equals(requesterId);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // These keys must match those read back in onInitState.
        bundle.putString("JOB_UUID", jobUuid);
        bundle.putString("FORM_UUID", formUuid);
        bundle.putString("COLLECTION_UUID", collectionUuid);
        super.onSaveState(bundle);
    }


    @Override
    public void onReady() {
        formLoader.dismiss();
        eventBus.post(new LoadGSONFormAndDataEvent(jobUuid, formUuid, collectionUuid, requesterId));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadGSONFormAndDataSuccessEvent successEvent) {
        if (isRequesterIdValid(successEvent.getRequesterId())) {
            return;
        }
        // The form is delivered before the progress indicator is hidden.
        formLoader.onFormLoaded(successEvent.getForm(), successEvent.getCollection());
        formLoader.hideProgress();
    }

    @Override
    public void onInitState(Bundle bundle) {
        super.onInitState(bundle);
        jobUuid = bundle.getString("JOB_UUID");
        formUuid = bundle.getString("FORM_UUID");
        collectionUuid = bundle.getString("COLLECTION_UUID");
        // Restoring the uuids immediately starts a new load with them.
        onReady();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(LoadGSONFormAndDataFailedEvent loadFormAndDataResponse) {
        if (isRequesterIdValid(loadFormAndDataResponse.getRequesterId())) {
            return;
        }
        formLoader.hideProgress();
        // Progress is hidden first, then the reply's exception is shown.
        formLoader.showError(loadFormAndDataResponse.getException());
    }
}
