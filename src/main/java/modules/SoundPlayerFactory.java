/*
 * Creates a new SoundPlayer from the given context and ConfigManager on every call.
 */
package modules;

import android.content.Context;

import app.storage.ConfigManager;

import sound.SoundPlayer;

/** Provides the application's SoundPlayer. */
public final class SoundPlayerFactory {
    public static SoundPlayer provide(Context context, ConfigManager configManager) {
        return new SoundPlayer(context, configManager);
    }
}
