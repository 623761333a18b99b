/*
 * Lists the subcategories of one category in a RecyclerView and hands the picked id back as the
 * activity result. All data work goes through the SubcategoriesPresenter singleton. The fragment
 * binds to it in onAttach and unbinds in onDetach, and setupViews passes it the category id and
 * isFromAdd flag. The SelectionCallback overrides post list, error and header updates to the UI
 * thread. Row taps and the show-all header report to the presenter, and onCitySelected sets the OK
 * result with the chosen id and finishes.
 */
package categories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

import androidx.core.content.res.ResourcesCompat;
import app.analytics.AnalyticsTracker;
import app.category.Category;
import app.selection.SelectionCallback;
import app.ui.RefreshableListFragment;
import app.ui.adapter.SimpleSelectionAdapter;
import categories.presenter.SubcategoriesPresenter;
import ro.carzz.R;
import ro.cylavel.App;
import ro.cylavel.categories.ui.activities.SubcategoriesActivity;
import listener.ItemClickListener;

/**
 * Fragment that displays the subcategories list and uses the presenter to fetch and handle the data.
 */
public class SubcategoriesFragment extends RefreshableListFragment implements SelectionCallback {

    @Override
    public String getStateKey() {
        return "subcategories.recycler.layout";
    }

    @Override
    public void onPreSetup() {
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip a
        // full relayout when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onSetup(Bundle savedInstanceState) {

        // Row taps send the tapped Category's id to the presenter and record the tap by slug; long
        // presses do nothing.
        ItemClickListener listener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Category category = (Category) ((SimpleSelectionAdapter) adapter).getItem(pos);
                SubcategoriesPresenter.Companion.getInstance().selectCategory(category.getId());
                AnalyticsTracker.getInstance().trackTap(category.getSlug(), true);
            }

            @Override
            public void onItemLongClick(View view, int pos, boolean longClick) {

            }
        };
        // The adapter starts empty, and rows arrive later through onSelectionsUpdated and
        // showItems.
        ArrayList<Category> items = new ArrayList<>();
        adapter = new SimpleSelectionAdapter(items, listener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getNoContentMessage() {
        return App.getAppContext().getString(R.string.no_favorites_ads_message);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh asks the presenter for a reload; the spinner stops only when an update
        // arrives with reset true.
        SubcategoriesPresenter.Companion.getInstance().loadSubcategories(true);
    }

    @Override
    public void onCitySelected(final int categoryId) {
        // The result carries the chosen id plus the isFromAdd and isFromFilters flags from the
        // arguments, which default to false. When BaseCategoriesFragment launched this screen with
        // code 14, it copies these extras on as its own result.
        final Bundle data = new Bundle();
        data.putInt("category_id", categoryId);
        if (getArguments() != null) {
            data.putBoolean("isFromAdd", getArguments().getBoolean("isFromAdd", false));
            data.putBoolean("isFromFilters", getArguments().getBoolean("isFromFilters", false));
        }
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtras(data);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Replaces the adapter's items; reset also ends the refresh indicator when a swipe layout
     * exists.
     */
    private void showItems(ArrayList<Category> items, boolean reset) {
        ((SimpleSelectionAdapter) adapter).setItems(items);

        if (reset && swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * When display is true, the header always shows with the show-all text, even if the icon or
     * tint resource is missing, because those lookups only log their failure.
     */
    private void updateHeader(boolean display, Integer icon, Integer tint) {
        if (display) {
            if (icon != null) {
                try {
                    Drawable drawable = ResourcesCompat.getDrawable(getResources(), icon, null);
                    if (drawable != null) {
                        // mutate gives this drawable its own state, so the color filter does not
                        // tint other users of the same resource.
                        drawable.mutate();
                        if (tint != null) {
                            try {
                                int color = ResourcesCompat.getColor(getResources(), tint, null);
                                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        parentItemIcon.setImageDrawable(drawable);
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
            parentItemText.setText(getString(R.string.show_all_categories));
            parentItemWrapper.setVisibility(View.VISIBLE);
        } else {
            parentItemWrapper.setVisibility(View.GONE);
        }
    }

    private void setToolbarTitle(String text) {
        // Assumes the host is a SubcategoriesActivity; any other host fails the cast.
        if (((SubcategoriesActivity) getActivity()).getToolbar() != null) {
            ((SubcategoriesActivity) getActivity()).getToolbar().setTitle(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means no view is inflated and the presenter is not initialised.
        if (container == null) {
            return null;
        }

        final View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        setupViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "Lista subcategorii");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with detachView in onDetach, so the presenter is bound to this fragment only
        // while it is attached.
        SubcategoriesPresenter.Companion.getInstance().attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SubcategoriesPresenter.Companion.getInstance().detachView();
    }

    public final void setupViews(View view, Bundle savedInstanceState) {
        // Missing arguments give category id 0 and isFromAdd false.
        int categoryId = getArguments() != null ? getArguments().getInt("category_id", 0) : 0;
        boolean isFromAdd = getArguments() != null ? getArguments().getBoolean("isFromAdd", false) : false;

        initViews(view, savedInstanceState);
        parentItem.setOnClickListener(view1 -> onShowAllClick(view1));

        // The presenter starts only after the views are set up, since its callbacks update the
        // list and header.
        SubcategoriesPresenter.Companion.getInstance().init(categoryId, isFromAdd);
    }

    @Override
    public void onPushReceived(com.google.firebase.messaging.RemoteMessage remoteMessage, String channel) {
    }

    /**
     * Static and ignores the view; it only asks the presenter singleton to refresh its selection.
     */
    public static void onShowAllClick(View view) {
        SubcategoriesPresenter.Companion.getInstance().refreshSelection();
    }

    /**
     * Each callback is reposted with runOnUiThread so that views are touched on the main thread,
     * and it is dropped when the fragment has no activity.
     */
    @Override
    public void onSelectionsUpdated(final boolean reset, final ArrayList<Category> cities) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                showItems(cities, reset);
            });
        }
    }

    @Override
    public void onError(final String error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The error text replaces the toolbar title.
                setToolbarTitle(error);
            });
        }
    }

    @Override
    public void onLocationChanged(final Integer icon, final Integer tint, final boolean showAll) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                updateHeader(showAll, icon, tint);
            });
        }
    }
}
