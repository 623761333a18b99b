/*
 * Shows a PromotionSuccessFragment full screen with no title bar. It extends AppCompatActivity
 * directly instead of BaseActivity, so it has no notification callback. On first start the
 * fragment is added with the intent extras; after recreation it is fetched from the saved bundle.
 */
package ro.cylavel.promotion.ui.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.promotion2.PromotionSuccessFragment;

import ro.carzz.R;

public class PromotionSuccessActivity extends AppCompatActivity {

    public PromotionSuccessFragment successFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Value and mask are the same flag, so only the fullscreen bit changes and the status bar
        // is hidden for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_promotion_success);
        initContent(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (successFragment != null) {
            getSupportFragmentManager().putFragment(outState, "promotion_success_fragment", successFragment);
        }
    }

    public final void initContent(Bundle savedInstanceState) {
        // Non-null means recreation, where the fragment manager has already restored the fragment
        // and only the reference is looked up.
        if (savedInstanceState != null) {
            successFragment = (PromotionSuccessFragment) getSupportFragmentManager().getFragment(savedInstanceState, "promotion_success_fragment");
            successFragment.onSaveInstanceState(savedInstanceState);
        } else {
            successFragment = new PromotionSuccessFragment();
            successFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.promotion_success__fragment_wrapper, successFragment, "fragment_container")
                    .commit();
        }
    }

}
