package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is not served):
 * a working in-memory database for this process. Documents are field maps kept per collection path
 * ("rooms", "rooms/abc/messages"); reads answer at once through completed Tasks, and snapshot
 * listeners get a first snapshot and a new one after every write to what they watch, on the main
 * thread as Firestore delivers them. Nothing is sent anywhere and nothing outlives the process.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Collection path -> document id -> fields, in insertion order. */
    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        // Any path is accepted; Firestore throws unless its segment count is odd.
        return new CollectionReference(this, trim(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        String path = trim(documentPath);
        int slash = path.lastIndexOf('/');
        // Only a missing slash is refused, so "a/b/c" becomes document c of collection "a/b";
        // Firestore requires an even number of segments.
        if (slash < 0) {
            throw new IllegalArgumentException("Invalid document reference: " + documentPath);
        }
        return new DocumentReference(this, path.substring(0, slash), path.substring(slash + 1));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    // region store, used by the references

    synchronized Map<String, Object> read(String collectionPath, String id) {
        Map<String, Map<String, Object>> docs = collections.get(collectionPath);
        Map<String, Object> data = docs == null ? null : docs.get(id);
        return data == null ? null : MemoryStore.deepCopy(data);
    }

    synchronized List<DocumentSnapshot> readAll(String collectionPath) {
        Map<String, Map<String, Object>> docs = collections.get(collectionPath);
        if (docs == null) {
            return Collections.emptyList();
        }
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : docs.entrySet()) {
            result.add(new DocumentSnapshot(new DocumentReference(this, collectionPath, entry.getKey()),
                    MemoryStore.deepCopy(entry.getValue())));
        }
        return result;
    }

    /** Writes (replaces, or merges into) one document; a null data map deletes it. */
    void write(String collectionPath, String id, Map<String, Object> data, boolean merge) {
        synchronized (this) {
            Map<String, Map<String, Object>> docs = collections.get(collectionPath);
            if (docs == null) {
                docs = new LinkedHashMap<>();
                collections.put(collectionPath, docs);
            }
            if (data == null) {
                docs.remove(id);
            } else {
                Map<String, Object> old = docs.get(id);
                Map<String, Object> target = merge && old != null ? old : new LinkedHashMap<>();
                MemoryStore.apply(target, data, old);
                docs.put(id, target);
            }
        }
        notifyListeners();
    }

    /** Applies field updates (dotted paths allowed) to an existing document. */
    boolean update(String collectionPath, String id, Map<String, Object> fields) {
        synchronized (this) {
            Map<String, Map<String, Object>> docs = collections.get(collectionPath);
            Map<String, Object> old = docs == null ? null : docs.get(id);
            if (old == null) {
                return false;
            }
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                MemoryStore.setPath(old, entry.getKey(), entry.getValue());
            }
        }
        notifyListeners();
        return true;
    }

    ListenerRegistration listen(final Runnable deliver) {
        listeners.add(deliver);
        mainHandler.post(deliver);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                listeners.remove(deliver);
            }
        };
    }

    private void notifyListeners() {
        // Every listener runs after any write, whatever it watches, so it may get an unchanged
        // snapshot; Firestore raises events only when watched data or requested metadata changes.
        for (final Runnable listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A listener removed after the write was made gets nothing more.
                    if (listeners.contains(listener)) {
                        listener.run();
                    }
                }
            });
        }
    }

    /** Empties the database (a fresh start, as after the app's data is cleared). */
    public synchronized void clearPersistence() {
        // Unlike Firestore, which returns a Task and fails while the instance is running, this
        // empties the live store at once, returns nothing and tells no listener.
        collections.clear();
    }

    // endregion
}
