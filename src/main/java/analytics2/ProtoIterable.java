/*
 * Stateless Iterable that hands out whatever ItemIteratorFactory.create() returns on each
 * iterator() call.
 */
package analytics2;

import java.util.Iterator;

public final class ProtoIterable implements Iterable {
    public ProtoIterable() {
    }

    @Override
    public final Iterator iterator() {
        return ItemIteratorFactory.create();
    }
}
