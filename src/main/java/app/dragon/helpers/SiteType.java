/*
 * Pairs each site type's short code with a theme resource id that callers read through getters.
 */
package app.dragon.helpers;

public enum SiteType {
    SITE_TYPE_ONE("1", 2131099779),
    SITE_TYPE_TWO("2", 2131099773);

    private final String code;
    private final int themeResId;

    SiteType(String code, int themeResId) {

        this.code = code;
        this.themeResId = themeResId;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public String getCode() {
        return code;
    }
}
