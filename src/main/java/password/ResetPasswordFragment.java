/*
 * Sends an e-mail address to the password-reset API and reports the server's answer as a toast.
 * submit first checks the trimmed input against Android's e-mail pattern and stops with a field
 * error when it fails. It also stops with a toast when no network is available. The callback picks
 * message or message_error depending on whether status is success, and closes the hosting activity
 * only on success.
 */
package password;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.callback.Callback;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.common.AppUtils;

/**
 * Reset-password form hosted by ResetPasswordActivity: the account's e-mail goes to "reset-email";
 * the server's message is shown and, when it sent the e-mail, the screen closes.
 */
public class ResetPasswordFragment extends Fragment {

    private TextInputLayout emailLayout;
    private TextInputEditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reset_password, container, false);
        emailLayout = v.findViewById(R.id.email_wrapper);
        emailInput = v.findViewById(R.id.email_input);
        v.findViewById(R.id.reset_button).setOnClickListener(view -> submit());
        return v;
    }

    void submit() {
        // getText can be null. That case becomes the empty string, which then fails the e-mail
        // check.
        String email = emailInput.getText() == null ? "" : emailInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailLayout.setError(getString(R.string.email_validation_invalid));
            return;
        }
        // Clearing here removes an earlier error as soon as the address is valid, even if the
        // request later fails.
        emailLayout.setError(null);
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(App.getAppContext(), R.string.errorInternet, Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        App.apiClient.resetEmail(params, new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    boolean sent = "success".equals(json.optString("status"));
                    // optString gives empty text for a missing key, so nothing is shown then. For
                    // example, status "fail" with only message_error set shows that text.
                    String message = json.optString(sent ? "message" : "message_error");
                    if (!message.isEmpty()) {
                        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
                    }
                    // getActivity is null once the fragment has been detached, which can happen
                    // before the response arrives.
                    if (sent && getActivity() != null) {
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON gets the same generic error toast as a network
                    // failure.
                    Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(Exception e) {
                Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
            }
        });
    }
}
