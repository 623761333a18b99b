/*
 * Shows one kind of conversation, picked by the subclass through getConversationType, in a list
 * that loads page by page from App.apiClient. onRefresh resets the page counters, clears the
 * adapter and fetches page one. The scroll listener calls loadConversations to append later pages.
 * Each response is joined with its users, ads and read ids before it reaches the adapter. A
 * generation counter, shared by refreshes and pending callbacks, drops appended pages that arrive
 * after a refresh. Tapping an item opens MessageActivity with request code 32, and its result can
 * trigger a refresh.
 */
package messages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.Callback;
import app.chat.model.Conversation;
import app.ui.RefreshableListFragment;
import ads.model.Listing;
import courier.model.UserProfile;
import scroll.EndlessScrollListener;
import listener.ItemClickListener;
import messages.adapter.MessagesAdapter;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.common.AppUtils;
import ro.cylavel.messenger.ui.activities.MessageActivity;

/**
 * Displays a paginated list of conversations.
 */

public abstract class ConversationListFragment extends RefreshableListFragment implements ItemClickListener {

    public EndlessScrollListener scrollListener;
    public ProgressBar progressBar;

    /**
     * Next page to request, counted from 1; loadConversations advances it as soon as a request is
     * sent.
     */
    public int currentPage = 1;
    /**
     * Starts at 1 so only the first page loads until a response supplies lastPage. For example,
     * with lastPage 3, pages 2 and 3 load on scroll, then currentPage is 4, which is greater than
     * 3, and loading stops.
     */
    public int totalPages = 1;

    /**
     * Bumped by each onRefresh; each request captures the value so a pagination response can tell
     * that a refresh happened after it was sent.
     */
    private int loadGeneration;

    @Override
    public String getNoContentMessage() {
        return App.getAppContext().getString(R.string.no_messages_message);
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {
        // Starts empty; items arrive only through the replaceItems and addItems calls in
        // loadConversations.
        adapter = new MessagesAdapter(getContext(), new ArrayList<Conversation>(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 32 is the request code onItemClick passes to startActivityForResult. A refresh happens
        // only on RESULT_OK with the refresh_messages extra set to true.
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("refresh_messages", false)) {
                    onRefresh();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is inflated, and initViews3, with the first load it
        // starts, does not run.
        if (container == null) {
            return null;
        }
        View root = inflater.inflate(R.layout.fragment_messages_list, container, false);

        initViews3(root, savedInstanceState);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on scrollListener having been created in onPostSetup before the fragment resumes.
        scrollListener.resetState(0, false);
        updateNoContentState(true);
    }

    @Override
    public void onPostSetup() {
        // Pagination loads append items and hide the progress bar, but leave the swipe-refresh
        // spinner alone (stopRefresh is false).
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadConversations(true, false);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public void onPreSetup() {
        // Item animations are turned off and a 10dp top padding is added before the list is used.
        recyclerView.setItemAnimator(null);
        recyclerView.setPadding(0, AppUtils.dpToPx(10.0F), 0, 0);
    }

    public void initViews3(View root, Bundle savedInstanceState) {
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner with the primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(App.getAppContext(), R.color.primary), PorterDuff.Mode.SRC_IN);
        initViews(root, savedInstanceState);
        // Starts the first load. onRefresh casts and clears the adapter, so the adapter from
        // onSetup must already be set by this point.
        onRefresh();
    }

    /**
     * Sent as the type request parameter and stamped on every parsed conversation.
     */
    public abstract String getConversationType();

    /**
     * fromPagination picks append versus replace. stopRefresh says whether to stop the
     * swipe-refresh spinner. With no network, only the indicators are reset and currentPage is not
     * advanced.
     */
    public void loadConversations(final boolean fromPagination, final boolean stopRefresh) {
        boolean networkAvailable = AppUtils.isNetworkAvailable();
        if (networkAvailable) {
            if (currentPage <= totalPages) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", getConversationType());
                params.put("page", "" + currentPage);
                // Advanced before the request is sent, so another pagination call made while this
                // one is pending asks for the following page.
                currentPage++;
                // Compared with loadGeneration in the callback; a refresh in between makes the two
                // differ.
                final int requestGeneration = loadGeneration;
                App.apiClient.getConversations(params, new Callback<String>() {
                    @Override
                    public void success(String result) {
                        ArrayList<Conversation> convs = new ArrayList<Conversation>();

                        try {
                            JSONObject object = new JSONObject(result);
                            JSONObject notificationsObject = object.optJSONObject("notifications");
                            JSONArray readConversationsArray = null;
                            JSONObject readMessagesObject = null;
                            if (notificationsObject != null) {
                                readMessagesObject = notificationsObject.optJSONObject("messages");
                            }
                            JSONArray conversationsArray = object.optJSONArray("conversations");
                            JSONObject infoObject = object.optJSONObject("info");
                            // The page count is only read from the first page's response
                            if (infoObject != null) {
                                // currentPage is 2 only after the first page's request, so
                                // lastPage is taken from the page-one response alone.
                                if (ConversationListFragment.this.currentPage == 2) {
                                    try {
                                        ConversationListFragment.this.totalPages = infoObject.optInt("lastPage");
                                    } catch (Exception e) {
                                        ConversationListFragment.this.totalPages = ConversationListFragment.this.currentPage;
                                    }
                                }
                            }
                            JSONObject usersObject;
                            try {
                                usersObject = object.optJSONObject("users");
                            } catch (Exception e) {
                                usersObject = new JSONObject();
                            }
                            JSONObject adsObject;
                            try {
                                // getJSONObject throws JSONException when ads is missing; that
                                // case falls back to an empty object, so no ads are attached.
                                adsObject = object.getJSONObject("ads");
                            } catch (Exception e) {
                                adsObject = new JSONObject();
                            }

                            // Ids come from notifications.messages.conversations. A conversation
                            // is marked read only if its id appears in this list.
                            ArrayList<String> readIds = new ArrayList<>();
                            if (readMessagesObject != null) {
                                readConversationsArray = readMessagesObject.optJSONArray("conversations");
                            }
                            if (readConversationsArray != null) {
                                for (int i = 0; i < readConversationsArray.length(); i++) {
                                    readIds.add(readConversationsArray.optString(i));
                                }
                            }
                            Map<String, UserProfile> users = new HashMap<>();
                            if (usersObject != null) {
                                Iterator<String> usersIterator = usersObject.keys();
                                while (usersIterator.hasNext()) {
                                    String key = usersIterator.next();
                                    users.put(key, new UserProfile(usersObject.optJSONObject(key)));
                                }
                            }
                            Map<String, Listing> ads = new HashMap<>();
                            if (adsObject != null) {
                                Iterator<String> adsIterator = adsObject.keys();
                                while (adsIterator.hasNext()) {
                                    String key = adsIterator.next();
                                    // The map key is the ad id, so it is written onto each
                                    // Listing.
                                    Listing ad = new Listing(adsObject.getJSONObject(key));
                                    ad.setAdId(key);
                                    ads.put(key, ad);
                                }
                            }
                            if (conversationsArray != null) {
                                for (int i = 0; i < conversationsArray.length(); i++) {
                                    // A JSONException here or above ends parsing, but the
                                    // conversations already added to convs are still delivered
                                    // below.
                                    JSONObject convObject = conversationsArray.getJSONObject(i);
                                    Conversation conv = new Conversation(convObject);
                                    // Both lookups return null when the response has no matching
                                    // user, and the conversation still gets added.
                                    conv.setDirection(users.get(conv.getUser()));
                                    conv.onDirectionChanged(users.get(conv.getLastMessageBy()));
                                    conv.setAd(ads.get(conv.getAdId()));
                                    conv.setRead(readIds.contains(conv.getId()));
                                    conv.setMessageType(getConversationType());
                                    convs.add(conv);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (fromPagination) {
                            if (adapter != null && progressBar != null) {
                                // If onRefresh ran after this request was sent, the generations
                                // differ and the page is discarded, though the progress bar is
                                // still hidden.
                                if (requestGeneration == loadGeneration) {
                                    ((MessagesAdapter) adapter).addItems(convs);
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-pagination load replaces the whole list and scrolls back to
                            // the top.
                            if (adapter != null && recyclerView != null) {
                                ((MessagesAdapter) adapter).replaceItems(convs);
                                recyclerView.getLayoutManager().scrollToPosition(0);
                            }
                        }
                        if (stopRefresh) {
                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                        // Runs after every success, even when parsing failed and convs is empty.
                        updateNoContentState(false);
                    }

                    @Override
                    public void failure(Exception e) {
                        // On failure currentPage stays advanced, and only the indicators are
                        // reset.
                        if (fromPagination) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                        if (stopRefresh) {
                            if (swipeRefresh != null) {
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
                });
            }
        } else {
            if (fromPagination) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            if (stopRefresh) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter != null) {
            Bundle bundle = new Bundle();
            Conversation conv = ((MessagesAdapter) adapter).getItem(position);
            if (conv != null) {
                bundle.putString("conversation_id", conv.getId());
                //noinspection ConstantConditions
                bundle.putString("title", conv.getDirection() != null ? conv.getDirection().getName() : "");
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtras(bundle);
                    // The item is marked read locally right after launch, without waiting for a
                    // new load.
                    startActivityForResult(intent, 32);
                    ((MessagesAdapter) adapter).updateReadState(conv.getId(), true);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both counters go back to 1 so the first-page response can set totalPages again.
        currentPage = 1;
        totalPages = 1;
        // Makes any pending pagination callback's captured generation stale, so its items are
        // dropped.
        loadGeneration++;
        ((MessagesAdapter) adapter).clear();
        this.loadConversations(false, true);
    }

}
