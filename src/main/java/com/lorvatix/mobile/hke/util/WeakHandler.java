package com.lorvatix.mobile.hke.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that does not keep its owner alive; messages arriving after the owner is gone are
 * dropped.
 */
public abstract class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T current = owner.get();
        if (current != null) {
            handleMessage(msg, current);
        }
    }

    public abstract void handleMessage(Message msg, T owner);
}
