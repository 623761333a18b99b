package app.ads.view;

/**
 * The report-reason screen: opens the report form for the chosen reason and ad.
 */
public interface ReasonView {
    void openReportActivity(int reason, String adId);
}
