package com.britenix.privateline.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of one interface type; the notifier is a T that passes each call on to every
 * listener added, in the order they were added.
 */
public class ListenerHolder<T> implements ListenerSupport<T> {

    private final CopyOnWriteArrayList<T> mListeners = new CopyOnWriteArrayList<T>();
    private final T mNotifier;

    public ListenerHolder(Class<T> listenerType) {
        mNotifier = listenerType.cast(Proxy.newProxyInstance(listenerType.getClassLoader(),
                new Class<?>[]{listenerType}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        for (T listener : mListeners) {
                            try {
                                method.invoke(listener, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        return null;
                    }
                }));
    }

    @Override
    public void addListener(T listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(T listener) {
        mListeners.remove(listener);
    }

    public T getNotifier() {
        return mNotifier;
    }
}
