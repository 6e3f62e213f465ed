// Stand-in for Forge's event bus (host side): static @SubscribeEvent listeners called by priority.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {

    private record Listener(Method method, Class<?> type, EventPriority priority) {}

    // Kept sorted by priority; a stable insert keeps registration order within a priority.
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Class<?>> registered = ConcurrentHashMap.newKeySet();

    /** Registers the static @SubscribeEvent methods of {@code target}; a second call for the same class does nothing. */
    public synchronized void register(Class<?> target) {
        if (!registered.add(target)) return;
        Method[] methods = target.getDeclaredMethods();
        // Sorted by name so the order within a class does not depend on the JVM.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            Class<?>[] params = m.getParameterTypes();
            if (!Modifier.isStatic(m.getModifiers()) || params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + target.getName() + "." + m.getName()
                        + " must be static with one Event parameter");
            }
            m.setAccessible(true);
            Listener l = new Listener(m, params[0], sub.priority());
            int at = 0;
            while (at < listeners.size() && listeners.get(at).priority().compareTo(l.priority()) <= 0) at++;
            listeners.add(at, l);
        }
    }

    /** Calls every matching listener in priority order, stopping once the event is cancelled; returns isCanceled(). */
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (event.isCanceled()) break;
            if (!l.type().isInstance(event)) continue;
            try {
                l.method().invoke(null, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }

    /** Host side: whether the class's listeners are registered. */
    public boolean isRegistered(Class<?> target) {
        return registered.contains(target);
    }

    /** Forgets every listener, for tests that load the mod again. */
    public synchronized void clear() {
        listeners.clear();
        registered.clear();
    }
}
