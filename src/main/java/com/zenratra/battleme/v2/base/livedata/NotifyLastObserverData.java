/*
 * A MutableLiveData that hands each value to one observer only: the most recently registered one
 * whose lifecycle owner is at least STARTED. observe wraps each observer with its owner in a
 * LifecycleCheckingObserver and appends it to the observers list. It also registers a single
 * forwardingObserver with observeForever, so the base LiveData notifies only that forwarder, which
 * scans the list from the end. Wrappers leave the list through removeObserver or when their owner
 * reaches DESTROYED, and the forwarder is unregistered once the list is empty.
 */
package com.zenratra.battleme.v2.base.livedata;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import unnamed.Logger;

public final class NotifyLastObserverData<T> extends MutableLiveData<T> {
    /**
     * Kept in registration order, so the last element is the newest wrapper. Each observe call
     * adds a wrapper, so the same observer can appear more than once.
     */
    public final List<LifecycleCheckingObserver<? super T>> observers = new ArrayList<>();

    // Delivers each change only to the most recently added observer whose owner is at least STARTED.
    public final Observer<? super T> forwardingObserver = new Observer<T>() {
        @Override
        public final void onChanged(T t) {
            List list = NotifyLastObserverData.this.observers;
            // Starting the iterator past the last element makes previous() walk from newest to
            // oldest. If no wrapper is active, the value is dropped and is not delivered later.
            ListIterator listIterator = list.listIterator(list.size());
            Object lastActive;
            while (true) {
                if (!listIterator.hasPrevious()) {
                    lastActive = null;
                    break;
                }
                lastActive = listIterator.previous();
                if (((LifecycleCheckingObserver) lastActive).isActive()) {
                    break;
                }
            }
            LifecycleCheckingObserver lifecycleCheckingObserver = (LifecycleCheckingObserver) lastActive;
            if (lifecycleCheckingObserver != null) {
                lifecycleCheckingObserver.onChanged(t);
            }
        }
    };

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // Removal callback handed to each wrapper. invoke passes the wrapper to this instance's
        // removeObserver, which takes the instanceof branch.
        final class RemoveOnDestroy extends Lambda<Unit> implements Function1<Observer<T>, Unit> {
            RemoveOnDestroy() {
                super(1);
            }

            @Override
            public Unit invoke(Observer<T> wrapper) {
                removeWrapper(wrapper);
                return Unit.INSTANCE;
            }

            public final void removeWrapper(Observer<T> wrapper) {
                NotifyLastObserverData.this.removeObserver(wrapper);
            }
        }
        this.observers.add(new LifecycleCheckingObserver(observer, owner, new RemoveOnDestroy()));
        // LiveData counts an observeForever observer as active, so once the forwarder is
        // registered this test is false and it is not added again. It becomes true again only
        // after the list has emptied and removeObserver has unregistered the forwarder.
        if (!hasActiveObservers()) {
            Logger.warn("Multiple observers registered but only last will be notified of changes.");
            super.observeForever(this.forwardingObserver);
        }
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // A wrapper is taken out of the list directly; a plain observer takes out every wrapper
        // that holds it.
        if (observer instanceof LifecycleCheckingObserver) {
            this.observers.remove(observer);
        } else {
            ListIterator<LifecycleCheckingObserver<? super T>> iterator = this.observers.listIterator();
            while (iterator.hasNext()) {
                if (observer.equals(iterator.next().observer)) {
                    iterator.remove();
                }
            }
        }
        // With no wrappers left, the base LiveData keeps no observer until the next observe
        // registers the forwarder again.
        if (this.observers.isEmpty()) {
            super.removeObserver(this.forwardingObserver);
        }
    }

    public NotifyLastObserverData(T t) {
        super(t);
    }

    /**
     * When bit 0 of i is set, the initial value is null whatever obj holds: i = 1 gives null,
     * while i = 0 passes obj.
     */
    public NotifyLastObserverData(Object obj, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((T) ((i & 1) != 0 ? null : obj));
    }

    public static final class LifecycleCheckingObserver<T> implements Observer<T> {
        public final Observer<? super T> observer;
        public final Function1<Observer<T>, Unit> onRemove;
        public final LifecycleOwner owner;

        public LifecycleCheckingObserver(Observer<? super T> observer, LifecycleOwner owner, Function1<? super Observer<T>, Unit> onRemove) {
            this.observer = observer;
            this.owner = owner;
            this.onRemove = (Function1<Observer<T>, Unit>) onRemove;
            // On every lifecycle event the owner's current state is read. At DESTROYED this
            // wrapper is handed to onRemove.
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    Lifecycle lifecycle = LifecycleCheckingObserver.this.owner.getLifecycle();
                    if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        LifecycleCheckingObserver.this.onRemove.invoke(LifecycleCheckingObserver.this);
                    }
                }
            });
        }

        /**
         * Only STARTED or RESUMED counts as active, so the forwarder skips owners that are
         * INITIALIZED, CREATED or DESTROYED.
         */
        public final boolean isActive() {
            Lifecycle lifecycle = this.owner.getLifecycle();
            return lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onChanged(T t) {
            this.observer.onChanged(t);
        }
    }
}
