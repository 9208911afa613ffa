// Stand-in for Firebase Realtime Database's Query: reads a node of the in-memory tree,
// optionally keeping only the children whose child `orderBy` equals `equalTo`; a refused path is cancelled.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase db;
    final ArrayList<String> segments = new ArrayList<>();
    private final String orderBy, equalTo;

    Query(FirebaseDatabase db, String path, String orderBy, String equalTo) {
        this.db = db;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(db, String.join("/", segments), key, null);
    }

    public Query equalTo(String value) {
        return new Query(db, String.join("/", segments), orderBy, value);
    }

    boolean ditolak(String path) {
        return path != null && (String.join("/", segments) + "/").startsWith(path + "/");
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        if (ditolak(db.bacaDitolak)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError());
                }
            });
            return;
        }
        Object value = db.root;
        for (String s : segments) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(s) : null;
        }
        if (orderBy != null && value instanceof Map) {
            TreeMap<String, Object> hasil = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get(orderBy) : null;
                // Values are compared as text, so a number 5 matches equalTo("5"), unlike
                // Firebase, where a string filter matches only string values.
                if (child != null && child.toString().equals(equalTo)) {
                    hasil.put(e.getKey().toString(), e.getValue());
                }
            }
            value = hasil;
        }
        String key = segments.isEmpty() ? null : segments.get(segments.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, DataSnapshot.salin(value));
        // like Firebase, the answer comes later on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
