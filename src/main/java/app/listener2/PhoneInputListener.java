/*
 * Callbacks for value, status and phone-number changes, plus writing a number into the input.
 */
package app.listener2;

public interface PhoneInputListener {
    void onValueChanged(String newValue);

    void onStatusChanged(int status);

    void onPhoneNumberChanged(String phoneNumber);

    void setPhoneNumberInInput(String phoneNumber);
}
