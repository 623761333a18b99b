/*
 * Holds one shared, replaceable LogPrinter, which is a logcat printer by default.
 */
package logging;

public final class Logger2 {
    public static LogPrinter logger = new LogcatPrinter();
    public static LogPrinter getLogger() {
        return logger;
    }
}
