/*
 * Starts a payment for a transaction id and amount, reporting to a StatusListener.
 */
package callbacks3;

public interface PaymentStarter {
    void startPayment(String transactionId, long amount, StatusListener statusListener);
}
