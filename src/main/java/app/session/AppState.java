package app.session;

// The app-wide state object.
public final class AppState {
    public static final AppState instance = new AppState();
}
