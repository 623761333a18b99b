/*
 * Shows a UserPublicDetailsFragment under a toolbar titled with the seller string, whose up arrow
 * acts as back. A first start builds the fragment from the intent extras and adds it with one
 * string used as both tag and saved-state key; recreation fetches it from the saved bundle instead
 * of adding a second copy. Saving state stores the fragment reference and also forwards the bundle
 * to the fragment's own onSaveInstanceState. Notifications are ignored.
 */
package ro.cylavel.profile.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import app.contact.form.UserPublicDetailsFragment;

import ro.carzz.R;

public class UserPublicDetailsActivity extends BaseActivity  {

    public Toolbar toolbar;

    public UserPublicDetailsFragment detailsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_public_details);
        initContent(savedInstanceState);
    }

    public final void initContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.seller));
            // View elevation exists only from API 21, so older devices keep a flat toolbar;
            // setElevation takes pixels, not dp.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setElevation(10);
            }

            setSupportActionBar(toolbar);
        }

        // Checked apart from the toolbar, since a theme can provide an action bar even when the
        // layout has no toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            detailsFragment = (UserPublicDetailsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "user_public_details_fragment");
        } else {
            detailsFragment = new UserPublicDetailsFragment();
            detailsFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.user_public_details_wrapper, detailsFragment, "user_public_details_fragment")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation behaves exactly like the back key; every other item goes to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (detailsFragment != null) {
            getSupportFragmentManager().putFragment(outState, "user_public_details_fragment", detailsFragment);
            // The fragment writes its own state into the same bundle the activity saves.
            detailsFragment.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onNotificationReceived(RemoteMessage remoteMessage, String title) {

    }
}
