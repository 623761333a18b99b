/*
 * Tests the password-reset screen against the local backend. askReset builds the screen, types an
 * e-mail, taps reset and returns once any toast has appeared; each test then checks the toast text
 * and whether the screen finished. The shared toast record is cleared before each call, so the
 * wait ends only on a toast from this request.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ro.carzz.R;
import ro.cylavel.password.ui.activities.ResetPasswordActivity;

// J12 (reset password) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class StartAccountTest extends LocalServerTest {
    /**
     * Returns the activity still open, so the caller can check both the toast and whether the
     * screen closed.
     */
    private static ResetPasswordActivity askReset(String email) throws InterruptedException {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_input)).setText(email);
        activity.findViewById(R.id.reset_button).performClick();
        // The wait ends on any toast at all, so the caller must clear the toast record first.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    // J12: a known e-mail gets the server's message and the screen closes.
    @Test
    public void resetPasswordSendsTheEmail() throws InterruptedException {
        // Without this reset, a toast left by an earlier test would end askReset's wait before the
        // server answers, and the text check would read that stale message.
        ShadowToast.reset();
        ResetPasswordActivity activity = askReset("ana@example.com");
        assertEquals("Ti-am trimis un e-mail pentru resetarea parolei", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    // An unknown e-mail: the server's error is shown and the form stays.
    @Test
    public void resetPasswordForUnknownEmailStays() throws InterruptedException {
        ShadowToast.reset();
        ResetPasswordActivity activity = askReset("nobody@example.com");
        assertEquals("Nu exista niciun cont cu acest e-mail", ShadowToast.getTextOfLatestToast());
        // The toast alone does not show failure; the screen staying open is what separates an
        // unknown e-mail from a sent one.
        assertFalse(activity.isFinishing());
    }
}
