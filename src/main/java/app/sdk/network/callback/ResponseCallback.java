/*
 * Subclasses implement onFailure. onFailureForUiThread adds no thread switch itself, so the caller
 * decides which thread runs it.
 */
package app.sdk.network.callback;

import app.sdk.network.ErrorResult;

/**
 * Receives the outcome of a request whose result is a T.
 */
public abstract class ResponseCallback<T> {
    /**
     * Runs on the UI thread with a server's error answer; passes it to onFailure.
     */
    public void onFailureForUiThread(ErrorResult errorResult) {
        onFailure(errorResult);
    }

    public abstract void onFailure(ErrorResult errorResult);
}
