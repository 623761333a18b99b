package filters;

import java.util.ArrayList;

import app.model2.PromoItem;
import app.search.labels.SelectionHolder;

/** Reads values out of the filter list that the custom filters screen returns. */
public final class FilterUtils {

    private FilterUtils() { }

    /** The id chosen on the "category" item (the last one with a target wins); "" when none. */
    public static String toCategory(ArrayList<SelectionHolder> filters) {
        String category = "";
        if (filters == null) {
            return category;
        }
        for (SelectionHolder filter : filters) {
            for (PromoItem item : filter.getItems()) {
                if ("category".equals(item.getDescription()) && item.getTarget() != null) {
                    category = String.valueOf(item.getTarget().getValue());
                }
            }
        }
        return category;
    }
}
