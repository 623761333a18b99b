/*
 * Lists fixed report reasons and passes the tapped one, as a number, to the shared ReasonPresenter
 * singleton. The fragment registers as the presenter's view in onAttach and unregisters in
 * onDetach. On first creation it seeds the presenter with the ad id from its arguments. The
 * presenter calls back openReportActivity, which opens SubmitReportActivity for a result; a
 * RESULT_OK reply closes this activity with RESULT_OK as well.
 */
package ad.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;

import adreport.ReasonPresenter;

import app.ui.KeyboardHidingFragment;
import app.ads.view.ReasonView;

import ro.carzz.R;
import ro.cylavel.ads.ui.activities.SubmitReportActivity;

public class ReportAdFragment extends KeyboardHidingFragment implements View.OnClickListener, ReasonView {

    /**
     * Links the launched form to its reply in onActivityResult.
     */
    private static final int SUBMIT_REPORT_FORM_REQUEST_CODE = 46;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_report_ad, container, false);

        setupViews(view, savedInstanceState);

        return view;
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.reason_false_ad).setOnClickListener(this);
        view.findViewById(R.id.reason_fraud).setOnClickListener(this);
        view.findViewById(R.id.reason_expired_ad).setOnClickListener(this);
        view.findViewById(R.id.reason_banned_product).setOnClickListener(this);
        view.findViewById(R.id.reason_wrong_category).setOnClickListener(this);
        view.findViewById(R.id.reason_others).setOnClickListener(this);

        // Runs only on first creation, so a recreated fragment does not reset the presenter's
        // state; the ad id goes in through setComment.
        if (savedInstanceState == null && getArguments() != null) {
            String adId = getArguments().getString("ad_id");

            ReasonPresenter.getInstance().setComment(adId);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the six reason views to codes 1 to 6 in the order listed. Any other view id gives
        // -1, which is still passed to the presenter.
        int reason = 0;

        switch (v.getId()) {
            case R.id.reason_false_ad: {
                reason = 1;
                break;
            }
            case R.id.reason_fraud: {
                reason = 2;
                break;
            }
            case R.id.reason_expired_ad: {
                reason = 3;
                break;
            }
            case R.id.reason_banned_product: {
                reason = 4;
                break;
            }
            case R.id.reason_wrong_category: {
                reason = 5;
                break;
            }
            case R.id.reason_others: {
                reason = 6;
                break;
            }
            default: {
                reason = -1;
                break;
            }
        }

        ReasonPresenter.getInstance().submitReason(reason);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a cancelled form, go only to super.
        if (requestCode == SUBMIT_REPORT_FORM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ReasonPresenter.getInstance().attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ReasonPresenter.getInstance().detachView();
    }

    @Override
    public void onPushReceived(RemoteMessage message, String data) {

    }

    @Override
    public void openReportActivity(int reason, String adId) {
        Intent intent = new Intent(getContext(), SubmitReportActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("reason", reason);
        bundle.putString("ad_id", adId);

        intent.putExtras(bundle);

        startActivityForResult(intent, SUBMIT_REPORT_FORM_REQUEST_CODE);
    }
}
