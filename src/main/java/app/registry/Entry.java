/*
 * Registry entry carrying one mutable int id, which starts at zero.
 */
package app.registry;

public final class Entry {
    public int id;
}
