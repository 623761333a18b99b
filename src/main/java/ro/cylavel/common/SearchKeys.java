package ro.cylavel.common;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loading SearchConstants first initializes this class, so its static block runs once then.
 */
public abstract class SearchKeys {

    // These lists are built when the class loads and are not kept.
    static {
        new ArrayList<>(
                Arrays.asList("engine_size", "km", "power", "real_estate_dimensions", "real_estate_year",
                        "terrain_size", "terrain_road_width")
        );

        new ArrayList<>(
                Arrays.asList("marker_type", "zoom", "lat", "lng", "radius")
        );
    }

}
