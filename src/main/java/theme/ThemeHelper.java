/*
 * Applies a theme chosen by name at run time: applyTheme resolves ThemeConfig.themeName to a style
 * id in the activity's own package. Like any setTheme call, it takes effect only for views
 * inflated after it runs.
 */
package theme;

import android.app.Activity;

import com.coloros.deeptesting.utils.LogUtil;

public final class ThemeHelper {

    public static final ThemeHelper INSTANCE = new ThemeHelper();

    private ThemeHelper() {
    }

    /**
     * Applies the style named by ThemeConfig.themeName; an unknown name leaves the theme as it is.
     */
    public void applyTheme(Activity activity) {
        int themeId = activity.getResources().getIdentifier(ThemeConfig.themeName, "style", activity.getPackageName());
        if (themeId == 0) {
            LogUtil.warn("ThemeHelper", "no theme named " + ThemeConfig.themeName);
            return;
        }
        activity.setTheme(themeId);
    }
}
