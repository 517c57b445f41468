// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package dev.architectury.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * An event in the architectury style: listeners are registered with {@link #register} and the
 * firing side calls the listener interface on {@link #invoker()}, which runs them in order.
 *
 * @param <T> the listener interface
 */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /**
     * @param invokerFactory builds the invoker from the live listener list
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public void unregister(T listener) {
        listeners.remove(listener);
    }

    /** The listener interface that calls every registered listener. */
    public T invoker() {
        return invoker;
    }
}
