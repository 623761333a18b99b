// Stand-in for the Firebase Analytics measurement SDK's script scope of named values (the SDK is not
// served).
package analytics2;

import java.util.HashMap;
import java.util.Map;

public class EventParams {
    private final Map<String, DataValue> values = new HashMap<>();

    public EventParams copy() {
        EventParams copy = new EventParams();
        copy.values.putAll(values);
        return copy;
    }

    public void put(String key, DataValue value) {
        values.put(key, value);
    }
}
