/*
 * Hosts a camera preview inside a wrapper layout, rebuilding the preview view and camera
 * controller on every resume and tearing them down on every pause. onCreateView inflates the
 * layout and keeps the wrapper. onResume adds a fresh GLSurfaceView to that wrapper and builds a
 * back-facing CameraController on it. onPause stops and releases the controller and removes the
 * view, so repeated resume and pause cycles don't stack previews in the wrapper.
 */
package camera

import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.KeyboardHidingFragment
import cameraview.CameraController
import cameraview.CameraControllerBuilder
import cameraview.Facing
import com.google.firebase.messaging.RemoteMessage
import startup.ComponentInitializer
import ro.carzz.R

class CameraFragment : KeyboardHidingFragment() {


    private var cameraWrapper: FrameLayout? = null
    private var cameraView: CameraController? = null
    private var glView: GLSurfaceView? = null

    companion object CameraFragmentCompanion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no parent container no view is built and bindViews never runs, so cameraWrapper
        // stays null and the later addView and removeView calls do nothing.
        if (container == null) return null


        val mainView = inflater.inflate(R.layout.fragment_camera, container, false)


        attachHideKeyboardOnTouch(mainView)

        bindViews(mainView, savedInstanceState)
        return mainView
    }


    override fun onPushReceived(remoteMessage: RemoteMessage, bundleString: String) {}

    private fun bindViews(mainView: View, savedInstanceState: Bundle?) {

        cameraWrapper = mainView.findViewById(R.id.camera_wrapper)

    }

    override fun onPause() {
        glView?.onPause()

        // The controller is stopped and released before the view is detached, and both fields are
        // cleared so the next onResume starts from nothing.
        cameraView?.stop()
        cameraView?.release()
        cameraView = null

        cameraWrapper?.removeView(glView)
        glView = null
        super.onPause()
    }

    override fun onResume() {

        // Create new GLSurfaceView
        glView = GLSurfaceView(ComponentInitializer.getContext())

        // Add GLSurfaceView to UI view
        cameraWrapper?.addView(glView)

        // Choose what rear or front facing camera to use on start
        val builder = CameraControllerBuilder(activity, glView);
        cameraView = builder
                .facing(Facing.BACK)
                .build()

        super.onResume()

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
