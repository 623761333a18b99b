/*
 * Fakes the installed app version and checks which update type each remote version string yields.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.update.AppUpdateChecker.UpdateType;

/** J82: the in-app update check compares the remote live version with the installed one. */
@RunWith(RobolectricTestRunner.class)
public class InAppUpdateHelperTest {

    @Test
    public void liveVersionDecidesTheUpdateType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's shadow package manager sets the installed versionName to 2.3.4, which the
        // helper reads from the activity's package info.
        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.3.4";
        InAppUpdateHelper helper = new InAppUpdateHelper(activity);

        // Against 2.3.4, a newer major (3.0.0) or a minor two ahead (2.5.0) is immediate, and a
        // newer patch (2.3.5) or a minor one ahead (2.4.0) is flexible. Older versions and the
        // two-part string "2.4" give no update.
        assertEquals(UpdateType.IMMEDIATE_UPDATE, helper.checkUpdateType("3.0.0"));
        assertEquals(UpdateType.IMMEDIATE_UPDATE, helper.checkUpdateType("2.5.0"));
        assertEquals(UpdateType.FLEXIBLE_UPDATE, helper.checkUpdateType("2.3.5"));
        assertEquals(UpdateType.FLEXIBLE_UPDATE, helper.checkUpdateType("2.4.0"));
        assertEquals(UpdateType.NO_UPDATE, helper.checkUpdateType("2.2.9"));
        assertEquals(UpdateType.NO_UPDATE, helper.checkUpdateType("1.9.9"));
        assertEquals(UpdateType.NO_UPDATE, helper.checkUpdateType("2.4"));
    }
}
