package com.renvevel.millionairetrivia.model

import androidx.annotation.RawRes
import com.renvevel.millionairetrivia.R

/**
 * Every sound the app plays; file is the raw resource handed to the SoundPlayer.
 */
enum class Music(@RawRes val file: Int) {
    /**
     * SoundPlayer.play treats only HOME_THEME as looping music; every other entry here plays as a
     * one-shot sound effect.
     */
    HOME_THEME(R.raw.home_theme),
    MENU_ITEM_SELECT(R.raw.menu_item_select),
    LAST_TEN_SECONDS(R.raw.last_ten_seconds),
    QUESTION_OPENING(R.raw.question_opening),
    JOKER_SELECTED(R.raw.joker_selected),
    MILLIONAIRE_WINNER(R.raw.millionaire_winner),
    CORRECT_ANSWER(R.raw.correct_answer),
    // wrong_answer is the Lottie animation of the audience joker; the sound is wrong_answer_sound.
    WRONG_ANSWER(R.raw.wrong_answer_sound),
    GAME_OVER(R.raw.game_over),
    LEVEL_UP(R.raw.level_up)
}
