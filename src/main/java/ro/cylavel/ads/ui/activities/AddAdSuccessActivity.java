/*
 * Hosts an AddSuccessFragment on a full-screen window with no title. On a fresh start it creates
 * the fragment with the launching intent's extras as arguments. On recreation it takes back the
 * instance that onSaveInstanceState stored under "add_success_fragment".
 */
package ro.cylavel.ads.ui.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import ad.form.AddSuccessFragment;

import ro.carzz.R;

public class AddAdSuccessActivity extends AppCompatActivity {

    public AddSuccessFragment successFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_success);

        setUpFragment(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (successFragment != null) {
            // The key must match the one setUpFragment reads back after recreation.
            getSupportFragmentManager().putFragment(outState, "add_success_fragment", successFragment);
        }
    }

    public final void setUpFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The fragment manager has already restored the fragment, so it is only looked up
            // again, not added a second time.
            successFragment = (AddSuccessFragment) getSupportFragmentManager().getFragment(savedInstanceState, "add_success_fragment");
            successFragment.onSaveInstanceState(savedInstanceState);
        } else {
            successFragment = new AddSuccessFragment();
            successFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.ad_add_success_wrapper, successFragment, "fragment_container").commit();
        }
    }
}
