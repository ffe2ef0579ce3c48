/*
 * Holds one untyped storage object and has a release method taking an Entry.
 */
package app.registry;

public final class Registry {
    public Object storage;

    public void release(Entry entry) {
    }
}
