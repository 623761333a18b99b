/*
 * Sink for debug and info log lines, each returning an int.
 */
package logging;

public interface LogPrinter {

    int debug(String tag, String msg);

    int info(String tag, String msg);
}
