/*
 * Holds public lists of field keys for ads, search parameters and categories, plus three
 * CrossAppItem entries, each given a name, a package-style identifier, a Romanian text and an icon
 * resource. All are mutable ArrayLists created once when the class loads, so a change made by any
 * caller is seen by every other. Loading this class also runs the static block of its superclass
 * SearchKeys.
 */
package ro.cylavel.common;

import java.util.ArrayList;
import java.util.Arrays;

import apps.CrossAppItem;

import ro.carzz.R;

public class SearchConstants extends SearchKeys {

    public static final ArrayList<String> adFieldNames = new ArrayList<>(
            Arrays.asList("id", "title", "description", "currency", "price", "category", "location",
                    "city_id", "terms", "nl", "media")
    );

    public static final ArrayList<String> searchFieldNames = new ArrayList<>(
            Arrays.asList("category_id", "city_id", "county_id", "order", "sort", "price_from", "price_to", "currency", "q")
    );

    public static final ArrayList<CrossAppItem> sites = new ArrayList<>(
            Arrays.asList(new CrossAppItem("Marketplace", "ro.cylavel", "Anunțuri Generaliste", R.drawable.cylavel_icon),
            new CrossAppItem("Realty", "ro.homezz", "Anunțuri Imobiliare", R.drawable.homezz_icon),
            new CrossAppItem("Careers", "ro.jobzz", "Anunțuri Joburi", R.drawable.jobzz_icon))
    );

    public final static ArrayList<String> categoryFieldNames = new ArrayList<>(
            Arrays.asList("category")
    );

}
