package androidx.fragment.app;

// An item attached to a SessionStore handler list (ActionTask 4).
public final class HandlerItem {
}
