/*
 * Builds the settings screen in code. onCreateView returns a scroll view at once and asks the
 * server for the settings. showSettings then fills the list with one switch per entry and records
 * each switch under its key. save reads the switches back into request parameters and redraws the
 * list from the reply with the same parsing. Both requests report a failure with an error toast.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.callback.Callback;
import ro.carzz.R;
import ro.cylavel.App;

/**
 * The user's notification settings ("new-notifications-settings": a list of key, label, value),
 * one switch each; save() sends every key as "1" or "0" to "save-new-notifications-settings".
 */
public class NotificationsSettingsFragment extends Fragment {

    /**
     * Keeps switches in list order by key; a repeated key leaves both switches in the list, but
     * only the later one is saved.
     */
    private final Map<String, SwitchCompat> switches = new LinkedHashMap<>();
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        App.apiClient.getNotificationsSettings(new HashMap<>(), new Callback<String>() {
            @Override
            public void success(String response) {
                showSettings(response);
            }

            @Override
            public void failure(Exception e) {
                showError();
            }
        });
        return scroll;
    }

    void showSettings(String response) {
        // A reply can arrive after the fragment is detached, and without a context no switch can
        // be built, so the reply is dropped.
        if (getContext() == null) {
            return;
        }
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            // Clearing both first lets save's reply replace the list instead of appending a second
            // copy of every switch.
            list.removeAllViews();
            switches.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject setting = data.getJSONObject(i);
                SwitchCompat view = new SwitchCompat(getContext());
                view.setText(setting.optString("label"));
                // A missing value shows the switch as off.
                view.setChecked(setting.optBoolean("value"));
                // getString throws on a missing key, which jumps to the error toast. Switches
                // added before that entry stay on screen.
                switches.put(setting.getString("key"), view);
                list.addView(view);
            }
        } catch (JSONException e) {
            showError();
        }
    }

    public void save() {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, SwitchCompat> entry : switches.entrySet()) {
            // Every switch is sent, changed or not; for example, a checked switch under key k
            // sends k=1.
            params.put(entry.getKey(), entry.getValue().isChecked() ? "1" : "0");
        }
        App.apiClient.saveNotificationsSettings(params, new Callback<String>() {
            @Override
            public void success(String response) {
                showSettings(response);
                // The application context still works after the fragment is detached, so the toast
                // shows even then.
                Toast.makeText(App.getAppContext(), R.string.successAccountUpdated, Toast.LENGTH_LONG).show();
            }

            @Override
            public void failure(Exception e) {
                showError();
            }
        });
    }

    private void showError() {
        Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
    }
}
