/*
 * Read-only view of four boolean switches: logging, debug, dry run and sampling.
 */
package analytics2;

public interface FlagSource {
    boolean isLoggingEnabled();

    boolean isDebugEnabled();

    boolean isDryRun();

    boolean isSampled();
}
