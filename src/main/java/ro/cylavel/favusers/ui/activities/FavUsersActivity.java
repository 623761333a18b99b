/*
 * Hosts a FavoriteUsersFragment under an up-enabled toolbar and hands the fragment's changes back
 * to the calling screen when the user leaves. onCreate sets the layout and then calls
 * setupToolbar, which installs the toolbar and either restores the fragment from saved state or
 * creates it with the launching intent's extras. The fragment reports a Listing through
 * onReceived, which fills the toolbar's title, subtitle and image. Leaving by the toolbar home
 * arrow or by system back both go through onBackPressed, which puts the selected id and users into
 * the result when the fragment reports a change.
 */
package ro.cylavel.favusers.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.RemoteMessage;

import androidx.core.content.res.ResourcesCompat;

import app.imageloader.ImageLoader;

import ads.model.Listing;

import app.favorites3.FavoriteUsersFragment;

import callbacks3.ResultReceiver;

import ro.carzz.R;

import base.BaseActivity;

public class FavUsersActivity extends BaseActivity implements ResultReceiver {
    public Toolbar toolbar;
    public FavoriteUsersFragment fragment;

    @Override
    public void onReceived(Listing result) {
        if (toolbar != null && result != null) {
            TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.title);
            if (toolbarTitle != null) {
                toolbarTitle.setText(result.getTitle());
            }

            TextView toolbarSubtitle = (TextView) toolbar.findViewById(R.id.subtitle);
            if (toolbarSubtitle != null) {
                toolbarSubtitle.setText(result.getPrice());
            }

            ImageView toolbarImage = (ImageView) toolbar.findViewById(R.id.toolbar_image);
            if (toolbarImage != null) {
                // The image view is made visible only here, once a listing has arrived.
                ImageLoader.INSTANCE.loadImage(this, result.getFirstImage(), toolbarImage, true, null, null, null, null);
                toolbarImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override public void onNotificationReceived(RemoteMessage msg, String orderId) { }

    public final void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            // Clears the toolbar's built-in title, so only the custom title and subtitle views
            // filled by onReceived show text.
            toolbar.setTitle("");

            setSupportActionBar(toolbar);
        }

        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // null check also covers a layout without a toolbar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the fragment manager has already re-attached the fragment, so it is looked
        // up by the key onSaveInstanceState stored instead of being added a second time.
        if (savedInstanceState != null) {
            fragment = (FavoriteUsersFragment) getSupportFragmentManager().getFragment(savedInstanceState, "fav_users_fragment");
            fragment.onSaveInstanceState(savedInstanceState);
        } else {
            fragment = new FavoriteUsersFragment();
            // Registers this activity as the listener, so the fragment's results reach onReceived.
            fragment.setListener(this);
            fragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.fav_users_wrapper, fragment, "fragment_container").commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set only when the fragment reports a change; otherwise the caller keeps
        // the default cancelled result. It must be set before super.onBackPressed finishes the
        // activity.
        if (fragment != null && fragment.isChanged()) {
            Intent intent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putLong("ad_id", fragment.getSelectedId());
            bundle.putSerializable("users_saved_ad", fragment.getUsers());
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_users);
        setupToolbar(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Sends the up arrow through onBackPressed, so the same result logic runs as for
                // system back.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            // The key matches the one setupToolbar reads on recreation.
            getSupportFragmentManager().putFragment(outState, "fav_users_fragment", fragment);
        }
    }
}
