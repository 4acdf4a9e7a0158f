/*
 * Creates a new ConfigManager for the given context on every call.
 */
package modules;

import android.content.Context;

import app.storage.ConfigManager;

/** Provides the application's ConfigManager. */
public final class ConfigManagerFactory {
    public static ConfigManager provide(Context context) {
        return new ConfigManager(context);
    }
}
