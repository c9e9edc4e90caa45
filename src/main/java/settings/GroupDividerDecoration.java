/*
 * Paints a rounded card behind each run of consecutive visible rows whose adapter positions are
 * not in groupStarts, with a divider under every row of a run except the last. onDraw scans the
 * children once and hands each finished run to drawGroup. drawGroup reuses one RectF and the
 * paints built in the constructor. groupStarts is read on every draw but never changed here.
 */
package settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

/**
 * Draws rounded card backgrounds around runs of consecutive items that are
 * not group starts, with thin dividers between them.
 */
public class GroupDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint backgroundPaint;
    private final Paint dividerPaint;
    private final Set<Integer> groupStarts;
    private final float cornerRadius;
    private final float dividerInset;
    private final RectF cardRect = new RectF();

    public GroupDividerDecoration(Context context, Set<Integer> groupStarts) {
        this.groupStarts = groupStarts;
        // Sizes are in dp scaled by density: at density 2 the corner radius is 12 px, the divider
        // inset 32 px and the stroke 2 px.
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 6f * density;
        dividerInset = 16f * density;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(androidx.core.content.ContextCompat.getColor(context, 2131099781));

        dividerPaint = new Paint();
        dividerPaint.setColor(androidx.core.content.ContextCompat.getColor(context, 2131099775));
        dividerPaint.setStrokeWidth(density);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int groupStart = -1;

        // Runs to childCount inclusive, so the extra pass counts as outside any group and closes a
        // run that reaches the last child. Example: with groupStarts {0, 3} and children at
        // positions 0 to 4, runs 1..2 and 4..4 are drawn.
        for (int i = 0; i <= childCount; i++) {
            boolean belongsToGroup = false;
            if (i < childCount) {
                View child = parent.getChildAt(i);
                int pos = parent.getChildAdapterPosition(child);
                // A child with no adapter position (-1) ends any open run.
                belongsToGroup = pos != -1 && !groupStarts.contains(pos);
            }

            if (belongsToGroup && groupStart < 0) {
                groupStart = i;
            } else if (!belongsToGroup && groupStart >= 0) {
                drawGroup(c, parent, state, groupStart, i - 1);
                groupStart = -1;
            }
        }
    }

    private void drawGroup(Canvas c, RecyclerView parent, RecyclerView.State state, int groupStart, int groupEnd) {
        View firstChild = parent.getChildAt(groupStart);

        View lastChild = parent.getChildAt(groupEnd);

        float groupTop = firstChild.getY();
        float groupBottom = lastChild.getY() + lastChild.getHeight();

        // Extend past the visible edge when the neighbouring item continues the group
        int firstPos = parent.getChildAdapterPosition(firstChild);
        // Moving the top up by two radii pushes the rounded corners past the visible top, so a
        // card cut off by scrolling joins the part above.
        if (firstPos > 0 && !groupStarts.contains(firstPos - 1)) {
            groupTop -= cornerRadius * 2;
        }

        int lastPos = parent.getChildAdapterPosition(lastChild);
        // The same applies at the bottom, with lastPos compared against state.getItemCount() - 1.
        if (lastPos < state.getItemCount() - 1 && !groupStarts.contains(lastPos + 1)) {
            groupBottom += cornerRadius * 2;
        }

        cardRect.set(parent.getPaddingLeft(), groupTop,
                parent.getWidth() - parent.getPaddingRight(), groupBottom);
        c.drawRoundRect(cardRect, cornerRadius, cornerRadius, backgroundPaint);

        // Stops before groupEnd, so the last row of a run gets no divider. Each line spans the
        // card, inset by dividerInset on both sides.
        for (int i = groupStart; i < groupEnd; i++) {
            View child = parent.getChildAt(i);
            float dividerY = child.getY() + child.getHeight();
            c.drawLine(cardRect.left + dividerInset, dividerY,
                    cardRect.right - dividerInset, dividerY, dividerPaint);
        }
    }
}
