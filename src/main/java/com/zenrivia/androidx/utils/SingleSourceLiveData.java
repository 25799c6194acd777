/*
 * Re-emits values from one swappable source LiveData, observing it with observeForever only while
 * this object has active observers, so the source is let go when nobody watches.
 */
package com.zenrivia.androidx.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class SingleSourceLiveData<T> extends MutableLiveData<T> {

    private LiveData<T> lastSource;
    private T lastData;

    public void setSource(LiveData<T> src) {
        if (this.lastSource == src) return;
        // The old source is detached first. A new one is attached here only if observers are
        // active; otherwise onActive attaches it.
        if (this.lastSource != null) this.lastSource.removeObserver(this.observer);
        this.lastSource = src;
        if (hasActiveObservers() && this.lastSource != null) {
            this.lastSource.observeForever(this.observer);
        }
    }

    private final Observer<T> observer = new Observer<T>() {
        @Override
        public void onChanged(T newData) {
            // Skips a non-null value that is the same reference as the last one forwarded.
            // lastData survives source switches, so the same object from a new source is skipped
            // too.
            if (newData != null && newData == lastData) return;
            lastData = newData;
            setValue(newData);
        }
    };

    @Override
    protected void onActive() {
        super.onActive();
        if (this.lastSource != null) {
            this.lastSource.observeForever(this.observer);
        }
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        if (this.lastSource != null) {
            this.lastSource.removeObserver(this.observer);
        }
    }
}
