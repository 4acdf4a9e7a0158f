/*
 * Maps each supported language to the raw question resource bundled for it, as one fixed lookup
 * list of QuestionResource entries. The JvmName annotation sets the Java class name generated for
 * this top-level property.
 */
@file:JvmName("QuestionResourceKt")

package com.renvevel.millionairetrivia.model

import com.renvevel.millionairetrivia.R
import com.renvevel.trivia.model.Language

/**
 * Each language appears once here, so a search by language finds at most one entry.
 */
val questionResourceList = listOf(
    QuestionResource(Language.AR, R.raw.questions_ar),
    QuestionResource(Language.BN, R.raw.questions_bn),
    QuestionResource(Language.DE, R.raw.questions_de),
    QuestionResource(Language.EN, R.raw.questions_en),
    QuestionResource(Language.ES, R.raw.questions_es),
    QuestionResource(Language.FA, R.raw.questions_fa),
    QuestionResource(Language.FR, R.raw.questions_fr),
    QuestionResource(Language.HI, R.raw.questions_hi),
    QuestionResource(Language.ID, R.raw.questions_id),
    QuestionResource(Language.IT, R.raw.questions_it),
    QuestionResource(Language.JA, R.raw.questions_ja),
    QuestionResource(Language.KO, R.raw.questions_ko),
    QuestionResource(Language.NL, R.raw.questions_nl),
    QuestionResource(Language.PT, R.raw.questions_pt),
    QuestionResource(Language.RU, R.raw.questions_ru),
    QuestionResource(Language.TR, R.raw.questions_tr),
    QuestionResource(Language.ZH, R.raw.questions_zh),
)
