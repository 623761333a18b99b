/*
 * Payment history screen: it shows the user's payment records page by page, an empty state, and
 * two invoice notes with links. It attaches to the shared PaymentsHistoryManager in onAttach and
 * detaches in onDetach; initViews wires the views and asks the manager to load. The manager
 * answers through PaymentsHistoryView: showPayments replaces the list or shows the empty state,
 * appendPayments adds a page, openUrl and openPdf launch viewers, and showMessage shows a toast.
 * Row actions come back through TextCallback and go to the manager, and scrolling to the bottom
 * asks it for the next page.
 */
package payments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import app.search.results.DetailedAdapter;
import callbacks4.TextCallback;
import managers.PaymentsHistoryManager;
import payments.PaymentRecord;
import paymentviews.PaymentsHistoryView;
import app.ui.KeyboardHidingFragment;
import ro.cylavel.common.AppUtils;

import ro.carzz.R;
import ro.cylavel.media.ui.activities.PDFViewerActivity;
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity;

public class PaymentsHistoryFragment extends KeyboardHidingFragment implements PaymentsHistoryView, TextCallback {

    //views
    public RecyclerView paymentsList;
    public TextView otherCountryInvoice;
    public TextView roCountryInvoice;
    /**
     * Shown instead of scrollWrapper when showPayments gets an empty list.
     */
    public FrameLayout noContentWrapper;
    public NestedScrollView scrollWrapper;
    //adapters
    public DetailedAdapter adapter;

    @Override
    public void onUpdate(String url, String fileName) {
        // A row's invoice download goes to the manager with its url and file name.
        PaymentsHistoryManager.getInstance().downloadInvoice(url, fileName);
    }

    @Override
    public void onError(String message) {
        // The row's invoice request: message is its bill-request URL, which opens in the web screen.
        PaymentsHistoryManager.getInstance().requestInvoice(message);
    }

    /**
     * Shows the given URL in ComplexWebViewActivity under the "url" key; with no context nothing
     * opens.
     */
    @Override
    public void openUrl(String url) {
        if(getContext() != null) {
            Intent intent = new Intent(getContext(), ComplexWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void openPdf(String url, String fileName) {
        if(getContext() != null) {
            Intent intent = new Intent(getContext(), PDFViewerActivity.class);
            intent.putExtra("pdf_file_name", fileName);
            intent.putExtra("pdf_url", url);
            startActivity(intent);
        }

    }

    /**
     * Pages from loadMore are appended without any null or empty check; the adapter receives
     * whatever the manager sends.
     */
    @Override
    public void appendPayments(ArrayList<PaymentRecord> payments) {
        if (adapter != null) {
            adapter.appendItems(payments);
        }
    }

    @Override
    public void showPayments(ArrayList<PaymentRecord> payments) {
        // A null list changes nothing; an empty one switches from the list to the empty-state
        // view.
        if(adapter != null && payments != null) {
            if(payments.isEmpty()) {
                scrollWrapper.setVisibility(View.GONE);
                noContentWrapper.setVisibility(View.VISIBLE);
            }
            else {
                scrollWrapper.setVisibility(View.VISIBLE);
                noContentWrapper.setVisibility(View.GONE);
                adapter.setItems(payments);
            }
        }
    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public final void initViews(View rootView, Bundle savedState) {
        scrollWrapper = rootView.findViewById(R.id.payments_scroll_wrapper);
        noContentWrapper = rootView.findViewById(R.id.no_content_wrapper);
        paymentsList = rootView.findViewById(R.id.payments_list);
        // The RecyclerView does no scrolling of its own: it sits inside the NestedScrollView,
        // which scrolls and whose listener drives paging.
        paymentsList.setNestedScrollingEnabled(false);

        otherCountryInvoice = rootView.findViewById(R.id.other_country_invoice);
        // Each note is a formatted string with its links inserted and rendered by
        // AppUtils.setHtmlTextWithLinks; LinkMovementMethod is what makes those links respond to
        // taps.
        String tempString = getString(R.string.other_country_invoice, getString(R.string.country_invoice_request_link));
        AppUtils.setHtmlTextWithLinks(getContext(), otherCountryInvoice, tempString, R.string.country_invoice_request_title);
        otherCountryInvoice.setLinksClickable(true);
        otherCountryInvoice.setMovementMethod(LinkMovementMethod.getInstance());

        roCountryInvoice = rootView.findViewById(R.id.ro_country_invoice);
        tempString = getString(R.string.ro_country_invoice, getString(R.string.ro_country_settings_link), getString(R.string.ro_country_invoice_request_link));
        AppUtils.setHtmlTextWithLinks(getContext(), roCountryInvoice, tempString, R.string.country_invoice_request_title);
        roCountryInvoice.setLinksClickable(true);
        roCountryInvoice.setMovementMethod(LinkMovementMethod.getInstance());

        setupList();
        // setupList must run first so the adapter exists when the first page arrives.
        PaymentsHistoryManager.getInstance().load();
    }

    public final void setupList() {
        adapter = new DetailedAdapter();
        adapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Paging trigger: the scroll view's last child is its content, and the bottom counts as
        // reached when scrollY is at least content height minus viewport height. For content 3000
        // px tall in a 1000 px viewport, scrollY 2000 while moving down calls loadMore, but the
        // same position reached while moving up does not. Each further downward scroll event past
        // that point calls loadMore again, so the manager gets repeated requests.
        scrollWrapper.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null && scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                        scrollY > oldScrollY) {
                    PaymentsHistoryManager.getInstance().loadMore();
                }
            }
        });
        if(paymentsList != null) {
            paymentsList.setLayoutManager(layoutManager);
            paymentsList.setAdapter(adapter);
        }
    }

    @Override
    public void onPushReceived(RemoteMessage message, String from) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PaymentsHistoryManager.getInstance().attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_payments_history, container, false);
        initViews(rootView, state);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PaymentsHistoryManager.getInstance().detachView();
        // Clearing the adapter listener stops row taps from reaching the manager after detach.
        if (adapter != null) {
            adapter.clearListener();
        }
    }
}
