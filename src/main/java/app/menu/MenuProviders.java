/*
 * Fans each menu callback out to every registered provider in registration order, and rebuilds the
 * menu through the supplied runnable whenever the set of providers changes.
 */
package app.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MenuProviders {

    /**
     * Copy-on-write, so each loop walks a snapshot and a provider added or removed during a
     * callback does not affect that loop.
     */
    private final CopyOnWriteArrayList providers = new CopyOnWriteArrayList();
    private final Map cleanupMap = new HashMap();
    private final Runnable invalidateMenu;

    public MenuProviders(Runnable runnable) {
        this.invalidateMenu = runnable;
    }

    /**
     * Duplicates are allowed; the same provider added twice receives each callback twice.
     */
    public void addMenuProvider(MenuItemProvider provider) {
        providers.add(provider);
        invalidateMenu.run();
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            ((MenuItemProvider) it.next()).onCreateMenu(menu, menuInflater);
        }
    }

    public void onPrepareMenu(Menu menu) {
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            ((MenuItemProvider) it.next()).onPrepareMenu(menu);
        }
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            // The first provider to return true consumes the selection; later providers are not
            // asked.
            if (((MenuItemProvider) it.next()).onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }

    public void onMenuClosed(Menu menu) {
        Iterator it = providers.iterator();
        while (it.hasNext()) {
            ((MenuItemProvider) it.next()).onMenuClosed(menu);
        }
    }

    public void removeMenuProvider(MenuItemProvider provider) {
        // Only the first matching entry is removed if the same provider was added twice.
        providers.remove(provider);
        android.support.v4.media.session.b_2.a(cleanupMap.remove(provider));
        invalidateMenu.run();
    }
}
