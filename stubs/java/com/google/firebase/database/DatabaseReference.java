// Stand-in for Firebase Realtime Database's DatabaseReference: writes into the in-memory tree.
// Writes are done at once and answered with a completed task, a failed one on a refused path.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        if (ditolak(db.tulisDitolak)) {
            return Tasks.forException(new Exception("Permission denied"));
        }
        TreeMap<String, Object> node = db.root;
        int last = segments.size() - 1;
        if (last < 0) {
            node.clear();
            if (value instanceof Map) {
                node.putAll((Map<String, Object>) DataSnapshot.salin(value));
            }
            return Tasks.forResult(null);
        }
        for (int i = 0; i < last; i++) {
            Object child = node.get(segments.get(i));
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(segments.get(i), child);
            }
            node = (TreeMap<String, Object>) child;
        }
        if (value == null) {
            node.remove(segments.get(last));
        } else {
            node.put(segments.get(last), DataSnapshot.salin(value));
        }
        return Tasks.forResult(null);
    }

    /**
     * Each child is written on its own, so a refused child leaves the others written, unlike
     * Firebase's atomic update.
     */
    public Task<Void> updateChildren(Map<String, Object> children) {
        Task<Void> hasil = Tasks.forResult(null);
        for (Map.Entry<String, Object> e : children.entrySet()) {
            Task<Void> tulis = new DatabaseReference(db, String.join("/", segments) + "/" + e.getKey()).setValue(e.getValue());
            if (!tulis.isSuccessful()) {
                hasil = tulis;
            }
        }
        return hasil;
    }
}
