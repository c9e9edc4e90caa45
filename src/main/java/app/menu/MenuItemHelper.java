/*
 * Applies optional menu item settings in one place: items implementing ExtendedMenuItem receive
 * the call on their own methods, other items use the platform MenuItem methods on API 26 and
 * above, and on older platforms the call has no effect. PlatformMenuItem keeps the API 26 calls
 * apart so they are only reached after the version check.
 */
package app.menu;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.MenuItem;

import menuitem.ExtendedMenuItem;

public abstract class MenuItemHelper {

    /**
     * For an ExtendedMenuItem, returns whatever its setItemActionProvider returns; any other item
     * comes back unchanged and the provider is ignored.
     */
    public static MenuItem wrap(MenuItem nativeMenuItem, ItemActionProvider wrapper) {
        if (nativeMenuItem instanceof ExtendedMenuItem) {
            return ((ExtendedMenuItem) nativeMenuItem).setItemActionProvider(wrapper);
        }
        return nativeMenuItem;
    }

    /**
     * Below API 26 a plain MenuItem gets no shortcut and no error; every setter here follows the
     * same three-way choice.
     */
    public static void setAlphabeticShortcut2(MenuItem item, char alphaShortcut, int alphaModifiers) {
        if (item instanceof ExtendedMenuItem) {
            ((ExtendedMenuItem) item).setAlphabeticShortcut(alphaShortcut, alphaModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            PlatformMenuItem.setAlphabeticShortcut3(item, alphaShortcut, alphaModifiers);
        }
    }

    /**
     * Content description follows the same rule, so on older platforms a plain item keeps whatever
     * it had before.
     */
    public static void setContentDescription2(MenuItem item, CharSequence contentDescription) {
        if (item instanceof ExtendedMenuItem) {
            ((ExtendedMenuItem) item).setContentDescription(contentDescription);
        } else if (Build.VERSION.SDK_INT >= 26) {
            PlatformMenuItem.setContentDescription3(item, contentDescription);
        }
    }

    public static void setIconTintList2(MenuItem item, ColorStateList tintList) {
        if (item instanceof ExtendedMenuItem) {
            ((ExtendedMenuItem) item).setIconTintList(tintList);
        } else if (Build.VERSION.SDK_INT >= 26) {
            PlatformMenuItem.setIconTintList3(item, tintList);
        }
    }

    public static void setIconTintMode2(MenuItem item, PorterDuff.Mode tintMode) {
        if (item instanceof ExtendedMenuItem) {
            ((ExtendedMenuItem) item).setIconTintMode(tintMode);
        } else if (Build.VERSION.SDK_INT >= 26) {
            PlatformMenuItem.setIconTintMode3(item, tintMode);
        }
    }

    public static void setNumericShortcut2(MenuItem item, char numericShortcut, int numericModifiers) {
        if (item instanceof ExtendedMenuItem) {
            ((ExtendedMenuItem) item).setNumericShortcut(numericShortcut, numericModifiers);
        } else if (Build.VERSION.SDK_INT >= 26) {
            PlatformMenuItem.setNumericShortcut3(item, numericShortcut, numericModifiers);
        }
    }

    /**
     * Tooltip text reaches a plain item only on API 26 and above; on older versions it is silently
     * not set.
     */
    public static void setTooltipText2(MenuItem item, CharSequence tooltipText) {
        if (item instanceof ExtendedMenuItem) {
            ((ExtendedMenuItem) item).setTooltipText(tooltipText);
        } else if (Build.VERSION.SDK_INT >= 26) {
            PlatformMenuItem.setTooltipText3(item, tooltipText);
        }
    }

    /**
     * Each method forwards to the MenuItem method added in API 26 and returns its result, which
     * the callers above discard.
     */
    abstract static class PlatformMenuItem {

        static MenuItem setAlphabeticShortcut3(MenuItem item, char alphaChar, int alphaModifiers) {
            return item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }

        static MenuItem setContentDescription3(MenuItem item, CharSequence contentDescription) {
            return item.setContentDescription(contentDescription);
        }

        static MenuItem setIconTintList3(MenuItem item, ColorStateList iconTintList) {
            return item.setIconTintList(iconTintList);
        }

        static MenuItem setIconTintMode3(MenuItem item, PorterDuff.Mode tintMode) {
            return item.setIconTintMode(tintMode);
        }

        static MenuItem setNumericShortcut3(MenuItem item, char numericChar, int numericModifiers) {
            return item.setNumericShortcut(numericChar, numericModifiers);
        }

        static MenuItem setTooltipText3(MenuItem item, CharSequence tooltipText) {
            return item.setTooltipText(tooltipText);
        }
    }
}
