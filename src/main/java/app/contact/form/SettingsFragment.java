/*
 * Account settings screen whose rows are wired only for a logged-in user. Each row opens another
 * activity or a dialog. The person/company type lives in the static userType and is shown in
 * userTypeView. On creation it comes from saved state or from an asynchronous fetch of the current
 * user. Choosing a new type updates the screen first, then saveUserType sends it to the server and
 * reverts the label to App.currentUser's type when the change is rejected. Logout and account
 * deletion both end in logout, which clears local user data and finishes the hosting activity.
 */
package app.contact.form;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.ui.KeyboardHidingFragment;
import app.callback.Callback;
import com.google.firebase.messaging.RemoteMessage;
import app.dialogs.MenuDialogFactory;
import courier.model.UserProfile;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.password.ui.activities.ChangePasswordActivity;
import ro.cylavel.profile.ui.activities.EditUserActivity;
import ro.cylavel.settings.ui.activities.NotificationsSettingsActivity;
import ro.cylavel.user.UserUtils;
import widgets.MaterialDialog;

@SuppressWarnings("deprecation")
public abstract class SettingsFragment extends KeyboardHidingFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it and it outlives a single fragment instance. Defaults to
     * "1" (person).
     */
    public static String userType = "1";
    /**
     * Bound only when the user is logged in; otherwise it stays null and updateUserType returns
     * early.
     */
    public TextView userTypeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is built.
        if (container == null)
            return null;

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // When logged out, the layout is still returned, but no row gets a click listener.
        if (UserUtils.isLoggedIn()) {
            userTypeView = view.findViewById(R.id.userType);
            userTypeView.setOnClickListener(this);
            // Recreated fragment: reuse the saved type instead of asking the server again.
            if (savedInstanceState != null) {
                userType = savedInstanceState.getString("userTypeValue");
                updateUserType(userType);
            } else {
                // The label is filled only when the fetch succeeds; on failure it keeps the
                // layout's default text.
                App.fetchCurrentUser(new Callback<UserProfile>() {
                    @Override
                    public void success(UserProfile result) {
                        updateUserType(result.getType());
                    }

                    @Override
                    public void failure(Exception e) {

                    }
                });
            }

            ((TextView) view.findViewById(R.id.myProfile)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.changePassword)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.notifications)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.logout)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.delete)).setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Setari cont");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the static value so onCreateView can restore it without a network call.
        savedInstanceState.putString("userTypeValue", userType);
    }

    @Override
    public void onPushReceived(RemoteMessage message, String keyName) {
    }

    /**
     * Normalises to two values: "2" becomes company and any other string becomes "1"/person. For
     * example, "3" shows the person label and stores "1". When detached or unbound, neither the
     * label nor userType changes.
     */
    public final void updateUserType(String userKind) {
        if (getActivity() == null || userTypeView == null)
            return;

        if (userKind.equals("2")) {
            userType = "2";
            userTypeView.setText(getString(R.string.company));
        } else {
            userType = "1";
            userTypeView.setText(getString(R.string.person));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myProfile:
                startActivity(new Intent(getActivity(), EditUserActivity.class));
                break;
            case R.id.changePassword:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.notifications:
                startActivity(new Intent(getActivity(), NotificationsSettingsActivity.class));
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.delete:
                showDeleteAccountDialog();
                break;
            case R.id.userType:
                // A company account gets no picker from this row, so the switch only goes from
                // person to company here.
                if (userType.equalsIgnoreCase("2"))
                    break;
                showUserTypePicker();
                break;
        }
    }

    /**
     * requireContext throws if the fragment is not attached, unlike showLogoutDialog, which checks
     * and returns.
     */
    public final void showDeleteAccountDialog() {
        new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setMessage("Ești sigur că vrei să ștergi contul tău?")
                .setTitle(R.string.delete_account)
                .setPositiveButton(R.string.yes, this::deleteAccount)
                .setNegativeButton(R.string.give_up, SettingsFragment::ignoreClick)
                .show();
    }

    /**
     * Identifies the account by the stored email. Success runs the same logout path as the logout
     * row; failure shows the exception message.
     */
    private void deleteAccount(final DialogInterface dialogInterface, final int buttonId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", UserUtils.getUserEmail());
        App.apiClient.deleteAccount(params, new Callback<String>() {
            @Override
            public void success(String result) {
                logout();
            }

            @Override
            public void failure(Exception e) {
                // The application context stays valid if the fragment has detached before the reply arrives.
                Toast.makeText(App.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empty handler; the AlertDialog button closes the dialog on its own.
     */
    public static void ignoreClick(final DialogInterface dialogInterface, final int buttonId) {
        /* Do nothing */
    }

    public final void showLogoutDialog() {
        // No context means the fragment is detached, so no dialog is shown.
        if (getContext() == null)
            return;

        new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)
                .setMessage(getResources().getString(R.string.logout))
                .setPositiveButton("Da", this::confirmLogout)
                .setNegativeButton("Nu", SettingsFragment::dismissDialog)
                .show();
    }

    private void confirmLogout(DialogInterface dialogInterface, int buttonId) {
        // Closes the dialog before logout finishes the activity.
        dialogInterface.dismiss();
        logout();
    }

    public static void dismissDialog(DialogInterface dialogInterface, int buttonId) {
        dialogInterface.dismiss();
    }

    public final void showUserTypePicker() {
        if (getActivity() == null)
            return;

        // The menu factory passes the chosen menu item id as the second argument of
        // onUserTypeChosen.
        new MaterialDialog.BottomSheetBuilder(getActivity())
                .setTitle(getResources().getString(R.string.profile))
                .setMenu(R.menu.menu_person_type,
                        MenuDialogFactory.INSTANCE.createMenuDialog(R.menu.menu_person_type, this::onUserTypeChosen))
                .setCancelable(true)
                .show();
    }

    /**
     * prevUserType is captured before updateUserType overwrites the shared field, so a save
     * happens only on a real change. Example: prev "1", pick company → userType becomes "2",
     * shouldSavePref is true, and "2" is sent. Picking person while already "1" sends nothing. An
     * unknown item id changes nothing.
     */
    private void onUserTypeChosen(final DialogInterface dialogInterface, int itemId) {
        boolean shouldSavePref = false;
        String prevUserType = userType;
        switch (itemId) {
            case R.id.action_pick_person:
                updateUserType("1");
                if (!prevUserType.equals("1")) {
                    shouldSavePref = true;
                }
                break;
            case R.id.action_pick_company:
                updateUserType("2");
                if (!prevUserType.equals("2")) {
                    shouldSavePref = true;
                }
                break;
        }

        if (shouldSavePref) {
            saveUserType();
        }
    }

    /**
     * Sends whatever userType holds now. App.currentUser is updated only on a "done" status, so it
     * stays the last value the server accepted and serves as the rollback source.
     */
    public final void saveUserType() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", userType);
        App.apiClient.changeSettings(params, "changeType", new Callback<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.optString("status");
                    String errorMessage = json.optString("message_error");
                    // Any status other than "done" counts as rejection.
                    if (status.contentEquals("done")) {
                        App.currentUser.setType(userType);
                        Toast.makeText(App.getAppContext(), R.string.successUserType, Toast.LENGTH_LONG).show();
                    } else {
                        // Rejected: restore the label and userType to the accepted type. The
                        // server's message is shown only if it sent one.
                        updateUserType(App.currentUser.getType());
                        if (!errorMessage.isEmpty()) {
                            Toast.makeText(App.getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // Unparseable reply: only a generic error is shown, and the label keeps the
                    // new, unconfirmed type.
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception e) {
                // Request failed: roll back as on rejection and show a generic error.
                updateUserType(App.currentUser.getType());
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * User data is cleared even when detached. Only an attached fragment sets RESULT_OK with a
     * "logout"=true extra on its activity and finishes it.
     */
    public final void logout() {
        UserUtils.clearUserData();
        if (getActivity() != null) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("logout", true);
            resultIntent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        }
    }
}
