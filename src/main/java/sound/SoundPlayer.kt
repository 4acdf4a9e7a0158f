package sound

import android.content.Context
import android.media.MediaPlayer
import app.storage.ConfigManager
import com.renvevel.millionairetrivia.model.Music

/**
 * Plays the home theme as looping music, honouring Config.music, and every other raw file as a
 * one-shot sound effect, honouring Config.sound. stop ends the music only.
 */
class SoundPlayer(private val context: Context, private val configManager: ConfigManager) {
    private var musicPlayer: MediaPlayer? = null

    /**
     * Only HOME_THEME goes to looping music. Any other file, including one outside Music, plays as
     * an effect.
     */
    fun play(file: Int) {
        if (file == Music.HOME_THEME.file) playMusic(file) else playSound(file)
    }

    fun playSound(file: Int) {
        if (!configManager.loadConfig().sound) return
        // create returns null when the file cannot be prepared, and the sound is then skipped.
        // Each effect has its own player and releases it on completion.
        MediaPlayer.create(context, file)?.apply {
            setOnCompletionListener { it.release() }
            start()
        }
    }

    private fun playMusic(file: Int) {
        // A theme already playing keeps playing, so repeated requests do not restart it.
        if (musicPlayer != null || !configManager.loadConfig().music) return
        musicPlayer = MediaPlayer.create(context, file)?.apply {
            isLooping = true
            start()
        }
    }

    fun stop() {
        musicPlayer?.release()
        musicPlayer = null
    }

    fun setSound(enabled: Boolean) {
        configManager.saveConfig(configManager.loadConfig().copy(sound = enabled))
    }

    fun setMusic(enabled: Boolean, file: Int) {
        configManager.saveConfig(configManager.loadConfig().copy(music = enabled))
        if (enabled) playMusic(file) else stop()
    }
}
