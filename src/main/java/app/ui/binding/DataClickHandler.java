package app.ui.binding;

import android.content.Context;
import android.view.View;

import com.norvatra.dragon.DragonApplication;

import app.device.DeviceProfile;

import app.presenter.FormView;

public class DataClickHandler extends ClickHandler {

    /**
     * This field is set by injection in the constructor. It stays null if injection has not run,
     * and then apply would fail.
     */
    public DeviceProfile dateSource;

    private final String key;

    public DataClickHandler(Context context, FormView target, String key) {
        super(target);
        this.key = key;
        DragonApplication.from(context).inject(this);
    }

    @Override
    public void handle(View v, Object target) {
        apply(v, (FormView) target);
    }

    public void apply(View v, FormView target) {
        // The key is sent together with the device profile flag, so the form can choose how the
        // anchor is captured (as a location or as a vector).
        target.requestAnchor(key, dateSource.isPlusModel());
    }
}
