/*
 * Shows a blocking screen while the device is offline and closes itself once
 * AppUtils.isNetworkAvailable reports a connection. A connectivity broadcast receiver is
 * registered in onCreate and onResume and unregistered in onPause and onDestroy. The
 * receiverRegistered flag guards every call, so the receiver is never registered twice or
 * unregistered while not registered. Back presses are ignored while offline.
 */
package ro.cylavel.utilities.api.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.res.ResourcesCompat;

import ro.carzz.R;

import ro.cylavel.common.AppUtils;

public class NoInternetConnectionActivity extends AppCompatActivity {
    // UI
    public Toolbar toolbar;

    /**
     * Ignores the intent's extras and re-checks availability on each broadcast. It finishes the
     * activity once a connection is found; a broadcast that still shows no network leaves the
     * screen open.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = AppUtils.isNetworkAvailable();

            if (isConnected) {
                finish();
            }
        }
    };

    /**
     * True only while connectivityReceiver is registered with this activity. Each register or
     * unregister call below first checks that the flag is in the opposite state.
     */
    public boolean receiverRegistered = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        // Registration happens here and again in onResume. Because the flag is already true right
        // after creation, the onResume call does nothing on first start.
        if (connectivityReceiver != null && !receiverRegistered) {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            receiverRegistered = true;
        }
        initToolbar();
    }
    public final void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
    }


    @Override
    public void onBackPressed() {
        // While offline the call to super is skipped, so Back does not leave this screen.
        if (AppUtils.isNetworkAvailable()) super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (connectivityReceiver != null && receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The receiver is dropped while the screen is paused, so broadcasts sent in the background
        // are not seen. onResume registers it again.
        if (connectivityReceiver != null && receiverRegistered) {
            unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (connectivityReceiver != null && !receiverRegistered) {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            receiverRegistered = true;
        }
    }
}
