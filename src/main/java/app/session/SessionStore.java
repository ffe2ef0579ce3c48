/*
 * Holds a raw map of handlers; attach adds a HandlerItem to the end of the list it is given, so
 * handlers keep their order.
 */
package app.session;

import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.HandlerItem;

import app.signal.Event;

// Pending events and handler lists by key (ActionTask 4/6).
public final class SessionStore {
    public final HashMap handlers = new HashMap();

    public SessionStore(int capacity) {
    }

    public Event current() {
        return null;
    }

    public static void attach(LinkedList list, HandlerItem item) {
        list.add(item);
    }
}
