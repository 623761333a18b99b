/*
 * Sends debug and info messages to Android logcat via Log.d and Log.i, returning their results.
 */
package logging;

import android.util.Log;

public class LogcatPrinter implements LogPrinter {

    @Override
    public int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
