/*
 * Exposes one static initialize method that takes a Context and returns nothing.
 */
package ro.cylavel.common;

import android.content.Context;

public class ConfigHelper {

    public static void initialize(Context context) {
    }
}
