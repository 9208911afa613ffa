// Stand-in for Firebase Realtime Database (a server that can't be had here): an in-memory tree
// keyed by slash paths. Leaves are the values set, inner nodes are sorted maps of children.
package com.google.firebase.database;

import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    final TreeMap<String, Object> root = new TreeMap<>();
    // paths whose reads or writes the rules refuse, as when access is denied; only a test sets them
    public String bacaDitolak, tulisDitolak;

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Firebase rejects '.', '#', '$', '[' and ']' in paths; this stub doesn't.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
