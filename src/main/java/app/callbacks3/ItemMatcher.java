/*
 * Callback pair testing a user's GeoPoint against primary and secondary conditions.
 */
package app.callbacks3;

import app.location2.GeoPoint;

public interface ItemMatcher {
    boolean matchesPrimary(GeoPoint user);
    boolean matchesSecondary(GeoPoint user);
}
