package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Task. Most stand-in services answer at once, so their Task is
 * complete when it is made; one that answers later makes a pending Task and completes it. A
 * listener is called once the Task is complete.
 */
public class Task<T> {
    private T result;
    private Exception failure;
    private boolean complete;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    public Task(T result, Exception failure) {
        complete(result, failure);
    }

    /** A pending Task, for complete() to finish. */
    public Task() {
    }

    public void complete(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            listener.onComplete(this);
        }
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    /** Throws when the task failed. */
    public T getResult() {
        if (failure != null) {
            throw new IllegalStateException(failure);
        }
        return result;
    }

    /** Throws the task's failure when it is of that class. */
    public <X extends Throwable> T getResult(Class<X> failureClass) throws X {
        if (failureClass.isInstance(failure)) {
            throw failureClass.cast(failure);
        }
        return getResult();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }
}
