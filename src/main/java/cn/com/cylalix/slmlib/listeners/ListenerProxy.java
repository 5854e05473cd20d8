/*
 * Fans calls out: createProxyListener builds a dynamic proxy of the interface, and each call on it
 * is replayed on every listener added. The copy-on-write list lets add and remove run during a
 * dispatch, which keeps iterating the snapshot it began with.
 */
package cn.com.cylalix.slmlib.listeners;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of one type behind one object: a call on the proxy listener goes to every listener added.
 */
public class ListenerProxy<T> {

    private final Class<T> type;
    private final List<T> listeners = new CopyOnWriteArrayList<T>();

    public ListenerProxy(Class<T> type) {
        this.type = type;
    }

    public void add(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(T listener) {
        listeners.remove(listener);
    }

    public T createProxyListener() {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // equals, hashCode and toString are answered by the handler object itself, not
                    // passed to the listeners.
                    return method.invoke(this, args);
                }
                for (T listener : listeners) {
                    // A listener that throws ends the loop, so those after it miss that call;
                    // every call returns null.
                    method.invoke(listener, args);
                }
                return null;
            }
        }));
    }
}
