/*
 * Builds the settings screen. onCreatePreferences injects dependencies, inflates the XML,
 * upper-cases the date-format list, binds a summary and appends switches when conditions hold.
 * onViewCreated, which runs afterwards, pads the list and installs GroupDividerDecoration with the
 * positions that start each top-level entry. The fragment is also the change listener, updating
 * summaries for the two bound keys. Injection must come first, because addPreferences reads
 * userStorage and productSettings.
 */
package settings;

import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceModel;
import app.device.DeviceProfile;

import com.norvatra.dragon.DragonApplication;
import com.norvatra.dragon.model.localStorage.LocalStorage;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    // Injected by the application component in K7
    DeviceProfile productSettings;
    /**
     * Package-private so that SettingsFragmentInjector, in the same package, can assign it.
     */
    LocalStorage userStorage;

    /**
     * Flattens the screen into list positions: each top-level preference takes one slot, and a
     * group also takes one slot per direct child. Example: a category with 3 children followed by
     * one with 2 gives {0, 4}. The set is built once, at view creation, after the switches have
     * been added.
     */
    private Set<Integer> getGroupStarts() {
        Set<Integer> starts = new HashSet();
        PreferenceGroup screen = getPreferenceScreen();
        int pos = 0;
        for (int idx = 0; idx < screen.getPreferenceCount(); idx++) {
            Preference child = screen.getPreference(idx);
            starts.add(pos);
            pos++;
            if (child instanceof PreferenceGroup) {
                pos += ((PreferenceGroup) child).getPreferenceCount();
            }
        }
        return starts;
    }

    private void addPreferences() {
        addFeatureSwitch();
        addOrcaSwitch();
    }

    private void addOrcaSwitch() {
        // Both the analyze flag and the device model must match before the switch is added to the
        // category found by key.
        if (this.userStorage.hasIkeAnalyzeEnabled() && this.productSettings.getModel() == DeviceModel.ORCA) {
            PreferenceCategory bleSettings = (PreferenceCategory) findPreference(getString(2131886690));
            if (bleSettings != null) {
                SwitchPreferenceCompat switchPreference = new SwitchPreferenceCompat(requireActivity());
                switchPreference.setKey(getString(2131886694));
                switchPreference.setTitle(getString(2131886695));
                // The switch is added before shared preferences are read, because a preference
                // gets its PreferenceManager only once it is attached. The checked state is set to
                // !isPlusModel() only when no value is stored yet.
                bleSettings.addPreference(switchPreference);
                if (!switchPreference.getSharedPreferences().contains(getString(2131886694))) {
                    if (this.productSettings != null) {
                        switchPreference.setChecked(!this.productSettings.isPlusModel());
                    }
                }
            }
        }
    }

    private void localizeListPreference() {
        ListPreference dateFormatPreference = (ListPreference) findPreference(getString(2131886691));
        // Only the displayed entries are upper-cased; the entry values are left as they are.
        CharSequence[] formats = dateFormatPreference.getEntries();
        CharSequence[] upperCased = new CharSequence[formats.length];
        for (int i = 0; i < formats.length; i++) {
            upperCased[i] = toUpperCaseLocale(formats[i].toString());
        }
        dateFormatPreference.setEntries(upperCased);
        // The summary shows the stored value upper-cased, falling back to a default string when
        // nothing is stored.
        dateFormatPreference.setSummary(toUpperCaseLocale(dateFormatPreference.getSharedPreferences().getString(dateFormatPreference.getKey(), getString(2131886248))));
        dateFormatPreference.setOnPreferenceChangeListener(this);
    }

    private void addFeatureSwitch() {
        if (this.userStorage.hasIkeAnalyzeEnabled()) {
            PreferenceCategory category = (PreferenceCategory) findPreference(getString(2131886689));
            if (category != null) {
                SwitchPreferenceCompat switchPreference = new SwitchPreferenceCompat(requireActivity());
                switchPreference.setKey(getString(2131886696));
                switchPreference.setTitle(getString(2131886697));
                switchPreference.setDefaultValue(Boolean.FALSE);
                category.addPreference(switchPreference);
            }
        }
    }

    private String toUpperCaseLocale(String text) {
        return text.toUpperCase(Locale.US);
    }

    /**
     * Both arguments are string resource ids: key names the preference, and defaultValueKey gives
     * the summary shown before any value is stored.
     */
    private void bindSummary(int key, int defaultValueKey) {

        Preference preference = findPreference(getString(key));
        preference.setSummary(preference.getSharedPreferences().getString(preference.getKey(), getString(defaultValueKey)));
        preference.setOnPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(androidx.core.content.ContextCompat.getColor(view.getContext(), 2131099771));
        float density = getResources().getDisplayMetrics().density;
        RecyclerView list = getListView();
        int pad = (int) (16f * density);
        // Turning off clipToPadding lets rows scroll under the side and bottom padding. Removing
        // the default divider leaves the dividers to GroupDividerDecoration.
        list.setPadding(pad, 0, pad, pad);
        list.setClipToPadding(false);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setDivider(null);
        list.addItemDecoration(new GroupDividerDecoration(view.getContext(), getGroupStarts()));
    }

    @Override // androidx.preference.PreferenceFragmentCompat
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        ((DragonApplication) requireActivity().getApplication()).getAppComponent().inject(this);
        setPreferencesFromResource(2132082689, rootKey);
        localizeListPreference();
        bindSummary(2131886713, 2131886791);
        addPreferences();
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String sKey = preference.getKey();
        // Returning true lets the new value be stored; any other key returns false, so its change
        // is rejected.
        if (sKey.equals(getString(2131886691))) {
            preference.setSummary(toUpperCaseLocale(newValue.toString()));
            return true;
        } else if (!sKey.equals(getString(2131886713))) {
            return false;
        } else {
            preference.setSummary(newValue.toString());
            return true;
        }
    }
}
