package paymentviews;

import java.util.ArrayList;

import payments.PaymentRecord;

/**
 * The payments history screen: the first page of payments, later pages, invoices, messages.
 */
public interface PaymentsHistoryView {
    void openUrl(String url);

    void openPdf(String url, String fileName);

    void appendPayments(ArrayList<PaymentRecord> payments);

    void showPayments(ArrayList<PaymentRecord> payments);

    void showMessage(String message);
}
