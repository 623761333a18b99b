/*
 * Builds a payments-history row in code, stacking title, details and status texts above the
 * download and request buttons. bindPayment fills it from a PaymentRecord. The details line joins
 * price, update time and payment type with bars, and the status is tinted by the record's colour
 * string.
 */
package payment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import payments.PaymentRecord;
import ro.carzz.R;

/** A payments-history row: what was paid, price, date and status, and the bill buttons. */
public class PaymentItemView extends LinearLayout {

    private final TextView title, details, status;
    private final Button download, request;

    public PaymentItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.default_view_elements_vertical_margin);
        setPadding(pad, pad, pad, pad);
        addView(title = new TextView(context));
        addView(details = new TextView(context));
        addView(status = new TextView(context));
        addView(download = new Button(context));
        addView(request = new Button(context));
        download.setText(R.string.download_invoice);
        request.setText(R.string.country_invoice_request_title);
    }

    /** update downloads the bill, cancel asks for it; a button shows only when its link is set. */
    public void bindPayment(PaymentRecord payment, View.OnClickListener update, View.OnClickListener cancel) {
        // With an empty ad title only the type name shows. Otherwise the row shows the type name,
        // a dash, and the ad title.
        title.setText(payment.getAdTitle().isEmpty() ? payment.getTypeName() : payment.getTypeName() + " - " + payment.getAdTitle());
        details.setText(payment.getPrice() + " | " + payment.getUpdatedAt() + " | " + payment.getPaymentType());
        status.setText(payment.getTransactionStatus());
        try {
            // Color.parseColor throws IllegalArgumentException on an unknown or empty colour
            // string. The status then takes the title's colours, so a reused row does not keep the
            // previous row's tint.
            status.setTextColor(Color.parseColor(payment.getStatusColor()));
        } catch (IllegalArgumentException e) {
            status.setTextColor(title.getTextColors());
            e.printStackTrace();
        }
        // A button stays visible only for a non-empty link. The Bill defaults are empty, so a
        // record without links shows neither button.
        download.setVisibility(payment.getBill().getDownloadBillUrl().isEmpty() ? GONE : VISIBLE);
        request.setVisibility(payment.getBill().getRequestBillUrl().isEmpty() ? GONE : VISIBLE);
        download.setOnClickListener(update);
        request.setOnClickListener(cancel);
    }
}
