package com.obvevex.kamalpha.callback;

/** Callback typé pour onSuccess et onFailure */
public interface DbCallback<T> {
    /**
     * onFailure takes Throwable, so errors as well as exceptions arrive there.
     */
    void onSuccess(T result);
    void onFailure(Throwable t);
}
