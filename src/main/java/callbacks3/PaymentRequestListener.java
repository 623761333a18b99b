/*
 * Notified of a payment request for an id, with an OnCompleteListener alongside.
 */
package callbacks3;

public interface PaymentRequestListener {
    void onPaymentRequested(long id, OnCompleteListener listener);
}
