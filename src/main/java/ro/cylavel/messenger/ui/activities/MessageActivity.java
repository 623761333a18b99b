/*
 * Chooses and hosts one messages fragment under a toolbar and keeps a reference to it in
 * messagesFragment. On first launch onCreate builds the fragment from the intent. On recreation it
 * looks up the fragment that the manager restored, using the key that onSaveInstanceState wrote,
 * so the two methods must use the same key. The toolbar's up arrow acts as back.
 */
package ro.cylavel.messenger.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import base.BaseActivity;
import messages.ConversationFragment;
import messages.ReceivedMessagesFragment;
import messages.SentMessagesFragment;
import ro.carzz.R;
import ro.cylavel.user.UserUtils;

/**
 * Messages: the conversation named by the "conversation_id" extra (from the list, a push or a
 * deep link), else the received or sent list, as the user last chose. Extras pass to the fragment
 * as its arguments; the conversation sets the title to the other user's name.
 */
public class MessageActivity extends BaseActivity {

    /**
     * Set in onCreate on both paths and read by onSaveInstanceState to record which fragment to
     * look up after recreation.
     */
    public Fragment messagesFragment;

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra("title");
        toolbar.setTitle(title != null ? title : getString(R.string.title_messages));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the manager has already re-attached the fragment, so only the reference is
        // fetched back; adding a new one here would stack a second fragment in message_wrapper.
        if (savedInstanceState != null) {
            messagesFragment = getSupportFragmentManager().getFragment(savedInstanceState, "messages_fragment");
        } else {
            // A conversation id wins over the saved tab preference: a push carrying one opens the
            // conversation even if the user last chose the sent list.
            if (getIntent().getStringExtra("conversation_id") != null) {
                messagesFragment = new ConversationFragment();
            } else if (UserUtils.getPreferredMessagesTab() == 1) {
                messagesFragment = new SentMessagesFragment();
            } else {
                messagesFragment = new ReceivedMessagesFragment();
            }
            // All extras pass through unchanged, so conversation_id and title reach the fragment;
            // an intent with no extras gives null arguments.
            messagesFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.message_wrapper, messagesFragment).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment records which fragment to find under the key, while the manager saves the
        // fragment's own state; the key must match the one read in onCreate.
        if (messagesFragment != null) {
            getSupportFragmentManager().putFragment(outState, "messages_fragment", messagesFragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back button instead of navigating to a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
