/*
 * Shows a DeactivateAdFragment under a toolbar that carries the activity title and an Up arrow. It
 * uses the framework android.app.Fragment and getFragmentManager rather than the support fragment
 * manager. The fragment gets the launch extras as arguments and is added only on first creation.
 */
package ro.cylavel.ads.ui.activities;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.messaging.RemoteMessage;

import ad.form.DeactivateAdFragment;

import ro.carzz.R;

import base.BaseActivity;

public class DeactivateAdReasonsActivity extends BaseActivity {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deactivate_ad_reasons);

        // The toolbar is used without a null check, so the layout must contain R.id.toolbar.
        toolbar = findViewById(R.id.toolbar);
        Resources resources = DeactivateAdReasonsActivity.this.getResources();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null));
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // On recreation the fragment manager restores the added fragment on its own; adding it
        // again would stack a second copy in the wrapper.
        if (savedInstanceState == null) {
            addReasonsFragment();
        }
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * add the questions fragment
     */
    public final void addReasonsFragment() {
        Fragment questionsFragment = new DeactivateAdFragment();
        questionsFragment.setArguments(getIntent().getExtras());
        // The transaction has no back stack entry, so back closes the activity instead of removing
        // the fragment.
        getFragmentManager().beginTransaction().add(R.id.question_fragment_wrapper, questionsFragment).commit();
    }
}
