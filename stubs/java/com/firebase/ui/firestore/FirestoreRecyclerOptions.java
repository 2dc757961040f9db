package com.firebase.ui.firestore;

import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;

/**
 * Stand-in for com.firebase.ui.firestore.FirestoreRecyclerOptions (firebase-ui-firestore is not
 * served): the query an adapter shows, how a document becomes an item, and the optional lifecycle
 * that starts and stops its listening.
 */
public final class FirestoreRecyclerOptions<T> {
    private final Query query;
    private final SnapshotParser<T> parser;
    private final LifecycleOwner owner;

    private FirestoreRecyclerOptions(Query query, SnapshotParser<T> parser, LifecycleOwner owner) {
        this.query = query;
        this.parser = parser;
        this.owner = owner;
    }

    public Query getQuery() {
        return query;
    }

    public SnapshotParser<T> getParser() {
        return parser;
    }

    public LifecycleOwner getOwner() {
        return owner;
    }

    public static final class Builder<T> {
        private Query query;
        private SnapshotParser<T> parser;
        private LifecycleOwner owner;

        public Builder<T> setQuery(Query query, final Class<T> modelClass) {
            return setQuery(query, new SnapshotParser<T>() {
                @Override
                public T parseSnapshot(DocumentSnapshot snapshot) {
                    return snapshot.toObject(modelClass);
                }
            });
        }

        public Builder<T> setQuery(Query query, SnapshotParser<T> parser) {
            this.query = query;
            this.parser = parser;
            return this;
        }

        public Builder<T> setLifecycleOwner(LifecycleOwner owner) {
            this.owner = owner;
            return this;
        }

        /**
         * Only a query with its parser can build the options; firebase-ui's setSnapshotArray and
         * metadata-changes choices are absent.
         */
        public FirestoreRecyclerOptions<T> build() {
            if (query == null || parser == null) {
                throw new IllegalStateException("setQuery must be called before build");
            }
            return new FirestoreRecyclerOptions<>(query, parser, owner);
        }
    }
}
