/*
 * Base for fragments that show a RecyclerView inside a SwipeRefreshLayout, with a no-content view
 * taking the list's place when the adapter is missing or empty. initViews binds the views,
 * registers this fragment as the refresh listener, then runs onPreSetup, setupLayoutManager,
 * onSetup and onPostSetup in that order as subclass hooks. The layout manager's scroll state is
 * saved under getStateKey and restored with the view state, after which the list or no-content
 * view is shown again. onDestroyView clears the view references, and updateNoContentState and the
 * state callbacks check them for null so they can run before initViews or after the view is gone.
 */
package app.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ro.carzz.R;
import ro.cylavel.utilities.views.CustomNoContentMessageView;

public abstract class RefreshableListFragment extends KeyboardHidingFragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout contentsWrapper;
    public FrameLayout footerWrapper;
    public CustomNoContentMessageView noContentView;

    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView.Adapter adapter;

    public FrameLayout parentItemWrapper;
    public LinearLayout parentItem;
    public ImageView parentItemIcon;
    public TextView parentItemText;


    /**
     * Bundle key for the saved scroll state; it must return the same value when saving and when
     * restoring.
     */
    public abstract String getStateKey();

    public abstract String getNoContentMessage();


    @Override
    public void onDestroyView() {
        // These stay null until initViews runs for the next view.
        super.onDestroyView();

        recyclerView=null;
        swipeRefresh=null;
        adapter=null;
        noContentView=null;
        contentsWrapper=null;
        parentItemWrapper=null;
        parentItem=null;
        parentItemIcon=null;
        parentItemText=null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when the view is gone or no layout manager is set yet.
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            outState.putParcelable(getStateKey(), recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(getStateKey())) {
                Parcelable state = savedInstanceState.getParcelable(getStateKey());
                // Restoring needs the layout manager already attached, which initViews does
                // through setupLayoutManager.
                if (recyclerView != null && recyclerView.getLayoutManager() != null)
                    recyclerView.getLayoutManager().onRestoreInstanceState(state);
            }

            // Refreshes which view is visible after restoring, showing the message rather than the
            // loading state.
            updateNoContentState(false);
        }
    }

    public void onSetup(Bundle savedState){

    }

    public void onPreSetup(){

    }

    public void onPostSetup(){

    }

    /**
     * Override to use a different layout manager; recyclerView must already be bound, which
     * initViews does before calling this.
     */
    public void setupLayoutManager(){

        layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initViews(View view,Bundle savedState){

        parentItemWrapper = view.findViewById(R.id.parent_item_wrapper);
        parentItem=view.findViewById(R.id.parent_item);
        parentItemIcon=view.findViewById(R.id.parent_item_icon);
        parentItemText=view.findViewById(R.id.parent_item_text);


        swipeRefresh=view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh gestures reach this fragment's onRefresh, which a subclass supplies.
        swipeRefresh.setOnRefreshListener(this);

        recyclerView=view.findViewById(R.id.itemsRecyclerView);
        // Looked up only inside the refresh layout; if it is not found here, updateNoContentState
        // searches the whole view tree.
        noContentView=swipeRefresh.findViewById(R.id.no_content_wrapper);

        // Hook order lets subclasses prepare before the layout manager exists and set the adapter
        // in onSetup once it does.
        onPreSetup();

        setupLayoutManager();

        onSetup(savedState);

        onPostSetup();
    }

    public void updateNoContentState(boolean isLoading) {

        // A null adapter counts as empty, so before onSetup sets one the no-content view is shown.
        boolean shouldShowNoContent = adapter==null || adapter.getItemCount()==0;

        if(shouldShowNoContent) {

            // contentsWrapper is only looked up in this fallback path, when the no-content view
            // was not found earlier.
            if (noContentView == null && swipeRefresh != null) {
                noContentView =  (CustomNoContentMessageView)swipeRefresh.getRootView().findViewById(R.id.no_content_wrapper);
                if (contentsWrapper==null)
                    contentsWrapper = (FrameLayout)swipeRefresh.getRootView().findViewById(R.id.contents_wrapper);
            }

            if (noContentView != null) {
                noContentView.setMessage(getNoContentMessage());
            }

            if (recyclerView != null) {

                recyclerView.setVisibility(View.GONE);
            }

            if (noContentView != null) {
                noContentView.setVisibility(View.VISIBLE);

                // isLoading picks the loading indicator, for example while the first page is
                // fetched, instead of the empty message.
                if(isLoading) noContentView.showLoading();
                else noContentView.showMessage();
            }

        } else { //we have content to show
            if (noContentView != null) {
                noContentView.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
