package app.breadcrumbs;

import diagnostics.BaseFragment;

/**
 * Fallback that cannot register breadcrumb handlers and only logs that fact.
 */
public class BreadcrumbsHandlerRegistrar implements BreadcrumbHandler {

    @Override
    public void handle(BreadcrumbEvent event) {
        // Every event gets the same log line; the event itself is never read.
        BaseFragment.getInstance().log("Could not register handler for breadcrumbs events.");
    }
}
