package base;

import android.app.Application;

/**
 * The application base class of the app (App extends it).
 */
public class BaseApplication extends Application {
}
