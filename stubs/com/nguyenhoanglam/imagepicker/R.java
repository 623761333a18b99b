// Stand-in for the ImagePicker library's resource class com.nguyenhoanglam.imagepicker.R (the
// library is not served): its strings are in the app's res/values/sdk.xml.
package com.nguyenhoanglam.imagepicker;

public final class R {
    public static final class string {
        public static final int imagepicker_action_done = ro.carzz.R.string.imagepicker_action_done;
        public static final int imagepicker_title_folder = ro.carzz.R.string.imagepicker_title_folder;
        public static final int imagepicker_title_image = ro.carzz.R.string.imagepicker_title_image;
    }
}
