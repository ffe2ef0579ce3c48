package app.browser2;

// A message posted on the EventBus: 33221 a scanned text to load, 332341 the orientation timer.
public final class EventMessage {
    public final int code;
    public final Object data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
