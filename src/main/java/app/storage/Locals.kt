package app.storage

import androidx.compose.runtime.staticCompositionLocalOf
import com.renvevel.trivia.GameViewModel
import sound.SoundPlayer

// Provided once by MainActivity around the whole NavHost; reading one outside it is an error.
val LocalGameViewModel = staticCompositionLocalOf<GameViewModel> { error("No GameViewModel provided") }

/**
 * Same rule as LocalGameViewModel: reading it with no provider throws IllegalStateException.
 */
val LocalSoundPlayer = staticCompositionLocalOf<SoundPlayer> { error("No SoundPlayer provided") }
