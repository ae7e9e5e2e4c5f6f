/*
 * Sits in front of a Flutter event sink. Success, error and end-of-stream calls are each queued
 * first, and flush then forwards the whole queue in order whenever a sink is set and clears it.
 * While no sink is set, events wait; once endOfStream has run, new events are dropped.
 */
package app.web.events;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;

// Buffers events until a sink is attached, then forwards them in order.
public final class EventSinkBuffer implements EventChannel.EventSink {
    /**
     * Set only after the end-of-stream marker is queued, so the marker itself still goes out while
     * enqueue drops everything after it.
     */
    private boolean closed;

    private EventChannel.EventSink sink;
    private ArrayList<Object> pendingEvents = new ArrayList<>();

    public void setSink(EventChannel.EventSink sink) {
        this.sink = sink;
        // Passing null, as onCancel does, stops forwarding, and events then wait for the next
        // sink. Example: success(a) and success(b) with no sink leave [a, b]; setSink(s) then
        // sends s.success(a), then s.success(b), and empties the list.
        flush();
    }

    @Override
    public void endOfStream() {
        enqueue(new EndOfStreamEvent());
        flush();
        closed = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        enqueue(new ErrorEvent(errorCode, errorMessage, errorDetails));
        flush();
    }

    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }

    private void enqueue(Object event) {
        if (closed) {
            return;
        }
        pendingEvents.add(event);
    }

    private void flush() {
        if (sink == null) {
            return;
        }
        for (Object event : pendingEvents) {
            if (event instanceof EndOfStreamEvent) {
                sink.endOfStream();
            } else if (event instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) event;
                sink.error(errorEvent.code, errorEvent.message, errorEvent.details);
            } else {
                sink.success(event);
            }
        }
        pendingEvents.clear();
    }

    // Represents end-of-stream.
    private static class EndOfStreamEvent {}

    // Represents an error event with its code, message and details.
    private static class ErrorEvent {
        String code;
        String message;
        Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
