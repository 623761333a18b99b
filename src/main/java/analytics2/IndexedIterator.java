/*
 * Walks an ItemList forward by position starting at 0, re-reading size() on every call, so items
 * appended during the walk are still reached.
 */
package analytics2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator<Object> {
    public int index;
    public final ItemList source;

    public IndexedIterator(ItemList itemList) {
        this.source = itemList;
        this.index = 0;
    }

	@Override
    public final boolean hasNext() {
        return this.index < this.source.size();
    }

    @Override
    public final Object next() {
        if (this.index < this.source.size()) {
            ItemList itemList = this.source;
            int i = this.index;
            this.index = i + 1;
            return itemList.get(i);
        }
        // Past the end, the iterator throws NoSuchElementException naming the index, for example 3
        // for a three-item list.
        StringBuilder sb = new StringBuilder("Out of bounds index: ");
        sb.append(this.index);
        throw new NoSuchElementException(sb.toString());
    }
}
