package app.linepoints;

import com.norvatra.dragon.network.Collection;

import java.util.List;

/**
 * The collection being edited together with the other collections of its job, taken when the line
 * tools are opened from a form.
 */
public class LinePointsSnapshot {

    /**
     * Kept as the caller passed it, not copied, so later changes to that list show through.
     */
    private final Collection collection;
    /**
     * Raw List; the element type is not fixed here.
     */
    private final List jobCollections;

    public LinePointsSnapshot(Collection collection, List jobCollections) {
        this.collection = collection;
        this.jobCollections = jobCollections;
    }
}
