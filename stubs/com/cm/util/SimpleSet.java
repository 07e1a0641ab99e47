// Stands in for com.cm.util.SimpleSet of the outside utility library: a small set of strings
// (ids) that counts distinct entries.
package com.cm.util;

import java.util.HashSet;
import java.util.Set;

public class SimpleSet {
    private final Set<String> items = new HashSet<String>();

    public boolean contains(String item) {
        return items.contains(item);
    }

    public boolean add(String item) {
        return items.add(item);
    }

    public int size() {
        return items.size();
    }
}
