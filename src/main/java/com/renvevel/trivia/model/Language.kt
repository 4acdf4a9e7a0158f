/*
 * Defines the supported question languages, each with a flag drawable, a title string and a
 * two-letter code, and two helpers that narrow the enum down to the codes that are available. One
 * reads those codes from LanguageSwitcher's cached languages, the other takes them as a plain
 * list; both keep enum entries whose code matches and return them sorted by code, so the result
 * follows alphabetical code order rather than declaration order.
 */
package com.renvevel.trivia.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.renvevel.trivia.R
import app.storage.LanguageSwitcher

enum class Language(@DrawableRes val flag : Int, @StringRes val title: Int, val code: String){
    EN(flag = R.drawable.flag_eng, title = R.string.english, code ="en"),
    ES(flag = R.drawable.flag_spanish, title = R.string.spanish, code ="es"),
    FR(flag = R.drawable.flag_french, title = R.string.french, code ="fr"),
    DE(flag = R.drawable.flag_german, title = R.string.german, code ="de"),
    IT(flag = R.drawable.flag_italy, title = R.string.italian, code ="it"),
    PT(flag = R.drawable.flag_portuguese, title = R.string.portuguese, code ="pt"),
    TR(flag = R.drawable.flag_tur, title = R.string.turkish, code ="tr"),
    ID(flag = R.drawable.flag_indonesian, title = R.string.indonesian, code ="id"),
    JA(flag = R.drawable.flag_japanese, title = R.string.japanese, code ="ja"),
    KO(flag = R.drawable.flag_korean, title = R.string.korean, code ="ko"),
    RU(flag = R.drawable.flag_russian, title = R.string.russian, code ="ru"),
    AR(flag = R.drawable.flag_arabic, title = R.string.arabic, code ="ar"),
    ZH(flag = R.drawable.flag_chinese, title = R.string.chinese, code ="zh"),
    BN(flag = R.drawable.flag_bengal, title = R.string.bengal, code ="bn"),
    HI(flag = R.drawable.flag_hindu, title = R.string.hindi, code ="hi"),
    NL(flag = R.drawable.flag_holland, title = R.string.dutch, code ="nl"),
    HA(flag = R.drawable.flag_hausa, title = R.string.hausa, code ="ha"),
    FA(flag = R.drawable.flag_persian, title = R.string.persian, code ="fa"),
    MS(flag = R.drawable.flag_malaysian, title = R.string.malay, code ="ms"),
    UR(flag = R.drawable.flag_urdu, title = R.string.urdu, code ="ur")
    ;
}

/**
 * Languages whose code appears in LanguageSwitcher.getCachedLanguages(), sorted by code; entries with no
 * match are dropped.
 */
fun getMetadataLanguages() : List<Language>{
    val list = mutableListOf<Language>()
    Language.entries.forEach {
        // LanguageSwitcher.getCachedLanguages() is evaluated inside the loop, once for each enum
        // entry, and only its code values are compared.
        if(LanguageSwitcher.getCachedLanguages().any { language ->
            language.code == it.code
        }){
            list.add(it)
        }
    }
    // Sorting by code puts AR before EN and TR before ZH, so for instance EN, AR, TR comes back as
    // AR, EN, TR.
    return list.sortedBy { it.code }
}

/**
 * Because the loop walks the enum rather than the input, a repeated code still yields one entry,
 * unknown codes are ignored, and an empty input gives an empty list.
 */
fun getMetadataLanguages(languageInfoCodeList : List<String>) : List<Language>{
    val list = mutableListOf<Language>()
    Language.entries.forEach {
        if(languageInfoCodeList.any { code ->
                code == it.code
            }){
            list.add(it)
        }
    }
    return list.sortedBy { it.code }
}
