package app.environment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;

// J06: the chosen environment is stored in the app's preferences and read back on the next call.
@RunWith(RobolectricTestRunner.class)
public class EnvironmentManagerTest {
    @Test
    public void storedEnvironmentIsReadBackFromANewManager() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        assertEquals(EnvironmentManager.Environment.PRODUCTION, new EnvironmentManager(prefs).getEnvironment());

        new EnvironmentManager(prefs).setEnvironment(EnvironmentManager.Environment.BETA);

        assertEquals(EnvironmentManager.Environment.BETA, new EnvironmentManager(prefs).getEnvironment());
    }
}
