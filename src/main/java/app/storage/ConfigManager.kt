/*
 * Stores one Config as a Gson JSON string under a single key in app-private SharedPreferences, and
 * loads it back as a default Config when nothing is saved yet.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.renvevel.trivia.model.Config
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ConfigManager(private val context: Context) {
    private val prefsName = "shared_pref"
    private val configKey = "config"
    private val prefs: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    fun loadConfig(): Config {
        return prefs.getString(configKey, null)?.let { json ->
            val type = object: TypeToken<Config>() {}.type

            Gson().fromJson<Config>(json, type)
        } ?: Config()
    }

    fun saveConfig(config: Config) {
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so a later loadConfig sees the new value.
        prefs.edit().putString(configKey, Gson().toJson(config)).apply()
    }
}
