package com.lanrato.riversdk.core.callback;

/**
 * Answer of a network request, delivered on the main thread.
 */
public interface NetCallback<T> {
    void callbackSuccess(T result);

    void callbackError(String error);
}
