/*
 * Form screen for changing the account password. onCreateView inflates the layout and keeps the
 * three inputs and their wrapper layouts; the done menu action calls submitPasswordChange when the
 * network is available. That method validates locally, marking every failing field at once, and
 * only if all checks pass sends the three values to the API. The response callback either confirms
 * and leaves the screen or maps server error lists back onto the matching layouts through the
 * static getters.
 */
package app.password;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.carzz.R;
import ro.cylavel.App;

import ro.cylavel.common.AppUtils;

import app.analytics.AnalyticsTracker;
import app.callback.Callback;
import app.ui.KeyboardHidingFragment;

public class ChangePasswordFragment extends KeyboardHidingFragment {
    /**
     * Assigned in onCreateView; submitPasswordChange dereferences them, so it must not run before
     * the view exists.
     */
    public TextInputLayout oldPasswordLayout, newPasswordLayout, repeatPasswordLayout;
    public TextInputEditText oldPasswordInput, newPasswordInput, repeatPasswordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        // With no parent container no view is created and all six fields stay null.
        if(container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.fragment_change_password, container, false);

        attachHideKeyboardOnTouch(v);

        oldPasswordLayout   =  v.findViewById(R.id.old_password_wrapper);
        newPasswordLayout   =  v.findViewById(R.id.new_password_wrapper);
        repeatPasswordLayout   =  v.findViewById(R.id.repeat_password_wrapper);
        oldPasswordInput    =  v.findViewById(R.id.old_password_input);
        newPasswordInput    =  v.findViewById(R.id.new_password_input);
        repeatPasswordInput =  v.findViewById(R.id.repeat_password_input);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_done:
                // Offline, the tap is still consumed but nothing is submitted and no message is
                // shown.
                if(AppUtils.isNetworkAvailable()) {
                    submitPasswordChange();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void submitPasswordChange() {

        String oldPassword      = oldPasswordInput.getText().toString(),
                newPassword     = newPasswordInput.getText().toString(),
                repeatPassword  = repeatPasswordInput.getText().toString();

        // Errors from an earlier attempt are cleared so only the current problems show.
        oldPasswordLayout.setError(null);
        newPasswordLayout.setError(null);
        repeatPasswordLayout.setError(null);
        boolean allIsOK = true;

        // The checks do not stop at the first failure; each sets allIsOK false and its own error,
        // so every problem shows together.
        if(oldPassword.isEmpty()) {
            allIsOK = false;
            oldPasswordLayout.setError(getString( R.string.old_password_empty_validation ));
        }

        // Fewer than six characters fails: "abc12" is rejected, "abc123" accepted.
        if(newPassword.length() < 6) {
            allIsOK = false;
            newPasswordLayout.setError( getString(R.string.min_chars_field_validation,
                    getString(R.string.newPassword), "6") );
        }

        // An empty repeat passes only with an empty new password, which the length check already
        // rejects.
        if(!repeatPassword.equals(newPassword)) {
            allIsOK = false;
            repeatPasswordLayout.setError(getString(R.string.passNoMatch));
        }

        if(allIsOK) {
            HashMap<String, String> params = new HashMap<>();
            // The new password goes under the key password, while server errors are matched below
            // on new_password.
            params.put("old_password", oldPassword);
            params.put("password", newPassword);
            params.put("repeat_password", repeatPassword);

            App.apiClient.changeSettings(params, "changePassword", new Callback<String>() {
                @Override
                public void success(String response) {
                    try {
                        JSONObject responseJSON = new JSONObject(response);
                        String status = responseJSON.optString("status");
                        JSONObject errors = responseJSON.optJSONObject("errors");

                        // Any status other than done goes to error handling; if errors is also
                        // missing, nothing visible happens.
                        if(status.contentEquals("done")) {
                            Toast.makeText(App.getAppContext(), R.string.successPasswordChanged, Toast.LENGTH_LONG).show();
                            // The fragment may be detached by the time the response arrives, so
                            // navigation back is skipped then.
                            if(getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                        else if(errors != null) {
                            Iterator<String> iter = errors.keys();

                            while (iter.hasNext()) {
                                String key = iter.next();

                                // getJSONArray throws if a value is not an array; the catch then
                                // shows the generic toast, and errors already set for earlier keys
                                // remain.
                                JSONArray errorsArray = errors.getJSONArray(key);
                                String errorsText = "";

                                // Messages are joined with no separator: ["Too short", "Wrong"]
                                // becomes "Too shortWrong".
                                for(int i = 0; i < errorsArray.length(); i++) {
                                    errorsText += errorsArray.getString(i);
                                }

                                // Keys other than these three are ignored.
                                switch (key) {
                                    case "old_password":
                                        if(getOldPasswordLayout(ChangePasswordFragment.this) != null) {
                                            getOldPasswordLayout(ChangePasswordFragment.this).setError(errorsText);
                                        }
                                        break;

                                    case "new_password":
                                        if(getNewPasswordLayout(ChangePasswordFragment.this) != null) {
                                            getNewPasswordLayout(ChangePasswordFragment.this).setError(errorsText);
                                        }
                                        break;

                                    case "repeat_password":
                                        if(getRepeatPasswordLayout(ChangePasswordFragment.this) != null) {
                                            getRepeatPasswordLayout(ChangePasswordFragment.this).setError(errorsText);
                                        }
                                        break;

                                }
                            }
                        }

                    } catch (JSONException e) {
                        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(Exception e) {
                    // A failed call is only logged; the user sees no message and the fields keep
                    // their state.
                    Log.d("ApiCallError", String.valueOf(e.getMessage()));
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, so returning to this screen counts again.
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Schimba parola");
    }

    @Override
    public void onPushReceived(RemoteMessage message, String text) {}

    /**
     * Used from the callback; returns the field as it is now, which may be null.
     */
    public static TextInputLayout getOldPasswordLayout(ChangePasswordFragment fragment) {
        return fragment.oldPasswordLayout;
    }

    public static TextInputLayout getNewPasswordLayout(ChangePasswordFragment fragment) {
        return fragment.newPasswordLayout;
    }

    public static TextInputLayout getRepeatPasswordLayout(ChangePasswordFragment fragment) {
        return fragment.repeatPasswordLayout;
    }
}
