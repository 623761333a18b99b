/*
 * Interface with no methods, implemented here by EventBuilder and MetricBuilder.
 */
package analytics2;

public interface EmptyMarker {
}
