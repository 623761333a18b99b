/*
 * Hosts a single NewMessageFragment under a toolbar titled with title_send_message. onCreate adds
 * the fragment on first launch. On recreation it recovers the restored fragment through the key
 * that onSaveInstanceState writes, so both methods must use new_message_fragment. The up arrow
 * acts as back.
 */
package ro.cylavel.messenger.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;

import base.BaseActivity;
import messages.NewMessageFragment;
import ro.carzz.R;

/**
 * A new message to an ad's seller: hosts NewMessageFragment with the "ad" extra (a Listing).
 */
public class SendMessageActivity extends BaseActivity {

    public NewMessageFragment newMessageFragment;

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_send_message));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cast holds because onSaveInstanceState stores only this NewMessageFragment under the
        // key, and the manager has already re-attached it, so nothing is added again.
        if (savedInstanceState != null) {
            newMessageFragment = (NewMessageFragment) getSupportFragmentManager().getFragment(savedInstanceState, "new_message_fragment");
        } else {
            newMessageFragment = new NewMessageFragment();
            // The intent's extras, including the ad, become the fragment's arguments unchanged.
            newMessageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.send_message_wrapper, newMessageFragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key only while a fragment reference is held, matching the lookup in onCreate.
        if (newMessageFragment != null) {
            getSupportFragmentManager().putFragment(outState, "new_message_fragment", newMessageFragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
