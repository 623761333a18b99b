/*
 * Callback pair reporting either a submission's price, status, email and phone, or a dismissal.
 */
package app.orders.view;

public interface SubmitResultListener {
    void onSubmitted(String price, String status, String email, String phone);
    void onDismissed();
}
