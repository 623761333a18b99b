package app.ads.view;

/**
 * The report form: field validation states, field and general errors, and the sent report.
 */
public interface AdReportView {
    void showMessage(String message);

    void showRequestError(int responseCode);

    void onReportSent();

    void showEmailError(String email);

    void showAdditionalInfoError(String additionalInfo);

    void showEmailValidation(int email);

    void showAdditionalInfoValidation(int additionalInfo);

    void showToastOnUiThread(String message);
}
