/*
 * Shows the signed-in user's account data and routes taps to account screens, acting as the
 * ProfileView that ProfilePresenter reports to. In onStart the fragment attaches itself and
 * reloads the profile on each start, and in onStop it detaches, so attach and detach pair up over
 * every start and stop cycle. Edit profile and orders are handed to the presenter, while my ads,
 * credit and settings open directly. Each navigation starts an activity with a plain intent that
 * carries no extras.
 */
package ro.cylavel.profile.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.imageloader.ImageLoader;
import app.profile2.ProfilePresenter;
import profile.ProfileView;
import ro.carzz.R;
import ro.cylavel.ads.ui.activities.MyAdsActivity;
import ro.cylavel.authentication.ui.activities.ChooseAuthenticationActivity;
import ro.cylavel.courier.ui.activities.CourierActivity;
import ro.cylavel.credit.ui.activities.CreditActivity;
import ro.cylavel.profile.ui.activities.EditUserActivity;
import ro.cylavel.profile.ui.activities.UserSettingsActivity;

/**
 * The account tab of MainActivity: the user's name, e-mail, photo and credit (ProfilePresenter
 * loads them), and the account's screens: edit profile, my ads, credit, courier orders, settings;
 * then the newsletter sign-up (NewsletterView, in the layout).
 */
public class ProfileFragment extends Fragment implements ProfileView {

    /**
     * Created once per fragment instance, so it outlives view recreation between onDestroyView and
     * onCreateView.
     */
    private final ProfilePresenter presenter = ProfilePresenter.Factory.Companion.create().create();
    private ImageView photo;
    private TextView name, email, amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        photo = v.findViewById(R.id.profile_photo);
        name = v.findViewById(R.id.profile_name);
        email = v.findViewById(R.id.profile_email);
        amount = v.findViewById(R.id.profile_amount);
        v.findViewById(R.id.profile_edit).setOnClickListener(view -> presenter.openEditProfile());
        v.findViewById(R.id.profile_orders).setOnClickListener(view -> presenter.openOrders());
        v.findViewById(R.id.profile_my_ads).setOnClickListener(view -> open(MyAdsActivity.class));
        v.findViewById(R.id.profile_credit).setOnClickListener(view -> open(CreditActivity.class));
        v.findViewById(R.id.profile_settings).setOnClickListener(view -> open(UserSettingsActivity.class));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view is attached before loading so the presenter has somewhere to report. Loading on
        // every start refreshes the name and credit when the user returns from another screen.
        presenter.attachView(this);
        presenter.loadUserProfile();
    }

    @Override
    public void onStop() {
        // Mirrors attachView in onStart, so each start and stop cycle attaches and detaches
        // exactly once.
        presenter.detachView();
        super.onStop();
    }

    private void open(Class<?> screen) {
        // requireContext throws if the fragment is no longer attached to an activity.
        startActivity(new Intent(requireContext(), screen));
    }

    @Override
    public void showEditProfile() {
        open(EditUserActivity.class);
    }

    @Override
    public void showChangePassword() {
        // the password is changed from the account settings
        open(UserSettingsActivity.class);
    }

    @Override
    public void showOrders() {
        open(CourierActivity.class);
    }

    @Override
    public void showAddresses() {
        // no addresses screen in the program: the tap does nothing
    }

    @Override
    public void showUserDetails(String userName, String userEmail, String userPhoto, String userAmount) {
        // A late answer can arrive after the view is destroyed, when the cached fields point into
        // a discarded layout, so nothing is set.
        if (getView() == null) {
            return;
        }
        name.setText(userName);
        email.setText(userEmail);
        amount.setText(userAmount);
        ImageLoader.INSTANCE.loadImage(getContext(), userPhoto, photo, false, null, null, null, null);
    }

    @Override
    public void showLoginRequired() {
        // Instead of showing details, the tab sends the user to the authentication choice screen.
        open(ChooseAuthenticationActivity.class);
    }
}
