/*
 * A Handler bound to the main looper that holds its owner only weakly and forwards each message,
 * together with that owner, to a callback. Once the owner has been collected, messages are
 * dropped.
 */
package com.ixneren.gluepudding.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用持有者的Handler：持有者已被回收时消息不再处理
 */
public class WeakReferenceHandler<T> extends Handler {

    public interface IHandlerMessageByRef<T> {
        void handleMessageByRef(T ref, Message msg);
    }

    private final WeakReference<T> reference;
    private final IHandlerMessageByRef<T> callback;

    public WeakReferenceHandler(T ref, IHandlerMessageByRef<T> callback) {
        // The main looper is used whatever thread constructs the handler, so callbacks run on the
        // UI thread.
        super(Looper.getMainLooper());
        this.reference = new WeakReference<>(ref);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // The referent is read once into a local, so it cannot be cleared between the null check
        // and the call.
        T ref = reference.get();
        if (ref != null && callback != null) {
            callback.handleMessageByRef(ref, msg);
        }
    }
}
