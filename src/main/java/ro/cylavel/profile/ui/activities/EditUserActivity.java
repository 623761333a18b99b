/*
 * Hosts a ContactFormFragment as the edit-profile screen under a toolbar with an up button and a
 * done menu action. On a first start the fragment is built from the launching intent's extras and
 * added to the container; after recreation the same instance is fetched from saved state under the
 * key that onSaveInstanceState writes. The done action is handed to the fragment, and push
 * notifications are ignored.
 */
package ro.cylavel.profile.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import app.contact.form.ContactFormFragment;

import ro.carzz.R;

public class EditUserActivity extends BaseActivity {

    public Toolbar toolbar;

    public ContactFormFragment editUserFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user);
        initContent(savedInstanceState);
    }

    public final void initContent(Bundle savedInstanceState) {

        // The toolbar is optional in the layout; without it, an action bar supplied by the theme,
        // if any, still gets the up button below.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.editProfile));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Recreation fetches the instance instead of adding again, because the fragment manager
        // has already restored it into the container and a second add would stack another copy.
        if (savedInstanceState != null) {
            editUserFragment = (ContactFormFragment) getSupportFragmentManager().getFragment(savedInstanceState, "edit_users_fragment");
        } else {
            editUserFragment = new ContactFormFragment();
            editUserFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edit_user_wrapper, editUserFragment, "fragment_container")
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            // When editUserFragment is null this case falls through to the super call below.
            case R.id.action_done:
                if (editUserFragment != null) {
                    // The fragment's return value becomes the activity's, so the fragment decides
                    // whether the item counts as handled.
                    return editUserFragment.onOptionsItemSelected(item);
                }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (editUserFragment != null) {
            // Stores a reference the fragment manager resolves through getFragment when the
            // activity is recreated.
            getSupportFragmentManager().putFragment(outState, "edit_users_fragment", editUserFragment);
            editUserFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNotificationReceived(RemoteMessage remoteMessage, String title) {

    }
}
