package app.registry;

import java.util.HashMap;

// Entries by id and the registry that keeps them (ActionTask 5).
public final class Holder {
    public Registry register;
    public final HashMap label = new HashMap();
}
