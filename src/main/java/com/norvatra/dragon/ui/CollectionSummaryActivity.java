/*
 * Shows, in a dialog-styled screen, a summary of one collection laid out by its form. The
 * presenter is built from the job, form and collection UUIDs in the intent, and it is told it is
 * ready once the views are bound. Its callbacks switch between the progress bar (dismiss) and the
 * list (hideProgress), fill the list in onFormLoaded, or show a toast and close on error.
 */
package com.norvatra.dragon.ui;

import app.capture.intent.JobFormCollectionIntent;
import app.presenter.LoadFormDataPresenter;
import app.presenter.ReadyView;
import app.ui.lists.SummaryAdapter;
import app.ui.misc.FormView;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatra.dragon.R;

import org.greenrobot.eventbus.EventBus;

import com.norvatra.dragon.network.Collection;
import com.norvatra.dragon.network.fields.Form;

public class CollectionSummaryActivity extends BaseActivity implements FormView {

    @BindView(R.id.summary_list)
    ListView summaryList;

    @BindView(R.id.loading_progress)
    ProgressBar loadingProgress;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses the dialog style.
        setTheme(R.style.DragonTheme_Dialog);
        setContentView(R.layout.activity_collection_summary);
        // Touches outside the dialog do not close it; only OK or an error does.
        setFinishOnTouchOutside(false);
        ButterKnife.bind(this);
        ((ReadyView) getPresenter()).onReady();
    }

    public void onClickOk(View view) {
        finish();
    }

    @Override
    public void showError(Exception ex) {
        // After the toast the screen closes, so no empty summary is left open.
        showErrorToast(this, R.string.error_loading_summary, ex);
        finish();
    }

    @Override
    protected ReadyView createPresenter(Bundle saveState, EventBus bus) {
        return new LoadFormDataPresenter(this, bus, JobFormCollectionIntent.getJobUuid(getIntent()),
                JobFormCollectionIntent.getFormUuid(getIntent()),JobFormCollectionIntent.getCollectionUuid(getIntent()) );
    }

    @Override
    public void dismiss() {
        summaryList.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFormLoaded(Form form, Collection collection) {
        setTitle(getString(R.string.summary));
        summaryList.setAdapter(new SummaryAdapter(getApplicationContext(), form, collection));

    }

    @Override
    public void hideProgress() {
        summaryList.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }
}
