package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task. The stand-in services answer at once, so each Task is
 * complete when it is made, and a listener is called as it is added.
 */
public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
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
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }
}
