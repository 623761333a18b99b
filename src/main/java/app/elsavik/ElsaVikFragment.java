/*
 * Shows cross-app entries from AppUtils.getCachedItems as a vertical list in a RecyclerView.
 * onCreateView inflates the layout and passes it to setupViews, which finds the RecyclerView,
 * gives it a LinearLayoutManager and then calls bindAdapter to attach a CrossAppAdapter built over
 * the cached items.
 */
package app.elsavik;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.KeyboardHidingFragment;
import app.ui.crossapp.CrossAppAdapter;

import com.google.firebase.messaging.RemoteMessage;

import ro.carzz.R;

import ro.cylavel.common.AppUtils;

public class ElsaVikFragment extends KeyboardHidingFragment {
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CrossAppAdapter adapter;

    @Override
    public void onPushReceived(RemoteMessage message, String value) {
    }

    public final void setupViews(Bundle savedInstanceState, View view) {
        this.recyclerView = view.findViewById(R.id.cross_apps_recycler_view);
        this.layoutManager = new LinearLayoutManager(this.getContext());
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.bindAdapter(savedInstanceState);
    }

    public final void bindAdapter(Bundle savedInstanceState) {
        // Guards against a call before setupViews has found the RecyclerView; in that case no
        // adapter is built.
        if(this.recyclerView != null) {
            this.adapter = new CrossAppAdapter(this.getContext(), AppUtils.getCachedItems(this.getContext()));
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is inflated and
        // setupViews is skipped.
        if(container == null) {
            return null;
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cross_apps, container, false);
        this.setupViews(savedInstanceState, view);
        return view;
    }


}
