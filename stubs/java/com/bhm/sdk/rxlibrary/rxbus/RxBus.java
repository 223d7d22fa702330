// Stand-in for the unserved bhm rxlibrary: RxBus, written from this app's calls.
package com.bhm.sdk.rxlibrary.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Code-keyed event bus. send() calls every registered object's @Subscribe(code = ...) methods that take
 * no parameter, or one parameter the event is an instance of.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (subscriber != null) subscribers.addIfAbsent(subscriber);
    }

    public void unRegister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void send(int code) {
        dispatch(code, null, false);
    }

    public void send(int code, Object event) {
        dispatch(code, event, true);
    }

    private void dispatch(int code, Object event, boolean hasEvent) {
        for (Object target : subscribers) {
            for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe s = m.getAnnotation(Subscribe.class);
                    if (s == null || s.code() != code) continue;
                    Class<?>[] p = m.getParameterTypes();
                    boolean fits = p.length == 0 || (p.length == 1 && hasEvent && event != null && p[0].isInstance(event));
                    if (!fits) continue;
                    Runnable call = () -> invoke(target, m, p.length == 0 ? new Object[0] : new Object[]{event});
                    if (s.threadMode() == ThreadMode.MAIN) new Handler(Looper.getMainLooper()).post(call);
                    else call.run();
                }
            }
        }
    }

    private void invoke(Object target, Method m, Object[] args) {
        if (!subscribers.contains(target)) return; // unregistered before a posted call ran
        try {
            m.setAccessible(true);
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
