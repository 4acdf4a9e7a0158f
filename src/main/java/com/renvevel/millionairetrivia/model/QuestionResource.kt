/*
 * Pairs a language with the raw resource holding its questions.
 */
package com.renvevel.millionairetrivia.model

import androidx.annotation.RawRes
import com.renvevel.trivia.model.Language

data class QuestionResource(
    val language: Language,
    @RawRes val resourceId: Int,
)
