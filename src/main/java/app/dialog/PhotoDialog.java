package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.dragon.helpers.ImageUtils;
import app.presenter.LifecycleCallbacks;

import com.norvatra.dragon.R;

public abstract class PhotoDialog extends DialogFragment {
    private byte[] imageBytes;
    private LifecycleCallbacks source;
    private String caption;
    private float scale;

    /**
     * Hook that runs before the image is decoded. The default leaves the caption view as laid out.
     */
    protected void configureCaption(View captionView) {

    }

    /**
     * Fills the given instance and returns it; subclasses pass a new instance of themselves.
     */
    public static PhotoDialog populate(LifecycleCallbacks source, byte[] imageBytes, float scale, String caption, PhotoDialog dialog) {
        dialog.setImageBytes(imageBytes);
        dialog.setCaption(caption);
        dialog.setScale(scale);
        dialog.setSource(source);
        // Kept across a configuration change, as the image is too large for the saved state.
        dialog.setRetainInstance(true);
        return dialog;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public void setSource(LifecycleCallbacks source) {
        this.source = source;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // The old dialog's dismissal would otherwise close the retained fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = getActivity().getLayoutInflater();

        final View questionsView = li.inflate(R.layout.photo_view, null);
        ImageView imageView =  questionsView.findViewById(R.id.image_view);
        View captionView = questionsView.findViewById(R.id.status_message_view);
        // configureCaption runs before decoding. When decoding fails, the caption view is hidden
        // anyway.
        configureCaption(captionView);
        // A null bitmap switches to a placeholder image and a "no preview" title. Otherwise the
        // caption becomes the title, and it may be null.
        // After the process was restarted the image is gone, and the placeholder shows.
        Bitmap image = imageBytes == null ? null : ImageUtils.decodeLarge(imageBytes, scale);
        String title = caption;
        if (image == null) {
            imageView.setImageResource(R.drawable.no_preview);
            captionView.setVisibility(View.GONE);
            title = getString(R.string.no_preview_available);
        } else {
            imageView.setImageBitmap(image);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(questionsView)
                .setPositiveButton(R.string.okay, (dialog, whichButton) -> dialog.dismiss()).create();
    }
}
