/*
 * One process-wide string-to-string table in a static field; Hashtable synchronizes each call, so
 * threads can share it.
 */
package app.browser2;

import java.util.Hashtable;

public final class PreferenceCache {
    public static Hashtable<String, String> values = new Hashtable<>();
}
