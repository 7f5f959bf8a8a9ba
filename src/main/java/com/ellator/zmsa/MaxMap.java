package com.ellator.zmsa;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * MaxMap Map that maintains a maximum size and kicks out the oldest added entry.
 *
 * @param <K>
 *            Key type
 * @param <V>
 *            value type
 */
public class MaxMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1;

    /**
     * Keys in insertion order, newest at the front; the back is the next to be evicted.
     */
    private final LinkedList<K> _list = new LinkedList<K>();
    private final int _maximum;

    public MaxMap(final int max) {
        _maximum = max;
    }

    @Override
    public synchronized V put(final K key, final V value) {
        // A key put again moves to the front instead of taking a second list entry. Only put is
        // synchronized; get and remove are not.
        _list.remove(key);
        if (_list.size() >= _maximum) {
            final K last = _list.removeLast();
            remove(last);
        }
        _list.addFirst(key);
        return super.put(key, value);
    }
}
