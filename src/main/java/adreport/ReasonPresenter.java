/*
 * Stores a free-text comment for an ad report and, when a view is attached and a reason other than
 * -1 is submitted, asks the view to open the report screen with both; getInstance lazily creates
 * one shared instance.
 */
package adreport;

import app.ads.view.ReasonView;

import mvp.BasePresenter;

public class ReasonPresenter extends BasePresenter<ReasonView> {

    public static ReasonPresenter instance;
    public String comment = "";

    public static ReasonPresenter getInstance() {
        if (instance == null) {
            instance = new ReasonPresenter();
        }
        return instance;
    }

    public void submitReason(int reason) {
        if (!isViewAttached())
            return;

        // A reason of -1 is ignored, so the view does nothing in that case.
        if (reason != -1) {
            getView().openReportActivity(reason, comment);
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
