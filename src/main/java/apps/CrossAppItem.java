package apps;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import ro.carzz.R;
import ro.cylavel.common.AppUtils;

/**
 * One of the sister apps listed in the cross-apps screen: opened when installed, else its store
 * page.
 */
public class CrossAppItem {

    private final String title;
    private final String packageName;
    private final String subtitle;
    @DrawableRes
    private final int icon;

    public CrossAppItem(String title, String packageName, String subtitle, @DrawableRes int icon) {
        this.title = title;
        this.packageName = packageName;
        this.subtitle = subtitle;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, icon);
    }

    public boolean isInstalled(Context context) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    public String getStatus(Context context) {
        return context.getString(isInstalled(context) ? R.string.cross_app_open : R.string.cross_app_install);
    }

    public void open(Context context) {
        AppUtils.launchAppByPackage(context, packageName);
    }

    public void openStore(Context context) {
        AppUtils.openPlayStore(context, packageName);
    }
}
