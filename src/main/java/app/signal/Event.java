/*
 * Empty marker type with no fields or methods, posted through EventBus.
 */
package app.signal;

public final class Event {
}
