/*
 * Holds the mutable style name that ThemeHelper.applyTheme looks up.
 */
package theme;

/**
 * The name of the style resource that pages take as their theme.
 */
public final class ThemeConfig {

    public static String themeName = "AppTheme";

    private ThemeConfig() {
    }
}
