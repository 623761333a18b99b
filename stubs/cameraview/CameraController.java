// Stand-in for the camera preview library that the code names `cameraview` (unidentified, not
// served): devices are not rebuilt, so no camera is opened and the preview stays empty.
package cameraview;

public class CameraController {
    CameraController() {
    }

    public void stop() {
    }

    public void release() {
    }
}
