package com.firebase.ui.firestore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Stand-in for com.firebase.ui.firestore.FirestoreRecyclerAdapter (firebase-ui-firestore is not
 * served): a RecyclerView adapter over the live result of a Firestore query (here the in-memory
 * Firestore stand-in). While listening, every new snapshot replaces the items and calls
 * onDataChanged(); a failed query calls onError(). With a lifecycle owner in the options it
 * listens from onStart to onStop and lets go of the data at onDestroy, as the library does.
 */
public abstract class FirestoreRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private FirestoreRecyclerOptions<T> options;
    private ObservableSnapshotArray<T> snapshots;
    private ListenerRegistration registration;

    public FirestoreRecyclerAdapter(FirestoreRecyclerOptions<T> options) {
        this.options = options;
        this.snapshots = new ObservableSnapshotArray<>(options.getParser());
        LifecycleOwner owner = options.getOwner();
        if (owner != null) {
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START) {
                        startListening();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        stopListening();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        cleanup();
                    }
                }
            });
        }
    }

    public void startListening() {
        if (registration != null) {
            return;
        }
        registration = options.getQuery().addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {
                if (error != null) {
                    onError(error);
                    return;
                }
                // Replaces all items and redraws the whole list, unlike firebase-ui, which reports
                // each added, changed, moved or removed item.
                snapshots.replace(value.getDocuments());
                notifyDataSetChanged();
                onDataChanged();
            }
        });
    }

    public void stopListening() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    private void cleanup() {
        stopListening();
        snapshots.clear(true);
        notifyDataSetChanged();
    }

    public boolean isListening() {
        return registration != null;
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return snapshots;
    }

    public T getItem(int position) {
        return snapshots.get(position);
    }

    @Override
    public int getItemCount() {
        return registration != null ? snapshots.size() : 0;
    }

    /** Shows another query from now on (firebase-ui's updateOptions). */
    public void updateOptions(FirestoreRecyclerOptions<T> options) {
        // Unlike firebase-ui, the lifecycle observer stays with the first options' owner; a new
        // owner in these options is not observed.
        boolean wasListening = isListening();
        stopListening();
        this.options = options;
        this.snapshots = new ObservableSnapshotArray<>(options.getParser());
        notifyDataSetChanged();
        if (wasListening) {
            startListening();
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);

    public void onDataChanged() {
    }

    public void onError(FirebaseFirestoreException e) {
        android.util.Log.w("FirestoreRecyclerAdapter", "onError", e);
    }
}
