/*
 * Robolectric tests of the account screens against the local backend that LocalServerTest runs.
 * Most tests first log in with a token through the login helper, then build a fresh activity so
 * the screen starts with the saved user. They act on its views and use waitFor to wait for the
 * asynchronous result, usually a toast or the activity finishing. Toasts are reset before each
 * test because many waits key on the latest toast.
 */
package ro.cylavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.callback.Callback;
import ro.carzz.R;
import ro.cylavel.authentication.ui.activities.AuthenticationActivity;
import ro.cylavel.password.ui.activities.ChangePasswordActivity;
import ro.cylavel.profile.ui.activities.EditUserActivity;
import ro.cylavel.profile.ui.activities.UserSettingsActivity;
import ro.cylavel.settings.ui.activities.NotificationsSettingsActivity;
import ro.cylavel.user.UserUtils;

// J10-J14 (account screens) against the local backend.
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends LocalServerTest {
    @Before
    public void resetToasts() {
        // Without this reset, a toast left from an earlier test would end a waitFor at once, and
        // the asserts would run before the real result arrived.
        ShadowToast.reset();
    }

    // J10: e-mail login saves the user and closes the screen with RESULT_OK.
    @Test
    public void emailLoginSavesUser() throws InterruptedException {
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.email2)).setText("ana@example.com");
        ((EditText) a.findViewById(R.id.password2)).setText("parola123");
        a.findViewById(R.id.auth).performClick();
        // The click starts a network call, and the asserts below depend on this wait, which ends
        // when the screen closes.
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("ana@example.com", UserUtils.getUserEmail());
        // The expected user id is the one the local backend returns for this account.
        assertEquals("1", UserUtils.getUserId());
        assertTrue(UserUtils.isLoggedIn());
    }

    // J10: a wrong password shows the server's message and saves nothing.
    @Test
    public void wrongPasswordShowsMessage() throws InterruptedException {
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.email2)).setText("ana@example.com");
        ((EditText) a.findViewById(R.id.password2)).setText("gresit");
        a.findViewById(R.id.auth).performClick();
        // A failed login is detected by its toast because the activity stays open; the asserts
        // then check that nothing was saved.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(a.isFinishing());
        assertFalse(UserUtils.isLoggedIn());
    }

    // J11: the Facebook stand-in never succeeds (error toast); token auto-login saves the user.
    @Test
    public void facebookFailsAndTokenLogsIn() throws InterruptedException {
        AuthenticationActivity a = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        a.findViewById(R.id.facebook_login).performClick();
        // Read without waiting, so the toast must already be shown when the click returns.
        assertEquals("Facebook login is not available", ShadowToast.getTextOfLatestToast());

        // Compared as a Boolean object, so a null result fails the assert instead of throwing on
        // unboxing.
        assertEquals(Boolean.TRUE, login(a, "ut-dealer-0002"));
        assertEquals("dealer@example.com", UserUtils.getUserEmail());
    }

    /**
     * Turns the callback into a return value. The AtomicReference stays null while the call is
     * pending, success stores the server's answer and failure stores false, so waitFor ends on
     * either outcome.
     */
    static Boolean login(Activity a, String token) throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        UserUtils.loginWithToken(a, token, new Callback<Boolean>() {
            @Override public void success(Boolean ok) { done.set(ok); }
            @Override public void failure(Exception e) { done.set(false); }
        });
        waitFor(() -> done.get() != null);
        return done.get();
    }

    // J14: switching to a company account is saved; deleting the account logs out and closes.
    @Test
    public void settingsChangeTypeThenDeleteAccount() throws InterruptedException {
        UserSettingsActivity a = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        login(a, "ut-mihai-0003");
        // Rebuilt after login so the screen loads the logged-in user's data when it is created.
        a = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        TextView type = a.findViewById(R.id.userType);
        // The type label is filled asynchronously, so the tap waits until the loaded type shows.
        waitFor(() -> type.getText().toString().equals("Person"));
        type.performClick();
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet);
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(2).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Account type changed", ShadowToast.getTextOfLatestToast());
        assertEquals("Company", type.getText().toString());
        // "2" is the type the saved current user holds after the switch.
        assertEquals("2", App.currentUser.getType());

        a.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertFalse(UserUtils.isLoggedIn());
        // After deletion the same token no longer logs in, so the helper returns false.
        assertFalse(login(a, "ut-mihai-0003"));
    }

    /**
     * The switches sit three levels down: the wrapper, the fragment's root, then its first child.
     * They are added only after the settings load, so the helper waits until that inner group has
     * children and returns the first one.
     */
    private static CompoundButton firstSwitch(Activity a) throws InterruptedException {
        ViewGroup wrapper = a.findViewById(R.id.notifications_settings_fragment_wrapper);
        waitFor(() -> ((ViewGroup) ((ViewGroup) wrapper.getChildAt(0)).getChildAt(0)).getChildCount() > 0);
        return (CompoundButton) ((ViewGroup) ((ViewGroup) wrapper.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    // J14: notification settings load as switches; a flipped switch is saved and comes back so.
    @Test
    public void notificationSettingsLoadAndSave() throws InterruptedException {
        NotificationsSettingsActivity a = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        login(a, "ut-ana-0001");
        a = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        CompoundButton first = firstSwitch(a);
        boolean was = first.isChecked();
        // performClick toggles the switch; the done item then sends the change, and the toast
        // marks the server's reply.
        first.performClick();
        shadowOf(a).clickMenuItem(R.id.action_done);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A new activity reloads the settings, so the inverted state shows the change was stored
        // and not only displayed.
        assertEquals(!was, firstSwitch(Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get()).isChecked());
    }

    // J13: the profile form loads the user; a changed name is saved and the screen closes.
    @Test
    public void editProfileSavesName() throws InterruptedException {
        EditUserActivity a = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        login(a, "ut-ana-0001");
        a = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        EditText name = a.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);
        // The form is filled from the loaded profile, and this is checked before the name is
        // edited.
        assertEquals("Ana Pop", name.getText().toString());
        name.setText("Ana Popescu");
        shadowOf(a).clickMenuItem(R.id.action_done);
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("Account updated", ShadowToast.getTextOfLatestToast());
    }

    // J13: a profile photo is deleted from the avatar menu (delete, then yes); the form ends on the placeholder.
    @Test
    public void deleteProfilePhotoShowsPlaceholder() throws InterruptedException {
        EditUserActivity a = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        login(a, "ut-ana-0001");
        // Uploads an 8 by 8 bitmap through the API client first, so the user has a photo to
        // delete.
        call(cb -> App.apiClient.uploadProfileImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new HashMap<>(), cb));
        a = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        EditText name = a.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);
        ImageView avatar = a.findViewById(R.id.changeImage);
        avatar.performClick();
        // The row is found by its "Delete photo" text rather than by position, and the
        // confirmation that follows is accepted with its positive button.
        HomeSearchJobsTest.clickable(find(ShadowDialog.getLatestDialog().findViewById(R.id.design_bottom_sheet), "Delete photo")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Poza de profil a fost stearsa", ShadowToast.getTextOfLatestToast());
        // sameAs compares dimensions, configuration and pixels, so the avatar must show exactly
        // the placeholder drawable's bitmap, not just any image.
        Bitmap placeholder = ((BitmapDrawable) a.getResources().getDrawable(R.drawable.account, null)).getBitmap();
        assertTrue(placeholder.sameAs(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
    }

    // J13: a new phone gets a code by SMS; the right code marks it verified.
    @Test
    public void phoneValidationSendsAndVerifiesCode() throws InterruptedException {
        EditUserActivity a = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        login(a, "ut-ana-0001");
        a = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.phone_input);
        View code = a.findViewById(R.id.code_wrapper);
        phone.setText("0740000099");
        a.findViewById(R.id.send_code_button).performClick();
        waitFor(() -> code.getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.code_input)).setText(server.getValidationCode("0740000099"));
        a.findViewById(R.id.verify_phone_button).performClick();
        View verified = a.findViewById(R.id.verified_phone_wrapper);
        // Verification is asynchronous, and the verified wrapper becoming visible is the success
        // signal.
        waitFor(() -> verified.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, verified.getVisibility());
    }

    // J12: change password with the right old password is saved.
    @Test
    public void changePasswordSaves() throws InterruptedException {
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        login(a, "ut-dealer-0002");
        a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.old_password_input)).setText("parola123");
        ((EditText) a.findViewById(R.id.new_password_input)).setText("parola456");
        ((EditText) a.findViewById(R.id.repeat_password_input)).setText("parola456");
        shadowOf(a).clickMenuItem(R.id.action_done);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Compared with the string resource, so the check uses the app's own text.
        assertEquals(a.getString(R.string.successPasswordChanged), ShadowToast.getTextOfLatestToast());
    }
}
