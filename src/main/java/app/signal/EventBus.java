package app.signal;

// Delivers an Event (ActionTask 6).
public class EventBus {
    public void post(Event event) {
    }
}
