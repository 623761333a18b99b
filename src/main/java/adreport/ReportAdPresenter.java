/*
 * Validates and sends an ad report. submitReport first runs validate, which pushes per-field error
 * codes to the attached view, then posts the reason, ad id, email and additional info through
 * App.apiClient. The callback parses the JSON reply and shows any message. It then either tells
 * the view the report was sent, or routes each server error to a field or a toast by its field
 * name. setAdId and setReason should be called beforehand, because their current values are sent
 * as they stand; reason starts at -1.
 */
package adreport;

import app.ads.view.AdReportView;
import app.callback.Callback;

import errors.ApiError;
import errors.ApiErrorParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import ro.cylavel.App;

import ro.cylavel.common.AppUtils;

public class ReportAdPresenter extends BasePresenter<AdReportView> {

    public String adId;
    public int reason = -1;

    public static ReportAdPresenter instance;

    public static ReportAdPresenter getInstance() {
        if (instance == null) {
            instance = new ReportAdPresenter();
        }
        return instance;
    }

    /**
     * Returns false without touching the view when none is attached. Email codes are 0 for valid,
     * 1 for empty and 2 for malformed. The additional info code is 1 only when reason is 6 and the
     * text is empty, otherwise 0. Both codes are sent on every call, so earlier errors are
     * cleared. For example, an empty email with reason 6 and empty info sends codes 1 and 1 and
     * returns false.
     */
    public boolean validate(String email, String additionalInfo) {
        if (!isViewAttached())
            return false;

        boolean valid = true;
        int emailError;
        int additionalInfoError = 0;

        if (email.isEmpty()) {
            valid = false;
            emailError = 1;
        } else if (!AppUtils.isValidEmail(email)) {
            valid = false;
            emailError = 2;
        } else {
            emailError = 0;
        }
        getView().showEmailValidation(emailError);

        // Additional info is only required for reason 6
        if (reason == 6 && additionalInfo.isEmpty()) {
            valid = false;
            additionalInfoError = 1;
        }
        getView().showAdditionalInfoValidation(additionalInfoError);
        return valid;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /**
     * validate also checks that a view is attached, so a detached view means no request is sent.
     */
    public void submitReport(String email, String additionalInfo) {
        if (!validate(email, additionalInfo))
            return;

        Callback<String> callback = new Callback<String>() {
            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A reply without a status defaults to "error" and goes through the error
                    // branch below.
                    String status = result.optString("status", "error");
                    String message = result.optString("message", "");

                    if (!"".equals(message)) {
                        if (isViewAttached())
                            getView().showMessage(message);
                    }

                    if (status.equals("success")) {
                        if (isViewAttached())
                            getView().onReportSent();
                    } else {
                        // getJSONArray throws JSONException when "errors" is missing, which lands
                        // in the catch block and shows a request error.
                        ArrayList<ApiError> errors = ApiErrorParser
                                .parseErrors(result.getJSONArray("errors"));
                        if (isViewAttached() && !errors.isEmpty()) {
                            for (int i = 0; i < errors.size(); i++) {
                                // Errors for any field other than email, additional_info and
                                // general are skipped.
                                switch (errors.get(i).getField()) {
                                    case "email":
                                        getView().showEmailError(errors.get(i).getMessage());
                                        break;
                                    case "additional_info":
                                        getView().showAdditionalInfoError(errors.get(i).getMessage());
                                        break;
                                    case "general":
                                        getView().showToastOnUiThread(errors.get(i).getMessage());
                                        break;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {   // Error parsing JSON
                    e.printStackTrace();
                    // Both parse failures and request failures report the same code, -1.
                    if (isViewAttached())
                        getView().showRequestError(-1);
                }
            }

            @Override
            public void failure(Exception e) {
                e.printStackTrace();
                if (isViewAttached())
                    getView().showRequestError(-1);
            }
        };

        // The reason is sent as a decimal string, for example 6 becomes "6".
        HashMap<String, String> data = new HashMap<>();
        data.put("reason", String.valueOf(reason));
        data.put("ad_id", adId);
        data.put("email", email);
        data.put("additional_info", additionalInfo);

        App.apiClient.reportAdRequest(data, callback);
    }
}
