/*
 * Shows one user's public profile: a header with icon, cover, name, location and ad count, above a
 * paged list of their ads. The user is held in a ServiceCategory that is restored from saved state
 * or, when it has no id, given the "id" argument and fetched. The first response fills the profile
 * and the first page. Later pages come from loadAds through the endless-scroll listener, with
 * lastId as the cursor. The ads list is nested in a ScrollView, and scrolls and flings are
 * forwarded so the header moves with the list.
 */
package app.contact.form;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import ads.list.AdPreviewAdapter;
import ads.model.Listing;
import app.callback.Callback;
import app.imageloader.ImageLoader;
import app.parser.AdJsonParser;
import app.query.SearchSession;
import app.ui.KeyboardHidingFragment;
import scroll.EndlessScrollListener;
import com.google.firebase.messaging.RemoteMessage;
import courier.model.ServiceCategory;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.AdDetailsActivity;
import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class UserPublicDetailsFragment extends KeyboardHidingFragment {
    /**
     * Bundle keys used by onSaveInstanceState and restoreOrFetchUser.
     */
    private static final String KEY_USER = "user_public_details";
    private static final String KEY_LAST_ID = "lastId";
    /**
     * Holds the profile and every ad page received so far. Its getServices list is what the
     * adapter shows.
     */
    public ServiceCategory user;
    /**
     * Cursor for the next page. While it is null or empty, loadAds sends no request.
     */
    public String lastId;
    public RecyclerView adsList;
    public RecyclerView.LayoutManager layoutManager;
    public AdPreviewAdapter adsAdapter;
    public EndlessScrollListener scrollListener;
    public CircleImageView userIconView;
    public ScrollView scrollWrapper;
    public ImageView coverImageView;
    public TextView nameTextView;
    public TextView locationTextView;
    public TextView adsCountTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null)
            return null;

        View view = inflater.inflate(R.layout.fragment_user_public_details, container, false);
        // Views are bound inside this call before any data arrives.
        restoreOrFetchUser(view, savedInstanceState);

        return view;
    }

    @Override
    public void onPushReceived(RemoteMessage message, String keyName) {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only non-null values are written, so a restore reads null for an absent key.
        if (user != null)
            savedInstanceState.putSerializable(KEY_USER, user);
        if (lastId != null)
            savedInstanceState.putString(KEY_LAST_ID, lastId);
    }

    /**
     * Needs user to be non-null, since it calls user.getId(). Replies arriving after the fragment
     * detached are dropped.
     */
    public final void fetchUser() {
        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String result) {
                if (getActivity() != null && isAdded()) {
                    // Order matters: the profile is filled first, then the ads page is added and
                    // lastId set, and the header is drawn last so the ad count reflects this
                    // response.
                    AdJsonParser.fillProfile(user, result);
                    applyAdsResponse(result);
                    populateHeader();
                }
            }

            @Override
            public void failure(Exception e) {
                if (getActivity() != null && isAdded())
                    Toast.makeText(getContext(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        };

        App.apiClient.getUserPublicDetails(user.getId(), null, callback);
    }

    /**
     * bindViews runs first, so the adapter and header always have their views. A restored user
     * with an id skips the network and redraws from saved data, and the restored lastId lets
     * paging continue from there.
     */
    public final void restoreOrFetchUser(View view, Bundle savedInstanceState) {
        bindViews(view);
        if (savedInstanceState != null) {
            user = (ServiceCategory) savedInstanceState.getSerializable(KEY_USER);
            lastId = savedInstanceState.getString(KEY_LAST_ID);
        }

        if (user == null)
            user = new ServiceCategory();

        // No id yet: first creation, or saved state without a user. The id comes from the
        // arguments when present.
        if (!user.hasId()) {
            if (getArguments() != null) {
                String id = getArguments().getString("id");
                user.setId(id);
            }
            fetchUser();
        } else {
            // The restored services already hold every page loaded before recreation.
            setupAdsAdapter(user.getServices());
            populateHeader();
        }
    }

    public final void bindViews(View view) {
        // The same layout manager is given to the endless-scroll listener and, in setupAdsAdapter,
        // to the list, so both track the same positions.
        layoutManager = new LinearLayoutManager(getActivity());
        scrollWrapper = (ScrollView) view.findViewById(R.id.user_public_details_scroll_wrapper);
        if (scrollWrapper != null) {
            scrollWrapper.setSmoothScrollingEnabled(true);
        }
        userIconView = (CircleImageView) view.findViewById(R.id.user_icon_image_view);
        coverImageView = (ImageView) view.findViewById(R.id.user_cover_image_view);
        nameTextView = (TextView) view.findViewById(R.id.user_name_text_view);
        locationTextView = (TextView) view.findViewById(R.id.user_location_name_text_view);
        adsCountTextView = (TextView) view.findViewById(R.id.user_ads_number_text_view);
        adsList = (RecyclerView) view.findViewById(R.id.ads_list);
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Only downward scrolls are forwarded, at half speed: dy = 40 moves the wrapper 20
                // px. Upward scrolls move only the list.
                if(dy > 0) {
                    scrollWrapper.smoothScrollBy(dx, dy / 2);
                }
            }

            @Override
            public void onLoadMore() {
                loadAds();
            }
        };
        if (adsList != null) {
            adsList.addOnScrollListener(scrollListener);
            adsList.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    // Only when the list is at its top does the fling go to the outer ScrollView.
                    // Returning false leaves the list's own fling handling in place.
                    if (adsList.computeVerticalScrollOffset() <= 0) {
                        scrollWrapper.fling(velocityY);
                    }
                    return false;
                }
            });
        }
    }

    public final void loadAds() {
        // No user, or no cursor, means no page to ask for.
        if (user == null || lastId == null || lastId.isEmpty())
            return;

        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String result) {
                if (getActivity() != null && isAdded()) {
                    applyAdsResponse(result);
                }
            }

            // Failures are ignored, and lastId stays as it was.
            @Override
            public void failure(Exception e) {
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("lastId", lastId);
        App.apiClient.getUserPublicAds(user.getId(), params, callback);
    }

    /**
     * Icon, cover and location come from getCode, getDescription and getImageUrl respectively.
     */
    public final void populateHeader() {
        if (user == null)
            return;

        ImageLoader.INSTANCE.loadImage(getContext(), user.getCode(), userIconView, true, null, null, null, null);
        if (coverImageView != null) {
            ImageLoader.INSTANCE.loadImage(getContext(), user.getDescription(), coverImageView, true, null, null, R.drawable.cover_background, null);
        }
        if (nameTextView != null) {
            nameTextView.setText(user.getName());
        }
        if (locationTextView != null) {
            locationTextView.setText(user.getImageUrl());
        }
        if (adsCountTextView != null) {
            int adsCount = user.getCount();
            String adsCountMessage = null;
            // Count text: 1 → one_ad_count, 0 or negative → no_ads_count, otherwise more_ads_count
            // with the number (5 → more_ads_count formatted with 5).
            if (adsCount == 1) {
                adsCountMessage = getString(R.string.one_ad_count, adsCount);
            } else if (adsCount < 1) {
                adsCountMessage = getString(R.string.no_ads_count);
            } else {
                adsCountMessage = getString(R.string.more_ads_count, adsCount);
            }

            adsCountTextView.setText(adsCountMessage);
        }
    }

    /**
     * Builds a new adapter each call. The ads are copied into an Object list because the adapter
     * takes one. It is attached only when both the list and the layout manager exist.
     */
    public final void setupAdsAdapter(ArrayList<Listing> ads) {
        ArrayList<Object> adItems = new ArrayList<>();
        adItems.addAll(ads);
        adsAdapter = new AdPreviewAdapter(getContext(), adItems, R.layout.classifieds_list_item, new ItemClickListener() {
            @Override
            public void onItemLongClick(View view, int position, boolean isLongClick) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // Ignores clicks while detached or on a position with no model item.
                if (!isAdded() || getActivity() == null || adsAdapter.getModelItem(position) == null) {
                    return;
                }

                Intent intent = new Intent(getContext(), AdDetailsActivity.class);
                intent.putExtra("ads_type", 3);
                // Puts every loaded ad into SearchSession before opening the details screen for
                // the chosen one.
                SearchSession.getInstance().setPremiumAds(adsAdapter.getModelItems());
                intent.putExtra("selected_item", adsAdapter.getModelItem(position));
                intent.putExtra("block_view_user_ads_list", true);
                // Started from the activity, so request code 18's result goes to the activity's
                // onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 18);
            }
        });

        if (adsList != null && layoutManager != null) {
            adsList.setLayoutManager(layoutManager);
            adsList.setAdapter(adsAdapter);
        }
    }

    public final void applyAdsResponse(String resultResponse) {
        if (user == null)
            return;

        ArrayList<Listing> ads = AdJsonParser.parseAds(resultResponse);
        user.addServices(ads);
        // Each response replaces lastId, and the next page is requested from it. user accumulates
        // every page, and the existing adapter is given all of them.
        lastId = AdJsonParser.parseLastAdId(resultResponse);
        // The first page builds the adapter from that page alone. Later pages replace its items
        // with the full accumulated list.
        if (adsAdapter == null) {
            setupAdsAdapter(ads);
        } else {
            adsAdapter.setItems(user.getServices());
        }
    }
}
