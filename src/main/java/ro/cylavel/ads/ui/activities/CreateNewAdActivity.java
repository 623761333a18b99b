/*
 * Hosts a CategoryAdForm for creating a new ad, under a toolbar titled with the addClassified
 * string. setUpContent runs after setContentView. On a first launch it adds a new form with the
 * intent extras; on recreation it takes back the form that onSaveInstanceState stored under
 * "add_ad_fragment". When the activity is finishing, onDestroy asks the form to save its state. Up
 * and back both go through onBackPressed.
 */
package ro.cylavel.ads.ui.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import ad.form.CategoryAdForm;

import ro.carzz.R;

import base.BaseActivity;

public class CreateNewAdActivity extends BaseActivity {

    public CategoryAdForm addAdFragment;
    public Toolbar toolbar;

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_ad);

        setUpContent(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isFinishing is false on a configuration change, so only a real close calls
        // saveFormState; recreation relies on the saved Bundle.
        if (isFinishing() && addAdFragment != null) {
            addAdFragment.saveFormState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (addAdFragment != null) {
            // The key must match the one read back in setUpContent.
            getSupportFragmentManager().putFragment(outState, "add_ad_fragment", addAdFragment);
        }
    }

    public final void setUpContent(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        // With no toolbar in the layout, no support action bar is set here, which the null check
        // below allows for.
        if (toolbar != null) {
            Resources resources = CreateNewAdActivity.this.getResources();
            toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null));
            toolbar.setTitle(getString(R.string.addClassified));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            addAdFragment = (CategoryAdForm) getSupportFragmentManager().getFragment(savedInstanceState, "add_ad_fragment");
            // Checked because the Bundle holds no fragment under this key when addAdFragment was
            // null at save time.
            if (addAdFragment != null) {
                addAdFragment.onSaveInstanceState(savedInstanceState);
            }
        } else {
            addAdFragment = new CategoryAdForm();
            addAdFragment.setArguments(getIntent().getExtras());
            // The tag matches the Bundle key, so the form can also be found by that tag.
            getSupportFragmentManager().beginTransaction().add(R.id.add_ad_wrapper, addAdFragment, "add_ad_fragment").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up is routed through onBackPressed, so it behaves exactly like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
