/*
 * Shows a PromotionFragment under a toolbar titled with the promote-ad string, with the up arrow
 * acting as back. It extends AppCompatActivity directly, so unlike the BaseActivity screens it has
 * no notification callback. A first start adds a new fragment built from the intent extras, tagged
 * with the same string later used as the saved-state key; recreation only fetches that instance
 * back. Unlike the other screens, the fragment's own onSaveInstanceState is not called from this
 * activity.
 */
package ro.cylavel.promotion.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import app.promotion2.PromotionFragment;

import ro.carzz.R;

public class PromotionsActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public PromotionFragment promotionFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotions);
        initContent(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation is handled exactly like the back key and reported as handled.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Initializes the activity with the fragment content.
     */
    public final void initContent(Bundle savedInstancState) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
            toolbar.setTitle(getString(R.string.promoteAd));
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Non-null means the activity is being recreated and the fragment manager has already
        // re-added the fragment, so only the reference is looked up.
        if (savedInstancState != null) {
            promotionFragment = (PromotionFragment) getSupportFragmentManager().getFragment(savedInstancState, "promotion_fragment");
        } else {
            promotionFragment = new PromotionFragment();
            promotionFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.promo_wrapper, promotionFragment, "promotion_fragment")
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The reference is stored before super runs and only while a fragment is held; without
        // one, the restore path finds no entry under the key.
        if (promotionFragment != null) {
            getSupportFragmentManager().putFragment(outState, "promotion_fragment", promotionFragment);
        }

        super.onSaveInstanceState(outState);
    }
}
