package ro.cylavel.elsavik.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import base.BaseActivity;

import com.google.firebase.messaging.RemoteMessage;

import app.elsavik.ElsaVikFragment;

import ro.carzz.R;

/**
 * The ElsaVikActivity class extends the BaseActivity class and displays the ElsaVikFragment in an activity.
 */
public class ElsaVikActivity extends BaseActivity {

	/**
	 * The instance of the Toolbar that we are displaying into the activity
	 */
	public Toolbar toolbar;

	/**
	 * After recreation this is taken from the saved state, so the fragment manager's restored copy
	 * is reused rather than a second one added.
	 */
	public ElsaVikFragment elsaVikFragment;

	/**
	 * Setting up the toolbar and the underlying content shown in the current activity.
	 * @param savedInstanceState The savedInstanceState of the activity.
	 */
	public final void setupContent(Bundle savedInstanceState) {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.primary, null));
			toolbar.setTitle(getString(R.string.cross_ad));
			setSupportActionBar(toolbar);
		}

		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if(savedInstanceState != null) {
			elsaVikFragment = (ElsaVikFragment) getSupportFragmentManager().getFragment(savedInstanceState, "cross_apps_fragment");
		} else {
			elsaVikFragment = new ElsaVikFragment();
			// The activity's intent extras become the fragment's arguments.
			elsaVikFragment.setArguments(getIntent().getExtras());
			// This tag is also the bundle key used by putFragment and getFragment; all three must
			// stay equal.
			getSupportFragmentManager().beginTransaction().add(R.id.cross_apps_wrapper, elsaVikFragment, "cross_apps_fragment").commit();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cross_apps);
		setupContent(savedInstanceState);
	}

	@Override
	public void onNotificationReceived(RemoteMessage remoteMessage, String location) {

	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * putFragment stores a reference that getFragment in setupContent resolves on recreation. The
	 * fragment also writes its own state into the same bundle.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(elsaVikFragment != null) {
			getSupportFragmentManager().putFragment(outState, "cross_apps_fragment", elsaVikFragment);
			elsaVikFragment.onSaveInstanceState(outState);
		}
	}
}
