package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Uses the content size/location of the showing dialog to calculate whether a touch location is
 * inside the dialog. Touches outside of it are passed on to the dialog as outside touches.
 */
public class OutsideTouchListener implements View.OnTouchListener {

  private final Dialog dialog;
  private final int contentLeft;
  private final int contentTop;
  private final int touchSlop;

  /**
   * Only the left and top insets are kept; they offset the content inside the decor view.
   */
  public OutsideTouchListener(final Dialog dialog, final Rect dialogInsets) {
    this.dialog = dialog;
    this.contentLeft = dialogInsets.left;
    this.contentTop = dialogInsets.top;
    // Window touch slop, used below to push a copied event clear of the window edge.
    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override
  public boolean onTouch(final View windowDecorView, final MotionEvent event) {
    final View storedContent = windowDecorView.findViewById(android.R.id.content);

    // Content rect in decor view coordinates. Example: inset left 16, content left 0 and width 300
    // give left 16 and right 316.
    final int left = contentLeft + storedContent.getLeft();
    final int right = left + storedContent.getWidth();
    final int top = contentTop + storedContent.getTop();
    final int bottom = top + storedContent.getHeight();

    final RectF rect = new RectF(left, top, right, bottom);

    final boolean insideContentRect = rect.contains(event.getX(), event.getY());
    if (insideContentRect) {
      // event is in dialog rect, so don't consume this event
      return false;
    }

    // Copy the event so it can be passed on to the dialog
    final MotionEvent down = MotionEvent.obtain(event);
    // Only an ACTION_UP copy is relabelled as ACTION_OUTSIDE; other actions keep their own.
    final boolean isSingleTap = event.getAction() == MotionEvent.ACTION_UP;
    if (isSingleTap) {
      down.setAction(MotionEvent.ACTION_OUTSIDE);
    }

    // Below API 28 every copy becomes a down event one pixel past the slop above and left of the
    // origin. Example: slop 8 gives (-9, -9). This overrides the ACTION_OUTSIDE set above.
    if (Build.VERSION.SDK_INT < 28) {
      down.setAction(MotionEvent.ACTION_DOWN);
      down.setLocation((-touchSlop) - 1, (-touchSlop) - 1);
    }

    // the dialog receives the copy of the event
    windowDecorView.performClick();
    // The dialog decides whether the copied event counts as consumed.
    return dialog.onTouchEvent(down);
  }
}
