/*
 * Abstract fragment base that can hide the soft keyboard and requires subclasses to handle push
 * messages. attachHideKeyboardOnTouch gives a view a gesture detector that reports single taps,
 * and each tap calls hideKeyboard2, which asks the input method manager to hide input for the
 * focused view's window.
 */
package app.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

public abstract class KeyboardHidingFragment extends Fragment{


    public abstract void onPushReceived(RemoteMessage message,String type);


    public void hideKeyboard2() {

        // A detached fragment has no activity to get the input manager from, so it does nothing.
        if(getActivity()==null) return ;

        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager == null) return;

            View currView = getActivity().getCurrentFocus();
            if (currView == null) {
                // Keeps currView non-null when nothing has focus, so the token lookup below does
                // not throw.
                currView = new View(getActivity());
            }
            inputManager.hideSoftInputFromWindow(currView.getWindowToken(), 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true makes the detector's onTouchEvent report the tap, which is what
            // triggers hideKeyboard2.
            return true;
        }
    }

    public void attachHideKeyboardOnTouch(View view){
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new SingleTapListener());

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    hideKeyboard2();
                }
                // Returning false leaves the event unconsumed, so the view still gets its own
                // clicks and scrolling.
                return false;
            }
        });
    }
}
