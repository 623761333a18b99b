// Stand-in for the ImagePicker library's picker screen (the library is not served): picking from
// the device's gallery is not rebuilt, so it closes at once with no images (RESULT_CANCELED).
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.os.Bundle;

public class ImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
