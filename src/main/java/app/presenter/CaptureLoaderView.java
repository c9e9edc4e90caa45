package app.presenter;

import java.util.List;

/**
 * View contract that receives the full list through showItems and changed lists through
 * updateItems.
 */
public interface CaptureLoaderView extends FieldContract {
    public void showItems(List data);

    public void updateItems(List data);

}
