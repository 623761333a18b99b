/*
 * Shows the user's saved ads in a swipe-to-refresh list that loads more pages as it scrolls,
 * acting as the view for the shared AdListPresenter singleton. The fragment registers with the
 * presenter in onAttach and unregisters in onDetach. Loads start from setupContent, swipe refresh,
 * resume and the scroll listener, and results return through the ListingListener callbacks. Those
 * callbacks fill the ListingAdapter, stop the spinners and switch between the list and the
 * empty-state view. Row clicks go back to the presenter by view id, and presenter callbacks open
 * the note dialog, the phone-action sheet or the details screen, whose result triggers a refresh.
 */
package app.favorites2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;

import app.ui.KeyboardHidingFragment;
import app.listeners.ListingListener;
import app.adlist.AdListPresenter;
import app.analytics.AnalyticsTracker;
import app.query.SearchSession;
import ads.list.ListingAdapter;
import ads.model.Listing;
import scroll.EndlessScrollListener;
import api.ApiClient;
import courier.model.UserProfile;
import widgets.MaterialDialog;
import menus.PhoneActionMenus;
import filters.FilterUtils;
import ro.cylavel.common.AppUtils;
import ro.cylavel.user.UserUtils;

import java.util.ArrayList;

import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.ads.ui.activities.FavoriteAdDetailsActivity;
import ro.cylavel.utilities.views.CustomNoContentMessageView;

public class FavoriteAdsFragment extends KeyboardHidingFragment implements SwipeRefreshLayout.OnRefreshListener, ListingListener {

    /**
     * Assigned a ListingAdapter in setupAdapter; the callbacks cast it back to ListingAdapter to
     * call refreshItem, addItems and replaceItems.
     */
    public RecyclerView.Adapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Filled lazily in updateEmptyState from the root view, only when the empty view also had to
     * be found there.
     */
    public FrameLayout contentsWrapper;
    public CustomNoContentMessageView noContentView;
    /**
     * Built in setupContent around layoutManager, so it must be created after bindViews;
     * onListingsReplaced resets it to the new list size.
     */
    public EndlessScrollListener scrollListener;
    public ProgressBar progressBar;

    /* --- Interface Callbacks --- */

    @Override
    public void onListingAdded(Listing listing) {
        // The presenter gets this fragment in onAttach, before onCreateView builds the adapter, so
        // callbacks can arrive while adapter is still null.
        if (adapter != null) {
            ((ListingAdapter) adapter).refreshItem(listing.getAdId());
        }
    }

    @Override
    public void onListingRemoved(final Listing listing) {
        // Opens a note editor for the listing rather than removing anything; it is skipped when
        // the fragment is detached or no listing is given.
        if (getActivity() != null && listing != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with a null root because the AlertDialog supplies the parent when the view
            // is set.
            final View view = inflater.inflate(R.layout.dialog_observation, null);
            builder.setView(view);
            builder.setMessage(getString(R.string.observation_message));
            final EditText input = (EditText) view.findViewById(R.id.observation_input);
            final TextView counter = (TextView) view.findViewById(R.id.text_counter);
            // The 200-character limit matches the counter arithmetic below, so typing stops when
            // the counter reaches 0.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Counts down from 200: for example, 35 typed characters leave 165.
                    int remaining = 200 - s.length();
                    counter.setText(String.valueOf(remaining));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Prefills the field with the listing's getMainImage value when it is non-empty; the
            // counter then starts at 200 minus that length, otherwise at 200.
            if (listing.getMainImage() != null && !listing.getMainImage().isEmpty())
            {
                input.setText(listing.getMainImage());
                counter.setText(String.valueOf(200 - listing.getMainImage().length()));
            } else {
                counter.setText(String.valueOf(200));
            }
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Reads the field when Save is clicked. An empty field is still passed on, and
                    // onCategoryChanged reports an empty note as deleted.
                    AdListPresenter.getInstance().updateAdNote(listing, input.getText().toString());
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.setTitle(getString(R.string.observation));
            Dialog alert = builder.create();
            alert.show();
            // The window only exists once the dialog is shown; widening it to match the parent
            // makes the dialog span the screen width.
            Window window = alert.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onListingUpdated(Listing listing) {
        if (adapter != null) {
            ((ListingAdapter) adapter).refreshItem(listing.getAdId());
        }
    }

    /**
     * Push messages are ignored by this screen.
     */
    @Override
    public void onPushReceived(RemoteMessage message, String action) {

    }

    /*
     * Shows the progress bar while loading.
     */
    @Override
    public void onClear() {
        // Only shows the progress bar; the list contents are not touched here.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Hides the progress bar and shows the given message.
     */
    @Override
    public void onQueryChanged(String error) {
        // Treats the string as an error to show. The whole reaction is skipped when detached
        // because the Toast needs a context.
        if (getContext() != null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            updateEmptyState(false);
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCategoryChanged(String note) {
        String message;
        if (getContext() != null) {
            // A null or empty note selects the "deleted" message, any other text selects "saved".
            if (note != null && !note.isEmpty()) {
                message = (getContext().getString(R.string.observation_message_saved));
            } else {
                message = (getContext().getString(R.string.observation_message_deleted));
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onListingsCleared() {
        // Empties the list by swapping in a new empty list, then updateEmptyState switches to the
        // empty message.
        if (progressBar != null)
        {
            progressBar.setVisibility(View.GONE);
        }
        if (swipeRefresh != null)
        {
            swipeRefresh.setRefreshing(false);
        }
        if (adapter != null)
        {
            ((ListingAdapter)adapter).replaceItems(new ArrayList<Listing>());
        }
        updateEmptyState(false);
    }

    @Override
    public void onRefresh() {
        // Swipe refresh and other reloads only ask the presenter; the data comes back through the
        // listing callbacks above and below.
        AdListPresenter.getInstance().refresh();
    }

    /*
     * Appends the loaded ads to the list.
     */
    @Override
    public void onListingsLoaded(ArrayList<Listing> listings) {

        // Appends a page to what is already shown, then re-checks the empty state with the new
        // item count.
        if (adapter != null) {
            ((ListingAdapter) adapter).addItems(listings);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        updateEmptyState(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /*
     * Replaces the list with the given ads.
     */
    @Override
    public void onListingsReplaced(ArrayList<Listing> listings) {

        // The presenter may deliver a full list before the views are bound, so the adapter is
        // created on demand to keep the cast below from hitting null.
        if (adapter == null)
        {
            setupAdapter();
        }
        if (scrollListener != null) {
            // Restarts paging from the new list size, e.g. 20 items means the listener counts from
            // 20; listings must not be null here.
            scrollListener.resetState(listings.size(), false);
        }
        ((ListingAdapter) adapter).replaceItems(listings);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        updateEmptyState(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /* --- Lifecycle Methods --- */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here rather than in onCreateView lets presenter callbacks reach the fragment
        // for its whole attached lifetime; onDetach drops it again.
        AdListPresenter.getInstance().attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AdListPresenter.getInstance().detachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Anunturi salvate");
        // Reloads on every resume only when no user is logged in.
        if (UserUtils.isLoggedIn() == false)
        {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 33 is the request code onListingsMoved uses to start the details screen.
        switch (requestCode) {
            case 24:
                // Result of the filters screen
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // The "filters" extra is a serializable list; FilterUtils.toCategory turns it
                    // into the presenter's category before the reload.
                    ArrayList filters = (ArrayList) data.getExtras().getSerializable("filters");
                    AdListPresenter.getInstance().setCategory(FilterUtils.toCategory(filters));
                    AdListPresenter.getInstance().refresh();
                }
                break;
            case 33:
                // Result of the favorite ad details screen
                if (resultCode == Activity.RESULT_OK) {
                    AdListPresenter.getInstance().refresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach to, so no view is built and setupContent
        // never runs.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_favorites_ads, container, false);
        setupContent(rootView, savedInstanceState);
        return rootView;
    }

    /* --- Utilities --- */

    public void setupAdapter() {

        // One listener serves every clickable view in every row; the row's Listing comes from the
        // view tag, and rows with no tag or an empty ad id are ignored.
        adapter = new ListingAdapter(new ArrayList<Listing>(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                Listing listing = (Listing) v.getTag();
                if (listing != null && listing.getAdId().length() > 0) {
                    switch (viewId) {
                        case R.id.parent:
                            // Click on listing
                            AdListPresenter.getInstance().notifyAdSelected(listing);
                            break;
                        case R.id.call_button:
                            // Click call button
                            AdListPresenter.getInstance().showContactDetails(listing);
                            break;
                        case R.id.observation_button:
                            // Click observation button
                            AdListPresenter.getInstance().deleteAd(listing);
                            break;
                        // Toggles the favorite flag: a favorite listing is deactivated, any other
                        // listing is activated.
                        case R.id.removeFav:
                            // Click remove favorite button
                            if (listing.isFavorite()) {
                                AdListPresenter.getInstance().deactivateAd(listing);
                            } else {
                                AdListPresenter.getInstance().activateAd(listing);
                            }
                            break;
                    }
                }
            }
        });
        // recyclerView is still null when onListingsReplaced calls this before bindViews, so the
        // adapter is only attached once the view exists.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setupLayoutManager() {
        // Requires recyclerView to be bound first, which bindViews ensures by calling this after
        // the lookup.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setupContent(View view, Bundle savedInstanceState) {

        // bindViews must run first: it creates layoutManager, which the scroll listener below is
        // constructed with.
        bindViews(view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A fresh start asks the presenter to load from scratch; a recreated fragment instead asks
        // it to show its ads or the empty state.
        if (savedInstanceState == null) {
            AdListPresenter.getInstance().refresh();
        } else {
            AdListPresenter.getInstance().showAdsOrEmpty();
        }
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                AdListPresenter.getInstance().loadNextPage();
            }
        };
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void bindViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Once bound, swipe gestures call onRefresh on this fragment.
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        // Looked up inside the refresh layout only; if it is not there, updateEmptyState falls
        // back to searching the root view.
        noContentView = (CustomNoContentMessageView) swipeRefresh.findViewById(R.id.no_content_wrapper);
        configureRecycler();
        setupLayoutManager();
        setupAdapter();
    }

    public String getEmptyMessage() {
        // Uses the application context, so the message resolves even when the fragment is not
        // attached.
        return App.getAppContext().getString(R.string.no_favorites_ads_message);
    }

    public void configureRecycler() {
        // With no item animator, refreshItem and replaceItems update rows without change
        // animations; the 10 dp top padding spaces the first card.
        recyclerView.setItemAnimator(null);
        recyclerView.setPadding(0, AppUtils.dpToPx(10.0F), 0, 0);
    }

    public void updateEmptyState(boolean isLoading) {

        // Empty means no adapter or zero items. Every call in this file passes isLoading false, so
        // the empty view always shows the message rather than the loading state.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        if (!empty) {
            if (noContentView != null) {
                noContentView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noContentView == null) {
                if (swipeRefresh != null) {
                    // Fallback lookup through the whole view tree when the view was not found
                    // inside the refresh layout.
                    noContentView = (CustomNoContentMessageView) swipeRefresh.getRootView().findViewById(R.id.no_content_wrapper);
                    if (contentsWrapper == null) {
                        contentsWrapper = (FrameLayout) swipeRefresh.getRootView().findViewById(R.id.contents_wrapper);
                    }
                }
            }
            if (noContentView != null) {
                noContentView.setMessage(getEmptyMessage());
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (noContentView != null) {
                noContentView.setVisibility(View.VISIBLE);
                if (isLoading) {
                    noContentView.showLoading();
                } else {
                    noContentView.showMessage();
                }
            }
        }
    }

    @Override
    public void onListingsMoved(Listing listing, ArrayList<Listing> listings) {
        // Hands the selected listing and ads_type through the intent, but the full list through
        // the SearchSession cache. The activity starts the screen with request code 33.
        if (getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("selected_item", listing);
            bundle.putInt("ads_type", 3);
            SearchSession.getInstance().setCachedAds(listings);
            Intent intent = new Intent(getActivity(), FavoriteAdDetailsActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivityForResult(intent, 33);
        }
    }

    @Override
    public void onListingSelected(final Listing listing) {

        // Without a delivery profile there is no phone number, so no sheet is shown.
        if (listing.getDelivery() == null) {
            return;
        }

        DialogInterface.OnClickListener callBack = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Records a phone view for every selection, before the chosen action runs.
                ApiClient.trackPhoneView(listing);
                Intent intent;
                UserProfile user = listing.getDelivery();
                // The sheet's click handler is expected to pass menu item ids as which, which is
                // why the cases are R.id values.
                switch (which) {
                    case R.id.action_sms:
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("sms:" + user.getPhone()));
                        // resolveActivity checks that some app can handle the intent; otherwise an
                        // error toast is shown instead of starting it.
                        if (intent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                            AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Trimite SMS");
                            startActivity(intent);
                        } else {
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.action_call:
                        intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + user.getPhone()));
                        if (intent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                            AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Suna efectiv");
                            startActivity(intent);
                        } else {
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.action_save:
                        intent = new Intent(Intent.ACTION_INSERT);
                        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, user.getPhone());
                        if (intent.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                            AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Salveaza contact");
                            startActivity(intent);
                        } else {
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.action_copy:
                        // Any failure while getting the clipboard or setting the clip is caught
                        // and reported with the same error toast.
                        try {
                            AnalyticsTracker.getInstance().trackLabeledEvent("Detalii anunt", "Suna", "Clipboard");
                            ClipboardManager clipboard = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("phoneNumber", user.getPhone());
                            clipboard.setPrimaryClip(clip);
                        } catch (Exception ex) {
                            Toast.makeText(App.getAppContext(), R.string.error, Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        };
        // The sheet is only built while attached; PhoneActionMenus maps taps on menu_phone items
        // to callBack.
        if (getActivity() != null) {
            new MaterialDialog.BottomSheetBuilder(getActivity())
                    .setTitle(getResources().getString(R.string.phone))
                    .setMenu(R.menu.menu_phone, PhoneActionMenus.INSTANCE.createClickHandler(R.menu.menu_phone, callBack))
                    .setCancelable(true).show();
        }
    }
}
