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

public class SettingsFragment extends androidx.preference.h_2 implements Preference.d_2 {
    // Injected by the application component in K7
    DeviceProfile productSettings;
    LocalStorage userStorage;

    /**
     * Maps the screen to flat positions. Each top-level entry takes one position, and a group adds
     * L0() more for its direct children. A group of 3 followed by a group of 2 gives {0, 4}.
     * Deeper nesting is not counted.
     */
    private Set<Integer> getGroupStarts() {
        Set<Integer> starts = new HashSet();
        PreferenceGroup screen = G7();
        int pos = 0;
        for (int idx = 0; idx < screen.L0(); idx++) {
            Preference child = screen.K0(idx);
            starts.add(pos);
            pos++;
            if (child instanceof PreferenceGroup) {
                pos += ((PreferenceGroup) child).L0();
            }
        }
        return starts;
    }

    private void addPreferences() {
        addFeatureSwitch();
        addOrcaSwitch();
    }

    private void addOrcaSwitch() {
        // The switch is added only when analyze is enabled on an ORCA device.
        if (this.userStorage.hasIkeAnalyzeEnabled() && this.productSettings.getModel() == DeviceModel.ORCA) {
            PreferenceCategory bleSettings = (PreferenceCategory) x(u3(2131886690));
            if (bleSettings != null) {
                SwitchPreferenceCompat switchPreference = new SwitchPreferenceCompat(N0());
                switchPreference.q0(u3(2131886694));
                switchPreference.z0(u3(2131886695));
                bleSettings.G0(switchPreference);
                // Seeds the value from the profile only when y() holds no entry under the key
                // given to q0, so a stored choice survives.
                if (!switchPreference.y().contains(u3(2131886694))) {
                    if (this.productSettings != null) {
                        switchPreference.G0(!this.productSettings.isIkePlus());
                    }
                }
            }
        }
    }

    private void localizeListPreference() {
        // Cast and used without a null check, so the inflated screen must contain this key.
        ListPreference unitsPreference = (ListPreference) x(u3(2131886691));
        CharSequence[] units = unitsPreference.O0();
        CharSequence[] onMetric = new CharSequence[units.length];
        for (int i = 0; i < units.length; i++) {
            // Locale.US keeps upper-casing independent of the device locale.
            onMetric[i] = toUpperCaseLocale(units[i].toString());
        }
        unitsPreference.R0(onMetric);
        // The summary shows the stored value, or the default string, upper-cased like the entries.
        unitsPreference.w0(toUpperCaseLocale(unitsPreference.y().getString(unitsPreference.o(), u3(2131886248))));
        unitsPreference.t0(this);
    }

    private void addFeatureSwitch() {
        if (this.userStorage.hasIkeAnalyzeEnabled()) {
            PreferenceCategory category = (PreferenceCategory) x(u3(2131886689));
            if (category != null) {
                SwitchPreferenceCompat switchPreference = new SwitchPreferenceCompat(N0());
                switchPreference.q0(u3(2131886696));
                switchPreference.z0(u3(2131886697));
                switchPreference.l0(Boolean.FALSE);
                category.G0(switchPreference);
            }
        }
    }

    private String toUpperCaseLocale(String text) {
        return text.toUpperCase(Locale.US);
    }

    private void bindSummary(int key, int defaultValueKey) {

        Preference preference = F7().a(u3(key));
        preference.w0(preference.y().getString(preference.o(), u3(defaultValueKey)));
        preference.t0(this);
    }

    @Override
    public void I6(View view, Bundle savedInstanceState) {
        super.I6(view, savedInstanceState);
        view.setBackgroundColor(d0.a_2.c(view.getContext(), 2131099771));
        float density = a3().getDisplayMetrics().density;
        RecyclerView list = E7();
        // At density 2 this is 32 px on the left, right and bottom. The top stays 0.
        int pad = (int) (16f * density);
        list.setPadding(pad, 0, pad, pad);
        // Lets items scroll into the bottom padding instead of being clipped at it.
        list.setClipToPadding(false);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        P7(null);
        // Group starts are read from the screen as it is now. Preferences added after this call
        // are not reflected.
        list.j(new GroupDividerDecoration(view.getContext(), getGroupStarts()));
    }

    @Override // androidx.preference.h_2
    public void K7(Bundle savedInstanceState, String rootKey) {
        ((DragonApplication) N0().getApplication()).getAppComponent().inject(this);
        // Must come before localizeListPreference and bindSummary, which look up preferences by
        // key.
        S7(2132082689, rootKey);
        localizeListPreference();
        bindSummary(2131886713, 2131886791);
        addPreferences();
    }

    @Override // androidx.preference.Preference.d_2
    public boolean M(Preference preference, Object newValue) {
        String sKey = preference.o();
        // Returning true accepts the new value. Any other key is rejected with false.
        if (sKey.equals(u3(2131886691))) {
            // Upper-cased to match the localized entries.
            preference.w0(toUpperCaseLocale(newValue.toString()));
            return true;
        } else if (!sKey.equals(u3(2131886713))) {
            return false;
        } else {
            preference.w0(newValue.toString());
            return true;
        }
    }
}
