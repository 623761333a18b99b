/*
 * Maps each value to target.copy() with the value put under the fixed key, so every call starts
 * again from the target rather than from an earlier result.
 */
package analytics2;

public final class KeyedValueMapper implements Mapper {
    public final EventParams target;
    public final String key;

    public KeyedValueMapper(EventParams target, String key) {
        this.target = target;
        this.key = key;
    }

    @Override
    public final EventParams map(DataValue value) {
        EventParams eventParams = this.target.copy();
        eventParams.put(this.key, value);
        return eventParams;
    }
}
