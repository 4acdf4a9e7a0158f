/*
 * Has the same fields as Question, except that category is a plain String rather than a Category.
 */
package com.renvevel.trivia.model

data class RawQuestion(
    val category: String,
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
