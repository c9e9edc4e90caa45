/*
 * Holds the expanded flag and an expanded-component id for a view that implements
 * ExpandableWidget, and moves both through a Bundle with saveState and restoreState. When a
 * restored state is expanded, the view's CoordinatorLayout parent, if there is one, is told its
 * dependent views changed so they lay out again.
 */
package app.behavior;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableStateHelper
{
    private final View view;
    private boolean expanded = false;
    private int expandedComponentId = 0;

    public ExpandableStateHelper(ExpandableWidget expandable)
    {
        // Passing an ExpandableWidget that is not a View throws ClassCastException here.
        this.view = (View) expandable;
    }

    private void notifyCoordinator()
    {
        // A detached view has a null parent, which fails the instanceof check, so nothing is sent.
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentId()
    {
        return expandedComponentId;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void restoreState(Bundle bundle)
    {
        // Missing keys fall back to collapsed and id 0, the values a new helper starts with; the
        // keys must match those written in saveState.
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            notifyCoordinator();
        }
    }

    public Bundle saveState()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentId);
        return bundle;
    }

    public void setExpandedComponentId(int componentId)
    {
        expandedComponentId = componentId;
    }

}
