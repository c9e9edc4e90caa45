/*
 * Sets up the shared list selection layout and a search field. The field filters whatever
 * Filterable a subclass binds through bindSearchFilter or setupSearch. The search button and Back
 * go to the presenter cast to CameraView, so a subclass's presenter must be one. The presenter
 * shows and hides the search field and button through the CameraActions methods.
 */
package com.norvatra.dragon.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.presenter.CameraView;

import com.norvatra.dragon.R;

/**
 * Base of the list selection screens (select list, nested list, asset type): the current
 * selection, the last selections, the options and a search field that filters the options.
 */
public abstract class ListSelectionActivity extends BaseActivity implements CameraView.CameraActions {

    protected TextView currentSelectionView;
    protected View dividingLine1;
    protected View lastSelectedContainer;
    protected RecyclerView lastSelections;
    protected TextView lastSelectionsTitle;
    protected RecyclerView optionsList;
    protected RecyclerView.Adapter lastSelectionsAdapter;
    /**
     * setupSearch binds this as the search filter, so a subclass must assign it before calling
     * setupSearch.
     */
    protected Filterable optionsAdapter;

    private EditText searchField;
    private Button searchButton;
    /**
     * The filter that typing drives. It stays null until bound, and while null, keystrokes filter
     * nothing.
     */
    private Filterable searchFilter;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        // Every view lookup below needs this layout set first.
        setContentView(R.layout.activity_list_selection);
        currentSelectionView = findViewById(R.id.current_selection);
        dividingLine1 = findViewById(R.id.dividing_line_1);
        lastSelectedContainer = findViewById(R.id.last_selected_container);
        lastSelections = findViewById(R.id.last_selections);
        lastSelectionsTitle = findViewById(R.id.last_selections_title);
        optionsList = findViewById(R.id.options_list);
        searchField = findViewById(R.id.search_field);
        searchButton = findViewById(R.id.search_button);

        // The cast fails at click time if the presenter is not a CameraView.
        searchButton.setOnClickListener(view -> ((CameraView) getPresenter()).onRefresh());
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchFilter != null) {
                    // Filtering runs on each change with the whole current text: typing "ab"
                    // filters on "a", then on "ab".
                    searchFilter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setHomeButtonEnabled(true);
    }

    protected void bindSearchFilter(Filterable filter) {
        searchFilter = filter;
    }

    protected void setupSearch() {
        // This binds the adapter held at the time of the call; if optionsAdapter is replaced
        // later, it is not used until this is called again.
        bindSearchFilter(optionsAdapter);
    }

    @Override
    public void onBackPressed() {
        ((CameraView) getPresenter()).onBack();
    }

    @Override
    public void hideSearchField() {
        // Clearing the text fires onTextChanged with empty text, so the bound filter resets to all
        // options before the field is hidden.
        searchField.setText("");
        searchField.setVisibility(View.GONE);
        hideKeyboard();
    }

    @Override
    public void hideSearchButton() {
        searchButton.setVisibility(View.GONE);
    }

    @Override
    public void showSearchButton() {
        searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchField() {
        searchField.setVisibility(View.VISIBLE);
        searchField.requestFocus();
    }

    @Override
    public void showSearchHighlight() {
        createInfoSnackbar(R.string.list_search_highlight);
    }
}
