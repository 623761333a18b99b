// Stand-in for the camera preview library that the code names `cameraview` (unidentified, not
// served): builds a controller that opens no camera.
package cameraview;

import android.app.Activity;
import android.opengl.GLSurfaceView;

public class CameraControllerBuilder {
    public CameraControllerBuilder(Activity activity, GLSurfaceView view) {
    }

    public CameraControllerBuilder facing(Facing facing) {
        return this;
    }

    public CameraController build() {
        return new CameraController();
    }
}
