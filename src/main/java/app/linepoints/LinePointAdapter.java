/*
 * Binds a list of line points into RecyclerView rows, each showing a 1-based index, a short
 * coordinate line, and either the point's note or an altitude-and-accuracy summary above a
 * collapsible details panel. Expansion state lives in a set of adapter positions that binding and
 * click handling share. bindPoint restores each row from that set without animation. A click
 * toggles the set, animates the panel height and reports the height change to an optional
 * listener. Each holder keeps its running height animator so rebinding and recycling can cancel it
 * first.
 */
package app.linepoints;

import app.dragon.helpers.UnitFormatter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvatra.dragon.R;
import com.norvatra.dragon.form.gson.data.GSONGeographicLocation;
import com.norvatra.dragon.network.fieldData.GSONLinePoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LinePointAdapter extends RecyclerView.Adapter<LinePointAdapter.PointViewHolder> {
    private final boolean showNotes;
    private final List<GSONLinePoint> points;
    /**
     * Holds the adapter positions whose details panel is expanded; bindPoint reads it and the
     * click handler adds or removes entries.
     */
    private final Set<Integer> selectedPositions = new HashSet<>();
    private OnPointSelectedListener listener;

    public interface OnPointSelectedListener {
        /**
         * height is the signed change in panel height returned by animateDetails: positive when
         * expanding, negative when collapsing.
         */
        void onPointSelected(int position, boolean selected, int height);
    }

    public LinePointAdapter(List<GSONLinePoint> points, boolean showNotes) {
        // A null list becomes an empty one, so getItemCount returns 0; a non-null list is stored
        // as given, not copied.
        this.points = points == null ? new ArrayList<>() : points;
        this.showNotes = showNotes;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_line_point, parent, false);
        return new PointViewHolder(view);
    }

    private static int measureHeight(final View view) {
        // Gets the panel's natural height by measuring it at the parent's current width with
        // unbounded height; the cast and getWidth need the view to have a laid-out parent.
        View parent = (View) view.getParent();
        view.measure(
                View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        return view.getMeasuredHeight();
    }

    // Expands or collapses the details view and returns the change in its height.
    private int animateDetails(final PointViewHolder holder, final boolean expand) {
        final View details = holder.detailsView;
        // Cancels any running panel or arrow animation so two animators never write the panel
        // height at once.
        holder.cancelAnimations();

        // Expanding runs from 0 to the measured full height; collapsing runs from the current
        // on-screen height to 0, e.g. a 240 px panel animates 0 to 240 or 240 to 0.
        final int initialHeight = expand ? 0 : details.getHeight();
        final int targetHeight = expand ? measureHeight(details) : 0;

        // The panel must be visible in both directions: an expanding panel starts GONE, and a
        // collapsing one has to stay on screen while it shrinks.
        details.setVisibility(View.VISIBLE);
        holder.arrowView.animate().rotation(expand ? 180f : 0f).setDuration(250).start();

        ValueAnimator animator = ValueAnimator.ofInt(initialHeight, targetHeight);
        animator.setDuration(250);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(valueAnimator -> {
            details.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
            details.requestLayout();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so a cancelled animation
                // still resets the height to WRAP_CONTENT and sets its end visibility.
                // WRAP_CONTENT lets later content or width changes size the panel again.
                details.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                details.setVisibility(expand ? View.VISIBLE : View.GONE);
                details.requestLayout();
                holder.animator = null;
            }
        });

        holder.animator = animator;
        animator.start();
        // Signed height change, e.g. 240 when expanding to 240 px and -240 when collapsing from
        // it.
        return targetHeight - initialHeight;
    }

    public void setOnPointSelectedListener(OnPointSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {
        bindPoint(holder, position);
    }

    public void bindPoint(PointViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        GSONLinePoint point = points.get(position);
        GSONGeographicLocation loc = point.getLocation();
        boolean expanded = selectedPositions.contains(position);
        holder.indexView.setText(String.valueOf(position + 1));
        // Locale.US keeps a dot as the decimal separator whatever the device locale. This line
        // uses five places, e.g. 47.6062095 shows as 47.60621, while the details below use six.
        holder.coordinatesView.setText(String.format(Locale.US, "%.5f, %.5f", loc.getLatitude(), loc.getLongitude()));

        String accuracy = formatAccuracy(context, loc);
        // The note replaces the summary line only when notes are enabled and the note is
        // non-empty; otherwise the line shows altitude and accuracy.
        boolean hasNote = showNotes && point.getNote() != null && !point.getNote().isEmpty();
        if (hasNote) {
            holder.noteView.setText(point.getNote());
        } else {
            String alt = UnitFormatter.formatFeetOrMeters(context, loc.getAltitude());
            holder.noteView.setText(context.getString(R.string.line_point_summary, alt, accuracy));
        }

        holder.latitudeView.setText(String.format(Locale.US, "%.6f", loc.getLatitude()));
        holder.longitudeView.setText(String.format(Locale.US, "%.6f", loc.getLongitude()));
        holder.altitudeView.setText(UnitFormatter.formatFeetOrMeters(context, loc.getAltitude()));
        holder.accuracyView.setText(accuracy);

        if (hasNote) {
            holder.noteContainer.setVisibility(View.VISIBLE);
            holder.noteTextView.setText(point.getNote());
        } else {
            holder.noteContainer.setVisibility(View.GONE);
        }

        // A recycled holder may still carry another row's animation, height and arrow angle, so
        // its state is reset here from the selection set. Cancelling must come first, because a
        // cancelled animator's end callback would otherwise overwrite the visibility set below.
        holder.cancelAnimations();
        holder.detailsView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.detailsView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.arrowView.setRotation(expanded ? 180f : 0f);

        holder.clickTarget.setOnClickListener(v -> {
            // Reads the position at click time instead of capturing the bound one, since rows can
            // move after binding; NO_POSITION means the row has left the data, so the click is
            // ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            boolean newState = !selectedPositions.contains(adapterPosition);
            if (newState) {
                selectedPositions.add(adapterPosition);
            } else {
                selectedPositions.remove(adapterPosition);
            }
            int delta = animateDetails(holder, newState);
            if (listener != null) {
                listener.onPointSelected(adapterPosition, newState, delta);
            }
        });
    }

    @Override
    public void onViewRecycled(PointViewHolder holder) {
        // Stops any running animation so it doesn't keep resizing a view that is about to show
        // another point.
        holder.cancelAnimations();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    private static String formatAccuracy(Context context, GSONGeographicLocation location) {
        // A missing accuracy shows as "--" in both the summary line and the details.
        if (location.getAccuracy() == null) {
            return "--";
        }
        return UnitFormatter.formatFeetOrMeters(context, location.getAccuracy().floatValue());
    }

    static class PointViewHolder extends RecyclerView.ViewHolder {
        final View clickTarget;
        final TextView indexView;
        final TextView coordinatesView;
        final TextView noteView;
        final ImageView arrowView;
        final View detailsView;
        final TextView latitudeView;
        final TextView longitudeView;
        final TextView altitudeView;
        final TextView accuracyView;
        final View noteContainer;
        final TextView noteTextView;
        /**
         * The running panel height animation, or null when there is none; cancelAnimations and the
         * animator's end callback both clear it.
         */
        ValueAnimator animator;

        PointViewHolder(View itemView) {
            super(itemView);
            clickTarget = itemView.findViewById(R.id.line_point_click_target);
            indexView = itemView.findViewById(R.id.line_point_index);
            coordinatesView = itemView.findViewById(R.id.line_point_coordinates);
            noteView = itemView.findViewById(R.id.line_point_note);
            arrowView = itemView.findViewById(R.id.line_point_arrow);
            detailsView = itemView.findViewById(R.id.line_point_details);
            latitudeView = itemView.findViewById(R.id.line_point_latitude_value);
            longitudeView = itemView.findViewById(R.id.line_point_longitude_value);
            altitudeView = itemView.findViewById(R.id.line_point_altitude_value);
            accuracyView = itemView.findViewById(R.id.line_point_accuracy_value);
            noteContainer = itemView.findViewById(R.id.line_point_note_container);
            noteTextView = itemView.findViewById(R.id.line_point_note_full);
        }

        void cancelAnimations() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            arrowView.animate().cancel();
        }
    }
}
