/*
 * Holds settings and progress flags with defaults; the language default is worked out from the
 * device locale by getQuestionLanguage each time a Config is built without one.
 */
package com.renvevel.trivia.model

import java.util.Locale

data class Config(
    val music: Boolean = true,
    val sound: Boolean = true,
    var countdown: Boolean = true,
    var language: Language = getQuestionLanguage(),
    var category: Category? = null,
    var tutorialShowed: Boolean = false,
    var wentToStoreBefore: Boolean = false,
    var firstGame: Boolean = true,
    var virtualCurrencyEventCount: Int = 0,
)

fun getQuestionLanguage(): Language {
    val systemLang = Locale.getDefault().language
    return Language.values().firstOrNull {
        it.code == systemLang
    } ?: if (systemLang == "az") Language.TR else Language.EN
}
