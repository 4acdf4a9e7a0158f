/*
 * Holds one multiple-choice question: its category, correct answer, three wrong answers, language
 * and level, plus an optional relatedItemId defaulting to null.
 */
package com.renvevel.trivia.model

data class Question(
    val category: Category,
    val correct: String,
    val id: Int,
    val lang: String,
    val level: Int,
    val question: String,
    val wrong_1: String,
    val wrong_2: String,
    val wrong_3: String,
    val relatedItemId: Int? = null
)
