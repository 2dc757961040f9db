package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for com.google.firebase.firestore.WriteBatch (firebase-firestore is not served): writes
 * gathered here are applied together by commit().
 */
public class WriteBatch {
    private final List<Runnable> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
    }

    public WriteBatch set(final DocumentReference reference, final Object data) {
        writes.add(new Runnable() {
            @Override
            public void run() {
                reference.set(data);
            }
        });
        return this;
    }

    public WriteBatch set(final DocumentReference reference, final Object data, final SetOptions options) {
        writes.add(new Runnable() {
            @Override
            public void run() {
                reference.set(data, options);
            }
        });
        return this;
    }

    public WriteBatch update(final DocumentReference reference, final Map<String, Object> data) {
        writes.add(new Runnable() {
            @Override
            public void run() {
                reference.update(data);
            }
        });
        return this;
    }

    public WriteBatch update(DocumentReference reference, String field, Object value, Object... moreFieldsAndValues) {
        return update(reference, DocumentReference.fields(field, value, moreFieldsAndValues));
    }

    public WriteBatch delete(final DocumentReference reference) {
        writes.add(new Runnable() {
            @Override
            public void run() {
                reference.delete();
            }
        });
        return this;
    }

    /**
     * Writes run one at a time, so a write that throws leaves the earlier ones applied; Firestore
     * commits a batch atomically and rejects further use of a committed batch.
     */
    public Task<Void> commit() {
        for (Runnable write : writes) {
            write.run();
        }
        writes.clear();
        return Tasks.forResult(null);
    }
}
