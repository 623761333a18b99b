/*
 * Credit top-up screen: it lists credit packages and hands the one the user picks to the shared
 * CreditChargeManager for purchase. The fragment attaches to the manager in onAttach and detaches
 * in onDetach, and onCreateView sets up the list before asking the manager to load. The manager
 * answers through CreditChargeView: showPackages fills the adapter, showCreditChargeWebView opens
 * the returned HTML, and showMessage shows a toast. The adapter reports the user's choice back
 * through onResult.
 */
package payments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.search.results.AdAdapter;
import callbacks4.ResultCallback;
import managers.CreditChargeManager;
import payments.CreditPackage;
import paymentviews.CreditChargeView;
import app.ui.KeyboardHidingFragment;

import ro.carzz.R;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

public class CreditChargeFragment extends KeyboardHidingFragment implements CreditChargeView, ResultCallback {

    //views
    public RecyclerView packagesList;

    //adapters
    public AdAdapter adapter;

    @Override
    public void showCreditChargeWebView(String response) {
        if (getActivity() != null) {
            Intent intent = new Intent(getContext(), ComplexWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("html", response);
            bundle.putBoolean("isCreditCharge", true);
            bundle.putString("title", getString(R.string.credit_charge_tab_title));
            intent.putExtras(bundle);
            // Started from the host activity, so the result for request code 30 arrives in the
            // activity's onActivityResult, not this fragment's. The HTML goes in as page content
            // under "html", not as a URL.
            getActivity().startActivityForResult(intent, 30);
        }
    }

    @Override
    public void showPackages(ArrayList<CreditPackage> packages) {
        // Before setupList there is no adapter, so the packages are dropped; the list is made
        // visible only once items arrive.
        if(adapter != null) {
            adapter.setItems(packages);
            packagesList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResult(CreditPackage item) {
        // A null selection is ignored; otherwise only the package id goes to the manager.
        if(item != null) {
            CreditChargeManager.getInstance().purchase(item.getId());
        }
    }

    @Override
    public void showMessage(String message) {
        if(getContext() != null && message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void initViews(View rootView, Bundle savedState) {
        packagesList = rootView.findViewById(R.id.credit_packages_list);
        setupList();
        // setupList runs before load so that packages coming from the manager have an adapter to
        // go into.
        CreditChargeManager.getInstance().load();
    }

    public final void setupList() {
        adapter = new AdAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        if(adapter != null) {
            adapter.setListener(this);
        }
        if(packagesList != null) {
            packagesList.setLayoutManager(layoutManager);
            packagesList.setAdapter(adapter);
        }
    }

    @Override
    public void onPushReceived(RemoteMessage message, String action) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CreditChargeManager.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_credit_charge, container, false);
        initViews(rootView, state);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            // The adapter listener is cleared so that a later tap no longer reaches onResult on a
            // detached fragment.
            adapter.clearListener();
        }
        CreditChargeManager.getInstance().detachView();
    }
}
