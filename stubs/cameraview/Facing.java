// Stand-in for the camera preview library that the code names `cameraview` (unidentified, not
// served): which camera to open.
package cameraview;

public enum Facing {
    BACK
}
