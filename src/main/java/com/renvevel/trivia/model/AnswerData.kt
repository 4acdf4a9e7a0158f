/*
 * Bundles answer texts with the correct index and joker-removable indexes.
 */
package com.renvevel.trivia.model

data class AnswerData(
    val answers: List<String>,
    val correctIndex: Int,
    val removableIndexesWhenJoker: List<Int>,
)
