/*
 * Lays out a phone-number verification form and forwards user input to the shared
 * PhoneVerificationPresenter singleton, which answers through the PhoneInputListener callbacks
 * implemented below. Both constructors run initViews, which inflates the layout, caches its
 * children and wires listeners, so every callback relies on it having run first. Each edit of the
 * phone field clears the phone error and hands the new text to the presenter; the two buttons send
 * the phone, or the code together with the phone. The view registers with the presenter on window
 * attach and unregisters on detach, and onStatusChanged switches which sections are visible.
 */
package ro.cylavel.phonevalidation.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.options2.ErrorTag;
import app.listener2.PhoneInputListener;
import app.verification.PhoneVerificationPresenter;

import ro.carzz.R;

public class PhoneValidationView extends LinearLayout implements PhoneInputListener {

    /**
     * Assigned in initViews by id lookup in the inflated layout; findViewById yields null when the
     * layout has no view with that id, which the null guards in the callbacks cover.
     */
    public TextView validatePhoneTitle, validatePhoneMessage;

    public ConstraintLayout phoneWrapper, codeWrapper;
    public LinearLayout verifiedPhoneWrapper;
    public EditText phoneInput, codeInput;
    public TextView phoneError, codeError;
    public Button sendCodeButton, verifyPhoneButton;

    public PhoneValidationView(Context context) {
        super(context);

        initViews();
    }

    public PhoneValidationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Inflates with this view as parent before any lookup, since findViewById searches only this
     * view's own hierarchy; each constructor calls it once, so each listener is attached once per
     * instance.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.phone_validation_view, this);

        validatePhoneTitle = findViewById(R.id.phone_validation_wrapper_title);
        validatePhoneMessage = findViewById(R.id.phone_validation_wrapper_message);

        phoneWrapper = findViewById(R.id.phone_wrapper);
        phoneInput = findViewById(R.id.phone_input);
        sendCodeButton = findViewById(R.id.send_code_button);
        verifiedPhoneWrapper = findViewById(R.id.verified_phone_wrapper);
        phoneError = findViewById(R.id.phone_error);

        codeWrapper = findViewById(R.id.code_wrapper);
        codeInput = findViewById(R.id.code_input);
        codeError = findViewById(R.id.code_error);
        verifyPhoneButton = findViewById(R.id.verify_phone_button);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {

                // The error shown for the previous text is cleared before the new text is handed
                // on, so a stale message never sits next to edited input.
                phoneError.setText(null);
                phoneError.setVisibility(View.GONE);

                // Both presenter calls receive this one snapshot of the text: the validity report
                // first, then the dispatch.
                String phoneNumber = phoneInput.getText().toString();

                PhoneVerificationPresenter.getInstance().reportFieldValidity(phoneNumber);
                PhoneVerificationPresenter.getInstance().dispatchResult(phoneNumber);
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing the code only clears its error; nothing reaches the presenter until the
                // verify button is pressed.
                codeError.setText(null);
                codeError.setVisibility(View.GONE);
            }
        });

        // The handlers read the field text at click time, not when the listeners are attached.
        sendCodeButton.setOnClickListener(this::onSendCodeClicked);
        verifyPhoneButton.setOnClickListener(this::onVerifyClicked);
    }

    private void onSendCodeClicked(View v) {
        PhoneVerificationPresenter.getInstance().checkPhone(phoneInput.getText().toString());
    }

    private void onVerifyClicked(View v) {
        // Code is passed first and phone second; the phone is read again from the input, so
        // whatever it holds at this click is what goes with the code.
        PhoneVerificationPresenter.getInstance().verifyCode(codeInput.getText().toString(), phoneInput.getText().toString());
    }

    public String getPhoneInput() {
        return phoneInput.getText().toString();
    }


    /**
     * Title and message always share one visibility value.
     */
    private void setValidatePhoneHeaderVisibility(int visibility) {
        validatePhoneTitle.setVisibility(visibility);
        validatePhoneMessage.setVisibility(visibility);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration happens on attach rather than in the constructor, so a view that is built
        // but never shown is never registered.
        PhoneVerificationPresenter.getInstance().attachView(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        PhoneVerificationPresenter.getInstance().detachView();
    }

    /**
     * Interface callback
     */
    @Override
    public void onValueChanged(String error) {
        // Returns quietly when the error label was not found in the layout.
        if (phoneError == null) {
            return;
        }

        // Null and the empty string both hide the label; setText still runs afterwards, so an
        // empty error also empties the label text.
        if (error == null || error.isEmpty()) {
            phoneError.setVisibility(View.GONE);
        } else {
            phoneError.setVisibility(View.VISIBLE);
        }

        phoneError.setText(error);
    }

    @Override
    public void onStatusChanged(int status) {
        // Any status other than 1, 2 or 3 matches no case and leaves every visibility as it was.
        switch (status) {
            // Code input shown, sending can be repeated
            case 3: {
                setValidatePhoneHeaderVisibility(View.VISIBLE);
                phoneWrapper.setVisibility(View.VISIBLE);
                verifiedPhoneWrapper.setVisibility(View.GONE);
                codeWrapper.setVisibility(View.VISIBLE);
                sendCodeButton.setVisibility(View.VISIBLE);
                // Same button as in status 2; only its label differs between the two states.
                sendCodeButton.setText(getContext().getString(R.string.resend_code));

                break;
            }
            // Phone number already verified
            case 1: {
                // The phone section stays visible beside verifiedPhoneWrapper while the header,
                // send button and code section are hidden.
                setValidatePhoneHeaderVisibility(View.GONE);
                phoneWrapper.setVisibility(View.VISIBLE);
                sendCodeButton.setVisibility(View.GONE);
                verifiedPhoneWrapper.setVisibility(View.VISIBLE);
                codeWrapper.setVisibility(View.GONE);

                break;
            }
            // Code not sent yet
            case 2: {
                setValidatePhoneHeaderVisibility(View.VISIBLE);
                phoneWrapper.setVisibility(View.VISIBLE);
                verifiedPhoneWrapper.setVisibility(View.GONE);
                sendCodeButton.setVisibility(View.VISIBLE);
                sendCodeButton.setText(getContext().getString(R.string.send_code));
                codeWrapper.setVisibility(View.GONE);

                break;
            }
        }
    }

    @Override
    public void onPhoneNumberChanged(String number) {
        // The passed string is shown in codeError, not in the phone input.
        if (codeError != null) {
            // Null or empty hides the field.
            codeError.setText(number);

            if (number == null || number.isEmpty()) {
                codeError.setVisibility(View.GONE);
            } else {
                codeError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPhoneNumberInInput(String number) {
        // setText fires the phone TextWatcher, so this also clears the phone error and reports the
        // new number to the presenter.
        if (phoneInput != null) {
            phoneInput.setText(number);
        }
    }

    public void setPage(String page) {
        // Only forwards to the presenter; the view keeps no page value of its own.
        PhoneVerificationPresenter.getInstance().setPage(page);
    }

    public void setErrorTag(ErrorTag tag) {
        // Sets the tag on the error label only; its text and visibility stay unchanged.
        phoneError.setTag(tag);
    }
}
