/*
 * Collects the reporter's email and extra details for an ad report and passes them to the
 * ReportAdPresenter singleton. That presenter validates and sends them, then calls back through
 * the AdReportView methods below. The reason code and ad id come from the arguments and reach the
 * presenter only on first creation. Attaching and detaching registers and unregisters this
 * fragment as the presenter's view. Validation codes are turned into error texts on the two
 * TextInputLayouts, and onReportSent ends the activity with RESULT_OK, which ReportAdFragment
 * waits for.
 */
package ad.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.RemoteMessage;

import adreport.ReportAdPresenter;

import app.ui.KeyboardHidingFragment;
import ro.cylavel.user.UserUtils;
import app.ads.view.AdReportView;

import ro.carzz.R;

public class SubmitReportFragment extends KeyboardHidingFragment implements View.OnClickListener, AdReportView {

    private TextInputLayout emailWrapper;
    private TextInputLayout additionalInfoWrapper;
    private TextView additionalInfoView, emailView;
    private Button submitButton;

    public SubmitReportFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_submit_report_ad, container, false);

        setupViews(view, savedInstanceState);

        return view;
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        // Views are bound only when both the activity and the arguments exist; the show methods
        // check the wrappers for null.
        if (getActivity() != null && getArguments() != null) {
            if (savedInstanceState == null) {
                // getInt gives 0 when "reason" is absent.
                int reason = getArguments().getInt("reason");

                ReportAdPresenter.getInstance().setReason(reason);

                String adId = getArguments().getString("ad_id");

                ReportAdPresenter.getInstance().setAdId(adId);
            }

            emailWrapper = (TextInputLayout) view.findViewById(R.id.email_wrapper);
            emailView = (TextView) view.findViewById(R.id.email);

            // A logged-in user's account email is filled in and the field locked, so it is sent as
            // is.
            if (UserUtils.isLoggedIn()) {
                if (emailView != null) {
                    emailView.setText(UserUtils.getUserEmail());
                    emailView.setEnabled(false);
                }
            }

            additionalInfoWrapper = (TextInputLayout) view.findViewById(R.id.additional_info_wrapper);
            additionalInfoView = (TextView) view.findViewById(R.id.additional_info);

            submitButton = (Button) view.findViewById(R.id.submit);

            submitButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            String email = emailView.getText().toString();
            String additionalInfo = additionalInfoView.getText().toString();

            ReportAdPresenter.getInstance().submitReport(email, additionalInfo);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ReportAdPresenter.getInstance().attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ReportAdPresenter.getInstance().detachView();
    }

    @Override
    public void onPushReceived(RemoteMessage message, String data) {

    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showRequestError(int responseCode) {
        if (getActivity() != null) {
            // Posts to the UI thread, so the presenter may call this from a background thread. The
            // response code is not shown; every failure gets the same generic text.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    String errorMessage = getString(R.string.error);

                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onReportSent() {
        // Signals success to the activity that launched this form.
        if (getActivity() != null) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void showEmailError(String email) {
        if (emailWrapper != null) {
            // An empty string clears the error; any other text is shown as the error.
            if (email.isEmpty()) {
                emailWrapper.setError(null);
            } else {
                emailWrapper.setError(email);
            }
        }
    }

    @Override
    public void showAdditionalInfoError(String additionalInfo) {
        if (additionalInfoWrapper != null) {
            if (additionalInfo.isEmpty()) {
                additionalInfoWrapper.setError(null);
            } else {
                additionalInfoWrapper.setError(additionalInfo);
            }
        }
    }

    @Override
    public void showEmailValidation(int email) {
        if (emailWrapper != null) {
            // 0 clears the error, 1 means empty and 2 means invalid; any other value leaves the
            // current error in place.
            switch (email) {
                case 0: {
                    emailWrapper.setError(null);

                    break;
                }
                case 1: {
                    emailWrapper.setError(getString(R.string.email_validation_empty));

                    break;
                }
                case 2: {
                    emailWrapper.setError(getString(R.string.email_validation_invalid));

                    break;
                }
            }
        }
    }

    @Override
    public void showAdditionalInfoValidation(int additionalInfo) {
        if (additionalInfoWrapper != null) {
            // 0 clears the error and 1 shows the reportReason text; other values change nothing.
            switch (additionalInfo) {
                case 0: {
                    additionalInfoWrapper.setError(null);

                    break;
                }
                case 1: {
                    additionalInfoWrapper.setError(getString(R.string.reportReason));

                    break;
                }
            }
        }
    }

    @Override
    public void showToastOnUiThread(final String message) {
        if (getActivity() != null) {
            // Lets the presenter show a message from any thread; nothing is shown once the
            // fragment has no activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
