package app.listing;

import app.orders.view.SubmitResultListener;
import mvp.BasePresenter;

/**
 * Presenter pentru criteriile de căutare; păstrează ultimele valori primite.
 */
public class FilterPresenter extends BasePresenter<SubmitResultListener> {
    /**
     * Created lazily on first getInstance(); the filter values then persist for the whole process
     * and are shared by every caller.
     */
    public static FilterPresenter instance;

    /**
     * Fields start empty, and updateFilters never writes null into them.
     */
    public String keyword = "";
    public String location = "";
    public String category = "";
    public String subcategory = "";

    public static FilterPresenter getInstance() {
        if (instance == null) {
            instance = new FilterPresenter();
        }
        return instance;
    }

    /**
     * Notifică UI-ul prin onDismissed.
     */
    public void refresh() {
        if (isViewAttached()) {
            getView().onDismissed();
        }
    }

    /**
     * Actualizează valorile curente (cele null sunt ignorate) și notifică UI-ul.
     *
     * @param keyword cuvânt cheie
     * @param category categorie
     * @param subcategory subcategorie
     * @param location localitate
     */
    public void updateFilters(String keyword, String category, String subcategory, String location) {
        // A null argument keeps the current value, while an empty string clears it.
        if (keyword != null) {
            this.keyword = keyword;
        }

        if (category != null) {
            this.category = category;
        }

        if (subcategory != null) {
            this.subcategory = subcategory;
        }

        if (location != null) {
            this.location = location;
        }

        // The view always receives the full merged set, not just the arguments that changed.
        if (isViewAttached()) {
            getView().onSubmitted(this.keyword, this.category, this.subcategory, this.location);
        }
    }
}
