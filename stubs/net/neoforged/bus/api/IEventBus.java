/*
 * Stand-in for NeoForge's IEventBus. A listener is added without naming its event type, so each
 * posted event is offered to every listener, and one whose type does not match refuses it with the
 * ClassCastException of its own parameter cast, raised at the call in post.
 */
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer<Event>> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add((Consumer<Event>) listener);
    }

    public <T extends Event> T post(T event) {
        for (Consumer<Event> listener : listeners) {
            try {
                listener.accept(event);
            } catch (ClassCastException exception) {
                if (!exception.getStackTrace()[0].getClassName().equals(IEventBus.class.getName())) {
                    throw exception;
                }
            }
        }
        return event;
    }
}
