/*
 * Sends the user from the current activity to the promotion paywall, picking by site id among the
 * in-app step-two screen, a sibling app that serves that site, or the session URL in a browser.
 * All launched intents share one bundle built from the session, the ad details and the action.
 * Past the null checks, the current activity is finished on every path.
 */
package app.promotion;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.AddAdSuccessActivity;
import ro.cylavel.promotion.ui.activities.PromoStepTwoActivity;

import commerce.UserSession;
import ro.cylavel.common.AppUtils;

public class PaywallLauncher {

    public static void launch(UserSession userSession, Activity activity, String adDetails, String action) {
        if (userSession == null || activity == null) return;

        // Both stay empty when the site id matches no case or names this same app. For example,
        // site id 3 inside ro.carzz keeps packageName empty, which routes to the in-app screen
        // below.
        String appTitle = "";
        String packageName = "";

        // Resolve the sibling app that should handle the paywall; empty when it is this app
        switch (userSession.getSiteId()) {
            case 1:
                if (!App.getAppContext().getPackageName().equals("ro.cylavel")) {
                    packageName = "ro.cylavel";
                    appTitle = App.getAppContext().getString(R.string.ljm_app_name);
                }
                break;
            case 2:
                if (!App.getAppContext().getPackageName().equals("ro.homezz")) {
                    packageName = "ro.homezz";
                    appTitle = App.getAppContext().getString(R.string.homezz_app_name);
                }
                break;
            case 3:
                if (!App.getAppContext().getPackageName().equals("ro.carzz")) {
                    packageName = "ro.carzz";
                    appTitle = App.getAppContext().getString(R.string.carzz_app_name);
                }
                break;
            case 4:
                if (!App.getAppContext().getPackageName().equals("ro.jobzz")) {
                    packageName = "ro.jobzz";
                    appTitle = App.getAppContext().getString(R.string.jobzz_app_name);
                }
                break;
        }

        Bundle bundle = new Bundle();
        // The whole session map rides along under "paywall", beside the flat fields, for the
        // receiving screen.
        bundle.putSerializable("paywall", userSession.toMap());
        bundle.putBoolean("has_paywall", true);

        bundle.putString("paywall_app_title", appTitle);
        bundle.putString("ad_id", String.valueOf(userSession.getId()));
        bundle.putString("category_id", userSession.getCategoryId());
        bundle.putString("ad_details", adDetails);
        bundle.putString("action", action);

        // With no action, the bundle is built but no screen opens; the activity just closes.
        if (action == null) {
            activity.finish();
            return;
        }

        // Empty package means this app handles the site itself, so the step-two screen opens
        // directly with the action set.
        if (packageName.isEmpty()) {
            Intent intent = new Intent(activity, PromoStepTwoActivity.class);
            intent.setAction(action);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        else if (AppUtils.isPackageInstalled(activity, packageName)) {
            Intent addSuccessIntent = new Intent(activity, AddAdSuccessActivity.class);
            addSuccessIntent.putExtras(bundle);
            activity.startActivity(addSuccessIntent);

            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setComponent(new ComponentName(packageName, PromoStepTwoActivity.class.getName()));
                intent.putExtras(bundle);
                intent.setAction(action);
                activity.startActivity(intent);
            }
        }
        else {
            // When the sibling is not installed, the success screen is shown and the session URL
            // is opened with ACTION_VIEW instead.
            Intent addSuccessIntent = new Intent(activity, AddAdSuccessActivity.class);
            addSuccessIntent.putExtras(bundle);
            activity.startActivity(addSuccessIntent);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(userSession.getUrl()));
            activity.startActivity(intent);
        }

        activity.finish();
    }
}
