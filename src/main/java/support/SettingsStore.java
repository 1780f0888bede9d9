/*
 * Process-wide shared Hashtable; it rejects null keys and values.
 */
package support;

import java.util.Hashtable;

public final class SettingsStore {
    public static Hashtable values = new Hashtable();
}
