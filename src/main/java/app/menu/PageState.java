package app.menu;

// A menu's state and the callback told when it is ready (ActionTask 0).
public final class PageState {
    public StateCallback callback;
}
