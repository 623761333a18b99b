/*
 * Hosts a PromoStepTwoFragment and routes both the back key and the up arrow to that fragment's
 * skip action. The up arrow calls onBackPressed, which asks the fragment to skip whenever a
 * reference is held and uses default back handling only without one. The fragment is created from
 * intent extras on first start and recovered from saved state under one shared key afterwards. No
 * toolbar is set here, so the up arrow appears only if the theme supplies an action bar.
 */
package ro.cylavel.promotion.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import app.promotion2.PromoStepTwoFragment;

import ro.carzz.R;

public class PromoStepTwoActivity extends BaseActivity {

    public PromoStepTwoFragment stepTwoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo_step_two);
        initContent(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // While a fragment is held this method never finishes the activity itself; what happens
        // next is left to onSkipPromotion.
        if (stepTwoFragment != null) {
            stepTwoFragment.onSkipPromotion();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Initializes the activity with the fragment content.
     */
    public final void initContent(Bundle savedInstanceState) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState != null) {
            // After recreation the fragment manager has already re-added the fragment, so only the
            // reference is fetched.
            if (getSupportFragmentManager() != null) {
                stepTwoFragment = (PromoStepTwoFragment) getSupportFragmentManager().getFragment(savedInstanceState, "promo_step_two_fragment");
            }
        } else {
            stepTwoFragment = new PromoStepTwoFragment();

            // Extras are attached only when an intent exists; otherwise the fragment starts
            // without arguments.
            if (getIntent() != null) {
                stepTwoFragment.setArguments(getIntent().getExtras());
            }

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.promo_step_two_fragment_wrapper, stepTwoFragment, "promo_step_two_fragment")
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept under the key initContent reads back, so back still skips the promotion.
        getSupportFragmentManager().putFragment(outState, "promo_step_two_fragment", stepTwoFragment);
    }

    @Override
    public void onNotificationReceived(RemoteMessage remoteMessage, String title) {

    }
}
