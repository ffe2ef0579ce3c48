package app.session;

// The overlay's current state; reset when the overlay closes.
public final class AppSession {
    public static Object state;

    public static void reset() {
        state = null;
    }
}
