// Stand-in for the ImagePicker library's camera screen (the library is not served): there is no
// camera, so it closes at once with no image (RESULT_CANCELED).
package com.nguyenhoanglam.imagepicker.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
