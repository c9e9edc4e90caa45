package app.presenter;

import java.util.List;

/**
 * List presenter contract: onSubmit uploads (or downloads) the selected items and onDelete
 * deletes them.
 */
public interface CaptureLoaderView extends FieldContract {
    public void onSubmit(List data);

    public void onDelete(List data);

}
