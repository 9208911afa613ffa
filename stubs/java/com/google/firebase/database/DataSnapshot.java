// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value instanceof Map && ((Map<?, ?>) value).isEmpty() ? null : value;
    }

    // deep copy: maps become sorted maps of children, so snapshots don't change with the tree
    static Object salin(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> hasil = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                hasil.put(e.getKey().toString(), salin(e.getValue()));
            }
            return hasil;
        }
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public Iterable<DataSnapshot> getChildren() {
        ArrayList<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey().toString(), e.getValue()));
            }
        }
        return children;
    }
}
