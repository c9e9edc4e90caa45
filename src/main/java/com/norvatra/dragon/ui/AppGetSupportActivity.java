/*
 * Support entry screen backed by a SupportPresenter: the support button asks the presenter for
 * thumbnails, and the outcome comes back through the ThumbnailContract.Listener methods this
 * activity implements. An empty result opens the next support activity; an error shows a blocking
 * alert that only its button dismisses.
 */
package com.norvatra.dragon.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvatra.dragon.DragonApplication;

import app.presenter.SupportPresenter;
import app.presenter.ThumbnailContract;

import org.greenrobot.eventbus.EventBus;

public class AppGetSupportActivity extends BaseActivity implements ThumbnailContract.Listener {


    /**
     * With no thumbnails the next support activity is started and this screen stays beneath it.
     */
    @Override
    public void showEmptyThumbnails() {
        Intent intent = new Intent(this, AppZendeskActivity.class);
        startActivity(intent);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContentView(2131492894);
        DragonApplication.getComponent(getApplicationContext()).inject(this);
        setHomeButtonEnabled(true);
    }

    @Override
    protected ThumbnailContract createPresenter(Bundle savedInstanceState, EventBus bus) {
        return new SupportPresenter(this, bus);
    }


    @Override
    public void showThumbnailError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppGetSupportActivity.this);
        builder.setTitle(getResources().getString(2131886648));
        builder.setMessage(getResources().getString(2131886647));
        // Not cancelable, so back or an outside tap leaves the alert open; only the negative
        // button closes it.
        builder.setCancelable(false);
        builder.setNegativeButton(2131886263, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only forwards to the presenter; the outcome arrives through showEmptyThumbnails or
     * showThumbnailError.
     */
    public void onSupportButtonClick(View view) {
        ((ThumbnailContract) getPresenter()).showThumbnails();
    }
}
