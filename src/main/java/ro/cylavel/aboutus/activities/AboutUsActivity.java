/*
 * Shows an about screen with a styled toolbar and a banner ad. onCreate inflates the layout, sets
 * up the toolbar with an Up arrow, then calls loadAdView, so the ad view is looked up only after
 * the content exists. onResume and onDestroy pass the lifecycle on to that ad view when it has
 * been found. Push notifications that reach this screen are ignored.
 */
package ro.cylavel.aboutus.activities;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.messaging.RemoteMessage;

import ro.carzz.R;

import base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    public Toolbar toolbar;
    /**
     * Set by loadAdView and null until onCreate has run it, which is why onResume and onDestroy
     * check it before use.
     */
    public AdView adView;

    /*
    PUBLISHER BANNER
     */
    public final void loadAdView(){
        // Must run after setContentView in onCreate, or findViewById finds no view and the later
        // calls on adView throw.
        adView = findViewById(R.id.publisherAdView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // loadAd is called from onPostExecute, which runs on the main thread after execute
        // returns, so the listener below is already attached when the request starts.
        new AsyncTask() {
            @Override
            public Object doInBackground(Object[] objects) {
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                adView.loadAd(adRequest);
                super.onPostExecute(o);
            }
        }.execute();

        // Each callback only prints to standard output and then keeps the base AdListener
        // behaviour.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                System.out.println("Publisher close");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                System.out.println("Publisher error code:" + error.getCode());
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLoaded() {
                System.out.println("Publisher ad loaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                System.out.println("Publisher ad opened");
                super.onAdOpened();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        toolbar = findViewById(R.id.toolbar);
        Resources resources = AboutUsActivity.this.getResources();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null));
        toolbar.setTitle(getTitle());
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        loadAdView();
    }

    @Override
    public void onNotificationReceived(RemoteMessage message, String notificationType) {

    }

    @Override
    public void onResume() {

        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad view is destroyed before super.onDestroy, while the activity is still alive.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the Up arrow enabled in onCreate; finish returns to whichever
        // screen started this one.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
