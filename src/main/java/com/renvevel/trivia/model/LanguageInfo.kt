/*
 * Metadata for a language file: code, version number, update date, path.
 */
package com.renvevel.trivia.model

data class LanguageInfo(
    val code: String,
    val version: Int,
    val updateDate: String,
    val filePath: String
)
