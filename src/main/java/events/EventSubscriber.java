/*
 * Defines the subscription contract and its two helper types: Handler is the single callback a
 * subscriber supplies, and Event is an immutable holder whose payload is fixed at construction.
 */
package events;

import java.util.concurrent.Executor;

/**
 * The caller's event bus: each event of a type published after subscribe() goes, through the
 * executor, to the handlers subscribed for that type.
 */
public interface EventSubscriber {
    <T> void subscribe(Class<T> type, Executor executor, Handler<T> handler);

    interface Handler<T> {
        void handle(Event<T> event);
    }

    final class Event<T> {
        private final T payload;

        public Event(T payload) {
            this.payload = payload;
        }

        public T getPayload() {
            return payload;
        }
    }
}
